package com.samsung.roomspeaker.player.view.wheel;

import android.widget.BaseAdapter;

import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;

import java.util.List;

/**
 * Base adapter for wheel lists that serves WheelSeekItem rows from a held list and uses the
 * position as the item id; subclasses supply the views.
 */
public abstract class WheelItemAdapter extends BaseAdapter {

    private List<? extends WheelSeekItem> mItemList;

    public List<? extends WheelSeekItem> getItemList() {
        return mItemList;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged. A null list makes getCount
     * throw.
     */
    public void setItemList(List<? extends WheelSeekItem> itemList) {
        this.mItemList = itemList;
    }

    public WheelItemAdapter(List<? extends WheelSeekItem> list) {
        mItemList = list;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public WheelSeekItem getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
