/*
 * Builds the eight tabs of the phone-music browser and runs the add-songs mode, where songs
 * checked in the other tabs are put into a playlist. The constructor registers mBroadcastReceiver
 * for four mode actions, creates each tab with its own view manager, fills the tabs array in a
 * fixed order, and collects the radio buttons listed in a resource array. The receiver switches
 * the mode on for every tab and stores the target playlist id and song count. On the adding action
 * it writes the current tab's checked songs to that playlist through the library database, then
 * leaves the mode and returns to the playlist tab.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.database.async.DatabaseManager;
import com.samsung.roomspeaker.common.database.common.Error;
import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.modes.common.tab.DispositionItems;
import com.samsung.roomspeaker.modes.common.tab.Tab;
import com.samsung.roomspeaker.modes.common.tab.TabHolder;
import com.samsung.roomspeaker.modes.common.tab.TabViewManager;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.PlayListViewManager;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.PlaylistTab;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.abstraction.AbstractPlayListViewHolder;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs.AlbumTab;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs.ArtistTab;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs.FavoriteTab;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs.FolderTab;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs.GenreTab;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs.RecentlyAddedTab;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs.SongTab;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabviewmanagers.ArtistTabViewManager;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabviewmanagers.FavoriteTabViewManager;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabviewmanagers.FolderTabViewManager;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabviewmanagers.GenreTabViewManager;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabviewmanagers.RecentlyAddedTabViewManager;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabviewmanagers.SongTabViewManager;
import com.samsung.roomspeaker.mymusic.LibraryManager;

import java.util.ArrayList;
import java.util.List;

public class MyPhoneTabHolder extends TabHolder {

    /**
     * Broadcast actions the receiver below handles; senders must use these exact strings. The two
     * OFF actions are handled identically, and only the ADDING_SONGS action saves songs.
     */
    public static final String SWITCH_ON_ADD_SONGS_MODE = "ON_com.samsung.roomspeaker.modes.controllers.myphone.tab";
    public static final String SWITCH_OFF_ADD_SONGS_MODE_BY_CANCELING = "OFF_CANCEL_com.samsung.roomspeaker.modes.controllers.myphone.tab";
    public static final String SWITCH_OFF_ADD_SONGS_MODE_BY_ADDING_SONGS = "OFF_ADDING_SONGS_com.samsung.roomspeaker.modes.controllers.myphone.tab";
    public static final String SWITCH_ADD_SONGS_MODE_BY_ADDING_SONGS = "ADDING_SONGS_com.samsung.roomspeaker.modes.controllers.myphone.tab";
    /**
     * Song count of the target playlist, read from the ON intent (0 when the extra is absent) and
     * passed to addSongsToPlaylist along with the new songs.
     */
    private int playlistSongCount;
    /**
     * Target playlist id from the ON intent, or -1 when the extra is absent. With -1 the adding
     * action skips the database write but still leaves the mode.
     */
    private int mPlayListId;
	private View view;
    /**
     * Size of the tabs array; it must match the eight assignments below, since indexes 0 to 7 are
     * all filled.
     */
    private final int MYPHONE_TAB_MAX = 8;

    @SuppressLint("Recycle")
    public MyPhoneTabHolder(View view, Context context, AddSongModeListener editModeListener) {
        super(context);
        this.view = view;
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(SWITCH_ON_ADD_SONGS_MODE);
        filter.addAction(SWITCH_OFF_ADD_SONGS_MODE_BY_CANCELING);
        filter.addAction(SWITCH_OFF_ADD_SONGS_MODE_BY_ADDING_SONGS);
        filter.addAction(SWITCH_ADD_SONGS_MODE_BY_ADDING_SONGS);
        // Stays registered until clean, which unregisters it through the inherited context field.
        context.registerReceiver(mBroadcastReceiver, filter);

        TabViewManager tvmSong = new SongTabViewManager(context, view, MyPhoneTabIds.SONG);
        Tab tung = new SongTab(tvmSong, context, editModeListener);
        
        TabViewManager tvmAlbum = new ArtistTabViewManager(context, view, MyPhoneTabIds.ALBUM);
        Tab tchi = new AlbumTab(tvmAlbum, context, editModeListener);
        
        TabViewManager tvmFolder = new FolderTabViewManager(context, view, MyPhoneTabIds.FOLDER);
        Tab tha = new FolderTab(tvmFolder, context, editModeListener);
        
        TabViewManager tvmArtist = new ArtistTabViewManager(context, view, MyPhoneTabIds.ARTIST);
        Tab ty = new ArtistTab(tvmArtist, context, editModeListener);
        
        TabViewManager tvmGenre = new GenreTabViewManager(context, view,
                MyPhoneTabIds.GENRE);
        Tab hai = new GenreTab(tvmGenre, context, editModeListener);
        
        AbstractPlayListViewHolder plistvm = new PlayListViewManager(context, view);
        Tab tpy = new PlaylistTab(plistvm, context, editModeListener);
        
        TabViewManager tvmFavorite = new FavoriteTabViewManager(context, view,
                MyPhoneTabIds.FAVORITE);
        Tab yeu = new FavoriteTab(tvmFavorite, context, editModeListener);

        TabViewManager tvmRecentlyAdded = new RecentlyAddedTabViewManager(context,
                view, MyPhoneTabIds.RecentlyAdded);
        Tab added = new RecentlyAddedTab(tvmRecentlyAdded, context, editModeListener);

        // This order fixes each tab's index: 0 song, 1 album, 2 folder, 3 artist, 4 genre, 5
        // playlist, 6 favorite, 7 recently added. setAddSongMode and cancelAddSongsMode
        // dereference every slot, so each slot must hold a tab.
        this.tabs = new Tab[MYPHONE_TAB_MAX];
        this.tabs[0] = tung;
        this.tabs[1] = tchi;
        this.tabs[2] = tha;
        this.tabs[3] = ty;
        this.tabs[4] = hai;
        this.tabs[5] = tpy;
        this.tabs[6] = yeu;
        this.tabs[7] = added;
        // The list is created only when null and is cleared either way, so after the loop it holds
        // just the buttons found here.
        if (null == radioButtons) {
            radioButtons = new ArrayList<RadioButton>();
        }
        radioButtons.clear();

        RadioGroup tabRadioGroup = (RadioGroup) view
                .findViewById(R.id.radiogroup_myphone);
        // Each array entry is a radio button resource id, and the buttons are added in array
        // order. Entries that resolve to 0 are skipped, so radioButtons can end up shorter than
        // the array.
        TypedArray rbIdArr = context.getResources().obtainTypedArray(R.array.myphone_default_radiobutton_id_arr);
        for (int i = 0; i < rbIdArr.length(); i++) {
            int radioButtonId = rbIdArr.getResourceId(i, 0);
            if (0 != radioButtonId) {
                RadioButton radioBtn = (RadioButton) tabRadioGroup
                        .findViewById(radioButtonId);
                radioButtons.add(radioBtn);
            }
        }
    }

    /**
     * Leaves add-songs mode. When isCompleteAddSong is true, it first switches off the listener of
     * the first tab that has one; the break means the listener is told only once. It then clears
     * every tab's own flag and selects the playlist tab by its localized name.
     */
    private void cancelAddSongsMode(Context context, boolean isCompleteAddSong) {
        if (isCompleteAddSong) {
            for(Tab tab : this.tabs){
                if (null != tab.getAddSongModeListener()){
                    tab.getAddSongModeListener().setAddSongMode(false);;
                    break;
                }
            }
        }
        setAddSongMode(false);
        selectTab(context.getString(DispositionItems.PLAYLIST.getNameId()));
    }

    /**
     * Sets the flag on each tab in the array. The listener is not notified here; only
     * cancelAddSongsMode does that.
     */
    private void setAddSongMode(boolean isAdding) {
        for (Tab tab : this.tabs) {
            tab.setAddSongMode(isAdding);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with a null action are ignored.
            if (null != action) {
                if (action.equals(SWITCH_ON_ADD_SONGS_MODE)) {
                    setAddSongMode(true);
                    // Both values stay stored until the next ON action, so a later adding action
                    // uses the last ones received.
                    mPlayListId = intent.getIntExtra("playlist_tab_id", -1);
                    playlistSongCount= intent.getIntExtra("playlist_tab_song_count", 0);
                    String keyTab = intent
                            .getStringExtra("playlist_tab_select_tab");
                    // keyTab is null when the extra is absent, and it is passed to selectTab as it
                    // is.
                    selectTab(keyTab);
                } else if (action.equals(SWITCH_OFF_ADD_SONGS_MODE_BY_CANCELING) ||
                           action.equals(SWITCH_OFF_ADD_SONGS_MODE_BY_ADDING_SONGS)) {
                    // Both OFF actions pass false, so only the tabs' flags and the selected tab
                    // change, and the listener's mode is left as it is.
                    cancelAddSongsMode(context, false);
                } else if (SWITCH_ADD_SONGS_MODE_BY_ADDING_SONGS.equals(action)) {
                    Tab currentTab = getSelectTab();
                    if (null != currentTab) {
                        // On a playlist or genre tab, or with no selected tab, the adding action
                        // does nothing, not even leaving the mode, because cancelAddSongsMode is
                        // called only inside this branch.
                        if (!(currentTab instanceof PlaylistTab)
                        	&& !(currentTab instanceof GenreTab)) {                            
                            // The checked songs are copied into a new list, so the list handed to
                            // the database is separate from the one getCheckedSongs returned.
                            List<Song> tempSongs = new ArrayList<Song>();
                            tempSongs.addAll(currentTab.getCheckedSongs());                            
                            if (!tempSongs.isEmpty()) {
                                // With no target playlist (-1), the checked songs are not saved,
                                // but the mode is still left below.
                                if (-1 != mPlayListId) {
                                    // The outcome arrives through the callback, while
                                    // cancelAddSongsMode below runs as soon as this call returns,
                                    // without waiting for that outcome.
                                    LibraryManager
                                            .instance(context)
                                            .getDatabase()
                                            .addSongsToPlaylist(
                                                    mPlayListId, playlistSongCount,
                                                    tempSongs,
                                                    new DatabaseManager.Callback<Integer>() {
                                                        private static final long serialVersionUID = 1L;

                                                        @Override
                                                        public void onSuccess(Integer data) {
                                                            // On success the library receives an UPDATE_LIBRARY
                                                            // intent, then a short toast confirms the addition.
                                                            // Both use the receiver's context, which the
                                                            // anonymous callback captures.
                                                            LibraryManager
                                                                    .instance(
                                                                            context)
                                                                    .updateLibrary(
                                                                            new Intent(
                                                                                    "com.samsung.roomspeaker.mymusic.UPDATE_LIBRARY"));
                                                            String added_to_your_playlist = context
                                                                    .getApplicationContext()
                                                                    .getString(
                                                                            R.string.added_to_your_playlist);
                                                            Toast.makeText(
                                                                    context.getApplicationContext(),
                                                                    added_to_your_playlist,
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();
                                                        }

														@Override
														public void onFail(
																Error error) {
															// A full playlist gets LibraryManager's exceed
															// popup; every other error code gets the generic
															// cannot-save toast.
															if (error.getCode() == Error.Code.FULL_PLAYLIST) {
                                                                LibraryManager.instance(context).showPlaylistExceedPop();
                                                            } else {
                                                                Toast.makeText(
                                                                        context.getApplicationContext(),
                                                                        R.string.cant_save_data_to_db,
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                            }
														}
                                                    });
                                }
                            }
                            // Runs for any other tab even when no songs were checked or no
                            // playlist id was set; passing true also switches off the listener's
                            // mode.
                            cancelAddSongsMode(context, true);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void clean() {
        super.clean();
        // clean should run once per holder, because Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that is no longer registered.
        context.unregisterReceiver(mBroadcastReceiver);
    }

}
