/*
 * Runs the player screen for the Seven Digital streaming service. It wires the option-menu
 * controls for shuffle, repeat, add-to-playlist and queue, and handles OK and NG responses from
 * the player service by updating track info, the progress timer, the queue list and wearable data.
 * The queue arrives in pages through obtainPlaylist and is stored in a SevenDigitalAdapter. Each
 * page is mirrored into wheel seek items and into the connected speaker's current playlist. When a
 * track is flagged noQueue, a one-item queue is built locally instead of being requested.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.SevenDigitalAdapter;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.dialogs.SevenDgtAddToPlayListDialog;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.dialogs.SevenDgtAddToPlaylistCurrentPlayingDialog;
import com.samsung.roomspeaker.modes.controllers.services.sevendigital.dialogs.SevenDgtCreatePlaylistDialog;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist adapter and totalListCount are shared between the response handlers, which fill
 * them, and moreContentNeeded, which pages through them.
 */
class SevenDigitalPlayerViewController extends PlaylistPlayerViewController {
    /**
     * clear() sets this to null, and most users check for null before touching it.
     */
    private SevenDigitalAdapter playListAdapter;
    /**
     * Total size reported by the server, compared with the adapter's count to decide whether
     * another page is needed; no-queue tracks set it to 1.
     */
    private int totalListCount;

    private View shuffleOption;
    private TextView shuffleOptionText;
    private View repeatOption;
    private View btnAddToPlaylist;

    private TextView queueOptionText;
    private View queueOption;

    private SevenDgtAddToPlayListDialog addToPlaylistDialog;
    private SevenDgtCreatePlaylistDialog createPlaylistDialog;

    /**
     * Written into the current track's mediaId on stop, so a later start of the same track no
     * longer matches by id and is handled as a new track.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";

    public SevenDigitalPlayerViewController(Context context, View playerLayout,
                                            HomeTopViewManager homeTopManager) {
        super(context, playerLayout, homeTopManager);
        // Runs after the base constructor, because initViews looks up views inside the option menu
        // view and the queue list view.
        initViews();
    }

    public void initViews() {
        getMusicProgressBar().setServicesStyle();

        // Starts empty; entries arrive only through prepareAdapterData or
        // prepareNoQueueAdapterData.
        playListAdapter = new SevenDigitalAdapter(context, null, "", "",
                null);

        // A row click goes to onItemClick, which plays that row by its adapter position.
        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);
        shuffleOption = getOptionMenuView().findViewById(R.id.player_shuffle_option);
        // Each option view may be absent from the inflated layout, so its text view and listener
        // are only set up when the view is found.
        if (shuffleOption != null) {
            shuffleOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_shuffle_text);
            shuffleOption.setOnClickListener(onShuffleAction);
        }
        repeatOption = getOptionMenuView().findViewById(R.id.player_repeat_option);
        if (repeatOption != null) {
            repeatOption.setOnClickListener(onRepeatAction);
        }
        btnAddToPlaylist = getOptionMenuView().findViewById(R.id.player_add_to_playlist_option);
        if (btnAddToPlaylist != null) {
            btnAddToPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddToPlayListDialog();
                    hideOptionMenuPopup();
                }
            });
        }
        queueOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_queue_text);
        queueOption = getOptionMenuView().findViewById(R.id.player_queue_option);
        if (queueOption != null) {
            queueOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    showQueueList();
                }
            });
        }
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
    protected void initOptionMenu() {
        createOptionMenuView(R.layout.player_seven_digital_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // One extra menu entry is counted when EQ is supported: 5 instead of 4.
        return isSupportedEQ() ? 5 : 4;
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected void onSelectWheelMusic(int position, WheelSeekItem item) {
        // Wheel positions match adapter positions, because the wheel items are built from the
        // adapter in order.
        startSelectedPlay(position);
    }

    @Override
    protected String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_seven_digital";
    }

    @Override
    protected void onRestorePlayer(Parcelable meta) {
        // The restored metadata is cast to UicSongItem; a null value shows a toast instead of
        // restoring.
        currentPlayingTrack = (UicSongItem) meta;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            // Only requests the play time; the reply arrives later as PLAYER_GET_CURRENT_PLAY_TIME
            // and starts or positions the progress timer.
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            WearableUtils.sendNowPlayingDataOnRequest();
            // A noQueue value of "1" means the queue is built locally from this single track;
            // otherwise the first page is requested starting at index 0.
            if (!"1".equals(currentPlayingTrack.noQueue)) {
                obtainPlaylist(0, 360);
            } else {
                prepareNoQueueAdapterData(currentPlayingTrack);
                WearableUtils.sendQueueDataOnRequest();
            }
        } else {
            showToastMessage(R.string.cant_restore_player);
        }
        // The progress indicator is hidden on both the success and failure paths before the base
        // class finishes the restore.
        hideProgress();
        super.onRestorePlayer(meta);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.SEVEN_DIGITAL;
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_7digital;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.seven_digital);
    }

    @Override
    public void moreContentNeeded() {
        if (playListAdapter == null) {
            return;
        }
        // Example: a total of 500 with 360 rows loaded requests the next page from 360; when the
        // counts are equal nothing is requested.
        if (totalListCount > playListAdapter.getCount()) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(),
                    360);
        }
    }

    @Override
    protected void onNextPrevButtonPressed(View btn, int nextPrevType) {
        super.onNextPrevButtonPressed(btn, nextPrevType);
        if (!btn.isEnabled()){

        }
    }

    @Override
    protected synchronized void onProcessOkResponse(int cpmCommand, Bundle data) {
        switch (cpmCommand) {
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: // new track
                // The track is refreshed only when its mediaId differs from the current one; after
                // a stop the id is STATIC_MEDIA_ID, so restarting the same track takes this path.
                UicSongItem newTrack = data.getParcelable("player_new_track");
                if (currentPlayingTrack == null
                        || !newTrack.mediaId.equals(currentPlayingTrack.mediaId)) {
                    clearSongInfo();
                    currentPlayingTrack = newTrack;
                    boolean noQueue = "1".equals(currentPlayingTrack.noQueue);
                    // For no-queue tracks, the one-item queue is built before the start event and
                    // the UI update, so the highlight finds the track.
                    if (noQueue){
                        prepareNoQueueAdapterData(currentPlayingTrack);
                        WearableUtils.sendQueueDataOnRequest();
                    }
                    notifyStartEvent(currentPlayingTrack);
                    updateViewData();
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack);
                    highlightItem(currentPlayingTrack);
                    // The queue is fetched once per request flag from the base class; the flag is
                    // reset so later track changes do not refetch.
                    if (isRequestQueue && !noQueue) {
                        obtainPlaylist(0, 360);
                        isRequestQueue = false;
                    }
                }
                // Now-playing data goes to the wearable even when the track id did not change.
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME: // current play time
                try {
                    // The raw string is stored on the speaker before parsing, so it is kept even
                    // when parsing fails and the toast is shown.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = data.getString("current_play_time");
                    int currentPlayProgress = Integer.parseInt(data.getString("current_play_time"));
                    WearableUtils.sendSpeakerData("playTime", data.getString("current_play_time"));
                    // If the service allows it, the timer runs from the parsed second (for example
                    // "42" gives 42) up to the bar's max; otherwise only the position is set.
                    if (data.getBoolean("can_start_timer")) {
                        startProgressTimer(currentPlayProgress, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(currentPlayProgress);
                    }
                } catch (NumberFormatException e) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT: // paused
                updateViewData();
                hideProgress();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT: // stopped
                updateViewData();
                stopProgressTimer();
                // The track object is kept but its id is replaced, so the same track's next start
                // event counts as a new track.
                if (currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET: // shuffle mode
                // Both the shuffle button and the option-menu text follow the service's reported
                // mode.
                getShuffleBtn().setChecked(data.getBoolean("shuffle_mode"));
                if (data.getBoolean("shuffle_mode")) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
                break;
            case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET: // repeat mode
                // The service's repeat string is mapped to a RepeatType before the repeat control
                // is updated.
                RepeatType repeatType = PlayerUtils
                        .getRepeatModeForCpm(data.getString("repeat_mode"));
                setRepeatMode(repeatType);
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED: // playlist received
                hideQueueListProgress();
                // A page has arrived: the adapter is filled, then the wearable is sent the updated
                // queue.
                prepareAdapterData(data);
                WearableUtils.sendQueueDataOnRequest();
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
                updateViewData();
                break;
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT: // playback resumed
                updateViewData();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = data.getString("play_time");
                // This path converts play_time with timeStrToInt and has no NumberFormatException
                // handling, unlike the current-play-time case.
                int currentPlayProgress = timeStrToInt(data.getString("play_time"));
                startProgressTimer(currentPlayProgress, getMusicProgressBar().getMax());
                hideProgress();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));
                break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_TIME_OUT: // media buffer error
                // A buffer time-out resets the display to a failed state and passes a blank item
                // in place of the timed-out track to the track and highlight handlers.
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(R.string.media_buffer_error_msg);
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
                showProgress();
                break;
            default:
                break;
        }
    }

    @Override
    protected synchronized void onProcessNgResponse(int cpmCommand, Bundle data) {
        // The last known track info is restored first, then an error message is resolved from the
        // server message and error code for the cases below.
        if (currentPlayingTrack != null)
            setSongInfo(currentPlayingTrack);
        String messageFromResource;
        String messageFromServer = data.getString("error_message");
        String errorCode = data.getString("error_code");
        messageFromResource = Utils
                .getCpmErrorMessage(context, messageFromServer, errorCode);
        switch (cpmCommand) {
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: // track could not be played
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();

                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(messageFromResource);
                break;
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                hideProgress();
                // After a failed skip, the timer restarts only if playback is still running.
                if (getCurrentNowPlaying() != null && getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                showToastMessage(messageFromResource);
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED: // playlist could not be loaded
                hideQueueListProgress();
                // The playlist failure toast is shown only when the current track has a nonzero
                // previousAllowed.
                if (currentPlayingTrack != null && currentPlayingTrack.previousAllowed != 0) {
                    showToastMessage(R.string.cant_load_playlist);
                }
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
                updateViewData();
                hideProgress();
                // This case shows the raw error code rather than the resolved message.
                showToastMessage(errorCode);
                break;
            case PlayerServiceMessages.PLAYER_ERROR_EVENT:
                // Only a media buffer error, matched without regard to case, produces a toast
                // here.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showToastMessage(R.string.media_buffer_error_msg);
                }
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT: // stop failed
                updateViewData();
                clearSongInfo();
                stopProgressTimer();

                // Same id reset as on a successful stop, so the track can be started again as new.
                if (currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
                stopProgressTimer();
                updateViewData();
                hideProgress();
                showToastMessage(messageFromResource);
                break;
            default:
                break;
        }
    }

    @Override
    protected void servicePlayerConnected() {
        // Acts only when a start command is waiting. The command is sent and cleared, then shuffle
        // and repeat are synced from the speaker's now-playing state.
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            clearSongInfo();
            sendStartCommand();
            if (getCurrentNowPlaying() != null) {
                getShuffleBtn().setChecked(getCurrentNowPlaying().isCpmShuffleMode());
                setRepeatMode(getCurrentNowPlaying().getCpmRepeatType());
                if (getCurrentNowPlaying().isCpmShuffleMode()) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
            }
        }
    }

    /**
     * A startIndex of 0 replaces the adapter contents; any other value appends. For example, a
     * first page of 360 rows followed by a page at 360 leaves 720 rows. The wheel list is then
     * rebuilt from the whole adapter, so its size always equals the adapter count. An empty page
     * leaves the adapter unchanged, shows a toast and clears the speaker's playlist.
     */
    private void prepareAdapterData(Bundle data) {
        ArrayList<UicSongItem> playList = data
                .getParcelableArrayList("current_playlist");
        // The speaker receives only the page just obtained, not the accumulated adapter contents.
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(playList);
        totalListCount = data.getInt("total_list_count");
        int startIndex = data.getInt("start_index");

        List<WheelSeekItem> wheelItems = new ArrayList<>();
        if (!playList.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(playList);
            highlightItem(currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }

        for (int i = 0; i < playListAdapter.getCount(); i++) {
            UicSongItem nextTrack = (UicSongItem) playListAdapter.getItem(i);
            WheelSeekItem wheelItem = new WheelSeekItem(nextTrack.title(), nextTrack.artist(), nextTrack.thumb(), nextTrack.mediaId());
            wheelItems.add(wheelItem);
        }

        setSeekItems(wheelItems);
        setQueueMenuSize(wheelItems.size());
    }

    private void prepareNoQueueAdapterData(UicSongItem newTrack) {
        // Builds a one-item queue from the given track. Because the start index is fixed at 0, the
        // adapter is always cleared first, and setting the total to 1 stops moreContentNeeded from
        // requesting more.
        ArrayList<UicSongItem> playList = new ArrayList<>();
        playList .add(newTrack);
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(playList);
        totalListCount = 1;
        int startIndex = 0;

        List<WheelSeekItem> wheelItems = new ArrayList<>();
        if (!playList.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(playList);
            highlightItem(currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }

        for (int i = 0; i < playListAdapter.getCount(); i++) {
            UicSongItem nextTrack = (UicSongItem) playListAdapter.getItem(i);
            WheelSeekItem wheelItem = new WheelSeekItem(nextTrack.title(), nextTrack.artist(), nextTrack.thumb(), nextTrack.mediaId());
            wheelItems.add(wheelItem);
        }

        setSeekItems(wheelItems);
        setQueueMenuSize(wheelItems.size());
    }

    private void highlightItem(UicSongItem item) {
        if (playListAdapter != null && item != null) {
            // setPlaying returns the matched row; the list scrolls only when that index lies
            // inside the adapter, so an out-of-range result is ignored.
            int position = playListAdapter.setPlaying(item);
            if (position >= 0 && position < playListAdapter.getCount()) {
                getQueueListView().setSelection(position);
            }
        }
    }

    @Override
    protected void clearSongInfo() {
        // Shows the loading text with -1 passed for both numeric arguments instead of leaving the
        // previous track's info on screen.
        setTrackInfo(R.string.loading_data, -1, -1);
    }

    @Override
    public void clear() {
        // Base cleanup runs first, then the adapter is emptied and dropped. The shuffle and repeat
        // listeners are detached and any open playlist dialog is dismissed.
        super.clear();
        if (playListAdapter != null) {
            playListAdapter.clear();
            playListAdapter = null;
        }
        if (shuffleOption != null) {
            shuffleOption.setOnClickListener(null);
        }
        if (repeatOption != null) {
            repeatOption.setOnClickListener(null);
        }
        hideDialogsIfNeeded();
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }

    @Override
    protected void setPlayingModeByStreamType(String streamType) {

    }

    @Override
    public void showProgress() {
        super.showProgress();
        // Pairs with hideProgress: next, previous, shuffle, repeat and add-to-playlist are
        // disabled while the player is busy and re-enabled afterwards.
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());
        shuffleOption.setEnabled(false);
        repeatOption.setEnabled(false);
        btnAddToPlaylist.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        setEnabledView(getNextBtn());
        setEnabledView(getPrevBtn());
        shuffleOption.setEnabled(true);
        repeatOption.setEnabled(true);
        btnAddToPlaylist.setEnabled(true);
    }

    @Override
    protected void sendStartCommand() {
        // The timer stops before the pending command is sent; clearing the command afterwards
        // keeps servicePlayerConnected from sending it again.
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The queue popup closes before the selected row starts playing.
        hideQueueMenuPopup();
        startSelectedPlay(position);
    }

    private void startSelectedPlay(int position) {
        if (playListAdapter != null) {
            // The row's content id fills the selectitemid value; for example, id 123 produces
            // val="123" in the CPM command sent through startPlayerCommand.
            String contentId = playListAdapter.getItem(position).getContentId();
            startPlayerCommand(new CommandBuilder(
                    "CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>").setParams(contentId)
                    .build(), true);
        }
    }

    /**
     * Shows the dialog for adding the current track to a playlist.
     */
    private void showAddToPlayListDialog() {
        // The dialogs are kept in fields so hideDialogsIfNeeded can dismiss them when the
        // controller is cleared.
        addToPlaylistDialog = new SevenDgtAddToPlaylistCurrentPlayingDialog(context);
        addToPlaylistDialog.setCreateDialogListener(new SevenDgtAddToPlayListDialog.CreateDialogListener() {
            @Override
            public void onCreateDialogBtnClick() {
                showCreatePlayListDialog();
            }
        });
        addToPlaylistDialog.show();
    }

    /**
     * Shows the dialog for creating a new playlist containing the current track.
     */
    private void showCreatePlayListDialog() {
        createPlaylistDialog = new SevenDgtCreatePlaylistDialog(context,
                new Integer[]{Utils.parseInt(currentPlayingTrack.contentId, 0)}, false);
        createPlaylistDialog.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only when a name has been entered; with an empty field it
                // stays open.
                if (!createPlaylistDialog.isEditTextEmpty()) {
                    createPlaylistDialog.dismiss();
                }
            }
        });
        createPlaylistDialog.show();
    }

    private void hideDialogsIfNeeded() {
        // Each dialog is dismissed only if it was created and is still showing.
        if (addToPlaylistDialog != null && addToPlaylistDialog.isShowing()) {
            addToPlaylistDialog.dismiss();
        }
        if (createPlaylistDialog != null && createPlaylistDialog.isShowing()) {
            createPlaylistDialog.dismiss();
        }
    }

    @Override
    protected void killPlayer() {
        // Unlike clear(), this keeps the adapter object and only empties it, so the queue list can
        // be filled again later.
        super.killPlayer();
        if (playListAdapter != null)
            playListAdapter.clear();
    }
}
