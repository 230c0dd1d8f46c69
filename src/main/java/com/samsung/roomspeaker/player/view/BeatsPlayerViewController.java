/*
 * Drives the Beats Music player screen on top of PlaylistPlayerViewController. It fills a
 * BeatsMusicAdapter queue, wires the like and plus buttons, and turns player-service replies into
 * view updates: ok replies go through onProcessOkResponse and failures through
 * onProcessNgResponse, each switching on the message id. The queue arrives in pages:
 * obtainPlaylist asks for a start index and count, PLAYER_MUSIC_PLAYLIST_OBTAINED delivers the
 * page to prepareAdapterData, and moreContentNeeded asks for the next page while totalListCount is
 * larger than the adapter. currentPlayingTrack is shared by the handlers and decides when a
 * new-track event redraws the screen. showProgress and hideProgress lock and unlock every control
 * while buffering.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.beats.BeatsMusicAdapter;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;

class BeatsPlayerViewController extends PlaylistPlayerViewController {
    /**
     * Written into currentPlayingTrack.mediaId on stop, so the next PLAYER_NEW_TRACK_STARTED, even
     * for the same track, fails the mediaId comparison and the track info is redrawn.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";

    /**
     * Holds the pages loaded so far; clear() sets it to null, which is why most methods below
     * check it before use.
     */
    private BeatsMusicAdapter playListAdapter;
    /**
     * Queue length reported by the service in the latest playlist page, not the number of rows
     * loaded.
     */
    private int totalListCount;

    private View btnLike, btnPlus;
    private LinearLayout linearLayoutLikeButtonsGroup;

    /**
     * initViews runs after super so the inherited view getters already return the inflated player
     * layout.
     */
    public BeatsPlayerViewController(Context context, View playerView, HomeTopViewManager topViewManager) {
        super(context, playerView, topViewManager);
        initViews();
    }

    public void initViews() {
        getMusicProgressBar().setServicesStyle();

        // Starts empty; rows are only added by prepareAdapterData when playlist pages arrive.
        playListAdapter = new BeatsMusicAdapter(context, null, "", "",
                ViewId.DEFAULT);
        // Taps on queue rows come back to onItemClick below.
        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);

        // Likes && plus
        btnLike = getPlayerView().findViewById(R.id.player_star_btn);
        // Like and plus share one listener that tells them apart by view id.
        btnLike.setOnClickListener(beatsOnClickListener);

        btnPlus = getPlayerView().findViewById(R.id.player_plus_btn);
        btnPlus.setOnClickListener(beatsOnClickListener);

        // The group is hidden with GONE while progress is shown and made visible again in
        // hideProgress.
        linearLayoutLikeButtonsGroup = (LinearLayout) getPlayerView().findViewById(R.id.like_dislike_divider_holder);
    }

    @Override
    protected View initRepeatButton() {
        return getPlayerView().findViewById(R.id.player_repeat);
    }

    @Override
    protected View initShuffleButton() {
        return getPlayerView().findViewById(R.id.player_shuffle);
    }

    @Override
    protected void initOptionMenu() {

    }

    @Override
    protected int getOptionMenuCount() {
        return 0;
    }

    @Override
    protected View initEQButton() {
        // No EQ button on this player.
        return null;
    }

    @Override
    protected void onSelectWheelMusic(int position, WheelSeekItem wheelSeekItem) {

    }

    @Override
    protected String getSimpleClassName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_beats";
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_player_beats_music;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.beats_music);
    }


    /**
     * metaInfo is cast to UicSongItem; a null value shows a toast and restores nothing. The
     * current play time is only requested here, and the answer arrives as
     * PLAYER_GET_CURRENT_PLAY_TIME in onProcessOkResponse.
     */
    @Override
    protected void onRestorePlayer(Parcelable metaInfo) {
        currentPlayingTrack = ((UicSongItem) metaInfo);
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
            setPlayingModeByStreamType(currentPlayingTrack.streamType);
            // Asks for the first page, 360 entries from index 0, after a delay of 2500.
            obtainPlaylistWithDelay(0, 360, 2500);
            WearableUtils.sendNowPlayingDataOnRequest();
        } else {
            showToastMessage(R.string.cant_restore_player);
        }
        // Runs on both branches, so a failed restore does not leave the progress overlay up.
        hideProgress();
        super.onRestorePlayer(metaInfo);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.BEATS_MUSIC;
    }

    @Override
    public void moreContentNeeded() {
        // Example: totalListCount 500 with 360 rows loaded requests obtainPlaylist(360, 360); with
        // 360 of 360 loaded nothing is sent.
        if (playListAdapter != null && totalListCount > playListAdapter.getCount()) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(), 360);
        }
    }

    @Override
    protected void onNextPrevButtonPressed(View view, int moveCode) {
        super.onNextPrevButtonPressed(view, moveCode);
        if (!view.isEnabled()) {
        }
    }

    @Override
    protected void onProcessOkResponse(int id, Bundle data) {
        switch (id) {
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
                // playTime is stored on the now-playing info before parsing, so a bad value is
                // still saved even though parseInt then throws NumberFormatException (null
                // included) and only the toast is shown.
                try {
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                            .getCurrentPlayingInfo().playTime = data.getString("current_play_time");
                    int time = Integer.parseInt(data.getString("current_play_time"));
                    WearableUtils.sendSpeakerData("playTime", data.getString("current_play_time"));
                    // With can_start_timer the timer runs from time toward the progress bar
                    // maximum; otherwise the elapsed time is only displayed.
                    if (data.getBoolean("can_start_timer")) {
                        startProgressTimer(time, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(time);
                    }
                } catch (NumberFormatException e) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                UicSongItem newTrack = (UicSongItem) data.getParcelable("player_new_track");

                // A repeated event for the track already shown is ignored; the screen redraws only
                // when there is no track yet or the mediaId differs.
                if ((currentPlayingTrack == null) || !newTrack.mediaId
                        .equals(currentPlayingTrack.mediaId)) {

                    // The loading placeholder and default cover are shown first, then replaced by
                    // the new track's info below.
                    clearSongInfo();
                    currentPlayingTrack = newTrack;
                    notifyStartEvent(currentPlayingTrack);
                    updateViewData();
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack);
                    highlightItem(currentPlayingTrack);
                    enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                    WearableUtils.sendNowPlayingDataOnRequest();
                }
                break;
            case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET: {
                // The service sends the repeat mode as a string, which PlayerUtils maps to a
                // RepeatType.
                RepeatType repeatType = PlayerUtils.getRepeatModeForCpm(data.getString("repeat_mode"));
                setRepeatMode(repeatType);
            }
            break;
            case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET: {
                getShuffleBtn().setChecked(data.getBoolean("shuffle_mode"));
            }
            break;
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                updateViewData();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                        .getCurrentPlayingInfo().playTime = data.getString("play_time");
                // Unlike the current-play-time case, this conversion uses the inherited
                // timeStrToInt and sits in no try block.
                int currentPlayProgress = timeStrToInt(data.getString("play_time"));

                startProgressTimer(currentPlayProgress, getMusicProgressBar().getMax());

                hideProgress();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));

                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
                showProgress();
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                // The queue spinner shown by moreContentNeeded is hidden before the page is
                // merged.
                hideQueueListProgress();
                prepareAdapterData(data);
                WearableUtils.sendQueueDataOnRequest();
                break;
            case PlayerServiceMessages.PLAYER_LIKE:
                // Re-enables the buttons that manageLikeClicked disabled while the like request
                // was pending.
                enableBeatsButtons(true);
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    // See STATIC_MEDIA_ID: the next started track is always treated as new.
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));
                break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
                updateViewData();
                break;
            // A timeout puts the screen into the failed-loading state and passes an empty
            // UicSongItem in place of a track.
            case PlayerServiceMessages.PLAYER_TIME_OUT: {
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(R.string.media_buffer_error_msg);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onProcessNgResponse(int id, Bundle data) {
        // The service error text and code are mapped once to a readable message that several cases
        // below share.
        String error_message = data.getString("error_message");
        String error_code = data.getString("error_code");
        String userFriendlyMessage = Utils.getCpmErrorMessage(context, error_message, error_code);

        switch (id) {
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: {
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(userFriendlyMessage);
            }
            break;
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                hideProgress();
                // After a refused skip the progress timer resumes only if the now-playing state
                // reports playback running.
                if (getCurrentNowPlaying() != null && getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();
                // The toast appears only when a track is known and its previousAllowed is not 0.
                if (currentPlayingTrack != null
                        && currentPlayingTrack.previousAllowed != 0) {
                    showToastMessage(R.string.cant_load_playlist);
                }
                break;
            case PlayerServiceMessages.PLAYER_LIKE:
                enableBeatsButtons(true);
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
                updateViewData();
                hideProgress();
                // Shows the raw error_code string, not the mapped message.
                showToastMessage(data.getString("error_code"));
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                clearSongInfo();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                break;
            case PlayerServiceMessages.PLAYER_ERROR_EVENT:
                // Only a MEDIA_BUFFER_ERROR code shows a toast; other error codes pass silently.
                if ("MEDIA_BUFFER_ERROR"
                        .equalsIgnoreCase(error_code)) {
                    showToastMessage(R.string.media_buffer_error_msg);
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
                showToastMessage(userFriendlyMessage);
                break;
            default:
                break;
        }
    }

    @Override
    protected void servicePlayerConnected() {
        // Acts only when a start command was queued before the service connected; it is sent, then
        // shuffle and repeat are synced from the now-playing state.
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            clearSongInfo();
            sendStartCommand();
            if (getCurrentNowPlaying() != null) {
                getShuffleBtn().setChecked(getCurrentNowPlaying().isCpmShuffleMode());
                setRepeatMode(getCurrentNowPlaying().getCpmRepeatType());
            }
        }
    }

    /**
     * startIndex 0 replaces the rows and any other index appends them; for example, a page at 0
     * clears the list and the next page at 360 is added after it. The speaker's current playlist
     * is set to this page's entries, and an empty page sets it to null.
     */
    private void prepareAdapterData(Bundle data) {
        ArrayList<UicSongItem> entries = data
                .getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(entries);
        totalListCount = data.getInt("total_list_count");
        int startIndex = data.getInt("start_index");

        if (!entries.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(entries);
            // Highlighting runs after every page, because the playing track may sit in the page
            // just added.
            highlightItem(currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
    }

    /**
     * setPlaying returns the row of the given track; the list scrolls there only when that row
     * lies in 0 to count minus 1.
     */
    private void highlightItem(UicSongItem nowPlaying) {
        if (playListAdapter != null && nowPlaying != null) {
            int pos = playListAdapter.setPlaying(nowPlaying);
            if (pos >= 0 && pos < playListAdapter.getCount()) {
                getQueueListView().setSelection(pos);
            }
        }
    }

    @Override
    protected void clearSongInfo() {
        // The -1 arguments go with the placeholder text instead of real track values.
        setTrackInfo(R.string.loading_data, -1, -1);
        getCover().setDefaultBackground();
    }

    /**
     * Drops the adapter and detaches the like listener; after this, the null-guarded methods do
     * nothing.
     */
    @Override
    public void clear() {
        super.clear();
        if (playListAdapter != null) {
            playListAdapter.clear();
            playListAdapter = null;
        }

        if (btnLike != null) {
            btnLike.setOnClickListener(null);
        }
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }


    /**
     * INVISIBLE rather than GONE, so the previous button keeps its place in the layout.
     */
    private void enableDisablePrevButton(boolean enabled) {
        if (getPrevBtn() != null) {
            int visibility = enabled ? View.VISIBLE : View.INVISIBLE;
            getPrevBtn().setVisibility(visibility);
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());
        // Buffering locks navigation, like, plus, shuffle and repeat until hideProgress.
        setLikeDislikeVisibility(false);
        enableBeatsButtons(false);
        enableShuffleRepeat(false);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // The previous button is enabled here and then shown or hidden by previousAllowed below;
        // this order keeps it hidden when the track forbids going back.
        setEnabledView(getNextBtn());
        setEnabledView(getPrevBtn());
        setLikeDislikeVisibility(true);
        enableBeatsButtons(true);
        enableShuffleRepeat(true);
        if (currentPlayingTrack != null) {
            enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
        }
    }

    @Override
    protected void sendStartCommand() {
        stopProgressTimer();
        // delayedStartCommand is emptied after sending, so servicePlayerConnected, which checks it
        // with TextUtils.isEmpty, does not send it again.
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
        // The queue is reloaded from index 0 after the start command, with the same 360 count and
        // 2500 delay as on restore.
        obtainPlaylistWithDelay(0, 360, 2500L);
    }

    private View.OnClickListener beatsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.player_star_btn) {
                manageLikeClicked();
            } else if (viewId == R.id.player_plus_btn) {
                managePlusClicked();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (playListAdapter != null) {
            // The tapped row's content id is put into the CPM command through setParams and sent
            // with false as the second argument.
            String contentId = playListAdapter.getItem(position).getContentId();
            startPlayerCommand(new CommandBuilder("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                    .setParams(contentId).build(), false);
        }
    }

    /**
     * Shuffle and repeat are always locked and unlocked together with the progress overlay.
     */
    private void enableShuffleRepeat(boolean b) {
        getRepeatBtn().setEnabled(b);
        getShuffleBtn().setEnabled(b);
    }

    private void manageLikeClicked() {
        // Both like and plus stay disabled until a PLAYER_LIKE reply, ok or ng, calls
        // enableBeatsButtons(true).
        enableBeatsButtons(false);
        messageSender.setLike(true);
        showToastMessage(R.string.beats_player_like_message);
    }

    private void managePlusClicked() {
        // Only the plus button is disabled; it is enabled again by the next
        // enableBeatsButtons(true), for example in hideProgress.
        enablePlusButtons(false);
        showToastMessage(R.string.beats_player_added_to_my_library);
    }

    private void setLikeDislikeVisibility(boolean visible) {
        // GONE removes the group from the layout while progress is shown.
        int visibility = visible ? View.VISIBLE : View.GONE;
        linearLayoutLikeButtonsGroup.setVisibility(visibility);
    }

    private void enableBeatsButtons(boolean buttonAreEnabled) {
        btnLike.setEnabled(buttonAreEnabled);
        enablePlusButtons(buttonAreEnabled);
    }


    private void enablePlusButtons(boolean buttonAreEnabled) {
        btnPlus.setEnabled(buttonAreEnabled);
    }


    @Override
    protected void killPlayer() {
        // Unlike clear(), the adapter is only emptied and kept, so later pages can still be added
        // to it.
        super.killPlayer();
        if (playListAdapter != null) {
            playListAdapter.clear();
        }
    }
}
