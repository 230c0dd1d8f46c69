/*
 * Fills a list view with menu items as rows beneath a fixed header view. While the first tab is
 * below its root, it flags each row that starts a new category so a category header is shown.
 * Later edits act on the adapter's row list, either by adapter index or by a case-insensitive
 * media-ID match, and then notify the adapter. The controller also keeps edit mode, per-row
 * feedback flags and the selected row in step with the caller.
 */
package com.samsung.roomspeaker.modes.controllers.services.iheartradio.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.content.IHeartItemModel;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.content.IHeartListAdapter;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.content.IHeartTabInfo;
import com.samsung.roomspeaker.modes.controllers.services.iheartradio.content.ManageItemListener;

import java.util.List;

public class IHeartListViewController {
    private Context mContext;
    private ListView mListView;
    private IHeartListAdapter mListAdapter;

    public IHeartListViewController(Context context, ListView rhapsodyListView, ManageItemListener itemListener, View headerView) {
        mContext = context;
        mListView = rhapsodyListView;
        mListAdapter = new IHeartListAdapter(mContext, itemListener);
        // The header view is not selectable and is added before the adapter is set, as older
        // Android list views require.
        mListView.addHeaderView(headerView, null, false);
        mListView.setAdapter(mListAdapter);
    }

    /**
     * Appends rows, or first clears them when cleanAdapter is set. Example with headers enabled
     * and a last existing row of category A: items A, A, B, B give no header to either A row, a
     * header to the first B and none to the second B. With headers disabled, lastType never
     * changes after its start value, so no row is flagged.
     */
    public void createModelItem(List<MenuItem> menuItems, boolean cleanAdapter, String typeTitle, String tabTitle) {
        if (cleanAdapter)
            clearList();

        this.mListAdapter.setCategoryTitle(tabTitle);
        IHeartItemModel lastRowModel = getLastItem();
        String currentType = null;
        String lastType = null;
        // This applies only when appending to existing rows. lastType then starts as the category
        // of the last existing row, so new rows continuing that category get no header.
        if (lastRowModel != null && menuItems.size() > 0)
            lastType = lastRowModel.getCat();

        // Category headers are shown only below the root level of the first tab
        boolean isShowHeader = IHeartTabInfo.isTab(0) && !IHeartTabInfo.isRoot();
        for (int index = 0; index < menuItems.size(); index++) {
            MenuItem menuItem = menuItems.get(index);
            currentType = menuItem.getCat();

            IHeartItemModel rowModel = new IHeartItemModel(menuItem);
            rowModel.setAllowFeedback(menuItem.isAllowedFeedback());
            this.mListAdapter.add(rowModel);

            // The comparison ignores case. When lastType is null, nothing is skipped, so the first
            // new row always reaches the header check.
            if (lastType != null && lastType.equalsIgnoreCase(currentType))
                continue;

            if (isShowHeader) {
                lastType = currentType;
                rowModel.setShowHeader(true);
            }
        }
    }

    public IHeartItemModel getItem(int position) {
        return this.mListAdapter.getItem(position);
    }

    private IHeartItemModel getLastItem() {
        IHeartItemModel lastItem = null;
        if (this.mListAdapter.getCount() > 0)
            lastItem = this.mListAdapter.getItem(this.mListAdapter.getCount() - 1);

        return lastItem;
    }

    public void setEditMode(boolean editing) {
        if (mListAdapter.isEditing() != editing) {
            mListAdapter.setEditing(editing);
            notifyDataSetChanged();
        }
    }

    public void cancelEdit() {
        if(mListAdapter.isEditing()){
            mListAdapter.cancelEdit();
            notifyDataSetChanged();
        }
    }

    private void notifyDataSetChanged() {
        this.mListAdapter.notifyDataSetChanged();
    }

    /**
     * itemPosition indexes the adapter's rows. A ListView position would also count the header
     * row.
     */
    public void removeRowModel(int itemPosition) {
        List<IHeartItemModel> rowModels = this.mListAdapter.getRowModels();
        rowModels.remove(itemPosition);
        notifyDataSetChanged();
    }

    /**
     * Only the first row with the same media ID, ignoring case, gets feedback enabled; if no row
     * matches, nothing changes and the adapter is not notified.
     */
    public void setAllowFeedbackRowModel(IHeartItemModel editRowModel) {
        List<IHeartItemModel> rowModels = this.mListAdapter.getRowModels();
        for (int index = 0; index < this.mListAdapter.getRowModels().size(); index++) {
            IHeartItemModel rowModel = rowModels.get(index);
            if (editRowModel.getMediaId().equalsIgnoreCase(rowModel.getMediaId())) {
                setAllowFeedbackByPosition(index, true);
                break;
            }
        }
    }

    public void setAllowFeedbackByPosition(int position, boolean value) {
        List<IHeartItemModel> rowModels = this.mListAdapter.getRowModels();
        IHeartItemModel rowModel = rowModels.get(position);
        rowModel.setAllowFeedback(value);

        notifyDataSetChanged();
    }

    /**
     * Every row's flag is written either way, so any earlier selection is cleared. An empty or
     * null ID leaves no row selected.
     */
    public void selectItem(String selectedItemId) {
        if (TextUtils.isEmpty(selectedItemId)) {
            for (IHeartItemModel rowModel : this.mListAdapter.getRowModels()) {
                rowModel.setSelected(false);
            }
        } else {
            for (IHeartItemModel rowModel : this.mListAdapter.getRowModels()) {
                rowModel.setSelected(Utils.isEquals(selectedItemId, rowModel.getContentId()));
            }
        }

        notifyDataSetChanged();
    }

    public IHeartListAdapter getAdapter() {
        return mListAdapter;
    }

    public void clearList() {
        // After clean() both references are null and this does nothing.
        if (this.mListAdapter != null && this.mListView != null) {
            this.mListAdapter.clear();
            this.mListView.setAdapter(this.mListAdapter);
        }
    }

    /**
     * Frees adapter resources and detaches it from the list view; both references are nulled
     * afterward.
     */
    public void clean() {
        if (this.mListAdapter != null) {
            this.mListAdapter.clearResources();
            this.mListAdapter = null;
        }

        if (this.mListView != null) {
            this.mListView.setAdapter(null);
            this.mListView = null;
        }
    }
}
