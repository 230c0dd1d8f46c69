/*
 * Pairs a server index with its name, read through the SwuServerTypeItem getters via
 * Utils.getStringValue.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.SwuServerTypeItem;

public class SwuServerTypeItemImpl implements SwuServerTypeItem {

    private String swuServerIndex;
    private String swuServerName;

    @Override
    public String getSwuServerIndex() {
        return Utils.getStringValue(swuServerIndex);
    }

    /**
     * setApIndex is the only setter for swuServerIndex.
     */
    public void setApIndex(String apIndex) {
        this.swuServerIndex = apIndex;
    }

    @Override
    public String getSwuServerName() {
        return Utils.getStringValue(swuServerName);
    }

    /**
     * setApName is the only setter for swuServerName.
     */
    public void setApName(String apName) {
        this.swuServerName = apName;
    }
}
