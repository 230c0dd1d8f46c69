/*
 * Read-only view exposing one string, the child name of a multihop entry.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic;

public interface MultihopItem {
    String getChildName();
}
