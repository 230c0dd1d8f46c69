package com.samsung.roomspeaker.common.dms;

/**
 * Distinguishes directory entries from file entries; LMCItemWrapper always reports FILE.
 */
public enum MediaType {
    DIRECTORY,
    FILE
}
