/*
 * Holds one multihop child name: the setter stores it raw, and the getter returns it through
 * Utils.getStringValue on each read.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MultihopItem;

public class MultihopItemImpl implements MultihopItem {
    private String childName;

    @Override
    public String getChildName() {
        return Utils.getStringValue(childName);
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }
}
