/*
 * Shows the songs of one playlist. getSongsFromDb reads the playlist id and title from shared
 * preferences, then loads the songs from the library database asynchronously. The loaded songs
 * fill the list view and set the header text "title (count)". A multi-select edit mode swaps the
 * option menu for an edit bar whose play and queue buttons forward to PlaylistTab. The class also
 * registers as the player's state listener so the adapter can mark the playing track. A broadcast
 * receiver is registered in the constructor and must be unregistered through onDestroy.
 */
package com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.async.DatabaseManager;
import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.OnPlayerStatesListener;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.dragging.widgets.DragSourceListView;
import com.samsung.roomspeaker.modes.common.tab.Tab;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.interfaces.ContentPresenter;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.playlist.interfaces.PlayListContentNotifier;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;
import com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType;
import com.samsung.roomspeaker.modes.model.listviewcontrollers.InflateListViewManager;
import com.samsung.roomspeaker.modes.model.listviewcontrollers.LibraryListManager;
import com.samsung.roomspeaker.modes.model.listviewcontrollers.MusicItemClickHandler;
import com.samsung.roomspeaker.modes.model.listviewcontrollers.PlayerConsumer;
import com.samsung.roomspeaker.mymusic.LibraryManager;
import com.samsung.roomspeaker.resource.Constants;

import java.util.ArrayList;
import java.util.List;

public class PlayListContent implements ContentPresenter, AbsListView.OnScrollListener, OnPlayerStatesListener, PlayerConsumer, OnEditListener {
  private PlayListContentNotifier mPlayListContentNotifier;
  private CheckBox selectAllCheck;
  private View playBtn;
  private View addToQueueBtn;
  private View deleteBtn;
  private View addToQueueSeperator;
  private View btnBackToLib;
  private View iconBackToLib;
  private CustomizedTextView mTvPlayListTitle;
  private View mPanelBack;
  private String mPlaylistTitle;
  /**
   * Stays -1 until getSongsFromDb reads an id; -1 is also the preference default.
   */
  private int mPlaylistId = -1;
  /**
   * Null until depictPlayList runs. That method swaps in an empty list before the async load, so
   * showPanelBack can read size() safely.
   */
  private List<Song> mSongs;
  private View editMenuLayout;
  private View editCancelBtn;
  private View view;
  private final InflateListViewManager<Song> listViewManager;
  private final MusicListAdapter playlistSongListAdapter;
  private Context context;
  private final Receiver mReceiver;
  private final DragSourceListView mListView;
  /**
   * Keeps the player listener from being registered twice. onPlayerCleared resets it so a later
   * player can be registered again.
   */
  private boolean isPlayerStateListener;
  private PlaylistTab playlistTab;
  private MusicItemClickHandler musicItemClickHandler;
  private View optionMenuPanel;

  /**
   * The menu layout is initialised before the edit layout, because the edit layout's closing
   * setEditMode(false) may touch optionMenuPanel. The receiver registered here is only released in
   * onDestroy.
   */
  public PlayListContent(Context context, View view, PlaylistTab playlistTab) {
    this.context = context;
    this.playlistTab = playlistTab;
    // this.view is the inner controller view, while the list view is looked up from the outer view
    // passed in.
    this.view = view.findViewById(R.id.library_music_list_controller);
    mReceiver = new Receiver();
    context.registerReceiver(mReceiver, new IntentFilter("com.samsung.roomspeaker.mymusic.ACTION_ADD_EMPTY_PLAYLIST"));
    mListView = (DragSourceListView) view.findViewById(R.id.library_musiclist_listview);
    mListView.setHeaderDividersEnabled(true);
    mListView.setOnScrollListener(this);
    // Built as a PlayListMusicListAdapter, which getSongsFromDb relies on when it casts to set the
    // playlist id.
    playlistSongListAdapter = new PlayListMusicListAdapter(context);
    playlistSongListAdapter.setOnEditListener(this);
    playlistSongListAdapter.setAdapterType(AdapterType.PLAY_LIST);
    listViewManager = new LibraryListManager(mListView, playlistSongListAdapter);
    musicItemClickHandler = new MusicItemClickHandler(context, mListView, this);
    initBtnAddSongs();
    initPanelBack();
    initPlaylistContentMenuLayout();
    initPlaylistContentEditLayout();
  }

  @Override
  public void setPlayListContentNotifier(PlayListContentNotifier presenter) {
    mPlayListContentNotifier = presenter;
  }

  @Override
  public View getView() {
    return view;
  }

  /**
   * Always consumes the back press. In edit mode it only leaves edit mode; otherwise it hides this
   * content and notifies the notifier.
   */
  @Override
  public boolean onBackPressed() {
    if (playlistSongListAdapter.isEditable()) {
      setEditMode(false);
      return true;
    } else {
      doBackBtnClick();
      return true;
    }
  }

  /**
   * Call this once only. Unregistering a receiver that is no longer registered makes Android throw
   * IllegalArgumentException.
   */
  @Override
  public void onDestroy() {
    playlistSongListAdapter.setOnEditListener(null);
    context.unregisterReceiver(mReceiver);
    if (ConnectedPlayerManager.getInstance().getCurrentPlayer() != null) {
      ConnectedPlayerManager.getInstance().getCurrentPlayer().removeListener(this);
    }
    listViewManager.clean();
    if (musicItemClickHandler != null) {
      musicItemClickHandler.clear();
      musicItemClickHandler = null;
    }
  }

  @Override
  public void onNewTrackStarted(SongItem song) {
    playlistSongListAdapter.onNewTrackStarted(song);
  }

  @Override
  public void onPlayerStarted() {

  }

  /**
   * Clearing the flag lets accept or setPlayerViewControllerToAdapter register this object again
   * with the next player.
   */
  @Override
  public void onPlayerCleared() {
    isPlayerStateListener = false;
    playlistSongListAdapter.onPlayerCleared();
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {}

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

  /**
   * Registers only once until onPlayerCleared; a null player is ignored.
   */
  @Override
  public void accept(Player playerViewController) {
    if (!isPlayerStateListener && playerViewController != null) {
      playerViewController.setPlayerStatesListener(this);
      isPlayerStateListener = true;
    }
  }

  @Override
  public String getPlaylistTitle() {
    return mPlaylistTitle;
  }

  @Override
  public int getPlaylistId() {
    return mPlaylistId;
  }

  /**
   * The order matters. The listener is set up first, then the id is given to the adapter before
   * loading, and depictPlayList must run before showPanelBack so mSongs is not null. parseInt
   * throws if the stored id is not numeric. The title is read and then written back in normalised
   * form.
   */
  @Override
  public void getSongsFromDb() {
    setPlayerViewControllerToAdapter();
    mPlaylistId = Integer.parseInt(MultiRoomUtil.getSharedPreference().readString("com.samsung.roomspeaker.mymusic.EXTRA_PLAYLIST_ID", "-1"));
    ((PlayListMusicListAdapter) playlistSongListAdapter).setPlaylistId(mPlaylistId);
    setPlaylistTitle(MultiRoomUtil.getSharedPreference().readString("com.samsung.roomspeaker.mymusic.EXTRA_PLAYLIST_TITLE", ""));
    depictPlayList();
    showPanelBack();
  }

  /**
   * The empty view is removed during loading so the empty message does not flash before results
   * arrive. mSongs is reset so the header can show a count of 0.
   */
  @Override
  public void depictPlayList() {
    showProgress();
    mListView.setEmptyView(null);
    playlistSongListAdapter.refreshAdapter(true);
    mSongs = new ArrayList<Song>(0);
    LibraryManager.instance(context).getDatabase().getPlaylistSongs(mPlaylistId, new DatabaseManager.Callback<List<Song>>() {
      private static final long serialVersionUID = 1l;

      @Override
      public void onSuccess(List<Song> list) {
        mSongs = list;
        fillSongsToListView(list);
        if (mTvPlayListTitle != null) {
          // For example, a title "Road" with 12 songs shows "Road (12)".
          mTvPlayListTitle.setText(mPlaylistTitle + " (" + list.size() + ")");
        }
        // Each reload leaves edit mode, so earlier selections do not survive.
        setEditMode(false);
        hideProgress();
        mListView.setEmptyView(view.findViewById(R.id.empty_view_play_list_content));
        // The option menu is shown only when the playlist has at least one song.
        optionMenuPanel.setVisibility(mSongs.size()>0?View.VISIBLE:View.GONE);
      }

      @Override
      public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
        hideProgress();
        mListView.setEmptyView(view.findViewById(R.id.empty_view_play_list_content));
      }
    });
  }

  @Override
  public void hide() {
    // getView() is itself the library_music_list_controller view; View.findViewById matches the
    // view's own id first, so this toggles that view.
    getView().findViewById(R.id.library_music_list_controller).setVisibility(View.GONE);
  }

  @Override
  public void show() {
    getView().findViewById(R.id.library_music_list_controller).setVisibility(View.VISIBLE);
  }

  /**
   * Handles the empty-playlist broadcast by opening add-songs mode for the current playlist.
   */
  private class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("com.samsung.roomspeaker.mymusic.ACTION_ADD_EMPTY_PLAYLIST".equals(action)) {
        playlistTab.getAddSongModeListener().clickAddSongBtn(mPlaylistTitle, mPlaylistId);
      }
    }
  }

  void setPlaylistTitle(String title) {
    // Null or empty titles become "". The value is persisted so the next getSongsFromDb reads the
    // same title.
    mPlaylistTitle = TextUtils.isEmpty(title) ? "" : title;
    MultiRoomUtil.getSharedPreference().writeString("com.samsung.roomspeaker.mymusic.EXTRA_PLAYLIST_TITLE", mPlaylistTitle);
  }

  public void clickAddSongsBtn() {
    // Add-songs mode is skipped only when the row count exactly equals
    // DatabaseManager.MAX_ROW_COUNT.
    if (playlistSongListAdapter.getCount() != DatabaseManager.MAX_ROW_COUNT) {
      playlistTab.getAddSongModeListener().clickAddSongBtn(mPlaylistTitle, mPlaylistId);
    }
  }

  private void fillSongsToListView(final List<Song> songList) {
    // The database callback may run off the UI thread, so inflation is posted to the UI thread. If
    // the context is not an Activity, the list is never filled.
    if (context != null && context instanceof Activity) {
      ((Activity) context).runOnUiThread(new Runnable() {
        public void run() {
          listViewManager.inflate(songList);
        }
      });
    }
  }

  private void hidePanelBack() {
    if (mPanelBack.getVisibility() != View.GONE) {
      mPanelBack.setVisibility(View.GONE);
    }
  }

  public void setEditMode(boolean isEdit) {
    playlistSongListAdapter.setEditable(isEdit);
    editMenuLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    // optionMenuPanel is only changed when the adapter has rows, so an empty playlist keeps it
    // hidden.
    if(!playlistSongListAdapter.isEmpty()){
      optionMenuPanel.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }
    editCancelBtn.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    // Add-to-queue shows only in edit mode, with a NEW_TYPE speaker that is not playing, and a
    // current player of type PHONE or PLAY_LIST. For example, a NEW_TYPE speaker that is playing
    // gets GONE, even with a PHONE player.
    int visibleForNotShuffleAll = View.GONE;
    if (isEdit && addToQueueBtn != null) {
      Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
      if (connectedSpeaker != null && connectedSpeaker.getVersionType() ==SpeakerVersionType.NEW_TYPE) {
        visibleForNotShuffleAll = View.VISIBLE;
        if (MultiRoomUtil.isDevicePlaying(connectedSpeaker)) {
          visibleForNotShuffleAll = View.GONE;
        }
        PlayerType playerType = ConnectedPlayerManager.getInstance().getCurrentPlayer() == null ? null
            : ConnectedPlayerManager.getInstance().getCurrentPlayer().getType();
        if(playerType != PlayerType.PHONE && playerType != PlayerType.PLAY_LIST){
          visibleForNotShuffleAll = View.GONE;
        }
      }
    }
    if (addToQueueBtn != null) {
      addToQueueBtn.setVisibility(visibleForNotShuffleAll);
    }
    addToQueueSeperator.setVisibility(visibleForNotShuffleAll);
  }

  public boolean isEditable() {
    // Null-safe, so it reports false if the adapter is missing.
    return playlistSongListAdapter == null ? false : playlistSongListAdapter.isEditable();
  }

  private void hideProgress() {
  }

  private void initBtnAddSongs() {
    View btnAddSongs = getView().findViewById(R.id.btn_add_songs);
    btnAddSongs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clickAddSongsBtn();
      }
    });
  }

  private void initPlaylistContentEditLayout() {
    editMenuLayout = view.findViewById(R.id.box_options);
    editCancelBtn = view.findViewById(R.id.playlist_content_cancel_btn);
    editCancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // While editing, onBackPressed only leaves edit mode, so cancel never leaves the playlist.
        onBackPressed();
      }
    });
    selectAllCheck = (CheckBox) editMenuLayout.findViewById(R.id.playlistcontent_edit_check_selectall);
    selectAllCheck.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sets every row's check to match the box, then redraws the list so the checks appear.
        playlistSongListAdapter.setItemCheckedAll(((CheckBox) v).isChecked());
        playlistSongListAdapter.refreshAdapter(false);
      }
    });

    playBtn = editMenuLayout.findViewById(R.id.playlistcontent_edit_play_btn);
    playBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        playlistTab.onMenuClick(Tab.MENU_BUTTON_PLAY, playlistSongListAdapter);
      }
    });

    addToQueueSeperator = editMenuLayout.findViewById(R.id.playlistcontent_edit_add_to_queue_divider);
    addToQueueBtn = editMenuLayout.findViewById(R.id.playlistcontent_edit_add_to_queue_btn);
    addToQueueBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        playlistTab.onMenuClick(Tab.MENU_BUTTON_ADD_TO_QUEUE, playlistSongListAdapter);
      }
    });
    deleteBtn = editMenuLayout.findViewById(R.id.playlistcontent_edit_delete_btn);
    deleteBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The delete dialog receives the checked songs and the playlist id.
        DialogFactory.newDeleteSongDialog(context, playlistSongListAdapter.getCheckedItems(), mPlaylistId).show();
      }
    });
    // The screen starts outside edit mode, with add-to-queue and its divider hidden.
    setEditMode(false);
  }

  private void initPlaylistContentMenuLayout() {
    optionMenuPanel = view.findViewById(R.id.mp_option_menu_panel_tab_playlist);
    View btnMultiSelectPlayList = view.findViewById(R.id.mp_multi_select_btn_tab_playlist);
    btnMultiSelectPlayList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        setEditMode(true);
      }
    });
    View btnPlayAllPlayList = view.findViewById(R.id.mp_shuffle_all_btn_tab_playlist);
    btnPlayAllPlayList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // All rows are checked first, so playSelectedSongs covers the whole playlist. The
        // speaker's shuffle-all flag is then cleared if a speaker is connected.
        playlistSongListAdapter.setItemCheckedAll(true);
        playlistTab.playSelectedSongs(playlistSongListAdapter, true, false);
        if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
          SpeakerList.getInstance().getConnectedSpeaker().setShuffleModeAll(false);
        }
      }
    });
    View btnAddSongPlayList = view.findViewById(R.id.mp_add_songs_btn_tab_playlist);
    btnAddSongPlayList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        playlistTab.getAddSongModeListener().clickAddSongBtn(mPlaylistTitle, mPlaylistId);
      }
    });
    // Hidden until depictPlayList finds at least one song.
    optionMenuPanel.setVisibility(View.GONE);
  }

  private void initPanelBack() {
    mPanelBack = getView().findViewById(R.id.panel_back);
    btnBackToLib = mPanelBack.findViewById(R.id.icon_back_to_library);
    iconBackToLib = mPanelBack.findViewById(R.id.library_icon_go_to_library);
    // The icon depends on whether the app runs as a phone or a tablet build.
    iconBackToLib.setBackgroundResource(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.drawable.icon_s_devices_phone
        : R.drawable.icon_s_devices_tab);
    // Stays hidden until showPanelBack runs after the first load.
    hidePanelBack();
    mTvPlayListTitle = (CustomizedTextView) mPanelBack.findViewById(R.id.library_text_go_to_library);
    // The back-button and title listeners are attached only when the back button exists; the icon
    // listener is always attached.
    if (btnBackToLib != null) {
      btnBackToLib.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          doBackBtnClick();
        }
      });
      mTvPlayListTitle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (btnBackToLib != null) {
            // Tapping the title behaves exactly like tapping the back button.
            btnBackToLib.performClick();
          }
        }
      });
    }
    iconBackToLib.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        doBackBtnClick();
      }
    });

  }

  private void doBackBtnClick() {
    // Hides this whole content view before the notifier is told, if one is set.
    getView().setVisibility(View.GONE);
    if (mPlayListContentNotifier != null) {
      mPlayListContentNotifier.onBackButtonPressedInPlayListContent();
    }
  }

  private void setPlayerViewControllerToAdapter() {
    // Registers once, and only for PHONE, ALL_SHARE or PLAY_LIST players; other player types leave
    // the flag false.
    if (!isPlayerStateListener && ConnectedPlayerManager.getInstance().getCurrentPlayer() != null
        && (ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.PHONE
            || ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.ALL_SHARE
        || ConnectedPlayerManager.getInstance().getCurrentPlayer().getType()==PlayerType.PLAY_LIST)) {
      isPlayerStateListener = true;
      ConnectedPlayerManager.getInstance().getCurrentPlayer().setPlayerStatesListener(this);
    }
  }

  private void showPanelBack() {
    // The text is set only when the panel goes from hidden to visible. After that, depictPlayList
    // keeps the count up to date.
    if (mPanelBack.getVisibility() != View.VISIBLE) {
      if (mTvPlayListTitle != null) {
        mTvPlayListTitle.setText(mPlaylistTitle + " (" + mSongs.size() + ")");
      }
      mPanelBack.setVisibility(View.VISIBLE);
    }
  }

  private void showProgress() {
  }

  @Override
  public void onEdit(boolean isEdit, int checkedCount, int validCount) {
    boolean isDisabled = false;
    Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
    // Add-to-queue is disabled while the connected speaker has something playing in shuffle-all
    // mode.
    if (connectedSpeaker != null && connectedSpeaker.getNowPlaying() != null && connectedSpeaker.isShuffleModeAll()) {
      isDisabled = true;
    }
    // Checked only when every valid row is selected, e.g. 5 of 5 in edit mode; 4 of 5 unchecks it.
    selectAllCheck.setChecked(isEdit && checkedCount == validCount ? true : false);
    playBtn.setEnabled(isEdit && checkedCount > 0);
    // Unlike play and delete, this button does not check isEdit, so checkedCount alone enables it
    // when the speaker is not playing in shuffle-all mode.
    addToQueueBtn.setEnabled(isDisabled ? false : checkedCount > 0);
    deleteBtn.setEnabled(isEdit && checkedCount > 0);
  }
}
