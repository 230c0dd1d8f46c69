/*
 * Drives the player screen for a service-backed source whose queue is held by the speaker.
 * initViews wires the option-menu rows, the thumb buttons and the heart button; commands go out
 * through messageSender or built command strings, and replies return through onProcessOkResponse
 * and onProcessNgResponse. The inherited currentPlayingTrack holds the track state, and
 * isStationType, set by setPlayingModeByStreamType from each track's stream type, decides which
 * controls show. Queue pages are loaded into playListAdapter and mirrored into the wheel seek
 * items, and a track flagged noQueue gets a one-item queue instead. The like flags and
 * isFavoriteTrack carry a like request's state until its OK or NG reply arrives.
 */
package com.samsung.roomspeaker.player.view;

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
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.melon.MelonAdapter;
import com.samsung.roomspeaker.modes.dialogs.CommonTwoBtnDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;
import java.util.List;

class MelonPlayerViewController extends PlaylistPlayerViewController {

    /**
     * Written into the current track's mediaId on a stop event, so a later
     * PLAYER_NEW_TRACK_STARTED compares unequal to it and reloads the track, even when the same
     * song starts again.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";
    private View queueOption;
    private View shuffleOption;
    private View repeatOption;
    private TextView queueOptionText;
    private TextView shuffleOptionText;
    private ToggleButton btnLike;
    private ToggleButton btnDislike;
    private ToggleButton btnOptionHeart;
    private View favoriteTrack;
    /**
     * Holds the loaded queue rows, and clear() sets it to null. The methods that check for null
     * then skip their work, while prepareAdapterData and prepareNoQueueAdapterData require it to
     * be non-null.
     */
    private MelonAdapter playListAdapter;
    /**
     * Total queue length reported by the service, or 1 for a no-queue track. moreContentNeeded
     * compares it with the adapter count to decide whether another page is needed.
     */
    private int totalListCount;
    /**
     * Marks an outstanding thumb request. onProcessNgResponse uses this flag and dislikeClicked to
     * tell a failed thumb request from a failed heart request.
     */
    private boolean likeClicked;
    private boolean dislikeClicked;
    /**
     * Desired checked state of the heart toggle; updateFavoriteBtn copies it onto btnOptionHeart.
     */
    private boolean isFavoriteTrack;
    /**
     * True while the current stream type is "station". It hides shuffle, repeat and previous,
     * disables the queue button and lowers the option menu count.
     */
    private boolean isStationType;

    /**
     * initViews looks up views through getOptionMenuView() and getPlayerView(), so both must be
     * available once the superclass constructor returns.
     */
    public MelonPlayerViewController(Context context, View playerView, HomeTopViewManager topViewManager) {
        super(context, playerView, topViewManager);
        initViews();
    }

    /**
     * Option rows are looked up with null checks, but the two thumb buttons are cast and used
     * directly, so the player layout must contain both of them.
     */
    public void initViews() {
        getMusicProgressBar().setServicesStyle();
        playListAdapter = new MelonAdapter(context, null, "", "", ViewId.DEFAULT);
        playListAdapter.allowDividers(false);
        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);

        shuffleOption = getOptionMenuView().findViewById(R.id.player_shuffle_option);
        if (shuffleOption != null) {
            shuffleOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_shuffle_text);
            shuffleOption.setOnClickListener(onShuffleAction);
        }

        repeatOption = getOptionMenuView().findViewById(R.id.player_repeat_option);
        if (repeatOption != null) {
            repeatOption.setOnClickListener(onRepeatAction);
        }

        btnLike = (ToggleButton) getPlayerView().findViewById(R.id.thumb_up_btn);
        // A ToggleButton flips its checked state before onClick runs, so isChecked() true means it
        // was just switched on, and only then is a like sent. In every case both thumbs are then
        // forced to like-on and dislike-off until the reply arrives.
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send Like command to service.
                if (btnLike.isChecked()) {
                    manageLikeClicked();
                    showProgress();
                }

                // likeClicked is set even when no request was sent because the button was already
                // on.
                likeClicked = true;
                btnDislike.setChecked(false);
                btnLike.setChecked(true);
            }
        });

        btnDislike = (ToggleButton) getPlayerView().findViewById(R.id.thumb_down_btn);
        // Mirrors the like handler, except that dislikeClicked is set only when a request is
        // actually sent.
        btnDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send DisLike command to service.
                if (btnDislike.isChecked()) {
                    dislikeClicked = true;
                    manageDislikeClicked();
                    showProgress();
                }

                btnLike.setChecked(false);
                btnDislike.setChecked(true);
            }
        });

        favoriteTrack = getOptionMenuView().findViewById(R.id.player_favorite_option);
        if (favoriteTrack != null) {
            btnOptionHeart = (ToggleButton) favoriteTrack.findViewById(R.id.player_favorite_track_btn);
            favoriteTrack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the heart's current checked state. An unchecked heart sends a like and
                    // becomes checked, and a checked heart sends an unlike and becomes unchecked.
                    // The new state shows at once, and onProcessNgResponse inverts it back if the
                    // request fails.
                    if (currentPlayingTrack != null) {
                        hideOptionMenuPopup();
                        if (!btnOptionHeart.isChecked()){
                            isFavoriteTrack = true;
                            messageSender.setLike(true);
                            updateFavoriteBtn();
                        } else {
                            isFavoriteTrack = false;
                            messageSender.setLike(false);
                            updateFavoriteBtn();
                        }
                    }
                }
            });
        }

        queueOptionText = (TextView) getOptionMenuView().findViewById(R.id.player_queue_text);
        queueOption = getOptionMenuView().findViewById(R.id.player_queue_option);
        if (queueOption != null) {
            // Opens the queue list from the option menu, closing the menu popup first.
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
        return PlayerType.MELON;
    }

    @Override
    public void moreContentNeeded() {
        // Pages the queue. When the service reported more tracks than the adapter holds, the next
        // page is requested from the current count. Example: totalListCount 500 with 360 rows
        // loaded requests from offset 360, and once 500 rows are loaded nothing is sent.
        if (playListAdapter != null && totalListCount > playListAdapter.getCount()) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(), 360);
        }
    }

    @Override
    public void clear() {
        // Clears and then drops the adapter; methods that guard on a null adapter do nothing
        // afterwards.
        super.clear();
        if (playListAdapter != null) {
            playListAdapter.clear();
            playListAdapter = null;
        }
    }

    @Override
    public boolean isServicePlayer(){
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideQueueMenuPopup();
        startSelectedPlay(position);
    }

    /**
     * Puts the row's content id in place of %s in a SetPlayCpPlaylistTrack command and sends it.
     * The queue list click and the wheel seek both come here, so position must be an adapter
     * index.
     */
    private void startSelectedPlay(int position) {
        if (playListAdapter != null) {
            String contentId = playListAdapter.getItem(position).getContentId();
            startPlayerCommand(new CommandBuilder("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                    .setParams(contentId).build(), true);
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
        createOptionMenuView(R.layout.player_melon_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // A station shows only the EQ row, so 0 or 1 rows depending on EQ support. Other streams
        // show four rows plus EQ when supported, so 4 or 5.
        return isStationType ? !isSupportedEQ() ? 0 : 1
                : !isSupportedEQ() ? 4 : 5;
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected void onSelectWheelMusic(int pos, WheelSeekItem item) {
        startSelectedPlay(pos);
    }

    @Override
    protected String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_melon";
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_melon;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.melon_player);
    }

    @Override
    protected void onRestorePlayer(Parcelable data) {
        // The saved Parcelable is cast back to a UicSongItem. A null restores nothing and shows a
        // toast.
        currentPlayingTrack = (UicSongItem) data;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            // The reply arrives as PLAYER_GET_CURRENT_PLAY_TIME and either starts the progress
            // timer or sets the elapsed time.
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
            setPlayingModeByStreamType(currentPlayingTrack.streamType);
            updateLikeDislikeBtn(currentPlayingTrack.songRating);
            WearableUtils.sendNowPlayingDataOnRequest();
            // A queue is fetched from offset 0 only when the track is neither flagged noQueue
            // ("1") nor a station stream. Otherwise a one-item queue is built from the track
            // itself.
            if(!"1".equals(currentPlayingTrack.noQueue) && !"station".equals(currentPlayingTrack.streamType)){
                obtainPlaylist(0, 360);
            }else{
                prepareNoQueueAdapterData(currentPlayingTrack);
                WearableUtils.sendQueueDataOnRequest();
            }
            // setPlayingModeByStreamType above has already updated isStationType, so this check
            // reflects the restored track.
            if(isStationType) {
                setEnabledQueueButton(false);
            }
        } else {
            showToastMessage(R.string.cant_restore_player);
        }
        hideProgress();
        super.onRestorePlayer(data);
    }

    @Override
    protected void onNextPrevButtonPressed(View v, int timeout) {
        super.onNextPrevButtonPressed(v, timeout);
    }

    @Override
    protected synchronized void onProcessOkResponse(int requestCode, Bundle data) {
        switch (requestCode) {
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME: {
                try {
                    // The time arrives as a string. A non-numeric value goes to the catch and only
                    // shows a toast, leaving the progress bar unchanged. can_start_timer chooses
                    // between running the timer from that time and only setting the spent time.
                    int time = Integer.parseInt(data.getString("current_play_time"));
                    if (data.getBoolean("can_start_timer")) {
                        startProgressTimer(time, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(time);
                    }
                    WearableUtils.sendSpeakerData("playTime", data.getString("current_play_time"));
                } catch (NumberFormatException nfe) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: {
                UicSongItem newTrack = data.getParcelable("player_new_track");
                // A new track is taken only when none is held yet or its mediaId differs from the
                // held one, so repeated notices for the same track are ignored.
                if (currentPlayingTrack == null
                        || (newTrack != null && !Utils.isEquals(newTrack.mediaId, currentPlayingTrack.mediaId))) {
                    clearSongInfo();
                    currentPlayingTrack = newTrack;

                    boolean isNoQueue = "1".equals(currentPlayingTrack.noQueue);
                    notifyStartEvent(currentPlayingTrack);
                    if(isNoQueue){
                        prepareNoQueueAdapterData(currentPlayingTrack);
                        WearableUtils.sendQueueDataOnRequest();
                    }
                    updateViewData();
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack);
                    highlightItem(currentPlayingTrack);
                    enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                    updateLikeDislikeBtn(currentPlayingTrack.songRating);
                    updateLikeStatus(currentPlayingTrack.likeStatus);
                    // The full queue is fetched only while isRequestQueue is set, and that flag is
                    // cleared here once the request goes out.
                    if (isRequestQueue && !isNoQueue && !"station".equals(currentPlayingTrack.streamType)){
                        obtainPlaylist(0, 360);
                        isRequestQueue = false;
                    }
                    if(isStationType){
                        setEnabledQueueButton(false);
                    }
                    // Any non-empty exception text from the service is shown as a toast;
                    // excMessage must not be null here.
                    if(!currentPlayingTrack.excMessage.isEmpty())
                        showToastMessage(currentPlayingTrack.excMessage);
                    WearableUtils.sendNowPlayingDataOnRequest();
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET: {
                // The service's repeat string is mapped to a RepeatType before the button is
                // updated.
                RepeatType repeatType = PlayerUtils.getRepeatModeForCpm(data.getString("repeat_mode"));
                setRepeatMode(repeatType);
                break;
            }
            case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET: {
                getShuffleBtn().setChecked(data.getBoolean("shuffle_mode"));
                 if(data.getBoolean("shuffle_mode")) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                 } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                 }
                break;
            }
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT: {
                hideProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT: {
                updateViewData();
                // play_time is converted with timeStrToInt, unlike PLAYER_GET_CURRENT_PLAY_TIME,
                // which parses a plain integer.
                int time = timeStrToInt(data.getString("play_time"));
                startProgressTimer(time, getMusicProgressBar().getMax());
                hideProgress();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));
                break;
            }
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED: {
                showProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED: {
                hideQueueListProgress();
                prepareAdapterData(data);
                // Station streams keep the queue button disabled even after a page arrives; other
                // streams push the queue to wearables.
                if(isStationType){
                    setEnabledQueueButton(false);
                } else {
                    WearableUtils.sendQueueDataOnRequest();
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_LIKE: {
                int islike = data.getInt("is_liked");
                hideProgress();
                // is_liked 1 confirms a like: thumb-up on, thumb-down off and the heart checked.
                // Any other value counts as an unlike, which clears only the heart and leaves the
                // thumbs as they are.
                if (islike == 1) {
                    likeClicked = false;
                    isFavoriteTrack = true;
                    btnLike.setChecked(true);
                    btnDislike.setChecked(false);
                    updateFavoriteBtn();
                    showToastMessage(R.string.melon_add_favorite_toast);
                } else {
                    dislikeClicked = false;
                    isFavoriteTrack = false;
                    updateFavoriteBtn();
                    showToastMessage(R.string.melon_remove_favorite_toast);
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT: {
                updateViewData();
                stopProgressTimer();
                // Marking the stopped track lets the next start of any track, including the same
                // one, pass the mediaId check in PLAYER_NEW_TRACK_STARTED.
                if (currentPlayingTrack != null)
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            }
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT: {
                updateViewData();
                hideProgress();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", data.getString("play_time"));
                break;
            }
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT: {
                updateViewData();
                hideProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT: {
                updateViewData();
                break;
            }
            case PlayerServiceMessages.PLAYER_TIME_OUT: {
                // Shows a loading-failed placeholder and passes fresh empty UicSongItem objects to
                // onNewTrackStarted and highlightItem. currentPlayingTrack itself is kept, so its
                // stream type still sets the button layout.
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                if (currentPlayingTrack != null) {
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                }
                highlightItem(new UicSongItem());

                if(isStationType){
                    setEnabledQueueButton(false);
                }
                hideProgress();
                showToastMessage(R.string.media_buffer_error_msg);
                break;
            }
            case PlayerServiceMessages.PLAYER_SHOW_POPUP: {
                // The countdown string becomes the timeout of a two-button dialog whose answers go
                // back as PopupAction commands.
                String countDown = data.getString("countdown");
                showStreamRunningDialog(countDown);
                break;
            }
            case PlayerServiceMessages.PLAYER_NEW_PLAYER_INFO: {
                UicSongItem newTrack = data.getParcelable("player_new_track");
                // Unlike PLAYER_NEW_TRACK_STARTED, this compares title, album and artist (ignoring
                // case) rather than mediaId, and never fetches a queue. A noQueue or station track
                // only disables the queue button.
                if(!compareTracks(newTrack)) {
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
                    updateLikeDislikeBtn(currentPlayingTrack.songRating);
                    updateLikeStatus(currentPlayingTrack.likeStatus);
                    boolean isNoQueue = "1".equals(currentPlayingTrack.noQueue);
                    if(isNoQueue || isStationType){
                        setEnabledQueueButton(false);
                    }
                    if(!currentPlayingTrack.excMessage.isEmpty())
                        showToastMessage(currentPlayingTrack.excMessage);
                }
                break;
            }
        }
    }

    @Override
    protected synchronized void onProcessNgResponse(int requestCode, Bundle data) {
        // Re-applies the held track's info first, so cases that do not clear the display show that
        // track again. The error message and code are mapped to one user-facing string before the
        // switch.
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }

        String errMsg = data.getString("error_message");
        String errCode = data.getString("error_code");
        String userFriendlyMessage = Utils.getCpmErrorMessage(context, errMsg, errCode);

        switch (requestCode) {
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED: {
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                if (currentPlayingTrack != null) {
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                }
                highlightItem(new UicSongItem());
                hideProgress();
                if(isStationType){
                    setEnabledQueueButton(false);
                }
                showToastMessage(userFriendlyMessage);
                break;
            }
            case PlayerServiceMessages.PLAYER_SKIP_INFO: {
                hideProgress();
                // A failed skip restarts the progress timer only when the speaker's now-playing
                // state still reports playing.
                if (getCurrentNowPlaying() != null && getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT: {
                hideProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED: {
                hideQueueListProgress();

                // No toast is shown when no track is held or when its previousAllowed is 0.
                if(currentPlayingTrack != null && currentPlayingTrack.previousAllowed != 0)
                    showToastMessage(R.string.cant_load_playlist);
                break;
            }
            case PlayerServiceMessages.PLAYER_LIKE: {
                hideProgress();
                // Records whether this failure belongs to a thumb request before the flags are
                // reset below; the heart path depends on this being false.
                boolean thumbRequest = likeClicked || dislikeClicked;
                if (likeClicked) {
                    likeClicked = false;
                    btnLike.setChecked(false);
                }
                if (dislikeClicked)
                    dislikeClicked = false;
                // Inverts isFavoriteTrack for a heart request. This undoes the value the heart
                // option sets on click before the request completes, so the heart returns to its
                // state before the click.
                if (!thumbRequest)
                    isFavoriteTrack = !isFavoriteTrack;
                updateFavoriteBtn();
                // After any like failure, both thumbs are re-enabled and unchecked, whatever their
                // state was before.
                enableLikeDislike(true);
                clearLikeDislikeStates();
                showToastMessage(userFriendlyMessage);
                break;
            }
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED: {
                updateViewData();
                hideProgress();
                // The raw error_code is shown here, not the mapped userFriendlyMessage.
                showToastMessage(data.getString("error_code"));
                break;
            }
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT: {
                updateViewData();
                clearSongInfo();
                stopProgressTimer();
                if (currentPlayingTrack != null)
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                break;
            }
            case PlayerServiceMessages.PLAYER_ERROR_EVENT: {
                // Only MEDIA_BUFFER_ERROR, in any letter case, produces a toast; other error
                // events are silent.
                if("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errCode)){
                    showToastMessage(R.string.media_buffer_error_msg);
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT: {
                updateViewData();
                hideProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG: {
                stopProgressTimer();
                updateViewData();
                hideProgress();
                showToastMessage(userFriendlyMessage);
                break;
            }
            case PlayerServiceMessages.PLAYER_NEW_PLAYER_INFO: {
                showToastMessage(userFriendlyMessage);
                break;
            }
        }
    }

    @Override
    protected void servicePlayerConnected(){
        // Runs only when a start command was queued before the service connected. It sends that
        // command, then syncs the shuffle and repeat controls from the speaker's now-playing
        // state.
        if(!TextUtils.isEmpty(delayedStartCommand)){
            clearSongInfo();
            sendStartCommand();
            if (getCurrentNowPlaying() != null) {
                getShuffleBtn().setChecked(getCurrentNowPlaying().isCpmShuffleMode());
                setRepeatMode(getCurrentNowPlaying().getCpmRepeatType());
                if(getCurrentNowPlaying().isCpmShuffleMode()) {
                    changeOptionMenuText(shuffleOptionText, true, R.string.shuffle_on);
                } else {
                    changeOptionMenuText(shuffleOptionText, false, R.string.shuffle_off);
                }
            }
        }
    }

    @Override
    protected void clearSongInfo() {
        // Shows the loading placeholder and the default cover; callers then either fill in a new
        // track or overwrite the text with a failure message.
        setTrackInfo(R.string.loading_data, -1, -1);
        getCover().setDefaultBackground();
    }

    @Override
    protected void setPlayingModeByStreamType(String type){
        // Both branches rebind the option menu button to this controller. Station mode picks its
        // layout by EQ support, while other streams always use the four-button layout and also
        // reset the station info.
        if("station".equals(type)){
            isStationType = true;
            getOptionMenuBtn().setOnClickListener(this);
            if(!isSupportedEQ()) {
                changeThumbNoOptionStationButtonMode();
            } else {
                changeThumbThreeButtonMode();
            }

        } else {
            isStationType = false;
            getOptionMenuBtn().setOnClickListener(this);
            changeTrackFourButtonMode();
        }
        setShowToggleQueueStation(!"station".equals(type));

        if(!"station".equals(type))
            initStationInfo();
    }

    @Override
    public void showProgress() {
        super.showProgress();
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());
        shuffleOption.setEnabled(false);
        repeatOption.setEnabled(false);
        enableLikeDislike(false);
    }

    @Override
    public void hideProgress() {
        // After re-enabling the controls, visibility is re-applied in order: the previous button
        // follows previousAllowed, a station track makes it INVISIBLE, and station mode finally
        // sets shuffle, repeat and previous to GONE, which wins over the earlier steps.
        super.hideProgress();
        setEnabledView(getNextBtn());
        setEnabledView(getPrevBtn());
        shuffleOption.setEnabled(true);
        repeatOption.setEnabled(true);
        enableLikeDislike(true);

        if (currentPlayingTrack != null) {
            enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
            if ("station".equals(currentPlayingTrack.streamType)) {
                getPrevBtn().setVisibility(View.INVISIBLE);
            }
        }

        if(isStationType) {
            shuffleOption.setVisibility(View.GONE);
            repeatOption.setVisibility(View.GONE);
            getPrevBtn().setVisibility(View.GONE);
        } else {
            shuffleOption.setVisibility(View.VISIBLE);
            repeatOption.setVisibility(View.VISIBLE);
            setEnabledView(getPrevBtn());
        }
    }

    @Override
    protected void sendStartCommand() {
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
    }

    /**
     * Loads one queue page and stores it on the connected speaker. start_index 0 replaces the
     * adapter contents, and any other index appends. The wheel items are then rebuilt from every
     * adapter row, not just the new page. Example: with 360 rows loaded, a 140-item page at
     * start_index 360 gives 500 rows and 500 wheel items.
     */
    private void prepareAdapterData(Bundle data) {
        ArrayList<UicSongItem> list = data.getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(list);
        totalListCount = data.getInt("total_list_count");
        int startIndex = data.getInt("start_index");
        List<WheelSeekItem> modelTrackList = new ArrayList<WheelSeekItem>();

        if (!list.isEmpty()) {
            if (startIndex == 0)
                playListAdapter.clear();
            playListAdapter.addBottom(list);
            highlightItem(currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }

        for (int index = 0; index < playListAdapter.getCount(); index++) {
            UicSongItem listMusicItem = (UicSongItem) playListAdapter.getItem(index);
            WheelSeekItem wheelItem = new WheelSeekItem(listMusicItem.title(), listMusicItem.artist(),
                    listMusicItem.thumb(), listMusicItem.mediaId());
            modelTrackList.add(wheelItem);
        }
        setSeekItems(modelTrackList);
        setQueueMenuSize(modelTrackList.size());
    }

    /**
     * Follows the same steps as prepareAdapterData with start index 0. The list always holds the
     * given track, so the adapter is cleared and refilled and the wheel ends with exactly one
     * item.
     */
    private void prepareNoQueueAdapterData(UicSongItem newTrack) {
        ArrayList<UicSongItem> list = new ArrayList<UicSongItem>();
        list.add(newTrack);
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(list);
        totalListCount = 1;
        int startIndex = 0;

        List<WheelSeekItem> modelTrackList = new ArrayList<WheelSeekItem>();

        if (!list.isEmpty()) {
            if (startIndex == 0)
                playListAdapter.clear();
            playListAdapter.addBottom(list);
            highlightItem(currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }

        for (int index = 0; index < playListAdapter.getCount(); index++) {
            UicSongItem listMusicItem = (UicSongItem) playListAdapter.getItem(index);
            WheelSeekItem wheelItem = new WheelSeekItem(listMusicItem.title(), listMusicItem.artist(),
                    listMusicItem.thumb(), listMusicItem.mediaId());
            modelTrackList.add(wheelItem);
        }
        setSeekItems(modelTrackList);
        setQueueMenuSize(modelTrackList.size());
    }

    /**
     * setPlaying returns a row index. Only an index inside the adapter scrolls the list, so a
     * negative or too-large value leaves the scroll position unchanged.
     */
    private void highlightItem(UicSongItem currentPlayingTrack) {
        if (playListAdapter != null && currentPlayingTrack != null) {
            int currPlayingIndex = playListAdapter.setPlaying(currentPlayingTrack);
            if (currPlayingIndex >= 0 && currPlayingIndex < playListAdapter.getCount())
                getQueueListView().setSelection(currPlayingIndex);
        }
    }

    /**
     * INVISIBLE hides the previous button but keeps its layout space, unlike the GONE used in
     * hideProgress for stations.
     */
    private void enableDisablePrevButton(boolean isEnabled) {
        if (getPrevBtn() != null) {
            int prevBtnVisibility = isEnabled ? View.VISIBLE : View.INVISIBLE;
            getPrevBtn().setVisibility(prevBtnVisibility);
        }
    }

    /**
     * Both thumbs stay disabled until a PLAYER_LIKE reply runs hideProgress or the NG path, which
     * re-enable them.
     */
    private void manageLikeClicked() {
        enableLikeDislike(false);
        messageSender.setLike(true);
    }

    private void manageDislikeClicked() {
        enableLikeDislike(false);
        messageSender.setLike(false);
    }

    private void clearLikeDislikeStates() {
        btnLike.setChecked(false);
        btnDislike.setChecked(false);
    }

    private void enableLikeDislike(boolean isEnabled) {
        if(isEnabled) {
            setEnabledView(btnLike);
            setEnabledView(btnDislike);
        } else {
            setDisabledView(btnLike);
            setDisabledView(btnDislike);
        }
    }

    /**
     * songRating 1 checks thumb-up and the heart, and -1 checks thumb-down and clears the heart. A
     * 0 or any other value leaves both thumbs off and the heart unchanged.
     */
    private void updateLikeDislikeBtn(int songRating) {
        clearLikeDislikeStates();
        switch (songRating) {
            case 0:
                break;
            case 1:
                btnLike.setChecked(true);
                isFavoriteTrack = true;
                updateFavoriteBtn();
                break;
            case -1:
                btnDislike.setChecked(true);
                isFavoriteTrack = false;
                updateFavoriteBtn();
                break;
        }
    }

    /**
     * Copies the service's like status straight onto the heart.
     */
    private void updateLikeStatus(boolean likestatus){
        if(!likestatus){
            isFavoriteTrack = false;
            updateFavoriteBtn();
        } else {
            isFavoriteTrack = true;
            updateFavoriteBtn();
        }
    }

    /**
     * Returns true only when both tracks exist and their title, album and artist match ignoring
     * case. With either track null it returns false, so the caller treats the incoming item as
     * new. Those three fields must be non-null.
     */
    private boolean compareTracks(UicSongItem newTrack) {
        return (newTrack != null && currentPlayingTrack != null)
                && (newTrack.title.equalsIgnoreCase(currentPlayingTrack.title)
                && newTrack.album.equalsIgnoreCase(currentPlayingTrack.album)
                && newTrack.artist.equalsIgnoreCase(currentPlayingTrack.artist));
    }

    @Override
    protected void killPlayer() {
        // Empties the adapter but keeps the instance, unlike clear(), which also nulls it.
        super.killPlayer();
        if(playListAdapter != null){
            playListAdapter.clear();
        }
    }

    /**
     * The first button sends PopupAction with Status 0 and the second with Status 1, both through
     * CommandUtil to the connected speaker rather than through messageSender.
     */
    private final CommonTwoBtnDialog.ActionListener streamRunningDialogListener = new CommonTwoBtnDialog.ActionListener() {
        @Override
        public void onFirstButtonClick() {
            CommandUtil.sendCommandToConnectedSpeaker(new CommandBuilder("CPM?cmd=<name>PopupAction</name><p type=\"dec\" name=\"Status\" val=\"%s\"/>")
                    .setParams("0").build());
        }

        @Override
        public void onSecondButtonClick() {
            CommandUtil.sendCommandToConnectedSpeaker(new CommandBuilder("CPM?cmd=<name>PopupAction</name><p type=\"dec\" name=\"Status\" val=\"%s\"/>")
                    .setParams("1").build());
        }
    };

    private void updateFavoriteBtn() {
        if(isFavoriteTrack){
            btnOptionHeart.setChecked(true);
        } else {
            btnOptionHeart.setChecked(false);
        }
    }

    /**
     * countdown is trimmed and parsed as the dialog timeout. A non-numeric value throws
     * NumberFormatException, and a missing value fails on trim, both inside the response handler.
     */
    private void showStreamRunningDialog(String countdown){
        hideProgress();
        Integer timeOut = Integer.parseInt(countdown.trim());
        DialogFactory.newCommonTwoBtnTimeOutDialog(context,
                context.getString(R.string.melon_dialog_title),
                context.getString(R.string.melon_dialog_message),
                R.string.melon_no_text, R.string.melon_yes_text,
                streamRunningDialogListener, timeOut).show();
    }

}
