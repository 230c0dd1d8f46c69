/*
 * Fills a ListView through a MusicListAdapter that it binds at construction. The inflate overloads
 * all lead to the four-argument version. When isClean is true, it empties the adapter, hides the
 * list, fills it again and shows it. When isClean is false, new rows are appended to the existing
 * ones. On versions before Honeycomb, the list is hidden during the append and then scrolled back
 * to where it was. Subclasses supply fillAdapter, which turns a list of T into adapter rows.
 */
package com.samsung.roomspeaker.modes.model.listviewcontrollers;

import android.os.Build;
import android.view.View;
import android.widget.ListView;

import com.samsung.roomspeaker.common.modes.common.tab.TabType;
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;

import java.util.List;

public abstract class InflateListViewManager<T> {
    protected final ListView listView;
    protected final MusicListAdapter adapter;

    /**
     * Binds the adapter at once, so later adapter.add calls show up in this list.
     */
    public InflateListViewManager(ListView lView, MusicListAdapter musicListAdapter) {
        listView = lView;
        adapter = musicListAdapter;
        listView.setAdapter(adapter);
    }

    public void inflate(List<T> list) {
        inflate(list, null, null, true);
    }

    public void inflate(List<T> list, boolean isClean) {
        inflate(list, null, null, isClean);
    }

    public void inflate(List<T> list, String searchQuery, final TabType tabType, boolean isClean) {

        if (listView != null) {
            if (isClean)
                clearItems();
            // Read after any clearing, so it is used only on the append path, where the scroll
            // position still holds.
            int firstPos = listView.getFirstVisiblePosition();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                if (!isClean) {
                    listView.setVisibility(View.GONE);
                }
            }

            fillAdapter(list, searchQuery, tabType);

            // Undoes the INVISIBLE that clearItems set.
            if (isClean) {
                listView.setVisibility(View.VISIBLE);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                if (!isClean) {
                    // Puts the first visible row back after the hidden append.
                    listView.setSelection(firstPos);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Leaves the list INVISIBLE and drops its child views, so inflate must make it visible again
     * after filling.
     */
    protected void clearItems() {
        if (adapter != null) {
            adapter.clear();
        }
        listView.setVisibility(View.INVISIBLE);
        listView.removeAllViewsInLayout();
    }

    /**
     * Empties the adapter but leaves visibility and child views untouched, unlike clearItems.
     */
    public void clean() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    protected abstract void fillAdapter(List<T> list, String searchQuery, TabType tabType);

}
