/*
 * Defines the list adapter for service screens. Rows are appended from response items and read
 * back as RowData, either all rows, one by position, or only the checked ones. Rows can be
 * checked, removed, reordered or marked as playing. The three setPlaying overloads pick the row by
 * song, by position or by id. Edit mode, dividers, highlighting, the category and a search query
 * are set on the adapter itself.
 */
package com.samsung.roomspeaker.common.modes.services.common;

import android.widget.ListAdapter;

import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

import java.util.List;

/**
 * Services adapter.
 */
public interface ServicesAdapter extends ListAdapter {
    public void addBottom(List<? extends ResponseItem> items);

    public void setViewId(ViewId viewId);

    public void setEditable(boolean editable);
    
    public void setOnEditListener(OnEditListener listener);

    public boolean isEditable();

    public void clear();

    public List<RowData> getCheckedRowData();

    public Integer[] getCheckedItemsIds();

    public int setPlaying(SongItem item);

    public int setPlaying(int position);

    public int setPlaying(String id);

    public void remove(int position);

    public void reorder(int newIndex, int targetIndex);

    public List<RowData> getRowData();

    public void destroy();

    public void setCategory(String category);

    public RowData getRowDataItem(int position);

    public void allowDividers(boolean allow);
    
    public void allowHighlighting(boolean allow);

    public boolean removeCheckedItems();
    
    public CharSequence getItemTitle(int itemId);

    public void setSearchQuery(CharSequence constraint);
    
    public void setOnItemCheckedChangedListener(OnItemCheckedChanged listener);
}
