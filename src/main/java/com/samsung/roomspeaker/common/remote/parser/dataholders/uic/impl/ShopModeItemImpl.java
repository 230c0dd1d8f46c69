/*
 * Pairs a shop-mode index with its name. Both are stored as given and read back through
 * Utils.getStringValue.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ShopModeItem;

public class ShopModeItemImpl implements ShopModeItem {

    private String shopModeIndex;
    private String shopModeName;

    @Override
    public String getShopModeIndex() {
        return Utils.getStringValue(shopModeIndex);
    }

    /**
     * The parameter is named apIndex, but it sets shopModeIndex. setShopModeName likewise stores
     * its apName argument as shopModeName.
     */
    public void setShopModeIndex(String apIndex) {
        this.shopModeIndex = apIndex;
    }

    @Override
    public String getShopModeName() {
        return Utils.getStringValue(shopModeName);
    }

    public void setShopModeName(String apName) {
        this.shopModeName = apName;
    }
}
