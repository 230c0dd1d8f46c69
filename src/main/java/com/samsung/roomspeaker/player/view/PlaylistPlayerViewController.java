/*
 * Drives the shared player screen for players that keep a track queue. It adds repeat and shuffle
 * controls, a sized queue menu, loading indicators and delayed queue fetches to
 * BasePlayerViewController. initialize wires the widgets and listeners before any other method
 * uses them. Button taps update the widget first and then send the new state through
 * messageSender. processObtainedData sends responses to the subclass hooks onProcessOkResponse and
 * onProcessNgResponse. PlaylistTimer runs a queue request on a background thread after a delay,
 * and clear interrupts it during teardown.
 */
package com.samsung.roomspeaker.player.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.RepeatMode;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.modes.controllers.services.ServicesController;
import com.samsung.roomspeaker.modes.controllers.services.pandora.adapter.ListViewScrollManager;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.player.widgets.PlayerRepeatButton;
import com.samsung.roomspeaker.player.widgets.QueueMenuDialog;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;

/**
 * Subclasses supply the repeat and shuffle widgets and handle parsed responses. This class owns
 * the queue list, the progress indicators and the station or track mode flag.
 */
abstract class PlaylistPlayerViewController extends BasePlayerViewController implements
            AdapterView.OnItemClickListener,
            View.OnTouchListener,
            ListViewScrollManager.ScrollManagerListener {
    /**
     * Both listeners are built in initialize, so they are null until it has run. They change the
     * widget state and then notify the speaker, for use by views such as option menu rows.
     */
    protected View.OnClickListener onRepeatAction;
    protected View.OnClickListener onShuffleAction;
    protected final static int PLAYLIST_ITEMS_COUNT = 360;
    protected final static int PLAYLIST_OBTAIN_DELAY = 2500;
    private LinearLayout queueMenuLayout;
    private TextView shuffleText;
    private TextView repeatText;
    protected TextView queueTitle;
    private View queueProgress;
    private PlayerRepeatButton repeatBtn;
    private ToggleButton shuffleBtn;
    protected View musicProgressBarShield;
    /**
     * Holds at most one pending delayed fetch. Starting a new fetch or calling clear interrupts
     * and drops it.
     */
    private PlaylistTimer playlistTimer;
    /**
     * Set only by setPlayingModeByStreamType, where a stream type of "station" makes it true.
     */
    private boolean isStationMode;
    /**
     * Last count passed to setQueueMenuSize, kept so the menu can be sized again on screen
     * changes.
     */
    private int queueListCount;
    private ListView queueListView;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this controller.
     * showProgress posts a delayed message and hideProgress removes it, so the play/pause spinner
     * appears only when loading lasts longer than the delay.
     */
    private Handler LoadingAniHandler =  new Handler(){
        public void handleMessage(android.os.Message msg) {
            WLog.d(getSimpleClassName(), "showProgress");
            getPlayPauseProgress().setVisibility(View.VISIBLE);
        };
    };

    protected PlaylistPlayerViewController(final Context context,
                                           final View playerView, final HomeTopViewManager homeTopManager) {
        super(context, playerView, homeTopManager);
    }

    @Override
    protected void initialize() {
        super.initialize();
        // The shield view may be missing from some player layouts. A failed lookup leaves
        // musicProgressBarShield null, and every later use checks for null.
        try {
            musicProgressBarShield = getPlayerView().findViewById(
                    R.id.progress_shield);
        } catch (Exception e) {
            // do nothing
        }
        repeatBtn = (PlayerRepeatButton)initRepeatButton();
        if(repeatBtn != null){
            // The repeat button itself is not clickable, so its state changes only through
            // onRepeatAction or setRepeatMode.
            repeatBtn.setClickable(false);
        }
        shuffleBtn = (ToggleButton)initShuffleButton();
        if (getOptionMenuView() != null) { // a player that makes no option menu has no such texts
            shuffleText = (TextView)getOptionMenuView().findViewById(R.id.player_shuffle_text);
            repeatText = (TextView)getOptionMenuView().findViewById(R.id.player_repeat_text);
        }

        onRepeatAction = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button state has to advance first, because onRepeatBtnClicked reads
                // getValueToSend to pick the value to send.
                repeatBtn.onClick(repeatBtn);
                onRepeatBtnClicked(v);
            }
        };
        onShuffleAction = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle is flipped before onShuffleBtnClicked, which sends the new isChecked
                // value.
                shuffleBtn.setChecked(!shuffleBtn.isChecked());
                onShuffleBtnClicked(v);
            }
        };

        // The queue layout has to be inflated here, before the getQueueMenuView lookups below.
        createQueueMenuView(R.layout.full_queue_layout);

        queueListView = (ListView)getQueueMenuView().findViewById(R.id.lv_queue);
        queueTitle  = (TextView)getQueueMenuView().findViewById(R.id.title_queue);
        queueProgress = getQueueMenuView().findViewById(R.id.queue_list_progress);
        queueListView.setOnTouchListener(this);
        queueListView.setSelector(R.drawable.common_list_row_bg_selector);
        queueMenuLayout = (LinearLayout)getQueueMenuView().findViewById(R.id.rl_queue_list_menu);
        queueTitle.setVisibility(View.VISIBLE);
        queueTitle.setText(R.string.queue);
        // ListViewScrollManager reports back through this controller's ScrollManagerListener
        // methods.
        getQueueListView().setOnScrollListener(new ListViewScrollManager(this));
    }

    protected abstract View initRepeatButton();
    protected abstract View initShuffleButton();

    @Override
    protected void showQueueMenuPopup() {
        // When isMilkFullVersion holds, the queue opens as a centered dialog. Otherwise the base
        // popup is used.
        if(isMilkFullVersion()){
            // The dialog is built once and reused. Its dismiss listener turns the station drop
            // icon back off each time it closes.
            if (queueMenuDialog == null) {
                queueMenuDialog = (QueueMenuDialog) DialogFactory
                        .newQueueListDialog(context, queueMenuView,
                                Gravity.CENTER);
                queueMenuDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (getHomeTopManager()!=null) {
                                    getHomeTopManager().setStationDropIcon(false);
                                }
                            }
                        });
            }

            // The icon is set only when the dialog actually opens, so a second call while it is
            // showing changes nothing.
            if (!queueMenuDialog.isShowing()) {
                if (getHomeTopManager()!=null) {
                    getHomeTopManager().setStationDropIcon(true);
                }
                queueMenuDialog.show();
            }
        }
        else{
            super.showQueueMenuPopup();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void OnSetQueueMenuSize(){
        setQueueMenuSize(queueListCount);
    }

    /**
     * Sizes the queue menu so a short list wraps its content and a long list is capped to fit the
     * screen. A count of zero or less only records the count and leaves the layout and buttons as
     * they are.
     */
    protected void setQueueMenuSize(int count){
        if(count > 0){
            if (isMilkFullVersion()) {
                if(getHomeTopManager() != null){
                    getHomeTopManager().setShowStationDropIcon(true);
                }
            } else {
                setEnabledQueueButton(true);
                setEnabledView(getSpeakerOtherBtn());
            }

            int screenHight = DisplayUtil.getDisplayHightPixel(context);

            int topMargin;

            if(isMilkFullVersion()){
                topMargin = DisplayUtil.getDimenPixelSize(context,R.dimen.dimen_48dp);
            } else {
                topMargin = DisplayUtil.getDimenPixelSize(context,R.dimen.dimen_138dp);
            }

            // Worked example with a 1920 px screen, 96 px top margin and 100 px rows: 3 items
            // gives (100+1)*3+100 = 403, which fits in 1824, so the height stays WRAP_CONTENT. 20
            // items gives 2120, which is more than 1824, so the height becomes 1824-100 = 1724.
            int rowHight = DisplayUtil.getDimenPixelSize(context,R.dimen.dimen_50dp);
            int bottombarHight = DisplayUtil.getDimenPixelSize(context,R.dimen.dimen_50dp);

            // Adds one pixel per row for the list divider.
            int dividerHight = 1 ;
            int listHight = (rowHight + dividerHight) * count;

            listHight += bottombarHight;

            // NEW_TYPE speakers reserve extra height below the list.
            if(getSpeakerVersionType() == SpeakerVersionType.NEW_TYPE){
            	listHight += DisplayUtil.getDimenPixelSize(context,R.dimen.dimen_51dp);
            }

            int realval = screenHight - topMargin;

            int hight = RelativeLayout.LayoutParams.WRAP_CONTENT;

            if((realval - listHight ) < 0){
                hight =realval- DisplayUtil.getDimenPixelSize(context,R.dimen.dimen_50dp);
            }

            RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams)queueMenuLayout.getLayoutParams();

            // If the layout has no params yet, the menu gets a fixed width and is given new
            // params.
            if (params != null) {
                params.height = hight;
            } else {
                int width = DisplayUtil.getDimenPixelSize(context,R.dimen.dimen_270dp);
                params = new RelativeLayout.LayoutParams(width, hight);
                queueMenuLayout.setLayoutParams(params);
            }
        }
        // Recorded for every count, including zero, so OnSetQueueMenuSize and onScreenChanged can
        // apply it again.
        queueListCount = count;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }

    /**
     * Maps the button's next RepeatMode to the numeric value sent to the speaker: REPEAT_ALL is 1,
     * REPEAT_ONE is 2, REPEAT_OFF is 0. Any other value falls back to 0.
     */
    protected  void onRepeatBtnClicked(View v) {
        if (messageSender != null) {
            int cpmValue = 0;
            switch (repeatBtn.getValueToSend()) {
                case RepeatMode.REPEAT_ALL:
                    cpmValue = 1;
                    break;
                case RepeatMode.REPEAT_ONE:
                    cpmValue = 2;
                    break;
                case RepeatMode.REPEAT_OFF:
                    cpmValue = 0;
                    break;
                default:
                    // do nothing
                    break;
            }
            messageSender.repeat(cpmValue);
        }
    }

    /**
     * True only for the MILK_MUSIC player type when ServicesController reports a full-version app
     * certificate.
     */
    private boolean isMilkFullVersion(){
        return (getType() == PlayerType.MILK_MUSIC && ServicesController.isAppCertFullVersion())?true:false;
    }

    protected  void onShuffleBtnClicked(View v) {
        if (messageSender != null) {
            messageSender.shuffle(shuffleBtn.isChecked());
        }
    }


    protected void setAmazonStyleForSongInfo(){
        getSongName().setTextColor(context.getResources().getColor(R.color.color_white));

        getSongArtist().setTextColor(context.getResources().getColor(R.color.color_white));
    }
    /**
     * A resId of 0 keeps the current text and changes only the color. The color is set only while
     * context is non-null.
     */
    protected void changeOptionMenuText(TextView tv, boolean isSelect, int resId){
        if(resId != 0){
            tv.setText(resId);
        }
        if(context != null)
            if(isSelect){
                tv.setTextColor(context.getResources().getColor(R.color.browser_title_text_select_color));
            }else{
                tv.setTextColor(context.getResources().getColor(R.color.color_white));
            }
    }

    /**
     * OFF shows white text. ONE and ALL show the selected color with their own label. Any other
     * type gets the selected color but keeps its text.
     */
    protected void changeRepeatMenuText(TextView tv, RepeatType repeatType){
        if(repeatType == RepeatType.OFF){
            tv.setTextColor(context.getResources().getColor(R.color.color_white));
            tv.setText(R.string.repeat_off);
        }else{
            tv.setTextColor(context.getResources().getColor(R.color.browser_title_text_select_color));
            if(repeatType == RepeatType.ONE){
                tv.setText(R.string.repeat_1);
            }else if(repeatType == RepeatType.ALL){
                tv.setText(R.string.repeat_all);
            }
        }
    }
    protected View initRepeatTextView(){
        return getOptionMenuView().findViewById(R.id.player_repeat_text);
    }
    protected View initShuffleTextView(){
        return getOptionMenuView().findViewById(R.id.player_shuffle_text);
    }

    /**
     * Disabling the list blocks row taps while a queue request is pending. hideQueueListProgress
     * enables it again.
     */
    protected void showQueueListProgress(){
        if(getQueueProgress() != null ) {
            getQueueProgress().setVisibility(View.VISIBLE);
        }
        getQueueListView().setEnabled(false);
    }

    protected void hideQueueListProgress(){
        if(getQueueProgress() != null ) {
            getQueueProgress().setVisibility(View.GONE);
        }
        getQueueListView().setEnabled(true);
    }

    public void showProgress(){
        // The spinner shows after 2000 ms unless hideProgress removes the message first.
        LoadingAniHandler.sendEmptyMessageDelayed(0,2000);
        super.showProgress();
        setDisabledView(getPlayPauseBtn());
        if (musicProgressBarShield != null)
            musicProgressBarShield.setVisibility(View.VISIBLE);
        showQueueListProgress();
    }

    public void hideProgress(){
        LoadingAniHandler.removeMessages(0);
        super.hideProgress();
        WLog.d(getSimpleClassName(), "hideProgress");
        getPlayPauseProgress().setVisibility(View.GONE);
        setEnabledView(getPlayPauseBtn());
        // The option menu button is enabled here as well, though showProgress never disables it.
        setEnabledView(getOptionMenuBtn());
        if (musicProgressBarShield != null)
            musicProgressBarShield.setVisibility(View.GONE);
        hideQueueListProgress();
    }

    @Override
    public void moreContentNeeded() {
    	
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onNextPrevButtonPressed(View v, int id) {

        // The loading state and placeholder title are set before the request, so they show until
        // the next response updates the track. Nothing happens when there is no messageSender.
        if (messageSender != null) {
            showProgress();
            setTrackInfo(R.string.loading_data, -1, -1);
            if (id == R.id.player_next) {
                messageSender.next();
            } else if (id == R.id.player_prev) {
                messageSender.prev();
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        if (repeatBtn != null)
            repeatBtn.setOnClickListener(null);
        if(shuffleBtn != null) {
            shuffleBtn.setOnClickListener(null);
            shuffleBtn.setOnCheckedChangeListener(null);
        }

        if(getQueueListView() != null) {

            getQueueListView().setOnItemClickListener(null);
            getQueueListView().setAdapter(null);
            getQueueListView().setOnScrollListener(null);
        }

        // Interrupting the timer stops a pending delayed fetch from firing after teardown. If it
        // is still sleeping, the interrupt ends the sleep.
        if (playlistTimer != null) {
            playlistTimer.interrupt();
            playlistTimer = null;
        }
        if (queueListView != null) {
            queueListView.setOnScrollListener(null);
            queueListView.setOnItemClickListener(null);
            queueListView.setAdapter(null);
        }
    }

    protected void setRepeatMode(RepeatType repeatType) {
        // Each widget is optional. The menu text updates only when the option menu supplied
        // repeatText.
        if (repeatBtn != null) {
           repeatBtn.setRepeatMode(repeatType);
        }
        if(repeatText != null)
           changeRepeatMenuText(repeatText, repeatType);
    }

    protected void setSongInfo(UicSongItem song) {
        // A null song shows a toast and leaves the current track info unchanged.
        if (song != null) {
            WLog.d(getSimpleClassName(),
                    "setSongInfo title=" + song.title + ", artist="
                            + song.artist);
            setSongAdult(song.adult);
            setSongTitle(song.title);
            setArtistName(song.artist);
            String sonThumb = song.thumb;

            if(!TextUtils.isEmpty(sonThumb)){
                if(sonThumb.contains("https"))
                    sonThumb.replace("https", "http");

            }

            setCoverThumb(song.thumb);
        } else {
            showToastMessage(R.string.cant_update_song_info);
        }
    }

    /**
     * Same as obtainPlaylist, but it asks the sender for the queue list instead of the current
     * playlist. It also needs context to be an Activity.
     */
    protected void obtainPlaylistForNew(int indexStart, int itemCounts){

        if (messageSender != null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showQueueListProgress();
                }
            });
            messageSender.getQueuelist(indexStart,
                    itemCounts);
        }
    }


    /**
     * Can run on PlaylistTimer's background thread, so the progress view is shown through
     * runOnUiThread while the request is sent from the calling thread. Context must be an Activity
     * for the cast.
     */
    protected void obtainPlaylist(int startIndex, int itemsCount) {
        if (messageSender != null && context !=null) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showQueueListProgress();
                }
            });
            messageSender.getCurrentPlayList(startIndex, itemsCount);
        }
    }

    /**
     * Shows progress right away on the calling thread. It then cancels any pending timer so that
     * normally only the latest request fires. A new PlaylistTimer is needed each time because a
     * Thread can be started only once.
     */
    protected void obtainPlaylistWithDelay(int startIndex, int itemsCount, long delayMillis) {
        showQueueListProgress();
        if (playlistTimer != null) {
            playlistTimer.interrupt();
            playlistTimer = null;
        }
        playlistTimer = new PlaylistTimer();
        playlistTimer.loadPlaylist(startIndex, itemsCount, delayMillis);
    }

    @Override
    protected void processObtainedData(final Message msg) {
        Bundle response = msg.getData();
        String errCode = "";
        // The error code is checked only for new-track messages. A value of "70" ends the playlist
        // and skips all other handling.
        if (msg.what == PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED) {
            errCode = response.getString("error_code");
            if ("70".equals(errCode)) {
                setEndPlaylist();
                return;
            }
        }

        // For a good response, showWheel runs before the subclass hook.
        if (responseOk(response)) {
            showWheel(msg);

            /**
             * Let inherited classes process response bundle.
             */
            onProcessOkResponse(msg.what, response);
        } else {
            onProcessNgResponse(msg.what, response);
        }

    }

    @Override
    protected void killPlayer() {
        // Besides the base teardown, this closes the queue, clears its spinner and empties the
        // seek items.
        super.killPlayer();
        hideQueueMenuPopup();
        hideQueueListProgress();
        setSeekItems(new ArrayList<>());
    }

    protected void setEndPlaylist() {
        // The current track is cleared before killPlayer, and the speaker's NowPlaying is cleared
        // after it, so no stale track info remains.
        currentPlayingTrack = null;
        killPlayer();
        NowPlaying nowPlaying = getConnectedSpeaker().getNowPlaying();
        if (nowPlaying != null) {
            nowPlaying.clear();
        }
    }

    /**
     * A one-shot delayed fetch. loadPlaylist stores its arguments and then starts the thread, so
     * run always sees them set.
     */
    private class PlaylistTimer extends Thread {
        private int startIndex = -1;
        private int itemsCount;
        private long delay;

        private PlaylistTimer() {
            super("PlaylistTimerThread");
        }

        @Override
        public void run() {
            try {
                // A negative delay skips the sleep and fetches at once.
                if (delay >= 0)
                    sleep(delay);
                // The fetch is skipped if the thread was interrupted after sleeping, if no start
                // index was given, or if the item count is zero or less. An interrupt during the
                // sleep lands in the catch block instead.
                if (!isInterrupted() && startIndex != -1 && itemsCount > 0) {
                    obtainPlaylist(startIndex, itemsCount);
                }
            } catch (InterruptedException ignore) {

                ignore.printStackTrace();
            }
        }

        public void loadPlaylist(int startIndex, int itemCount, long delay) {
            this.startIndex = startIndex;
            this.itemsCount = itemCount;
            this.delay = delay;
            start();
        }
    }

    /**
     * Override to disable controller.
     */
    @Override
    public void enableController(final boolean enable) {

    }

    /**
     * Hides the option menu only when the mode flips between station and track, so repeated calls
     * with the same type keep it open.
     */
    protected void setPlayingModeByStreamType(String streamType){

        if(isStationMode!="station".equals(streamType))
        {
            hideOptionMenuPopup();
        }

        isStationMode = "station".equals(streamType);
        // In station mode the queue/station toggle and the music progress are hidden. They show
        // again when the mode returns to track.
        setShowToggleQueueStation(!isStationMode);
        setMusicProgressVisibility(!isStationMode);
        if (isStationMode) {
            if(getType() != PlayerType.R_DIO)
                changeThreeButtonMode();

            setSeekItems(new ArrayList<>());
            // Station mode sizes the queue menu for a single row.
            setQueueMenuSize(1);
            setEnabledSeekBar(false);
        } else {
            // Leaving station mode resets the station info and brings back the four-button track
            // controls.
            initStationInfo();
            changeTrackFourButtonMode();
        }
    }

    @Override
    public boolean isStationMode(){
        return isStationMode;
    }

    @Override
    public void onScreenChanged(int screenMode) {
        super.onScreenChanged(screenMode);
        // The menu height depends on the screen height, so it is recalculated with the last known
        // count.
        setQueueMenuSize(queueListCount);
    }

    @Override
    protected void onRestorePlayer(Parcelable metaInfo) {
        checkCpRepeatShuffleStates();
    }

    @Override
    public void onNewTrackStarted(SongItem song) {
        super.onNewTrackStarted(song);
        checkCpRepeatShuffleStates();
    }

    /**
     * Reads the hidden repeat and shuffle states from the current NowPlaying
     * instance and sets up the widgets according to these states.
     */
    protected void checkCpRepeatShuffleStates() {
        // Repeat and shuffle are read from NowPlaying only for player types other than PHONE,
        // ALL_SHARE, PLAY_LIST and MILK_MUSIC, and only when NowPlaying exists.
        if (getType() != PlayerType.PHONE && getType() != PlayerType.ALL_SHARE
                && getType() != PlayerType.PLAY_LIST
                && getType() != PlayerType.MILK_MUSIC
                && getCurrentNowPlaying() != null) {
            // checks repeat and shuffle state.
            if (getShuffleBtn() != null) {
                getShuffleBtn().setChecked(
                        getCurrentNowPlaying().isCpmShuffleMode());
                if(getCurrentNowPlaying().isCpmShuffleMode()){
                    changeOptionMenuText(shuffleText, true, R.string.shuffle_on);
                }
                else{
                    changeOptionMenuText(shuffleText, false, R.string.shuffle_off);
                }
            }
            if (getRepeatBtn() != null) {
                setRepeatMode(getCurrentNowPlaying()
                        .getCpmRepeatType());
            }
        }
    }

    /**
     * Returns null when the connected speaker has no NowPlaying.
     */
    protected String getCurrentMediaId() {
        String retVal = null;
        NowPlaying nowPlaying = SpeakerList.getInstance()
                .getConnectedSpeaker().getNowPlaying();
        if (nowPlaying != null) {
            retVal = nowPlaying.getMediaId();
        }
        return retVal;
    }

    protected View getQueueProgress() {
        return queueProgress;
    }

    protected ListView getQueueListView() {
        return queueListView;
    }

    /**
     * @return the repeatBtn
     */
    protected PlayerRepeatButton getRepeatBtn() {
        return repeatBtn;
    }

    /**
     * @return the shuffleBtn
     */
    protected ToggleButton getShuffleBtn() {
        return shuffleBtn;
    }
}
