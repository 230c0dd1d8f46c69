/*
 * Drives the Juke player screen from the player service's replies, which arrive as message codes
 * with a Bundle. Success replies go to onProcessOkResponse and failures to onProcessNgResponse.
 * Both keep currentPlayingTrack, the queue adapter, the wheel seek items and the option menu in
 * step, and copy play time and status into SpeakerList's now-playing data and to the wearable.
 * Tracks marked noQueue or streamed as a station get a one-item queue built locally. Other tracks
 * have their queue fetched in pages through obtainPlaylist, and moreContentNeeded asks for the
 * next page until totalListCount rows are loaded. The constructor runs initViews, which looks up
 * the option rows that later methods use without checks, and clear() drops the adapter.
 */
package com.samsung.roomspeaker.player.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.juke.JukeAdapter;
import com.samsung.roomspeaker.modes.controllers.services.juke.JukeDialog;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * PlayerViewController implementation for Juke mode.
 */
class JukePlayerViewController extends PlaylistPlayerViewController {
    /**
     * Category string handed to the JukeAdapter that backs the queue list.
     */
    private static final String QUEUE_CATEGORY = "QUEUE_CATEGORY";
    /**
     * Written into the current track's mediaId when playback stops, so that a later new-track
     * event with a real id counts as a different track and refreshes the whole screen.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";
    // available menu buttons based on track type

    private boolean isStationType;

    /**
     * Rows of the queue list, and the source the wheel seek items are rebuilt from. It is null
     * after clear(), which turns highlightItem and startSelectedPlay into no-ops.
     */
    private JukeAdapter playListAdapter;
    private View shuffleOption;
    private TextView shuffleOptionText;

    private ToggleButton btnStar;
    private View btnStarView;


    private View btnAddMixtape;
    private View queueOption;
    private TextView queueOptionText;

    /**
     * Queue length reported by the service, or 1 for a locally built single-item queue.
     * moreContentNeeded compares it with the adapter's row count.
     */
    private int totalListCount;

    /**
     * The option menu fields stay null until initViews runs here, right after the base controller
     * is built.
     */
    public JukePlayerViewController(Context context, View view, HomeTopViewManager homeTopViewManager) {
        super(context, view, homeTopViewManager);
        initViews();
    }


    /**
     * Wires the queue list and the option menu rows. The shuffle and queue rows are optional and
     * null-checked, while the star and mixtape rows are used as if they exist.
     */
    public void initViews() {
        getMusicProgressBar().setServicesStyle();
        // The adapter starts empty and is filled only when a playlist reply or a no-queue track
        // arrives.
        playListAdapter = new JukeAdapter(context, null, "", QUEUE_CATEGORY, null);
        playListAdapter.allowDividers(false);
        // List taps go to onItemClick, which shares its play path with wheel selection.
        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);

        shuffleOption = getOptionMenuView().findViewById(R.id.player_shuffle_option);
        if (shuffleOption != null) {
            shuffleOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_shuffle_text);
            shuffleOption.setOnClickListener(onShuffleAction);
        }

        btnStarView = getOptionMenuView().findViewById(R.id.player_add_my_juke_option);
        btnStar = (ToggleButton) getOptionMenuView().findViewById(R.id.player_add_my_juke);
        btnStarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The star is flipped locally before the request goes out, so the reply handlers
                // can read the intended state from it. manageBtnStarClicked disables the row until
                // a favorite reply arrives, and a failed reply flips the star back.
                hideOptionMenuPopup();
                btnStar.setChecked(!btnStar.isChecked());
                manageBtnStarClicked(btnStar.isChecked());
            }
        });

        btnAddMixtape = getOptionMenuView().findViewById(R.id.player_add_to_my_mixedtapes_option);
        btnAddMixtape.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mixtape dialog receives the current track's content id as a one-element
                // array. With no track, only a toast is shown.
                if (currentPlayingTrack != null) {
                    showMixtapesDialog(new Integer[] {
                            Utils.parseInt(currentPlayingTrack.contentId, 0)
                    });
                } else {
                    showToastMessage(R.string.cant_show_mixtapes_dialog);
                }
            }

        });

        queueOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_queue_text);

        // The queue row is optional in the layout. When it is present, tapping it closes the menu
        // before the queue list opens.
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
    public PlayerType getType() {
        return PlayerType.JUKE;
    }

    /**
     * Requests the next page starting at the number of rows already loaded. For example, with
     * totalListCount 500 and 360 rows loaded, the request starts at offset 360. Once the counts
     * are equal, nothing is sent.
     */
    @Override
    public void moreContentNeeded() {
        if (playListAdapter != null && totalListCount > playListAdapter.getCount()) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(), 360);
        }
    }

    /**
     * Unlike killPlayer, this nulls the adapter and detaches the star and mixtape listeners, so
     * the controller should not be reused for playback afterwards.
     */
    @Override
    public void clear() {
        super.clear();
        if (playListAdapter != null) {
            playListAdapter.clear();
            playListAdapter = null;
        }

        if (btnStarView != null) {
            btnStarView.setOnClickListener(null);
        }
        if (btnAddMixtape != null) {
            btnAddMixtape.setOnClickListener(null);
        }
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }

    /**
     * Closes the queue popup before asking the service to play the tapped row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideQueueMenuPopup();
        startSelectedPlay(position);
    }

    /**
     * Builds a CPM command with the content id of the adapter row at the given position. The list
     * and the wheel both call this with their own positions. That works because prepareAdapterData
     * builds the wheel items from the adapter rows in the same order.
     */
    private void startSelectedPlay(int position) {

        if (playListAdapter != null) {
            String contentId = playListAdapter.getItem(position).getContentId();
            startPlayerCommand(new CommandBuilder("CPM?cmd=<name>SetPlayCpPlaylistTrack</name>"
                    + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                    .setParams(contentId)
                    .build(), true);
        }

    }

    /**
     * Returning null tells the base controller there is no repeat control in this mode.
     */
    @Override
    protected View initRepeatButton() {
        // no repeat option
        return null;
    }

    @Override
    protected View initShuffleButton() {
        return getOptionMenuView().findViewById(R.id.player_shuffle);
    }

    @Override
    protected void initOptionMenu() {
        createOptionMenuView(R.layout.player_juke_option_menu_item);
    }

    /**
     * Station streams show only one or two rows, and other streams four or five, with EQ support
     * adding one in each case. For example, a non-station track on a speaker with EQ shows 5 rows.
     */
    @Override
    protected int getOptionMenuCount() {
        if (isStationType) {
            return (!isSupportedEQ()) ? 1 : 2;
        } else {
            return (!isSupportedEQ()) ? 4 : 5;
        }
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    /**
     * Wheel selection reuses the list path, so wheel index equals adapter position.
     */
    @Override
    protected void onSelectWheelMusic(int position, WheelSeekItem wheelSeekItem) {
        startSelectedPlay(position);
    }

    @Override
    protected String getSimpleClassName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_juke";
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_juke;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.juke);
    }

    /**
     * Rebuilds the screen from saved metadata, which must be a UicSongItem. A track marked noQueue
     * "1" or streamed as a station gets a local one-item queue. Any other track triggers a
     * playlist request from offset 0. The base class is told to restore only after progress is
     * hidden.
     */
    @Override
    protected void onRestorePlayer(Parcelable metaInfo) {
        currentPlayingTrack = (UicSongItem) metaInfo;
        if (currentPlayingTrack != null) {
            // Setting up song details
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            // Only previousAllowed equal to 1 makes the previous button visible.
            enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1 ? true : false);
            setPlayingModeByStreamType(currentPlayingTrack.streamType);
            setStarBtnState(currentPlayingTrack.likeStatus);
            if ("1".equals(currentPlayingTrack.noQueue) || "station".equals(currentPlayingTrack.streamType)) {
                this.prepareNoQueueAdapterData(currentPlayingTrack);
                WearableUtils.sendQueueDataOnRequest();
            } else {
                obtainPlaylist(0, 360);
            }

            WearableUtils.sendNowPlayingDataOnRequest();
        } else {
            showToastMessage(R.string.cant_restore_player);
        }
        hideProgress();
        super.onRestorePlayer(metaInfo);
    }

    @Override
    protected void onNextPrevButtonPressed(View btn, int keyCode) {
        super.onNextPrevButtonPressed(btn, keyCode);
        if (!btn.isEnabled()) {
        }
    }

    /**
     * Dispatches on the reply code. It is synchronized with onProcessNgResponse, so the shared
     * track and adapter state is never changed by both at once.
     */
    @Override
    protected synchronized void onProcessOkResponse(int what, android.os.Bundle data) {
        switch (what) {
            // current play time
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
                // Parsing comes first, so a missing or non-numeric "current_play_time" throws
                // NumberFormatException. In that case only the toast runs, and neither now-playing
                // nor the wearable is updated.
                try {
                    int currentPlayTime = Integer.parseInt(data.getString("current_play_time"));
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                            .getCurrentPlayingInfo().playTime = data
                            .getString("current_play_time");
                    WearableUtils.sendSpeakerData("playTime", data.getString("current_play_time"));
                    // When the service allows it, the timer counts up from the reported second
                    // toward the progress bar's max. Otherwise the bar is only moved to that
                    // second.
                    if (data.getBoolean("can_start_timer")) {
                        startProgressTimer(currentPlayTime, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(currentPlayTime);
                    }
                } catch (NumberFormatException ex) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            // new track
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                UicSongItem newTrack = data.getParcelable("player_new_track");

                // Compare track whether it is same with the current one
                if (currentPlayingTrack == null
                        || (newTrack != null && !newTrack.mediaId.equals(currentPlayingTrack.mediaId))) {
                    clearSongInfo();
                    currentPlayingTrack = newTrack;

                    // A no-queue track replaces the queue with itself before the views are
                    // refreshed, so highlighting below finds it.
                    boolean noQueueTrack = "1".equals(currentPlayingTrack.noQueue) ? true : false;
                    if (noQueueTrack) {
                        this.prepareNoQueueAdapterData(currentPlayingTrack);
                        // send queue data to the wearable
                        WearableUtils.sendQueueDataOnRequest();
                    }
                    notifyStartEvent(currentPlayingTrack);
                    updateViewData();
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack);
                    highlightItem(currentPlayingTrack);
                    enableDisablePrevButton(currentPlayingTrack.previousAllowed != 1 ? false : true);
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                    setStarBtnState(currentPlayingTrack.likeStatus);

                    // The inherited isRequestQueue flag allows one playlist fetch and is then
                    // cleared. No-queue and station tracks never fetch.
                    if (isRequestQueue && !noQueueTrack && !"station".equals(currentPlayingTrack.streamType)) {
                        obtainPlaylist(0, 360);
                        isRequestQueue = false;
                    }

                    WearableUtils.sendNowPlayingDataOnRequest();
                }
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
                hideProgress();
                break;
            // If start button has been pressed, we expect that start response will arrived
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                // "play_time" is converted by timeStrToInt and becomes the timer's start position.
                // The same string is then stored in now-playing and sent to the wearable.
                updateViewData();
                int currentPlayProgress = timeStrToInt(data.getString("play_time"));
                startProgressTimer(currentPlayProgress, getMusicProgressBar().getMax());
                hideProgress();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                        .getCurrentPlayingInfo().playTime = data
                        .getString("play_time");
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));
                break;
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                stopProgressTimer();
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
                showProgress();
                break;
            // playlist received
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                // Merges the received page into the queue. The wearable queue update is skipped
                // for station streams.
                hideQueueListProgress();
                prepareAdapterData(data);
                if (!"station".equals(currentPlayingTrack.streamType)) {
                    WearableUtils.sendQueueDataOnRequest();
                }
                break;
            // shuffle mode changed
            case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET:
                // The shuffle toggle and the menu text both follow the service's reported mode,
                // not the local click.
                getShuffleBtn().setChecked(data.getBoolean("shuffle_mode"));
                if (data.getBoolean("shuffle_mode")) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
                break;
            // playback stopped, current track cleared
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                // Overwriting mediaId, instead of nulling the track, keeps the track's other data
                // while forcing the next new-track event to be treated as new.
                updateViewData();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                WearableUtils.sendSpeakerData("playStatus", "stop");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));
                break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
                updateViewData();
                break;
            // loading failed
            case PlayerServiceMessages.PLAYER_TIME_OUT:
                // Empty song items are passed instead of null because highlightItem returns early
                // on null and would leave the old row highlighted.
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(R.string.media_buffer_error_msg);
                break;
            // MY JUKE favorites changed
            case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
            // Both replies share one handler. The message is chosen from the star's checked state,
            // which the click already flipped. A toast appears only when the request's "source" is
            // "player".
            case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
                enableBtnStar(true);
                boolean currentState = btnStar.isChecked();

                String srcName = data.getString("source");
                if (srcName.equals("player")) {
                    String jukeMessage = "";
                    if (currentState) {
                        // If position is checked
                        jukeMessage = context.getString(R.string.n_items_added_to_x) + " " + "MY JUKE";
                    } else {
                        // If position is unchecked
                        jukeMessage = context.getString(R.string.n_items_removed_from_x) + " " + "MY JUKE";
                    }
                    showToastMessage(jukeMessage);
                }
                break;
        }
    }

    /**
     * Redraws the current song info before handling the failure. It then maps the error code and
     * message through Utils.getCpmErrorMessage into the text most cases show.
     */
    @Override
    protected synchronized void onProcessNgResponse(int what, Bundle data) {

        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }

        String errorCode = data.getString("error_code");
        String errorMessage = data.getString("error_message");

        String customMessage = Utils.getCpmErrorMessage(context, errorMessage, errorCode);

        switch (what) {
            // new track failed
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(customMessage);
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
                showToastMessage(customMessage);
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
                showToastMessage(customMessage);
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                hideProgress();
                // After a failed skip, the progress timer resumes only if the speaker still
                // reports playing.
                if (getCurrentNowPlaying() != null && getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                showToastMessage(customMessage);
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                hideProgress();
                break;
            // playlist request failed
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();

                // The load failure toast is shown only for a track whose previousAllowed is not 0.
                if (currentPlayingTrack != null
                        && currentPlayingTrack.previousAllowed != 0) {
                    showToastMessage(R.string.cant_load_playlist);
                }
                break;
            case PlayerServiceMessages.PLAYER_LIKE:
                enableBtnStar(true);
                showToastMessage(customMessage);
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
                updateViewData();
                hideProgress();
                // The raw error code is shown here instead of the mapped message.
                showToastMessage(data.getString("error_code"));
                break;
            case PlayerServiceMessages.PLAYER_ERROR_EVENT:
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showToastMessage(R.string.media_buffer_error_msg);
                }
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                clearSongInfo();
                stopProgressTimer();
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
                break;
            // MY JUKE change failed, revert the star state
            case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
            // Reverts the optimistic star flip made by the click handler and re-enables the row.
            case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
                enableBtnStar(true);
                boolean currentState = btnStar.isChecked();
                setStarBtnState(!currentState);
                break;
        }
    }


    /**
     * Acts only when a start command was queued before the service connected. It sends that
     * command and then copies the speaker's CPM shuffle mode into the toggle and the menu text.
     */
    @Override
    protected void servicePlayerConnected() {
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            clearSongInfo();
            sendStartCommand();
            if (getCurrentNowPlaying() != null) {
                getShuffleBtn().setChecked(getCurrentNowPlaying().isCpmShuffleMode());
                if (getCurrentNowPlaying().isCpmShuffleMode()) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
            }
        }
    }

    @Override
    protected void clearSongInfo() {
        // Shows the loading text, with -1 for both numeric arguments, and resets the cover to its
        // default background.
        setTrackInfo(R.string.loading_data, -1, -1);
        getCover().setDefaultBackground();
    }

    /**
     * Station streams hide the mixtape row and the previous button with INVISIBLE and set
     * isStationType. Other streams show both and reload station info. Both branches register this
     * controller as the option button's click listener.
     */
    @Override
    protected void setPlayingModeByStreamType(String streamType) {

        int optionsVisibility;
        if ("station".equals(streamType)) {
            optionsVisibility = View.INVISIBLE;
            isStationType = true;
            getOptionMenuBtn().setOnClickListener(this);

        } else {
            optionsVisibility = View.VISIBLE;
            isStationType = false;
            getOptionMenuBtn().setOnClickListener(this);
        }

        setShowToggleQueueStation(!"station".equals(streamType));

        if (!"station".equals(streamType)) {
            initStationInfo();
        }

        btnAddMixtape.setVisibility(optionsVisibility);
        getPrevBtn().setVisibility(optionsVisibility);
    }

    @Override
    public void showProgress() {
        // While buffering, next, previous and the shuffle, star and mixtape rows are disabled, so
        // no second command is sent mid-load.
        super.showProgress();
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());

        shuffleOption.setEnabled(false);
        btnStarView.setEnabled(false);
        btnAddMixtape.setEnabled(false);
    }

    /**
     * Re-enables the controls, then sets the previous button's visibility from previousAllowed.
     * After that, station streams hide shuffle, mixtape and previous with GONE, which removes them
     * from the layout.
     */
    @Override
    public void hideProgress() {
        super.hideProgress();
        setEnabledView(getNextBtn());

        shuffleOption.setEnabled(true);
        btnStarView.setEnabled(true);
        btnAddMixtape.setEnabled(true);
        if (currentPlayingTrack != null) {
            enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1 ? true : false);
        }
        if (isStationType) {
            shuffleOption.setVisibility(View.GONE);
            btnAddMixtape.setVisibility(View.GONE);
            getPrevBtn().setVisibility(View.GONE);
        } else {
            shuffleOption.setVisibility(View.VISIBLE);
            btnAddMixtape.setVisibility(View.VISIBLE);
            setEnabledView(getPrevBtn());
        }
    }

    /**
     * Send start command. Make sure that we removed all timers before sending start message for the case when we are
     * still waiting music to start.
     */
    @Override
    protected void sendStartCommand() {
        // Clearing the pending command afterwards keeps servicePlayerConnected from sending it a
        // second time.
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
    }


    /**
     * Merges one playlist page. A start_index of 0 replaces the rows and any other value appends
     * them. The wheel items are then rebuilt from every adapter row. For example, a first page of
     * 360 at index 0 followed by 140 at index 360 gives 500 rows and 500 wheel items. An empty or
     * missing page leaves the adapter unchanged.
     */
    private void prepareAdapterData(Bundle data) {
        ArrayList<UicSongItem> listData = data.getParcelableArrayList("current_playlist");
        // The speaker's current playlist is set to this page only, not to the merged rows.
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(listData);

        totalListCount = data.getInt("total_list_count");
        int startIndex = data.getInt("start_index");

        List<WheelSeekItem> items = new ArrayList<WheelSeekItem>();

        if (listData != null && !listData.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(listData);
            highlightItem(currentPlayingTrack);

            for (int i = 0; i < playListAdapter.getCount(); i++) {
                UicSongItem songItem = (UicSongItem) playListAdapter.getItem(i);
                WheelSeekItem wheelItem = new WheelSeekItem(songItem.title(), songItem.artist(),
                        songItem.thumb(), songItem.mediaId());
                items.add(wheelItem);
            }

            setSeekItems(items);

            // Set size of queue menu
            setQueueMenuSize(items.size());

        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
    }

    /**
     * Follows the same steps as prepareAdapterData, but with a fixed one-item list holding the
     * given track. Setting totalListCount to 1 keeps moreContentNeeded from requesting pages.
     */
    private void prepareNoQueueAdapterData(UicSongItem newTrack) {
        ArrayList<UicSongItem> listData = new ArrayList<UicSongItem>();
        listData.add(newTrack);
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(listData);

        totalListCount = 1;
        int startIndex = 0;

        List<WheelSeekItem> items = new ArrayList<WheelSeekItem>();

        if (listData != null && !listData.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(listData);
            highlightItem(currentPlayingTrack);

            for (int i = 0; i < playListAdapter.getCount(); i++) {
                UicSongItem songItem = (UicSongItem) playListAdapter.getItem(i);
                WheelSeekItem wheelItem = new WheelSeekItem(songItem.title(), songItem.artist(),
                        songItem.thumb(), songItem.mediaId());
                items.add(wheelItem);
            }

            setSeekItems(items);

            // Set size of queue menu
            setQueueMenuSize(items.size());

        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
    }

    private void highlightItem(UicSongItem currentPlayingSong) {
        if (playListAdapter == null || currentPlayingSong == null) {
            return;
        }
        // setPlaying returns the row it marked. The list scrolls there only when that value is a
        // valid row index.
        int position = playListAdapter.setPlaying(currentPlayingSong);
        if (position >= 0 && position < playListAdapter.getCount()) {
            getQueueListView().setSelection(position);
        }
    }

    private void enableDisablePrevButton(boolean enable) {
        if (getPrevBtn() != null) {
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used for station
            // streams.
            int visibility = enable ? View.VISIBLE : View.INVISIBLE;
            getPrevBtn().setVisibility(visibility);
        }
    }

    private void manageBtnStarClicked(boolean checked) {
        // The star row stays disabled until a favorite or like reply calls enableBtnStar(true).
        enableBtnStar(false);
        messageSender.manageCurrentPlayingInFavorites(checked);
    }

    private void enableBtnStar(boolean enabled) {
        if (btnStarView != null) {
            btnStarView.setEnabled(enabled);
        }
    }

    private void setStarBtnState(boolean checked) {
        if (btnStar != null) {
            btnStar.setChecked(checked);
        }
    }

    private void showMixtapesDialog(Integer[] mediaIds) {
        Dialog mixtapesDialog = new JukeDialog(context, mediaIds, true);
        mixtapesDialog.show();
    }

    /**
     * Empties the queue rows but keeps the adapter and its listeners, unlike clear().
     */
    @Override
    protected void killPlayer() {
        super.killPlayer();

        if (playListAdapter != null) {
            playListAdapter.clear();
        }
    }

}
