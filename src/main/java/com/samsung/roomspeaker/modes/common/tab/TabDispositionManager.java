/*
 * Supplies tab names and the user's tab order for the disposition items. Names come from string
 * resources in enum declaration order. The order is an array of indexes into that list, read as
 * comma-separated text from default shared preferences, or the identity order when the value is
 * absent or empty.
 */
package com.samsung.roomspeaker.modes.common.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.samsung.roomspeaker.common.debug.WLog;

import java.util.Collection;
import java.util.EnumSet;

/**
 * This class manages tab disposition of both modes: my music and add songs.
 */
public class TabDispositionManager implements TabDispositionAble {

    private static final String MODES_DISPOSITION = "modes_disposition_1";
    private final String TAG = getClass().getSimpleName();
    private final Context context;

    public TabDispositionManager(Context ctx) {
        context = ctx;
    }

    /**
     * @return Array of names.
     */
    public String[] obtainNames() {
        final DispositionItems[] items = getDispositionItems();

        String[] modes = new String[items.length];
        try {
            for (int i = 0; i < items.length; i++) {
                modes[i] = context.getResources().getString(items[i].nameId);
                WLog.d(TAG, "obtainNames() = " + modes[i], false);
            }
        } catch (Resources.NotFoundException e) {
            // The loop stops at the first missing resource, so that entry and all later ones stay
            // null in the returned array.
            WLog.e(TAG, e.toString());
        }
        return modes;
    }

    private DispositionItems[] getDispositionItems() {
        // The range includes both ends and spans every constant from first to last, in declaration
        // order.
        final Collection<DispositionItems> enumSet = EnumSet.range(
                DispositionItems.MENU_DRAG_INFO, DispositionItems.EMPTY_LINE
        );
        final DispositionItems[] items = new DispositionItems[enumSet.size()];
        enumSet.toArray(items);
        return items;
    }

    @Override
    public int[] obtainUsersDispositionSet() {
        int[] ids = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.contains(MODES_DISPOSITION)) {
            final String savedData = prefs.getString(MODES_DISPOSITION, "");
            // A stored but empty value falls back to the default order, as if nothing were saved.
            if (!savedData.isEmpty()) {
                ids = convertStringArrayToInt(savedData);
            } else {
                ids = obtainDefaultIds();
            }
        } else {
            ids = obtainDefaultIds();
        }
        return ids;
    }

    private int[] obtainDefaultIds() {
        final DispositionItems[] items = getDispositionItems();
        final int[] ids = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            // With the twelve items this gives 0, 1, ... 11.
            ids[i] = i;
        }
        return ids;
    }

    private int[] convertStringArrayToInt(String strToConvert) {
        String[] arrayStr = strToConvert.split(",");
        int[] arrayInt = new int[arrayStr.length];
        for (int i = 0; i < arrayStr.length; i++) {
            // Example: "2,0,1" becomes {2, 0, 1}; any part that is not a plain integer, such as
            // one with a space, makes parseInt throw.
            arrayInt[i] = Integer.parseInt(arrayStr[i]);
        }
        return arrayInt;
    }
}
