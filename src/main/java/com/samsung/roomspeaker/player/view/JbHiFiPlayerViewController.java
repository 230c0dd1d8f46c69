/*
 * Drives the player screen for one streaming service: it fills a queue list and a favorites
 * toggle, then turns OK and NG responses from the player service into updates of track info, the
 * progress timer, the queue and wearable data. The queue loads in pages of 360 rows: a restore or
 * start command asks for offset 0, moreContentNeeded asks for the next page while the reported
 * total exceeds the rows held, and prepareAdapterData appends each page. currentPlayingTrack is
 * shared by both response handlers, which are synchronized on this instance, so they never run at
 * the same time.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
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
import com.samsung.roomspeaker.modes.controllers.services.jbhifi.JbHiFiAdapter;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;

class JbHiFiPlayerViewController extends PlaylistPlayerViewController {

    /**
     * Fixed id written into currentPlayingTrack.mediaId on a stop; because a new-track event is
     * applied only when its mediaId differs from the current one, this makes the next new-track
     * event count as new even for the same track.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";

    /**
     * Built in initViews and set to null by clear, which is why most callers test it for null
     * first.
     */
    private JbHiFiAdapter playListAdapter;
    /**
     * Total queue length from the last playlist response; moreContentNeeded compares it with the
     * adapter's row count to decide whether another page exists.
     */
    private int totalListCount;

    /**
     * Starts GONE, is made INVISIBLE by showProgress and VISIBLE by hideProgress, and is disabled
     * while a favorites request is pending.
     */
    private ToggleButton btnAddToFavorites;
    private View btnDislike;

    /**
     * initViews runs after the superclass constructor, so the adapter and the toggle exist only
     * once construction finishes.
     */
    public JbHiFiPlayerViewController(Context context, View playerView, HomeTopViewManager homeTopManager) {
        super(context, playerView, homeTopManager);
        initViews();
    }

    public void initViews() {
        getMusicProgressBar().setServicesStyle();
        addTopBtnView(R.layout.player_ham_item);

        // The adapter starts with no rows; rows arrive only through PLAYER_MUSIC_PLAYLIST_OBTAINED
        // responses.
        playListAdapter = new JbHiFiAdapter(context, null, "", "", null);
        playListAdapter.allowDividers(false);

        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);

        btnAddToFavorites = (ToggleButton) getPlayerView().findViewById(R.id.player_star_btn);
        btnAddToFavorites.setVisibility(View.GONE);
        btnAddToFavorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the listener runs, the click has already flipped the toggle, so
                // isChecked is the requested state; an NG reply flips it back in
                // onProcessNgResponse.
                onAddToFavoritesClicked(((ToggleButton) v).isChecked());
            }
        });

    }

    @Override
    public PlayerType getType() {
        return PlayerType.JB_HI_FI_NOW;
    }

    @Override
    public void moreContentNeeded() {
        // Example: a total of 1000 with 360 rows held asks for 360 rows from offset 360; once 1000
        // rows are held, nothing is sent. Nothing is sent after clear either.
        if (playListAdapter != null && totalListCount > playListAdapter.getCount()) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(), 360);
        }
    }

    @Override
    public void clear() {
        // Empties and drops the adapter and detaches the toggle listener, so later callbacks that
        // test playListAdapter do nothing.
        super.clear();
        if (playListAdapter != null) {
            playListAdapter.clear();
            playListAdapter = null;
        }

        if (btnAddToFavorites != null) {
            btnAddToFavorites.setOnClickListener(null);
        }
        
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's content id fills the %s in the selectitemid parameter of the command
        // sent to the player.
        if (playListAdapter != null) {
            String contentId = playListAdapter.getItem(position).getContentId();
            CommandBuilder cmdBuilder = new CommandBuilder("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>");
            startPlayerCommand(cmdBuilder.setParams(contentId).build(), false);
        }
    }

    private View.OnClickListener jbHiFiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Returning null for the repeat, shuffle and EQ views; the option button is wired instead in
     * setPlayingModeByStreamType, according to the stream type.
     */
    @Override
    protected View initRepeatButton() {
        return null;
    }

    @Override
    protected View initShuffleButton() {
        return null;
    }

    @Override
    protected void initOptionMenu() {
// do nothing for this controller
    }

    @Override
    protected int getOptionMenuCount() {
        return 0;
    }

    @Override
    protected View initEQButton() {
        return null;
    }

    @Override
    protected void onSelectWheelMusic(int btnPosition, WheelSeekItem menuPositions) {
// do nothing for this controller
    }

    @Override
    protected String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_jb_hi_fi";
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_jb_hi_fi_now;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.jb_hi_fi_now);
    }

    @Override
    protected void onRestorePlayer(Parcelable metaInfo) {
        // metaInfo must be a UicSongItem or null. The duration is set before the current play time
        // is requested, so the reply can be scaled against the progress bar maximum.
        currentPlayingTrack = (UicSongItem) metaInfo;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            setPlayingModeByStreamType(currentPlayingTrack.streamType);
            updateLikeDislikeBtn(currentPlayingTrack.songRating);
            setFavoriteButtonStatus();
            // Waits 2500 ms before fetching the first 360 queue rows; because this reply starts at
            // index 0, prepareAdapterData replaces the whole list.
            obtainPlaylistWithDelay(0, 360, 2500L);
            WearableUtils.sendNowPlayingDataOnRequest();
        } else {
            // With nothing to restore, only a toast is shown; hideProgress and the superclass
            // restore still run.
            showToastMessage(R.string.cant_restore_player);
        }
        hideProgress();
        super.onRestorePlayer(metaInfo);
    }

    @Override
    protected void onNextPrevButtonPressed(View btn, int baseDelay) {
        super.onNextPrevButtonPressed(btn, baseDelay);
        if (!btn.isEnabled()) {
        }
    }

    @Override
    protected synchronized void onProcessOkResponse(int command, Bundle data) {
        int playTime = 0;
        switch (command) {
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
                try {
                    // The raw string is stored on the connected speaker before parsing. A
                    // non-numeric or missing value makes parseInt throw NumberFormatException, so
                    // the stored string stays, the timer is left alone and a toast is shown.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = data.getString("current_play_time");
                    playTime = Integer.parseInt(data.getString("current_play_time"));
                    WearableUtils.sendSpeakerData("playTime", data.getString("current_play_time"));

                    // When the service allows it, the timer runs from playTime up to the progress
                    // bar maximum; otherwise only the elapsed position is drawn.
                    if (data.getBoolean("can_start_timer")) {
                        startProgressTimer(playTime, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(playTime);
                    }
                } catch (NumberFormatException e) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                UicSongItem newTrack = data.getParcelable("player_new_track");
                // A repeat event for the track already playing is ignored; the first event with no
                // current track is always applied.
                if (currentPlayingTrack == null || !newTrack.mediaId.equals(currentPlayingTrack.mediaId)) {
                    // Resets to the loading text and default cover first, so fields the new track
                    // lacks do not keep the old track's values.
                    clearSongInfo();
                    currentPlayingTrack = newTrack;
                    notifyStartEvent(currentPlayingTrack);
                    // The new track must be assigned before these steps, since they read
                    // currentPlayingTrack.
                    updateViewData();
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack);
                    highlightItem(currentPlayingTrack);
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                    updateLikeDislikeBtn(currentPlayingTrack.songRating);
                    setFavoriteButtonStatus();
                    WearableUtils.sendNowPlayingDataOnRequest();
                }
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();
                prepareAdapterData(data);
                WearableUtils.sendQueueDataOnRequest();
                break;

            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));
                break;

            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                updateViewData();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = data.getString("play_time");
                // Unlike the play-time reply, this value is converted with timeStrToInt rather
                // than parsed as a plain integer.
                playTime = timeStrToInt(data.getString("play_time"));
                startProgressTimer(playTime, getMusicProgressBar().getMax());
                hideProgress();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));
                break;

            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    // Overwriting the mediaId makes the next new-track event pass the comparison,
                    // even for the same track.
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }

                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;

            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
                showProgress();
                break;

            case PlayerServiceMessages.PLAYER_BUFFERING_END:
                hideProgress();
                break;

            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
                hideProgress();
                break;

            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;

            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
                updateViewData();
                break;

            case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
            case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
                // Re-enables the toggle disabled in onAddToFavoritesClicked; its checked state
                // already matches the request.
                btnAddToFavorites.setEnabled(true);
                break;

            case PlayerServiceMessages.PLAYER_TIME_OUT:
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1,
                        -1);
                stopProgressTimer();
                updateViewData();
                // Passing an empty UicSongItem to the now-playing and highlight steps replaces any
                // previous track there after the timeout.
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(R.string.media_buffer_error_msg);
                break;
        }
    }

    @Override
    protected synchronized void onProcessNgResponse(int command, Bundle data) {
        if (currentPlayingTrack != null) {
            // Runs for every NG command before the switch, so the screen shows the last known
            // track whatever failed.
            setSongInfo(currentPlayingTrack); // always set last known mediaInfo
        }
        String errorMessage = data.getString("error_message");
        String errorCode = data.getString("error_code");
        // Built once from error_message and error_code; only some of the cases below show it.
        String userFriendlyMessage = Utils.getCpmErrorMessage(context, errorMessage, errorCode);
        switch (command) {
            case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
            case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:

                btnAddToFavorites.setEnabled(true);
                // The click already flipped the toggle and the server refused, so the previous
                // state is restored.
                btnAddToFavorites.setChecked(!btnAddToFavorites.isChecked());
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();
                // The toast appears only when the current track's previousAllowed is nonzero;
                // otherwise the failure only hides the list progress.
                if (currentPlayingTrack != null && currentPlayingTrack.previousAllowed != 0) {
                    showToastMessage(R.string.cant_load_playlist);
                }
                break;
            case PlayerServiceMessages.PLAYER_LIKE:
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                clearSongInfo();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
                showToastMessage(userFriendlyMessage);
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                hideProgress();
                // The timer restarts only if the now-playing info reports playback; a paused
                // player keeps its stopped timer.
                if (getCurrentNowPlaying() != null && getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1,
                        -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(userFriendlyMessage);

                break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
                updateViewData();
                hideProgress();
                // Shows the raw error_code rather than the message built above.
                String gotMessage = data.getString("error_code");
                showToastMessage(gotMessage);
                break;
            case PlayerServiceMessages.PLAYER_ERROR_EVENT:
                // Compared case-insensitively; any other error code produces no message.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showToastMessage(R.string.media_buffer_error_msg);
                }
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
                stopProgressTimer();
                hideProgress();
                break;

        }
    }

    @Override
    protected void servicePlayerConnected() {
        // Runs only when a start command is queued; sendStartCommand empties it, so a second
        // connect sends nothing.
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            clearSongInfo();
            sendStartCommand();
        }
    }

    @Override
    protected void clearSongInfo() {
        setTrackInfo(R.string.loading_data, -1, -1);
        getCover().setDefaultBackground();
    }

    @Override
    protected void setPlayingModeByStreamType(String streamType) {
        // "station" hides the queue toggle and the previous button and makes the option button use
        // this controller as its listener. Any other value, null included, sets up station info
        // and makes the option button open the EQ popup.
        setShowToggleQueueStation(!"station".equals(streamType));
        if (!"station".equals(streamType)) {
            initStationInfo();
        }
        checkButtonsVisibilityForStationMode();
        if ("station".equals(streamType)) {
            getOptionMenuBtn().setBackgroundResource(R.drawable.icon_option_01_w_nor);
            getOptionMenuBtn().setOnClickListener(this);
        } else {
            getOptionMenuBtn().setBackgroundResource(R.drawable.icon_eq_01_w_nor);
            getOptionMenuBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEqPopup();
                }
            });

            View menuBtn = getPlayerView().findViewById(R.id.ham_btn);
            menuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.ham_btn:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();
        // Next and previous are disabled while loading; INVISIBLE keeps the toggle's layout space,
        // where GONE would not.
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());
        btnAddToFavorites.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        setEnabledView(getNextBtn());
        setEnabledView(getPrevBtn());
        btnAddToFavorites.setVisibility(View.VISIBLE);
        // Reapplied after re-enabling so that a station keeps its previous button GONE.
        checkButtonsVisibilityForStationMode();
    }

    @Override
    protected void sendStartCommand() {
        // The timer is stopped before the new start, and the queued command is emptied right after
        // sending so servicePlayerConnected cannot resend it.
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
        obtainPlaylistWithDelay(0, 360, 2500L);
    }

    /**
     * Example: start_index 0 with 360 items clears the list and adds them; start_index 360 appends
     * after the existing rows. An empty page leaves the adapter as it is, shows a toast and sets
     * the speaker's playlist to null.
     */
    private void prepareAdapterData(Bundle data) {
        ArrayList<UicSongItem> newPlaylistData = data.getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(newPlaylistData);
        totalListCount = data.getInt("total_list_count");
        int startIndex = data.getInt("start_index");
        if (!newPlaylistData.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(newPlaylistData);
            // Highlighting is redone after each page, since the playing row may arrive only in a
            // later page.
            highlightItem(currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
    }

    private void highlightItem(UicSongItem newTrack) {
        if (playListAdapter != null && newTrack != null) {
            // setPlaying returns a position; the list scrolls only when it lies inside the
            // adapter, so a negative result leaves the scroll as it is.
            int pos = playListAdapter.setPlaying(newTrack);
            if (pos >= 0 && pos < playListAdapter.getCount()) {
                getQueueListView().setSelection(pos);
            }
        }
    }

    private void onAddToFavoritesClicked(boolean isChecked) {
        // Sends the request, then disables the toggle until an OK or NG reply for
        // PLAYER_FAVORITE_ADDED or PLAYER_FAVORITE_REMOVED enables it again.
        messageSender.manageFavorites(isChecked);
        btnAddToFavorites.setEnabled(false);
    }

    private void checkButtonsVisibilityForStationMode() {
        // Does nothing without a current track, so button visibility keeps its previous state.
        if (currentPlayingTrack != null) {
            boolean isStation = "station".equals(currentPlayingTrack.streamType);
            setPrevButtonVisibility(isStation);
        }
    }

    private void updateLikeDislikeBtn(int rating) {
        // Only a rating of -1 has an effect; every other rating leaves the buttons as they are.
        switch (rating) {
            case -1: {
                    // the dislike button is never bound in this controller
                    if (btnDislike != null) {
                        ((RadioButton)btnDislike).setChecked(true);
                    }
                }
                break;
        }
    }

    private void setPrevButtonVisibility(boolean isStation) {
        int visibility = isStation ? View.GONE : View.VISIBLE;
        getPrevBtn().setVisibility(visibility);
    }

    private void setFavoriteButtonStatus() {
        // Needs a non-null currentPlayingTrack, which every caller has checked. Example:
        // allowFeedback 1 leaves the toggle unchecked; 0 or any other value checks it.
        boolean isNotAllowed = currentPlayingTrack.allowFeedback != 1;
        btnAddToFavorites.setChecked(isNotAllowed);
    }

    @Override
    protected void killPlayer() {
        // Unlike clear, this keeps the adapter and its click wiring and removes only its rows, so
        // a later playlist response can refill it.
        super.killPlayer();
        if(playListAdapter != null) {
            playListAdapter.clear();
        }
    }

}
