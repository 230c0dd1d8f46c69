/*
 * Connects a ListView to a SubMenuAdapter and loads sub-menu entries into it from a CpmItem, a
 * string array, or a SubmenuItem list with a service name. Clicks are reported to a callback. The
 * clicked entry is remembered, so callers can later query or replace the current selection.
 */
package com.samsung.roomspeaker.modes.common;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;
import com.samsung.roomspeaker.modes.controllers.services.common.submenu.SubmenuInfo;

import java.util.List;

public class SubMenuListManager implements AdapterView.OnItemClickListener {

    public static final String TAG = SubMenuListManager.class.getSimpleName();

    private Context mContext;
    private ListView mListView;
    private SubMenuAdapter mAdapter;
    private OnSubMenuClickListener mCallback;
    /**
     * Starts as a placeholder with id Integer.MIN_VALUE, so getSelectedSubmenuInfo is not null
     * before the first click.
     */
    private SubmenuInfo selectedSubmenuInfo = new SubmenuInfo(Integer.MIN_VALUE, "", true);

    public interface OnSubMenuClickListener {
        public void onSubMenuClick(SubmenuInfo submenuInfo);
    }

    public SubMenuListManager(Context context, ListView listView, OnSubMenuClickListener callback) {
        mContext = context;
        mListView = listView;
        mCallback = callback;

        mAdapter = new SubMenuAdapter(mContext);
        mListView.setSelector(R.drawable.common_list_row_bg_selector);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void parse(CpmItem cpmItem) {
        if (cpmItem.getSubMenuItems() != null) {
            int selectedId = cpmItem.getSubmenuSelectedId();
            int submenusCount = cpmItem.getTotalListCount();

            // The list is replaced only when the selected id lies between 0 and the total count
            // minus one; for example, with 4 entries, id 4 is logged and the old list stays.
            if (selectedId < 0 || selectedId >= submenusCount) {
                WLog.w(TAG,"selectedSubmenuId out of bundle: " + selectedId);
            } else {
                if (mAdapter != null) {
                    mAdapter.setSubMenuItems(cpmItem.getSubMenuItems());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    public void parse(String[] items) {
        if (mAdapter != null) {
            // Unlike parse(CpmItem), these overloads do not notify the list, so callers need
            // notifyDataSetChanged afterwards.
            mAdapter.setSubMenuItems(items);
        }
    }

    public void parse(List<SubmenuItem> source, String mCpName) {
        if (mAdapter != null) {
            // The name is set first because setSubMenuItems uses it to choose the Qobuz ordering.
            mAdapter.setCpName(mCpName);
            mAdapter.setSubMenuItems(source);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the callback runs, so the listener can already read it through
        // getSelectedSubmenuInfo.
        selectedSubmenuInfo = mAdapter.getItem(position);
        if (mCallback != null) {
            mCallback.onSubMenuClick(selectedSubmenuInfo);
        }
    }

    public boolean isSelectedSubmenu(String root) {
        // Matches by exact, case-sensitive title; a null selection set through
        // setSelectedSubmenuInfo gives false.
        return (selectedSubmenuInfo != null && selectedSubmenuInfo.getTitle().equals(root));
    }

    public SubmenuInfo getSelectedSubmenuInfo() {
        return selectedSubmenuInfo;
    }

    public void setSelectedSubmenuInfo(SubmenuInfo submenuInfo) {
        selectedSubmenuInfo = submenuInfo;
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void clearList() {
        if (mAdapter != null) {
            mAdapter.clearList();
            mAdapter.notifyDataSetChanged();
        }
    }
}
