/*
 * Picks the list adapter for an Amazon screen from the sub-menu id and the category, comparing
 * both without regard to case. Each named sub-menu maps to one row layout. Playlists, Albums,
 * Artists and Genres choose a richer adapter only when the category equals the sub-menu id.
 * resetRowDataItems clears row checks on the adapters that keep them.
 */
package com.samsung.roomspeaker.modes.controllers.amazon.model.adapters;

import android.content.Context;

import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.common.modes.services.common.RowData;
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

import java.util.List;

public final class AdapterFactory {
    /**
     * Example: subMenuId "Albums" with category "albums" gives a ThreeRowsAdapter, while category
     * "Rock" gives a TwoRowsAdapter with checkList. A null subMenuId matches nothing and gets the
     * default. Category must be non-null in the Playlists, Albums, Artists and Genres branches,
     * where it is dereferenced.
     */
    public static ServicesAdapter newAdapter(Context context, String category, String subMenuId,
            List<? extends ResponseItem> list, CustomizedPopupDialog.OnPopupMenuClickListener popupListener,
            List<RowData> checkList) {
        ServicesAdapter adapter;
        if ("Submenus".equalsIgnoreCase(subMenuId)) {
            adapter = new OneRowAdapter(context, list, subMenuId, category);
        } else if ("Songs".equalsIgnoreCase(subMenuId)) {
            // Only song lists receive the popup listener.
            adapter = new TwoRowsAdapter(context, list, subMenuId, category, popupListener, checkList);
        } else if ("Playlists".equalsIgnoreCase(subMenuId)) {
            if (category.equalsIgnoreCase(subMenuId)) {
                adapter = new TwoRows2Adapter(context, list, subMenuId, category);
            } else {
                adapter = new TwoRowsAdapter(context, list, subMenuId, category, checkList);
            }
        } else if ("Albums".equalsIgnoreCase(subMenuId)) {
            if (category.equalsIgnoreCase(subMenuId)) {
                adapter = new ThreeRowsAdapter(context, list, subMenuId, category);
            } else {
                adapter = new TwoRowsAdapter(context, list, subMenuId, category, checkList);
            }
        } else if ("Artists".equalsIgnoreCase(subMenuId)) {
            if (category.equalsIgnoreCase(subMenuId)) {
                adapter = new TwoRows2Adapter(context, list, subMenuId, category);
            } else {
                adapter = new TwoRowsAdapter(context, list, subMenuId, category, checkList);
            }
        } else if ("Genres".equalsIgnoreCase(subMenuId)) {
            if (category.equalsIgnoreCase(subMenuId)) {
                adapter = new TwoRows2Adapter(context, list, subMenuId, category);
            } else {
                adapter = new TwoRowsAdapter(context, list, subMenuId, category, checkList);
            }
        } else if ("Search".equalsIgnoreCase(subMenuId)) {
            // In search results the category alone picks the layout.
            if ("Albums".equalsIgnoreCase(category)) {
                adapter = new ThreeRowsAdapter(context, list, subMenuId, category);
            } else if ("Artists".equalsIgnoreCase(category)) {
                adapter = new TwoRows2Adapter(context, list, subMenuId, category);
            } else {
                adapter = new TwoRowsAdapter(context, list, subMenuId, category, checkList);
                if ("Songs".equalsIgnoreCase(category)) {
                }
            }
        } else if ("More+".equalsIgnoreCase(subMenuId)) {
            adapter = new MoreAdapter(context, list, subMenuId, category);
        } else {
            // Any unrecognised sub-menu id falls back to the two-row adapter with checks.
            adapter = new TwoRowsAdapter(context, list, subMenuId, category, checkList);
        }
        return adapter;
    }

    public static void resetRowDataItems(ServicesAdapter adapter) {
        // A null adapter, or one outside the TwoRowsAdapter family such as a OneRowAdapter, is
        // left untouched. ThreeRowsAdapter is included because it extends TwoRowsAdapter.
        if (adapter != null && adapter instanceof TwoRowsAdapter) {
            ((TwoRowsAdapter) adapter).resetCheckedRowData();
        }
    }
}
