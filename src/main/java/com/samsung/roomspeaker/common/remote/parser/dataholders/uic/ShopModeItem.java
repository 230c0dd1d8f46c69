/*
 * Read-only pair of a shop mode index and a shop mode name, both strings.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic;

public interface ShopModeItem {
    String getShopModeIndex();
    String getShopModeName();
}
