/*
 * Read-only view of an access point: its index, its name and a lock flag.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic;

public interface ApItem {
    String getIndex();

    String getName();

    boolean isLocked();
}
