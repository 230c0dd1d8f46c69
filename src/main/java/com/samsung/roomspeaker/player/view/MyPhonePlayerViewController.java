/*
 * Drives the now-playing screen while the connected speaker plays music served from this phone or
 * tablet. Player-service results arrive through onProcessOkResponse and onProcessNgResponse, which
 * update song info, the progress bar, button states and the queue list. The queue takes one of two
 * paths, chosen by isNewTypeSpeaker. New-type speakers send the whole queue at once and support an
 * edit mode that rewrites it with SetQueuelist commands. Older speakers send the queue in pages
 * that are fetched forward on scroll, upward on an over-scroll drag, and retried on failure.
 * Shared fields such as currentPlayingTrack, currentPlayProgress, seek, skipSong and
 * isFullQueueRequest carry state between these handlers, so enableController(false) must be undone
 * by enableController(true) before hideProgress re-enables next and previous.
 */
package com.samsung.roomspeaker.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.DeviceDataHolder;
import com.samsung.roomspeaker._genmodel.volume_bar.MusicBarListener;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropController;
import com.samsung.roomspeaker._genwidget.customlistview.DragAndDropListView;
import com.samsung.roomspeaker._genwidget.customlistview.ListStatesListener;
import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.database.async.DatabaseManager;
import com.samsung.roomspeaker.common.database.common.Playlist;
import com.samsung.roomspeaker.common.database.common.SimpleSong;
import com.samsung.roomspeaker.common.database.common.Song;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.dms.LmcController;
import com.samsung.roomspeaker.common.model.listview.row.MediaModel;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.modes.services.common.OnEditListener;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerQueueList;
import com.samsung.roomspeaker.dialog.SimpleDialogBuilder;
import com.samsung.roomspeaker.dialog.longpress.AddToPlaylistDialog;
import com.samsung.roomspeaker.dialog.longpress.CreatePlaylistDialog;
import com.samsung.roomspeaker.dialog.longpress.SelectSpeakerDialog;
import com.samsung.roomspeaker.modes.dialogs.CommonOneBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.CommonTwoBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.model.adapters.allshare.FullQueueListAdapter;
import com.samsung.roomspeaker.modes.model.adapters.allshare.MusicListAdapter;
import com.samsung.roomspeaker.modes.model.listviewcontrollers.MusicItemClickHandler;
import com.samsung.roomspeaker.mymusic.LibraryManager;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.player.model.PhonePlayer;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.widgets.QueueMenuDialog;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.speaker.widget.dialog.VolumeControlDialog;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;

/**
 * Player controller for tracks coming from this device. getType reports PlayerType.PHONE, and
 * isServicePlayer returns false.
 */
public class MyPhonePlayerViewController extends PlaylistPlayerViewController implements PhonePlayer {

    protected static final String PLAYER_SOURCE_DIVIDER = " > ";

    /**
     * These codes are matched against the "error_code" string of NG responses, mostly with
     * equalsIgnoreCase. ERROR_CODE_CURRENT_TIME_FAIL and ERROR_QUEUE_FULL are compared with
     * equals, so their case must match exactly.
     */
    private static final String DMS_PARSING_ERROR = "DMS_PARSING_ERROR";

    private static final String ERROR_NETWORK_TIMEOUT_ERROR = "NETWORK_TIMEOUT_ERROR";

    private static final String ERROR_CODE_CURRENT_TIME_FAIL = "GetCurrentPlayTime fail";
    protected static final String UNDEFINED = "undefined";

    /** 360 is MAX PlayList size */
    public static final int QUEUELIST_ITEMS_COUNT = 360;
    /**
     * Page size for queue requests to older speakers. It also caps how many rows
     * obtainPlaylistUpperItem asks for above the first loaded row.
     */
    public static final int PLAYLIST_ITEMS_COUNT = 30;

    /** Delay before request playlist */
    private static final int PLAYLIST_OBTAINING_DELAY = 3000;
    private static final String ERROR_MEDIA_BUFFER_ERROR = "MEDIA_BUFFER_ERROR";
    private static final String ERROR_URL_OPEN_FAIL = "URL_OPEN_FAIL";
    private static final String ERROR_CODE_MUSIC_NOT_SUPPORT = "Can not support playitem";
    private static final String ERROR_NO_MUSIC = "No Music";
    private static final String ERROR_PLAYLIST_PENDING = "Playlist Creation Pending";
    private static final String ERROR_SET_TRICK_MODE_FAIL = "Set trickMode fail";
    private static final String ERROR_QUEUE_FULL = "Queue Full!!";

    /**
     * Holds the value from convertPlaybackTypeFromStringToInt: 1 for folder, 0 for playlist, 2 for
     * multylist and -1 for anything else. The value 0 turns off paged scrolling and over-scroll
     * fetching, and it makes sharing build a song-list command instead of a folder command.
     */
    private int playbackType = -1;

    /**
     * Copied from the current track's pauseEnabled flag. While it is false, play/pause clicks and
     * updateViewData return immediately.
     */
    private boolean isPausable = true;
    /**
     * Set by a successful new-track response. The next stop event only clears it instead of hiding
     * the progress spinner, so a stop that belongs to the track change does not end the waiting
     * state.
     */
    private boolean musicInfoObtained;
    /**
     * True from the moment the user starts dragging the seek bar until a start or skip playback
     * event. While it is set, play-time and buffering-end responses do not restart the timer, and
     * stop events do not hide progress.
     */
    private boolean seek;
    /**
     * Set after next or previous is pressed and cleared by skip or start playback events. While it
     * is set, a stop event leaves the progress spinner visible.
     */
    private boolean skipSong;

    /**
     * Last accepted playback position in seconds. updatePlayProgress only moves it in the current
     * seekDirection, and sharing and moving playback to another speaker resume from it.
     */
    private int currentPlayProgress;
    private MusicListAdapter musicListAdapter;
    private Toast toastMessage;
    /**
     * Total queue length reported by the last queue response. It is compared with the adapter's
     * row count to decide whether more pages are needed.
     */
    private int totalListCount;
    /**
     * Start index of the first page requested for older speakers. A queue response with this start
     * index clears the adapter before its rows are added.
     */
    protected int initPlaylistIndex;
    /**
     * When true, a successful pause response hands the current track to the connected speaker
     * through shareTrackToNewSpeaker. A failed pause or an undefined status clears it and resumes
     * playback instead.
     */
    private boolean earToHear;
    /**
     * Direction of the last user seek. It tells updatePlayProgress which stale timer values to
     * reject.
     */
    private int seekDirection = SEEK_DIRECTION_RIGHT;

    public static final int SEEK_DIRECTION_LEFT = 0;
    public static final int SEEK_DIRECTION_RIGHT = 1;
    /**
     * How many pixels the user must drag down past the top of the queue list
     * to obtain the upper part of the playlist.
     */
    private int OVERSCROLL_THRESHOLD_IN_PIXELS = 10;
    /**
     * Y position of the last ACTION_DOWN on the queue list. After an upper-page request it is set
     * to Float.MAX_VALUE, so later moves in the same gesture give a negative distance and do not
     * request again.
     */
    private float downY;

    /**
     * Marks that no retry range is stored in retryPlaylistIndex and retryItemCount.
     */
    private final int INVALID_INDEX = -1;
    private final int MAX_RETRY_COUNT = 10;

    /**
     * Retry state for older-speaker page requests. retryPlaylistIndex and retryItemCount hold the
     * last requested range, or INVALID_INDEX when there is none. isRetry stops the overrides of
     * obtainPlaylist from overwriting that range while a retry is resent, and maxRetryCount counts
     * down from MAX_RETRY_COUNT.
     */
    private int maxRetryCount = MAX_RETRY_COUNT;
    private boolean isRetry = false;
    private int retryPlaylistIndex = INVALID_INDEX;
    private int retryItemCount = INVALID_INDEX;
    /**
     * Set when a page is fetched because of scrolling or an over-scroll drag. When that page
     * finishes loading, the list keeps its scroll position instead of jumping to the playing song.
     */
    private boolean isMoreRequest = false;

    /**
     * True between enableController(false) and enableController(true). While it is set, stop
     * events are ignored and hideProgress does not re-enable next, previous, shuffle or repeat,
     * except through the shuffle-all/play-all path.
     */
    private boolean isFullQueueRequest;

    /**
     * sourceName of the current track. It is passed to adapters when they are created or cleared,
     * and it is the source name used for ALL_SHARE and PLAY_LIST wheel selections.
     */
    private String currentSourceName = "";

    private MusicItemClickHandler musicItemClickHandler;

    /**
     * Normal-mode bar of the full queue view (edit, add to playlist). setBotMenuChange swaps it
     * with the edit-mode bar (delete all, delete, done).
     */
    private LinearLayout editNAddToPlayListLayout;
    private CustomizedTextView editBtn;
    private CustomizedTextView addToPlayListBtn;

    private LinearLayout deleteAllNDeleteNDonLayout;
    private CustomizedTextView deleteAllBtn;
    private CustomizedTextView deleteBtn;
    private CustomizedTextView doneBtn;
    private DragAndDropController controller;

    private LinearLayout mBottomBtnLayout;

    /**
     * Queue-full notice. It is created on first use, shown only when not already showing, and
     * released when its button is pressed.
     */
    private BaseDialog charNoticeDialog;

    private ToggleButton favoriteToggleBtn;
    private TextView favoriteToggleText;
    private View favoriteOptionLayout;
    private View favoriteDivider;

    private View addPlaylistOption;

    private View addPlaylistDivider;

    /**
     * Runs when the queue popup closes. If the normal-mode bar is hidden, meaning edit mode was
     * left open, it returns the view to normal mode, disables dragging and calls restoreEdit on
     * the adapter. The casts require musicListAdapter to be a FullQueueListAdapter whenever the
     * edit bars exist.
     */
    private QueueMenuDialog.DismissListener fullQueueDismissListener = new QueueMenuDialog.DismissListener() {
        @Override
        public void onDismiss() {
            if(editNAddToPlayListLayout != null && editNAddToPlayListLayout.getVisibility() != View.VISIBLE) {
                editNAddToPlayListLayout.setVisibility(View.VISIBLE);
                deleteAllNDeleteNDonLayout.setVisibility(View.GONE);
                ((DragAndDropListView)getQueueListView()).setDragEnabled(false);
                ((FullQueueListAdapter) musicListAdapter).setMode(FullQueueListAdapter.MODE_NORMAL);
                ((FullQueueListAdapter) musicListAdapter).restoreEdit();
            }
        }
    };

    /** Shuffle option */
    private TextView shuffleOptionText;
    private View shuffleOptionIcon;
    private View shuffleOption;

    /**  Repeat option */
    private View repeatOption;
    private TextView repeatOptionText;

    private View queueOption;
    private TextView queueOptionText;

    /**
     * Number of play-status re-queries still allowed after a "SetPlaybackControl fail" undefined
     * response. Any successful play, pause or resume resets it to 1.
     */
    private int maxPlayStatusCnt = 1;

    /**
     * getAdapter is called here so the queue adapter exists from the start. Its type (full queue
     * or paged) is chosen from the speaker connected at this moment.
     */
    public MyPhonePlayerViewController(Context context, View playerView, HomeTopViewManager ttv) {
        super(context, playerView, ttv);
        getAdapter();
        musicItemClickHandler = new MusicItemClickHandler(context, getQueueListView());
    }

    @Override
    @SuppressLint("ShowToast")
    protected void initialize() {
        WLog.d("ImportantPlayerViewController", "  create " + this.toString());
        super.initialize();
        // One toast is kept for reuse. showToast changes its text, and hideProgress and clear
        // cancel it.
        toastMessage = Toast.makeText(context, R.string.waiting_for_response, Toast.LENGTH_SHORT);

        initLongPressForEarToHear();
        changeMyPhoneFullButtonMode();
        /** Shuffle option */
        shuffleOption = getOptionMenuView().findViewById(R.id.player_shuffle_option);
        // Each option view is optional in the inflated menu layout. Listeners are attached only to
        // the views that were found, and the same null checks guard the clean-up in clear().
        if (shuffleOption != null) {
            shuffleOptionIcon = getOptionMenuView().findViewById(R.id.player_shuffle);
            shuffleOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_shuffle_text);
            shuffleOption.setOnClickListener(onShuffleAction);
        }
        /**  Repeat option */
        repeatOption = getOptionMenuView().findViewById(R.id.player_repeat_option);
        if (repeatOption != null) {
            repeatOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_repeat_text);
            repeatOption.setOnClickListener(onRepeatAction);
        }
        /** Favorites Option */
        favoriteToggleText = (TextView) getOptionMenuView().findViewById(R.id.player_favorite_text);
        favoriteToggleBtn = (ToggleButton) getOptionMenuView().findViewById(R.id.player_favorite);
        favoriteOptionLayout = getOptionMenuView().findViewById(R.id.player_favorite_option);
        favoriteDivider = getOptionMenuView().findViewById(R.id.player_list_line_style_3);
        if (favoriteOptionLayout != null) {
            favoriteOptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    handleClickFavoriteBtn();
                }
            });

        }

        /** Add to playlist Option */
        addPlaylistOption = getOptionMenuView().findViewById(R.id.player_add_playlist_option);
        addPlaylistDivider = getOptionMenuView().findViewById(R.id.player_list_line_style_2);
        if (addPlaylistOption != null) {
            addPlaylistOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    onClickHandleAddToPlayList();
                }
            });
        }

        // The full-queue controls are built only when a new-type speaker is connected at
        // initialization. initFullQueueView is public so it can also run later.
        if(isNewTypeSpeaker()) {
            initFullQueueView();
        }

        /** Queue Option */
        queueOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_queue_text);
        queueOption = getOptionMenuView().findViewById(R.id.player_queue_option);
        if (queueOption != null) {
            queueOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideOptionMenuPopup();
                    showQueueList();
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initFullQueueView(){
        /** Queue Full Menu View */
        if(queueMenuView != null && (mBottomBtnLayout == null || mBottomBtnLayout.getVisibility() != View.VISIBLE)) {
            mBottomBtnLayout = (LinearLayout) queueMenuView.findViewById(R.id.ll_queue_btn_view);
            mBottomBtnLayout.setVisibility(View.VISIBLE);

            editNAddToPlayListLayout = (LinearLayout) queueMenuView.findViewById(R.id.rl_queue_list_menu_normal_mode_layout);
            deleteAllNDeleteNDonLayout = (LinearLayout) queueMenuView.findViewById(R.id.rl_queue_list_menu_edit_mode_layout);

            editBtn = (CustomizedTextView) queueMenuView.findViewById(R.id.tv_queue_edit);
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setBotMenuChange();
                }
            });

            addToPlayListBtn = (CustomizedTextView) queueMenuView.findViewById(R.id.tv_queue_playlist);
            addToPlayListBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickHandleAddToPlayListOnQueueView();
                }
            });
            // Only ALL_SHARE and PLAY_LIST types hide the add-to-playlist button. PHONE, which
            // this class reports, shows it.
            if (getType() == PlayerType.ALL_SHARE || getType() == PlayerType.PLAY_LIST) {
                addToPlayListBtn.setVisibility(View.GONE);
            } else {
                addToPlayListBtn.setVisibility(View.VISIBLE);
            }

            deleteAllBtn = (CustomizedTextView) queueMenuView.findViewById(R.id.tv_queue_delete_all);
            deleteAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks before deleting everything. "No" does nothing, and "yes" runs
                    // onClickHandleDeleteAll.
                    DialogFactory.newCommonTwoBtnDialog(context, context.getString(R.string.deleteall),
                            context.getString(R.string.do_you_want_to_delete_all), R.string.no, R.string.yes, new CommonTwoBtnDialog.ActionListener() {
                                @Override
                                public void onFirstButtonClick() {

                                }

                                @Override
                                public void onSecondButtonClick() {
                                    onClickHandleDeleteAll();
                                }
                            }).show();
                }
            });

            deleteBtn = (CustomizedTextView) queueMenuView.findViewById(R.id.tv_queue_delete);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is asked when no row is checked. The OnEditListener keeps this
                    // button disabled in that case anyway.
                    List<MediaModel> checkedList = musicListAdapter.getCheckedItems();
                    if (checkedList != null && checkedList.size() >= 1) {
                        // If the checked item is 1 or more
                        DialogFactory.newCommonTwoBtnDialog(context, context.getString(R.string.remove),
                                context.getString(R.string.menu_tree_missing_176), R.string.no, R.string.yes, new CommonTwoBtnDialog.ActionListener() {
                                    @Override
                                    public void onFirstButtonClick() {

                                    }

                                    @Override
                                    public void onSecondButtonClick() {
                                        onClickHandleDeleteItem();
                                    }
                                }).show();

                    }
                }
            });

            doneBtn = (CustomizedTextView) queueMenuView.findViewById(R.id.tv_queue_done);
            doneBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The drag-and-drop state is read before switching back to normal mode. Only
                    // when rows were reordered is the new order sent to the speaker; otherwise
                    // Done just leaves edit mode.
                    boolean isSendSetQueueListCommand = ((FullQueueListAdapter) musicListAdapter).isDragNDrop();
                    setBotMenuChange();

                    if (isSendSetQueueListCommand) {
                        onClickHandleDone();
                    }
                }
            });

            /**  Full queue menu implementation part. */
            if (musicListAdapter == null || !(musicListAdapter instanceof FullQueueListAdapter)) {
                // Replaces an adapter that is missing or was built as a paged MusicListAdapter,
                // for example while an older speaker was connected. The new adapter gets the same
                // delete-button listener, source name and track data as one built by getAdapter.
                musicListAdapter = null;
                musicListAdapter = new FullQueueListAdapter(context);
                musicListAdapter.setOnEditListener(new OnEditListener() {
                    @Override
                    public void onEdit(boolean isEdit, int selectedCount, int totalCount) {

                        if (deleteBtn != null) {
                            deleteBtn.setEnabled((isEdit && selectedCount > 0));
                        }

                    }
                });
                musicListAdapter.setPlayerAdapter(true);
                musicListAdapter.setSourceName(currentSourceName);
                prepareAdapterForRestore();
                if (getQueueListView() != null) {
                    getQueueListView().invalidateViews();
                }
            }
            // Drag-and-drop is set up only when the list is a DragAndDropListView. Rows are
            // dragged by the view with id media_menu_btn, sorting is on and removing is off.
            // onDrop reorders the adapter rows, and that order is what Done later sends.
            if (getQueueListView() instanceof DragAndDropListView) {

                getQueueListView().setSelector(R.drawable.common_list_row_bg_selector);
                controller = new DragAndDropController((DragAndDropListView) (getQueueListView()), R.id.media_menu_btn);
                controller.setEnableRemove(false);
                controller.setEnableSort(true);
                controller.setDraggedItemInitMode(DragAndDropController.MODE_ON_DOWN);

                ((DragAndDropListView) getQueueListView()).setDraggingItemManager(controller);
                ((DragAndDropListView) getQueueListView()).setOnTouchListener(controller);
                ((DragAndDropListView) getQueueListView()).setListStatesListener(new ListStatesListener() {
                    @Override
                    public void onRemove(int position) {

                    }

                    @Override
                    public void onDrop(int oldPosition, int newPosition) {

                        ((FullQueueListAdapter) musicListAdapter).reoder(oldPosition, newPosition);
                    }

                    @Override
                    public void onDrag(int fromPosition, int newPosition) {
                    }

                });
            }
        }
    }

    @Override
    protected void showQueueMenuPopup(){
        super.showQueueMenuPopup();
        if(queueMenuDialog != null) {
            queueMenuDialog.setDismissListener(fullQueueDismissListener);

            if(musicListAdapter != null) {
                musicListAdapter.updateAdapter();
            }
            selectPlayingSong(currentPlayingTrack);
        }
    }

    /**
     * Toggles between normal and edit mode for the full queue. Delete is disabled on every switch;
     * in edit mode the OnEditListener enables it again once a row is checked. The casts assume a
     * DragAndDropListView and a FullQueueListAdapter.
     */
    private void setBotMenuChange() {
        if(deleteBtn != null) {
            deleteBtn.setEnabled(false);
        }
        if(editNAddToPlayListLayout.getVisibility() == View.VISIBLE) {
            editNAddToPlayListLayout.setVisibility(View.GONE);
            deleteAllNDeleteNDonLayout.setVisibility(View.VISIBLE);
            ((DragAndDropListView)getQueueListView()).setDragEnabled(true);
            ((FullQueueListAdapter) musicListAdapter).setMode(FullQueueListAdapter.MODE_EDIT);
        } else {
            editNAddToPlayListLayout.setVisibility(View.VISIBLE);
            deleteAllNDeleteNDonLayout.setVisibility(View.GONE);
            ((DragAndDropListView)getQueueListView()).setDragEnabled(false);
            ((FullQueueListAdapter) musicListAdapter).setMode(FullQueueListAdapter.MODE_NORMAL);
        }
    }

    /**
     * Empties the local queue copy and sends a SetQueuelist command whose total count, list count
     * and play index are all 0 and which carries no item entries. The view then leaves edit mode,
     * closes the popup, disables the controls and shows progress until a later speaker response
     * re-enables them.
     */
    private void onClickHandleDeleteAll() {
        WLog.d("FullQueue", "onClickHandleDeleteAll() is called.");
        SpeakerQueueList.getInstance().clear();
        CommandUtil.sendCommandToConnectedSpeaker(
                "UIC?cmd=<name>SetQueuelist</name>"
                        + "<p type=\"str\" name=\"playertype\" val=\"myphone\"/>"
                        + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
                        + "<p type=\"dec\" name=\"totalobjectcount\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
                        + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>",
                musicListAdapter.getSourceName(), 0, 0, 0);

        setBotMenuChange();
        if(queueMenuDialog != null){
            queueMenuDialog.dismiss();
        }
        showQueueListProgress();
        enableController(false);
        showProgress();

    }

    /**
     * Removes the checked rows through SpeakerQueueList.deleteQueue and sends every model in the
     * list it returns as the new queue.
     */
    private void onClickHandleDeleteItem() {

        WLog.d("FullQueue", "onClickHandleDeleteItem() is called.");
        List<MediaModel> checkedList;
        List<MediaModel> musicList;
        String itemRespone = "";

        checkedList = musicListAdapter.getCheckedItems();
        if (checkedList != null && checkedList.size() > 0) {
            musicList = SpeakerQueueList.getInstance().deleteQueue(checkedList);
            for (MediaModel item : musicList) {

                // Title and artist go through Attr.prepareCDataValue before being placed in CDATA.
                // The thumbnail is inserted as it is.
                String songTitle = Attr.prepareCDataValue(item.getTitle());
                String thumbnail = item.getThumbnail();
                String artist = Attr.prepareCDataValue(item.getArtist());
                itemRespone += String.format("<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
                        + "<p type=\"str\" name=\"objectid\" val=\"%s\"/>"
                        + "<p type=\"cdata\" name=\"songtitle\" val=\"empty\"><![CDATA[%s]]></p>"
                        + "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>"
                        + "<p type=\"cdata\" name=\"artist\" val=\"empty\"><![CDATA[%s]]></p>",
                        item.getUuid(), item.getObjectId(), songTitle, thumbnail, artist);
            }

            // Total count and list count are both the size of the returned list, and the play
            // index is SpeakerQueueList's selected index. For example, if 3 models are returned
            // and row 1 was selected, the command carries 3, 3 and 1.
            String strFullCommand = String.format(
                    "UIC?cmd=<name>SetQueuelist</name>"
                            + "<p type=\"str\" name=\"playertype\" val=\"myphone\"/>"
                            + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
                            + "<p type=\"dec\" name=\"totalobjectcount\" val=\"%s\"/>"
                            + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
                            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>"
                            + "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>",
                    musicListAdapter.getSourceName(),
                    musicList.size(), musicList.size(), SpeakerQueueList.getInstance().getSelectedIndex());

            strFullCommand += itemRespone;
            CommandUtil.sendCommandToConnectedSpeaker(strFullCommand);

            setBotMenuChange();

            showQueueListProgress();
            enableController(false);
            showProgress();
        }
    }

    /**
     * Sends the adapter's current row order as the whole queue. The play index is the position of
     * the row reported as selected, found with indexOf. For example, rows A, B, C with B selected
     * after a drag give playindex 1. If no row is selected the index stays 0. The popup is
     * dismissed even when the list is empty and nothing is sent.
     */
    private void onClickHandleDone() {
        List<MediaModel> items = musicListAdapter.getAllRowModels();
        String itemResponse = "";
        int selectedIndex = 0;

        if (items != null && items.size() > 0) {
            for (MediaModel item : items) {
                itemResponse += String.format("<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
                        + "<p type=\"str\" name=\"objectid\" val=\"%s\"/>"
                        + "<p type=\"cdata\" name=\"songtitle\" val=\"empty\"><![CDATA[%s]]></p>"
                        + "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>"
                        + "<p type=\"cdata\" name=\"artist\" val=\"empty\"><![CDATA[%s]]></p>",
                        item.getUuid(), item.getObjectId(),
                        Attr.prepareCDataValue(item.getTitle()), item.getThumbnail(), Attr.prepareCDataValue(item.getArtist()));
                if (item.isSelected()) {
                    selectedIndex = items.indexOf(item);
                }
            }

            String cmd = String.format(
                    "UIC?cmd=<name>SetQueuelist</name>"
                            + "<p type=\"str\" name=\"playertype\" val=\"myphone\"/>"
                            + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
                            + "<p type=\"dec\" name=\"totalobjectcount\" val=\"%s\"/>"
                            + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
                            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>"
                            + "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>",
                    musicListAdapter.getSourceName(), items.size(), items.size(), String.valueOf(selectedIndex));
            cmd += itemResponse;
            CommandUtil.sendCommandToConnectedSpeaker(cmd);
            showQueueListProgress();
            enableController(false);
            showProgress();
        }
        // dismiss dialog
        if(queueMenuDialog != null) {
            queueMenuDialog.dismiss();
        }
    }

    @Override
    protected void showQueueListProgress() {
        super.showQueueListProgress();
    }

    @Override
    protected void hideQueueListProgress() {

            super.hideQueueListProgress();

    }

    @Override
    protected void initOptionMenu() {
        createOptionMenuView(R.layout.player_myphone_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // Starts from 5 menu entries, or 6 when EQ is supported, and subtracts one for each hidden
        // favorite or add-to-playlist option. For example, with EQ supported and a track from
        // another device both are hidden, giving 6 - 2 = 4.
        int count = !isSupportedEQ() ? 5 : 6;
        if(favoriteOptionLayout != null && favoriteOptionLayout.getVisibility() == View.GONE){
            count = count - 1;
        }

        if(addPlaylistOption != null && addPlaylistOption.getVisibility() == View.GONE){
            count = count - 1;
        }
        return count;
    }

    /**
     * Works only for tracks whose device UDN equals this device's DMS UDN. It asks the database
     * for the opposite of the toggle's current state, and it updates the toggle and its label only
     * from the callback result; a failure leaves both unchecked.
     */
    private void handleClickFavoriteBtn() {
        if (currentPlayingTrack != null) {
            String deviceUdn = MultiRoomUtil.getDmsApiWrapper().getUdn();
            if (deviceUdn.equals(currentPlayingTrack.getDeviceUdn())) {
                boolean isFavorite = favoriteToggleBtn.isChecked();
                LibraryManager.instance(context).getDatabase()
                        .updateSongToFavorite(currentPlayingTrack, !isFavorite, new DatabaseManager.Callback<Boolean>() {
                            private static final long serialVersionUID = 1L;

                            @Override
                            public void onSuccess(Boolean data) {

                                if (data) {
                                    Toast.makeText(context, R.string.added_favorites, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, R.string.removed_favorites, Toast.LENGTH_SHORT).show();
                                }
                                favoriteToggleBtn.setChecked(data);
                                changeOptionMenuText(favoriteToggleText, data, 0);
                            }

                            @Override
                            public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {

                                favoriteToggleBtn.setChecked(false);
                                changeOptionMenuText(favoriteToggleText, false, 0);
                            }
                        });
            }
        }
    }

    /**
     * Shows or hides the favorite option together with its divider line.
     */
    private void setVisibilityFavoriteView(int type){
        if(favoriteOptionLayout != null) {
            favoriteOptionLayout.setVisibility(type);
        }
        if(favoriteDivider != null){
            favoriteDivider.setVisibility(type);
        }
    }

    /**
     * shows or hides the add-to-playlist option and its divider
     */
    private void setVisibilityAddPlaylistView(int type){
        if(addPlaylistOption != null) {
            addPlaylistOption.setVisibility(type);
        }
        if(addPlaylistDivider != null){
            addPlaylistDivider.setVisibility(type);
        }
    }

    /**
     * Adds only the current track, wrapped as a SimpleSong, to the chosen playlist. Choosing to
     * create a playlist opens the name dialog, which saves the new playlist with that one song.
     */
    private void onClickHandleAddToPlayList() {
        AddToPlaylistDialog dialog = new AddToPlaylistDialog(context);
        dialog.setPlaylistEventListener(new AddToPlaylistDialog.PlaylistEventListener() {
            @Override
            public void onPlaylistSelected(Playlist playlist) {
                if (currentPlayingTrack != null) {
                    Song song = new SimpleSong(currentPlayingTrack);
                    LibraryManager.instance(context).addConcreteSongToPlaylist(playlist.getId(), song);
                }
            }

            @Override
            public void onCreatePlaylist() {
                showCreatePlaylistDialog();
            }
        });
        dialog.show();
    }

    /**
     * Queue-view variant of add to playlist. It hands all row models and the playlist's song
     * count, converted with Integer.valueOf, to LibraryManager. A new playlist is saved with all
     * row models.
     */
    private void onClickHandleAddToPlayListOnQueueView() {
        AddToPlaylistDialog dialog = new AddToPlaylistDialog(context, true);
        dialog.setPlaylistEventListener(new AddToPlaylistDialog.PlaylistEventListener() {
            @Override
            public void onPlaylistSelected(Playlist playlist) {
                LibraryManager.instance(context).addCheckedSongsToPlaylist(musicListAdapter.getAllRowModels(), playlist.getId(), Integer.valueOf(playlist.getSongCount()));
            }

            @Override
            public void onCreatePlaylist() {
                CreatePlaylistDialog dialog = new CreatePlaylistDialog(context, new CreatePlaylistDialog.CreatePlaylistListener() {
                    @Override
                    public void onCreatePlaylist(String playlistName) {
                        // A null or empty name is ignored, so no playlist is created.
                        if (playlistName != null && !playlistName.equalsIgnoreCase("")) {
                            LibraryManager.instance(context).savePlaylistAndMediaModels(playlistName, musicListAdapter.getAllRowModels(), false);
                        }
                    }
                });

                dialog.show();
            }
        });
        dialog.show();
    }

    private void showCreatePlaylistDialog() {
        CreatePlaylistDialog dialog = new CreatePlaylistDialog(context, new CreatePlaylistDialog.CreatePlaylistListener() {
            @Override
            public void onCreatePlaylist(String playlistName) {
                if (playlistName != null && !playlistName.equalsIgnoreCase("")) {
                    if (currentPlayingTrack != null) {
                        Song song = new SimpleSong(currentPlayingTrack);
                        LibraryManager.instance(context).savePlaylistAndSongs(playlistName, Collections.singletonList(song), false);
                    }
                }
            }
        });

        dialog.show();
    }

    @Override
    protected void showPlayOtherSpeakerDialog() {
        // Builds the speaker chooser for the track currently playing. The "this phone" entry is
        // offered only for tracks from this device.
        SelectSpeakerDialog playActionDialog = createPlaySpeakerMenu(currentPlayingTrack);
        playActionDialog.show();
    }

    @Override
    public void updateViewData() {
        // Non-pausable tracks skip the whole base refresh, so button states stay as they were for
        // such tracks.
        if(!isPausable){
           return;
        }
        super.updateViewData();
    }


    @Override
    protected View initRepeatButton() {
        return getOptionMenuView().findViewById(R.id.player_repeat);
    }

    @Override
    protected View initShuffleButton() {
        return getOptionMenuView().findViewById(R.id.player_shuffle);
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected void onRepeatBtnClicked(View view) {
        // Sends the repeat button's next value only. The shown mode changes when a
        // PLAYER_REPEAT_MODE_SET response arrives.
        messageSender.repeat(getRepeatBtn().getValueToSend());
    }

    @Override
    protected String getSimpleClassName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_myphone";
    }

    @Override
    protected int getSourceIconId() {
        // Chooses the phone or tablet icon from Constants.isAppDeviceType. getMyDeviceSourceName
        // picks the matching label the same way.
        return Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.drawable.icon_s_devices_phone:R.drawable.icon_s_devices_tab;
    }

    @Override
    protected String getSourceName() {
        return getMyDeviceSourceName();
    }

    protected String getMyDeviceSourceName() {
        return context.getResources().getString(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.string.my_phone : R.string.my_tablet);
    }

    /**
     * Returns true only when the DMS wrapper exists, its UDN is not null and it equals deviceUdn.
     * A null deviceUdn gives false.
     */
    protected boolean isCheckMyDevice(String deviceUdn) {
        DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
        if (dmsApiWrapper == null || dmsApiWrapper.getUdn() == null ||  !dmsApiWrapper.getUdn().equals(deviceUdn)) {
            return false;
        } else {
            return true;
        }
    }

    protected String getSourceNameByUdn() {
        // Starts from the track's sourceName and replaces it with the DMS name of the first
        // browser device whose id equals the track's deviceUdn. If nothing matches, the source
        // name is returned unchanged. context is cast to MainActivity.
        String deviceUdn = currentPlayingTrack.sourceName;
        WLog.d(getSimpleClassName(), "currentPlayingTrack source name : " + deviceUdn);

        if (((MainActivity)this.context).getBrowserViewManager() != null) {
            List<DmsItem> list = ((MainActivity)this.context).getBrowserViewManager().getDevicesList();

            if (list != null) {
                for (DmsItem item : list) {
                    if (item.getDmsId().equals(currentPlayingTrack.deviceUdn)) {
                        deviceUdn = item.getDmsName();
                        WLog.d(getSimpleClassName(), "udn source name : " + deviceUdn);
                        break;
                    }
                }
            }
        }

        return deviceUdn;
    }

    @Override
    protected void onRestorePlayer(Parcelable parcelable) {
        // A restore item with an empty mediaId means playback is being stopped. The track is
        // dropped and any pending play-other command is sent. A null parcelable also leaves no
        // track, which ends in hideProgress.
        boolean stopPlayer = parcelable != null && TextUtils.isEmpty(((UicSongItem)parcelable).mediaId);
        if (stopPlayer) {
            currentPlayingTrack = null;
            sendPlayOnDiffSpeaker();
        } else {
            currentPlayingTrack = (UicSongItem)parcelable;
        }

        // Repeat and shuffle state are re-requested on every restore, whether or not a track is
        // present.
        if(messageSender != null){
            messageSender.requestRepeatState();
            messageSender.requestShuffleState();
        }

        if(currentPlayingTrack !=  null){
            setNewSong(currentPlayingTrack);
            setPlayerSource();
            handleSeekPauseDisabledStates(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            prepareAdapterForRestore();
            WLog.d(getSimpleClassName(), "onRestorePlayer hideProgress()");
            onNewTrackStarted(currentPlayingTrack);
            currentSourceName = currentPlayingTrack.sourceName;
            // When a pending play-other command was sent, that command's path requests the queue,
            // so the fetch below is skipped.
            boolean requestPlaylist = sendPlayOnDiffSpeaker();

            if (requestPlaylist){
                showQueueListProgress();
                messageSender.getCurrentPlayTime();

                // A new-type speaker gets a request for the full queue from index 0 with up to
                // QUEUELIST_ITEMS_COUNT items. An older speaker gets one page of
                // PLAYLIST_ITEMS_COUNT starting at the track's play index.
                if(isNewTypeSpeaker()){
                    obtainPlaylistForFullSpeaker(0, QUEUELIST_ITEMS_COUNT, 0);
                }else{
                    clearAdapter();
                    initPlaylistIndex = currentPlayingTrack.playIndex;
                    obtainPlaylist(initPlaylistIndex, PLAYLIST_ITEMS_COUNT);
                }

            }

            updateViewData();
        }else{
            hideProgress();
        }
    }

    /**
     * If the connected speaker's NowPlaying holds a play-other command (stored by
     * onSpeakerSelected), it becomes delayedStartCommand and is sent at once. The stored command
     * is then cleared so it runs only once. The method returns false in that case so the caller
     * does not fetch the queue a second time, and isRequestQueue lets the command path fetch it
     * instead.
     */
    private boolean sendPlayOnDiffSpeaker() {
        boolean requestPlaylist = true;
        Speaker connectSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (connectSpeaker != null) {
            NowPlaying now = connectSpeaker.getNowPlaying();
            if (now != null) {
                String command = now.getPlayOtherCommand();
                if (!TextUtils.isEmpty(command)) {
                    isRequestQueue = true;
                    requestPlaylist = false;
                    delayedStartCommand = command;
                    sendStartCommand();
                    now.setPlayOtherCommand("");
                }
            }
        }
        return requestPlaylist;
    }

    private void prepareAdapterForRestore() {
        // Needs both a track and an adapter; otherwise nothing changes, including playbackType.
        if (currentPlayingTrack == null || musicListAdapter == null) {
            return;
        }

        musicListAdapter.setAdapterType(currentPlayingTrack.playerType);
        playbackType = convertPlaybackTypeFromStringToInt(currentPlayingTrack.playbackType);
        musicListAdapter.setParentIds(currentPlayingTrack.parentId, currentPlayingTrack.parentId2);
        // clear() releases the click handler, so it is rebuilt here before being pointed at the
        // current adapter.
        if(musicItemClickHandler == null) {
            musicItemClickHandler = new MusicItemClickHandler(context, getQueueListView());
        }
        musicItemClickHandler.updateAdapter(musicListAdapter);
    }

    /**
     * Lazily creates the adapter. New-type speakers get a FullQueueListAdapter whose edit callback
     * enables delete only in edit mode with at least one row checked; others get a plain
     * MusicListAdapter. Once created, it is kept until clear() sets it to null, even if the
     * connected speaker changes.
     */
    private MusicListAdapter getAdapter() {
        if(musicListAdapter == null) {
            if(isNewTypeSpeaker()){
                musicListAdapter = new FullQueueListAdapter(context);
                musicListAdapter.setOnEditListener(new OnEditListener() {
                    @Override
                    public void onEdit(boolean isEdit, int selectedCount, int totalCount) {

                        if (deleteBtn != null) {
                            deleteBtn.setEnabled((isEdit && selectedCount > 0));
                        }

                    }
                });
            }else{
                musicListAdapter = new MusicListAdapter(context);
            }
            musicListAdapter.setPlayerAdapter(true);
            musicListAdapter.setSourceName(currentSourceName);
            prepareAdapterForRestore();
        }
        return musicListAdapter;
    }

    /**
     * Case-insensitive mapping. For example, "Folder" gives 1, "PLAYLIST" gives 0, and null, "" or
     * any other value gives -1.
     */
    private int convertPlaybackTypeFromStringToInt(String playbackType) {
        int playbackTypeId = -1;
        if (!TextUtils.isEmpty(playbackType)) {
            if (playbackType.equalsIgnoreCase("folder")) {
                playbackTypeId = 1;
            } else if (playbackType.equalsIgnoreCase("playlist")) {
                playbackTypeId = 0;
            } else if (playbackType.equalsIgnoreCase("multylist")) {
                playbackTypeId = 2;
            }
        }
        return playbackTypeId;
    }

    @Override
    public PlayerType getType() {
        return PlayerType.PHONE;
    }

    private void handleSeekPauseDisabledStates(UicSongItem result) {
        // When the track does not allow seeking, the bar gets a listener that snaps back to where
        // the touch began and sends nothing.
        if (!result.seekEnabled) {
            getMusicProgressBar().setMusicBarListener(new DisabledMusicBarListener());
        } else {
            getMusicProgressBar().setMusicBarListener(new NormalMusicBarListener());
        }

        // A track that cannot be paused switches the play button to play-only mode. updateViewData
        // and onPlayPauseClicked then return early while the flag is false.
        isPausable = result.pauseEnabled;
        if (!isPausable) {
            getPlayPauseBtn().setInPlayModeOnly();
        }
    }

    @Override
    public void clear() {

            // Highlighting is cleared before the adapter is released, because
            // clearSongHighlighting reaches the adapter through onNewTrackStarted, which does
            // nothing once musicListAdapter is null.
            clearSongHighlighting();

        super.clear();
        if (musicListAdapter != null) {
            musicListAdapter.onPlayerCleared();
            musicListAdapter.clear();
            musicListAdapter = null;
        }
        if (getCover() != null) {
            getCover().setOnLongClickListener(null);
        }
        if (musicItemClickHandler != null) {
            musicItemClickHandler.clear();
            musicItemClickHandler = null;
        }

        if (toastMessage != null) {
            toastMessage.cancel();
            toastMessage = null;
        }
        /** Shuffle option */
        if (shuffleOption != null) {
            shuffleOption.setOnClickListener(null);
        }

        /**  Repeat option */
        if (repeatOption != null) {
            repeatOption.setOnClickListener(null);
        }
    }

    /**
     * Sends a song with objectId "-1" and no other data through onNewTrackStarted, replacing the
     * highlighted track in the base class and the adapter.
     */
    private void clearSongHighlighting() {
        UicSongItem fakeSong = new UicSongItem();
        fakeSong.objectId = "-1";
        onNewTrackStarted(fakeSong);
    }

    /**
     * Accepts only positions that agree with the last seek direction, so ticks from a timer
     * started before a seek cannot move the bar back. For example, after seeking right to 200
     * (stored as 199), a tick of 121 is ignored. After a left seek only the first update is
     * checked with <= and the direction returns to right whether or not it was accepted. For
     * example, seeking from 120 to 30 stores 29, so an update of 29 is shown and a stale 121 is
     * dropped.
     */
    @Override
    protected void updatePlayProgress(int seconds, int newPosition) {
        switch (seekDirection) {
            case SEEK_DIRECTION_LEFT:
                if (seconds <= currentPlayProgress) {
                    getMusicProgressBar().setProgress(seconds);
                    setTimeSpent(seconds);
                    currentPlayProgress = seconds;
                }
                seekDirection = SEEK_DIRECTION_RIGHT;

                break;
            case SEEK_DIRECTION_RIGHT:
                if (seconds >= currentPlayProgress) {
                    getMusicProgressBar().setProgress(seconds);
                    setTimeSpent(seconds);
                    currentPlayProgress = seconds;
                }
                break;
        }
    }

    /**
     * Used when the track forbids seeking. Dragging keeps resetting the bar to the progress it had
     * at touch start, and sendCommand does nothing.
     */
    private class DisabledMusicBarListener extends MusicBarListener {
        private int originalProgress;

        @Override
        public void onStartTrackingTouch(MusicBar seekBar) {
            originalProgress = seekBar.getProgress();
        }

        @Override
        public void onProgressChanged(MusicBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                seekBar.setProgress(originalProgress);
            }
        }

        @Override
        public void onStopTrackingTouch(MusicBar seekBar) {
            super.onStopTrackingTouch(seekBar);
        }

        @Override
        protected void sendCommand(int progress) {
            // do nothing
        }
    }

    /**
     * Used when seeking is allowed. Touch start stops the timer and sets seek; dragging only
     * updates the shown time.
     */
    private class NormalMusicBarListener extends MusicBarListener {
        @Override
        public void onProgressChanged(MusicBar seekBar, int progress, boolean fromUser) {
            setTimeSpent(progress);
        }

        @Override
        public void onStartTrackingTouch(MusicBar seekBar) {
            stopProgressTimer();
            seek = true;
        }

        /**
         * The direction is chosen against the last accepted position before that position is
         * overwritten. The seek command carries the dropped value, and the stored and shown value
         * is one second less. For example, dropping at 90 sends seekTo(90) and shows 89; dropping
         * at 0 sends 0 and shows 0.
         */
        @Override
        public void onStopTrackingTouch(MusicBar seekBar) {
            if (seekBar.getProgress() > currentPlayProgress) {
                seekDirection = SEEK_DIRECTION_RIGHT;
            } else {
                seekDirection = SEEK_DIRECTION_LEFT;
            }
            currentPlayProgress = seekBar.getProgress();
            showProgress();
            WLog.d(getSimpleClassName(), "onStopTrackingTouch showProgress()");
            sendCommand(currentPlayProgress);
            if(currentPlayProgress > 0) {
                currentPlayProgress--;
            }
            setTimeSpent(currentPlayProgress);
        }

        @Override
        public void sendCommand(int progress) {
            if(messageSender != null){
                messageSender.seekTo(progress);
            }

        }
    }

    @Override
    protected void onPlayPauseClicked(boolean checked) {
        if(!isPausable){
            return;
        }
        super.onPlayPauseClicked(checked);
    }

    @Override
    protected void onNextPrevButtonPressed(View v, int seekTime) {
        super.onNextPrevButtonPressed(v, seekTime);
        // Marks a track change in progress so stop events that arrive before the new track starts
        // keep the spinner visible.
        skipSong = true;
        stopProgressTimer();
    }

    /**
     * Handles successful player-service messages. Several branches read the connected speaker from
     * SpeakerList without a null check, so they expect a speaker to be connected.
     */
    @Override
    protected synchronized void onProcessOkResponse(int what, Bundle args) {
        switch (what) {
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
                // The raw play-time string is stored in the speaker's now-playing info before it
                // is parsed, so wearable and other readers get it even when parsing fails.
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = args.getString("current_play_time");
                // While the user is dragging the seek bar, reported times are not applied, so the
                // bar and the drag do not conflict.
                if(!seek){
                    try {
                        int time = Integer.parseInt(args.getString("current_play_time"));
                        int totalTime = Integer.parseInt(args.getString("time_length"));

                        WearableUtils.sendSpeakerData("playTime", args.getString("current_play_time"));

                        // can_start_timer decides whether the timer runs from the reported time
                        // toward the bar's maximum, or whether only the total and elapsed labels
                        // are set.
                        if (args.getBoolean("can_start_timer")) {
                            setStartCurrentPlayTime(totalTime);
                            startProgressTimer(time, getMusicProgressBar().getMax());
                        } else {
                            setStartTime(totalTime);
                            setTimeSpent(time);
                        }
                    } catch (NumberFormatException e) {
                        String cantObtainCurrentPlayTime = context.getResources().getString(R.string.cant_obtain_current_playing_time);
                        Toast.makeText(context, cantObtainCurrentPlayTime, Toast.LENGTH_SHORT).show();
                    }
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: {
                // A missing new-track item still re-enables the controls, hides progress and
                // leaves no-music mode.
                UicSongItem newSong = args.getParcelable("player_new_track");
                if(newSong != null) {
                    onNewTrackStarted(newSong);
                    if(SpeakerList.getInstance().getConnectedSpeaker().isPlayAllMode()){
                        changeShuffleAllButtonState();
                    }
                }
                enableController(true);

                hideProgress();
                if(isNoMusic()){
                    setNoMusic(false);
                }
                musicInfoObtained = true;
                // The same track means either no new item arrived or the object ids match. If both
                // the shown title and the shown artist differ from the stored track, the song view
                // is refreshed. If only the play index changed, the new item is adopted. Otherwise
                // only the duration is corrected when the bar's maximum differs.
                if (currentPlayingTrack != null && (newSong == null || currentPlayingTrack.objectId.equals(newSong.objectId))) {
                    if (   !currentPlayingTrack.title.equalsIgnoreCase(getSongName().getText().toString())
                        && !currentPlayingTrack.artist.equalsIgnoreCase(getSongArtist().getText().toString())) {
                        setNewSong(currentPlayingTrack);
                    } else {
                        if (newSong != null && currentPlayingTrack.playIndex != newSong.playIndex) {
                            currentPlayingTrack = newSong;
                            setNewSong(currentPlayingTrack);
                         } else {
                            if (currentPlayingTrack.timeLengthInSeconds != getMusicProgressBar().getMax()) {
                               setStartTime(currentPlayingTrack.timeLengthInSeconds);
                            }

                        }
                    }
                } else {
                    // A different track becomes current (possibly null). Its duration comes from
                    // the item, or is requested with getCurrentPlayTime when the item reports 0
                    // seconds.
                    updateViewData();

                    currentPlayingTrack = newSong;
                    notifyStartEvent(currentPlayingTrack);
                    setPlayerSource();
                    if (currentPlayingTrack != null) {
                        if (currentPlayingTrack.timeLengthInSeconds != 0) {
                            setStartTime(currentPlayingTrack.timeLengthInSeconds);
                        } else if (messageSender != null) {
                            messageSender.getCurrentPlayTime();
                        }
                        setNewSong(currentPlayingTrack);
                        handleSeekPauseDisabledStates(currentPlayingTrack);
                        currentSourceName = currentPlayingTrack.sourceName;
                    }
                }
                WearableUtils.sendNowPlayingDataOnRequest();

                // Older speakers check whether the loaded page still contains the new track and
                // refetch a page around it if not.
                if(!isNewTypeSpeaker()){
                    obtainPlaylistForMusicInfo(args.getBoolean("is_my_response"));
                }

                break;
            }
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
                // Any successful play, pause or resume restores the single play-status retry used
                // by the undefined-status NG path.
                maxPlayStatusCnt = 1;
                startProgressTimer();
                updateViewData();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
                maxPlayStatusCnt = 1;
                stopProgressTimer();
                updateViewData();

                // During a pending share the pause is the signal to start the track on the
                // speaker, so progress stays visible instead of being hidden.
                if (earToHear) {
                    shareTrackToNewSpeaker();
                } else {
                    hideProgress();
                    WLog.d(getSimpleClassName(), "onProcessOkResponse: PLAYER_PLAYBACK_STATUS_PAUSE hideProgress()");
                }
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_RESUME:
                maxPlayStatusCnt = 1;
                // Resume restarts the timer from the last accepted position rather than from a
                // reported time.
                startProgressTimer(currentPlayProgress);
                updateViewData();
                break;

            case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET: {
                // The repeat string from the speaker is mapped to a RepeatType with PlayerUtils
                // before it is shown.
                RepeatType mode = PlayerUtils.getRepeatModeForUic(args.getString("repeat_mode"));
                setRepeatMode(mode);
                break;
            }
            case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET: {
                // The shuffle button and the options menu text are both set from the reported
                // shuffle flag.
                getShuffleBtn().setChecked(args.getBoolean("shuffle_mode"));
                if(args.getBoolean("shuffle_mode")){
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                }else{
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
                // The timer restarts only when allowed and no user seek is in progress. If
                // play_time is missing or not numeric, one second before the last position is
                // used; for example, 45 becomes 44.
                if (args.getBoolean("can_start_timer")&& !seek) {
                    int playTime;
                    try {
                        playTime = Integer.parseInt(args.getString("play_time"));
                    } catch (NumberFormatException e) {
                        playTime = currentPlayProgress - 1;
                    }
                    startProgressTimer(playTime);
                        hideProgress();
                        WLog.d(getSimpleClassName(), "onProcessOkResponse: PLAYER_BUFFERING_END hideProgress()");
                }
                break;
            // Skip and start both end the skip and seek states and restart the timer from the
            // reported position, converted with timeStrToInt. Only a start event also reports
            // "resume" to the wearable; both report the play time.
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                skipSong = false;
                hideProgress();
                WLog.d(getSimpleClassName(), "onProcessOkResponse: PLAYER_START_PLAYBACK_EVENT hideProgress()");
                    seek = false;
                    updateViewData();
                    currentPlayProgress = timeStrToInt(args.getString("play_time"));
                    if (args.getBoolean("can_start_timer")) {
                        getMusicProgressBar().setProgress(currentPlayProgress);
                        startProgressTimer(currentPlayProgress, getMusicProgressBar().getMax());
                    }
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = args.getString("play_time");
                    if (what == PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT) {
                        WearableUtils.sendSpeakerData("playStatus", "resume");
                    }

                    WearableUtils.sendSpeakerData("playTime", args.getString("play_time"));

                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
                showProgress();
                WLog.d(getSimpleClassName(), "onProcessOkResponse: PLAYER_BUFFERING_STARTED showProgress()");
                stopProgressTimer();
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                // Stop events are ignored while controls are disabled for a full queue request.
                if (isFullQueueRequest) break;
                updateViewData();
                // A stop after a new-track response only clears musicInfoObtained. Otherwise
                // progress is hidden, unless a next/previous skip is still pending.
                if (!musicInfoObtained && !seek ) {
                    if (!skipSong) {
                        hideProgress();
                    }
                    WearableUtils.sendSpeakerData("playStatus", "stop");
                    WLog.d(getSimpleClassName(), "onProcessOkResponse: PLAYER_STOP_PLAYBACK_EVENT hideProgress()");
                } else {
                    musicInfoObtained = false;
                }
                break;
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
                if(!earToHear){
                    hideProgress();
                    WLog.d(getSimpleClassName(), "onProcessOkResponse: PLAYER_PAUSE_PLAYBACK_EVENT hideProgress()");
                }
                updateViewData();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", args.getString("play_time"));
                break;
            case PlayerServiceMessages.PLAYER_TIME_OUT:
                WLog.d(getSimpleClassName(), "onProcessOkResponse: PLAYER_TIME_OUT hideProgress()");
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:

                // Paged playlist results are applied only for older speakers; full queue results
                // below only for new-type speakers. A mismatched result is ignored.
                if(!isNewTypeSpeaker()){
                    prepareAndSetPlaylist(args);
                    WearableUtils.sendQueueDataOnRequest();
                }

                break;

                /** for new type speaker */
            case PlayerServiceMessages.PLAYER_MUSIC_QUEUELIST_OBTAINED:
                if (isNewTypeSpeaker()) {
                    prepareAndSetPlaylistForNew(args);
                    WearableUtils.sendQueueDataOnRequest();
                }
                break;

            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                break;

            case PlayerServiceMessages.PLAYER_ADD_SONG_TO_QUEUE:
                if(context != null) {
                    // Confirms that a song was added to the queue.
                    Toast.makeText(context, context.getResources().getString(R.string.menu_tree_missing_164), Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Handles failed player-service messages. The stored track's info is shown again first, then
     * the error code is mapped to a user message with Utils.getUicErrorMessage.
     */
    @Override
    protected synchronized void onProcessNgResponse(int what, Bundle args) {
        WLog.d(getClass().getSimpleName(), "manager -> view: received NG response (what = " + PlayerServiceMessages.getWhatName(what) + "; response = "
                + args + ")");
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }

        String exceptionCode = args.getString("error_code");
        String mappedExceptionResponse = Utils.getUicErrorMessage(context, exceptionCode);
        switch (what) {
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                // Only failures of this client's own page requests are retried. When
                // reObtainPlaylist starts no retry, the queue spinner is hidden.
                if (args.getBoolean("is_my_response")) {
                    if(!reObtainPlaylist()){
                        hideQueueListProgress();
                    }
                }
                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                WLog.d(getSimpleClassName(), "onProcessNgResponse: PLAYER_NEW_TRACK_STARTED hideProgress()");

                // "No Music" shows the empty state. A pending playlist is treated as still playing
                // and restarts the timer. A trick-mode failure and any other code both drop the
                // track and show "loading failed", but only the other codes also show a toast.
                if (ERROR_NO_MUSIC.equalsIgnoreCase(exceptionCode)) {
                    hideProgress();
                    displayNoMusic();

                } else if (ERROR_PLAYLIST_PENDING.equalsIgnoreCase(exceptionCode)) {
                    updateViewData();
                    hideProgress();
                    startProgressTimer();
                }
                else if (ERROR_SET_TRICK_MODE_FAIL.equalsIgnoreCase(exceptionCode)){
                        currentPlayingTrack = null;
                        favoriteToggleBtn.setChecked(false);
                        updateViewData();
                        hideProgress();
                        setTrackInfo(R.string.loading_failed, -1, -1);
                        stopProgressTimer();
                }else {
                    currentPlayingTrack = null;
                    favoriteToggleBtn.setChecked(false);
                    updateViewData();
                    hideProgress();
                    setTrackInfo(R.string.loading_failed, -1, -1);
                    stopProgressTimer();
                    showToast(mappedExceptionResponse);
                }
                break;


            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:{
                // The no-music state is set only for the exact GetCurrentPlayTime failure code.
                // The "unable to play" dialog follows for every failure of this request.
                if (exceptionCode.equals(ERROR_CODE_CURRENT_TIME_FAIL)) {
                    setNoMusic(true);
                    WearableUtils.sendNoMusicNowPlaying();
                    setSongTitle(R.string.no_music);
                    setArtistName(-1);
                    hideProgress();
                }
                showUnablePlayTrack();
                break;
            }
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_RESUME:
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
                updateViewData();
                hideProgress();
                Toast.makeText(context, mappedExceptionResponse, Toast.LENGTH_SHORT).show();
                WLog.d(getSimpleClassName(), "onProcessNgResponse: PLAYER_PLAYBACK_STATUS_PLAY PLAYER_PLAYBACK_STATUS_RESUME hideProgress()");
                stopProgressTimer();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
                // A failed pause during a pending share cancels the share, resumes playback and
                // tells the user the track could not be shared.
                if(earToHear){
                    earToHear = false;
                    messageSender.play();
                    String errorShareTrack = context.getResources().getString(R.string.cant_share_track);
                    Toast.makeText(context, errorShareTrack, Toast.LENGTH_SHORT).show();
                }
                updateViewData();
                hideProgress();
                WLog.d(getSimpleClassName(), "onProcessNgResponse: PLAYER_PLAYBACK_STATUS_PAUSE hideProgress()");
                break;
            // A failed seek shows a message and restarts the timer from the current position.
            case PlayerServiceMessages.PLAYER_MUSIC_PLAY_TIME: {
                hideProgress();
                WLog.d(getSimpleClassName(), "onProcessNgResponse: PLAYER_MUSIC_PLAY_TIME hideProgress()");
                String cantPlayFromSelectedTime = context.getResources().getString(R.string.cant_play_from_selected_time);
                Toast.makeText(context, cantPlayFromSelectedTime, Toast.LENGTH_SHORT).show();
                startProgressTimer();
                break;
            }
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
                skipSong = false;
                break;
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                skipSong = false;
                hideProgress();
                WLog.d(getSimpleClassName(), "onProcessNgResponse: PLAYER_START_PLAYBACK_EVENT hideProgress()");
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
                // After "SetPlaybackControl fail" the play status is queried again at most once
                // until a successful play, pause or resume resets the counter. For example, at 1
                // one query is sent and the counter drops to 0; a second failure sends none.
                if("SetPlaybackControl fail".equalsIgnoreCase(exceptionCode)){
                    if(maxPlayStatusCnt != 0){
                    getPlayStatus();
                    maxPlayStatusCnt--;
                    }
                }
                updateViewData();
                hideProgress();
                WLog.d(getSimpleClassName(), "onProcessNgResponse: PLAYER_PLAYBACK_STATUS_UNDEFINED hideProgress()");
                stopProgressTimer();
                if(earToHear){
                    earToHear = false;
                    messageSender.play();
                    String errorShareTrack = context.getResources().getString(R.string.cant_share_track);
                    Toast.makeText(context, errorShareTrack, Toast.LENGTH_SHORT).show();
                }
                break;
            case PlayerServiceMessages.PLAYER_ERROR_EVENT:
                // A network timeout keeps the current song info. Every other error code replaces
                // it with "loading failed".
                if (!ERROR_NETWORK_TIMEOUT_ERROR.equalsIgnoreCase(exceptionCode)) {
                    clearSongInfo();
                    setSongTitle(R.string.loading_failed);
                    updateViewData();
                }
                hideProgress();
                stopProgressTimer();
                WLog.d(getSimpleClassName(), "onProcessNgResponse: PLAYER_ERROR_EVENT hideProgress()");
                if (ERROR_URL_OPEN_FAIL.equalsIgnoreCase(exceptionCode)) {
                    Toast.makeText(context, context.getResources().getString(R.string.unable_to_play_this_track), Toast.LENGTH_SHORT).show();
                } else if (ERROR_CODE_MUSIC_NOT_SUPPORT.equalsIgnoreCase(exceptionCode)) {
                    showUnablePlayTrack();
                } else if (ERROR_NETWORK_TIMEOUT_ERROR.equalsIgnoreCase(exceptionCode)) {
                    // The timeout message names this device through getSourceName and adds a hint
                    // to check the device's network connection.
                    String deviceName = getSourceName();
                    Toast.makeText(context, String.format(context.getString(R.string.device_recently_cannot_found_network), deviceName) +
                                    "\n" + context.getString(R.string.check_device_network_connect),
                            Toast.LENGTH_LONG).show();
                } else if (DMS_PARSING_ERROR.equalsIgnoreCase(exceptionCode)){
                    Toast.makeText(context, context.getResources().getString(R.string.unable_to_play_this_track), Toast.LENGTH_SHORT).show();
                } else if (ERROR_MEDIA_BUFFER_ERROR.equalsIgnoreCase(exceptionCode)){
                    Toast.makeText(context, context.getResources().getString(R.string.media_buffer_error_msg), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, mappedExceptionResponse, Toast.LENGTH_SHORT).show();
                }
                break;
            // The end of playback resets the view to an empty track: no favorite, zero time and
            // progress, default cover, and a blank song passed to onNewTrackStarted so
            // highlighting is cleared.
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                currentPlayingTrack = null;
                favoriteToggleBtn.setChecked(false);
                currentPlayProgress = 0;
                setTimeAll(convertSecToHours(0));
                setTimeSpent(0);
                getMusicProgressBar().setProgress(0);
                getCover().setDefaultBackground();
                onNewTrackStarted(new UicSongItem());
                break;

            case PlayerServiceMessages.PLAYER_MUSIC_QUEUELIST_OBTAINED:
                if(!isNewTypeSpeaker()){
                }
                break;

            case PlayerServiceMessages.PLAYER_ADD_SONG_TO_QUEUE:
                enableController(true);
                hideProgress();
                // Only the exact "Queue Full!!" code shows the notice. Its text is formatted with
                // QUEUELIST_ITEMS_COUNT, and a single dialog instance is reused while it exists.
                if (exceptionCode.equals(ERROR_QUEUE_FULL)) {
                    if(charNoticeDialog == null){
                        charNoticeDialog = new SimpleDialogBuilder(context).setHeaderText(R.string.notice)
                                .setBodyText(String.format(context.getString(R.string.exceed_queue_30_songs), QUEUELIST_ITEMS_COUNT))
                                .setButtonText(R.string.ok).setButtonClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(charNoticeDialog != null){
                                            charNoticeDialog.dismiss();
                                            charNoticeDialog = null;
                                        }
                                    }
                                }).build();
                    }
                    if(!charNoticeDialog.isShowing()){
                        charNoticeDialog.show();
                    }
                }
                break;

            case PlayerServiceMessages.PLAYER_DEL_SONGS_FROM_QUEUE:
                enableController(true);
                hideProgress();
                // The raw error code text is shown, without mapping.
                Toast.makeText(context, exceptionCode, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Shows the "unable to play" notice at most once at a time. A dialog that is already showing
     * is kept; a closed one is replaced by a new dialog.
     */
    private void showUnablePlayTrack() {
        if (unablePlayDialog != null) {
            if (unablePlayDialog.isShowing()) return;
            else unablePlayDialog = null;
        }
        unablePlayDialog = DialogFactory.newCommonOneBtnDialog(context,
                context.getResources().getString(R.string.notice),
                context.getResources().getString(R.string.unable_to_play_this_track),
                R.string.ok, new CommonOneBtnDialog.ActionListener() {
                    @Override
                    public void onFirstButtonClick() {

                    }
                });
        unablePlayDialog.show();
    }

    BaseDialog unablePlayDialog;

    @Override
    protected void servicePlayerConnected() {
        // A start command queued before the service connected is sent now, after the old song info
        // is cleared.
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            clearSongInfo();
            sendStartCommand();
        }

        // Shuffle and repeat are restored from the cached NowPlaying. A RANDOM repeat type is
        // shown as repeat off with shuffle on. A NULL repeat type asks the speaker for its repeat
        // state instead.
        if(getCurrentNowPlaying() != null){
            getShuffleBtn().setChecked(getCurrentNowPlaying().isUicShuffleMode());
            if(getCurrentNowPlaying().isUicShuffleMode()){
                changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
            }else{
                changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
            }
            if(getCurrentNowPlaying().getUicRepeatType() != RepeatType.RANDOM){
                if(getCurrentNowPlaying().getUicRepeatType() != RepeatType.NULL){
                    setRepeatMode(getCurrentNowPlaying().getUicRepeatType());
                } else {
                    if (messageSender != null) {
                        messageSender.requestRepeatState();
                    } else {
                        WLog.d("MyPhonePlayerViewController", "servicePlayerConnected: messageSender is null");
                    }
                }
            }else{
                setRepeatMode(RepeatType.OFF);
                getShuffleBtn().setChecked(true);
            }
        }
    }

    @Override
    protected void sendStartCommand() {
        // Shuffle is turned on first when requested, then the start command is sent, the queue is
        // fetched for it, and the command is cleared so it is sent only once.
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            if (isStartShuffleMode) {
                messageSender.shuffle(true);
                isStartShuffleMode = false;
            }
            messageSender.start(delayedStartCommand);
            obtaionPlaylistWithCommand(delayedStartCommand);
            delayedStartCommand = "";
        }
    }

    /**
     * For new-type speakers no request is made here; when a queue is expected, the adapter is
     * cleared and the controls stay disabled until a later response re-enables them. For older
     * speakers the play index is read from the command's "playindex" parameter.
     */
    private void obtaionPlaylistWithCommand(String cmd) {
        if(isNewTypeSpeaker()){
            if(isRequestQueue == true){
                isRequestQueue = false;
                clearAdapter();
                enableController(false);
            }
        }else{
            initPlaylistIndex = 0;
            if (cmd != null) {
                // Trace for a command containing name="playindex" val="7"/>: the last "playindex"
                // starts the substring playindex" val="7", cut at the following "/>". Splitting on
                // quotes gives "playindex", " val=" and "7" (String.split drops the trailing empty
                // part), so three parts and index 7. An empty val gives only two parts and the
                // index stays 0.
                int playindex = cmd.lastIndexOf("playindex");
                if (playindex != -1) {
                    int last = cmd.indexOf("/>", playindex);
                    String numPlay = cmd.substring(playindex, last);
                    String[] parse = numPlay.split("\"");


                    if (parse.length == 3) {
                        String startIndex = parse[2];
                        if (!TextUtils.isEmpty(startIndex)) {
                            initPlaylistIndex = Integer.parseInt(startIndex);
                        }
                    }
                }
            }

            // The page is requested only when a queue is expected, after PLAYLIST_OBTAINING_DELAY,
            // and the flag is cleared so it is requested once.
            if (isRequestQueue == true) {
                clearAdapter();
                obtainPlaylistWithDelay(initPlaylistIndex, PLAYLIST_ITEMS_COUNT, PLAYLIST_OBTAINING_DELAY);
                isRequestQueue = false;
            }
        }
    }

    /**
     * Clears the rows, disables the controls and shows progress before asking a new-type speaker
     * for the queue. A delay of 0 sends the request at once; any other delay posts it on a Handler
     * bound to the calling thread's Looper.
     */
    protected void obtainPlaylistForFullSpeaker(final int initIndex, final int itemCount, int delay) {
        clearAdapter();
        enableController(false);
        showProgress();

        if (delay == 0) {
            obtainPlaylistForNew(initIndex, itemCount);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    obtainPlaylistForNew(initIndex, itemCount);
                }
            }, delay);
        }
    }

    /*
     * Stores the requested range for retries (unless already retrying)
     * before requesting the playlist.
     */
    @Override
    protected void obtainPlaylist(int startIndex, int listCount) {
        // Guarded by isRetry, so a retry keeps its stored range and its countdown; the same rule
        // applies in obtainPlaylistWithDelay.
        if(!isRetry) {
            storePlaylistIndex(startIndex, listCount);
        }
        super.obtainPlaylist(startIndex, listCount);
    }

    @Override
    protected void obtainPlaylistWithDelay(int startIndex, int listCount, long delay) {
        if(!isRetry) {
            storePlaylistIndex(startIndex, listCount);
        }
        super.obtainPlaylistWithDelay(startIndex, listCount, delay);
    }

    /**
     * Refetches only when the new-track response was not caused by this client and the adapter has
     * no row with the track's play index and object id. The new page starts at the track's play
     * index. currentPlayingTrack must not be null here.
     */
    public void obtainPlaylistForMusicInfo(boolean isMyResponse){
        if(!isMyResponse && !getAdapter().existQueueList(currentPlayingTrack.playIndex, currentPlayingTrack.objectId)) {
            clearAdapter();
            initPlaylistIndex = currentPlayingTrack.playIndex;
            obtainPlaylist(initPlaylistIndex, PLAYLIST_ITEMS_COUNT);
            isRequestQueue = false;
        }
    }

    /**
     * Forgets the current track, stops the timer and shows "loading" with zero times and an
     * unchecked favorite. stopSongInfo does the same but keeps the track.
     */
    @Override
    protected void clearSongInfo() {
        stopProgressTimer();
        currentPlayingTrack = null;
        favoriteToggleBtn.setChecked(false);
        currentPlayProgress = 0;
        setTrackInfo(R.string.loading_data, -1, -1);
        setTimeAll(convertSecToHours(0));
        setTimeSpent(0);
    }

    /**
     * stops song's progress and resets the shown times, keeping the current track
     */
    protected void stopSongInfo(){
        stopProgressTimer();
        favoriteToggleBtn.setChecked(false);
        currentPlayProgress = 0;
        setTrackInfo(R.string.loading_data, -1, -1);
        setTimeAll(convertSecToHours(0));
        setTimeSpent(0);
    }

    /**
     * Shows "no music" to the user and the wearable, drops the track and resets the times to zero.
     */
    protected void displayNoMusic() {
        setNoMusic(true);
        WearableUtils.sendNoMusicNowPlaying();

        WLog.d(getSimpleClassName(), "displayNoMusic :: setSongTitle : No music");
        setSongTitle(R.string.no_music);
        setArtistName("");
        stopProgressTimer();
        currentPlayingTrack = null;
        favoriteToggleBtn.setChecked(false);
        setTimeAll(convertSecToHours(0));
        setTimeSpent(0);
    }

    @Override
    protected void setStartTime(int seconds) {
        super.setStartTime(seconds);
    }

    /**
     * Converts the song's absolute play index into a row position relative to the first loaded
     * row, using the absolute difference. For example, a first row of 40 and a song at 47 give row
     * 7, and a song at 35 gives 5. An empty adapter (first index -1) selects row 0. The row is
     * also stored as SpeakerQueueList's selected index, which the delete command sends as its play
     * index.
     */
    private void selectPlayingSong(UicSongItem song) {
        if (song != null && song.playIndex >= 0) {
            int selIndex = 0;
            int selNow = getAdapter().getFirstPlayIndex();
            if(selNow != -1){
                if (selNow >= song.playIndex) {
                    selIndex = selNow - song.playIndex;
                } else {
                    selIndex = song.playIndex - selNow;
                }
            }
            getQueueListView().setSelection(selIndex);
            SpeakerQueueList.getInstance().setSelectedIndex(selIndex);
        }
    }

    @Override
    public int getPlaybackType() {
        return playbackType;
    }

    /**
     * Shows the song's info, scrolls the queue to it and refreshes the favorite and
     * add-to-playlist options.
     */
    private void setNewSong(UicSongItem info) {
        WLog.d("AlbumImage ", "setNewSong");
        setSongInfo(info);
        selectPlayingSong(info);
        setFavoriteIcon(info);

    }

    /**
     * While waiting for the speaker, next, previous, seeking, the options menu and the
     * other-speaker button are disabled.
     */
    @Override
    public void showProgress() {
        super.showProgress();
            WLog.d("CONTROLBUTTON ::", " showProgress");
            setDisabledView(getNextBtn());
            setDisabledView(getPrevBtn());
            getMusicProgressBar().enableSeek(false);
            setDisabledView(getOptionMenuBtn());
            setDisabledView(getSpeakerOtherBtn());
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
            WLog.d("CONTROLBUTTON ::", " hideProgress");

                // Next, previous, shuffle and repeat come back only when no full queue request is
                // pending. During one, only the shuffle-all/play-all state is reapplied.
                if (!isFullQueueRequest) {
                    setEnabledView(getNextBtn());
                    setEnabledView(getPrevBtn());
                    enableShuffleButton(true);
                    enableRepeatButton(true);
                } else if (SpeakerList.getInstance() != null  && SpeakerList.getInstance().getConnectedSpeaker() != null  && (SpeakerList.getInstance().getConnectedSpeaker().isShuffleModeAll() || SpeakerList.getInstance().getConnectedSpeaker().isPlayAllMode())) {
                    changeShuffleAllButtonState();
                }


                // Moving playback to another speaker needs a non-empty queue.
                if(musicListAdapter != null && musicListAdapter.getCount() > 0){
                    setEnabledView(getSpeakerOtherBtn());
                }else{
                    setDisabledView(getSpeakerOtherBtn());
                }

                if (toastMessage != null) {
                    toastMessage.cancel();
                }

        getMusicProgressBar().enableSeek(true);
    }

    /**
     * Applies a full queue from a new-type speaker. A response starting at index 0 clears the
     * adapter and reattaches it. Only items of type "AUDIO" are kept, and SpeakerQueueList is
     * rebuilt from them on every response.
     */
    private void prepareAndSetPlaylistForNew(Bundle args) {

        totalListCount = args.getInt("total_list_count");
        int index = args.getInt("start_index");

        if (index == 0) {
            if (musicListAdapter != null) {
                musicListAdapter.clear();
                musicListAdapter.setSourceName(currentSourceName);
            }
            prepareAdapterForRestore();
            getQueueListView().setAdapter(getAdapter());
            getQueueListView().invalidateViews();
        }

        ArrayList<Parcelable> playlist = args.getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(playlist);
        SpeakerQueueList.getInstance().clear();
        if (playlist != null && !playlist.isEmpty()) {
            for (Parcelable parcelableItem : playlist) {
                MediaModel selectedItem = new MediaModel((UicSongItem) parcelableItem);
                if ("AUDIO".equals(selectedItem.getType())) {
                    getAdapter().add(selectedItem);
                    SpeakerQueueList.getInstance().createQueueList(selectedItem);
                }

            }

            int size = getAdapter().getCount();
            // If no audio rows remain, the queue shows empty, the controls are re-enabled and
            // processing stops here.
            if (size == 0) {
                clearAdapter();
                getAdapter().refreshAdapter(false);
                hideQueueListProgress();
                enableController(true);
                hideProgress();
                return;
            }

            if(musicListAdapter != null && currentPlayingTrack != null){
                musicListAdapter.setAdapterType(currentPlayingTrack.playerType);
                musicListAdapter.onNewTrackStarted(currentPlayingTrack);
            }

            // The wheel items and the queue menu size follow the adapter. The playing row is
            // selected now and again 200 ms later, after the adapter refresh.
            setSeekItems(getAdapter().getPlayList());
            setQueueMenuSize(size);
            selectPlayingSong(currentPlayingTrack);
            getAdapter().refreshAdapter(false);

            // select the playing song again shortly after the list has been refreshed
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentPlayingTrack != null) {
                        selectPlayingSong(currentPlayingTrack);
                    }
                }
            }, 200);
            enableController(true);
            enableOptionsbyQueue(true);
        } else {
            clearAdapter();
        }

        hideProgress();
        // An empty queue while the speaker reports that it is playing switches the speaker to
        // play-all mode. A non-empty queue switches play-all mode off.
        if (totalListCount == 0) {
            if(SpeakerList.getInstance() != null  && SpeakerList.getInstance().getConnectedSpeaker() != null){
                if(SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null  && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().isPlaying()){
                    WLog.d("CONTROLBUTTON ::", " setPlayAllMode = true");
                    SpeakerList.getInstance().getConnectedSpeaker().setPlayAllMode(true);
                }
            }
            clearAdapter();
            SpeakerQueueList.getInstance().clear();
            changeShuffleAllButtonState();
        }else if (SpeakerList.getInstance().getConnectedSpeaker() != null){
            SpeakerList.getInstance().getConnectedSpeaker().setPlayAllMode(false);
        }
            hideQueueListProgress();

        getAdapter().notifyDataSetChanged();
    }

    /**
     * Re-enables next, previous and repeat. Shuffle stays disabled while the speaker is in
     * shuffle-all mode.
     */
    private void changeShuffleAllButtonState() {
            WLog.d("CONTROLBUTTON ::", " changeShuffleAllButtonState=");
            setEnabledView(getNextBtn());
            setEnabledView(getPrevBtn());
            if (SpeakerList.getInstance().getConnectedSpeaker() != null) {
                if (SpeakerList.getInstance().getConnectedSpeaker().isShuffleModeAll()) {
                    enableShuffleButton(false);
                } else {
                    enableShuffleButton(true);
                }
            }
            enableRepeatButton(true);
    }

    /**
     * Does nothing when there is no adapter. Otherwise the queue and other-speaker buttons are
     * disabled and the wheel items and menu size are updated to the now empty adapter.
     */
    private void clearAdapter(){
        if(musicListAdapter != null) {
            setEnabledQueueButton(false);
            setDisabledView(getSpeakerOtherBtn());
            musicListAdapter.clear();
            setSeekItems(getAdapter().getPlayList());
            setQueueMenuSize(getAdapter().getCount());
        }
    }

    /**
     * Applies one page for an older speaker. Responses to other clients' requests are ignored. A
     * received page ends any retry by storing INVALID_INDEX, and a page starting at
     * initPlaylistIndex replaces the adapter's rows.
     */
    private void prepareAndSetPlaylist(Bundle args) {
        boolean isMyResponse = args.getBoolean("is_my_response");
        if (!isMyResponse) {
            return;
        }

        storePlaylistIndex(INVALID_INDEX, INVALID_INDEX);

        totalListCount = args.getInt("total_list_count");
        int index = args.getInt("start_index");
        if(index == initPlaylistIndex){
            if(musicListAdapter != null){
                musicListAdapter.clear();
                musicListAdapter.setSourceName(currentSourceName);
            }
            prepareAdapterForRestore();
            getQueueListView().setAdapter(getAdapter());
            getQueueListView().invalidateViews();
        }

        ArrayList<Parcelable> playlist = args.getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(playlist);
        if (playlist != null && !playlist.isEmpty()) {
            boolean changePosition = false;
            boolean isObtainUpper = false;
            int listSize = playlist.size();

            // A page is appended when the adapter is empty or the page starts after the first
            // loaded row. Otherwise it is inserted at the top in reverse so the order is kept. For
            // example, with rows 30..59 loaded, a page starting at 0 inserts items 29 down to 0 at
            // position 0, giving rows 0..59.
            int curentFirstIndex = getAdapter().getFirstPlayIndex();
            if (curentFirstIndex == -1 || index > curentFirstIndex) {
                isObtainUpper = true;
            }
            if(isObtainUpper){
                for (Parcelable parcelableItem : playlist) {
                    MediaModel selectedItem = new MediaModel((UicSongItem)parcelableItem);
                    getAdapter().add(selectedItem);
                }
            }else{
                for (int i = listSize - 1; i >= 0; i--) {
                    MediaModel selectedItem = new MediaModel((UicSongItem)playlist.get(i));
                    getAdapter().add(0, selectedItem);
                }
            }

            playbackType = convertPlaybackTypeFromStringToInt(args.getString("playback_type"));
            // Playlist-type queues (type 0) are loaded completely. The next page follows the last
            // row, or, once the last row is the final item, the rows above the first are fetched.
            // For example, total 100 with rows 70..99 loaded calls obtainPlaylistUpperItem(70,
            // 30), which requests index 40, count 30.
            if (totalListCount > getAdapter().getCount() && getPlaybackType() == 0 && isMyResponse ) {

                if (getAdapter().getLastPlayIndex() == totalListCount - 1) {
                    obtainPlaylistUpperItem(getAdapter().getFirstPlayIndex(), PLAYLIST_ITEMS_COUNT);
                } else {
                    obtainPlaylist(getAdapter().getLastPlayIndex() + 1, PLAYLIST_ITEMS_COUNT);
                }
            } else if (index == initPlaylistIndex && listSize != PLAYLIST_ITEMS_COUNT && totalListCount != listSize && isMyResponse) {
                obtainPlaylistUpperItem(index, PLAYLIST_ITEMS_COUNT - listSize);
            } else {
                if(musicListAdapter != null && currentPlayingTrack != null){
                    musicListAdapter.setAdapterType(currentPlayingTrack.playerType);
                    musicListAdapter.onNewTrackStarted(currentPlayingTrack);
                }

                // After a scroll or over-scroll fetch the view is not moved to the playing song. A
                // top insert keeps the view at row listSize - 1, next to the rows that were shown
                // before.
                if (isMoreRequest) {
                    isMoreRequest = false;

                    if(!isObtainUpper) {
                        getQueueListView().setSelectionFromTop(listSize - 1, 0);
                    }
                } else {
                    changePosition = true;
                }
                hideQueueListProgress();
            }
            setSeekItems(getAdapter().getPlayList());
            setQueueMenuSize(getAdapter().getCount());
            if(changePosition){
                getAdapter().refreshAdapter(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentPlayingTrack != null) {
                            selectPlayingSong(currentPlayingTrack);
                        }
                    }
                }, 200);
            }
        } else {
            // An empty page with list_count of 0 or more is requested again for the same range
            // after PLAYLIST_OBTAINING_DELAY. Only own responses reach this point, so the check
            // here is always true.
            int listCount = args.getInt("list_count");
            if (listCount >= 0) {
                showQueueListProgress();
                boolean isMy = args.getBoolean("is_my_response");
                if (isMy) {
                    obtainPlaylistWithDelay(index, listCount, PLAYLIST_OBTAINING_DELAY);
                }
            }

        }

        getAdapter().refreshAdapter(false);
    }

    /**
     * Stores the range used by reObtainPlaylist and refills the retry budget to MAX_RETRY_COUNT.
     * Storing INVALID_INDEX also ends retry mode.
     */
    private void storePlaylistIndex(int startIndex, int listCount) {
        // reset values.
        if(startIndex == INVALID_INDEX) {
            isRetry = false;
        }
        maxRetryCount = MAX_RETRY_COUNT;

        retryPlaylistIndex = startIndex;
        retryItemCount = listCount;
    }

    /**
     * Resends the stored range after PLAYLIST_OBTAINING_DELAY while the budget lasts. Starting
     * from 10, the counter goes 9 down to 0 over ten retries; at -1 retry mode ends and false is
     * returned. Without a stored range it returns false at once.
     */
    private boolean reObtainPlaylist() {
        boolean rtn = false;
        if( retryPlaylistIndex != INVALID_INDEX ){
            isRetry = true;
            maxRetryCount--;
            if (maxRetryCount < 0) {
                isRetry = false;
            } else {
                obtainPlaylistWithDelay(retryPlaylistIndex, retryItemCount, PLAYLIST_OBTAINING_DELAY);
                rtn = true;
            }
        }
        return rtn;
    }

    /**
     * Reuses the shared toast and only changes its text when it is already visible. Any exception,
     * for example after clear() has set the toast to null, falls back to showing a new toast.
     */
    public void showToast(String string) {
        try {
            if (!toastMessage.getView().isShown()) {
                toastMessage.show();
            }
            toastMessage.setText(string);
        } catch (Exception e) {
            // the existing toast could not be reused, create a new one
            toastMessage = Toast.makeText(context, string, Toast.LENGTH_SHORT);
            toastMessage.show();
        }
    }

    /**
     * Enabling also ends a full queue request. Disabling marks one as pending and turns off next,
     * previous, seeking, shuffle, repeat, the queue button, the options menu and the other-speaker
     * button.
     */
    @Override
    public void enableController(boolean enable) {
        WLog.d("MyPhonePlayerViewController", "enableController: " + Arrays.toString(Thread.currentThread().getStackTrace()));
        WLog.d("CONTROLBUTTON ::", " enable=" + enable);
            if (enable) {
                isFullQueueRequest = false;
                setEnabledView(getNextBtn());
                setEnabledView(getPrevBtn());
                getMusicProgressBar().enableSeek(true);
                setEnabledQueueButton(true);
                setEnabledSeekBar(true);
                setEnabledView(getOptionMenuBtn());

                if(musicListAdapter != null && musicListAdapter.getCount() > 0){
                    setEnabledView(getSpeakerOtherBtn());
                }else{
                    setDisabledView(getSpeakerOtherBtn());
                }
            } else {
                isFullQueueRequest = true;
                setDisabledView(getNextBtn());
                setDisabledView(getPrevBtn());
                getMusicProgressBar().enableSeek(false);
                enableShuffleButton(false);
                enableRepeatButton(false);
                setEnabledQueueButton(false);
                setEnabledSeekBar(false);
                setDisabledView(getSpeakerOtherBtn());
                setDisabledView(getOptionMenuBtn());
            }
    }

    @Override
    protected void setEnabledQueueButton(boolean enabled) {
        // Forces the queue button and the queue option off while the adapter is empty or there is
        // no context. getAdapter may create the adapter here.
        super.setEnabledQueueButton((context != null && getAdapter().getCount() != 0) ? enabled : false);
        if (queueOption != null) {
            queueOption.setEnabled((context != null && getAdapter().getCount() != 0) ? enabled : false);
            queueOptionText.setEnabled((context != null && getAdapter().getCount() != 0) ? enabled : false);
        }
    }

    /**
     * enables or disables the repeat/shuffle buttons in the Options menu
     */
    public void enableOptionsbyQueue(boolean isEnabled) {
        // Enables or disables shuffle and repeat together, as a full queue finishes loading.
        enableShuffleButton(isEnabled);
        enableRepeatButton(isEnabled);
    }

    @Override
    protected void prepareVolumeDialog(VolumeControlDialog volumeDialog) {
        super.prepareVolumeDialog(volumeDialog);
    }

    private void initLongPressForEarToHear() {
    }

    /**
     * Builds the "play on" chooser. The this-phone entry appears only when the song's device UDN
     * equals this device's DMS UDN, ignoring case.
     */
    private SelectSpeakerDialog createPlaySpeakerMenu(final UicSongItem songItem) {
        SelectSpeakerDialog.SpeakerSelectionListener speakerableSelectionListener = new SelectSpeakerDialog.SpeakerSelectionListener() {

            @Override
            public void onThisPhoneSpeakerSelected() {

                // Moving to this phone converts the queue rows with the LmcController, pauses the
                // speaker, disconnects it and hands the queue, the track's row index and the
                // current position to ThisPhoneService.
                DMSApiWrapper dmsApi = MultiRoomUtil.getDmsApiWrapper();
                LmcController lmcController = dmsApi.getLmcController();

                if (musicListAdapter != null) {
                    List<MediaModel> list = lmcController.getMediaModelByObjectID(musicListAdapter.getAllRowModels());
                    MediaModel selected = new MediaModel(songItem);
                    int currentPlayIndex = musicListAdapter.getItemIndex(selected);

                    pauseSong();
                    SpeakerList.getInstance().setConnectedSpeaker(null);

                    if (list != null) {
                        ThisPhoneService.getInstance().playOnDifferentSpeaker(currentPlayIndex, list, currentPlayProgress);
                    }
                }

            }


            @Override
            public void onSpeakerSelected(Speaker speakerable) {
                // Moving to another speaker needs a command remote controller, a song and a
                // current track.
                if(MultiRoomUtil.getCommandRemoteController() != null && songItem != null && currentPlayingTrack != null) {

                    MediaModel beingPlayed = new MediaModel(songItem);

                    if (speakerable != null) {
                        speakerable.isExistByUdn(context, beingPlayed.getUuid());
                    }

                    Speaker connectSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                    // The current speaker's shuffle, mute and repeat states are captured before
                    // the connected speaker changes, so they can be replayed on the new one.
                    CurrentSpeakerPlayerStates playerStates = new CurrentSpeakerPlayerStates(connectSpeaker);
                    int playTime = currentPlayProgress;

                    // Choosing the speaker that is already connected restarts the track from 0
                    // seconds instead of the current position.
                    if(connectSpeaker.equals(speakerable)){
                        playTime = 0;
                    }

                    // The play-list command is stored on a clone of the current NowPlaying and
                    // given to the target speaker, which then becomes the connected speaker.
                    // sendPlayOnDiffSpeaker sends the stored command when the player is restored.
                    // Nothing happens if the track is not among the rows.
                    int currentItemIndex = musicListAdapter.getItemIndex(beingPlayed);
                    if (currentItemIndex >= 0) {
                        List<MediaModel> currentList = musicListAdapter.getAllRowModels();
                        String command = LibraryManager.buildCommandToPlaySongList(speakerable, currentList, musicListAdapter.getPlayerType(),
                                currentPlayingTrack.sourceName, String.valueOf(currentItemIndex), playTime);
                        pauseSong();
                        try {
                            NowPlaying now = connectSpeaker.getNowPlaying();
                            now = now.clone();
                            now.setPlayOtherCommand(command);
                            if (speakerable != null) {
                                speakerable.setNowPlaying(now);
                            }
                            SpeakerList.getInstance().setConnectedSpeaker(speakerable);
                            setStatesForNewConnectedSpeaker(playerStates);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        };

        boolean shouldShowThisPhone = false;
        if (songItem != null) {

            PlayerType.PHONE.getValue().equals(songItem.playerType);
            String udn = MultiRoomUtil.getDmsApiWrapper().getUdn();
            if (udn != null && songItem.deviceUdn != null) {
                if (udn.equalsIgnoreCase(songItem.deviceUdn)) {
                    shouldShowThisPhone = true;
                } else {
                    shouldShowThisPhone = false;
                }
            } else {
                shouldShowThisPhone = false;
            }
        }

        return new SelectSpeakerDialog(context, shouldShowThisPhone, speakerableSelectionListener);
    }

    /**
     * Sends pause directly to the connected speaker's IP and marks the cached NowPlaying as paused
     * without waiting for a reply. A connected speaker is required.
     */
    private void pauseSong() {

        String speakerIp = SpeakerList.getInstance().getConnectedSpeaker().getIp();
        NowPlaying nowPlaying = getCurrentNowPlaying();
        if (!TextUtils.isEmpty(speakerIp) && nowPlaying != null) {

            String pauseCmd = String.format("UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name>"
                            + "<p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                    PlayStatus.PAUSE.getCode());
            CommandUtil.sendCommandToSpeaker(speakerIp, pauseCmd);
            nowPlaying.setPlayStatus(PlayStatus.PAUSE);
        }
    }


    /**
     * Starts the current track on the connected speaker with the command from prepareShareCommand,
     * then drops the local track, ends the share state, replays the captured shuffle, mute and
     * repeat states and fetches a page around the track after PLAYLIST_OBTAINING_DELAY. A missing
     * track, missing speaker or empty command shows a toast instead.
     */
    private void shareTrackToNewSpeaker() {
        if (currentPlayingTrack != null) {
            Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();

            if (connectedSpeaker != null) {
                CurrentSpeakerPlayerStates playerStates = new CurrentSpeakerPlayerStates(SpeakerList.getInstance().getConnectedSpeaker());
                String cmd = prepareShareCommand();
                if (!cmd.isEmpty()) {
                    initPlaylistIndex = currentPlayingTrack.playIndex;
                    messageSender.start(cmd);
                    currentPlayingTrack = null;
                    favoriteToggleBtn.setChecked(false);
                    earToHear = false;
                    setStatesForNewConnectedSpeaker(playerStates);
                    setPlayerSource();
                    showQueueListProgress();
                    obtainPlaylistWithDelay(initPlaylistIndex, PLAYLIST_ITEMS_COUNT, PLAYLIST_OBTAINING_DELAY);
                } else {
                    Toast.makeText(context, R.string.cant_share_track, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, R.string.no_connected_speaker, Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(context, R.string.cant_share_track, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the shuffle, mute and repeat values captured by CurrentSpeakerPlayerStates through
     * messageSender.
     */
    private void setStatesForNewConnectedSpeaker(CurrentSpeakerPlayerStates playerStates) {
        messageSender.shuffle(playerStates.shuffleState);
        messageSender.mute(playerStates.muteState);
        messageSender.repeat(playerStates.repeatState);
    }

    private String prepareShareCommand() {
        // Playlist-type playback (0) is shared as a song-list command; every other type as a
        // folder command.
        return getPlaybackType() == 0 ? buildPlaylistCommand() : buildPlayFolderCommand();
    }

    /**
     * Folder command that plays the current track by parent id, play index and object id from the
     * current position. The Formatter is closed once its text has been taken.
     */
    private String buildPlayFolderCommand() {
        Formatter fmt = new Formatter();
        fmt.format("UIC?cmd=<pwron>on</pwron><name>SetFolderPlaybackControl</name>"
                        + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
                        + "<p type=\"str\" name=\"playbackcontol\" val=\"play\"/>"
                        + "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
                        + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
                        + "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
                        + "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
                        + "<p type=\"str\" name=\"objectid\" val=\"%s\"/>",
                currentPlayingTrack.deviceUdn, getType().getValue(), LibraryManager.preparePlayerSource(getType().getValue()),
                currentPlayingTrack.parentId, currentPlayingTrack.playIndex, String.valueOf(currentPlayProgress), currentPlayingTrack.objectId);
        String returnStr = fmt.toString();
        fmt.close();
        return returnStr;
    }

    private String buildPlaylistCommand() {
        // Song-list command built from all adapter rows, starting at the current track's play
        // index and the current position.
        return LibraryManager.buildCommandToPlaySongList(getAdapter().getAllRowModels(), getType().getValue(),
                currentPlayingTrack.sourceName, String.valueOf(currentPlayingTrack.playIndex), currentPlayProgress);
    }

    /**
     * Snapshot of a speaker's shuffle, mute and repeat state. Repeat maps ALL to 0, ONE to 1 and
     * any other type to 2. A null speaker leaves false, false and 0.
     */
    private class CurrentSpeakerPlayerStates {
        public boolean shuffleState;
        public boolean muteState;
        public int repeatState;

        private CurrentSpeakerPlayerStates(Speaker speakerable) {
            if (speakerable != null) {
                shuffleState = speakerable.getNowPlaying().isUicShuffleMode();
                muteState = speakerable.getMuteStatus() == MuteStatus.ON;
                int repeat = 2;
                switch (speakerable.getNowPlaying().getUicRepeatType()) {
                    case ALL:
                        repeat = 0;
                        break;
                    case ONE:
                        repeat = 1;
                        break;
                }
                repeatState = repeat;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * For older speakers with a non-playlist type, scrolling to the end requests the next page
     * when more items exist. For example, total 100 with the last row at 59 requests 30 items from
     * index 60.
     */
    @Override
    public void moreContentNeeded() {
        if(!isNewTypeSpeaker()){
            WLog.d("TEST_PLAYLISTS", "moreContentNeeded");
            if (musicListAdapter != null && getPlaybackType() != 0) {
                int lastPlayIndex = getAdapter().getLastPlayIndex();
                if (lastPlayIndex != -1) {
                    if (totalListCount > (lastPlayIndex + 1)) {
                        showQueueListProgress();
                        messageSender.getCurrentPlayList((lastPlayIndex + 1), PLAYLIST_ITEMS_COUNT);
                        isMoreRequest = true;
                    }
                }
            }
        }
    }

    /**
     * Fetches rows above the loaded range only when the first loaded play index is above 0, and
     * marks it as a more-request so the scroll position is kept.
     */
    private void obtainPlaylistUpperItem() {
        int playindex = getAdapter().getFirstPlayIndex();
        if (playindex > 0) {
            showQueueListProgress();
            obtainPlaylistUpperItem(playindex, PLAYLIST_ITEMS_COUNT);
            isMoreRequest = true;
        }
    }

    /**
     * Clamps the upper request at index 0. For example, a first row of 50 with 30 requested gives
     * index 20, count 30; a first row of 20 gives index 0, count 20; a first row of 30 gives index
     * 0, count 30.
     */
    private void obtainPlaylistUpperItem(int curentFirstIndex, int countMax) {
        int index;
        int count;
        int minusIndex = curentFirstIndex - countMax;
        int deffCount = 0;
        if (minusIndex <= 0) {
            // check deff item count, if minus item index is less than 0
            deffCount = 0 - minusIndex;
            index = 0;
            count = countMax - deffCount;
        } else {
            index = minusIndex;
            count = countMax;
        }
        obtainPlaylist(index, count);
    }

    /**
     * Watches drags on the queue list of older speakers for the over-scroll fetch. It never
     * consumes the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(!isNewTypeSpeaker()){
            ListView pl = (ListView) v;
            int firstVisibleItemIndex = pl.getFirstVisiblePosition();
            boolean isOverScrollTop = false;
            View topChild = pl.getChildAt(0);
            // Applies only when the first row sits exactly at the top and playback type is not 0.
            // A downward drag of more than OVERSCROLL_THRESHOLD_IN_PIXELS since the down event
            // requests the rows above, once per touch gesture. Returning false keeps normal list
            // handling.
            if (firstVisibleItemIndex == 0 && topChild != null && topChild.getTop() == 0 && getPlaybackType() != 0) {
                isOverScrollTop = true;
            }
            if (!isOverScrollTop) return false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentY = event.getY();
                    float toScroll = currentY - downY;
                    if (isOverScrollTop && toScroll > OVERSCROLL_THRESHOLD_IN_PIXELS) {
                        obtainPlaylistUpperItem();
                        downY = Float.MAX_VALUE;
                    }
                    break;

                default:
                    break;
            }
        }
        return false;
    }


    @Override
    public void onNewTrackStarted(SongItem info) {
        // The adapter gets the same track and switches to its player type. info must be a
        // UicSongItem.
        super.onNewTrackStarted(info);
        if(musicListAdapter != null) {
            musicListAdapter.onNewTrackStarted(info);
            musicListAdapter.setAdapterType(((UicSongItem) info).playerType);
        }
    }

    @Override
    public boolean isServicePlayer() {
        return false;
    }

    @Override
    protected void setPlayerSource() {
        setPlayerSourceAndChangeIcon(getSourceName());
    }

    /**
     * Jumps to a queue row with a ScrollPlay command carrying the device UDN and play index, and
     * closes the queue popup while progress shows.
     */
    public void onSelectMusicOfQueue(int index, String uid) {
        showProgress();
        hideQueueMenuPopup();
        // use uic command to seek music item
        CommandUtil.sendCommandToConnectedSpeaker("UIC?cmd=<name>ScrollPlay</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"dec\" name=\"playIndex\" val=\"%s\"/>", uid, index);
    }

    @Override
    protected void onSelectWheelMusic(int index, WheelSeekItem wheelItem) {
        // A row without a UDN falls back to the stored device UDN for ALL_SHARE, or to this
        // device's DMS UDN otherwise. New-type speakers jump with ScrollPlay; other playback types
        // replay the folder, using "songs" when the row has no parent id; playlist type 0 resends
        // the whole song list.
        if (wheelItem instanceof MediaModel) {
            showProgress();
            MediaModel media = (MediaModel) wheelItem;
            String udn = media.getUuid();
            if(udn == null || udn.equalsIgnoreCase("")){
                if(getType() == PlayerType.ALL_SHARE){
                    udn = DeviceDataHolder.getDeviceUdn();
                }else{
                    udn = MultiRoomUtil.getDmsApiWrapper().getUdn();
                }
                WLog.d(getClass().getName(), "uuid : " + udn);
            }
            if (isNewTypeSpeaker()) {
                CommandUtil.sendCommandToConnectedSpeaker("UIC?cmd=<name>ScrollPlay</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/><p type=\"dec\" name=\"playIndex\" val=\"%s\"/>", udn, index);
            } else if (getPlaybackType() != 0) {
                playMyphoneMusic(udn, this.getType().getValue(), getSourceNameByPlayerType(this.getType()),
                        !TextUtils.isEmpty(media.getParentId1()) ? media.getParentId1() : "songs",
                        media.getPlayIndex(), media.getObjectId());
            } else {
                playPlaylistMusic(this.getType().getValue(), getSourceNameByPlayerType(this.getType()), media.getPlayIndex());
            }
        }
    }

    /**
     * Starts folder playback at the given row from 0 seconds. The source name goes through
     * Attr.prepareCDataValue before being placed in CDATA.
     */
    private void playMyphoneMusic(String udn, String playerType, String sourceName, String parentId, String playIndex, String objectId) {
        String scrollCmd = "UIC?cmd=<pwron>on</pwron>" +
                "<name>SetFolderPlaybackControl</name>" +
                "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>" +
                "<p type=\"str\" name=\"playbackcontol\" val=\"play\"/>" +
                "<p type=\"str\" name=\"playertype\" val=\"%s\"/>" +
                "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>" +
                "<p type=\"str\" name=\"parentid\" val=\"%s\"/>" +
                "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>" +
                "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>" +
                "<p type=\"str\" name=\"objectid\" val=\"%s\"/>";
        CommandUtil.sendCommandToConnectedSpeaker(scrollCmd, udn, playerType, Attr.prepareCDataValue(sourceName), parentId, String.valueOf(playIndex), String.valueOf(0), objectId);
    }

    /**
     * Resends every adapter row as a song list starting at playIndex, from 0 seconds.
     */
    private void playPlaylistMusic(String playerType, String sourceName, String playIndex) {
        List<MediaModel> allTracks = getAdapter().getAllRowModels();
        String command = LibraryManager.buildCommandToPlaySongList(allTracks, playerType, sourceName, playIndex, 0);
        CommandUtil.sendCommandToConnectedSpeaker(command);
    }

    /** source name sent with play commands for the given player type */
    private String getSourceNameByPlayerType(PlayerType type) {
        // PHONE uses Build.MODEL, ALL_SHARE and PLAY_LIST use currentSourceName, and any other
        // type gives "".
        String strType = "";
        if (type == PlayerType.PHONE) {
            strType = Build.MODEL;
        } else if (type == PlayerType.ALL_SHARE || type == PlayerType.PLAY_LIST) {
            strType = currentSourceName;
        }
        return strType;
    }

    /**
     * shows the favorite and add-to-playlist options for tracks of this device
     * and updates the favorite state
     */
    private void setFavoriteIcon(final UicSongItem info) {
        // Without a DMS UDN, or for tracks from another device, both options are hidden. Otherwise
        // they are shown and the favorite state is read from the database asynchronously, with a
        // failure leaving the toggle unchecked.
        String deviceUdn = MultiRoomUtil.getDmsApiWrapper().getUdn();
        if (deviceUdn == null) {
            setVisibilityFavoriteView(View.GONE);
            setVisibilityAddPlaylistView(View.GONE);
        } else {
            if (deviceUdn.equals(info.getDeviceUdn())) {
                setVisibilityFavoriteView(View.VISIBLE);
                setVisibilityAddPlaylistView(View.VISIBLE);
                LibraryManager.instance(context).getDatabase().isFavoriteSong(info, new DatabaseManager.Callback<Boolean>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void onSuccess(Boolean data) {
                        favoriteToggleBtn.setChecked(data);
                        changeOptionMenuText(favoriteToggleText, data, 0);
                    }

                    @Override
                    public void onFail(com.samsung.roomspeaker.common.database.common.Error error) {
                        favoriteToggleBtn.setChecked(false);
                    }
                });

            } else {
                setVisibilityFavoriteView(View.GONE);
                setVisibilityAddPlaylistView(View.GONE);
            }
        }
    }

    @Override
    protected void showOptionMenuPopup() {
        // The favorite and add-to-playlist options are refreshed for the current track before the
        // menu opens, so the base class sees their current visibility.
        if (currentPlayingTrack != null) {
            setFavoriteIcon(currentPlayingTrack);
        }

        super.showOptionMenuPopup();
    }

    /**
     * Disabled shuffle dims only its icon to 30% opacity; enabling restores full opacity.
     * shuffleOption must have been found in the menu layout.
     */
    private void enableShuffleButton(boolean isEnable) {
        shuffleOption.setEnabled(isEnable);
        shuffleOptionText.setEnabled(isEnable);
        if (!isEnable) {
            DisplayUtil.setViewAlpha(shuffleOptionIcon, 0.3f);
        } else {
            DisplayUtil.setViewAlpha(shuffleOptionIcon, 1.0f);
        }

    }

    /**
     * Unlike shuffle, the whole repeat option is dimmed to 30% opacity when disabled.
     */
    private void enableRepeatButton(boolean isEnable) {
        repeatOption.setEnabled(isEnable);
        repeatOptionText.setEnabled(isEnable);
        if (!isEnable) {
            DisplayUtil.setViewAlpha(repeatOption, 0.3f);
        } else {
            DisplayUtil.setViewAlpha(repeatOption, 1.0f);
        }
    }

    /**
     * False when no speaker is connected, so such cases take the paged path.
     */
    private boolean isNewTypeSpeaker(){
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        return (speaker != null && speaker.getVersionType() == SpeakerVersionType.NEW_TYPE);
    }

    /**
     * Forwards a queue row position to the click handler. Nothing happens after clear() has
     * released the handler.
     */
    public void playQueueData( int listNum){
        if(musicItemClickHandler != null) {
            musicItemClickHandler.onItemClickEvent(listNum);
        }
    }
}
