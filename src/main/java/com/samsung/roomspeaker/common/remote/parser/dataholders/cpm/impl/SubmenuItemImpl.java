package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;

/**
 * One tab of a CPM submenu: its numeric id (given back as the content id) and its text. The text
 * is what the tabs send back as their root, so the localized text is only kept beside it.
 */
public class SubmenuItemImpl implements SubmenuItem {

    private int id;
    private String text;
    private String localized;

    @Override
    public Type responseType() {
        return Type.SUBMENU;
    }

    /**
     * Same rule as CpmItemImpl.parseSubmenuSelectedId: text that is no number gives Integer.MIN_VALUE.
     */
    public void parseId(final String id) {
        this.id = Utils.parseInt(id);
    }

    @Override
    public String getContentId() {
        return String.valueOf(id);
    }

    @Override
    public String getText() {
        return Utils.getStringValue(text);
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setLocalized(final String localized) {
        this.localized = localized;
    }
}
