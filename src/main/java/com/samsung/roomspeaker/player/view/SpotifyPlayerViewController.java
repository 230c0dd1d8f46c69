/*
 * Drives the Spotify screen of the player, built on a playlist player controller, with the queue
 * button and progress bar turned off, no repeat or shuffle buttons, and an option menu that holds
 * at most an EQ entry. The button layout depends on three checks: whether the app cert is the full
 * version, whether EQ is supported, and whether the connected speaker supports Spotify control
 * buttons. That layout is chosen again on initialize, on restore and on grouping changes. OK and
 * NG responses from the player service refresh the view, show or hide the busy indicator and send
 * play status to the wearable. A buffering flag, set by the buffering start and end events, stops
 * track-start and play events from hiding the indicator while buffering is still going on.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.util.DisplayUtil;

class SpotifyPlayerViewController extends PlaylistPlayerViewController {

    /**
     * Set true by PLAYER_BUFFERING_STARTED and false by PLAYER_BUFFERING_END; while it is true,
     * new-track and play responses leave the progress indicator showing.
     */
    private boolean isBuffering;

    public SpotifyPlayerViewController(Context context, View view, HomeTopViewManager homeTopViewManger) {
        super(context, view, homeTopViewManger);
        setArtistName(-1);
    }

    @Override
    protected void initialize() {
        super.initialize();
        getQueueListView().setOnScrollListener(null);
        setEnabledQueueButton(false);
        setMusicProgressVisibility(false);
        initButtonMode();

        // When the app cert is not the full version, the header shows a fixed Spotify Connect
        // title with no artist, and the option button is forced enabled, clickable and fully
        // opaque so the option menu can still be opened.
        if (!ServicesController.isAppCertFullVersion()) {
            setSongTitle(R.string.spotify_connect);
            setArtistName(null);
            getOptionMenuBtn().setEnabled(true);
            getOptionMenuBtn().setClickable(true);
            DisplayUtil.setViewAlpha(getOptionMenuBtn(), 1.0f);
            getHomeAnimationManager().setSpotityPlayer();
            setSpotifyWheelView();
        }
    }

    /**
     * Picks one of six button layouts. For example, full version without EQ on a speaker that
     * supports control buttons gives changeNoOptionThreeButtonMode, while non-full version with EQ
     * gives changeOneButtonMode. Speaker support is checked only in the full version.
     */
    private void initButtonMode() {
        if (ServicesController.isAppCertFullVersion()) {
            if (!isSupportedEQ()) {
                if (MultiRoomUtil.isSupportSpotifyCtlBtn(SpeakerList.getInstance().getConnectedSpeaker())) {
                    changeNoOptionThreeButtonMode();
                } else {
                    changeNoOptionOneButtonMode();
                }
            } else {
                if (MultiRoomUtil.isSupportSpotifyCtlBtn(SpeakerList.getInstance().getConnectedSpeaker())) {
                    changeTrackFourButtonMode();
                } else {
                    changeTwoButtonMode();
                }
            }
        } else {
            if (!isSupportedEQ()) {
                changeAllNoButtonMode();
            } else {
                changeOneButtonMode();
            }
        }
    }
    
    @Override
    protected void resetPlayer() {
        
    }

    @Override
    protected void initOptionMenu() {
        createOptionMenuView(R.layout.player_soptify_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // The option menu holds only the EQ entry, so the count is 1 with EQ support and 0 without
        // it.
        return isSupportedEQ() ? 1 : 0;
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.SPOTIFY;
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_spotify;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.spotify);
    }

    @Override
    public void onClick(View v) {
        // The option button opens the option popup here, and every other view goes on to the
        // parent's click handling.
        if (v.getId() == R.id.player_option_btn) {
            showOptionMenuPopup();
        } else {
            super.onClick(v);
        }
    }
    
    @Override
    protected void updatePlayProgress(int currentPos, int totalTime){   
    }

    @Override
    protected void onNextPrevButtonPressed(View view, int nextPrev) {
        // Next and previous presses are dropped unless the connected speaker supports Spotify
        // control buttons. showProgress and hideProgress use the same check before they touch
        // those buttons.
        if (MultiRoomUtil.isSupportSpotifyCtlBtn(SpeakerList.getInstance().getConnectedSpeaker())) {
            super.onNextPrevButtonPressed(view, nextPrev);
        }
    }

    @Override
    protected String getSimpleClassName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_spotify";
    }

    @Override
    protected void onRestorePlayer(Parcelable parcelable) {
        // A null parcelable leaves no current track, so song info and the wearable update are
        // skipped, but the button layout is still chosen again and the indicator is still hidden.
        currentPlayingTrack = (UicSongItem) parcelable;

        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            WearableUtils.sendNowPlayingDataOnRequest();
        }
        initButtonMode();
        hideProgress();
    }

    @Override
    public void restorePlayer(UicSongItem uicSongItem) {
        initSpeakerData();
        initButtonMode();
        // When the app cert is not the full version, nothing is restored or started. In the full
        // version, a null item starts the player fresh, and a non-null item goes to the parent's
        // restore.
        if (ServicesController.isAppCertFullVersion()) {
            if (uicSongItem == null) {
                startPlayer();
            } else {
                super.restorePlayer(uicSongItem);
            }
        }
    }

    @Override
    protected void onProcessOkResponse(int msgId, Bundle data) {
        switch (msgId) {
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                UicSongItem currentSong = (UicSongItem) data.getParcelable("player_new_track");
                if (!isBuffering) {
                    hideProgress();
                }
                // clearSongInfo sets the loading text and drops the current track before the new
                // song is applied. A null song therefore leaves the header on loading data with no
                // current track.
                clearSongInfo();
                updateViewData();

                if (currentSong != null) {
                    currentPlayingTrack = currentSong;
                    notifyStartEvent(currentPlayingTrack);
                    // The track length is passed in seconds, as the field holds it.
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack);
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                // The speaker's stored playlist is cleared before queue data is requested for the
                // wearable.
                SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
                WearableUtils.sendQueueDataOnRequest();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
                if (!isBuffering) {
                    hideProgress();
                }
                updateViewData();
                WearableUtils.sendSpeakerData("playStatus", "play");
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
                updateViewData();
                hideProgress();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
                updateViewData();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
                isBuffering = false;
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
                isBuffering = true;
                showProgress();
                break;
            case PlayerServiceMessages.PLAYER_TIME_OUT:
                // A timeout is shown as a failed load, and the indicator is hidden at once,
                // whatever the buffering flag says.
                setTrackInfo(R.string.loading_failed, -1, -1);
                updateViewData();
                hideProgress();
                showToastMessage(R.string.media_buffer_error_msg);
                break;
        }
    }

    @Override
    protected void onProcessNgResponse(int msgId, Bundle data) {
        // The last known track's title, artist and cover are applied again before the error is
        // handled, so the header keeps showing that track.
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }
        // Either string may be missing; both are passed to Utils.getCpmErrorMessage as they are to
        // build the toast text.
        String errorMessage = data.getString("error_message");
        String errorCode = data.getString("error_code");
        switch (msgId) {
        case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
            setTrackInfo(R.string.loading_failed, -1, -1);
            updateViewData();
            hideProgress();
            showToastMessage(Utils.getCpmErrorMessage(context, errorMessage, errorCode));
            break;
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_RESUME:
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
        case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
            updateViewData();
            hideProgress();
            showToastMessage(Utils.getCpmErrorMessage(context, errorMessage, errorCode));
            break;
        case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
            updateViewData();
            break;
        case PlayerServiceMessages.PLAYER_SKIP_INFO:
            hideProgress();
            // After a rejected skip, the progress timer starts again only when the now-playing
            // item reports that it is playing.
            if (getCurrentNowPlaying() != null) {
                if (getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
            }
            showToastMessage(Utils.getCpmErrorMessage(context, errorMessage, errorCode));
            break;
        case PlayerServiceMessages.PLAYER_ERROR_EVENT:
            // Only a MEDIA_BUFFER_ERROR code, matched case-insensitively, shows a message; other
            // error events are ignored here.
            if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                showToastMessage(R.string.media_buffer_error_msg);
            }
            break;
        }
    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        switch (dataType) {
            // These three events read the speaker data again and choose the button layout again,
            // because the layout depends on the connected speaker's control-button support. Every
            // event, these included, is still passed to the parent afterwards.
            case GROUPING_COMPLETED:
            case CHANGE_SPEAKER_UNIT_ADD:
            case UNGROUP_SPEAKER:
                initSpeakerData();
                initButtonMode();
                break;
        }
        super.onSpeakerDataChanged(speaker, dataType);
    }

    @Override
    protected void servicePlayerConnected() {
    };

    @Override
    public boolean isServicePlayer() {
        return false;
    }

    @Override
    protected void clearSongInfo() {
        // Resets the header to the loading text, passes -1 for the other two track values, and
        // drops the current track, so later NG responses have nothing to restore.
        setTrackInfo(R.string.loading_data, -1, -1);                                     
        currentPlayingTrack = null;
    }
    
    @Override
    public void showProgress() {
        super.showProgress();
        // While busy, play/pause is disabled. Previous and next are disabled only when the speaker
        // supports control buttons, the same check initButtonMode uses to add them.
        setDisabledView(getPlayPauseBtn());
        if (MultiRoomUtil.isSupportSpotifyCtlBtn(SpeakerList.getInstance().getConnectedSpeaker())) {
            setDisabledView(getPrevBtn());
            setDisabledView(getNextBtn());
        }
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Mirrors showProgress: the same buttons are enabled again under the same speaker check.
        setEnabledView(getPlayPauseBtn());
        if (MultiRoomUtil.isSupportSpotifyCtlBtn(SpeakerList.getInstance().getConnectedSpeaker())) {
            setEnabledView(getNextBtn());
            setEnabledView(getPrevBtn());
        }
    }

    @Override
    protected void sendStartCommand() {
    }

    @Override
    protected void setSongInfo(UicSongItem uicSongItem) {
        // When the app cert is not the full version, song info is never written, which keeps the
        // Spotify Connect title set in initialize. In the full version, a null item shows a toast
        // instead.
        if (ServicesController.isAppCertFullVersion()) {
            if (uicSongItem != null) {
                setSongTitle(uicSongItem.title);
                setArtistName(uicSongItem.artist);
                setCoverThumb(uicSongItem.thumb);
            } else {
                showToastMessage(R.string.cant_update_song_info);
            }
        }
    }

    @Override
    public void startPlayer(String queueId) {
        super.startPlayer(queueId);
    }

    @Override
    protected View initRepeatButton() {
        // This player has no repeat button, so null is returned.
        return null;
    }

    @Override
    protected View initShuffleButton() {
        // This player has no shuffle button either, so null is returned.
        return null;
    }
    
    @Override
    protected void changeNoMusicCoverView() {
        super.changeNoMusicCoverView();
    }
}
