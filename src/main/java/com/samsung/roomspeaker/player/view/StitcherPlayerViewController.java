/*
 * Drives the now-playing screen for one streaming service on top of the playlist player
 * controller. It binds the service's own buttons and turns each ok or ng reply from the player
 * service into updates to track info, the progress timer, the queue list and button states, and it
 * passes events on to the wearable. One adapter backs the queue list; playlist replies fill it
 * page by page, and clear or killPlayer empty it. The current track held by the parent is the
 * state most handlers read, and a new-track event replaces it only when the media id changes.
 * showProgress and hideProgress disable and re-enable the same set of controls as a pair.
 */
package com.samsung.roomspeaker.player.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.CommandBuilder;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.stitcher.StitcherAdapter;
import com.samsung.roomspeaker.player.HomeTopViewManager;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;

class StitcherPlayerViewController extends PlaylistPlayerViewController {
    
    /**
     * Sentinel written into the current track's media id when playback stops, so the next
     * new-track event never matches it and the screen refreshes even if the same track starts
     * again.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";

    @Bind(R.id.player_like_btn) View btnLike;
    @Bind(R.id.player_dislike_btn) View btnDislike;
    @Bind(R.id.player_listen_later_btn) ToggleButton btnListenLater;
    
    /**
     * Looked up by id in initViews instead of being bound, so it stays null until initViews runs;
     * updateStarBtn checks for that.
     */
    private ToggleButton btnStar;
    @Bind(R.id.player_30seconds_btn) View btnThirtySeconds;
    

    /**
     * Holds the like and dislike radio buttons; its children are enabled and disabled together,
     * and its check is cleared before each rating update.
     */
    @Bind(R.id.player_socialRadio) RadioGroup socialRadio;
    
    /**
     * Container whose visibility shows or hides the like and dislike controls depending on the
     * stream type.
     */
    private View likeDislikeHolder;
    
    /**
     * Backs the queue list; clear sets it to null, which is why every method that touches it
     * checks for null first.
     */
    private StitcherAdapter playListAdapter;
    /**
     * Total number of queue entries reported by the last playlist reply; moreContentNeeded
     * compares it with the adapter count to decide whether another page is needed.
     */
    private int totalListCount;
    
    /**
     * Click handler registered on the service buttons; it dispatches by view id, and the star case
     * sends the toggle's new state to the favorites call.
     */
    View.OnClickListener stitcherOnClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.player_star_btn:{
                    // A ToggleButton has already flipped its checked state when onClick fires, so
                    // this is the state the user just chose.
                    boolean  isChecked = ((ToggleButton)view).isChecked();
                    manageAddToFavoritesClicked(isChecked);
                    break;
                }

            }
        }
    };

    public StitcherPlayerViewController(Context contex, View playerView, HomeTopViewManager topViewManager) {
        super(contex, playerView, topViewManager);
        // Views are bound right after the parent constructor, so every field the reply handlers
        // use exists before any reply arrives.
        initViews();
    }

    public void initViews() {
        // ButterKnife binds the annotated fields against the player view and throws if a required
        // id is missing from that layout.
        ButterKnife.bind(this, getPlayerView());
        getMusicProgressBar().setServicesStyle();
        // Starts with an empty adapter; prepareAdapterData adds the pages later.
        playListAdapter =  new StitcherAdapter(context, null, "", "", null);
        // This controller handles queue taps itself, turning the tapped row into a play command in
        // onItemClick.
        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);
        
        likeDislikeHolder = getPlayerView().findViewById(R.id.like_dislike_divider_holder);
        btnLike.setOnClickListener(stitcherOnClickListener);
        btnDislike.setOnClickListener(stitcherOnClickListener);
        btnListenLater.setOnClickListener(stitcherOnClickListener);
        btnStar = (ToggleButton) getPlayerView().findViewById(R.id.player_star_btn);
        btnStar.setOnClickListener(stitcherOnClickListener);
        btnThirtySeconds.setOnClickListener(stitcherOnClickListener);
    }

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
    protected void onSelectWheelMusic(int prevValue, WheelSeekItem selectedValue) {
        
    }

    @Override
    protected String getSimpleClassName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_stitcher";
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_stitcher;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.stitcher);
    }

    /**
     * Rebuilds the screen from the saved track (info, start time, highlight and button states),
     * then asks the service for the current play time and schedules a playlist request. If nothing
     * was saved it shows a toast instead. Progress is hidden in both cases before the parent
     * restore runs.
     */
    @Override
    protected void onRestorePlayer(Parcelable parcelableData) {
        currentPlayingTrack = (UicSongItem)parcelableData;
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            // The reply comes back as PLAYER_GET_CURRENT_PLAY_TIME in onProcessOkResponse, which
            // then starts or sets the progress timer.
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            updateLikeDislikeBtn(currentPlayingTrack.songRating);
            updateListenLaterBtn(currentPlayingTrack.isFavoriteTrack);
            updateStarBtn(currentPlayingTrack.isFavoriteAlbum);
            // Same arguments sendStartCommand uses; a reply with start index 0 clears the adapter
            // before filling it.
            obtainPlaylistWithDelay(0, 360, 2500L);
            WearableUtils.sendNowPlayingDataOnRequest();
        } else {
            showToastMessage(R.string.cant_restore_player);
        }
        hideProgress();
        super.onRestorePlayer(parcelableData);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.STITCHER;
    }
    
    /**
     * Loads more of the queue, but only while the reported total is larger than what the adapter
     * holds, passing the adapter count as the first argument. For example, with a total of 500 and
     * 360 rows loaded it requests from 360; with 500 rows loaded nothing is sent.
     */
    @Override
    public void moreContentNeeded() {
        if (playListAdapter != null && totalListCount > playListAdapter.getCount()) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(), 360);
        }
    }

    @Override
    protected void onNextPrevButtonPressed(View view, int requestCode) {
        super.onNextPrevButtonPressed(view, requestCode);
        if (!view.isEnabled()) {
            
        }
    }
    
    /**
     * Handles successful replies and events from the player service by response code; synchronized
     * so two replies never update the shared track and views at once.
     */
    @Override
    protected synchronized void onProcessOkResponse(int responseCode, Bundle responseData) {
        switch (responseCode) {
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:{
                try {
                    // The raw string is stored on the connected speaker before parsing, so it is
                    // kept even when the parse below fails.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = responseData.getString("current_play_time");
                    int playTimeInSeconds = Integer.parseInt(responseData.getString("current_play_time"));
                    WearableUtils.sendSpeakerData("playTime", responseData.getString("current_play_time"));
                    // When the service allows it, the progress bar runs on from this position;
                    // otherwise it only shows the elapsed time.
                    if(responseData.getBoolean("can_start_timer")) {
                        startProgressTimer(playTimeInSeconds, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(playTimeInSeconds);
                    }
                } catch (NumberFormatException e) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                } 
                break;
            }
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:{
                updateViewData();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = responseData.getString("play_time");
                // This event's play time is converted with timeStrToInt, unlike the plain integer
                // parse used for the current-play-time reply.
                int playTimeInSeconds = timeStrToInt(responseData.getString("play_time"));
                startProgressTimer(playTimeInSeconds, getMusicProgressBar().getMax());
                hideProgress();
                WearableUtils.sendSpeakerData("playStatus", "play");
                WearableUtils.sendSpeakerData("playTime", responseData.getString("play_time"));
                break;
            }
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:{
                updateViewData();
                stopProgressTimer();
                // Replacing the media id with the sentinel makes the next new-track event count as
                // a new track, even if the service restarts the same one.
                if (currentPlayingTrack != null){
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                WearableUtils.sendSpeakerData("playStatus", "stop");
                break;
            }
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:{
                updateViewData();
                hideProgress();
                stopProgressTimer();
                WearableUtils.sendSpeakerData("playStatus", "pause");
                WearableUtils.sendSpeakerData("playTime", responseData.getString("play_time"));
                break;
            }
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:{
                UicSongItem uicSongItem = (UicSongItem) responseData.getParcelable("player_new_track"); //FIXME: could cause exception
                // A repeat event for the track already shown only notifies the wearable; the full
                // refresh runs when no track is held yet or the media id differs.
                if (currentPlayingTrack == null || !uicSongItem.mediaId.equals(currentPlayingTrack.mediaId)) {
                    clearSongInfo();
                    currentPlayingTrack = uicSongItem;
                    notifyStartEvent(currentPlayingTrack);
                    updateViewData();
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack); 
                    highlightItem(currentPlayingTrack);
                    updateLikeDislikeBtn(currentPlayingTrack.songRating);
                    updateListenLaterBtn(currentPlayingTrack.isFavoriteTrack);
                    updateStarBtn(currentPlayingTrack.isFavoriteAlbum);
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            }
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:{
                updateViewData();
                hideProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:{
                updateViewData();
                break;
            }
            // A timeout leaves the screen in a failed state: loading-failed text with -1 for both
            // numbers, a stopped timer, and an empty item passed to the new-track and highlight
            // hooks in place of a track.
            case PlayerServiceMessages.PLAYER_TIME_OUT:{
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(R.string.media_buffer_error_msg);
                break;
            }
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:{
                hideProgress();
                break;
            }
            // A like reply re-enables the like and dislike buttons.
            case PlayerServiceMessages.PLAYER_LIKE:{
                enableLikeDislike(true);
                break;
            }
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:{
                showProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_BUFFERING_END:{
                hideProgress();
                break;
            }
            // When a queue page arrives, the progress is hidden before the adapter is filled, and
            // then the wearable gets the queue.
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:{
                hideQueueListProgress();
                prepareAdapterData(responseData);
                WearableUtils.sendQueueDataOnRequest();
                break;
            }
            case PlayerServiceMessages.PLAYER_STITCHER_GET_MY_PLAYLIST:{
                // The saved playlists arrive as a serializable list and are offered in a picker
                // dialog.
                ArrayList<MenuItem> menuItems = (ArrayList<MenuItem>)responseData.getSerializable("stitcher_my_playlist");
                processObtainedPlaylists(menuItems);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles failed replies. The current track's info is applied again first, and the error text
     * is resolved once for the cases that show it.
     */
    @Override
    protected synchronized void onProcessNgResponse(int responseCode, Bundle responseData) {
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }
        String errorMessage = responseData.getString("error_message");
        String errorCode = responseData.getString("error_code");
        String errorMessageResolved = Utils.getCpmErrorMessage(context, errorMessage, errorCode);
        switch (responseCode) {
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:{
                hideQueueListProgress();
                if (currentPlayingTrack != null && currentPlayingTrack.previousAllowed != 0) {
                    showToastMessage(R.string.cant_load_playlist);
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:{
                updateViewData();
                clearSongInfo();
                stopProgressTimer();
                if (currentPlayingTrack != null){
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_SKIP_INFO:{
                hideProgress();
                // After a refused skip the timer restarts only if the connected speaker still
                // reports playing; the resolved error is shown either way.
                if (getCurrentNowPlaying() != null && getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                showToastMessage(errorMessageResolved);
                break;
            }
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:{
                hideProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:{
                hideProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:{
                clearSongInfo();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(errorMessageResolved);
                break;
            }
            case PlayerServiceMessages.PLAYER_ERROR_EVENT:{
                // Only the buffer error code gets a toast; other player errors are ignored here.
                if ("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errorCode)) {
                    showToastMessage(R.string.media_buffer_error_msg);
                }
                break;
            }
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:{
                updateViewData();
                hideProgress();
                showToastMessage(responseData.getString("error_code"));
                break;
            }
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT: {
                updateViewData();
                hideProgress();
                break;
            }
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG:{
                stopProgressTimer();
                updateViewData();
                hideProgress();
                showToastMessage(errorMessageResolved);
                break;
            }
            // Both cases show the raw error message, not the resolved one used elsewhere.
            case PlayerServiceMessages.PLAYER_STITCHER_GET_MY_PLAYLIST:
            case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:{
                showToastMessage(errorMessage);
                break;
            }
            
            case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:{
                // On this error code the saved playlists are requested again; that reply opens the
                // picker dialog through PLAYER_STITCHER_GET_MY_PLAYLIST.
                if ("11509".equals(errorCode)) {
                    messageSender.getSavedPlaylists();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A start command queued before the service connected is sent now; an empty string means
     * nothing is pending, because sendStartCommand empties it after sending.
     */
    @Override
    protected void servicePlayerConnected() {
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            clearSongInfo();
            sendStartCommand();
        }
    }
    
    /**
     * Applies one page of the queue and also stores it as the connected speaker's current
     * playlist. A start index of 0 replaces the adapter's contents and any other index appends,
     * then the playing track is highlighted again because the new rows may include it. An empty
     * page leaves the adapter untouched, shows a toast and sets the speaker's playlist to null.
     */
    private void prepareAdapterData(Bundle responseData) {
        ArrayList<UicSongItem> currentPlayList = responseData.getParcelableArrayList("current_playlist");
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(currentPlayList);
        totalListCount = responseData.getInt("total_list_count");
        int startIndex = responseData.getInt("start_index");
        if (!currentPlayList.isEmpty()) {
            // Example: a reply with start index 0 and 360 rows clears the adapter and fills it; a
            // later page with start index 360 appends, giving 720 rows.
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(currentPlayList);
            highlightItem(currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
    }
    
    /**
     * setPlaying returns the row for the given track; the list scrolls there only when that
     * position lies inside the adapter, so a negative or out-of-range result leaves the scroll
     * alone.
     */
    private void highlightItem(UicSongItem item) {
        if (playListAdapter != null && item != null) {
            int pos = playListAdapter.setPlaying(item);
            if (pos >=0 && pos < playListAdapter.getCount()) {
                getQueueListView().setSelection(pos);
            }
        }
    }

    /**
     * Placeholder between tracks: the loading text with -1 for both numbers and the default cover.
     */
    @Override
    protected void clearSongInfo() {
        setTrackInfo(R.string.loading_data, -1, -1);
        getCover().setDefaultBackground();
    }

    /**
     * After this the adapter is null, so paging, highlighting and queue taps do nothing until
     * initViews creates a new one.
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
     * Like and dislike are shown only when the stream type equals "station"; any other value,
     * including null, hides them.
     */
    @Override
    protected void setPlayingModeByStreamType(String streamType) {
        super.setPlayingModeByStreamType(streamType);
        setLikeDislikeVisibility("station".equals(streamType));
    }

    /**
     * Disables the like, dislike, thirty-seconds, star and listen-later controls while progress is
     * shown; hideProgress re-enables the same set plus the next button.
     */
    @Override
    public void showProgress() {
        super.showProgress();
        enableLikeDislike(false);
        btnThirtySeconds.setEnabled(false);
        btnStar.setEnabled(false);
        btnListenLater.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // The like and dislike buttons are enabled whatever the rating or stream type;
        // setLikeDislikeVisibility handles whether they are shown.
        setEnabledView(getNextBtn());
        enableLikeDislike(true);
        btnThirtySeconds.setEnabled(true);
        btnStar.setEnabled(true);
        btnListenLater.setEnabled(true);
    }

    /**
     * Sends the queued start command, then empties it so servicePlayerConnected does not send it
     * again, and requests the new queue after a delay.
     */
    @Override
    protected void sendStartCommand() {
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
        obtainPlaylistWithDelay(0, 360, 2500L);
    }

    /**
     * Turns a tapped queue row into a play command that carries the row's content id as the
     * selected item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        if (playListAdapter != null) {
            String snippet = playListAdapter.getItem(position).getContentId();
            startPlayerCommand(new CommandBuilder("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                    .setParams(snippet).build(), false);
        }
    }
    
    private void setLikeDislikeVisibility(boolean visible) {
        int state = visible ? View.VISIBLE : View.GONE;
        likeDislikeHolder.setVisibility(state);
    }

    private void clearLikeDislikeStates() {
        socialRadio.clearCheck();
    }

    /**
     * Enables or disables each child of the radio group, which covers both like and dislike.
     */
    private void enableLikeDislike(boolean enabled) {
        for (int i = 0; i < socialRadio.getChildCount(); i++) {
            socialRadio.getChildAt(i).setEnabled(enabled);
        }
    }
    
    /**
     * Maps the track rating onto the radio group: 1 checks like, -1 checks dislike, and 0 or any
     * other value leaves both cleared by clearLikeDislikeStates.
     */
    private void updateLikeDislikeBtn(int songRating) {
        clearLikeDislikeStates();
        switch (songRating) {
            case 0:
                break;
            case 1:
                ((RadioButton) btnLike).setChecked(true);
                break;
            case -1:
                ((RadioButton) btnDislike).setChecked(true);
                break;
        }
    }
    
    private void updateListenLaterBtn(boolean isChecked) {
        if (btnListenLater != null) {
            btnListenLater.setChecked(isChecked);
        }
    }
    
    private void updateStarBtn(boolean isChecked) {
        if(btnStar != null){
            btnStar.setChecked(isChecked);
        }
    }
    
    /**
     * The star button's new checked state decides whether the current item is added to or removed
     * from favorites.
     */
    private void manageAddToFavoritesClicked(boolean isChecked) {
        messageSender.manageCurrentPlayingInFavorites(isChecked);
    }
    
    /**
     * Builds a dialog that lists each saved playlist by its album field. Tapping a row adds the
     * current item to that playlist by parsing the row's content id as an integer, so a
     * non-numeric id throws. Only the cancel button dismisses the dialog.
     */
    private void processObtainedPlaylists(final ArrayList<MenuItem> menuItems) {
        final BaseDialog dialog = new BaseDialog(context);
        // A transparent window background lets the layout's own background show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.stitcher_add_to_playlist_dialog);
        android.widget.Button btnCancel = (android.widget.Button)dialog.findViewById(R.id.btn_main);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();                
            }
        });
        
        ListView list = (ListView)dialog.findViewById(R.id.stitcher_playlists);
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                messageSender.addToPlaylistCurrentPlaying(Integer.parseInt(menuItems.get(position).getContentId()));
            }
        });
        
        // Labels keep the order of menuItems, so a tapped position indexes the matching item in
        // the click handler.
        List<String> ls = new ArrayList<String>(menuItems.size());
        for (MenuItem menuItem : menuItems) {
            ls.add(menuItem.getAlbum());
        }
        
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ls));
        dialog.show();
    }

    @Override
    protected void killPlayer() {
        super.killPlayer();
        // to prevent adapter been shown data from previous session
        if (playListAdapter != null) {
            playListAdapter.clear();
        }
    }
}
