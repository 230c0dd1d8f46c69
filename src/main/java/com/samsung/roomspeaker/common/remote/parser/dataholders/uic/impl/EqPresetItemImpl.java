/*
 * Holds a preset index and name set by its setters. Unlike several sibling holders, its getters
 * return the stored values directly without Utils.getStringValue, so an unset field reads as null.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.EqPresetItem;

public class EqPresetItemImpl implements EqPresetItem {
    private String presetIndex;
    private String presetName;

    public void setPresetIndex(String presetIndex) {
        this.presetIndex = presetIndex;
    }

    public void setPresetName(String presetName) {
        this.presetName = presetName;
    }

    @Override
    public String getPresetIndex() {
        return presetIndex;
    }

    @Override
    public String getPresetName() {
        return presetName;
    }
}
