/*
 * Shared base for the browsable music-list tabs: it shows one page of rows at a time, loads
 * further pages when the list is scrolled to its end, opens folders, searches, and starts playback
 * or queueing for the checked rows. Subclasses supply the data through the three abstract fill
 * methods, which hand results back to fillData or fillSearchData; those inflate the list and
 * recompute the song, edit and menu state. Each folder opened pushes a TabStateHolder snapshot
 * onto historyList, and back navigation pops it again. The constructor registers a broadcast
 * receiver and a phone-playback observer that only clean() removes, so clean() must end every
 * tab's life.
 */
package com.samsung.roomspeaker.modes.common.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.DeviceDataHolder;
import com.samsung.roomspeaker._genwidget.CustomizedPopupDialog;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.common.database.util.MusicLibrarySqlUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.modes.common.tab.TabType;
import com.samsung.roomspeaker.common.mymusic.AbstractLibraryManager;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.interfaces.OnPlayerStatesListener;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerQueueList;
import com.samsung.roomspeaker.dialog.longpress.AddToPlaylistDialog;
import com.samsung.roomspeaker.dialog.longpress.CreatePlaylistDialog;
import com.samsung.roomspeaker.modes.controllers.AddSongModeListener;
import com.samsung.roomspeaker.modes.controllers.allshare.dialog.QueueFullDialog;
import com.samsung.roomspeaker.modes.controllers.myphone.tab.tabs.RecentlyAddedTab;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.PopupFileUpdatingDialog;
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;
import com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums.AdapterType;
import com.samsung.roomspeaker.modes.model.listviewcontrollers.InflateListViewManager;
import com.samsung.roomspeaker.modes.model.listviewcontrollers.MediaListManager;
import com.samsung.roomspeaker.modes.model.listviewcontrollers.MusicItemClickHandler;
import com.samsung.roomspeaker.modes.model.listviewcontrollers.OnFolderClickListener;
import com.samsung.roomspeaker.modes.model.listviewcontrollers.PlayerConsumer;
import com.samsung.roomspeaker.mymusic.LibraryManager;
import com.samsung.roomspeaker.player.thisphone.IThisPhoneListener;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneMediaItem;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneStatusController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract Tab class. All tabs must inherit this class
 */
public abstract class Tab
                implements SearchListener, ClickViewListener, OnPlayerStatesListener, PlayerConsumer, OnFolderClickListener,
                CustomizedPopupDialog.OnPopupMenuClickListener, IThisPhoneListener {

    /**
     * Menu ids shared by the edit-panel buttons (onMenuClick) and the popup option menus
     * (onPopupMenuClick); each case of those switches matches one of these values.
     */
    public static final int MENU_BUTTON_PLAY = 1;
    public static final int MENU_BUTTON_ADD_TO_QUEUE = 2;
    public static final int MENU_BUTTON_ADD_TO_PLAYLIST = 3;
    public static final int MENU_BUTTON_CANCEL_EDITMODE = 4;
    public static final int MENU_BUTTON_PLAYLIST_ADD = 5;
    public static final int MENU_BUTTON_MULTI_SELECT = 6;
    public static final int MENU_BUTTON_SHUFFLE_ALL = 7;
    public static final int MENU_BUTTON_REFRESH = 8;
    public static final int MENU_BUTTON_SELECTALL = 0;
    public static final int MENU_BUTTON_PLAY_ALL = 26;

    /**
     * Log tag taken from the concrete subclass, so each tab type logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Set once the first page has been fetched by select(); reset() clears it to force a refetch
     * on the next select().
     */
    private boolean isTabLoaded;
    private boolean isTabSelected;
    /**
     * Set by the scroll listener on any scroll-state change and cleared by every fill, so a
     * further page is only requested after the user actually scrolls following the last fill.
     */
    private boolean isScrolled;
    /**
     * Also serves as a paging lock: addRootItems and addDirectoryItems set it to true before
     * requesting a page, and fillData sets it back from the returned list, so repeated onScroll
     * calls don't request the same page twice.
     */
    private boolean isListEmpty;
    /**
     * Same lock role as isListEmpty, but for paging through search results.
     */
    private boolean isSearchedListEmpty;
    private boolean isEditMode;
    private boolean isSearchMode;
    /**
     * Title of the folder currently shown; ignored at nesting level 0, where getMoreTabTitle()
     * supplies the title.
     */
    protected String currentDirTitle;
    private String objectId;
    private String keyword;
    private boolean isActive;
    /**
     * Depth of folder navigation: 0 is the tab's root list, and each onFolderClick adds one.
     */
    private int nestingLevel;
    /**
     * Window of the last requested page in normal browsing; both ends move by getIndexStep() per
     * page.
     */
    protected int startIndex;
    protected int endIndex;
    /**
     * Paging window for search results, kept apart from startIndex/endIndex so the browsing window
     * survives a search.
     */
    private int sStartIndex;
    private int sEndIndex;
    /**
     * True when the adapter holds at least one row of type AUDIO; gates multi-select, play-all and
     * the edit panel.
     */
    private boolean mIsSongExist;
    protected boolean isAddSongMode;
    /**
     * Guards against registering this tab as a player state listener more than once;
     * onPlayerCleared clears it so the next player gets registered again.
     */
    protected boolean isPlayerStateListener;

    protected TabViewHolder tabViewHolder;

    protected MusicListAdapter musicListAdapter;
    /**
     * List rows saved when a search starts, restored by showPreSearchItems when the search ends.
     */
    protected List<MediaModel> preSearchItems;
    protected InflateListViewManager<MediaModel> mediaListManager;
    protected ListView listView;
    private final MusicItemClickHandler musicItemClickHandler;
    /**
     * Refresh progress dialog; onResume shows it again if a refresh is still running, onStop
     * dismisses it.
     */
    protected PopupFileUpdatingDialog refreshPopUpDialog;

    /**
     * Stack of parent-folder snapshots; the last element is the direct parent of the folder on
     * screen.
     */
    private final LinkedList<TabStateHolder> historyList;
    protected AddSongModeListener addSongModeListener;
    protected Context context;
    /**
     * Broadcast actions handled by dbRefreshReceiver; the constructor registers the receiver for
     * all four.
     */
    public static final String REFRESH_TAB_CONTENT = "REFRESH_TAB_CONTENT";
    public static final String REFRESH_DMS = "REFRESH_DMS";
    public static final String MEDIA_FILES_BG_UPDATED = "MEDIA_FILES_BG_UPDATED";
    public static final String MEDIA_FILES_BG_UPDATING = "MEDIA_FILES_BG_UPDATING";
    // Total item count of the USB list; more items are loaded on scroll only while fewer are shown
    protected int usbListTotalCount = 0;
    /**
     * Action of the last broadcast received; reset() reads it to decide whether the loaded list
     * may be kept.
     */
    private String mEvent = null;

    protected boolean isEditMode() {
        return isEditMode;
    }

    protected boolean isListEmpty() {
        return isListEmpty;
    }

    protected String getKeyword() {
        return keyword;
    }

    protected String getObjectId() {
        return objectId;
    }

    protected boolean isSongExist() {
        return mIsSongExist;
    }

    /**
     * Player type a subclass needs; getPlayerController creates a player of this type when the
     * current one isn't a music player.
     */
    protected abstract PlayerType getNeededPlayerType();

    protected abstract AdapterType getAdapterType();

    /**
     * Subclasses fetch rows startIndex..endIndex of the given folder and report them through
     * fillData; isReplaceItems false appends a further page.
     */
    protected abstract void fillListByDirectoryContent(String objectId, int startIndex, int endIndex, boolean isReplaceItems);

    /**
     * Fetches a page of the tab's root list; callers pass false to append when scrolling.
     */
    protected abstract void fillListByRootContent(int startIndex, int endIndex, boolean isReplaceItems);

    /**
     * Fetches a page of search results for keyword and is expected to report them through
     * fillSearchData.
     */
    protected abstract void fillListBySearchedContent(String keyword, int startIndex, int endIndex,
                    boolean isReplaceItems);

    protected abstract String getMoreTabTitle();

    public abstract TabType getType();

    /**
     * Page size: every paging window in this class is shifted by this step.
     */
    public abstract int getIndexStep();

    protected abstract String getEmptyViewText();

    @Override
    public abstract void onRefreshDb();

    /**
     * Wires the list view, adapter, click handler and view-holder callbacks to this tab, then
     * subscribes to the refresh broadcasts and phone playback events. The adapter is created
     * before the MediaListManager and click handler because both take the list view and adapter.
     */
    public Tab(TabViewHolder vHolder, Context ctx, AddSongModeListener addSongModeListener) {
        this.tabViewHolder = vHolder;
        this.listView = tabViewHolder.getListView();
        listView.setOnScrollListener(scrollListener);
        tabViewHolder.setSearchListener(this);
        tabViewHolder.setClickViewListener(this);
        context = ctx;

        musicListAdapter = createAdapter();
        mediaListManager = new MediaListManager(listView, musicListAdapter);
        musicItemClickHandler = new MusicItemClickHandler(context, listView, this);
        musicItemClickHandler.setOnFolderClickListener(this);
        historyList = new LinkedList<TabStateHolder>();
        musicListAdapter.setAdapterType(getAdapterType());
        musicListAdapter.setOnEditListener(tabViewHolder);

        IntentFilter filter = new IntentFilter(REFRESH_TAB_CONTENT);
        filter.addAction(REFRESH_DMS);
        filter.addAction(MEDIA_FILES_BG_UPDATED);
        filter.addAction(MEDIA_FILES_BG_UPDATING);
        // Registered against the given context; clean() unregisters it with the same context, so a
        // tab that is never cleaned keeps receiving broadcasts.
        context.registerReceiver(dbRefreshReceiver, filter);

        this.addSongModeListener = addSongModeListener;
        ThisPhoneStatusController.getInstance().addThisPhoneObserver(this);
    }

    /**
     * Dispatches the edit-panel and option buttons by menu id. PLAY and ADD_TO_QUEUE go through
     * the adapter-based overload, which also closes the edit panel; ADD_TO_PLAYLIST opens the
     * dialog only when something is checked.
     */
    @Override
    public void onMenuClick(View view, int index) {
        switch (index) {
            case MENU_BUTTON_SELECTALL:
                // Select-all is only handled when the clicked view is a CheckBox, whose new
                // checked state is applied to every row.
                if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    musicListAdapter.setItemCheckedAll(checkBox.isChecked());
                    musicListAdapter.refreshAdapter(false);
                }
                break;
            case MENU_BUTTON_PLAY:
                onMenuClick(index, musicListAdapter);
                break;
            case MENU_BUTTON_ADD_TO_QUEUE:
                onMenuClick(index, musicListAdapter);
                break;
            case MENU_BUTTON_ADD_TO_PLAYLIST:
                if (musicListAdapter.getCheckedItems().size() > 0) {
                    createAddToPlaylistMenu(context).show();
                }
                break;
            case MENU_BUTTON_CANCEL_EDITMODE:
                onBackPressed();
                break;
            case MENU_BUTTON_PLAYLIST_ADD: {
                Intent intent = new Intent();
                intent.setAction("ADDING_SONGS_com.samsung.roomspeaker.modes.controllers.myphone.tab");
                context.sendBroadcast(intent);
                break;
            }
            case MENU_BUTTON_MULTI_SELECT:
                showEditPanel();
                break;
            case MENU_BUTTON_SHUFFLE_ALL:
                actionSuffle();
                break;
            case MENU_BUTTON_REFRESH:
                onRefreshDb();
                break;
            case MENU_BUTTON_PLAY_ALL:
                actionPlayAll();
                break;
            default:
                break;
        }
    }

    /**
     * Acts on the checked rows of the given adapter: labels are unchecked first, an ALL_SHARE
     * adapter without a source name gets the device name, then the rows are played or queued and
     * the edit panel is closed.
     */
    public void onMenuClick(int index, MusicListAdapter adapter) {
        if (adapter != null) {
            int checkCount = adapter.getCount();
            for (int i = 0; i < checkCount; i++) {
                // labels are never part of the selection
                if (adapter.getItem(i).isLabel()) {
                    adapter.getItem(i).setChecked(false);
                }
            }
        }
        // The source name ends up in the queue command built by addToQueueSelectedSongs, so it is
        // filled in before dispatching.
        if (adapter.getSourceName() == null && adapter.getAdapterType() == AdapterType.ALL_SHARE) {
            adapter.setSourceName(DeviceDataHolder.getDeviceName());
        }
        switch (index) {
            case MENU_BUTTON_PLAY:
                playSelectedSongs(adapter, false, false);
                break;
            case MENU_BUTTON_ADD_TO_QUEUE:
                addToQueueSelectedSongs(adapter);
                break;
            default:
                break;
        }
        hideEditPanel();
    }

    /**
     * Builds the playlist chooser: choosing an existing playlist appends the checked rows to it,
     * while creating a new one opens CreatePlaylistDialog with those same rows.
     */
    private AddToPlaylistDialog createAddToPlaylistMenu(final Context context) {
        final AddToPlaylistDialog addToPlaylistDialog = new AddToPlaylistDialog(context);
        addToPlaylistDialog.setPlaylistEventListener(new AddToPlaylistDialog.PlaylistEventListener() {
            @Override
            public void onPlaylistSelected(Playlist playlist) {
                // The playlist's current song count is passed along with its id, so the library
                // manager knows where the new songs go.
                LibraryManager.instance(context).addCheckedSongsToPlaylist(musicListAdapter.getCheckedItems(),
                                playlist.getId(), Integer.valueOf(playlist.getSongCount()));
            }

            @Override
            public void onCreatePlaylist() {
                createPlaylistMenu(context, musicListAdapter.getCheckedItems(), addToPlaylistDialog).show();
            }
        });
        return addToPlaylistDialog;
    }

    /**
     * Builds the dialog that saves rowModelList into a newly named playlist; cancelling it shows
     * the chooser passed in again.
     */
    private CreatePlaylistDialog createPlaylistMenu(final Context context, final List<MediaModel> rowModelList,
                    final AddToPlaylistDialog addToPlaylistDialog) {
        CreatePlaylistDialog createPlaylistDialog = new CreatePlaylistDialog(context,
                        new CreatePlaylistDialog.CreatePlaylistListener() {
                            @Override
                            public void onCreatePlaylist(String newPlaylistName) {
                                LibraryManager.instance(context).savePlaylistAndMediaModels(newPlaylistName,
                                                rowModelList);
                            }
                        });
        // going back from the create dialog reopens the playlist chooser
        createPlaylistDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                addToPlaylistDialog.show();
            }
        });
        return createPlaylistDialog;
    }

    /**
     * Factory hook for subclasses that need a different adapter; it is also used by
     * getSelectedItemsAdapter, so both lists share the same adapter class.
     */
    protected MusicListAdapter createAdapter() {
        return new MusicListAdapter(context);
    }

    protected void setLoaded(boolean isLoaded) {
        this.isTabLoaded = isLoaded;
    }

    protected boolean isLoaded() {
        return isTabLoaded;
    }

    /**
     * Keeps the flag, the adapter and the view holder in step. Entering search attaches the empty
     * view so an empty result shows its text; leaving search hides it.
     */
    protected void setSearchMode(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
        musicListAdapter.setSearchMode(isSearchMode);
        if (tabViewHolder != null) {
            tabViewHolder.setSearchMode(isSearchMode);
            if (isSearchMode) {
                if (tabViewHolder != null && tabViewHolder.getEmptyView() != null) {
                    listView.setEmptyView(tabViewHolder.getEmptyView());
                }
            } else {
                if (tabViewHolder != null && tabViewHolder.getEmptyView() != null) {
                    tabViewHolder.getEmptyView().setVisibility(View.GONE);
                }
            }
        }
    }

    public AddSongModeListener getAddSongModeListener() {
        return addSongModeListener;
    }

    public boolean isAddSongMode() {
        return isAddSongMode;
    }

    /**
     * Add-song mode makes the rows checkable in the adapter and is mirrored to the view holder.
     */
    public void setAddSongMode(boolean isAddSongMode) {
        this.isAddSongMode = isAddSongMode;
        if (musicListAdapter != null) {
            musicListAdapter.setEditable(this.isAddSongMode);
            musicListAdapter.setAddSongsMode(isAddSongMode);
        }
        manageViewsInAddSongMode(isAddSongMode);

        if (tabViewHolder != null) {
            tabViewHolder.setAddSongsMode(isAddSongMode);
        }
    }

    private void manageViewsInAddSongMode(boolean isAddSongMode) {
        if (tabViewHolder != null) {
            if (isAddSongMode && getEmptyView() != null) {
            }
        }
    }

    protected boolean isSearchMode() {
        return isSearchMode;
    }

    /**
     * Only the selected tab writes log lines through the private WLog helper and draws scroll
     * shadows.
     */
    protected void setSelect(boolean isTabSelected) {
        this.isTabSelected = isTabSelected;
    }

    public boolean isSelected() {
        return isTabSelected;
    }

    protected void setScrolled(boolean isScrolled) {
        this.isScrolled = isScrolled;
    }

    private boolean isScrolled() {
        return isScrolled;
    }

    protected void setListEmpty(boolean isListEmpty) {
        this.isListEmpty = isListEmpty;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (tabViewHolder != null) {
            tabViewHolder.setEditMode(isEditMode);
        }
    }

    /**
     * Goes through the private WLog helper below, not the WLog class, so it logs only while the
     * tab is selected.
     */
    protected void setObjectId(String objectId) {
        WLog("Set objectId = " + objectId);
        this.objectId = objectId;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * The view holder is told whether the tab is at its root so it can switch the top panel
     * between root and folder layouts.
     */
    protected void setNestingLevel(int level) {
        this.nestingLevel = level;
        provideViewHolderRootInfo(level);
    }

    private void provideViewHolderRootInfo(int level) {
        if (tabViewHolder != null) {
            boolean isRootLevel = (level == 0);
            tabViewHolder.setRootLevel(isRootLevel);
        }
    }

    public int getNestingLevel() {
        return nestingLevel;
    }

    protected void setIsSongExist(boolean isSongExist) {
        this.mIsSongExist = isSongExist;
    }

    /** Selects active tab */
    public void select() {
        WLog("Select the tab");
        setSelect(true);
        monitorSongExisting(mIsSongExist);
        showListView();
        showTopPanel();
        if (isSearchMode()) {
            showFilledSearchForm();
        } else {
            showEmptySearchForm();
        }
        // Registers for player events only if the current player is a music player and
        // registration has not happened yet.
        setPlayerStateListener();
        setTitle(currentDirTitle);
        if (!isLoaded()) { // if loaded then it is already created
            setIndexes(0, getIndexStep());
            if (getNestingLevel() == 0) {
                fillListByRootContent(startIndex, endIndex, true);
            } else {
                // The start index here is always 0 because setIndexes(0, …) just ran; passing 0
                // directly makes the two branches equal.
                fillListByDirectoryContent(objectId, 0, endIndex, true);
            }
            hideProgress();
            setLoaded(true);
        }
    }

    protected void hideProgress() {
        if (tabViewHolder != null) {
            tabViewHolder.hideProgress();
        }
    }

    /**
     * Named like the WLog class: unqualified WLog(String) calls in this class land here and log
     * only for the selected tab, while WLog.d/WLog.w calls go to the class.
     */
    private void WLog(String message) {
        if (isSelected()) {
            WLog.d(TAG, message + "  [ - " + getType() + " - ]", false);
        }
    }

    /**
     * Pushes the song-exists flag to the option menu hook and to the view holder, and updates
     * add-song views only when both add-song mode and songs are present.
     */
    private void monitorSongExisting(boolean isSongExist) {
        manageOptionMenu(isSongExist);
        tellViewHolderAboutSongs(isSongExist);
        manageViewsInAddSongMode(isAddSongMode() && isSongExist);
    }

    /**
     * Empty hook; subclasses override it to enable or disable menu entries depending on whether
     * audio rows are shown.
     */
    protected void manageOptionMenu(boolean isSongExist) {
    }

    private void tellViewHolderAboutSongs(boolean isSongExist) {
        if (tabViewHolder != null) {
            tabViewHolder.setSongExist(isSongExist);
        }
    }

    /**
     * Sets the browsing page window, e.g. (0, 50) for the first page when getIndexStep() is 50;
     * the paging code then shifts both ends by the step.
     */
    protected void setIndexes(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        WLog("Set items: startIndex = " + startIndex + ", endIndex = " + endIndex);
    }

    /** Unselects current tab */
    public void unSelect() {
        WLog("Unselect the tab");
        setSelect(false);
        hideListView();
        hideEditPanel();
        hideTopPanel();
        hideSearchForm();
        clearFormFocus();
        hideShadows();
        if (tabViewHolder != null) {
        }
    }

    private void hideShadows() {
        if (tabViewHolder != null) {
            tabViewHolder.hideTopShadow();
            tabViewHolder.hideBottomShadow();
        }
    }

    /** Resets tab's inside content */
    public void reset() {
        WLog("Reset tab");

        setSearchIndexes(0, getIndexStep());
        setScrolled(false);
        setSearchMode(false);
        setSelect(false);
        setIndexes(0, getIndexStep());
        hideEditPanel();

        // When mEvent refers to one of the three action constants listed and the tab is one folder
        // deep, only the history is cleared and the tab stays marked loaded, so the rows on screen
        // are kept. In every other case the adapter, history and flags are emptied and the nesting
        // level drops to 0, so select() refetches the root.
        if ((mEvent != null)
                        && ((mEvent == REFRESH_TAB_CONTENT)
                                        || (mEvent == REFRESH_DMS) || (mEvent == MEDIA_FILES_BG_UPDATING))
                        && getNestingLevel() == 1) {
            clearHistory();
            setLoaded(true);
        }
        else {
            setLoaded(false); // to force tab to be reloaded
            musicListAdapter.clear();
            clearHistory();
            isSearchedListEmpty = true;
            setListEmpty(true);
            setNestingLevel(0);
            setIsSongExist(false);
        }

        // Runs in both branches, after the nesting level is final, so setOptionMenu sees the right
        // level.
        hideTopPanel();
        setOptionMenu();
    }

    private void clearHistory() {
        if (historyList != null) {
            historyList.clear();
        }
    }

    /** Following 4 methods is a part of manipulation with view elements */
    protected void showListView() {
        if (tabViewHolder != null) {
            tabViewHolder.showListView();
        }
    }

    private void hideListView() {
        if (tabViewHolder != null) {
            tabViewHolder.hideListView();
        }
    }

    protected void showTopPanel() {
        WLog("Show top panel");
        if (tabViewHolder != null) {
            tabViewHolder.showUpperParentPanel();
        }
    }

    /**
     * At the root the title always comes from getMoreTabTitle(); below it, a null title leaves the
     * shown title unchanged.
     */
    protected void setTitle(String currentDirTitle) {
        if ((getNestingLevel() == 0) && (tabViewHolder != null)) {
            tabViewHolder.setLevelTitle(getMoreTabTitle());
        } else if ((getNestingLevel() > 0) && (currentDirTitle != null) && (tabViewHolder != null)) {
            tabViewHolder.setLevelTitle(currentDirTitle);
        }
    }

    protected void hideTopPanel() {
        WLog("Hide top panel");
        if (tabViewHolder != null) {
            tabViewHolder.hideUpperParentPanel();
        }
    }

    /**
     * Shows the search panel with its text cleared, used whenever no search is active.
     */
    private void showEmptySearchForm() {
        WLog("Show fake search form");
        if (tabViewHolder != null) {
            tabViewHolder.showSearchPanel();
            tabViewHolder.cleanSearchForm();
        }
    }

    private void hideSearchForm() {
        if (tabViewHolder != null) {
            tabViewHolder.hideSearchPanel();
        }
    }

    /**
     * Shows the search panel with its clear button, used while a search result is on screen.
     */
    private void showFilledSearchForm() {
        WLog("Show real search form");
        if (tabViewHolder != null) {
            tabViewHolder.showSearchPanel();
            tabViewHolder.showCleanSearchFormButton();
        }
    }

    /**
     * Multi-select only opens when the list holds at least one audio row, so folder-only lists
     * never show checkboxes.
     */
    protected void showEditPanel() {
        if (mIsSongExist) {
            setEditMode(true);
            if (musicListAdapter != null) {
                musicListAdapter.setEditable(true);
            }
        }
    }

    /**
     * In add-song mode the rows stay checkable even after the edit panel closes, since that mode
     * needs the checkboxes.
     */
    protected void hideEditPanel() {
        setEditMode(false);
        if (musicListAdapter != null) {
            if (!isAddSongMode()) {
                musicListAdapter.setEditable(false);
            }
        }
    }

    /**
     * Used to leave multi-select from outside: the search form is brought back in the state
     * matching the current search mode.
     */
    public void hideCheckBoxes() {
        showSearchForm();
        hideEditPanel();
        clearFormFocus();
    }

    private void clearFormFocus() {
        if (tabViewHolder != null) {
            tabViewHolder.clearSearchFormFocus();
        }
    }

    /**
     * Registers this tab with the given player once; the flag stops a second registration until
     * onPlayerCleared resets it.
     */
    @Override
    public void accept(Player playerViewController) {
        if (!isPlayerStateListener && playerViewController != null) {
            playerViewController.setPlayerStatesListener(this);
            isPlayerStateListener = true;
        }
    }

    private void setSearchIndexes(int startIndex, int endIndex) {
        this.sStartIndex = startIndex;
        this.sEndIndex = endIndex;
        WLog("Set searched items: sStartIndex = " + sStartIndex + ", sEndIndex = " + sEndIndex);
    }

    // ///////////////////////////////////////////////
    // Implementation of SearchListener interface
    // ///////////////////////////////////////////////
    @Override
    public void performSearch(String keyword) {
        WLog("Perform search. Keyword = " + keyword);
        this.keyword = keyword;
        rememberPreviousData();
        setSearchMode(true);
        setSearchIndexes(0, getIndexStep());
        fillListBySearchedContent(keyword, sStartIndex, sEndIndex, true);
    }

    /**
     * Saves only on the first search, so a refined search still returns to the original browsing
     * list.
     */
    private void rememberPreviousData() {
        if (!isSearchMode()) {
            preSearchItems = musicListAdapter.getAllRowModels();
        }
    }

    /**
     * Leaving add-song mode is announced by broadcast rather than handled here; the receiver of
     * that action decides what follows.
     */
    @Override
    public void onCancelBtnClickInAddSongsMode() {
        WLog("Cancel btn click in " + getType());
        Intent intent = new Intent();
        intent.setAction("OFF_CANCEL_com.samsung.roomspeaker.modes.controllers.myphone.tab");
        context.sendBroadcast(intent);
    }

    @Override
    public void onChangeCheckedSongItemsMode() {
        WLog("onCheckedSongItems() is called");
        showEditPanel();
    }

    /**
     * Converts the checked rows to library Song objects through AbstractLibraryManager.
     */
    public List<Song> getCheckedSongs() {
        List<MediaModel> musicList = musicListAdapter.getCheckedItems();
        return AbstractLibraryManager.rowModel2Songs(musicList);
    }

    /**
     * Back handling inside the tab. It returns false only when no search is active and the tab is
     * already at its root, telling the caller the press was not used; otherwise a search is closed
     * or one folder level is popped and it returns true.
     */
    protected boolean onBackBtnClick() {
        boolean isOneClick = true;
        WLog("Back btn is clicked");
        if (!isAddSongMode) {
            hideEditPanel();
        }
        if (isSearchMode) {
            showPreSearchItems();
        } else {
            if (nestingLevel == 0) {
                isOneClick = false;
                setOptionMenu();
            } else {
                goToPreviousState();
            }
        }
        return isOneClick;
    }

    @Override
    public void onCleanSearchFormBtnClick() {
        WLog("Clean-search-form button is clicked");
        showPreSearchItems();
    }

    /** Shows saved content */
    protected void showPreSearchItems() {
        WLog("Clean searched items in a ListView");
        if (isSearchMode()) {
            setSearchMode(false);
            loadUicItem(preSearchItems, 0);
            preSearchItems = null;
        }
    }

    /**
     * Rebuilds the list from a saved row list and scrolls to position selection. The list is
     * hidden while it is rebuilt and shown at the end; a null list or a list view already released
     * by clean() leaves everything as it was.
     */
    private void loadUicItem(List<MediaModel> musicList, int selection) {
        WLog("Load UicItem");
        if ((musicList != null) && (listView != null)) {
            hideListView();
            listView.removeAllViewsInLayout();
            mediaListManager.clean();
            // Cleared so that rebuilding the list does not immediately count as a user scroll and
            // trigger paging.
            setScrolled(false);
            inflateListView(musicList, true);
            monitorSongExisting(mIsSongExist);
            hideLowerPanelIfAddSongsMode();
            setSelection(selection);
            showListView();
        }
    }

    private void setSelection(int position) {
        if (listView != null) {
            listView.setSelection(position);
        }
    }

    private void showSearchForm() {
        if (isSearchMode()) {
            showFilledSearchForm();
        } else {
            showEmptySearchForm();
        }
    }

    @Override
    public void onPlayerStarted() {
        WLog("Player is started in " + getType());
        setPlayerStateListener();
    }

    /**
     * Lets the adapter mark the playing track, then scrolls to the first row the adapter reports
     * as selected.
     */
    @Override
    public void onNewTrackStarted(SongItem track) {
        WLog("New track started in " + getType());
        if (musicListAdapter != null) {
            musicListAdapter.onNewTrackStarted(track);
            // auto scroll to the playing item
            for (int i = 0; i < musicListAdapter.getCount(); i++) {
                if (musicListAdapter.getItem(i).isSelected()) {
                    setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Phone-local playback is only reflected in the list when no speaker is connected.
     */
    public void onNewTrackStartedThisPhone(MediaModel track) {
        if ((musicListAdapter != null)
                        && (SpeakerList.getInstance().getConnectedSpeaker() == null)) {
            musicListAdapter.onNewTrackStartedThisPhone(track);
        }
    }

    /**
     * The player was dropped, so the listener flag is cleared to allow registering with the next
     * player.
     */
    @Override
    public void onPlayerCleared() {
        WLog("Player is cleared in " + getType());
        isPlayerStateListener = false;
        if (musicListAdapter != null) {
            musicListAdapter.onPlayerCleared();
        }
    }

    protected void setPlayerStateListener() {
        // if MUSIC PLAYER
        if (!isPlayerStateListener && isMusicPlayer()) {
            isPlayerStateListener = true;
            WLog("Set player listener " + getType());
            getCurrentPlayer().setPlayerStatesListener(this);
        }
    }

    /**
     * True for the four list-based player types; false when there is no current player, since
     * getPlayerType then returns null.
     */
    private boolean isMusicPlayer() {
        return (getPlayerType() == PlayerType.PHONE) || (getPlayerType() == PlayerType.ALL_SHARE)
                        || (getPlayerType() == PlayerType.PLAY_LIST)
                        || (getPlayerType() == PlayerType.THIS_PHONE);
    }

    private PlayerType getPlayerType() {
        return getCurrentPlayer() != null ? getCurrentPlayer().getType() : null;
    }

    private Player getCurrentPlayer() {
        return ConnectedPlayerManager.getInstance().getCurrentPlayer();
    }

    /**
     * Receives a page of rows from a subclass fetch. An empty page moves the browsing window back
     * one step, so the next scroll asks for the same page again; for example start 50, end 100
     * with step 50 becomes 0..50. A null list is ignored and leaves the paging lock set.
     */
    protected void fillData(List<MediaModel> musicList, boolean isReplaceItems) {
        if (musicList != null) {
            WLog.d(TAG, "Fill data", false);
            // Clears or sets the paging lock that addRootItems/addDirectoryItems raised before
            // fetching.
            setListEmpty(musicList.isEmpty());

            if (isListEmpty()) {
                setIndexes(startIndex - getIndexStep(), endIndex - getIndexStep());
                // Posted to the list view's message queue so the empty view is attached after the
                // pending layout pass.
                listView.post(new Runnable() {

                    @Override
                    public void run() {
                        listView.setEmptyView(tabViewHolder != null ? tabViewHolder.getEmptyView()
                                        : null);
                    }
                });
            } else {
                if (tabViewHolder != null && tabViewHolder.getEmptyView() != null) {
                    tabViewHolder.getEmptyView().setVisibility(View.GONE);
                }
            }
            setScrolled(false);
            inflateListView(musicList, isReplaceItems);

            monitorSongExisting(mIsSongExist);
            hideLowerPanelIfAddSongsMode();

            if (isReplaceItems) {
                setSelection(0);
            }
            updateDirTitle();

            // RecentlyAddedTab updates the option menu only while selected; every other tab
            // updates it after each fill.
            if (this instanceof RecentlyAddedTab) {
                if (isSelected()) {
                    setOptionMenu();
                }
            }
            else {
                setOptionMenu();
            }

        }
    }

    /**
     * Inflates rows and recomputes mIsSongExist. A non-empty page decides it from its own rows; an
     * empty page keeps the old value unless the adapter is now empty, in which case it becomes
     * false. If no audio is left, edit mode is dropped so no checkboxes remain.
     */
    protected void inflateListView(List<MediaModel> musicList, boolean isReplaceItems) {
        mediaListManager.inflate(musicList, isReplaceItems);

        if (musicList != null && musicList.size() != 0) {
            mIsSongExist = isSongExist(musicList);
        } else {
            mIsSongExist = (musicListAdapter.getCount() == 0) ? false : mIsSongExist;
        }

        if (!mIsSongExist && isEditMode()) {
            tellViewHolderAboutSongs(false);
            musicListAdapter.setEditable(false);
            setEditMode(false);
        }

        // An empty adapter is refreshed explicitly so stale rows disappear from the screen.
        if (musicListAdapter.getCount() == 0) {
            musicListAdapter.refreshAdapter(false);
        }
    }

    /**
     * In add-song mode, folders below the root hide the search form.
     */
    private void hideLowerPanelIfAddSongsMode() {
        if (isAddSongMode() && (nestingLevel > 0)) {
            hideSearchForm();
        }
    }

    /**
     * True as soon as one row's type equals "AUDIO"; an empty list gives false.
     */
    private boolean isSongExist(List<MediaModel> musicList) {
        boolean isExist = false;
        for (MediaModel model : musicList) {
            if (model.getType().equals("AUDIO")) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    protected TextView getEmptyView() {
        return tabViewHolder != null ? (TextView) tabViewHolder.getEmptyView() : null;
    }

    /**
     * Below the root the top panel shows the folder title, and the empty search form comes back
     * unless edit or search mode owns the lower panel.
     */
    private void updateDirTitle() {
        if (getNestingLevel() > 0) {
            showTopPanel();
            setTitle(currentDirTitle);
            if (!isEditMode() && !isSearchMode()) {
                showEmptySearchForm();
            }
        }
    }

    /**
     * Search counterpart of fillData. An empty result moves the search window back one step and
     * keeps the search paging lock set. When appending, songs stay present if earlier pages had
     * them; replacing decides only from the new rows.
     */
    protected void fillSearchData(List<MediaModel> musicList,
                    String searchKeyWord, boolean isReplaceItems) {
        if (musicList != null) {
            WLog("Fill search ListView in " + getType() + ", replace: " + isReplaceItems);
            isSearchedListEmpty = musicList.isEmpty();
            if (isSearchedListEmpty) {
                setSearchIndexes(sStartIndex - getIndexStep(), sEndIndex - getIndexStep());
            }
            setScrolled(false);
            mediaListManager.inflate(musicList, searchKeyWord, getType(), isReplaceItems);
            // Non-short-circuit OR: true when the earlier state is kept (songs existed and this is
            // an append) or when the new page holds an audio row.
            mIsSongExist = (mIsSongExist && !isReplaceItems)
                            | (((musicList.size() == 0) || !isSongExist(musicList)) ? false : true);
            monitorSongExisting(mIsSongExist);
            if (isReplaceItems) {
                setSelection(0);
            }

            hideLowerPanelIfAddSongsMode();

            if (musicListAdapter.getCount() == 0) {
                listView.setEmptyView(getEmptyView());
            }
        }
    }

    /**
     * Descends into a folder: the current view is saved on the history stack first, then paging
     * restarts at 0..getIndexStep() one level deeper and the folder's first page is requested.
     */
    @Override
    public void onFolderClick(String folderTitle, String objectId) {
        WLog("On folder click in " + getType() + ", Folder = " + folderTitle + ", ObjectId = "
                        + objectId);
        // Must run before objectId and currentDirTitle are overwritten, since it stores the
        // parent's values.
        memorizeState(currentDirTitle, this.objectId, startIndex, endIndex);
        setIndexes(0, getIndexStep());
        setNestingLevel(nestingLevel + 1);
        setObjectId(objectId);
        currentDirTitle = folderTitle;
        fillListByDirectoryContent(objectId, startIndex, endIndex, true);
    }

    /**
     * Snapshots the rows now in the adapter, the first visible position and the paging window, so
     * goToPreviousState can restore the parent without fetching it again.
     */
    private void memorizeState(String folderTitle, String objectId, int startIndex, int endIndex) {
        WLog("Memorize state in " + getType() + ", Folder = " + folderTitle + ", startIndex = "
                        + startIndex + ", endIndex = " + endIndex);
        List<MediaModel> musicList = musicListAdapter.getAllRowModels();
        int selectedItem = listView.getFirstVisiblePosition();
        TabStateHolder stateHolder = new TabStateHolder(musicList, selectedItem, folderTitle,
                        objectId, startIndex, endIndex);
        historyList.add(stateHolder);
    }

    // ///////////////////////////////////////////////
    // Public methods
    // ///////////////////////////////////////////////

    /** Handles back button clicking, and returns status code */
    public boolean onBackPressed() {
        WLog("Back is pressed, " + getType());
        boolean status = false;
        if (isAddSongMode && (nestingLevel == 0)) {
            onCancelBtnClickInAddSongsMode();
        } else if (isEditMode) {
            hideEditPanel();
            status = true;
        } else {
            status = onBackBtnClick();
        }
        return status;
    }

    /**
     * The root popup offers only refresh; inside a folder it offers multi-select and shuffle-all.
     */
    @Override
    public void onOptionMenuClick(View v) {
        if (nestingLevel == 0) {
            int menuRsc[] = {
                MENU_BUTTON_REFRESH
            };
            DialogFactory.newCustomizedPopupDialog(context, v, menuRsc, this);
        } else {
            int menuRsc[] = {
                            MENU_BUTTON_MULTI_SELECT, MENU_BUTTON_SHUFFLE_ALL
            };
            DialogFactory.newCustomizedPopupDialog(context, v, menuRsc, this);
        }
    }

    /**
     * At the root the option panel is hidden; below it the panel is shown with multi-select and
     * play-all enabled only when audio rows exist.
     */
    public void setOptionMenu() {
        WLog.w("NewBrowser", "setOptionMenu level: " + getNestingLevel());
        if (tabViewHolder == null) {
            WLog.w("NewBrowser", "tabViewHolder is null");
        } else {
            if (getNestingLevel() == 0) {
                tabViewHolder.hideOptionMenuPanel();
            } else {
                WLog.w("NewBrowser", "is song exist? " + isSongExist());
                if (isSongExist()) {
                    tabViewHolder.setMultiBtnEnable(true);
                    tabViewHolder.setPlayAllBtnEnable(true);
                }
                else {
                    tabViewHolder.setMultiBtnEnable(false);
                    tabViewHolder.setPlayAllBtnEnable(false);
                }
                tabViewHolder.showOptionMenuPanel();
            }
        }
    }

    @Override
    public void onPopupMenuClick(CustomizedPopupDialog popupMenu, int itemId, int btnRsc) {
        popupMenu.dismiss();
        switch (btnRsc) {
            case MENU_BUTTON_REFRESH:
                onRefreshDb();
                break;
            case MENU_BUTTON_SHUFFLE_ALL:
                actionSuffle();
                break;
            case MENU_BUTTON_PLAY_ALL:
                actionPlayAll();
                break;
            case MENU_BUTTON_MULTI_SELECT:
                showEditPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Turns on the speaker's shuffle-all flag when one is connected, checks every row and plays
     * all of them shuffled.
     */
    public void actionSuffle() {
        if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
            SpeakerList.getInstance().getConnectedSpeaker().setShuffleModeAll(true);
        }
        musicListAdapter.setItemCheckedAll(true);
        playSelectedSongs(musicListAdapter, true, true);
    }

    /**
     * Like actionSuffle but unshuffled: play-all mode is set and shuffle-all cleared on a
     * connected speaker before every row is checked and played.
     */
    public void actionPlayAll() {
        if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
            SpeakerList.getInstance().getConnectedSpeaker().setPlayAllMode(true);
            SpeakerList.getInstance().getConnectedSpeaker().setShuffleModeAll(false);
        }
        musicListAdapter.setItemCheckedAll(true);
        playSelectedSongs(musicListAdapter, true, false);
    }

    protected void loadPreviousListInSearchMode() {
        showPreSearchItems();
    }

    /**
     * Goes up one level and restores the parent snapshot from the end of historyList. With no
     * snapshot left the tab is marked unloaded and select() refetches from scratch at the new
     * level.
     */
    protected void goToPreviousState() {
        WLog("Go to previous state in " + getType());
        setNestingLevel(nestingLevel - 1);
        // Back at the root in add-song mode, all checks are dropped so selections made in the
        // folder are not kept.
        if ((getNestingLevel() == 0) && isAddSongMode()) {
            musicListAdapter.setItemCheckedAll(false);
        }
        TabStateHolder stateHolder = null;
        if (!historyList.isEmpty()) {
            stateHolder = historyList.removeLast();
        }
        if (stateHolder == null) {
            setLoaded(false);
            select();
        } else {
            List<MediaModel> musicList = stateHolder.getMediaModels();
            int selectedItem = stateHolder.getPositionFirstItem();
            currentDirTitle = stateHolder.getFolderTitle();
            setObjectId(stateHolder.getObjectId());
            loadUicItem(musicList, selectedItem);
            setTitle(currentDirTitle);
            // Restores the parent's paging window so scrolling continues where the parent left
            // off, and clears the lock that may have been set.
            setIndexes(stateHolder.getStartIndex(), stateHolder.getEndIndex());
            setListEmpty(false);
            setOptionMenu();
        }
    }

    /**
     * Jumps straight to the root. Popping until the stack is empty leaves stateHolder holding the
     * first snapshot pushed; with history [root, A, B] the loop pops B, A and then root, so root's
     * rows are restored. With empty history only the nesting level changes.
     */
    public void goToMenu() {
        WLog("Go to Menu");
        setNestingLevel(0);
        TabStateHolder stateHolder = null;
        while (!historyList.isEmpty()) {
            stateHolder = historyList.removeLast();
        }
        if (stateHolder != null) {
            List<MediaModel> musicList = stateHolder.getMediaModels();
            int selectedItem = stateHolder.getPositionFirstItem();
            currentDirTitle = stateHolder.getFolderTitle();
            setObjectId(stateHolder.getObjectId());
            loadUicItem(musicList, selectedItem);
            setTitle(currentDirTitle);
            setIndexes(stateHolder.getStartIndex(), stateHolder.getEndIndex());
            setListEmpty(false);
            hideTopPanel();
            setOptionMenu();
        }

    }

    @Override
    public void onGoToPreviousState() {
        goToPreviousState();
    }

    // if isAll is set true, we shall play all items.
    public void playSelectedSongs(MusicListAdapter musicListAdapter, boolean isAll, boolean isShuffle) {
        WLog("Play selected songs in " + getType());
        MusicListAdapter selectedAdapter = getSelectedItemsAdapter(musicListAdapter);
        if (selectedAdapter != null) {
            // Phone-local playback: the queue-full popup appears only for an explicit selection at
            // or above the queue limit, not for play-all or shuffle, and playback starts from
            // index 0 only if the service instance exists.
            if ((ConnectedPlayerManager.getInstance().getCurrentPlayer() != null)
                            && (ConnectedPlayerManager.getInstance().getCurrentPlayer()
                                            .getType() == PlayerType.THIS_PHONE)) {
                if (selectedAdapter.getCheckedItems().size() >= SpeakerQueueList.getInstance()
                                .getQueueListNum()) {
                    if (!isShuffle && !isAll) {
                        showErrorQueueFull();
                    }
                }
                if (ThisPhoneService.hasInstance()) {
                    ThisPhoneService.getInstance().startPlayerWithSelectedMediaItems(
                                    0, musicListAdapter.getCheckedItems(), isShuffle);
                }
            } else {
                // Speaker playback reuses the current player when it is a music player, otherwise
                // one of getNeededPlayerType() is created, and this tab listens to it.
                Player playerViewController = getPlayerController(getNeededPlayerType());
                List<MediaModel> musicList = musicListAdapter.getCheckedItems();
                if (playerViewController != null) {
                    accept(playerViewController);
                    WLog.d("FullQueue", "Multi Select and play() is called.");
                    // Play-all and shuffle-all go through a single command built from the whole
                    // adapter rather than from the checked list.
                    if (isAll) {
                        playerViewController.startPlayer(
                                        LibraryManager.getCommandForShuffleAll(musicListAdapter, isShuffle),
                                        isAll);
                    } else {
                        // A manual selection ends any play-all or shuffle-all mode left on the
                        // speaker.
                        if (SpeakerList.getInstance().getConnectedSpeaker() != null && (SpeakerList.getInstance().getConnectedSpeaker().isShuffleModeAll() || SpeakerList.getInstance().getConnectedSpeaker().isPlayAllMode())) {
                            SpeakerList.getInstance().getConnectedSpeaker().setShuffleModeAll(false);
                            SpeakerList.getInstance().getConnectedSpeaker().setPlayAllMode(false);
                        }
                        // For new-type speakers, trim the list to the queue limit.
                        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
                        // For new-type speakers the list is cut to the queue limit by removing the
                        // element at the limit index repeatedly. With a limit of 100 and 105 rows,
                        // over is 5 and five removals leave indexes 0–99. At exactly 100 rows the
                        // popup still shows but nothing is removed.
                        if (speaker != null && speaker.getVersionType() == SpeakerVersionType.NEW_TYPE) {
                            if (selectedAdapter.getCheckedItems().size() >= SpeakerQueueList.getInstance().getQueueListNum()) {
                                showErrorQueueFull();
                                int over = musicList.size() - SpeakerQueueList.getInstance().getQueueListNum();
                                for(int u=0; u<over; u++)
                                {
                                    musicList.remove(SpeakerQueueList.getInstance().getQueueListNum());
                                }
                            }
                        }

                        // The list is sent with play index "0" and offset 0, so playback starts at
                        // the first row.
                        playerViewController.startPlayer(
                                        LibraryManager.buildCommandToPlaySongList(
                                                musicList, musicListAdapter.getPlayerType(),
                                                "0", 0), isAll);
                    }
                }
            }
        }
    }

    /**
     * Returns the current player unless it is missing, has no or a NULL type, or has a type that
     * differs from the adapter's and is not THIS_PHONE; in those cases a new player of the
     * adapter's type is created. The context must be a MainActivity for that cast.
     */
    public Player getPlayerViewController(MusicListAdapter musicListAdapter) {
        Player playerController = ConnectedPlayerManager.getInstance().getCurrentPlayer();
        PlayerType type = getPlayerTypeByAdapter(musicListAdapter);
        if (playerController == null
                        || ((playerController != null) &&
                        ((playerController.getType() == null) || (playerController.getType() == PlayerType.NULL) || (playerController
                                        .getType() != type && playerController.getType() != PlayerType.THIS_PHONE)))) {
            playerController = (((MainActivity)context).getPlayerViewManager().createPlayer(type));
        }
        return playerController;
    }

    /**
     * Maps adapter types to player types: MY_PHONE→PHONE, ALL_SHARE→ALL_SHARE, PLAY_LIST and
     * FAVORITE→PLAY_LIST, USB→USB; anything else, or a null adapter, gives NULL.
     */
    private PlayerType getPlayerTypeByAdapter(MusicListAdapter musicListAdapter) {
        PlayerType type = PlayerType.NULL;
        if (musicListAdapter != null) {
            if (musicListAdapter.getAdapterType() == AdapterType.MY_PHONE) {
                type = PlayerType.PHONE;
            } else if (musicListAdapter.getAdapterType() == AdapterType.ALL_SHARE) {
                type = PlayerType.ALL_SHARE;
            } else if ((musicListAdapter.getAdapterType() == AdapterType.PLAY_LIST)
                            || (musicListAdapter.getAdapterType() == AdapterType.FAVORITE)) {
                type = PlayerType.PLAY_LIST;
            } else if (musicListAdapter.getAdapterType() == AdapterType.USB) {
                type = PlayerType.USB;
            }
        }
        return type;
    }

    /**
     * Appends the checked rows to the playback queue. Phone-local playback hands them to the phone
     * service; a speaker gets one SetQueuelist command holding every row. Whenever something was
     * checked the right drawer closes afterwards, even if no player exists.
     */
    public void addToQueueSelectedSongs(MusicListAdapter musicListAdapter) {
        WLog("Play selected songs in " + getType());
        MusicListAdapter selectedAdapter = getSelectedItemsAdapter(musicListAdapter);
        if (selectedAdapter != null) {
            if (ConnectedPlayerManager.getInstance().getCurrentPlayer() != null) {
                List<MediaModel> musicList = musicListAdapter.getCheckedItems();
                int musicListSize = musicList.size();
                if (ConnectedPlayerManager.getInstance().getCurrentPlayer().getType() == PlayerType.THIS_PHONE) {
                    ThisPhoneService.getInstance().addQueueMediaModelItems(musicList);
                } else {
                    if (musicListSize >= 0x01) {

                        // The popup is shown when the selection exceeds the free queue slots
                        // (limit minus current count), e.g. 30 rows with limit 100 and 80 queued;
                        // the list is still handed to addQueue.
                        if (selectedAdapter.getCheckedItems().size() > (SpeakerQueueList.getInstance().getQueueListNum() - SpeakerQueueList.getInstance().getQueueListCount())) {
                            showErrorQueueFull();
                        }

                        // From here on musicList is whatever SpeakerQueueList.addQueue returns,
                        // and the counts in the command below use that list's size.
                        musicList = SpeakerQueueList.getInstance().addQueue(musicList);
                        String addQueParams = "";

                        // One group of parameters per row: device UDN and object id as plain
                        // strings, and title, thumbnail and artist inside CDATA sections, so
                        // markup characters in them don't break the command.
                        for (MediaModel item : musicList) {
                            String songTitle = Attr.prepareCDataValue(item.getTitle());
                            String songThumbnail = item.getThumbnail();
                            String songArtist = Attr.prepareCDataValue(item.getArtist());

                            addQueParams += String.format(
                                            "<p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"str\" name=\"objectid\" val=\"%s\"/><p type=\"cdata\" name=\"songtitle\" val=\"empty\"><![CDATA[%s]]></p><p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p><p type=\"cdata\" name=\"artist\" val=\"empty\"><![CDATA[%s]]></p>",
                                            item.getUuid(), item.getObjectId(),
                                            songTitle, songThumbnail, songArtist);
                        }

                        Player player = ConnectedPlayerManager.getInstance()
                                        .getCurrentPlayer();

                        if (player != null) {
                            // The player controls are disabled and a progress indicator shown
                            // while the speaker handles the new queue.
                            player.enableController(false);
                            player.showProgress();
                        }

                        WLog.d("FullQueue", "Multi Select and add queue() is called.");
                        // Both totalobjectcount and listcount are the number of rows sent, the
                        // list starts at 0, and playindex keeps the queue's selected index so the
                        // playing track is not changed.
                        String strFullCommand = String.format(
                                        "UIC?cmd=<name>SetQueuelist</name><p type=\"str\" name=\"playertype\" val=\"myphone\"/><p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p><p type=\"dec\" name=\"totalobjectcount\" val=\"%s\"/><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/><p type=\"dec\" name=\"playindex\" val=\"%s\"/>",
                                        musicListAdapter.getSourceName(), musicList.size(), musicList.size(),
                                        SpeakerQueueList.getInstance().getSelectedIndex()) + addQueParams;
                        CommandUtil.sendCommandToConnectedSpeaker(strFullCommand);

                        if (context != null) {
                            Toast.makeText(
                                            context,
                                            context.getResources().getString(
                                                            R.string.menu_tree_missing_164),
                                            Toast.LENGTH_SHORT)
                                            .show();
                        }
                    }
                }
            }
            if (context != null) {
                ((MainActivity)context).closeRightDrawer();
            }
        }
    }

    /**
     * The queue-full dialog is shown unless the preference has been stored as false; an unset
     * preference counts as true.
     */
    private void showErrorQueueFull()
    {
        boolean isNeedShowQueuePopup = MultiRoomUtil.getSharedPreference().readBoolean(
                                        "allshare.dialog.queuefull", true);
        if (isNeedShowQueuePopup) {
            QueueFullDialog queuePopup = new QueueFullDialog(context);
            queuePopup.show();
        }
    }

    /**
     * Copies the checked rows into a fresh adapter of this tab's type with the source adapter's
     * parent ids. Returns null when nothing is checked, and callers treat that as nothing to do.
     */
    private MusicListAdapter getSelectedItemsAdapter(MusicListAdapter musicListAdapter) {
        MusicListAdapter selectedAdapter = null;
        List<MediaModel> musicList = musicListAdapter.getCheckedItems();
        if (!musicList.isEmpty()) {
            selectedAdapter = createAdapter();
            selectedAdapter.setAdapterType(getAdapterType());
            selectedAdapter.setParentIds(musicListAdapter.getParentId1(),
                            musicListAdapter.getParentId2());
            for (MediaModel rowModel : musicList) {
                selectedAdapter.add(rowModel);
            }
        }
        return selectedAdapter;
    }

    /**
     * Reuses the current player only when it is one of the music player types; otherwise the
     * MainActivity's player manager creates a player of playerType.
     */
    private Player getPlayerController(PlayerType playerType) {
        return isMusicPlayer() ? getCurrentPlayer()
                        : (((MainActivity)context).getPlayerViewManager().createPlayer(playerType));
    }

    /**
     * Shows the refresh dialog again after the activity resumes if the tab is selected and a
     * refresh is still running.
     */
    public void onResume() {
        if (isTabSelected && (refreshPopUpDialog != null) && !refreshPopUpDialog.isShowing()
                && refreshPopUpDialog.isRefreshingNow()) {
            refreshPopUpDialog.show();
        }
    }

    public void onStop() {
        if (refreshPopUpDialog != null && refreshPopUpDialog.isShowing()) {
            refreshPopUpDialog.dismiss();
        }
    }

    /**
     * Releases everything the constructor set up: the receiver, view holder, list listeners,
     * player listener and phone observer. context and listView become null, so the tab must not be
     * used after this call.
     */
    public void clean() {
        WLog("#CLEAN#  [ - " + getType() + " - ]");
        context.unregisterReceiver(dbRefreshReceiver);
        if (tabViewHolder != null) {
            tabViewHolder.clean();
            tabViewHolder = null;
        }
        if (musicListAdapter != null) {
            musicListAdapter.clear();
        }
        if (mediaListManager != null) {
            mediaListManager.clean();
        }
        if (musicItemClickHandler != null) {
            musicItemClickHandler.clear();
        }

        // Only a music player had this tab registered as a listener, so others are skipped.
        if (isMusicPlayer()) {
            getCurrentPlayer().removeListener(this);
        }
        if (listView != null) {
            listView.setOnScrollListener(null);
            listView = null;
        }
        ThisPhoneStatusController.getInstance().removeThisPhoneObserver(this);
        clearHistory();
        context = null;
    }

    // ///////////////////////////////////////////////
    // Scroll listener to catch the end of list scrolling
    // ///////////////////////////////////////////////
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // On each scroll-state change the scrolled flag is set, which allows paging, and the
        // search box loses focus so the keyboard doesn't stay over the list.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!isScrolled()) {
                setScrolled(true);
            }
            manageSearchFormFocus();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
            // Paging fires only when the last row is visible, the user has scrolled since the last
            // fill, and the list doesn't start at row 0 on screen, so a short list fitting on one
            // screen doesn't keep loading. USB lists also stop once usbListTotalCount rows are
            // loaded.
            boolean isLastItemShown = ((firstVisibleItem + visibleItemCount) == totalItemCount);

            if (isLastItemShown && isScrolled()) {
                if (view.getFirstVisiblePosition() != 0) {
                    if (!(DeviceDataHolder.isUSB())
                            || ((DeviceDataHolder.isUSB()) &&
                                    totalItemCount < usbListTotalCount)) {
                        addItems();
                    }
                }
            }
            manageShadow(view, firstVisibleItem, isLastItemShown, totalItemCount);
        }

        // Picks the source of the next page: search results, the root list or the current folder.
        void addItems() {
            if (isSearchMode()) {
                addSearchedItems();
            } else {
                if (getNestingLevel() == 0) {
                    addRootItems();
                } else {
                    addDirectoryItems();

                }
            }
        }

        // Requests the next search page once, e.g. 50..100 after 0..50 with step 50; the lock
        // stays set until fillSearchData sees a non-empty page.
        void addSearchedItems() {
            if (!isSearchedListEmpty) {
                isSearchedListEmpty = true;
                WLog("Add new searched items to ListView in " + getType());
                setSearchIndexes(sStartIndex + getIndexStep(), sEndIndex + getIndexStep());
                fillListBySearchedContent(keyword, sStartIndex, sEndIndex, false);
            }
        }

        // Requests the next root page, moving the window one step forward; the lock set here is
        // cleared by fillData if rows come back.
        void addRootItems() {
            if (!isListEmpty()) {
                setListEmpty(true);
                WLog("Add new root items to ListView in " + getType());
                setIndexes(startIndex + getIndexStep(), endIndex + getIndexStep());
                fillListByRootContent(startIndex, endIndex, false);
            }
        }

        // Same as addRootItems but for the current folder identified by objectId.
        void addDirectoryItems() {
            if (!isListEmpty()) {
                setListEmpty(true);
                WLog("Add new directory items to ListView in " + getType());
                setIndexes(startIndex + getIndexStep(), endIndex + getIndexStep());
                fillListByDirectoryContent(objectId, startIndex, endIndex, false);
            }
        }

        // Only the selected tab draws shadows. top starts at 1 so the list counts as scrolled down
        // unless the child is found with top 0. At the top only the bottom shadow shows; at the
        // end only the top shadow shows when the last row touches the bottom edge; otherwise both
        // show.
        void manageShadow(AbsListView view, int firstVisibleItem, boolean isLastItemShown,
                        int totalItemCount) {
            if (isSelected()) {
                int top = 1;
                if (view.getChildAt(firstVisibleItem) != null) {
                    top = view.getChildAt(firstVisibleItem).getTop();
                }

                if (firstVisibleItem == 0 && top == 0) {
                    tabViewHolder.hideTopShadow();
                    tabViewHolder.showBottomShadow();
                } else if (isLastItemShown && totalItemCount > 0 && view.getChildCount() > 0) {
                    int bottom = view.getChildAt(view.getChildCount() - 1).getBottom();
                    if (bottom == view.getHeight()) {
                        tabViewHolder.showTopShadow();
                        tabViewHolder.hideBottomShadow();
                    } else {
                        showShadows();
                    }
                } else {
                    showShadows();
                }
            }
        }

        void showShadows() {
            if (tabViewHolder != null) {
                tabViewHolder.showTopShadow();
                tabViewHolder.showBottomShadow();
            }
        }

        void manageSearchFormFocus() {
            if (tabViewHolder != null && tabViewHolder.isSearchFormFocused()) {
                tabViewHolder.clearSearchFormFocus();
            }
        }
    };

    // ///////////////////////////////////////////////
    // Broadcast receiver to handle db refreshing and media file updates
    // ///////////////////////////////////////////////
    private final BroadcastReceiver dbRefreshReceiver = new BroadcastReceiver() {
        // Reacts to the four broadcast actions. The action is stored in mEvent first, because
        // reset() reads it during this same call.
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String event = intent.getAction();
            mEvent = event;
            // Database rebuilt: the tab is reset, then reselected so it refetches, or left hidden
            // when it isn't selected.
            if (REFRESH_TAB_CONTENT.equals(event)) {
                WLog("DB construction is finished : isSelected() : " + isSelected());
                if (isSelected()) {
                    reset();
                    select();
                } else {
                    reset();
                    unSelect();
                }
            } else if (REFRESH_DMS.equals(event)) {
                // Favorite and playlist tabs sync the music library database first; ALL_SHARE tabs
                // ignore this action, while all others reset like a content refresh.
                if ((getAdapterType() == AdapterType.FAVORITE)
                                || (getAdapterType() == AdapterType.PLAY_LIST)) {
                    MusicLibrarySqlUtil.syncMusicLibraryDB();
                }
                if (getAdapterType() != AdapterType.ALL_SHARE) {
                    if (isSelected()) {
                        reset();
                        select();
                    } else {
                        reset();
                        unSelect();
                    }
                }
            } else if (MEDIA_FILES_BG_UPDATED.equals(event)) {
                WLog.d(TAG, "MEDIA_FILES_BG_UPDATED : " + getType());
                // New media was indexed in the background: the window moves past the loaded rows,
                // e.g. end 100 with step 50 gives 100..150. Most tabs then reload rows 0..150 in
                // place, while the songs and recently added tabs only append 100..150.
                setIndexes(endIndex, endIndex + getIndexStep());
                if (getNestingLevel() == 0) {
                    if (getType() != TabType.SONGS && getType() != TabType.RECENTLY_ADDED) {
                        fillListByRootContent(0, endIndex, true);
                    } else {
                        fillListByRootContent(startIndex, endIndex, false);
                    }
                } else {
                    fillListByDirectoryContent(objectId, 0, endIndex, true);
                }
            } else if (MEDIA_FILES_BG_UPDATING.equals(event)) {
                WLog.d(TAG, "MEDIA_FILES_BG_UPDATING : " + getType());
                if (getNestingLevel() == 0) {
                    // While indexing is still running, root lists move one step from startIndex,
                    // e.g. start 0 with step 50 gives 50..100, and refetch the same way as above;
                    // folder lists aren't touched.
                    setIndexes(startIndex + getIndexStep(), startIndex + getIndexStep() * 2);
                    if ((getType() != TabType.SONGS)
                                    && (getType() != TabType.RECENTLY_ADDED)) {
                        fillListByRootContent(0, endIndex, true);
                    } else {
                        fillListByRootContent(startIndex, endIndex, false);
                    }
                }
            }
        }
    };

    /**
     * Returns the saved list of my-phone tab entries from shared preferences, or the default
     * resource array when nothing is saved, always copied into a new ArrayList.
     */
    public static List<String> loadMyPhoneItems(Context context) {
        ArrayList<String> tabsList = new ArrayList<String>();

        List<String> result = MultiRoomUtil.getSharedPreference().readStringArray(
                        "preference_save_myphone_list_key", "");
        if (result.isEmpty()) {
            String[] init = context.getResources().getStringArray(R.array.default_my_phone_arr);
            for (String str : init) {
                tabsList.add(str);
            }
        } else {
            for (String str : result) {
                tabsList.add(str);
            }
        }
        return tabsList;
    }

    @Override
    public void onThisPhoneMusicDataChanged(ThisPhoneMediaItem thisPhoneItem,
                    ThisPhoneService.THISPHONE_EVENT_TYPE eventType) {
        switch (eventType) {
            case THISPHONE_SET_MEDIA_FILE:
            case THISPHONE_PLAYING:
                if (thisPhoneItem != null) {
                    onNewTrackStartedThisPhone(thisPhoneItem.getMediaItem());
                }
                break;
            default:
                break;
        }
    }
}
