/*
 * Drives the SiriusXM now-playing screen by turning player-service responses into view updates,
 * wearable notifications and speaker now-playing state. The base class routes successful results
 * to onProcessOkResponse and failures to onProcessNgResponse, both keyed by a
 * PlayerServiceMessages id. Track changes run one shared refresh sequence: clear, store the track,
 * set the song info, set the stream mode, then set the favorite and go-live state. The fields
 * currentPlayingTrack, isFavoriteTrack, isStationType and isOnDemandContent carry state between
 * responses. The favorite toggle flips locally and sends a like request, and the response later
 * confirms or reverts it.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.siriusxm.SiriusXMAdapter;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;
import java.util.List;

class SiriusXMPlayerViewController extends BasePlayerViewController {
    /**
     * Written into the current track's mediaId on stop, so the next PLAYER_NEW_TRACK_STARTED sees
     * a different id and runs a full refresh, even if the same channel restarts.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";
    /**
     * Local favorite state. The option menu click flips it before the request is answered, and the
     * favorite and like responses set it for certain.
     */
    private boolean isFavoriteTrack;
    /**
     * Backs the single-item queue built by prepareNoQueueAdapterData. It is nulled in clear, so it
     * must not be used after that.
     */
    private SiriusXMAdapter playListAdapter;

    private View addToFavoritesOption;
    private View goLiveOption;
    private View queueOption;

    private TextView addToFavoritesText;
    private TextView goLiveOptionText;

    /**
     * True while the current stream type is "station". It keeps the queue button disabled after
     * each track refresh.
     */
    private boolean isStationType;
    /**
     * Chooses the option menu count and whether hideProgress shows the go-live option.
     */
    private boolean isOnDemandContent;

    public SiriusXMPlayerViewController(Context context, View parent,
            HomeTopViewManager manager) {
        super(context, parent, manager);
    }

    @Override
    protected void initialize() {
        super.initialize();
        getMusicProgressBar().setServicesStyle();
        setMusicProgressVisibility(false);
        changeTwoButtonMode();
        setStoppable(true);

        // The adapter starts empty. prepareNoQueueAdapterData fills it later with the current
        // track.
        playListAdapter = new SiriusXMAdapter(context, null, "", "",
                ViewId.DEFAULT);
        playListAdapter.allowDividers(false);

        // Each option view is wired only if the inflated menu layout contains it, so a layout
        // without an item just leaves it unhandled.
        goLiveOption = getOptionMenuView().findViewById(
                R.id.player_go_live_option);

        if (goLiveOption != null) {
            goLiveOptionText = (TextView) getOptionMenuView().findViewById(
                    R.id.player_go_live_text);
            goLiveOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();

                    // Asks the speaker to jump to the live point. The result returns through the
                    // normal player-service responses.
                    startPlayerCommand(new CommandBuilder(
                            "CPM?cmd=<name>GoLive</name>").build(), true);
                }
            });

        }

        addToFavoritesOption = getOptionMenuView().findViewById(
                R.id.player_favorite_option);
        if (addToFavoritesOption != null) {
            addToFavoritesText = (TextView) getOptionMenuView().findViewById(
                    R.id.player_favorite_track_text);
            addToFavoritesOption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    // The flag is flipped before the request is sent, so the label changes at
                    // once. A failed response flips it back in onProcessNgResponse.
                    isFavoriteTrack = !isFavoriteTrack;
                    onAddToFavoritesClicked(isFavoriteTrack);

                    updateFavoriteBtn();
                }
            });

        }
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
        return PlayerType.SIRIUSXM;
    }

    @Override
    public void clear() {
        super.clear();
        if (playListAdapter != null) {
            playListAdapter.clear();
            playListAdapter = null;
        }
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }

    @Override
    protected void initOptionMenu() {
        createOptionMenuView(R.layout.player_sirius_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // The count follows the content type and EQ support. For example, non-on-demand content
        // with EQ gives 3, and on-demand content without EQ gives 1. EQ support always adds
        // exactly one entry.
        int count;
        if (isOnDemandContent) {
            if (isSupportedEQ()) {
                count = 2;
            } else {
                count = 1;
            }
        } else {
            if (isSupportedEQ()) {
                count = 3;
            } else {
                count = 2;
            }
        }

        return count;
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_sirius";
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_sirius;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.sirius);
    }

    @Override
    protected void onRestorePlayer(Parcelable metaInfo) {
        // The restored Parcelable must be a UicSongItem. A null value shows the cannot-restore
        // toast instead.
        currentPlayingTrack = (UicSongItem) metaInfo;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            // Asks for the live position, which arrives later as PLAYER_GET_CURRENT_PLAY_TIME and
            // starts or sets the progress display.
            messageSender.getCurrentPlayTime();

            onNewTrackStarted(currentPlayingTrack);
            setPlayingModeByStreamType(currentPlayingTrack.streamType);

            updateFavoriteStatus(currentPlayingTrack.likeStatus);
            updateGoLiveStatus(currentPlayingTrack.allowGoLive);

            WearableUtils.sendNowPlayingDataOnRequest();
            // Runs on every restore whatever the track's noQueue flag, so the queue and seek list
            // always hold just the restored track.
            prepareNoQueueAdapterData(currentPlayingTrack);
            WearableUtils.sendQueueDataOnRequest();
            if (isStationType) {
                setEnabledQueueButton(false);
            }

        } else {
            showToastMessage(R.string.cant_restore_player);
        }
        // Runs on both branches, so the progress state is cleared even if restoring fails.
        hideProgress();
    }

    @Override
    protected void onNextPrevButtonPressed(View v, int direction) {

    }

    @Override
    protected synchronized void onProcessOkResponse(int cpmRequestId,
            Bundle bundle) {
        switch (cpmRequestId) {
        // current play time
        case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
            try {
                // The raw string is stored on the speaker's now-playing info before parsing, so it
                // is kept even when parsing then fails into the toast below.
                SpeakerList
                        .getInstance()
                        .getConnectedSpeaker()
                        .getNowPlaying()
                        .getCurrentPlayingInfo()
                        .playTime = bundle.getString("current_play_time");
                int currentPlayTime = Integer.parseInt(bundle
                        .getString("current_play_time"));
                WearableUtils.sendSpeakerData("playTime", bundle.getString("current_play_time"));
                // The service decides whether the clock should run. Otherwise the elapsed time is
                // shown without a timer, as when paused.
                if (bundle.getBoolean("can_start_timer")) {
                    startProgressTimer(currentPlayTime, getMusicProgressBar()
                            .getMax());
                } else {
                    setTimeSpent(currentPlayTime);
                }
            } catch (NumberFormatException ex) {
                showToastMessage(R.string.cant_obtain_current_playing_time);
            }
            break;
        // new track
        case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
            UicSongItem newTrack = bundle
                    .getParcelable("player_new_track");

            // A full refresh runs when nothing is playing yet or the media id changed. For
            // example, after stop has set mediaId to STATIC_MEDIA_ID, a new track with any real id
            // qualifies.
            if (currentPlayingTrack == null
                    || (newTrack != null && !Utils.isEquals(
                            newTrack.mediaId,
                            currentPlayingTrack.mediaId))) {
                clearSongInfo();
                currentPlayingTrack = newTrack;
                // A noQueue of "1" marks on-demand content. Only then is the single-item queue
                // rebuilt and sent to the wearable.
                boolean isOnDemand = "1".equals(currentPlayingTrack.noQueue);
                notifyStartEvent(currentPlayingTrack);
                if (isOnDemand) {
                    prepareNoQueueAdapterData(currentPlayingTrack);
                    WearableUtils.sendQueueDataOnRequest();
                }

                updateViewData();
                setStartTime(currentPlayingTrack.timeLengthInSeconds);
                setSongInfo(currentPlayingTrack);

                onNewTrackStarted(currentPlayingTrack);
                setPlayingModeByStreamType(currentPlayingTrack.streamType);

                updateFavoriteStatus(currentPlayingTrack.likeStatus);
                updateGoLiveStatus(currentPlayingTrack.allowGoLive);

                // Refreshes reapply the disabled queue button for station streams, because
                // setPlayingModeByStreamType does not touch that button.
                if (isStationType) {
                    setEnabledQueueButton(false);
                }

                if (!currentPlayingTrack.excMessage.isEmpty()) {
                    showToastMessage(currentPlayingTrack.excMessage);
                }
            }

            // Catches a title change within the same media id, such as a new song on the same
            // channel. After a full refresh the titles already match, so this lighter update is
            // skipped. Here the start time and favorite/go-live state are left as they were.
            if (currentPlayingTrack != null && newTrack != null) {
                if (!TextUtils.equals(currentPlayingTrack.title, newTrack.title)) {
                    currentPlayingTrack = newTrack;
                    notifyStartEvent(currentPlayingTrack);

                    updateViewData();
                    setSongInfo(currentPlayingTrack);

                    onNewTrackStarted(currentPlayingTrack);
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                }
            }
            // Sent on every new-track response, even when neither refresh ran.
            WearableUtils.sendNowPlayingDataOnRequest();
            break;
        case PlayerServiceMessages.PLAYER_BUFFERING_END:
        case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            hideProgress();
            break;
        case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
            updateViewData();
            SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                    .getCurrentPlayingInfo()
                    .playTime = bundle.getString("play_time");
            // Unlike the current-time case, play_time is converted with timeStrToInt rather than
            // Integer.parseInt, and no parse error is caught here.
            int playTime = timeStrToInt(bundle.getString("play_time"));
            startProgressTimer(playTime, getMusicProgressBar().getMax());
            hideProgress();

            WearableUtils.sendSpeakerData("playStatus", "play");
            WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
            break;
        case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
            updateViewData();
            if (currentPlayingTrack != null) {
                // Marks the stored track as cleared, so the next track start is treated as new
                // even if the id is the same.
                currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
            }
            WearableUtils.sendSpeakerData("playStatus", "stop");
            break;
        case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
            updateViewData();
            hideProgress();
            break;
        case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
            updateViewData();
            break;
        case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
            updateViewData();
            hideProgress();
            stopProgressTimer();
            // The wearable gets the pause status together with the time at which playback stopped.
            WearableUtils.sendSpeakerData("playStatus", "pause");
            WearableUtils.sendSpeakerData("playTime", bundle.getString("play_time"));
            break;
        case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
            showProgress();
            break;
        case PlayerServiceMessages.PLAYER_TIME_OUT:
            updateViewData();
            hideProgress();
            setTrackInfo(R.string.loading_failed, -1, -1);
            showToastMessage(R.string.media_buffer_error_msg);
            break;
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_STOP:
            updateViewData();
            hideProgress();
            WearableUtils.sendSpeakerData("playStatus", "pause");
            break;
        // added to favorites
        case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
            isFavoriteTrack = true;
            // The option was disabled while the like request was pending and is enabled again on
            // the response.
            addToFavoritesOption.setEnabled(true);
            updateFavoriteBtn();
            showToastMessage(R.string.added_favorites);
            break;
        // removed from favorites
        case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
            isFavoriteTrack = false;
            addToFavoritesOption.setEnabled(true);
            updateFavoriteBtn();
            showToastMessage(R.string.removed_favorites);
            break;
        // like status changed
        case PlayerServiceMessages.PLAYER_LIKE:
            // A like response carries the final state in is_liked, so the local flag is
            // overwritten rather than toggled.
            boolean isLikeTrack = bundle.getBoolean("is_liked");
            if (isLikeTrack) {
                isFavoriteTrack = true;
                addToFavoritesOption.setEnabled(true);
                updateFavoriteBtn();
                showToastMessage(R.string.added_favorites);
            } else {
                isFavoriteTrack = false;
                addToFavoritesOption.setEnabled(true);
                updateFavoriteBtn();
                showToastMessage(R.string.removed_favorites);
            }
            break;
        case PlayerServiceMessages.PLAYER_NEW_PLAYER_INFO:
            UicSongItem song = (UicSongItem) bundle
                    .getParcelable("player_new_track");
            // Player info counts as a new track only when title, album and artist differ from the
            // current track, ignoring case. An equal track changes nothing.
            if (!compareTracks(song)) {
                clearSongInfo();
                currentPlayingTrack = song;
                notifyStartEvent(currentPlayingTrack);

                updateViewData();
                setStartTime(currentPlayingTrack.timeLengthInSeconds);
                setSongInfo(currentPlayingTrack);

                onNewTrackStarted(currentPlayingTrack);
                setPlayingModeByStreamType(currentPlayingTrack.streamType);

                updateFavoriteStatus(currentPlayingTrack.likeStatus);
                updateGoLiveStatus(currentPlayingTrack.allowGoLive);

                if (isStationType) {
                    setEnabledQueueButton(false);
                }

                if (!currentPlayingTrack.excMessage.isEmpty()) {
                    showToastMessage(currentPlayingTrack.excMessage);
                }

            }

            break;
        default:
        }
    }

    @Override
    protected void onProcessNgResponse(int cpmRequestId, Bundle bundle) {
        // Restores the song info before handling the error, so any loading text set by
        // clearSongInfo is replaced by the last known track.
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }

        String message = bundle.getString("error_message");
        String code = bundle.getString("error_code");
        // Maps the raw message and code to display text. An empty result means no toast for the
        // track-start and skip cases.
        message = Utils.getCpmErrorMessage(context, message, code);

        switch (cpmRequestId) {
        case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
            hideProgress();
            if (!message.equals("")) {
                showToastMessage(message);
            }
            break;
        case PlayerServiceMessages.PLAYER_SKIP_INFO:
            hideProgress();
            if ((getCurrentNowPlaying() != null)
                    && getCurrentNowPlaying().isPlaying()) {
                // A failed skip leaves the current track playing, so the progress timer is
                // restarted if the speaker still reports playing.
                startProgressTimer();
            }
            if (!message.equals("")) {
                showToastMessage(message);
            }
            break;
        case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
        case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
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
        case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
            updateViewData();
            hideProgress();
            break;
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
            updateViewData();
            hideProgress();
            showToastMessage(bundle.getString("error_code"));
            break;
        case PlayerServiceMessages.PLAYER_ERROR_EVENT:
            // Only buffer errors are shown here. Other error codes from this event are silent.
            if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(code)) {
                showToastMessage(R.string.media_buffer_error_msg);
            }
            break;
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
            stopProgressTimer();
            updateViewData();
            hideProgress();
            showToastMessage(message);
            break;
        // favorites request failed: revert the toggle
        case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
        case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
            // The click had already flipped the flag before sending, so flipping it again restores
            // the state from before the request.
            isFavoriteTrack = !isFavoriteTrack;
            addToFavoritesOption.setEnabled(true);
            updateFavoriteBtn();
            break;
        case PlayerServiceMessages.PLAYER_NEW_PLAYER_INFO:
            showToastMessage(message);
        }
    }

    @Override
    protected void servicePlayerConnected() {
        // A start command saved while the service was not connected is sent once the connection is
        // made.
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

    protected void setPlayingModeByStreamType(String streamType) {
        // Both branches set the same listener. Only the station flag differs.
        if ("station".equals(streamType)) {
            isStationType = true;
            getOptionMenuBtn().setOnClickListener(this);
        } else {
            isStationType = false;
            getOptionMenuBtn().setOnClickListener(this);
        }

        // The queue/station toggle and the station info refresh apply only to non-station streams.
        setShowToggleQueueStation(!"station".equals(streamType));

        if (!"station".equals(streamType)) {
            initStationInfo();
        }

    }

    @Override
    public void showProgress() {
        super.showProgress();
        setDisabledView(getPlayPauseBtn());
        // Go-live is disabled while buffering, and hideProgress enables it again.
        goLiveOption.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        setEnabledView(getPlayPauseBtn());
        setEnabledView(getOptionMenuBtn());
        // Go-live stays hidden for on-demand content and shows otherwise. It is enabled in both
        // cases.
        if (isOnDemandContent) {
            goLiveOption.setEnabled(true);
            goLiveOption.setVisibility(View.GONE);
        } else {
            goLiveOption.setEnabled(true);
            goLiveOption.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void sendStartCommand() {
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        // Emptying the saved command stops servicePlayerConnected from sending it again on a later
        // reconnect.
        delayedStartCommand = "";
    }

    protected void setSongInfo(UicSongItem currentPlayingTrack) {
        setSongTitle(currentPlayingTrack.title);
        setArtistName(currentPlayingTrack.artist);
        setStationInfo(currentPlayingTrack.stationName);

        // The cover comes from the field, not the parameter. The callers here pass the field
        // itself, so both are the same track.
        if (this.currentPlayingTrack != null) {
            setCoverThumb(this.currentPlayingTrack.thumb);
        }
    }

    private void prepareNoQueueAdapterData(UicSongItem newTrack) {
        ArrayList<UicSongItem> songs = new ArrayList<UicSongItem>();
        // On-demand content has no real queue, so the current track becomes a one-song playlist on
        // the speaker and in the adapter.
        songs.add(newTrack);

        SpeakerList.getInstance().getConnectedSpeaker()
                .setCurrentPlayList(songs);

        int startIndex = 0;
        List<WheelSeekItem> listSeekItems = new ArrayList<WheelSeekItem>();

        if (!songs.isEmpty()) {
            // startIndex is 0, so the adapter is always cleared before the song is added. This
            // keeps exactly one row.
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(songs);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker()
                    .setCurrentPlayList(null);
        }

        // Builds one seek-wheel entry per adapter row from title, artist, thumbnail and media id.
        for (int i = 0; i < playListAdapter.getCount(); i++) {
            UicSongItem item = (UicSongItem) playListAdapter.getItem(i);
            WheelSeekItem seekItem = new WheelSeekItem(item.title(),
                    item.artist(), item.thumb(), item.mediaId());
            listSeekItems.add(seekItem);
        }

        setSeekItems(listSeekItems);

    }

    private void onAddToFavoritesClicked(boolean favoriteTrack) {
        if (favoriteTrack) {
            messageSender.setLike(true);
        } else {
            messageSender.setLike(false);
        }
        // Disabled until a favorite or like response arrives, so repeated taps cannot send
        // overlapping requests.
        addToFavoritesOption.setEnabled(false);
    }

    @Override
    protected void killPlayer() {
        super.killPlayer();
        // Unlike clear, this empties the adapter but keeps it, so it can be filled again.
        if (playListAdapter != null) {
            playListAdapter.clear();
        }
    }

    private void updateFavoriteStatus(boolean likeStatus) {
        if (!likeStatus) {
            isFavoriteTrack = false;
        } else {
            isFavoriteTrack = true;
        }
        updateFavoriteBtn();
    }

    private void updateFavoriteBtn() {
        if (isFavoriteTrack) {
            addToFavoritesText.setText(R.string.remove_from_favorites);
        } else {
            addToFavoritesText.setText(R.string.add_to_favorites);
        }
    }

    /**
     * The parameter receives the track's allowGoLive value. True shows "go live" and enables the
     * option, while false shows "live" and disables it.
     */
    private void updateGoLiveStatus(boolean isOnDemand) {
        if (isOnDemand) {
            goLiveOptionText.setText(R.string.sirius_go_live);
            setEnabledView(goLiveOption);
        } else {
            goLiveOptionText.setText(R.string.sirius_live);
            setDisabledView(goLiveOption);
        }
    }

    private boolean compareTracks(UicSongItem song2) {
        boolean result = false;

        // Returns true only when both tracks are non-null and title, album and artist all match
        // ignoring case. A missing current track therefore always counts as a change.
        if (song2 != null && currentPlayingTrack != null) {
            if (song2.title.equalsIgnoreCase(currentPlayingTrack.title)
                    && song2.album
                            .equalsIgnoreCase(currentPlayingTrack.album)
                    && song2.artist
                            .equalsIgnoreCase(currentPlayingTrack.artist)) {
                result = true;
            }

        }

        return result;
    }

}
