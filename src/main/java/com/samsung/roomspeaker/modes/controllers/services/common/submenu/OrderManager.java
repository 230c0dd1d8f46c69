/*
 * Keeps a saved ordering of submenu content ids under a preference key and sorts submenu items to
 * match it. The constructor loads the order at once. saveOrder replaces both the in-memory list
 * and the stored value, and sortSubmenuItem reads whichever list is current.
 */
package com.samsung.roomspeaker.modes.controllers.services.common.submenu;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class OrderManager {
    private final String ORDER_KEY;
    private List<String> submenuOrder;

    OrderManager(final String orderKey) {
        ORDER_KEY = orderKey;
        loadOrder();
    }

    void loadOrder() {
        submenuOrder = MultiRoomUtil.getSharedPreference().readStringArray(ORDER_KEY, "");
    }

    void saveOrder(final List<String> newSubmenuOrder) {
        submenuOrder = newSubmenuOrder;
        MultiRoomUtil.getSharedPreference().writeStringList(ORDER_KEY, newSubmenuOrder);
    }

    /**
     * Sorts the given list in place and returns that same list; when no order is saved, the list
     * is returned untouched.
     */
    List<SubmenuItem> sortSubmenuItem(final List<SubmenuItem> subMenuItemList) {
        if (!submenuOrder.isEmpty()) {
            Collections.sort(subMenuItemList, new Comparator<SubmenuItem>() {
                @Override
                public int compare(final SubmenuItem submenuInfo1, final SubmenuItem submenuInfo2) {
                    final int position1 = submenuOrder.indexOf(submenuInfo1.getContentId());
                    final int position2 = submenuOrder.indexOf(submenuInfo2.getContentId());
                    final int result;
                    // Example: with order ["b","a"] and items whose ids are c, a, d, b, the result
                    // is b, a, then c and d ranked by Utils.compareStrings, because ids missing
                    // from the order go last.
                    if (position1 == position2 && position1 == -1) {
                        result = Utils.compareStrings(submenuInfo1.getContentId(), submenuInfo2.getContentId());
                    } else {
                        if (position1 != -1 && position2 != -1) {
                            result = Utils.compareInts(position1, position2);
                        } else {
                            result = position1 == -1 ? 1 : -1;
                        }
                    }
                    return result;
                }
            });
        }
        return subMenuItemList;
    }
}
