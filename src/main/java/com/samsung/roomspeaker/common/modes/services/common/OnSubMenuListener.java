/*
 * Receives a submenu response: on success the items, root, category and selected position;
 * otherwise the root, category, error code and message.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;

import java.util.List;

public interface OnSubMenuListener {
    public void onSubMenuOk(List<SubmenuItem> subMenuItemList, String root, String category, int position);

    public void onSubMenuNg(String root, String category, int code, String errorMessage);
}
