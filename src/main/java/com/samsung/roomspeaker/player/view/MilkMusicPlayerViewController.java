/*
 * Drives the player screen for a streaming station service by turning the player service's OK and
 * NG responses, keyed by PlayerServiceMessages constants, into updates of track info, the progress
 * timer, option menu texts and a genre/station wheel. A started or restored track leads to
 * obtainWheelList; a PLAYER_MUSIC_PLAYLIST_OBTAINED answer then flows through prepareAdapterData
 * into the queue adapter and through createWheelListFromUicSongItem into wheel station items. Each
 * option menu action disables its entry and sends a request through messageSender, and the
 * matching OK or NG response re-enables it and sets its text. The handlers share
 * currentPlayingTrack, the favourite and my-station flags, the wheel retry counter and the static
 * skipFlag, which NG responses set and setSkipsCount consumes. MultiRoomUtil.isSetMilkMusic
 * chooses the string resources, the service name and whether tracks are highlighted by media id or
 * by item.
 */
package com.samsung.roomspeaker.player.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelGanreItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelStationItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.milk.MilkCaptchaManager;
import com.samsung.roomspeaker.modes.controllers.services.milk.MilkMusicAdapter;
import com.samsung.roomspeaker.modes.controllers.services.milk.MilkMusicNewAdapter;
import com.samsung.roomspeaker.modes.controllers.services.milk.MilkMusicRowData;
import com.samsung.roomspeaker.modes.dialogs.CaptchaDialog;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Player view controller for Milk Music. It encapsulates message
 * preparing and player view managing.
 */
class MilkMusicPlayerViewController extends PlaylistPlayerViewController {

    /**
     * Compared, after trimming and ignoring case, with the error_code of every NG response to
     * decide skipFlag.
     */
    private static final String ERROR_14202 = "14202";

    /**
     * Limit on automatic wheel list re-requests after NG playlist answers; the counter is reset to
     * zero on a successful answer, a restore or a rebuilt track.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Written into currentPlayingTrack.mediaId on a stop event so the next
     * PLAYER_NEW_TRACK_STARTED compares unequal and rebuilds the screen, even when the same track
     * starts again.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";

    /**
     * Queue list adapter created in initViews and set to null by clear(); most uses check for null
     * before touching it.
     */
    private MilkMusicAdapter playListAdapter;
    private TextView textViewSkipCounter;
    private TextView neverPlayOption;
    private TextView myStationOption;
    private TextView favoriteOption;

    /**
     * Favourite state of the current track; the click listener flips it before sending, so the NG
     * handler can restore the previous text by passing its opposite.
     */
    private boolean isFavoriteState;
    /**
     * My-station state, kept the same way as isFavoriteState: flipped on click, reverted through
     * its opposite if the request fails.
     */
    private boolean isMyStationState;
    /**
     * Total row count reported with the last playlist bundle; moreContentNeeded asks for more rows
     * only while it exceeds the adapter's count.
     */
    private int totalListCount;

    /**
     * Number of wheel list retries made after NG playlist answers, checked against
     * MAX_RETRY_COUNT.
     */
    private int retryObtaineQueueCount;

    // Set when the last error was 14202; the next button then shows the forward icon
    private static boolean skipFlag = false;

    /**
     * Flips the my-station state and sends add or remove; onAddToLibraryClicked disables the entry
     * until the library response arrives.
     */
    private View.OnClickListener myStationCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	
            hideOptionMenuPopup();
            isMyStationState = !isMyStationState;
            onAddToLibraryClicked(isMyStationState);

        }
    };

    /**
     * Sends a ban request for the current track; the entry stays disabled until a new track or a
     * progress change re-enables it.
     */
    private View.OnClickListener neverPlayCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideOptionMenuPopup();
            onNeverPlayClicked();
        }
    };

    /**
     * Flips the favourite state and sends the matching request; the entry stays disabled until a
     * favourite response arrives.
     */
    private View.OnClickListener addFavouriteCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideOptionMenuPopup();
            isFavoriteState = !isFavoriteState;
            onAddToFavoritesClicked(isFavoriteState);
        }
    };

    /**
     * Views are wired after the parent constructor so the parent's player view, queue list and
     * option menu already exist.
     */
    public MilkMusicPlayerViewController(Context context, View playerView,
            HomeTopViewManager homeTopManager) {
        super(context, playerView, homeTopManager);
        initViews();
    }
    
    /**
     * After the parent setup, the queue list's scroll listener is removed and the queue title
     * hidden.
     */
    @Override
    protected void initialize() {
    	super.initialize();
    	getQueueListView().setOnScrollListener(null);
    	queueTitle.setVisibility(View.GONE);
    }

    /**
     * Hides the queue/station toggle, styles the progress bar, switches to three-button mode and
     * attaches the adapter and the option menu listeners.
     */
    public void initViews() {
        setShowToggleQueueStation(false);
        getMusicProgressBar().setServicesStyle();
        changeThreeButtonMode();

        textViewSkipCounter = (TextView) getPlayerView().findViewById(
                R.id.player_milk_skip_counter);
        textViewSkipCounter.setVisibility(View.VISIBLE);

        // The adapter starts without rows; prepareAdapterData fills it when a playlist arrives.
        playListAdapter = new MilkMusicNewAdapter(context, null, "", "",
                ViewId.MILK_PLAYER, null);
        playListAdapter.allowDividers(false);
        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);

        favoriteOption = (TextView) getOptionMenuView().findViewById(
                R.id.player_favorite_option);
        if (favoriteOption != null) {
            favoriteOption.setOnClickListener(addFavouriteCheckListener);
        }

        neverPlayOption = (TextView) getOptionMenuView().findViewById(
                R.id.player_never_play_option);
        // The ban entry's label depends on MultiRoomUtil.isSetMilkMusic.
        if (MultiRoomUtil.isSetMilkMusic) {
            neverPlayOption.setText(R.string.never_play_song);
        } else {
            neverPlayOption.setText(R.string.milk_block_song);
        }
        if (neverPlayOption != null) {
            neverPlayOption.setOnClickListener(neverPlayCheckListener);
        }
        myStationOption = (TextView) getOptionMenuView().findViewById(
                R.id.player_my_stations_option);
        if (myStationOption != null) {
            myStationOption.setOnClickListener(myStationCheckListener);
        }
    }

    @Override
    public PlayerType getType() {
        return PlayerType.MILK_MUSIC;
    }

    /**
     * Requests the next page starting at the current row count; for example 50 reported rows with
     * 20 loaded calls obtainPlaylist(20, 360), while 20 of 20 requests nothing.
     */
    @Override
    public void moreContentNeeded() {

        if (playListAdapter != null
                && totalListCount > playListAdapter.getCount()) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(), 360);
        }
    }

    /**
     * Clears the station name before the parent clears its state, then drops the adapter and
     * detaches the three option menu listeners.
     */
    @Override
    public void clear() {
        setStationInfo(null, null);
        super.clear();

        if (playListAdapter != null) {
            playListAdapter.clear();
            playListAdapter = null;
        }
        if (neverPlayOption != null) {
            neverPlayOption.setOnClickListener(null);
        }
        if (favoriteOption != null) {
            favoriteOption.setOnClickListener(null);
        }
        if (myStationOption != null) {
            myStationOption.setOnClickListener(null);
        }
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }

    /**
     * Only rows of type 1, the stations, start playback; type 0 rows are genre headers and a click
     * on them only closes the queue menu.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
            long l) {
        hideQueueMenuPopup();
        if (playListAdapter != null) {
            MilkMusicRowData rowData = (MilkMusicRowData) playListAdapter
                    .getRowDataItem(i);
            if (rowData.getMilkRowType() == 1) {
                startSelectedPlay(playListAdapter.getRowDataItem(i)
                        .getMediaId());
            }
        }
    }

    /**
     * Builds a CPM PlayById command whose cpname is the service name chosen by
     * MultiRoomUtil.isSetMilkMusic and whose mediaid is the given id, then hands it to
     * startPlayerCommand.
     */
    public void startSelectedPlay(String mediaId) {
        if (MultiRoomUtil.isSetMilkMusic) {
            startPlayerCommand(new CommandBuilder(
                            "CPM?cmd=<name>PlayById</name>"
                                    + "<p type=\"str\" name=\"cpname\" val=\"%s\"/>"
                                    + "<p type=\"str\" name=\"mediaid\" val=\"%s\"/>")
                    .setParams(ServicesInfo.MILK_MUSIC.getName(), mediaId).build(),
                    false);
        } else {
            startPlayerCommand(new CommandBuilder(
                            "CPM?cmd=<name>PlayById</name>"
                                    + "<p type=\"str\" name=\"cpname\" val=\"%s\"/>"
                                    + "<p type=\"str\" name=\"mediaid\" val=\"%s\"/>")
                    .setParams(ServicesInfo.MILK_MUSIC_RADIO.getName(), mediaId)
                    .build(), false);
        }
    }
    
    /**
     * Returns null since this player offers no repeat control.
     */
    @Override
	protected View initRepeatButton() {
		return null;
	}

    /**
     * Returns null since this player offers no shuffle control.
     */
    @Override
    protected View initShuffleButton() {
        return null;
    }

    @Override
    protected void initOptionMenu() {
        createOptionMenuView(R.layout.player_milk_option_menu_item);
    }

    /**
     * Three menu entries without EQ support; the fourth is the EQ entry returned by initEQButton.
     */
    @Override
    protected int getOptionMenuCount() {
        return (!isSupportedEQ())? 3 : 4;
    }
    
	@Override
	protected View initEQButton() {
		return getOptionMenuView().findViewById(R.id.player_eq_option);
	}
	
    /**
     * Left empty; wheel selection for this player goes through onSelectMilkWheelMusic.
     */
    @Override
    protected void onSelectWheelMusic(int ganreIndex, WheelSeekItem item) {
    }

    /**
     * Only station items start playback, using their media id; genre items and null are ignored.
     */
    @Override
    protected void onSelectMilkWheelMusic(int ganreIndex, int position,
            WheelSeekItem item) {
        if (item != null && item instanceof MilkWheelStationItem) {
            startSelectedPlay(((MilkWheelStationItem) item).getMediaId());
        }

    }

    @Override
    protected String getSimpleClassName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Broadcast action this controller listens for to learn that the player service connected.
     */
    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_milk_music";
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_milk;
    }

    /**
     * The displayed source name follows the same flag that selects the service name in
     * startSelectedPlay.
     */
    @Override
    protected String getSourceName() {
        return MultiRoomUtil.isSetMilkMusic.booleanValue() ? context
                .getString(R.string.samsung_milk_music) : context
                .getString(R.string.milk_music_radio);
    }

    /**
     * Rebuilds the screen from the saved track with the same steps as a new-track event; a null
     * track only shows a toast before the progress indicator is hidden and the parent restores.
     */
    @Override
    protected void onRestorePlayer(Parcelable metaInfo) {
        currentPlayingTrack = (UicSongItem) metaInfo;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            // Asks for the current position; the answer arrives as PLAYER_GET_CURRENT_PLAY_TIME in
            // onProcessOkResponse.
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            if (MultiRoomUtil.isSetMilkMusic) {
                highlightItem(currentPlayingTrack.mediaId);
            } else {
                highlightItem(currentPlayingTrack);
            }

            setPlayingModeByStreamType(currentPlayingTrack.streamType);

            // An allowFeedback of 1 shows the add-favourite text; any other value shows the remove
            // text.
            setFavoriteButtonState(currentPlayingTrack.allowFeedback != 1);
            setAddToLibraryButtonState(currentPlayingTrack.isInCollection);
            setSkipsCount(currentPlayingTrack.skipsCount);
            setNeverPlayButtonUnchecked();
            setStationInfo(null, currentPlayingTrack.stationName);
            WearableUtils.sendNowPlayingDataOnRequest();
            // The wheel list is requested only for the full certified version and when noQueue is
            // not "1"; otherwise, outside the full version, the queue button is disabled.
            if (ServicesController.isAppCertFullVersion()) {
                if (!"1".equals(currentPlayingTrack.noQueue)) {
                    obtainWheelList();
                    retryObtaineQueueCount = 0;
                }
            } else
                setEnabledQueueButton(false);
        } else {
            showToastMessage(R.string.cant_restore_player);
        }
        hideProgress();
        super.onRestorePlayer(metaInfo);
    }

    @Override
    protected void onNextPrevButtonPressed(View v, int key) {
        super.onNextPrevButtonPressed(v, key);
        if (!v.isEnabled()) {
        }
    }

    /**
     * Synchronized together with onProcessNgResponse so OK and NG handling never interleave on the
     * shared track and state fields.
     */
    @Override
    protected synchronized void onProcessOkResponse(int key, Bundle data) {
        switch (key) {
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
                try {
                    // The raw play time string is stored on the connected speaker before parsing,
                    // so it is kept even when parsing fails.
                    SpeakerList
                            .getInstance()
                            .getConnectedSpeaker()
                            .getNowPlaying()
                            .getCurrentPlayingInfo()
                            .playTime = data.getString("current_play_time");

                    // A value that is not an integer ends in the catch block with a toast; the
                    // timer is left untouched.
                    int time = Integer.parseInt(data
                            .getString("current_play_time"));

                    WearableUtils.sendSpeakerData("playTime",
                            data.getString("current_play_time"));

                    // With can_start_timer the progress timer runs from the reported time up to
                    // the bar's maximum; otherwise only the elapsed time is shown.
                    if (data.getBoolean("can_start_timer")) {
                        startProgressTimer(time, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(time);
                    }

                } catch (NumberFormatException ne) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            // The add succeeded, so the entry is re-enabled, marked as in my stations, and the
            // wheel list is requested again.
            case PlayerServiceMessages.PLAYER_ADD_TO_LIBRARY:
                enableAddToLibraryBtn(true);
                setAddToLibraryButtonState(true);

                myStationOption.setText(R.string.remove_my_stations);
                showToastMessage(R.string.added_my_stations);
                obtainWheelList();
                break;
            case PlayerServiceMessages.PLAYER_BAN_CURRENT_TRACK:
                showToastMessage(R.string.milk_toast_song_wont_play_on_this_station);
                break;
            // Mirror of the add case: re-enable, mark as not in my stations, toast and re-request
            // the wheel list.
            case PlayerServiceMessages.PLAYER_REMOVE_FROM_LIBRARY:
                enableAddToLibraryBtn(true);
                setAddToLibraryButtonState(false);
                myStationOption.setText(R.string.add_my_stations);
                showToastMessage(R.string.removed_my_stations);
                obtainWheelList();
                break;
            // Resets the screen to a loading-failed state and reports an empty UicSongItem as the
            // new track.
            case PlayerServiceMessages.PLAYER_TIME_OUT:
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                hideProgress();
                showToastMessage(R.string.media_buffer_error_msg);

                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                // A track without a media id is ignored completely, including the wearable update
                // below.
                UicSongItem newTrack = data.getParcelable("player_new_track");
                
                if (newTrack != null && newTrack.mediaId == null) {
                    break;
                }

                // The screen is rebuilt only when there is no current track or the new one differs
                // by media id or collection flag; a repeated notice for the same track only
                // resends wearable data.
                if (currentPlayingTrack == null
                        || (newTrack != null && (!newTrack.mediaId
                                .equals(currentPlayingTrack.mediaId) || newTrack.isInCollection != currentPlayingTrack.isInCollection))) {
                    clearSongInfo();
                    currentPlayingTrack = newTrack;
                    notifyStartEvent(currentPlayingTrack);
                    updateViewData();
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack);
                    if (MultiRoomUtil.isSetMilkMusic) {
                        highlightItem(currentPlayingTrack.mediaId);
                    } else {
                        highlightItem(currentPlayingTrack);
                    }
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                    // Same rule as in onRestorePlayer: allowFeedback 1 means not in favourites.
                    setFavoriteButtonState(currentPlayingTrack.allowFeedback == 1 ? false
                            : true);
                    setAddToLibraryButtonState(currentPlayingTrack.isInCollection);
                    setNeverPlayButtonUnchecked();
                    setSkipsCount(currentPlayingTrack.skipsCount);
                    setStationInfo(null, currentPlayingTrack.stationName);
                    // As in onRestorePlayer, the wheel list is requested only for the full version
                    // and when noQueue is not "1"; the parent's isRequestQueue flag and the retry
                    // counter are reset with it.
                    if (ServicesController.isAppCertFullVersion()) {
                        boolean noQueue = "1".equals(currentPlayingTrack.noQueue);

                        if (!noQueue) {
                            obtainWheelList();
                            isRequestQueue = false;
                            retryObtaineQueueCount = 0;
                        }
                    } else
                        setEnabledQueueButton(false);

                }
                WearableUtils.sendNowPlayingDataOnRequest();
                
                break;

            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
                showProgress();
                break;
            // The play_time string is converted by timeStrToInt and the progress timer started
            // from it, then the wearable gets play status and time.
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                updateViewData();
                SpeakerList
                        .getInstance()
                        .getConnectedSpeaker()
                        .getNowPlaying()
                        .getCurrentPlayingInfo()
                        .playTime = data.getString("play_time");

                int milSec = timeStrToInt(data.getString("play_time"));
                startProgressTimer(milSec, getMusicProgressBar().getMax());
                hideProgress();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime",
                        data.getString("play_time"));
                break;
            // Pause stops the timer without clearing track info and reports the pause position to
            // the wearable.
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:

                updateViewData();
                hideProgress();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime",
                        data.getString("play_time"));

                break;
            // Stop keeps the track info shown but invalidates its media id through
            // STATIC_MEDIA_ID.
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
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
            // Records the favourite and shows the remove text and toast matching
            // MultiRoomUtil.isSetMilkMusic.
            case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
                isFavoriteState = true;
                if (MultiRoomUtil.isSetMilkMusic) {
                    favoriteOption.setText(R.string.unfavorite_song);
                } else {
                    favoriteOption.setText(R.string.milk_remove_favorite_song);
                }
                enableAddToFavoritesBtn(true);
                if (MultiRoomUtil.isSetMilkMusic) {
                    showToastMessage(R.string.added_favorites);
                } else {
                    showToastMessage(R.string.milk_toast_add_favorites);
                }

                break;
            // Clears the favourite and shows the add text and toast matching the same flag.
            case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
                isFavoriteState = false;
                if (MultiRoomUtil.isSetMilkMusic) {
                    favoriteOption.setText(R.string.favorite_song);
                } else {
                    favoriteOption.setText(R.string.milk_add_favorite_song);
                }
                enableAddToFavoritesBtn(true);
                if (MultiRoomUtil.isSetMilkMusic) {
                    showToastMessage(R.string.removed_favorites);
                } else {
                    showToastMessage(R.string.milk_toast_remove_favorites);
                }
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
                hideProgress();
                break;
            // A received playlist refills the queue and wheel, refreshes the station name and
            // resets the retry counter.
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();
                prepareAdapterData(data);
                WearableUtils.sendQueueDataOnRequest();
                if (currentPlayingTrack != null) {
                    setStationInfo(null, currentPlayingTrack.stationName);
                }
                retryObtaineQueueCount = 0;
                break;
            // Hands the captcha data to MilkCaptchaManager with the context as Activity; the
            // dialog is dismissed after an OK or an error response.
            case PlayerServiceMessages.PLAYER_GET_CAPTCHA:
                MilkCaptchaManager.getInstance().requestAuthentificationFromCaptcha(
                        data, (Activity) context, new CaptchaDialog.OnResponseListener() {
                    
                    @Override
                    public void onResponseOk(String response) {
                        MilkCaptchaManager.getInstance().dismissCaptchaDialog();
                    }
                    
                    @Override
                    public void onResponseError(String response) {
                        MilkCaptchaManager.getInstance().dismissCaptchaDialog();
                    }
                    
                    @Override
                    public void onResponseFailure(String response) {
                        
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shows the current track again first, then maps error_message and error_code to a user-facing
     * text through Utils.getCpmErrorMessage.
     */
    @Override
    protected synchronized void onProcessNgResponse(int key, Bundle data) {
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }

        String errMsg = data.getString("error_message");
        String errCode = data.getString("error_code");

        String userFriendlyMessage = Utils.getCpmErrorMessage(context, errMsg, errCode);

        // skipFlag is rewritten on every NG response, so only a 14202 that is the latest NG before
        // the next setSkipsCount call changes the next button icon.
        if (errCode.trim().equalsIgnoreCase(ERROR_14202))
            skipFlag = true;
        else
            skipFlag = false;
        switch (key) {
            // Re-enables the entry and passes the opposite of the flipped flag, which restores the
            // text shown before the click.
            case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
            case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
                enableAddToFavoritesBtn(true);
                setFavoriteButtonState(isFavoriteState ? false : true);
                showToastMessage(userFriendlyMessage);
                break;
            // Same restore as for favourites, using isMyStationState.
            case PlayerServiceMessages.PLAYER_ADD_TO_LIBRARY:
            case PlayerServiceMessages.PLAYER_REMOVE_FROM_LIBRARY:
                enableAddToLibraryBtn(true);
                setAddToLibraryButtonState(isMyStationState ? false : true);
                showToastMessage(userFriendlyMessage);
                break;
            // After a failed ban the entry stays disabled until a new track or hideProgress
            // enables it again.
            case PlayerServiceMessages.PLAYER_BAN_CURRENT_TRACK:
                showToastMessage(userFriendlyMessage);
                enableNeverPlayingBtn(false);
                break;
            // Hides progress and passes only the error code, with an empty first argument, to the
            // captcha manager.
            case PlayerServiceMessages.PLAYER_MILKMUSIC_REQUIRED_CAPTCHA:
                hideProgress();
                MilkCaptchaManager.getInstance().validatErrorCode("", errCode);
                break;

            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                hideProgress();
                break;
            // Retries the wheel list while a track exists and the full version is active: counts
            // 0, 1 and 2 each lead to one more request, and from 3 the failure is left as is.
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                WLog.d("DEBUG", "###onProcessNgResponse() errCode : "+errCode+" ::: errMsg : "+errMsg
				+" ::: retryObtaineQueueCount : "+retryObtaineQueueCount);
                hideQueueListProgress();
                if (currentPlayingTrack != null && ServicesController.isAppCertFullVersion()) {
                    if (retryObtaineQueueCount < MAX_RETRY_COUNT) {
                        retryObtaineQueueCount++;
                        obtainWheelList();
                    }
                }
                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:

                // Code "72" only hides progress and shows the message, keeping the current track
                // info; any other code resets the screen to loading failed.
                if ("72".equals(errCode)) {
                    hideProgress();
                    showToastMessage(userFriendlyMessage);
                } else {
                    clearSongInfo();
                    setTrackInfo(R.string.loading_failed, -1, -1);
                    showToastMessage(userFriendlyMessage);
                    stopProgressTimer();
                    updateViewData();
                    onNewTrackStarted(new UicSongItem());
                    hideProgress();
                }

                break;
            // This case shows the raw error code rather than the mapped message.
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
                updateViewData();
                hideProgress();
                showToastMessage(data.getString("error_code"));
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY:
                showToastMessage(userFriendlyMessage);
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE:
                showToastMessage(userFriendlyMessage);
                hideProgress();
                break;
            // Stops the timer and unchecks the play/pause button so it shows the stopped state.
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:
                stopProgressTimer();
                hideProgress();
                getPlayPauseBtn().setChecked(false);
                showToastMessage(userFriendlyMessage);
                break;
            // The skip was refused, so the timer resumes if the speaker is still playing.
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                hideProgress();
                if (getCurrentNowPlaying() != null
                        && getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                showToastMessage(userFriendlyMessage);
                WearableUtils.sendNowPlayingDataOnRequest();
                break;

            // Only MEDIA_BUFFER_ERROR produces a toast; other error codes are ignored here.
            case PlayerServiceMessages.PLAYER_ERROR_EVENT:
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errCode)) {
                    showToastMessage(R.string.media_buffer_error_msg);
                }
                break;

            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;
            // Unlike the OK stop, the track info is replaced by the loading text as well as having
            // its media id invalidated.
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                clearSongInfo();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends a start command that was queued before the service connected, if any, after showing
     * the loading text.
     */
    @Override
    protected void servicePlayerConnected() {
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            clearSongInfo();
            sendStartCommand();
        }
    }

    /**
     * Shows the loading placeholder in place of the track title; -1 is passed for both numeric
     * fields.
     */
    @Override
    protected void clearSongInfo() {
        setTrackInfo(R.string.loading_data, -1, -1);
    }

    @Override
    protected void setPlayingModeByStreamType(String streamType) {
        // No repeat/shuffle modes for this player
    }

    /**
     * While progress is shown, the menu entries, skip counter and next button are disabled.
     */
    @Override
    public void showProgress() {
        super.showProgress();
        setEnableButtons(false);

    }

    /**
     * Hiding progress enables all of them again, including a ban entry disabled after a failed
     * ban.
     */
    @Override
    public void hideProgress() {
        super.hideProgress();
        setEnableButtons(true);

    }

    /**
     * Empties delayedStartCommand after sending so servicePlayerConnected cannot send it a second
     * time.
     */
    @Override
    protected void sendStartCommand() {
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
    }

    /**
     * Reads current_playlist and total_list_count; a non-empty list replaces the adapter's rows
     * entirely, while an empty one leaves the adapter unchanged and clears the speaker's playlist.
     */
    private void prepareAdapterData(Bundle data) {

        ArrayList<UicSongItem> list = data
                .getParcelableArrayList("current_playlist");
        totalListCount = data.getInt("total_list_count");
        if (!list.isEmpty()) {
            playListAdapter.clear();
            playListAdapter.addBottom(list);
            // Highlighting runs after the rows are added so the playing row can be found and
            // scrolled to.
            if (currentPlayingTrack != null) {
                if (MultiRoomUtil.isSetMilkMusic) {
                    highlightItem(currentPlayingTrack.mediaId);
                } else {
                    highlightItem(currentPlayingTrack);
                }

            }
            setQueueMenuSize(playListAdapter.getCount());
            // The same rows are regrouped into genres and stations for the wheel.
            List<MilkWheelGanreItem> whelllist = createWheelListFromUicSongItem(list);
            WLog.d("DEBUG", "@@@@@@@@@@@@@@@@ whelllist : "+whelllist);
            if (whelllist != null) {
				WLog.i("DEBUG", "@@@@@@@@@@@@@@@@ GENRE SIZE : "+whelllist.size());
            }
            setStationItems(whelllist);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker()
                    .setCurrentPlayList(null);
        }

    }

    /**
     * Groups the playlist rows into genres (row type 0) holding their stations (row type 1).
     */
    protected List<MilkWheelGanreItem> createWheelListFromUicSongItem(List<UicSongItem> list) {
    	
        // A genre is stored when the next genre row appears or the last row is reached; for
        // example rows G1, S1, S2, G2, S3 give G1 holding S1 and S2 and G2 holding S3.
        List<MilkWheelGanreItem> ganreList = new ArrayList<MilkWheelGanreItem>();
        MilkWheelGanreItem macGanreItem = null;
        List<MilkWheelStationItem> stationList = null;
        // Collects every station row for the speaker's playlist, including stations that appear
        // before any genre and so stay out of the wheel.
        List<UicSongItem> listToSendtoWearable = new ArrayList<UicSongItem>();
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            int index = 0;
            for (UicSongItem uicSongItem : list) {
                if (uicSongItem.milkRowType == 0) {
                    if (macGanreItem != null) {
                        macGanreItem.setMilkWheelStationItemList(stationList);
                        ganreList.add(macGanreItem);
                    }
                    macGanreItem = new MilkWheelGanreItem();
                    stationList = new ArrayList<MilkWheelStationItem>();
                    macGanreItem.setTitle(uicSongItem.title);
                } else if (uicSongItem.milkRowType == 1) {
                    // stationList is null until the first genre row, so in G-less input like S1,
                    // G1, S2 the row S1 is skipped for the wheel and only S2 is kept under G1.
                    if (stationList != null) {
                        MilkWheelStationItem item = new MilkWheelStationItem();
                        // With isSetMilkMusic the track id is the part after the last underscore
                        // of the media id; otherwise the whole media id.
                        if (MultiRoomUtil.isSetMilkMusic) {
                            item.setTrackId(getMediaIdFormPlayById(uicSongItem.mediaId));
                        } else {
                            item.setTrackId(uicSongItem.mediaId);
                        }
                        item.setMediaId(uicSongItem.mediaId);
                        item.setNumber(uicSongItem.trackNumber);
                        // An empty title falls back to the station name.
                        if (TextUtils.isEmpty(uicSongItem.title)) {
                            item.setTitle(uicSongItem.stationName);
                        } else {
                            item.setTitle(uicSongItem.title);
                        }
                        item.setDescription(uicSongItem.description);
                        item.setThumbnail(uicSongItem.thumb);
                        item.setTrackTitle(uicSongItem.stationName);
                        item.setArtist(uicSongItem.artist);
                        item.setGenre(uicSongItem.genre);
                        stationList.add(item);
                    }
                    listToSendtoWearable.add(uicSongItem);
                }
                index++;
                // At the last row the open genre is stored; if no genre row was seen, an untitled
                // genre holding a null station list is added.
                if (index == size) {
                    if (macGanreItem == null) {
                        macGanreItem = new MilkWheelGanreItem();
                    }
                    macGanreItem.setMilkWheelStationItemList(stationList);
                    ganreList.add(macGanreItem);
                }
            }
            // The speaker's playlist becomes only the station rows, in list order.
            SpeakerList.getInstance().getConnectedSpeaker()
                    .setCurrentPlayList(listToSendtoWearable);
        }
        return ganreList;
    }

    // Returns the part after the last underscore of the play id
    private String getMediaIdFormPlayById(String playID) {
        // For example "a_b_c" gives "c" and "abc" gives "abc"; null or empty input is returned as
        // is, and "a_" gives "a" because String.split drops trailing empty strings.
        String mediaId = playID;
        if (!TextUtils.isEmpty(playID)) {
            String[] splitStg = playID.split("_");
            if (splitStg != null && splitStg.length > 0) {
                mediaId = splitStg[splitStg.length - 1];
            }
        }
        return mediaId;
    }

    /**
     * The adapter marks the row with this media id and returns its position; only a position from
     * 0 to count-1 scrolls the list there.
     */
    private void highlightItem(String mediaId) {
        if (playListAdapter != null && mediaId != null) {
            int pos = playListAdapter.setPlaying(mediaId);

            if (pos >= 0 && pos < playListAdapter.getCount()) {
                getQueueListView().setSelection(pos);
            }
        }
    }

    /**
     * Same as the media id version, but the adapter matches the whole song item.
     */
    private void highlightItem(UicSongItem songItem) {
        if (playListAdapter != null && songItem != null) {
            int pos = playListAdapter.setPlaying(songItem);
            if (pos >= 0 && pos < playListAdapter.getCount()) {
                getQueueListView().setSelection(pos);
            }
        }
    }

    /**
     * The entry stays disabled until an add or remove response re-enables it.
     */
    private void onAddToLibraryClicked(boolean checked) {
        enableAddToLibraryBtn(false);
        if (checked) {
            messageSender.addToLibrary();
        } else {
            messageSender.removeFromLibrary();
        }
    }

    /**
     * The entry stays disabled until the ban outcome, a new track or hideProgress enables it.
     */
    private void onNeverPlayClicked() {
        enableNeverPlayingBtn(false);
        messageSender.setBan();
    }

    /**
     * Sends the new favourite state; the entry is re-enabled by the favourite OK or NG response.
     */
    private void onAddToFavoritesClicked(boolean checked) {
        enableAddToFavoritesBtn(false);
        messageSender.manageFavorites(checked);
    }

    private void enableNeverPlayingBtn(boolean states) {
        neverPlayOption.setEnabled(states);

    }

    private void enableAddToFavoritesBtn(boolean states) {
        favoriteOption.setEnabled(states);

    }

    private void enableAddToLibraryBtn(boolean states) {
        myStationOption.setEnabled(states);

    }

    private void setNeverPlayButtonUnchecked() {
        enableNeverPlayingBtn(true);

    }

    /**
     * Records the state and picks the text pair matching MultiRoomUtil.isSetMilkMusic.
     */
    private void setFavoriteButtonState(boolean inFavorites) {
        isFavoriteState = inFavorites;

        if (MultiRoomUtil.isSetMilkMusic) {
            favoriteOption.setText(inFavorites ? R.string.unfavorite_song
                    : R.string.favorite_song);
        } else {
            favoriteOption
                    .setText(inFavorites ? R.string.milk_remove_favorite_song
                            : R.string.milk_add_favorite_song);
        }
    }

    /**
     * Records the state so a failed request can be reverted, then shows the add or remove text.
     */
    private void setAddToLibraryButtonState(boolean inMyStations) {
        isMyStationState = inMyStations;
        myStationOption.setText(isMyStationState ? R.string.remove_my_stations
                : R.string.add_my_stations);
    }

    /**
     * Shared by showProgress and hideProgress so the menu entries, skip counter and next button
     * change together.
     */
    private void setEnableButtons(boolean enable) {
        enableNeverPlayingBtn(enable);
        enableAddToFavoritesBtn(enable);
        enableAddToLibraryBtn(enable);
        textViewSkipCounter.setEnabled(enable);
        if (enable) {
            setEnabledView(getNextBtn());
        } else {
            setDisabledView(getNextBtn());
        }
    }

    /**
     * A pending skipFlag forces the forward icon once and is cleared; otherwise 999 or more shows
     * the forward icon and less shows the next icon, for example 5 gives the next icon and 1000
     * the forward icon.
     */
    private void setSkipsCount(int allowedSkips) {
        if (skipFlag) {
            getNextBtn().setBackgroundResource(
                    R.drawable.icon_forward_01_b_selector);
            skipFlag = false;
        } else {
            if (allowedSkips >= 999) {
                getNextBtn().setBackgroundResource(
                        R.drawable.icon_forward_01_b_selector);
            } else {
                getNextBtn().setBackgroundResource(
                        R.drawable.icon_next_01_b_selector);
            }
        }
        // The counter is hidden only for exactly 999; for example 5 shows "5" and 1000 shows
        // "1000".
        if (allowedSkips != 999) {
            textViewSkipCounter.setVisibility(View.VISIBLE);
            textViewSkipCounter.setText(String.valueOf(allowedSkips));
        } else {
            textViewSkipCounter.setVisibility(View.GONE);
        }

    }

    /**
     * Only the station name is used and only when a home top manager exists; the number is
     * ignored.
     */
    private void setStationInfo(String stationNumber, String stationName) {
        if (getHomeTopManager() != null) {
            getHomeTopManager().setStationName(stationName);
        }
    }

    /**
     * Passes the station name to the home top manager; the number is unused.
     */
    @Override
    protected void onSetMilkStationInfo(String station_number, String station_name) {
        getHomeTopManager().setStationName(station_name);
    }

    /**
     * The progress display is posted to the UI thread through the context, which must be an
     * Activity, while the request itself is sent from the calling thread; the NG playlist handler
     * calls this again to retry.
     */
    protected void obtainWheelList() {
    	
        if (messageSender != null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    showQueueListProgress();
                }
            });
            messageSender.getMilkWheelList();
        }
    }
}
