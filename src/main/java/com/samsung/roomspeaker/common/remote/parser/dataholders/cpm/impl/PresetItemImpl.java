package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.PresetItem;

/**
 * One preset of a CPM preset list: the id from the preset attribute and the kind from its child,
 * the rest as any radio item.
 */
public class PresetItemImpl extends BaseRadioItem implements PresetItem {

    private String id;
    private PresetItem.Kind kind = PresetItem.Kind.NULL;

    @Override
    public String getId() {
        return getValue(id);
    }

    public void setId(final String id) {
        this.id = id;
    }

    @Override
    public PresetItem.Kind getKind() {
        return kind;
    }

    public void setKind(final PresetItem.Kind kind) {
        this.kind = kind;
    }
}
