/*
 * Drives the playlist player screen for the PlayerType.AMAZON source. It turns OK and NG responses
 * from the player service, keyed by PlayerServiceMessages codes with their data in Bundle extras,
 * into track info, progress timer and enabled-state changes, and forwards play status, times and
 * queue data to the wearable. The queue lives in playlistAdapter and is filled in pages of up to
 * 360 items through obtainPlaylist, or with a single track when the current track reports noQueue
 * "1". Each fill is mirrored into the wheel seek items and the connected speaker's current
 * playlist. Picking a queue row or wheel item sends a CPM command carrying that position.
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
import com.samsung.roomspeaker.common.modes.services.common.ServicesAdapter;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.amazon.model.adapters.AdapterFactory;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.speaker.widget.dialog.VolumeControlDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills in the source-specific parts of PlaylistPlayerViewController: option menu layout, queue
 * handling and message handling.
 */
class AmazonPlayerViewController extends PlaylistPlayerViewController {

    /**
     * Adapter behind the queue list view. It is created on the first playlist fill and set to null
     * by clear(), so every use checks for null first.
     */
    private ServicesAdapter playlistAdapter;

    /**
     * Registers this controller as the queue list's item click listener once the base construction
     * has finished, so queue taps reach onItemClick.
     */
    public AmazonPlayerViewController(final Context context, final View playerPanel, final HomeTopViewManager homeTopViewManager) {
        super(context, playerPanel, homeTopViewManager);
        setListeners();
    }

    @Override
    public PlayerType getType() {
        return PlayerType.AMAZON;
    }

    // shuffle
    private View shuffleOption;
    /**
     * Label whose text toggles between shuffle_on and shuffle_off. It is looked up only when the
     * shuffle option view exists, so it can stay null.
     */
    private TextView shuffleOptionText;

    // repeat
    private View repeatOption;

    // queue
    private TextView queueOptionText;
    /**
     * Row that closes the option menu and opens the queue list. queueOptionText is looked up even
     * when this row is absent.
     */
    private View queueOption;

    /**
     * Drops the queue adapter and detaches the shuffle and repeat click listeners. A later
     * playlist fill builds a fresh adapter.
     */
    @Override
    public void clear() {
        super.clear();
        if (playlistAdapter != null) {
            playlistAdapter.clear();
            playlistAdapter = null;
        }
        if (shuffleOption != null) {
            shuffleOption.setOnClickListener(null);
        }
        if (repeatOption != null) {
            repeatOption.setOnClickListener(null);
        }
    }

    @Override
    public boolean isServicePlayer() {
        return false;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Closes the queue popup first. The list position is then used directly as the track index
        // in the play command.
        hideQueueMenuPopup();
        startSelectedPlay(position);
    }

    private void startSelectedPlay(final int position) {
        // The position fills the decimal selectitemid parameter, so row 4 sends val="4". The row
        // is marked as playing locally right away, without waiting for a new-track response.
        final String cmpPlaySelected = new CommandBuilder(
                "CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                .setParams(position).build();
        startPlayerCommand(cmpPlaySelected, true);
        if (playlistAdapter != null) {
            playlistAdapter.setPlaying(position);
        }
    }

    @Override
    public void moreContentNeeded() {
        // Requests the next page only while fewer rows are loaded than the service reported.
        // Example: total 500 with 360 loaded calls obtainPlaylist(360, 360). After that page
        // arrives the count is 500, which equals the total, so paging stops.
        if (playlistAdapter != null && totalListCount > playlistAdapter.getCount()) {
            // maximum number of items per request = 360
            obtainPlaylist(playlistAdapter.getCount(), 360);
        }
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_amazon;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.amazon);
    }

    /**
     * Synchronized together with onProcessNgResponse, so OK and NG handling never interleave on
     * one controller.
     */
    @Override
    protected synchronized void onProcessOkResponse(final int code, final Bundle bundle) {
        switch (code) {
            case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET: // shuffle mode
                // The shuffle button state and the option label both come from the same
                // shuffle_mode boolean, which keeps them in step.
                getShuffleBtn().setChecked(bundle.getBoolean("shuffle_mode"));
                if (bundle.getBoolean("shuffle_mode")) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
                break;
            case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET: // repeat mode
                // The service sends repeat_mode as a string, and PlayerUtils.getRepeatModeForCpm
                // maps it to a RepeatType.
                final RepeatType mode = PlayerUtils.getRepeatModeForCpm(bundle
                        .getString("repeat_mode"));
                setRepeatMode(mode);
                break;

            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED: // queue list
                // Hides the loading indicator, then clears or appends the adapter according to
                // start_index, and only then pushes the updated queue to the wearable.
                hideQueueListProgress();
                prepareAndShowPlaylist(bundle);
                // send queue data to wearable
                WearableUtils.sendQueueDataOnRequest();
                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: // new track

                // Resets the display to the loading placeholder before filling in the new track.
                clearSongInfo();
                updateViewData();
                hideProgress();
                final UicSongItem newTrack = bundle
                        .getParcelable("player_new_track");
                // currentPlayingTrack is assigned before the no-queue branch because
                // prepareAndShowNoQueuePlaylist highlights currentPlayingTrack.
                currentPlayingTrack = newTrack;
                // check if queue list available as in some scenarios no queue is
                // available
                boolean noQueue = "1".equals(currentPlayingTrack.noQueue);
                if (noQueue) {
                    // add single track to playlist when no queue list is available
                    prepareAndShowNoQueuePlaylist(currentPlayingTrack);
                    // send queue data to wearable when no queue available
                    WearableUtils.sendQueueDataOnRequest();
                }

                notifyStartEvent(currentPlayingTrack);
                setSongInfo(newTrack);
                setStartTime(newTrack.timeLengthInSeconds);
                onNewTrackStarted(newTrack);
                highlightItemWithScrollToSelected(newTrack);
                // isRequestQueue works as a one-shot: the first new track after it is set fetches
                // the first page from index 0, and the flag is then cleared. With no queue the
                // single-track list is already in place, so no fetch happens and the flag stays
                // set.
                if (isRequestQueue && !noQueue) {
                    // maximum number of items per request = 360
                    obtainPlaylist(0, 360);
                    isRequestQueue = false;
                }

                // send player data to wearable
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
                updateViewData();
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
                // Buffering events matter only after a start-playback event has set trackStarted.
                // Before that they leave the progress display alone.
                if (trackStarted) {
                    hideProgress();
                    startProgressTimer();
                }
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
                stopProgressTimer();
                updateViewData();
                hideProgress();
                break;

            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT: // playing
                updateViewData();
                // timeStrToInt turns play_time into the timer's start value, while the raw string
                // is stored in now-playing info and sent to the wearable. Setting trackStarted
                // here enables the buffering handlers.
                int currentPlayProgress = timeStrToInt(bundle.getString("play_time"));
                // store time in now playing info
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = bundle.getString("play_time");
                startProgressTimer(currentPlayProgress, getMusicProgressBar().getMax());
                hideProgress();
                trackStarted = true;
                //send play status to wearable
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
                break;

            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
                if (trackStarted) {
                    showProgress();
                    stopProgressTimer();
                }
                break;

            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT: // paused
                updateViewData();
                hideProgress();
                //send play status to wearable
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
                break;

            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT: // stopped
                updateViewData();
                stopProgressTimer();
                // Clearing trackStarted makes later buffering events leave the progress display
                // and timer alone.
                trackStarted = false;
                //send play status to wearable
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
                updateViewData();
                // Passes an empty UicSongItem to reset the track display and highlight. Nulling
                // currentPlayingTrack stops the NG handler from restoring the old track.
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                currentPlayingTrack = null;
                break;
            case PlayerServiceMessages.PLAYER_TIME_OUT: // track loading failed
                // Same reset as an NG new-track response, but the toast is the media buffer error
                // message.
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                hideQueueListProgress();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();

                showToastMessage(R.string.media_buffer_error_msg);
                break;

            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME: // current play time
                try {
                    // Integer.parseInt throws NumberFormatException on a null or non-numeric
                    // value, which lands in the toast branch before anything is stored.
                    // can_start_timer chooses between running the timer from playTime and only
                    // setting the progress bar.
                    int playTime = Integer.parseInt(bundle.getString("current_play_time"));
                    // store time in now playing info
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = bundle.getString("current_play_time");
                    //send time to wearable
                    WearableUtils.sendSpeakerData("playTime", bundle.getString("current_play_time"));
                    if (bundle.getBoolean("can_start_timer")) {
                        startProgressTimer(playTime, getMusicProgressBar().getMax());
                    } else {
                        getMusicProgressBar().setProgress(playTime);
                    }
                } catch (NumberFormatException e) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected synchronized void onProcessNgResponse(final int code, final Bundle bundle) {
        // Restores the last known track info for every NG code, including those that clear it
        // again further down, such as new track and stop.
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack); // restore the previous trackinfo
        }

        final String resultCode = bundle.getString("error_code");
        final String errorDescription = bundle.getString("error_message");
        // toAppend combines error_message and error_code into one user message, which several
        // cases show as a toast.
        final String toAppend = Utils.getCpmErrorMessage(context, errorDescription, resultCode);
        switch (code) {

            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
                showToastMessage(R.string.cant_obtain_current_playing_time);
                break;
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                startProgressTimer();
                hideProgress();
                showToastMessage(toAppend);
                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                hideQueueListProgress();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(toAppend);
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
                showToastMessage(R.string.cant_pause_this_track);
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
                showToastMessage(R.string.cant_play_this_track);
                break;
            case PlayerServiceMessages.PLAYER_ERROR_EVENT:
                // Only a MEDIA_BUFFER_ERROR code, compared ignoring case, shows a toast. Other
                // error codes are silent.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(resultCode))
                    showToastMessage(R.string.media_buffer_error_msg);
                break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                clearSongInfo();
                stopProgressTimer();
                trackStarted = false;
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
                stopProgressTimer();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();
                showToastMessage(toAppend);
                showToastMessage(R.string.cant_load_playlist);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestorePlayer(final Parcelable metaInfo) {
        // A null metaInfo skips the restore but still hides progress and calls super.
        // getCurrentPlayTime asks the service for the position, and its response later moves the
        // progress bar.
        currentPlayingTrack = (UicSongItem) metaInfo;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItemWithScrollToSelected(currentPlayingTrack);
            // Mirrors the new-track logic: fetch the first queue page, or build the single-track
            // list when noQueue is "1".
            if (!"1".equals(currentPlayingTrack.noQueue)) {
                // maximum number of items per request = 360
                obtainPlaylist(0, 360);
            } else {
                // add single track to playlist when no queue list is available
                prepareAndShowNoQueuePlaylist(currentPlayingTrack);
                // send queue data to wearable when no queue available
                WearableUtils.sendQueueDataOnRequest();
            }

            // send player data to wearable
            WearableUtils.sendNowPlayingDataOnRequest();
        }
        hideProgress();
        super.onRestorePlayer(metaInfo);
    }

    @Override
    protected void onNextPrevButtonPressed(final View view, final int nextPrevCode) {
        super.onNextPrevButtonPressed(view, nextPrevCode);
        // Stops the timer once the base class has handled the press. The next start-playback or
        // current-play-time response starts it again.
        stopProgressTimer();
    }

    @Override
    protected void clearSongInfo() {
        // Shows the loading_data placeholder with zero times and the default cover until real
        // track data arrives.
        setTrackInfo(R.string.loading_data, -1, -1);
        setTimeAll(convertSecToHours(0));
        setTimeSpent(0);
        getCover().setDefaultBackground();
    }

    @Override
    protected void sendStartCommand() {
        // The pending command is sent once and then cleared to "", so the TextUtils.isEmpty check
        // in servicePlayerConnected will not send it again.
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
    }

    @Override
    protected void servicePlayerConnected() {
        // Only acts when a start command is waiting. It then syncs shuffle and repeat state from
        // the stored now-playing info, because no service response for them has arrived yet.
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

                setRepeatMode(getCurrentNowPlaying().getCpmRepeatType());
            }
        }
    }

    @Override
    protected void prepareVolumeDialog(final VolumeControlDialog dialog) {
        super.prepareVolumeDialog(dialog);
    }

    @Override
    protected void initialize() {
        super.initialize();

        // Repeat mode is applied from the stored now-playing info before the option views are
        // looked up and wired.
        setAmazonStyleForSongInfo();

        if (getCurrentNowPlaying() != null) {
            setRepeatMode(getCurrentNowPlaying().getCpmRepeatType());
        }

        // shuffle
        shuffleOption = getOptionMenuView().findViewById(R.id.player_shuffle_option);
        if (shuffleOption != null) {
            shuffleOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_shuffle_text);
            shuffleOption.setOnClickListener(onShuffleAction);
        }

        // repeat
        repeatOption = getOptionMenuView().findViewById(R.id.player_repeat_option);
        if (repeatOption != null) {
            repeatOption.setOnClickListener(onRepeatAction);
        }

        // queue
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
        getMusicProgressBar().setServicesStyle();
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
        createOptionMenuView(R.layout.player_amazon_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // Counts the EQ entry only when isSupportedEQ() is true: 3 without it, 4 with it.
        return !isSupportedEQ() ? 3 : 4;
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected void onSelectWheelMusic(int position, WheelSeekItem item) {
        // Wheel items are built in adapter order, so a wheel position is also a queue position.
        startSelectedPlay(position);
    }

    @Override
    protected String getSimpleClassName() {
        // Uses the runtime class, so a subclass reports its own simple name.
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        // Action string handed to the base class to identify this player's service-connected
        // broadcast.
        return "com.samsung.rsmainserver.broadcast_player_service_connected_amazon";
    }

    @Override
    public void showProgress() {
        // Disables next, previous, shuffle and repeat while loading, and hideProgress re-enables
        // them. Both expect initialize to have set shuffleOption and repeatOption.
        super.showProgress();
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());
        shuffleOption.setEnabled(false);
        repeatOption.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        setEnabledView(getNextBtn());
        setEnabledView(getPrevBtn());
        shuffleOption.setEnabled(true);
        repeatOption.setEnabled(true);
    }

    private void setListeners() {
        // Called from the constructor so queue row clicks route to onItemClick.
        getQueueListView().setOnItemClickListener(this);
    }

    /**
     * Total the service reported in the last playlist fill, or 1 for a no-queue track.
     * moreContentNeeded compares it with the loaded row count.
     */
    private int totalListCount;
    /**
     * Set by a start-playback event and cleared on stop. The buffering handlers check it.
     */
    private boolean trackStarted;

    /**
     * A start_index of 0 marks a fresh first page: the adapter is cleared, refilled and the
     * current track re-highlighted. Any other index appends. The speaker's current playlist is set
     * to this response's items alone, or to null when the page is empty.
     */
    private void prepareAndShowPlaylist(Bundle bundle) {
        int position = bundle.getInt("start_index");
        int countInPlaylist = bundle.getInt("total_list_count");
        ArrayList<UicSongItem> currentPlaylist = bundle.getParcelableArrayList("current_playlist");
        if (currentPlaylist.size() == 0) {
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        } else {
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(currentPlaylist);
        }
        totalListCount = countInPlaylist;
        if (playlistAdapter != null) {
            if (position == 0) {
                playlistAdapter.clear();
                playlistAdapter.addBottom(currentPlaylist);
                highlightItem(currentPlayingTrack);
            } else {
                playlistAdapter.addBottom(currentPlaylist);
            }
        } else {
            // The first fill creates the adapter and attaches it to the list view. Its items are
            // appended whatever start_index is, and no highlight is applied.
            playlistAdapter = AdapterFactory.newAdapter(context, "Songs", "Songs", null, null, null);
            getQueueListView().setAdapter(playlistAdapter);
            if (currentPlaylist != null) {
                playlistAdapter.addBottom(currentPlaylist);
            }
        }

        if (playlistAdapter != null && !playlistAdapter.isEmpty()) {
            // The wheel list is rebuilt from the whole adapter each time, so it covers every page
            // loaded so far, and the queue menu size follows its length.
            List<WheelSeekItem> wheelItems = new ArrayList<WheelSeekItem>();
            for (int i = 0; i < playlistAdapter.getCount(); i++) {
                UicSongItem item = (UicSongItem) playlistAdapter.getItem(i);
                WheelSeekItem wheelItem = new WheelSeekItem(item.title(), item.artist(), item.thumb(),
                        item.mediaId());
                wheelItems.add(wheelItem);
            }
            setSeekItems(wheelItems);
            setQueueMenuSize(wheelItems.size());
        }
    }

    private void prepareAndShowNoQueuePlaylist(UicSongItem itemToAdd) {
        // Builds a one-item list. Because position is fixed at 0, an existing adapter is always
        // cleared, and totalListCount of 1 stops moreContentNeeded from paging.
        final int position = 0;
        final ArrayList<UicSongItem> currentPlaylist = new ArrayList<UicSongItem>();
        currentPlaylist.add(itemToAdd);
        final int countInPlaylist = 1;
        if (currentPlaylist.size() == 0) {
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        } else {
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(currentPlaylist);
        }
        totalListCount = countInPlaylist;
        if (playlistAdapter != null) {
            if (position == 0) {
                playlistAdapter.clear();
                playlistAdapter.addBottom(currentPlaylist);
                highlightItem(currentPlayingTrack);
            } else {
                playlistAdapter.addBottom(currentPlaylist);
            }
        } else {
            playlistAdapter = AdapterFactory.newAdapter(context, "Songs", "Songs", null, null, null);
            getQueueListView().setAdapter(playlistAdapter);
            if (currentPlaylist != null) {
                playlistAdapter.addBottom(currentPlaylist);
            }
        }

        if (playlistAdapter != null && !playlistAdapter.isEmpty()) {
            List<WheelSeekItem> wheelItems = new ArrayList<WheelSeekItem>();
            for (int i = 0; i < playlistAdapter.getCount(); i++) {
                UicSongItem item = (UicSongItem) playlistAdapter.getItem(i);
                WheelSeekItem wheelItem = new WheelSeekItem(item.title(), item.artist(), item.thumb(),
                        item.mediaId());
                wheelItems.add(wheelItem);
            }
            setSeekItems(wheelItems);
            setQueueMenuSize(wheelItems.size());
        }
    }

    private void highlightItemWithScrollToSelected(UicSongItem itemToShow) {
        if (playlistAdapter != null && itemToShow != null) {
            // setPlaying returns the matching row's index. A result outside 0..count-1, such as a
            // negative value, skips the scroll.
            int position = playlistAdapter.setPlaying(itemToShow);
            if (position >= 0 && position < playlistAdapter.getCount()) {
                getQueueListView().setSelection(position);
            }
        }
    }

    private void highlightItem(UicSongItem itemToShow) {
        if (playlistAdapter != null && itemToShow != null) {
            // Same marking and bounds-checked scroll as highlightItemWithScrollToSelected. Whether
            // an empty UicSongItem matches any row depends on setPlaying.
            int position = playlistAdapter.setPlaying(itemToShow);
            if (position >= 0 && position < playlistAdapter.getCount()) {
                getQueueListView().setSelection(position);
            }
        }
    }

    @Override
    protected void killPlayer() {
        super.killPlayer();
        if (playlistAdapter != null) {
            playlistAdapter.clear();
        }
    }
}
