/*
 * Keeps a mode's tabs with the radio buttons that choose them, and passes lifecycle and UI events
 * (back press, resume, stop, database refresh, player start, hiding checkboxes) to the first tab
 * that reports itself selected. selectTab links the two sides: it checks the radio button whose
 * text matches a name, then maps that name through DispositionItems string resources to a TabType,
 * selecting that tab and unselecting the rest. Subclasses must fill tabs and radioButtons before
 * any method here is called. clean() sets radioButtons to null, so selectTab and updateTabNames
 * need the list filled again before use.
 */
package com.samsung.roomspeaker.modes.common.tab;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.common.tab.TabType;

import java.util.EnumSet;
import java.util.List;

/**
 * Groups a mode's tabs with the radio buttons that pick them. Subclasses must fill tabs and
 * radioButtons; the constructor sets only context. Entries of tabs may be null and are skipped.
 */
public class TabHolder {

    private final String TAG = getClass().getSimpleName();
    protected Tab[] tabs;

    protected List<RadioButton> radioButtons;
    protected Context context;

    public TabHolder(Context context) {
        this.context = context;
    }

    /**
     * Returns the first non-null tab of the given type, or null when none matches.
     */
    public Tab getTab(TabType tabType) {
        for (Tab tab : tabs) {
            if (tab != null && tab.getType() == tabType) {
                return tab;
            }
        }
        return null;
    }


    public void selectTab(String nameTab) {
        for (RadioButton radioButton : radioButtons) {
            // Button text is compared case-sensitively here, while the resource match below
            // ignores case. Only a visible matching button is checked; a hidden match lets the
            // loop go on looking for another.
            if (!nameTab.equals(radioButton.getText())) {
                continue;
            }
            if (radioButton.getVisibility() == View.VISIBLE) {
                radioButton.setChecked(true);
                break;
            }
        }
        DispositionItems[] items = getDispositionItems();
        TabType tabType = null;
        // Only items marked isTab count, and the first whose resource string equals nameTab
        // ignoring case supplies the TabType.
        for (DispositionItems itm : items) {
            WLog.d(TAG, "selectTab " + nameTab + ", " + context.getApplicationContext().getResources().getString(itm.nameId), false);
            if (itm.isTab && context.getApplicationContext().getResources().getString(itm.nameId).equalsIgnoreCase(nameTab)) {
                tabType = itm.tabType;
                break;
            }
        }

        // With no matching item, tabType stays null and no tab's selection changes, even if a
        // radio button was checked above.
        if (tabType != null) for (Tab tab : tabs) {
            if (tab != null && tab.getType() == tabType) {
                tab.select();
            } else if (tab != null) {
                tab.unSelect();
            }
        }

    }

    public Tab getSelectTab() {
        for (Tab tab : tabs) {
            if (tab != null && tab.isSelected()) {
                return tab;
            }
        }

        return null;
    }

    private DispositionItems[] getDispositionItems() {
        // EnumSet.range includes both ends and keeps declaration order, so the array runs from
        // MENU_DRAG_INFO to EMPTY_LINE by ordinal.
        EnumSet<DispositionItems> set = EnumSet.range(DispositionItems.MENU_DRAG_INFO, DispositionItems.EMPTY_LINE);
        DispositionItems[] items = new DispositionItems[set.size()];
        set.toArray(items);
        return items;
    }

    public void unSelectAllTab() {
        for (Tab tab : tabs) {
            if (tab != null) {
                tab.unSelect();
            }
        }
    }

    /**
     * Returns false when no tab is selected; otherwise returns the selected tab's own answer.
     */
    public boolean onBackPressed() {
        boolean isProcessed = false;
        for (Tab tab : tabs) {
            if (tab != null && tab.isSelected()) {
                isProcessed = tab.onBackPressed();
                break;
            }
        }

        return isProcessed;
    }

    public void onResume() {
        for (Tab tab : tabs) {
            if (tab != null && tab.isSelected()) {
                tab.onResume();
                break;
            }
        }
    }

    public void onStop() {
        for (Tab tab : tabs) {
            if (tab != null && tab.isSelected()) {
                tab.onStop();
                break;
            }
        }
    }


    public void onRefreshDb() {
        for (Tab tab : tabs) {
            if (tab != null && tab.isSelected()) {
                tab.onRefreshDb();
                break;
            }
        }
    }

    public void hideCheckBoxes() {
        for (Tab tab : tabs) {
            if (tab != null && tab.isSelected()) {
                tab.hideCheckBoxes();
                break;
            }
        }
    }

    public void onPlayerStarted() {
        for (Tab tab : tabs) {
            if (tab != null && tab.isSelected()) {
                tab.onPlayerStarted();
                break;
            }
        }
    }

    /**
     * Unchecks each button before clearing and dropping the list, then cleans every non-null tab;
     * the tabs array itself is kept.
     */
    public void clean() {
        for (RadioButton radioButton : radioButtons) {
            radioButton.setChecked(false);
        }
        radioButtons.clear();
        radioButtons = null;
        for (Tab tab : tabs) {
            if (tab != null) {
                tab.clean();
            }
        }
    }

    /**
     * Saved titles overwrite disk_tab_list in place: title i goes to index tabIds[i + 1], so
     * tabIds needs at least one more entry than there are titles, and tabIds[0] is never a target.
     * For example, tabIds {x, 3, 5} with two titles writes disk_tab_list[3] and [5]. Button i is
     * then labelled from disk_tab_list[tabIds[i + 1]], so three ids relabel at most two buttons.
     */
    public void updateTabNames(String[] disk_tab_list, int[] tabIds) {
        List<String> tabTitles = MultiRoomUtil.getSharedPreference().readStringArray("preference_save_myphone_list_key", "");
        if (!tabTitles.isEmpty()) {
            for (int i = 0; i < tabTitles.size(); i++) {
                disk_tab_list[tabIds[i + 1]] = tabTitles.get(i);
            }
        }
        int i = 0;
        for (RadioButton radioButton : radioButtons) {
            if (i + 1 >= tabIds.length) break;
            radioButton.setText(disk_tab_list[tabIds[i + 1]]);
            i++;
        }
    }
}
