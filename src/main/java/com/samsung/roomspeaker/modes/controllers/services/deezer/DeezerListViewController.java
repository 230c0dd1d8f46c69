/*
 * Turns batches of Deezer menu items into rows of a DeezerListAdapter bound to a ListView, and
 * keeps track of which rows are selected or checked. processMenuItems appends one
 * DeezerListRowModel per item and flags category headers. It also numbers track rows and sets the
 * isSelect and isTracks flags for the batch; setTrackEditMode only acts when isTracks is set. The
 * other methods read or update the adapter's row models and then ask the adapter to refresh.
 * clearList empties the rows and restarts numbering, and clean releases the adapter and the list
 * view references.
 */
package com.samsung.roomspeaker.modes.controllers.services.deezer;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class DeezerListViewController {
    
    /**
     * Next number to give a track row; it keeps counting across appended batches so paged lists
     * continue the sequence, and only clearList resets it to 1.
     */
    private int numberTrack = 1;

    private ListView listView;
    private DeezerListAdapter adapter;

    /**
     * Set for a batch whose last item is not a track but the item before it is; the last row is
     * then hidden.
     */
    private boolean isSelect;
    /**
     * True when the latest batch is non-empty and either every item is a track or the isSelect
     * pattern was found; it gates setTrackEditMode.
     */
    private boolean isTracks;

    public DeezerListViewController(Context context, final ListView listView, 
                                          final CompoundButton.OnCheckedChangeListener outcheckListener) {
        this.listView = listView;
        adapter = new DeezerListAdapter(context, false, outcheckListener);
        listView.setAdapter(adapter);
    }

    /**
     * A null batch changes nothing. The header category starts from the current last row, so a
     * category already shown is not repeated: with rows ending in category A, a batch A, A, B
     * gives a header only to B. Items whose category is NULL never get a header and don't reset
     * the tracked category.
     */
    public void processMenuItems(List<MenuItem> items, boolean isClear, String categoty) {
        if (items == null) {
            return;
        }
        if (isClear) {
            clearList();
        }
        // Must run before the loop, which reads isSelect when deciding whether a non-track row
        // clears isTracks.
        setIsTrackAndIsSelect(items, categoty);
        DeezerCategory cat = null;
        DeezerListRowModel model = getLastItem();
        if(model != null) {
            cat = model.getCatType();
        }
        for(MenuItem item : items){
            DeezerCategory deezerCategory = DeezerCategory.forName(item.getCat());
            boolean isHeeader = deezerCategory != DeezerCategory.NULL;
            model = new DeezerListRowModel(item);
            model.setCatType(deezerCategory);
            if(item.getTotalListCount() != null) {
                int totalCount = 0;
                try {
                    totalCount = Integer.parseInt(item.getTotalListCount());
                } catch (NumberFormatException e) {}
                model.setTotalListCount(totalCount);
            }
            if (cat == null || cat != deezerCategory) {
                if(isHeeader) {
                    cat = deezerCategory;
                    model.setShowHeader(true);
                } 
            }
            if(model.getType().isTrack()){
                model.setNumberTrack(numberTrack);
                numberTrack++;
            } else if(!isSelect) {
                isTracks = false;
            }
            adapter.add(model);
        }
        // The last adapter row is the final item of this batch; it is hidden when the batch ended
        // in a trailing non-track item after tracks.
        if (!items.isEmpty()) {
            model = adapter.getRowModels().get(adapter.getRowModels().size() - 1);
            model.setGone(isSelect);
        }
    }
    
    private void setIsTrackAndIsSelect(List<MenuItem> items, String categoty) {
        isSelect = false;
        isTracks = !items.isEmpty();
        // Skipped while a next page is loading or when there are fewer than two items, leaving
        // isSelect false.
        if (items.size() > 1 && !DeezerTabInfo.isLoadingNextListItems()) {
            MenuItem one = items.get(items.size() - 1);
            MenuItem two = items.get(items.size() - 2);
            DeezerListRowModel modelOne = new DeezerListRowModel(one);
            DeezerListRowModel modelTwo = new DeezerListRowModel(two);
            if (!modelOne.getType().isTrack() && modelTwo.getType().isTrack()) {
                isSelect = isTracks = true;
            }
        }
    }
    
    /**
     * Collects content ids of checked rows in list order; empty list when none are checked.
     */
    public List<String> getCheckedRowModelId() {
        List<String> id = new ArrayList<String>();
        for (DeezerListRowModel model : adapter.getRowModels()) {
            if (model.isChecked()) {
                id.add(model.getContentId());
            }
        }
        return id;
    }

    /**
     * Only rows reporting available are included.
     */
    public List<String> getAllRowModelId() {
        List<String> list = new ArrayList<String>();
        for (DeezerListRowModel model : adapter.getRowModels()) {
            if (model.isAvailable()) {
                list.add(model.getContentId());
            }
        }
        return list;
    }
    
    /**
     * Each row is selected only if its content id equals the given id, so all other rows are
     * unselected.
     */
    public void selectItem(String id) {
        for (DeezerListRowModel model : adapter.getRowModels()) {
            model.setSelected(Utils.isEquals(id, model.getContentId()));
        }
        notifyDataSetChanged();
    }
    
    /**
     * Unavailable rows keep their current check state.
     */
    public void selectAllItem(boolean isCheck) {
        DeezerListRowModel model = null;
        for (int i = 0; i < adapter.getRowModels().size(); i++) {
            model = adapter.getRowModels().get(i);
            if (model.isAvailable()) {
                adapter.setCheck(model, isCheck);
            }
        }
        notifyDataSetChanged();
    }
    
    public DeezerListRowModel getItem(int position) {
        return adapter.getItem(position);
    }
    
    public DeezerListRowModel getLastItem() {
        return adapter.getCount() > 0 ? adapter.getItem(adapter.getCount() - 1) : null;
    }
    
    public boolean isEditing() {
        return adapter.isEditing();
    }

    public void setTrackEditMode(boolean editMode) {
        // No-op when the list isn't a track list or the mode is unchanged; leaving edit mode
        // unchecks every row, and the adapter's checked count is reset after the refresh.
        if (!isTracks || adapter.isEditing() == editMode) {
            return;
        }
        adapter.setEditing(editMode);
        if (!editMode) {
            for (DeezerListRowModel model : adapter.getRowModels()) {
                model.setChecked(false);
            }
        }
        notifyDataSetChanged();
        adapter.clearCheckedCount();
    }
    
    public boolean isTracks() {
        return isTracks;
    }
    
    public DeezerListAdapter getAdapter() {
        return adapter;
    }
    
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Re-setting the adapter on the list view rebinds it after clearing; if clean already ran,
     * only numbering is reset.
     */
    public void clearList() {
        numberTrack = 1;
        if (adapter != null && listView != null) {
            adapter.clear();
            listView.setAdapter(adapter);
        }
    }

    public void clean() {
        if (adapter != null) {
            adapter.clearResources();
            adapter = null;
        }
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
    }
}
