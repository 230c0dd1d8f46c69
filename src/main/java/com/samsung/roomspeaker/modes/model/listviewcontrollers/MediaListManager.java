/*
 * Adds ready-made MediaModel rows to the list. Before adding each one, it changes the model in
 * place: it attaches the search query when there is one, marks the row selected if it is playing
 * now, and sets its source to the current device name.
 */
package com.samsung.roomspeaker.modes.model.listviewcontrollers;

import android.widget.ListView;

import com.samsung.roomspeaker._genmodel.DeviceDataHolder;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.modes.common.tab.TabType;
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;

import java.util.List;

public class MediaListManager extends InflateListViewManager<MediaModel>{

	public MediaListManager(ListView lView, MusicListAdapter musicListAdapter) {
		super(lView, musicListAdapter);
	}
	
	@Override
	protected void fillAdapter(List<MediaModel> list, String searchQuery, TabType tabType) {
		WLog.d("MediaListManager", "fillAdapter() : list = " + list.size());
	    
        for (MediaModel model : list) {
            // A null query leaves any earlier search state on the model as it was.
            if (searchQuery != null) {
                model.setSearchQuery(searchQuery, tabType);
            }
            model.setSelected(adapter.isPlayingNow(model));
            // Replaces the model's source for every row, whatever it held before.
            model.setSource(DeviceDataHolder.getDeviceName());
            adapter.add(model);
        }
	}
}
