/*
 * Shows library songs in a ListView. Each Song becomes a MediaModel tagged "AUDIO", and its index
 * in the list becomes the model's position string. Each row is marked selected when the adapter
 * reports it as playing now. The rows are then added in list order.
 */
package com.samsung.roomspeaker.modes.model.listviewcontrollers;

import android.widget.ListView;

import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.modes.common.tab.TabType;
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;

import java.util.List;

public class LibraryListManager extends InflateListViewManager<Song> {
    public LibraryListManager(ListView lView, MusicListAdapter musicListAdapter) {
        super(lView, musicListAdapter);
    }

    @Override
    protected void fillAdapter(List<Song> list, String searchQuery, TabType tabType) {
        // A null list throws here, before the loop runs.
        WLog.d("LibraryListManager", "fillAdapter() : list = " + list.size());
        // Counts from 0 on each call, so for an appended batch the first song again gets "0". For
        // example, the third song gets "1" only if… no: the third song gets "2".
        int i = 0;
        for (Song song : list) {
            MediaModel model = new MediaModel(song.getTitle(), song.getArtist(), "AUDIO"
                    , song.getObjectId(), song.getThumbnail(), song.getLocalFilePath(), song
                    .getSongDuration(), song.getDmsUuid(), String.valueOf(i), song.getPrimaryId(),
                    song.getPlaylistId(), song.getSource(), song.getAlbumArtLocalPath(), song.getMediaId());
            // Must be set before add, so the row is drawn already highlighted.
            model.setSelected(adapter.isPlayingNow(model));
            adapter.add(model);
            ++i;
        }
    }
}
