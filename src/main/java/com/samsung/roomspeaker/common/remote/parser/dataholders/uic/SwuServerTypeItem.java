/*
 * Read-only pair of a Swu server type index and its name, both strings.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic;

public interface SwuServerTypeItem {
    String getSwuServerIndex();
    String getSwuServerName();
}
