/*
 * Drives the Murfie player screen by turning OK and NG replies from the player service into view
 * updates. It keeps the queue adapter, the wheel seek items and the connected speaker's current
 * playlist in step. A restored or newly started track either requests the queue from index 0 in
 * pages of 360, or, when the track's noQueue is "1", builds a one-item queue from that track.
 * Later pages are asked for through moreContentNeeded until totalListCount is reached. Picking a
 * queue row or a wheel item sends a SetPlayCpPlaylistTrack command carrying that item's content
 * id.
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
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.murfie.MurfieAdapter;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;
import java.util.List;

class MurfiePlayerViewController extends PlaylistPlayerViewController {
    /**
     * Queue rows shown in the list; clear() sets it to null, which is why highlightItem,
     * moreContentNeeded and startSelectedPlay check it before use.
     */
    private MurfieAdapter playListAdapter;
    private TextView queueOptionText;
    private View queueOption;
    /**
     * Queue size reported by the service, compared with the adapter count to decide whether
     * another page exists; a no-queue track sets it to 1 so paging stops.
     */
    private int totalListCount;
    
    /**
     * Written into the current track's mediaId on stop, so that a later PLAYER_NEW_TRACK_STARTED
     * for the same track no longer matches the duplicate check and is handled as a new track.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";
    
    public MurfiePlayerViewController(Context context, View playerView, HomeTopViewManager topView) {
        super(context, playerView, topView);
        initViews();
    }
    
    /**
     * Called from the constructor after the base class has built its views; row clicks come back
     * to onItemClick, and the queue option closes the option menu before opening the queue list,
     * with a null check in case the layout lacks that view.
     */
    public void initViews() {
        getMusicProgressBar().setServicesStyle();
        playListAdapter = new MurfieAdapter(context, null, "", "", null);
        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);
        initButtonMode();
        queueOptionText = (TextView)getOptionMenuView().findViewById(R.id.player_queue_text);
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
    
    /**
     * Chooses the button layout from EQ support; it is rerun on restore and on grouping changes so
     * the layout follows the current speaker setup.
     */
    private void initButtonMode() {
        if (!isSupportedEQ()) {
            changeNoOptionThreeButtonMode();
        } else {
            changeTrackFourButtonMode();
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
        createOptionMenuView(R.layout.player_murfie_option_menu_item);
    }


    @Override
    protected int getOptionMenuCount() {
        return 2;
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }
    
    /**
     * Picking a wheel item plays the same way as tapping a queue row, through startSelectedPlay
     * with the same position.
     */
    @Override
    protected void onSelectWheelMusic(int position, WheelSeekItem item) {
        startSelectedPlay(position);
    }
    
    @Override
    protected String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_mufrie";
    }

	@Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_murfie;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.murfie);
    }

    /**
     * Expects the parcelable to be a UicSongItem; it redraws the track, asks for the current play
     * time (answered later as PLAYER_GET_CURRENT_PLAY_TIME) and shows Prev only when
     * previousAllowed is 1. A null track only shows a toast, but progress is hidden and the base
     * restore runs in both cases.
     */
    @Override
    protected void onRestorePlayer(Parcelable parcelable) {
        initButtonMode();
        currentPlayingTrack = (UicSongItem)parcelable;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
            WearableUtils.sendNowPlayingDataOnRequest();
            // noQueue equal to "1" means the service keeps no queue for this track, so the
            // single-item list stands in for a fetched page.
            if (!"1".equals(currentPlayingTrack.noQueue)) {
                obtainPlaylist(0, 360);    
            } else {
                prepareNoQueueAdapterData(currentPlayingTrack);
                WearableUtils.sendQueueDataOnRequest();
            }
        } else {
            showToastMessage(R.string.cant_restore_player);
        }
        hideProgress();
        super.onRestorePlayer(parcelable);
    }
    
    @Override
    public PlayerType getType() {
        return PlayerType.MURFIE;
    }
    
    /**
     * Requests the next page starting at the number of rows already loaded, e.g. 360 rows loaded
     * of a total of 500 gives obtainPlaylist(360, 360); once the count reaches totalListCount,
     * nothing is sent.
     */
    @Override
    public void moreContentNeeded() {
        if (playListAdapter != null && totalListCount > playListAdapter.getCount()) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(), 360);
        }        
    }
    @Override
    protected void onNextPrevButtonPressed(View button, int viewId) {
        super.onNextPrevButtonPressed(button, viewId);
        if (!button.isEnabled()) {
            return;
        }
        
    }

    /**
     * Synchronized so replies from the service are applied one at a time; each case maps one
     * response id to view, timer and wearable updates.
     */
    @Override
    protected synchronized void onProcessOkResponse(int responseId, Bundle parameters) {
        switch (responseId) {
            case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET:
                RepeatType repeatModeType = PlayerUtils.getRepeatModeForCpm(parameters.getString("repeat_mode"));
                setRepeatMode(repeatModeType);
                break;
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                UicSongItem uicSongItem = parameters.getParcelable("player_new_track");
                // A repeat notice for the track already shown returns early so the view isn't
                // reset; after a stop the id was replaced with STATIC_MEDIA_ID, so a restart of
                // the same track gets through.
                if (currentPlayingTrack != null && uicSongItem.mediaId.equals(currentPlayingTrack.mediaId)) {
                    return;
                }
                // Shows the loading placeholder before the new track's data is filled in below.
                clearSongInfo();
                currentPlayingTrack = uicSongItem;
                boolean noQueue = "1".equals(currentPlayingTrack.noQueue);
                if (noQueue) {
                    prepareNoQueueAdapterData(currentPlayingTrack);
                    WearableUtils.sendQueueDataOnRequest();
                }
                notifyStartEvent(currentPlayingTrack);
                updateViewData();
                setStartTime(currentPlayingTrack.timeLengthInSeconds);
                setSongInfo(currentPlayingTrack);
                onNewTrackStarted(currentPlayingTrack);
                highlightItem(currentPlayingTrack);
                enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
                // The queue is fetched once, when requested; the flag is cleared only when a fetch
                // is sent, so a no-queue track leaves it set for the next queued track.
                if (isRequestQueue && !noQueue) {
                    obtainPlaylist(0, 360);
                    isRequestQueue = false;
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
                try {
                    // The raw string is stored on the speaker before parsing, so it is saved even
                    // when parsing then fails and the toast is shown.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = parameters
                            .getString("current_play_time");
                    int currentPlayTime = Integer.parseInt(parameters.getString("current_play_time"));
                    
                    WearableUtils.sendSpeakerData("playTime", parameters.getString("current_play_time"));
                    // can_start_timer decides between a running progress timer from this position
                    // and a static time display.
                    if (parameters.getBoolean("can_start_timer")) {
                        startProgressTimer(currentPlayTime, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(currentPlayTime);
                    }
                } catch (NumberFormatException e) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            // Unlike the play-time reply, this value goes through timeStrToInt, and the timer
            // restarts from it against the progress bar's maximum.
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                updateViewData();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = parameters.getString("play_time");;
                int time = timeStrToInt(parameters.getString("play_time"));
                startProgressTimer(time, getMusicProgressBar().getMax());
                hideProgress();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", parameters.getString("play_time"));
                break;
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", parameters.getString("play_time"));
                break;
            // Same reset as a failed new-track start, but with a fixed buffer-error message; a
            // blank UicSongItem is passed instead of the last track.
            case PlayerServiceMessages.PLAYER_TIME_OUT:
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(R.string.media_buffer_error_msg);
                break;
            // Marking the track with STATIC_MEDIA_ID lets the same track be handled as new when it
            // starts again.
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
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
            // A page of the queue arrived; it is merged into the adapter and the wearable is told
            // the queue changed.
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();
                prepareAdapterData(parameters);
                WearableUtils.sendQueueDataOnRequest();
                break;
            default:
                break;
        }
    }

    /**
     * Every NG reply first redraws the last known track, then builds a readable message from
     * error_message and error_code for the cases that show one.
     */
    @Override
    protected synchronized void onProcessNgResponse(int responseId, Bundle parameters) {
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }
        String errorMessage = parameters.getString("error_message");
        String errorCode = parameters.getString("error_code");
        String userFriendlyMessage = Utils.getCpmErrorMessage(context, errorMessage, errorCode);
        switch (responseId) {
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:                
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                hideProgress();
                // The timer is restarted only if the speaker still reports playing, since the
                // failed skip left playback as it was.
                if (getCurrentNowPlaying() != null && getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                clearSongInfo();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                break;
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
                updateViewData();
                hideProgress();
                // Shows the raw error_code rather than the readable message built above.
                showToastMessage(parameters.getString("error_code"));
                break;
            case PlayerServiceMessages.PLAYER_ERROR_EVENT:
                // Only a buffer error produces a message; other error codes are dropped here.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showToastMessage(R.string.media_buffer_error_msg);
                }
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                hideProgress();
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
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();
                // The failure message appears only when the current track's previousAllowed is not
                // 0.
                if (currentPlayingTrack != null && currentPlayingTrack.previousAllowed != 0) {
                    showToastMessage(R.string.cant_load_playlist);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * A start command queued before the service connected is sent now; without this the pending
     * start would never go out.
     */
    @Override
    protected void servicePlayerConnected() {
        //handle send start command pending
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            //remove old data(old track parameters - for detect Playing state)
            clearSongInfo();
            //send start command
            sendStartCommand();
        }        
    }
    
    /**
     * Merges one queue page: start_index 0 replaces the list, others append, e.g. a page of 360 at
     * index 0 then one at 360 gives 720 rows. The speaker's current playlist is set to this page
     * only, and an empty page shows a toast and clears it but keeps the rows. Seek items and the
     * queue menu size are rebuilt from all rows.
     */
    private void prepareAdapterData(Bundle parameters) {
        ArrayList<UicSongItem> list = parameters.<UicSongItem>getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(list);
        totalListCount = parameters.getInt("total_list_count");
        int startIndex = parameters.getInt("start_index");       
        List<WheelSeekItem> seekItems = new ArrayList<WheelSeekItem>();
        if (!list.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(list);
            highlightItem(currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
        
        for (int i=0; i<playListAdapter.getCount(); i++) {
            UicSongItem item = (UicSongItem)playListAdapter.getItem(i);
            WheelSeekItem seekItem = new WheelSeekItem(item.title(), item.artist(), item.thumb(), item.mediaId()); 
            seekItems.add(seekItem);
        }
        setSeekItems(seekItems);
        setQueueMenuSize(seekItems.size());
    }
    
    /**
     * Builds the same adapter, seek and speaker state as a fetched first page, but from the single
     * given track; startIndex is fixed at 0, so the list is always replaced, and totalListCount 1
     * keeps moreContentNeeded from asking for more.
     */
    private void prepareNoQueueAdapterData(UicSongItem uicSongItemNoQueue) {
        ArrayList<UicSongItem> list = new ArrayList<UicSongItem>();
        list.add(uicSongItemNoQueue);
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(list);
        totalListCount = 1;
        int startIndex = 0;       
        List<WheelSeekItem> seekItems = new ArrayList<WheelSeekItem>();
        if (!list.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(list);
            highlightItem(currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
        
        for (int i=0; i<playListAdapter.getCount(); i++) {
            UicSongItem item = (UicSongItem)playListAdapter.getItem(i);
            WheelSeekItem seekItem = new WheelSeekItem(item.title(), item.artist(), item.thumb(), item.mediaId()); 
            seekItems.add(seekItem);
        }
        setSeekItems(seekItems);
        setQueueMenuSize(seekItems.size());
    }
    
    /**
     * The adapter marks the matching row and returns its position; positions outside 0 to count-1,
     * such as a negative result, leave the list's selection unchanged.
     */
    private void highlightItem(UicSongItem item) {
        if (playListAdapter != null && item != null) {
            int pos = playListAdapter.setPlaying(item);
            if (pos >= 0 && pos < playListAdapter.getCount()) {
                getQueueListView().setSelection(pos);
            }
        }
    }
    
    /**
     * Shows the loading placeholder with -1 values and the default cover instead of leaving the
     * previous track visible.
     */
    @Override
    protected void clearSongInfo() {
        setTrackInfo(R.string.loading_data, -1, -1);
        getCover().setDefaultBackground();
    }
    
    /**
     * Releases the adapter; after this, methods that check playListAdapter for null do nothing.
     */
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
    
    /**
     * INVISIBLE rather than GONE keeps the button's space, so the other controls don't shift when
     * a track forbids going back.
     */
    private void enableDisablePrevButton(boolean enable)
    {
        if(getPrevBtn() != null)
        {
            int visibility = View.VISIBLE;
            if(!enable)
            {
                visibility = View.INVISIBLE;
            }
            
            getPrevBtn().setVisibility(visibility);
        }
    }
    
    @Override
    protected void setPlayingModeByStreamType(String streamType) {
        // Do Nothing for murfie streaming type
    }
    
    /**
     * Next and Prev are disabled while buffering so no skip is sent mid-load.
     */
    @Override
    public void showProgress() {
        super.showProgress();
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());
    }
    
    @Override
    public void hideProgress() {
        // Re-enabling first and then applying previousAllowed keeps Prev hidden for tracks that
        // forbid it.
        super.hideProgress();
        setEnabledView(getNextBtn());
        setEnabledView(getPrevBtn());
        if (currentPlayingTrack != null) {
            enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
        }
    }
    
    /**
     * The pending command is cleared after sending so servicePlayerConnected won't send it a
     * second time.
     */
    @Override
    protected void sendStartCommand() {
        stopProgressTimer();//stop timer before send start command
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideQueueMenuPopup();
        startSelectedPlay(position);
    }
    
    /**
     * Inserts the row's content id into the CPM command template and passes it to
     * startPlayerCommand with true.
     */
    private void startSelectedPlay(int position) {
        if (playListAdapter != null) {
            String contentId = playListAdapter.getItem(position).getContentId();
            String command = new CommandBuilder("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
            .setParams(contentId)
            .build();
            startPlayerCommand(command, true);
        }
    }
    
    
    /**
     * Empties the queue but keeps the adapter, unlike clear(), so the controller can be used
     * again.
     */
    @Override
    protected void killPlayer() {
        super.killPlayer();
        if (playListAdapter != null) {
            playListAdapter.clear();
        }
    }
    
    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        // Grouping changes can change the connected speaker set, so speaker data and the button
        // layout are refreshed before the base handler runs.
        if (dataType == SpeakerDataType.GROUPING_COMPLETED
                || dataType == SpeakerDataType.CHANGE_SPEAKER_UNIT_ADD
                || dataType == SpeakerDataType.UNGROUP_SPEAKER) {
            initSpeakerData();
            initButtonMode();
        }        
        super.onSpeakerDataChanged(speaker, dataType);
    }
}
