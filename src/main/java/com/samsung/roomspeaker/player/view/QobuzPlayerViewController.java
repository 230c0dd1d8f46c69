/*
 * Drives the now-playing screen for the Qobuz service. It wires the option menu entries (shuffle,
 * repeat, artist/album/track favorites, track info, queue) to handlers, then turns each OK or NG
 * response from the player service into updates of song info, the progress timer, the queue list
 * and the favorite toggles. The queue is fetched through obtainPlaylist, starting at offset 0 or
 * at the adapter's current count, and each page is merged into the adapter and the wheel seek
 * items by prepareAdapterData. Tracks flagged noQueue get a one-item queue instead.
 * currentPlayingTrack, totalListCount and the three favorite flags are state shared by the
 * handlers.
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
import com.samsung.roomspeaker._genwidget.EllipsizeTextView;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.qobuz.QobuzAdapter;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.player.model.FavoriteStatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the FavoriteStatusManager, so favorite add/remove requests and their cancellation
 * come through setFavoriteStatus and dismissChangeFavoriteStatus.
 */
class QobuzPlayerViewController extends PlaylistPlayerViewController implements FavoriteStatusManager {

    /**
     * Sentinel written over currentPlayingTrack.mediaId when playback stops, so the next new-track
     * event never matches the old id and the screen is refreshed even if the same track starts
     * again.
     */
    private static final String STATIC_MEDIA_ID = "com.samsung.rsmainserver.clearedid";

    /**
     * Backs both the queue list view and the wheel seek items. It is set to null by clear(), which
     * is why most users check it for null first.
     */
    private QobuzAdapter playListAdapter;

    // option menu views
    private View shuffleOption;
    private TextView shuffleOptionText;
    private View repeatOption;
    private View favoriteArtist;
    private ToggleButton btnHeart1;
    private EllipsizeTextView textView1;
    private View favoriteAlbum;
    private ToggleButton btnHeart2;
    private EllipsizeTextView textView2;
    private View favoriteTrack;
    private ToggleButton btnHeart3;
    private EllipsizeTextView textView3;
    private View btnTrackInfo;
    private ToggleButton btnTrack;
    private View queueOption;
    private TextView queueOptionText;

    // dialog
    private View dialogInfoBody;
    private TextView dialogInfoTitle;
    private TextView dialogInfoTime;
    private TextView dialogInfoArtistInformation;

    /**
     * Favorite state of the current track as last reported by the service, either from the track
     * item or from a favorite added/removed response. The toggle buttons are redrawn from these
     * flags, not from their own checked state.
     */
    private boolean isFavoriteTrack;
    private boolean isFavoriteArtist;
    private boolean isFavoriteAlbum;

    /**
     * Total queue length reported by the service, compared with the adapter count to decide
     * whether more pages exist; a noQueue track sets it to 1.
     */
    private int totalListCount;


    /**
     * initViews must run after the superclass constructor, because it looks up views inside the
     * option menu and player views that the superclass sets up.
     */
    public QobuzPlayerViewController(Context context, View rootView, HomeTopViewManager homeTopViewManager) {
        super(context, rootView, homeTopViewManager);
        initViews();
    }

    /**
     * Each option entry is looked up and, when present in the inflated layout, given a click
     * handler. Every handler first closes the option popup before acting.
     */
    public void initViews() {
        getMusicProgressBar().setServicesStyle();

        // queue
        playListAdapter = new QobuzAdapter(context, null, "", "", null);
        getQueueListView().setOnItemClickListener(this);
        getQueueListView().setAdapter(playListAdapter);

        // map options
        shuffleOption = getOptionMenuView().findViewById(R.id.player_shuffle_option);
        if (shuffleOption != null) {
            shuffleOptionText = (TextView)getOptionMenuView().findViewById(R.id.player_shuffle_text);
            shuffleOption.setOnClickListener(onShuffleAction);
        }

        repeatOption = getOptionMenuView().findViewById(R.id.player_repeat_option);
        if (repeatOption != null) {
            repeatOption.setOnClickListener(onRepeatAction);
        }

        favoriteArtist = getOptionMenuView().findViewById(R.id.player_favorite_option);
        if (favoriteArtist != null) {
            btnHeart1 = (ToggleButton)favoriteArtist.findViewById(R.id.player_favorite_artist_btn);
            textView1 = (EllipsizeTextView)favoriteArtist.findViewById(R.id.player_favorite_artist_text);
            // Requests the opposite of the current artist favorite flag. The flag itself changes
            // only when the service answers with PLAYER_FAVORITE_ADDED or PLAYER_FAVORITE_REMOVED.
            favoriteArtist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    setFavoriteStatus(Attr.FAVORITE_TYPE_ARTIST, !isFavoriteArtist);
                }
            });
        }

        favoriteAlbum = getOptionMenuView().findViewById(R.id.player_favorite_option1);
        if (favoriteAlbum != null) {
            btnHeart2 = (ToggleButton)favoriteAlbum.findViewById(R.id.player_favorite_album_btn);
            textView2 = (EllipsizeTextView)favoriteAlbum.findViewById(R.id.player_favorite_album_text);
            favoriteAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    setFavoriteStatus(Attr.FAVORITE_TYPE_ALBUM, !isFavoriteAlbum);
                }
            });
        }

        favoriteTrack = getOptionMenuView().findViewById(R.id.player_favorite_option2);
        if (favoriteTrack != null) {
            btnHeart3 = (ToggleButton)favoriteTrack.findViewById(R.id.player_favorite_track_btn);
            textView3 = (EllipsizeTextView)favoriteTrack.findViewById(R.id.player_favorite_track_text);
            favoriteTrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    setFavoriteStatus(Attr.FAVORITE_TYPE_TRACK, !isFavoriteTrack);
                }
            });
        }

        btnTrackInfo = getOptionMenuView().findViewById(R.id.player_more_info);
        if (btnTrackInfo != null) {
            btnTrack = (ToggleButton)btnTrackInfo.findViewById(R.id.player_more_btn);
            // Flips the toggle and asks the service for track details. The dialog is shown only
            // when the PLAYER_GET_WHY_THIS_TRACK response arrives.
            btnTrackInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOptionMenuPopup();
                    btnTrack.setChecked(!btnTrack.isChecked());
                    showTrackInfoDialog();
                }
            });
        }

        // track info dialog
        dialogInfoBody = getPlayerView().findViewById(R.id.player_now_playing_more_information_dialog);
        dialogInfoTitle = (TextView) getPlayerView().findViewById(R.id.qobuz_dialog_now_playing_title);
        dialogInfoTime = (TextView) getPlayerView().findViewById(R.id.qobuz_dialog_now_playing_length);
        dialogInfoArtistInformation = (TextView) getPlayerView().findViewById(R.id.qobuz_dialog_now_playing_artist_information);

        if (dialogInfoBody != null) {
            // Tapping anywhere on the dialog body dismisses it.
            dialogInfoBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideInfoDialog();
                }
            });
        }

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
        createOptionMenuView(R.layout.player_qobuz_option_menu_item);
    }

    @Override
    protected int getOptionMenuCount() {
        // One more menu row is counted when EQ is supported, which matches the EQ entry returned
        // by initEQButton.
        return (!isSupportedEQ()) ? 7 : 8;
    }

    @Override
    protected View initEQButton() {
        return getOptionMenuView().findViewById(R.id.player_eq_option);
    }

    @Override
    protected void onSelectWheelMusic(int position, WheelSeekItem item) {
        startSelectedPlay( position );
    }

    @Override
    protected String getSimpleClassName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getBroadcastToConnect() {
        return "com.samsung.rsmainserver.broadcast_player_service_connected_qobuz";
    }

    @Override
    protected int getSourceIconId() {
        return R.drawable.icon_s_service_qobuz;
    }

    @Override
    protected String getSourceName() {
        return context.getString(R.string.qobuz);
    }

    @Override
    protected void onRestorePlayer(Parcelable metaInfo) {
        currentPlayingTrack = (UicSongItem) metaInfo;
        hideInfoDialog();
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
            setStartTime(currentPlayingTrack.timeLengthInSeconds);
            messageSender.getCurrentPlayTime();
            onNewTrackStarted(currentPlayingTrack);
            highlightItem(currentPlayingTrack);
            enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
            setPlayingModeByStreamType(currentPlayingTrack.streamType);
            updateFavoriteBtn(currentPlayingTrack);
            WearableUtils.sendNowPlayingDataOnRequest();
            if (!"1".equals(currentPlayingTrack.noQueue))
                obtainPlaylist(0, 360);
            else
            {
                prepareNoQueueAdapterData( currentPlayingTrack );
                WearableUtils.sendQueueDataOnRequest();          
            }
                
        } else {
            showToastMessage(R.string.cant_restore_player);
        }
        hideProgress();
        super.onRestorePlayer(metaInfo);
    }

    @Override
    public PlayerType getType() {
        return PlayerType.QOBUZ;
    }

    /**
     * Paging hook for the queue list. A new request is made only while the service reports more
     * items than the adapter holds. For example, with totalListCount 500 and 360 rows loaded, it
     * requests again from offset 360; with 500 loaded, nothing happens.
     */
    @Override
    public void moreContentNeeded() {
        if (playListAdapter != null
                && totalListCount > playListAdapter.getCount()) {
            showQueueListProgress();
            obtainPlaylist(playListAdapter.getCount(), 360);
        }
    }

    @Override
    protected void onNextPrevButtonPressed(View btn, int cmdId) {
        super.onNextPrevButtonPressed(btn, cmdId);
        if (!btn.isEnabled()) {
            return;
        }
    }

    @Override
    protected synchronized void onProcessOkResponse(int commandId, Bundle params) {
        switch (commandId) {
            // current play time
            case PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME:
                try {
                    // The raw string is stored on the connected speaker before parsing, so it is
                    // kept even when parsing fails and the toast below is shown.
                    SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = params.getString("current_play_time");
                    int startTime = Integer.parseInt(params.getString("current_play_time"));
                    WearableUtils.sendSpeakerData( "playTime", params.getString( "current_play_time"));
                    // The service decides whether the clock should run. Otherwise the bar is only
                    // set to the reported position, for example while paused.
                    if (params.getBoolean("can_start_timer")) {
                        startProgressTimer(startTime, getMusicProgressBar().getMax());
                    } else {
                        setTimeSpent(startTime);
                    }
                } catch (NumberFormatException e) {
                    showToastMessage(R.string.cant_obtain_current_playing_time);
                }
                break;
            // track detail info
            case PlayerServiceMessages.PLAYER_GET_WHY_THIS_TRACK: {
                String whyThisTitle = params.getString("why_this_title");
                String whyThisPerformers = params.getString("why_this_performers");
                String timeLength = params.getString("time_length");
                setDialogInfoData(whyThisTitle, timeLength, whyThisPerformers);
                showInfoDialogView();
                hideProgress();
                break;
            }
            // new track
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                UicSongItem newPlayingTrack = params.getParcelable("player_new_track");
                // Duplicate notifications for the track already shown are ignored, apart from the
                // wearable update below. A stop replaces mediaId with STATIC_MEDIA_ID, so a
                // restart of the same track still passes this check.
                if (currentPlayingTrack == null || !newPlayingTrack.mediaId.equals(currentPlayingTrack.mediaId)) {
                    clearSongInfo();
                    currentPlayingTrack = newPlayingTrack;
                    // A noQueue track gets its one-item queue built here, before the views are
                    // updated, so highlightItem below can find it in the adapter.
                    boolean noQueue="1".equals( currentPlayingTrack.noQueue );
                    if ( noQueue )
                    {
                        prepareNoQueueAdapterData( currentPlayingTrack );
                        WearableUtils.sendQueueDataOnRequest();          
                    }
                    notifyStartEvent(currentPlayingTrack);
                    updateViewData();
                    setStartTime(currentPlayingTrack.timeLengthInSeconds);
                    setSongInfo(currentPlayingTrack);
                    onNewTrackStarted(currentPlayingTrack);
                    highlightItem(currentPlayingTrack);
                    enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
                    setPlayingModeByStreamType(currentPlayingTrack.streamType);
                    updateFavoriteBtn(currentPlayingTrack);
                    hideInfoDialog();

                    // isRequestQueue is a one-shot flag. The full queue is fetched on the first
                    // new track after it is set, and never for noQueue tracks.
                    if (isRequestQueue && !noQueue) {
                        obtainPlaylist(0, 360);
                        isRequestQueue = false;
                    }
                }
                WearableUtils.sendNowPlayingDataOnRequest();
                break;
            // repeat mode
            case PlayerServiceMessages.PLAYER_REPEAT_MODE_SET:
                RepeatType type = PlayerUtils.getRepeatModeForCpm(params.getString("repeat_mode"));
                setRepeatMode(type);
                break;
            // shuffle mode
            case PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET:
                getShuffleBtn().setChecked(params.getBoolean( "shuffle_mode"));
                if(params.getBoolean( "shuffle_mode"))
                {
                    changeOptionMenuText( shuffleOptionText, true, R.string.shuffle_on);
                }
                else
                {
                    changeOptionMenuText( shuffleOptionText, false, R.string.shuffle_off);
                }
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_END:
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
                hideProgress();
                break;

            // paused
            case PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                stopProgressTimer();
                WearableUtils.sendSpeakerData( "playStatus", "pause");
                WearableUtils.sendSpeakerData( "playTime", params.getString( "play_time"));
                break;
            // playing
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                updateViewData();
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().getCurrentPlayingInfo().playTime = params.getString("play_time");
                // play_time here goes through timeStrToInt rather than Integer.parseInt as in the
                // current-play-time case, so the two events may carry different formats.
                int currentPlayProgress = timeStrToInt(params.getString("play_time"));
                startProgressTimer(currentPlayProgress, getMusicProgressBar().getMax());
                hideProgress();
                WearableUtils.sendSpeakerData( "playStatus", "play");
                WearableUtils.sendSpeakerData( "playTime", params.getString( "play_time"));
                break;


            // playback failed
            case PlayerServiceMessages.PLAYER_TIME_OUT:
                // Same reset as a failed new-track response: the default cover, a "loading failed"
                // title, and empty song items so no queue row stays marked as playing.
                getCover().setDefaultBackground();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(R.string.media_buffer_error_msg);
                break;
            case PlayerServiceMessages.PLAYER_BUFFERING_STARTED:
                showProgress();
                break;
            // playlist page
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();
                // The playlist bundle carries the page, the start index and the total count, all
                // consumed by prepareAdapterData.
                prepareAdapterData(params);
                WearableUtils.sendQueueDataOnRequest();
                break;
            // stopped
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    // Makes the next PLAYER_NEW_TRACK_STARTED count as a new track, even if the
                    // same media id resumes.
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                WearableUtils.sendSpeakerData( "playStatus", "stop");
                break;
            case PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT:
                updateViewData();
                hideProgress();
                break;
            case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
                updateViewData();
                break;
            // favorite state
            case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
            case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
                isFavoriteTrack = params.getBoolean("favorite_track");
                isFavoriteArtist = params.getBoolean("favorite_artist");
                isFavoriteAlbum = params.getBoolean("favorite_album");
                updateFavoriteBtn();
                enableFavoriteButton(true);
                break;
        }
    }

    @Override
    protected synchronized void onProcessNgResponse(int commandId, Bundle params) {
        if (currentPlayingTrack != null) {
            setSongInfo(currentPlayingTrack);
        }
        String errMsg = params.getString("error_message");
        String errCode = params.getString("error_code");
        String userFriendlyMessage = Utils.getCpmErrorMessage(context, errMsg, errCode);

        switch (commandId) {
            case PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED:
                updateViewData();
                hideProgress();
                // Unlike the other cases, this toast shows the raw error code, not the mapped
                // message.
                showToastMessage(params.getString("error_code"));
                break;
            case PlayerServiceMessages.PLAYER_ERROR_EVENT:
                // Only the buffer error code produces a toast; any other error code leaves the
                // screen unchanged.
                if("MEDIA_BUFFER_ERROR".equalsIgnoreCase(errCode)) {
                    showToastMessage(R.string.media_buffer_error_msg);
                }
                break;
            // new track failed
            case PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED:
                getCover().setDefaultBackground();
                setTrackInfo(R.string.loading_failed, -1, -1);
                stopProgressTimer();
                updateViewData();
                onNewTrackStarted(new UicSongItem());
                highlightItem(new UicSongItem());
                hideProgress();
                showToastMessage(userFriendlyMessage);
                hideInfoDialog();
                break;
            case PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT:
                updateViewData();
                clearSongInfo();
                stopProgressTimer();
                if (currentPlayingTrack != null) {
                    currentPlayingTrack.mediaId = STATIC_MEDIA_ID;
                }
                break;
            // track detail info failed
            case PlayerServiceMessages.PLAYER_GET_WHY_THIS_TRACK:
                hideProgress();
                showToastMessage(userFriendlyMessage);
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
            case PlayerServiceMessages.PLAYER_SKIP_INFO:
                hideProgress();
                // A skip that fails while playback continues restarts the progress timer, which
                // may have been stopped when the skip was requested.
                if (getCurrentNowPlaying() != null && getCurrentNowPlaying().isPlaying()) {
                    startProgressTimer();
                }
                showToastMessage(userFriendlyMessage);
                break;
            case PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT:
            case PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT:
                hideProgress();
                break;
            // playlist page failed
            case PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED:
                hideQueueListProgress();
                // A failed queue load is reported only when the current track has a
                // previousAllowed value other than 0.
                if (currentPlayingTrack != null
                        && currentPlayingTrack.previousAllowed != 0) {
                    showToastMessage(R.string.cant_load_playlist);
                }
                break;
            // favorite change failed
            case PlayerServiceMessages.PLAYER_FAVORITE_ADDED:
            // The request failed, so the flags keep their old values. Only the buttons are
            // re-enabled, and the toggles still show the last confirmed state.
            case PlayerServiceMessages.PLAYER_FAVORITE_REMOVED:
                enableFavoriteButton(true);
                showToastMessage( userFriendlyMessage);
                break;
        }
    }

    @Override
    protected void servicePlayerConnected() {
        if (!TextUtils.isEmpty(delayedStartCommand)) {
            clearSongInfo();
            sendStartCommand();
            if (getCurrentNowPlaying() != null) {
                setRepeatMode(getCurrentNowPlaying().getCpmRepeatType());
                if(getCurrentNowPlaying().isCpmShuffleMode()){
                    changeOptionMenuText( shuffleOptionText, true, R.string.shuffle_on);
                }
                else
                {
                    changeOptionMenuText( shuffleOptionText, false, R.string.shuffle_off);
                }
            }
        }
    }

    /**
     * Merges one page of the queue. A page with start index 0 replaces the adapter's contents, and
     * later pages are appended. The wheel seek items are then rebuilt from the whole adapter, not
     * just the new page, so both views list the same tracks. An empty page clears the speaker's
     * playlist but leaves the adapter as it was, and the wheel is rebuilt from those old rows.
     */
    private void prepareAdapterData( Bundle params )
    {
        ArrayList<UicSongItem> currentPlayList = params.getParcelableArrayList( "current_playlist" );
        // The connected speaker keeps the raw page as its current playlist, which is replaced on
        // every page.
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(currentPlayList);
        totalListCount = params.getInt("total_list_count");
        int startIndex = params.getInt("start_index");
        List<WheelSeekItem> wheelSeekItems = new ArrayList<WheelSeekItem>();

        if (!currentPlayList.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(currentPlayList);
            highlightItem(currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
        for (int i = 0; i < playListAdapter.getCount(); i++) {
            UicSongItem item = (UicSongItem) playListAdapter.getItem(i);
            WheelSeekItem wheelSeekItem = new WheelSeekItem(item.title(), item.artist(), item.thumb(), item.mediaId());
            wheelSeekItems.add(wheelSeekItem);
        }
        setSeekItems(wheelSeekItems);
        setQueueMenuSize(wheelSeekItems.size());
        
    }
    
    /**
     * Same flow as prepareAdapterData for a track that has no queue. The list holds just this
     * track and the start index is 0, so the adapter is cleared and ends up with this one row, and
     * the wheel and queue menu report a size of 1.
     */
    private void prepareNoQueueAdapterData( UicSongItem newPlayingTrack)
    {
        ArrayList<UicSongItem> currentPlayList = new ArrayList<UicSongItem>();
        currentPlayList.add( newPlayingTrack);
        SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(currentPlayList);
        totalListCount = 1;
        int startIndex = 0;
        List<WheelSeekItem> wheelSeekItems = new ArrayList<WheelSeekItem>();

        if (!currentPlayList.isEmpty()) {
            if (startIndex == 0) {
                playListAdapter.clear();
            }
            playListAdapter.addBottom(currentPlayList);
            highlightItem(currentPlayingTrack);
        } else {
            showToastMessage(R.string.obtained_list_is_empty);
            SpeakerList.getInstance().getConnectedSpeaker().setCurrentPlayList(null);
        }
        for (int i = 0; i < playListAdapter.getCount(); i++) {
            UicSongItem item = (UicSongItem) playListAdapter.getItem(i);
            WheelSeekItem wheelSeekItem = new WheelSeekItem(item.title(), item.artist(), item.thumb(), item.mediaId());
            wheelSeekItems.add(wheelSeekItem);
        }
        setSeekItems(wheelSeekItems);
        setQueueMenuSize(wheelSeekItems.size());
    }

    /**
     * setPlaying marks the matching row and returns its position. The list scrolls only when that
     * position lies inside the adapter, so a track missing from the queue leaves the scroll
     * unchanged.
     */
    private void highlightItem(UicSongItem currentTrack) {
        if (playListAdapter != null && currentTrack != null) {
            int position = playListAdapter.setPlaying(currentTrack);
            if (position >= 0 && position < playListAdapter.getCount()) {
                getQueueListView().setSelection(position);
            }
        }
    }

    @Override
    protected void clearSongInfo() {
        setTrackInfo(R.string.loading_data, -1, -1);
    }

    @Override
    public void clear() {
        super.clear();
        if (playListAdapter != null) {
            playListAdapter.clear();
            playListAdapter = null;
        }
        if (btnTrackInfo != null) {
            btnTrackInfo.setOnClickListener(null);
        }
    }

    @Override
    public boolean isServicePlayer() {
        return true;
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the other transport controls do not
     * shift when previous is not allowed.
     */
    private void enableDisablePrevButton(boolean value) {
        if (getPrevBtn() != null) {
            int status;
            if (value) {
                status = View.VISIBLE;
            } else {
                status = View.INVISIBLE;
            }
            getPrevBtn().setVisibility(status);
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();
        setDisabledView(getNextBtn());
        setDisabledView(getPrevBtn());
        shuffleOption.setEnabled(false);
        repeatOption.setEnabled(false);
        favoriteArtist.setEnabled(false);
        favoriteAlbum.setEnabled(false);
        favoriteTrack.setEnabled(false);
        btnTrackInfo.setEnabled(false);
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        setEnabledView(getNextBtn());
        setEnabledView(getPrevBtn());
        shuffleOption.setEnabled(true);
        repeatOption.setEnabled(true);
        favoriteArtist.setEnabled(true);
        favoriteAlbum.setEnabled(true);
        favoriteTrack.setEnabled(true);
        btnTrackInfo.setEnabled(true);
        // Re-applies previousAllowed after the button was enabled above, so a track that forbids
        // going back keeps the previous button hidden.
        if (currentPlayingTrack != null) {
            enableDisablePrevButton(currentPlayingTrack.previousAllowed == 1);
        }
    }

    @Override
    protected void sendStartCommand() {
        stopProgressTimer();
        messageSender.start(delayedStartCommand);
        delayedStartCommand = "";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideQueueMenuPopup();
        startSelectedPlay(position);
    }

    /**
     * Sends the content id of the row at this position as the selectitemid parameter of the CPM
     * play-track command. The position must be a valid adapter index, whether it comes from a
     * queue tap or from the wheel.
     */
    private void startSelectedPlay(int position) {
        if (playListAdapter != null) {
            String contentId = playListAdapter.getItem(position).getContentId();
            startPlayerCommand(new CommandBuilder("CPM?cmd=<name>SetPlayCpPlaylistTrack</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>")
                    .setParams(contentId).build(), true);
        }
    }

    /**
     * Redraws all three toggles and their labels from the cached flags: button 1 and text 1 for
     * the artist, 2 for the album, 3 for the track. A checked toggle pairs with the "remove from
     * favorites" label.
     */
    private void updateFavoriteBtn() {
        if (isFavoriteTrack) {
            btnHeart3.setChecked(true);
            textView3.setText(R.string.qobuz_remove_track_from_favorites);
        } else {
            btnHeart3.setChecked(false);
            textView3.setText(R.string.qobuz_add_track_to_favorites);
        }
        if (isFavoriteAlbum) {
            btnHeart2.setChecked(true);
            textView2.setText(R.string.qobuz_remove_album_from_favorites);
        } else {
            btnHeart2.setChecked(false);
            textView2.setText(R.string.qobuz_add_album_to_favorites);
        }
        if (isFavoriteArtist) {
            btnHeart1.setChecked(true);
            textView1.setText(R.string.qobuz_remove_artist_from_favorites);
        } else {
            btnHeart1.setChecked(false);
            textView1.setText(R.string.qobuz_add_artist_to_favorites);
        }
    }

    /**
     * Seeds the cached flags from a track item, used when a new or restored track is shown.
     */
    private void updateFavoriteBtn(UicSongItem item) {
        isFavoriteTrack = item.isFavoriteTrack;
        isFavoriteAlbum = item.isFavoriteAlbum;
        isFavoriteArtist = item.isFavoriteArtist;
        updateFavoriteBtn();
    }

    private void showTrackInfoDialog() {
        showProgress();
        messageSender.showTrackDetailInfo();
    }

    @Override
    public void setFavoriteStatus(int favoriteType, boolean isAddedToFavorite) {
        if (isAddedToFavorite) {
            messageSender.addFavoriteWithType(favoriteType);
        } else {
            messageSender.removeFromFavoriteWithType(favoriteType);
        }
        updateFavoriteBtn();

        // 1 = track, 3 = artist, 4 = album
        switch (favoriteType){
            case Attr.FAVORITE_TYPE_TRACK:
                if (isAddedToFavorite) {
                    showToastMessage(R.string.qobuz_toast_added_track_to_favorites);
                } else {
                    showToastMessage(R.string.qobuz_toast_removed_track_from_favorites);
                }
                break;
            case Attr.FAVORITE_TYPE_ARTIST:
                if (isAddedToFavorite) {
                    showToastMessage(R.string.qobuz_toas_added_artist_to_favorites);
                } else {
                    showToastMessage(R.string.qobuz_toast_removed_artist_from_favorites);
                }
                break;
            case Attr.FAVORITE_TYPE_ALBUM:
                if (isAddedToFavorite) {
                    showToastMessage(R.string.qobuz_toas_added_album_to_favorites);
                } else {
                    showToastMessage(R.string.qobuz_toast_removed_album_from_favorites);
                }
                break;
        }
    }

    @Override
    public void dismissChangeFavoriteStatus() {
        enableFavoriteButton(true);
        updateFavoriteBtn();
    }

    private void setDialogInfoData(String whyThisTitle, String timeLength, String whyThisPerformers) {
        dialogInfoTitle.setText(whyThisTitle);
        dialogInfoTime.setText(calculateTime(timeLength));
        dialogInfoArtistInformation.setText(whyThisPerformers);
    }

    /**
     * Formats a length in seconds as HH:MM:SS. For example, "3725" gives hour 1 and remainder 125,
     * then minute 2 and second 5, so the result is "01:02:05". Hours of 100 or more print with
     * three digits, since only values under 10 are padded.
     */
    private String calculateTime(String timeLength) {
        int timeInInt = Integer.parseInt(timeLength);
        int hour = timeInInt / 3600;
        int removeH = timeInInt % 3600;
        int min = removeH / 60;
        int sec = removeH % 60;
        return calculateZero(hour) + ":" + calculateZero(min) + ":" + calculateZero(sec);
    }

    /**
     * Pads single-digit values with a leading zero, for example 7 becomes "07" and 42 stays "42".
     */
    private String calculateZero(int time) {
        String value;
        if (time < 10) {
            value = "0" + time;
        } else {
            value = String.valueOf(time);
        }
        return value;
    }

    private void hideInfoDialog() {
        dialogInfoBody.setVisibility(View.GONE);
    }

    private void showInfoDialogView() {
        dialogInfoBody.setVisibility(View.VISIBLE);
    }

    /**
     * Enables or disables only the three heart toggles; their surrounding menu rows are handled by
     * showProgress and hideProgress.
     */
    private void enableFavoriteButton(boolean enable) {
        btnHeart1.setEnabled(enable);
        btnHeart2.setEnabled(enable);
        btnHeart3.setEnabled(enable);
    }

    @Override
    protected void killPlayer() {
        super.killPlayer();
        if( playListAdapter != null)
        {
            playListAdapter.clear();
        }
    }

}
