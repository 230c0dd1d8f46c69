/*
 * Drives a now-playing screen: it binds the player layout's controls, connects to a player service
 * by broadcast and turns that service's Handler messages into view updates, while subclasses
 * supply source-specific behaviour through the abstract hooks. startPlayerCommand or restorePlayer
 * lead to startPlayer, which hands the Handler to ConnectedPlayerManager and broadcasts the
 * connect request. PLAYER_SERVICE_CONNECTED then creates messageSender, and later replies pass
 * through processObtainedData to onProcessOkResponse or onProcessNgResponse. A non-null
 * messageSender marks the connected state, the no-music flag decides which controls may be
 * enabled, and a one-minute timeout watches the progress spinner.
 */
package com.samsung.roomspeaker.player.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.InternetImageView;
import com.samsung.roomspeaker._genwidget.music_bar.MusicProgressBar;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.ConnectedPlayerManager;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.controller.LocalPlayerProgressManager;
import com.samsung.roomspeaker.common.player.interfaces.OnPlayerStatesListener;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.PlayItemInfo;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.player.model.LifeCycleCallbacks;
import com.samsung.roomspeaker.player.thisphone.ThisPhoneService;
import com.samsung.roomspeaker.player.widgets.OptionMenuDialog;
import com.samsung.roomspeaker.player.widgets.PlayPauseToggle;
import com.samsung.roomspeaker.player.widgets.PlayerVolumeControlDialog;
import com.samsung.roomspeaker.player.widgets.PlayerVolumeControlView;
import com.samsung.roomspeaker.player.widgets.QueueMenuDialog;
import com.samsung.roomspeaker.player.widgets.SelectEqDialog;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.speaker.widget.dialog.EqDialog;
import com.samsung.roomspeaker.speaker.widget.dialog.EqNewVersionDialog;
import com.samsung.roomspeaker.speaker.widget.dialog.VolumeControlDialog;
import com.samsung.roomspeaker.util.DisplayUtil;
import com.samsung.roomspeaker.widget.RoomspeakerWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements PlayerProgressListener so ticks from LocalPlayerProgressManager arrive in onProgress.
 * Implements View.OnClickListener so the speaker, option, EQ, volume and song-name views share one
 * onClick that dispatches by view id.
 */
public abstract class BasePlayerViewController extends SupportSearchPlayerViewController implements
        LocalPlayerProgressManager.PlayerProgressListener, LifeCycleCallbacks, View.OnClickListener {

    /**
     * Parameter of the last startPlayerCommand call, kept so it is still at hand once the service
     * connects; the CONNECTED branch logs it just before servicePlayerConnected.
     */
    protected String delayedStartCommand = "";
    protected LayoutInflater inflater;

    /**
     * Sentinel a subclass returns from getSourceIconId to hide the header's service icon instead
     * of setting a resource; selectAndSetSourceIcon compares against it.
     */
    protected static final int LIBRARY_ICON = -100500;
    public static final String ERROR_MEDIA_BUFFER_ERROR = "MEDIA_BUFFER_ERROR";
    /**
     * Track being shown. startPlayerCommand and clear set it to null, and restorePlayer replaces
     * it with a clone. Its deviceUdn is read when source icons or DMS readiness are looked up.
     */
    protected UicSongItem currentPlayingTrack;
    protected boolean isRequestQueue;
    /**
     * Non-null only while a service connection is in use: created on PLAYER_SERVICE_CONNECTED or
     * in restorePlayer, and nulled by killPlayer. Play, pause and status requests are skipped
     * while it is null.
     */
    protected PlayerViewMessageSender messageSender;
    protected boolean isStartShuffleMode = false;
    /**
     * Last group volume dialog opened by showGroupVolume; rotation and speaker-change handling
     * touch it only while it is showing.
     */
    private PlayerVolumeControlDialog volumeControlDialog;
    /**
     * 1 * 60 * 1000 = 60000 ms, how long the progress spinner may stay up before timeoutHanlder
     * reports PLAYER_TIME_OUT.
     */
    private static final int DELAY_TIME_OUT = 1 * 60 * 1000;

    private static final int MESSAGE_TIME_OUT = 1;


    private LocalPlayerProgressManager playerProgressManager;
    private InternetImageView cover;
    private MusicProgressBar musicProgressBar;
    private PlayPauseToggle playPauseBtn;
    private View nextBtn;
    private View prevBtn;
    private View nextBtnPanel;
    private View thumbBtnPanel;
    private View speakerOtherBtn;
    private TextView timeSpent;
    private TextView allTime;
    private TextView songName;
    private TextView songNameDummy;
    private TextView songArtist;
    private View optionMenuBtn;
    private ImageView adultView;
    private View songNameDropIcon;
    private View eqBtn;
    private Handler timeoutHanlder;
    private Handler handler;
    private ProgressBar playPauseProgress;
    private HomeTopViewManager homeTopManager;
    /**
     * True from the connect broadcast in startPlayer until CONNECTED or CANT_CONNECT arrives, so
     * repeated startPlayer calls in between send only one broadcast.
     */
    private boolean playerConnectionRequest;
    /**
     * Set by restorePlayer so that the next CONNECTED message replays onRestorePlayer and
     * playerRestored with the new sender; the handler resets it there.
     */
    private boolean playerRestore;
    private View musicProgressBarHolder;
    /**
     * Synchronized list; the notification loops iterate over a copy so a listener may add or
     * remove listeners from inside its callback.
     */
    private List<OnPlayerStatesListener> playerStatesListeners;
    private Handler dmsCheckHandler;
    /**
     * True while a PHONE play request waits for the connected speaker's DMS list to contain the
     * track's device. Cleared when that device appears or when the 5000 ms timeout fires.
     */
    boolean isGetDMSList;
    protected View volumeBtn;
    protected PlayerVolumeControlView volumeControlView;

    private static final int DMS_WAIT_TIME_OUT_MSG = 2;

    private boolean supportedEQ = false;

    /**
     * Static, so it outlives any one instance. The constructor unregisters receivers an earlier
     * controller left here before it registers its own, and clear removes this instance's entry.
     */
    private static List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    
    private String TAG = BasePlayerViewController.class.getSimpleName();

    /**
     * homeTopManager is assigned before initialize because setNoMusic and the station calls made
     * there use it. Field initializers such as wearableReceiver and the click listeners run right
     * after super returns, so setListeners and the registration below receive non-null objects.
     */
    protected BasePlayerViewController(Context context, View playerView,
            HomeTopViewManager homeTopViewManager) {
        super(context, playerView);
        homeTopManager = homeTopViewManager;
        playerStatesListeners = Collections.synchronizedList(new ArrayList<OnPlayerStatesListener>());
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // initialize runs before createHandler, so handler is still null throughout initialize.
        // Subclass hooks called from it also run before the subclass's own field initializers,
        // since this constructor is still executing.
        initialize();
        createHandler();
        
        // Unregisters wearable receivers that earlier instances left in the static list before
        // this one registers; an unregister failure is printed and the entry is removed anyway.
        if(receivers.size() > 0){
        	WLog.d(TAG, "receivers.size() = " + receivers.size());
        	for(int i = 0; i < receivers.size(); i++){
        		BroadcastReceiver br = receivers.get(i);
        		if(br!= null){
        			try{
        				context.unregisterReceiver(br);
        			}catch(Exception e){
        				e.printStackTrace();
        			}
        		}
        		
        		receivers.remove(br);
        	}
        }

        // Only the app's own broadcasts reach the receiver: not exported from API 33, where the
        // flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(wearableReceiver, new IntentFilter("wearable_action"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(wearableReceiver, new IntentFilter("wearable_action"));
        }
        // Recorded so that the constructor of a later instance can unregister it if this
        // instance's clear never ran.
        receivers.add(wearableReceiver);


    }

    /**
     * Binds the views and wires the controller, and the step order matters. initSpeakerData sets
     * supportedEQ before showEqPanal reads it. initOptionMenu runs before showEqPanal, which looks
     * inside the option menu view. setListeners needs the buttons found above.
     */
    @SuppressLint("HandlerLeak") 
    protected void initialize() {
        WLog.d(TAG, "  create" + this.toString());
        // When the timeout fires it unchecks play/pause and reports PLAYER_TIME_OUT through
        // onProcessOkResponse with a null bundle, so subclasses must accept null for that code.
        // After clear has nulled context, the message is ignored.
        timeoutHanlder = new Handler(){
        	public void handleMessage(Message msg){
        		if(context != null){
        			getPlayPauseBtn().setChecked(false);
        			onProcessOkResponse(PlayerServiceMessages.PLAYER_TIME_OUT, null);
        		}
        	}
        };
        adultView = (ImageView) getPlayerView().findViewById(R.id.adult_view);
        songName = (TextView) getPlayerView().findViewById(R.id.player_song_name);
        songArtist = (TextView) getPlayerView().findViewById(R.id.player_song_artist);
        songNameDummy = (TextView)getPlayerView().findViewById(R.id.player_song_name_dummy);
        songNameDropIcon = getPlayerView().findViewById(R.id.song_drop_icon);
        playerProgressManager = new LocalPlayerProgressManager(this);
        cover = (InternetImageView) getPlayerView().findViewById(
                R.id.player_track_cover);
        cover.setImageLoadListener(getHomeAnimationManager().getListener());
        musicProgressBar = (MusicProgressBar) getPlayerView().findViewById(R.id.player_progress_bar);
        musicProgressBarHolder = getPlayerView().findViewById(R.id.rl_music_progress_controller);

        playPauseBtn = (PlayPauseToggle) getPlayerView().findViewById(R.id.player_play_pause);
        nextBtn = getPlayerView().findViewById(R.id.player_next);
        prevBtn = getPlayerView().findViewById(R.id.player_prev);
        // Next and previous start disabled; setEnabledView enables them later only once music is
        // present.
        setDisabledView(nextBtn);
        setDisabledView(prevBtn);
        nextBtnPanel = getPlayerView().findViewById(R.id.rl_next_btn_panel);
        thumbBtnPanel = getPlayerView().findViewById(R.id.rl_thumb_btn_panel);
        speakerOtherBtn = getPlayerView()
                .findViewById(R.id.player_speaker_other_btn);
        timeSpent = (TextView) getPlayerView().findViewById(R.id.player_time_spent);
        allTime = (TextView) getPlayerView().findViewById(R.id.player_time_length);
        volumeControlView = (PlayerVolumeControlView)getPlayerView().findViewById(R.id.player_volume_controls);
        volumeBtn = getPlayerView().findViewById(R.id.player_volume_button);

        initSpeakerData();

        optionMenuBtn = getPlayerView().findViewById(R.id.player_option_btn);

        playPauseProgress = (ProgressBar) getPlayerView().findViewById(R.id.player_play_pause_next_prev_progress_bar);

        initOptionMenu();
        eqBtn = initEQButton();
        showEqPanal();
        setListeners();
        setShowToggleQueueStation(true);
        setEnabledQueueButton(false);
        setDisabledView(getSpeakerOtherBtn());
        initStationInfo();

        if(Constants.getIsTabletDevice())
            onScreenChanged(context.getResources().getConfiguration().orientation);

        // Start in the no-music state: transport controls greyed, queue disabled and the header
        // showing this device's own icon and name.
        this.setNoMusic(true);
        setPlayerSource();


        // Handles the end of the DMS wait that the play/pause listener starts. It re-enables the
        // controls, unchecks play/pause, shows a toast naming the source when context is an
        // Activity, and ends the wait.
        dmsCheckHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case DMS_WAIT_TIME_OUT_MSG:
                        WLog.e("DMSTest", "DMS_WAIT_TIME_OUT_MSG is occured.");
                        enableController(true);
                        setEnabledView(getPlayPauseBtn());
                        playPauseBtn.setChecked(false);
                        if(context != null && context instanceof Activity){
                            String deviceName = getSourceName();
                            Toast.makeText(context, String.format(context.getString(R.string.device_recently_cannot_found_network), deviceName) + "\n" + 
                                    context.getString(R.string.check_device_network_connect), Toast.LENGTH_LONG).show();
                        }
                        isGetDMSList = false;
                        break;
                }
            }
        };

        dmsCheckHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Derives EQ support and the form of the volume control from the connected unit. For a single
     * speaker, a SOUND_BAR supports EQ only when its status is normal, a LINK_MATE never, and any
     * other type always; the inline volume view is shown. For a group, "aasync" shows the volume
     * button instead and "avsync" shows the view in av-sync mode; both disable EQ. Any other mode
     * leaves the previous settings unchanged.
     */
    protected void initSpeakerData() {
        SpeakerUnit unit = SpeakerList.getInstance().getConnectedSpeakerUnit();
        if(unit != null){
            // The service button is enabled whenever a unit is connected; nothing here disables it
            // when no unit is found.
            if(homeTopManager != null)
            homeTopManager.setEnableServiceButton(true);
            Speaker masterSpeaker = unit.getMasterSpeaker();
            if(masterSpeaker != null){
                SpeakerType speakerType = masterSpeaker.getSpeakerType();
                if(unit.getSpeakerCount() == 1){
                    if(speakerType == SpeakerType.SOUND_BAR)
                        setSupportedEQ(masterSpeaker.isStatusNormal());
                    else
                        setSupportedEQ((speakerType == SpeakerType.LINK_MATE) ? false : true);

                    showVolumeController(true, false);
                }else{
                    if("aasync".equals(masterSpeaker.getAcmMode())){
                        showVolumeController(false);
                        setSupportedEQ(false);
                    }else if("avsync".equals(masterSpeaker.getAcmMode())){
                        showVolumeController(true, true);
                        setSupportedEQ(false);
                    }
                }
            }
        }else{
            WLog.w(this.getClass().getSimpleName(), "Unit is null !!");
        }
    }

    private void showVolumeController(boolean isVisible){
        showVolumeController(isVisible, false);
    }

    /**
     * The inline view and the volume button are mutually exclusive: a visible view hides the
     * button, and the reverse. Each call also points the view at the speaker connected at that
     * moment.
     */
    private void showVolumeController(boolean isVisible, boolean isAvSync){
        if(volumeControlView != null){
            volumeControlView.setVisibility(isVisible ? View.VISIBLE:View.GONE);
            volumeControlView.setSpeaker(getConnectedSpeaker());
            volumeControlView.setAvSync(isAvSync);
        }

        if(volumeBtn != null){
            volumeBtn.setVisibility(isVisible ? View.GONE:View.VISIBLE);
        }
    }

    /**
     * Only PLAYER_START_PLAYBACK_EVENT shows the wheel; processObtainedData calls this for OK
     * replies only.
     */
    protected void showWheel(Message msg) {
        if (msg.what == PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT) {
            showWheelWithBlur();
        }
    }

    protected void setPlayerSource() {
        setPlayerSourceAndChangeIcon(getSourceName());
    }

    /**
     * The argument sets only the header text; the icon comes from getType and getSourceIconId.
     */
    protected void setPlayerSourceAndChangeIcon(String source) {
        homeTopManager.setPlayerServiceText(source);
        PlayerType playerType = getType();

        selectAndSetSourceIcon(playerType);
    }

    protected void setPlayerSourceWithSpeakerName() {
        homeTopManager.setPlayerServiceText(getSourceName());
    }

    /**
     * Returns the thumbnail of the browser device whose DMS id equals the current track's
     * deviceUdn, or an empty string when there is no list or no match. It needs a non-null
     * currentPlayingTrack and a MainActivity context; getAllShareSourceIconId checks the track
     * before calling.
     */
    protected String getSourceIconByUdn() {
        String sourceIcon = "";

        WLog.d(getSimpleClassName(), "getSourceIconByUdn()");

        if (getHomeTopManager() != null) {
            List<DmsItem> list = ((MainActivity) context).getBrowserViewManager().getDevicesList();
            if (list != null)
                for (DmsItem item : list) {
                    if (item.getDmsId().equals(currentPlayingTrack.deviceUdn)) {
                        sourceIcon = item.getThumbnail();
                        WLog.d(getSimpleClassName(), "udn sourceIcon : " + sourceIcon);
                        break;
                    }
                }
        }

        return sourceIcon;
    }

    /**
     * Returns null for every type except ALL_SHARE and PLAY_LIST. For those two it returns an
     * empty string when no track is known, and otherwise the thumbnail of the matching device.
     */
    protected String getAllShareSourceIconId() {
        StringBuilder source = new StringBuilder();

        PlayerType playerType = getType();
        if (playerType == PlayerType.ALL_SHARE || playerType == PlayerType.PLAY_LIST) {
            if (currentPlayingTrack != null) {
                source.append(getSourceIconByUdn());
            }
            return source.toString();
        } else {
            return null;
        }
    }

    /**
     * The song-name row is wired separately by setEnableSongName, because its clickability follows
     * whether the queue is enabled.
     */
    private void setListeners() {
        if (playPauseBtn != null) {
            playPauseBtn.setOnClickListener(playPauseClickListener);
        }
        if (nextBtn != null) {
            nextBtn.setOnClickListener(nextPrevListener);
        }
        if (prevBtn != null) {
            prevBtn.setOnClickListener(nextPrevListener);
        }
        if (speakerOtherBtn != null) {
            speakerOtherBtn.setOnClickListener(this);
        }
        if (optionMenuBtn != null) {
            optionMenuBtn.setOnClickListener(this);
        }
        if (eqBtn != null) {
            eqBtn.setOnClickListener(this);
        }
        if(volumeBtn != null){
            volumeBtn.setOnClickListener(this);
        }
    }
    
    /**
     * Opens the queue only when music is present; the no-music state keeps the dialog closed.
     */
    public void showQueueList(){
    	if(!isNoMusic()){
    		showQueueMenuPopup();
    	}
    }
    
    /**
     * Returns the unit volume when the connected speaker belongs to a unit found by its MAC
     * address, and 0f in every other case, including when no speaker is connected.
     */
    public float getCurrentVolumeLevel(){
    	Speaker currentSpk = SpeakerList.getInstance().getConnectedSpeaker();
    	float  volume = 0f;
    	if(currentSpk != null){
    		SpeakerUnit currentUnit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(currentSpk.getMacAddress());
    		if(currentUnit != null){
    			volume = currentUnit.getUnitVolume();
    		}else{
    			currentSpk.getVolume();
    		}
    	}
    	
    	return volume;
    }

    @SuppressLint("HandlerLeak")
	private void createHandler() {
        // Receives the player service's messages once startPlayer has handed it to
        // ConnectedPlayerManager. Connection events are handled here; other messages go to
        // processObtainedData and are mirrored to the lock screen.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PlayerServiceMessages.PLAYER_SERVICE_CANT_CONNECT: {
                        WLog.d(TAG, "handleMessage: PlayerServiceMessages.PLAYER_SERVICE_CANT_CONNECT:"); //$NON-NLS-1$
                        WLog.d("PlayTest", "handleMessage: PlayerServiceMessages.PLAYER_SERVICE_CANT_CONNECT:"); //$NON-NLS-1$
                        // Clearing the request flag lets the next startPlayer send a fresh connect
                        // broadcast.
                        playerConnectionRequest = false;

                        killPlayer();
                        Toast.makeText(context, R.string.cant_start_player,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                    case PlayerServiceMessages.PLAYER_SERVICE_CONNECTED: {
                        WLog.d(TAG, "handleMessage: PlayerServiceMessages.PLAYER_SERVICE_CONNECTED:"); //$NON-NLS-1$
                        WLog.d("PlayTest", "handleMessage: PlayerServiceMessages.PLAYER_SERVICE_CONNECTED:"); //$NON-NLS-1$
                        playerConnectionRequest = false;
                        // Nothing is set up unless ConnectedPlayerManager holds a service handler;
                        // without one the controller stays unconnected and messageSender keeps its
                        // previous value.
                        if (ConnectedPlayerManager.getInstance().getServiceHandler() != null) {
                            messageSender = new PlayerViewMessageSender();
                            // setNoMusic(false) comes first so that the setEnabledView calls below
                            // and in subclass hooks are not blocked by the no-music guard.
                            setNoMusic(false);
                            setPlayerSource();
                            WLog.d("PlayTest", "servicePlayerConnected :" + delayedStartCommand);
                            servicePlayerConnected();
                            onPlayerStarted();
                            // mute button is disabled for only pandora source
                            if(volumeControlView != null){
                                if (!getSourceName().equalsIgnoreCase(ServicesInfo.PANDORA.getName())) {
                                    setEnabledView(volumeControlView.muteButton);
                                } else {
                                    setDisabledView(volumeControlView.muteButton);
                                }
                            }
                            // After a restore, the saved track is replayed into the view and
                            // announced to the service through the newly created sender.
                            if (playerRestore) {
                                playerRestore = false;
                                if (currentPlayingTrack != null) {
                                    onRestorePlayer(currentPlayingTrack);
                                    messageSender.playerRestored(currentPlayingTrack);
                                }
                            }
                        }
                    }
                    break;
                    
                    // Shows the spinner, which also arms the one-minute timeout, and passes the
                    // message on to the lock screen.
                    case PlayerServiceMessages.PLAYER_SHOW_PROGRESS:{
                    	showProgress();
                        sendLockscreenHandler(msg);
                    }
                    break;
                    
                    // With a player present, only the local types PHONE, ALL_SHARE and PLAY_LIST
                    // are torn down, and other types ignore the event. Without a player, the
                    // message is processed like a normal reply but is not mirrored to the lock
                    // screen.
                    case PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT:
                        Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                        if (player != null) {
                            PlayerType playerType = player.getType();
                            if (playerType == PlayerType.PHONE
                                    || playerType == PlayerType.ALL_SHARE
                                    || playerType == PlayerType.PLAY_LIST) {
                                killPlayer();
                            }
                        } else {
                            processObtainedData(msg);
                        }
                    break;

                    default:
                        processObtainedData(msg);
                        sendLockscreenHandler(msg);
                }
            }
        };
    }
    
    /**
     * Besides showing the spinner, arms the one-minute timeout if none is pending and refreshes
     * the home-screen widget.
     */
    @Override
    public void showProgress() {
        super.showProgress();
        checkTimeout();
        RoomspeakerWidget.updateWidget(context, getConnectedSpeaker(), false);
    }
    
    /**
     * Cancels any pending timeout message along with the spinner and refreshes the widget.
     */
    @Override
    public void hideProgress() {
        super.hideProgress();
        removeTimeout();
        RoomspeakerWidget.updateWidget(context, getConnectedSpeaker());
    }

    /**
     * Sends a copy because the incoming Message is still being dispatched and cannot be queued
     * again. Nothing is sent when no lock-screen handler is set.
     */
    protected void sendLockscreenHandler(Message msg) {
        Handler handler = ConnectedPlayerManager.getInstance().getLockscreenHandler();
        if (handler != null) {
            Message newMsg = new Message();
            newMsg.copyFrom(msg);
            handler.sendMessage(newMsg);
        }
    }

    /**
     * Always hides the spinner. Teardown runs only when music is present and a player exists:
     * listeners get an empty UicSongItem, messageSender is dropped so the next start reconnects,
     * the view is reset, and the no-music state is set and pushed to the wearable.
     */
    protected void killPlayer() {
    	hideProgress();
        if (!isNoMusic()) {
            ConnectedPlayerManager mgr = ConnectedPlayerManager.getInstance();
            if (mgr.getCurrentPlayer() != null) {
                onNewTrackStarted(new UicSongItem());
                messageSender = null;
                resetPlayer();

                setNoMusic(true);
                
                WearableUtils.sendNoMusicNowPlaying();
            }
        }
    }

    /**
     * Splits a service reply by the status flag in its bundle; an OK reply may show the wheel
     * before the subclass handles it.
     */
    protected void processObtainedData(Message msg) {
        Bundle response = msg.getData();
        if (responseOk(response)) {
            showWheel(msg);
            onProcessOkResponse(msg.what, response);
        } else {
            onProcessNgResponse(msg.what, response);

        }
    }

    /**
     * Syncs the play/pause toggle with the connected speaker's now-playing state; it is left
     * unchanged when either the speaker or its now-playing data is missing.
     */
    @Override
    public void updateViewData() {
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker != null && speaker.getNowPlaying() != null) {
            WLog.d(TAG, "speaker.getNowPlaying().isPlaying() :" + speaker.getNowPlaying().isPlaying()); //$NON-NLS-1$
            playPauseBtn.setChecked(speaker.getNowPlaying().isPlaying());
        }
    }

    public void setStoppable(boolean stoppable) {
        playPauseBtn.setStoppable(stoppable);
    }

    /**
     * The dialog is built once from optionMenuView and reused; show receives the subclass's item
     * count so it can size itself.
     */
    protected void showOptionMenuPopup() {
        if (optionMenuDialog == null) {
            optionMenuDialog = (OptionMenuDialog) DialogFactory.newOptionMenuDialog(context, optionMenuView);
        }

        if (!optionMenuDialog.isShowing())
            optionMenuDialog.show(getOptionMenuCount());
    }

    protected void hideOptionMenuPopup() {
        if (optionMenuDialog != null)
            optionMenuDialog.dismiss();
    }

    /**
     * The drop icon switches to the up arrow here and back to the down arrow in the dismiss
     * listener, which is attached once when the dialog is first built. In landscape the dialog is
     * always shown; in portrait only while the browser panel is closed. context must be a
     * MainActivity.
     */
    protected void showQueueMenuPopup() {
    	songNameDropIcon.setBackgroundResource(R.drawable.icon_dropdown_up_b_nor);
        if (queueMenuDialog == null) {
            queueMenuDialog = (QueueMenuDialog) DialogFactory.newQueueListDialog(context, queueMenuView);
            queueMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					songNameDropIcon.setBackgroundResource(R.drawable.icon_dropdown_down_b_nor);
				}
			});
        }
        if (!queueMenuDialog.isShowing()){
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                queueMenuDialog.show();
            else{
                if(!((MainActivity)context).isOpenBrowser())
                queueMenuDialog.show();
            }
        }
    }

    public void hideQueueMenuPopup() {
        if (queueMenuDialog != null && queueMenuDialog.isShowing()) {
            queueMenuDialog.dismiss();
        }
    }

    protected void closeMenuPopup(View v) {
        v.setVisibility(View.GONE);
    }

    protected void showMenuPopup(View v) {
        v.setVisibility(View.VISIBLE);
    }

    protected void prepareVolumeDialog(VolumeControlDialog dialog) {
    }

    /**
     * Dispatches by view id. The option menu opens only while music is present. The EQ item closes
     * that menu before its own dialog opens. The song-name row opens the queue, which also
     * requires music.
     */
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.player_speaker_other_btn) {
            showPlayOtherSpeakerDialog();
        } else if (id == R.id.player_option_btn) {
            if (!isNoMusic()) {
                showOptionMenuPopup();
            }
        } else if (id == R.id.player_eq_option) {
            hideOptionMenuPopup();
            showEqPopup();
        } else if (id == R.id.rl_song_name){
            showQueueList();
        } else if (id == R.id.player_volume_button){
            showGroupVolume();
        }
    }

    protected void showPlayOtherSpeakerDialog() {

    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Whenever called, this also hides the station drop icon; the queue drop icon and the
     * song-name row's clickability follow the same flag.
     */
    protected void setEnabledQueueButton(boolean isEnabled){
        if(homeTopManager != null) {
            homeTopManager.setEnableQueueButton(isEnabled);
            homeTopManager.setShowStationDropIcon(false);
        }
        setShowQueueDropIcon(isEnabled);
        setEnableSongName(isEnabled);
    }

    /**
     * When enabled, clicks on the row reach onClick and open the queue; when disabled, the
     * listener is removed and the row stops being clickable.
     */
    private void setEnableSongName(boolean isEnabled){
        if(getPlayerView() != null){
            View songName = getPlayerView().findViewById(R.id.rl_song_name);
            songName.setOnClickListener(isEnabled ? this : null);
            songName.setClickable(isEnabled);
        }
    }
    
    /**
     * true selects marquee scrolling for the title; false cuts long titles with an ellipsis at the
     * end.
     */
    public void setMarqeeSoneName(boolean isMarqee){
    	if(isMarqee){
    		songName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    	}else{
    		songName.setEllipsize(TextUtils.TruncateAt.END);
    	}
    }

    private void setShowQueueDropIcon(boolean isShow){
        if(songNameDropIcon != null)
            songNameDropIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void setShowQueueButton(boolean isShow){
        homeTopManager.setShowQueueButton(isShow);
    }

    /**
     * Hiding the queue side also closes a queue dialog that is currently open.
     */
    protected void setShowToggleQueueStation(boolean isQueueShow){
        homeTopManager.setShowToggleQueueStation(isQueueShow);
        songNameDropIcon.setVisibility(isQueueShow ? View.VISIBLE : View.GONE);

        if(!isQueueShow)
            hideQueueMenuPopup();
    }

    /**
     * Shows the EQ entry of the option menu only while isSupportedEQ is true. It runs after
     * initSpeakerData during setup and again on speaker topology changes.
     */
    private void showEqPanal(){
        // a player that makes no option menu has no EQ panel to show
        View eqOptionPanel = getOptionMenuView() == null ? null
                : getOptionMenuView().findViewById(R.id.player_eq_option_panel_view);
        if(eqOptionPanel != null){
            eqOptionPanel.setVisibility(isSupportedEQ() ? View.VISIBLE:View.GONE);
        }
    }

    /**
     * Replaces the contents of the top-left button container with the given layout. Because
     * attachToRoot is true, inflate returns the container itself. Returns null when the player
     * layout has no such container.
     */
    @Deprecated
    protected View addTopBtnView(int layoutResId) {
        ViewGroup topButtonView = (ViewGroup) getPlayerView().findViewById(R.id.fl_top_left_button_view);
        if(topButtonView != null) {
            topButtonView.removeAllViews();
            return inflater.inflate(layoutResId, topButtonView, true);
        } else
            return null;
    }


    /**
     * Action string that identifies the player service. It is sent as service_to_connect in
     * startPlayer and is compared in startProgressTimer and startPlayerCommand.
     */
    protected abstract String getBroadcastToConnect();

    /**
     * Called by startPlayerCommand when a sender already exists; delayedStartCommand then holds
     * the parameter to start with.
     */
    protected abstract void sendStartCommand();

    /**
     * The base returns null. In that case selectAndSetSourceIcon leaves the header icon alone and
     * the PHONE branch of the play/pause listener is never taken.
     */
    public PlayerType getType() {
        return null;
    }

    public boolean isServicePlayer() {
        return false;
    }

    protected HomeTopViewManager getHomeTopManager() {
        return homeTopManager;
    }


    /**
     * Called on PLAYER_SERVICE_CONNECTED after messageSender exists and the source is set, and
     * before listeners receive onPlayerStarted.
     */
    protected abstract void servicePlayerConnected();

    /**
     * Called by restorePlayer, and by startPlayerCommand for every source except the four it
     * exempts.
     */
    protected abstract void clearSongInfo();

    protected abstract int getOptionMenuCount();

    protected abstract String getSimpleClassName();

    /**
     * Receives clicks from both the next and the previous buttons; id tells them apart.
     */
    protected abstract void onNextPrevButtonPressed(View view, int id);

    /**
     * Receives replies whose bundle status flag is false or absent.
     */
    protected abstract void onProcessNgResponse(int what, Bundle response);

    /**
     * Receives OK replies, and also PLAYER_TIME_OUT with a null bundle from the timeout handler.
     */
    protected abstract void onProcessOkResponse(int what, Bundle response);

    /**
     * Called during construction. The returned view gets this controller as its click listener,
     * and onClick only reacts when its id is player_eq_option.
     */
    protected abstract View initEQButton();

    /**
     * Called during construction. showEqPanal reads getOptionMenuView right afterwards and skips
     * the EQ entry when that view is null.
     */
    protected abstract void initOptionMenu();

    /**
     * Receives the current track in restorePlayer, and again on the CONNECTED message that follows
     * a restore.
     */
    protected abstract void onRestorePlayer(Parcelable metaInfo);

    /**
     * Return LIBRARY_ICON to hide the header icon; any other value is set as the icon resource.
     */
    protected abstract int getSourceIconId();

    protected abstract String getSourceName();

    /**
     * The base ignores wheel selections; the wearable playIndex path can call this with a null
     * item.
     */
    @Override
    protected void onSelectWheelMusic(int index, WheelSeekItem item) {
    }

    /**
     * Puts the view back into an empty state: the no-music title, a blank artist, seek disabled,
     * the timer stopped, a duration of 0 and station fields cleared.
     */
    @Override
    protected void resetPlayer() {
        super.resetPlayer();
        setSongTitle(R.string.no_music);
        setArtistName("");
        getMusicProgressBar().enableSeek(false);
        stopProgressTimer();
        setStartTime(0);
        initStationInfo();
    }

    /**
     * A unit with one speaker opens that speaker's EQ dialog directly, while a group first lets
     * the user pick a member. Nothing opens without a connected speaker or without a unit found by
     * its MAC address.
     */
    protected void showEqPopup() {
        SpeakerList speakerList = SpeakerList.getInstance();
        Speaker connectedSpeaker = speakerList.getConnectedSpeaker();
        if (connectedSpeaker != null) {
            SpeakerUnit unit = speakerList.getSpeakerUnitByMacAddress(connectedSpeaker.getMacAddress());
            if (unit == null) {
                return;
            }
            if (unit.getSpeakerCount() == 1) {
                showEqPopup(connectedSpeaker, unit);
            } else {
                showSelectEqPopup(unit);
            }
        }
    }

    private void showEqPopup(Speaker speaker, SpeakerUnit unit) {
        // NEW_TYPE speakers get the newer dialog except for one excluded model name, which keeps
        // the older one. The equals call needs a non-null model name for NEW_TYPE speakers.
        if(speaker.getVersionType() == SpeakerVersionType.NEW_TYPE && !speaker.getModelName().equals("HW-H750"))
            new EqNewVersionDialog(context, unit, speaker).show();
        else
            new EqDialog(context, unit, speaker).show();
    }

    private void showSelectEqPopup(SpeakerUnit unit) {
        SelectEqDialog selectEqDialog = new SelectEqDialog(context, unit);
        // The picked speaker's own unit is looked up again by its MAC address before its dialog
        // opens.
        selectEqDialog.setSelectionListener(new SelectEqDialog.SelectionListener() {
            @Override
            public void onSelected(Speaker speaker) {
                SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());
                showEqPopup(speaker, unit);
            }
        });
        selectEqDialog.show();
    }
    
    @Override
    public boolean isStationMode(){
    	return false;
    }

    /**
     * Uses tablet dimension resources and picks portrait or landscape values with
     * DisplayUtil.isPortrait; initialize calls this only on tablets. The volume panel gets a
     * bottom margin in portrait and 0 in landscape. Open option, queue and volume dialogs are told
     * to lay themselves out again.
     */
    @Override
    public void onScreenChanged(int orientation) {
        super.onScreenChanged(orientation);
        if(context != null){
            boolean isPort = DisplayUtil.isPortrait(context);
            View controllerPanel = getPlayerView().findViewById(R.id.player_draggable_controls);
            if(controllerPanel != null){
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)controllerPanel.getLayoutParams();
                params1.height = DisplayUtil.getDimenPixelSize(context, isPort ?
                        R.dimen.tablet_dimen_260dp :R.dimen.tablet_dimen_210dp);
            }
            View progressPanel = getPlayerView().findViewById(R.id.rl_now_playing_controller);
            if(progressPanel != null){
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)progressPanel.getLayoutParams();
                params2.setMargins(0, 0, 0, DisplayUtil.getDimenPixelSize(context,  isPort ?
                        R.dimen.tablet_dimen_245dp :R.dimen.tablet_dimen_195dp));
            }
            View volumePanel = getPlayerView().findViewById(R.id.player_volume_controls);
            if(volumePanel != null){
                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)volumePanel.getLayoutParams();
                params3.setMargins(0, 0, 0, (isPort ? DisplayUtil.getDimenPixelSize(context, R.dimen.tablet_dimen_40dp):0));
            }

            if (optionMenuDialog != null && optionMenuDialog.isShowing()) {
                optionMenuDialog.onScreenChanged(getOptionMenuCount());
            }

            if(queueMenuDialog != null && queueMenuDialog.isShowing()) {
                queueMenuDialog.onScreenChanged();
                OnSetQueueMenuSize();
            }

            if (volumeControlDialog != null && volumeControlDialog.isShowing()) {
                volumeControlDialog.onScreenChanged();
            }
        }
    }

    /**
     * Hook that runs after the queue dialog has reacted to a rotation; the base does nothing.
     */
    public void OnSetQueueMenuSize(){

    }

    /**
     * Station text goes to the header; initStationInfo clears both the station number and the
     * name.
     */
    protected void setStationInfo(String station) {
        homeTopManager.setStationName(station);
    }

    protected void initStationInfo() {
        homeTopManager.setStationNumber(null);
        homeTopManager.setStationName(null);
    }

    /**
     * Does nothing while no music is present, so a control stays greyed until setNoMusic(false)
     * has run. Enabled controls get full opacity; setDisabledView uses 0.3.
     */
    protected void setEnabledView(View view) {
        if (view != null && !isNoMusic()) {
            view.setEnabled(true);
            view.setClickable(true);
            DisplayUtil.setViewAlpha(view, 1.0f);
        }
    }

    protected void setDisabledView(View view) {
        if (view != null) {
            view.setEnabled(false);
            view.setClickable(false);
            DisplayUtil.setViewAlpha(view, 0.3f);
        }
    }

    private void sendNoMusicToLockScreen() {
        Handler handler = ConnectedPlayerManager.getInstance().getLockscreenHandler();
        if (handler != null) {
            handler.sendEmptyMessage(ThisPhoneService.BASE_PLAYER_STATUS_NOMUSIC);
        }
    }

    /**
     * Logs the caller's stack first. For true it greys every transport control, unchecks
     * play/pause, disables the queue, enables the browser button and shows this device's icon and
     * name in the header. For false only the base state changes, and controls are re-enabled by
     * later calls. It needs homeTopManager and a MainActivity context.
     */
    @Override
    protected void setNoMusic(boolean noMusic) {
        WLog.d("BasePlayerViewController", "NOMUSIC: " + noMusic + Arrays.toString(Thread.currentThread().getStackTrace()));
        super.setNoMusic(noMusic);
        if (noMusic) {
            sendNoMusicToLockScreen();
            setDisabledView(getOptionMenuBtn());
            setDisabledView(getPrevBtn());
            getPlayPauseBtn().setChecked(false);
            setDisabledView(getPlayPauseBtn());
            setDisabledView(getNextBtn());
            setDisabledView(getSpeakerOtherBtn());
            setEnabledQueueButton(false);
            ((MainActivity) context).setEnabledBrowserOpenBtn(true);
            homeTopManager.setPlayerServiceIcon(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.drawable.icon_s_devices_phone
                    : R.drawable.icon_s_devices_tab);
            homeTopManager.setPlayerServiceText(context.getString(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.string.my_phone
                    : R.string.my_tablet));
        }
    }


    /**
     * Tears the controller down. context is nulled last because unregistering the receiver above
     * needs it. Afterwards handler, homeTopManager and context are all null.
     */
    @Override
    public void clear() {
        super.clear();

        if(wearableReceiver != null){
            try{
                context.unregisterReceiver(wearableReceiver);
            }catch (Exception e){
                e.printStackTrace();
            }
            receivers.remove(wearableReceiver);
        }
        wearableReceiver = null;
        
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Drops the manager's reference to this handler so service messages no longer reach this
        // controller.
        ConnectedPlayerManager.getInstance().setPlayerHandler(null);

        // Listeners receive onPlayerCleared before the list is emptied.
        for (OnPlayerStatesListener listener : playerStatesListeners) {
            listener.onPlayerCleared();
        }
        
        playerStatesListeners.clear();

        playerProgressManager.stopTimer();
        playerProgressManager.setPlayerProgressListener(null);

        if (playPauseBtn != null) {
            playPauseBtn.clearListeners();
        }

        if (nextBtn != null) {
            nextBtn.setOnClickListener(null);
        }

        if (prevBtn != null) {
            prevBtn.setOnClickListener(null);
        }

        if (musicProgressBar != null) {
            musicProgressBar.clearListeners();
        }

        if (speakerOtherBtn != null) {
            speakerOtherBtn.setOnClickListener(null);
        }

        if (optionMenuBtn != null) {
            optionMenuBtn.setOnClickListener(null);
        }
        if (homeTopManager != null) {
            homeTopManager = null;
        }
        removeTimeout();
        hideOptionMenuPopup();
        optionMenuDialog = null;
        hideQueueMenuPopup();
        queueMenuDialog = null;
        playPauseClickListener = null;
        nextPrevListener = null;
        playerConnectionRequest = false;
        currentPlayingTrack = null;
        context = null;
    }

    protected String getAndroidDeviceName() {
        return Build.MODEL;
    }

    protected void setMusicProgressVisibility(boolean isVisible) {
        if (musicProgressBarHolder != null) {
            musicProgressBarHolder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
    
    public void setVolumeControllerEnable(boolean enable) {
    	
    }

    protected void showToastMessage(int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }

    protected void showToastMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the shared SpeakerList on every call, so the result follows speaker switches; it is
     * null when no speaker is connected.
     */
    protected Speaker getConnectedSpeaker(){
    	return SpeakerList.getInstance().getConnectedSpeaker();
    }

    /**
     * Throws NullPointerException when no speaker is connected.
     */
    protected SpeakerVersionType getSpeakerVersionType(){
        return getConnectedSpeaker().getVersionType();
    }

    /**
     * An open group volume dialog sees every change first; the change type then decides what else
     * is refreshed.
     */
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        if(volumeControlDialog != null && volumeControlDialog.isShowing()){
            volumeControlDialog.onSpeakerDataChanged(speaker, dataType);
        }

        switch (dataType){
            // Topology changes recompute EQ support and the form of the volume control, then
            // refresh a visible volume view and the EQ entry.
            case GROUPING_COMPLETED:
            case GROUPING_FAIL_COMPLETED:
            case UNGROUP_SPEAKER:
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_UNIT_REMOVE:
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_LIST_REMOVE:
                initSpeakerData();
                if(volumeControlView != null && volumeControlView.getVisibility() == View.VISIBLE){
                    volumeControlView.refreshVolumeControlStatus();
                }
                showEqPanal();
                break;
            case CHANGE_VOLUME:
            case CHANGE_MUTE:
                if(volumeControlView != null && volumeControlView.getVisibility() == View.VISIBLE)
                    volumeControlView.refreshVolume();
            break;
            // Completes a pending PHONE play. When the connected speaker's new list contains the
            // track's device, the timeout is cancelled, playback starts and the queue is
            // requested. Changes from other speakers, or lists that still lack the device, leave
            // the wait running.
            case CHANGE_AVAILABLE_DMSLIST:
                if(isGetDMSList && getConnectedSpeaker() != null){
                    if(getConnectedSpeaker().equals(speaker)){
                        String deviceUdn = null;
                        if (currentPlayingTrack != null){
                            deviceUdn = currentPlayingTrack.getDeviceUdn();
                        }

                        if(getConnectedSpeaker().isExistByUdn(context, deviceUdn)){
                            WLog.d("DMSTest", "udn ready and start song");
                            isGetDMSList = false;
                            dmsCheckHandler.removeMessages(DMS_WAIT_TIME_OUT_MSG);
                            onPlayPauseClicked(true);
                            messageSender.getQueuelist(0, 360);
                        } else {
                            WLog.d("DMSTest", "Get new dms list but not in dms list");
                        }
                    }
                }
                break;
            case CHANGE_LINKMATE_OUTPUT:
            case CHANGE_SPEAKER_STATUS:
                if(volumeControlView != null && volumeControlView.getVisibility() == View.VISIBLE){
                    volumeControlView.refreshVolumeControlStatus();
                }
            break;
            // The start of grouping or surround closes an open volume dialog.
            case SURROUND_STARTED:
            case GROUPING_STARTED:
                if(volumeControlDialog != null && volumeControlDialog.isShowing()){
                    volumeControlDialog.dismiss();
                }
            break;
        }
    }

    /**
     * Handles "wearable_action" intents according to their "type" extra. current_play_time asks
     * the service for the play time. selectedSpeaker does the same and also switches the connected
     * speaker to the given MAC. playIndex starts the chosen index on whichever controller is
     * current.
     */
    BroadcastReceiver wearableReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction()!=null && intent.getAction().equals("wearable_action")){
                WLog.d(TAG, "action received."+intent.getStringExtra("type"));
                String type = intent.getStringExtra("type");
                if(type.equals("current_play_time")){
                    if(messageSender != null){
                        messageSender.getCurrentPlayTime();
                    }
                }else if(type.equals("selectedSpeaker")){
                    if(messageSender != null){
                        messageSender.getCurrentPlayTime();
                    }
                    String mac = intent.getStringExtra("macAddress");
                    Speaker speaker = SpeakerList.getInstance().getSpeakerByMacAddress(mac);
                    SpeakerList.getInstance().setConnectedSpeaker(speaker);
                } else if(type.equals("playIndex")) {
                    int index = intent.getIntExtra("playIndex", 0);

                    Player player = ConnectedPlayerManager.getInstance().getCurrentPlayer();
                    // Two controller types have their own play-by-index calls; any other
                    // BasePlayerViewController gets onSelectWheelMusic with a null item.
                    if(player instanceof MyPhonePlayerViewController) {
                        ((MyPhonePlayerViewController)player).playQueueData(index);
                    } else if(player instanceof MilkMusicPlayerViewController){
                        String mediaId = intent.getStringExtra("mediaId");
                        ((MilkMusicPlayerViewController)player).startSelectedPlay(mediaId);
                    } else if (player instanceof BasePlayerViewController) {
                        ((BasePlayerViewController) player).onSelectWheelMusic(index, null);
                    }
                }
		    }
		}
	};

    /**
     * The ToggleButton has already flipped when this runs, so isChecked is the requested state.
     * Without a sender the flip is undone. A PHONE play request first checks that the DMS is
     * started and that the speaker lists the track's device; if not, the controls are locked while
     * onSpeakerDataChanged waits for a matching list.
     */
    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isChecked = ((ToggleButton) v).isChecked();
            // Only shows a toast; the click is still processed below.
            if (isNoMusic()) {
                showToastMessage(R.string.queue_empty_songs);
            }

            if (messageSender == null) {
                WLog.d(TAG, "playPauseClick isChecked :" + isChecked);
                playPauseBtn.setChecked(isChecked ? false : true);
            } else {
                if(isChecked && getType() != null && getType() == PlayerType.PHONE){
                    if(getConnectedSpeaker() != null){
                        if (currentPlayingTrack == null) {
                            WLog.e("DMSTest", "currentPlayingTrack = null");
                        } else {
                            DMSApiWrapper dmsWrapperInstance = MultiRoomUtil.getDmsApiWrapper();

                            if(dmsWrapperInstance.isDmsStarted() && getConnectedSpeaker().isExistByUdn(context, currentPlayingTrack.deviceUdn)){
                                WLog.d("DMSTest", "DMS ready. play song");
                                messageSender.getQueuelist(0, 360);
                                onPlayPauseClicked(isChecked);
                            } else {
                                WLog.d("DMSTest", "DMS is not ready. wait new dms list");
                                // hasMessages keeps repeated taps from restarting the 5000 ms
                                // window.
                                if(!dmsCheckHandler.hasMessages(DMS_WAIT_TIME_OUT_MSG)){
                                    WLog.d("DMSTest", "Timeout start.");
                                    dmsCheckHandler.sendEmptyMessageDelayed(DMS_WAIT_TIME_OUT_MSG, 5000);
                                }
                                isGetDMSList = true;
                                setDisabledView(getPlayPauseBtn());
                                enableController(false);
                            }
                        }
                    }
                } else {
                    onPlayPauseClicked(isChecked);
                }
            }
        }
    };

    /**
     * Forwards both the next and the previous button to the subclass together with the clicked
     * view's id.
     */
    private View.OnClickListener nextPrevListener = new View.OnClickListener() {
        public void onClick(View v) {
            onNextPrevButtonPressed(v, v.getId());
        }
    };

    protected void getPlayStatus(){
    	if(messageSender != null)
    		messageSender.getPlayStatus();
    }
    
    /**
     * Shows the spinner, which arms the timeout, then sends play or pause; nothing happens without
     * a sender.
     */
    protected void onPlayPauseClicked(boolean isChecked) {
        if (messageSender != null) {
            showProgress();
            if (isChecked) {
                messageSender.play();
            } else {
                messageSender.pause();
            }
        }
    }

    protected String convertSecToHours(int seconds) {
    	return Utils.convertSecondsToHours(seconds);
    }

    /**
     * Bundle.getBoolean returns false for a missing key, so a reply that lacks the flag is treated
     * as a failure.
     */
    protected boolean responseOk(Bundle response) {
        return response.getBoolean("player_response_status");
    }

    /**
     * Progress ticks from LocalPlayerProgressManager arrive here.
     */
    public void onProgress(int playTime, int timeLength) {
        updatePlayProgress(playTime, timeLength);
    }

    /**
     * The base updates only the elapsed time, from playTime.
     */
    protected void updatePlayProgress(int playTime, int timeLength) {
        setTimeSpent(playTime);
    }

    /**
     * No local timer runs for the one connect broadcast named here; other sources tick through
     * playerProgressManager.
     */
    protected void startProgressTimer() {
        if (!getBroadcastToConnect().equalsIgnoreCase(
                "com.samsung.rsmainserver.broadcast_player_service_connected_tunein")) {
            if (playerProgressManager != null) {
                playerProgressManager.startTimer();
            }
        }
    }

    protected void startProgressTimer(int timeFrom) {
        if (!getBroadcastToConnect().equalsIgnoreCase(
                "com.samsung.rsmainserver.broadcast_player_service_connected_tunein")) {
            playerProgressManager.startTimer(timeFrom);
        }
    }

    protected void startProgressTimer(int timeFrom, int totalTime) {
        if (!getBroadcastToConnect().equalsIgnoreCase(
                "com.samsung.rsmainserver.broadcast_player_service_connected_tunein")) {
            playerProgressManager.startTimer(timeFrom, totalTime);
        }
    }

    protected void stopProgressTimer() {
        if (playerProgressManager != null) {
            playerProgressManager.stopTimer();
        }
    }

    protected int timeStrToInt(String t) {
    	return Utils.parseInt(t, 0);
    }

    protected int timeStrToInt(String t, int defaultValue) {
    	return Utils.parseInt(t, defaultValue);
    }

    public void onResume() {
    }

    /**
     * The new listener is told the current track, which may be null, before it joins the list, so
     * it starts in sync.
     */
    public void setPlayerStatesListener(OnPlayerStatesListener playerStatesListener) {
        playerStatesListener.onNewTrackStarted(currentPlayingTrack);
        playerStatesListeners.add(playerStatesListener);
    }

    public void removeListener(OnPlayerStatesListener playerStatesListener) {
        playerStatesListeners.remove(playerStatesListener);
    }

    /**
     * Iterates a copy so callbacks may change the list without breaking the loop.
     */
    protected void onPlayerStarted() {
        List<OnPlayerStatesListener> copy = new ArrayList<OnPlayerStatesListener>(playerStatesListeners);

        for (OnPlayerStatesListener listener : copy) {
            listener.onPlayerStarted();
        }
    }

    public void onNewTrackStarted(SongItem newTrack) {
        List<OnPlayerStatesListener> copy = new ArrayList<OnPlayerStatesListener>(playerStatesListeners);

        for (OnPlayerStatesListener listener : copy) {
            listener.onNewTrackStarted(newTrack);
        }
    }

    /**
     * Acts only when not connected. With metadata it clones the track, leaves the no-music state,
     * creates a sender and replays the track into the view at once. startPlayer then connects, and
     * because playerRestore is still set, the CONNECTED message repeats onRestorePlayer with a
     * fresh sender. A failed clone leaves the view cleared, but the connection still proceeds.
     */
    public void restorePlayer(UicSongItem metaInfo) {
        WLog.d(TAG, "restorePlayer");
        if (messageSender == null) {
            playerRestore = true;
            showProgress();
            clearSongInfo();
            initSpeakerData();
            if (metaInfo != null) {
                WLog.d(TAG, "restorePlayer:: meta data is not null");
                try {
                    currentPlayingTrack = metaInfo.clone();
                    if (currentPlayingTrack != null) {
                        setNoMusic(false);
                        setPlayerSource();
                        messageSender = new PlayerViewMessageSender();
                        onRestorePlayer(currentPlayingTrack);
                        messageSender.playerRestored(currentPlayingTrack);
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            startPlayer();
        }
    }

    public void startPlayer(String param, boolean isShuffleMode) {
        startPlayer(param);
    }

    public void startPlayer(String param) {
        startPlayerCommand(param, true);
    }

    /**
     * Shows the spinner, which arms the timeout, and with isRequestQueue locks the queue and
     * other-speaker controls. It stores the parameter and forgets the current track, then either
     * connects or, if already connected, sends the start command directly. It also closes the
     * right drawer and records the last service name, so context must be a MainActivity and
     * getType must be non-null.
     */
    public void startPlayerCommand(String param, boolean isRequestQueue){
        WLog.d("PlayTest", "startPlayerCommand() is called");
        showProgress();

        if(isRequestQueue){
            setEnabledQueueButton(false);
            setDisabledView(getSpeakerOtherBtn());
        }

        // Four sources keep their displayed song info while starting; all others clear it first.
        if (!getBroadcastToConnect().equals("com.samsung.rsmainserver.broadcast_player_service_connected_pandora")
            && !getBroadcastToConnect().equals("com.samsung.rsmainserver.broadcast_player_service_connected_i_heart")
            && !getBroadcastToConnect().equals("com.samsung.rsmainserver.broadcast_player_service_connected_milk_music")
            && !getBroadcastToConnect().equals("com.samsung.rsmainserver.broadcast_player_service_connected_sirius")) {
            clearSongInfo();
        }
        this.isRequestQueue = isRequestQueue;
        delayedStartCommand = param;
        currentPlayingTrack = null;
        if (messageSender == null) {
            WLog.e("PlayTest", "messageSender == null");
            startPlayer();
        } else {
            WLog.e("PlayTest", "messageSender != null, sendStartCommand()");
            onPlayerStarted();
            sendStartCommand();
        }

        if(context != null) {
            ((MainActivity) context).closeRightDrawer();
        }

        HomeTopViewManager homeTopViewManager = getHomeTopManager();
        if(homeTopViewManager != null){
            homeTopViewManager.saveLastCpService(getServicesInfoName());
        }
    }

    /**
     * Maps the player type to its service name for saveLastCpService; types without a case give an
     * empty string. A null type throws NullPointerException at the switch.
     */
    private String getServicesInfoName() {
        PlayerType playerType = getType();
        String serviceName = "";

        switch (playerType){
            case TUNE_IN:
                serviceName = ServicesInfo.TUNE_IN.getName();
                break;
            case RHAPSODY:
                serviceName = ServicesInfo.RHAPSODY.getName();
                break;
            case PANDORA:
                serviceName = ServicesInfo.PANDORA.getName();
                break;
            case AMAZON:
                serviceName = ServicesInfo.AMAZON.getName();
                break;
            case DEEZER:
            case DEEZER_RADIO:
                serviceName = ServicesInfo.DEEZER.getName();
                break;
            case NAPSTER:
                serviceName = ServicesInfo.NAPSTER.getName();
                break;
            case EIGHT_TRACKS:
                serviceName = ServicesInfo.EIGHT_TRACKS.getName();
                break;
            case I_HEART:
                serviceName = ServicesInfo.I_HEART.getName();
                break;
            case R_DIO:
                serviceName = ServicesInfo.RDIO.getName();
                break;
            case SEVEN_DIGITAL:
                serviceName = ServicesInfo.SEVEN_DIGITAL.getName();
                break;

            case JUKE:
                serviceName = ServicesInfo.JUKE.getName();
                break;
            case BUGS:
                serviceName = ServicesInfo.BUGS.getName();
                break;
                
            case MURFIE:
            	serviceName = ServicesInfo.MURFIE.getName();
            	break;
            case QOBUZ:
                serviceName = ServicesInfo.QOBUZ.getName();
                break;
            case JB_HI_FI_NOW:
                serviceName = ServicesInfo.JB_HI_FI_NOW.getName();
                break;
            case BEATS_MUSIC:
                serviceName = ServicesInfo.BEATS_MUSIC.getName();
                break;
            case STITCHER:
                serviceName = ServicesInfo.STITCHER.getName();
                break;
            case MTV_MUSIC:
                serviceName = ServicesInfo.MTV_MUSIC.getName();
                break;
            case SPOTIFY:
                serviceName = ServicesInfo.SPOTIFY.getName();
                break;
            case MELON:
                serviceName = ServicesInfo.MELON.getName();
                break;
            case TIDAL :
                serviceName = ServicesInfo.TIDAL.getName();
                break;
            case SIRIUSXM:
                serviceName = ServicesInfo.SIRIUSXM.getName();
                break;
            case ANGHAMI :
                serviceName = ServicesInfo.ANGHAMI.getName();
                break;
        }
        return serviceName;
    }

    /**
     * The handler is registered before the broadcast so the connection reply has somewhere to go.
     * The flag stays set until a reply arrives, so calls in between do nothing. With context null
     * the flag is still set and no broadcast goes out.
     */
    protected void startPlayer() {
        WLog.d(TAG, "###startPlayer()");
        WLog.d("PlayTest", "startPlayer, playerConnectionRequest=  " + playerConnectionRequest);
        WLog.d("PlayTest", "startPlayer, context=  " + context);
        if (!playerConnectionRequest) {
            playerConnectionRequest = true;

            ConnectedPlayerManager.getInstance().setPlayerHandler(handler);

            if (context != null) {
                WLog.d(TAG, "send action :: CONNECT_PLAYER_SERVICE"); //$NON-NLS-1$
                WLog.d("PlayTest", "send action :: CONNECT_PLAYER_SERVICE"); //$NON-NLS-1$
                Intent intent = new Intent();
                intent.setAction("com.samsung.rsmainserver.broadcast_connect_player_service");
                intent.putExtra("service_to_connect", getBroadcastToConnect());
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Only "Y", in any letter case, shows the adult badge; null or any other value hides it.
     */
    protected void setSongAdult(String adult) {
        if (adult != null && adult.equalsIgnoreCase("Y")) {
            adultView.setVisibility(View.VISIBLE);
        } else {
            adultView.setVisibility(View.GONE);
        }
    }

    /**
     * The dummy text view mirrors the title in both text and visibility. An empty or null title
     * hides both views, but the text is still set.
     */
    protected void setSongTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            songName.setVisibility(View.INVISIBLE);
            songNameDummy.setVisibility(View.INVISIBLE);
        } else {
            songName.setVisibility(View.VISIBLE);
            songNameDummy.setVisibility(View.VISIBLE);
        }
        songName.setText(title);
        songNameDummy.setText(title);
    }
    
    protected void setArtistName(String title) {
        if (TextUtils.isEmpty(title)) {
            songArtist.setVisibility(View.INVISIBLE);
        } else {
            songArtist.setVisibility(View.VISIBLE);
        }
        songArtist.setText(title);
    }

    /**
     * A negative value means no title and blanks both views; any other value is used as a string
     * resource id.
     */
    protected void setSongTitle(int title) {
        if (title < 0) {
            songName.setVisibility(View.INVISIBLE);
            songName.setText("");
            songNameDummy.setVisibility(View.INVISIBLE);
            songNameDummy.setText("");
        } else {
            songName.setVisibility(View.VISIBLE);
            songName.setText(title);
            songNameDummy.setVisibility(View.VISIBLE);
            songNameDummy.setText(title);
        }
    }

    /**
     * Same rule as the int title: negative blanks the artist, otherwise it is a string resource
     * id.
     */
    protected void setArtistName(int title) {
        if (title < 0) {
            songArtist.setVisibility(View.INVISIBLE);
            songArtist.setText("");
        } else {
            songArtist.setVisibility(View.VISIBLE);
            songArtist.setText(title);
        }
    }

    /**
     * Elapsed seconds go to the time label, formatted by convertSecToHours, and to the progress
     * bar, whose maximum setStartTime sets in the same unit.
     */
    protected void setTimeSpent(int seconds) {
        if (timeSpent != null) {
            timeSpent.setText(convertSecToHours(seconds));
        }

        if (getMusicProgressBar() != null) {
            getMusicProgressBar().setProgress(seconds);
        }
    }

    protected void setTimeAll(String allTime) {
        if (this.allTime != null) {
            this.allTime.setText(allTime);
        }
    }
    
    /**
     * Sets the bar maximum and the total label from the length in seconds, then resets elapsed to
     * 0; setStartCurrentPlayTime does the same without that reset.
     */
    protected void setStartTime(int timeLength) {
        getMusicProgressBar().setMax(timeLength);
        setTimeAll(convertSecToHours(timeLength));
        setTimeSpent(0);
    }
    
    protected void setStartCurrentPlayTime(int timeLength) {
        getMusicProgressBar().setMax(timeLength);
        setTimeAll(convertSecToHours(timeLength));
    }

    /**
     * Album is accepted but not displayed by the base.
     */
    protected void setTrackInfo(String songTitle, String artist, String album) {
        setSongTitle(songTitle);
        setArtistName(artist);
    }

    protected void setTrackInfo(int songTitle, int artist, int album) {
        setSongTitle(songTitle);
        setArtistName(artist);
    }

    /**
     * Ignored while no music is present.
     */
    protected void setCoverThumb(String thumb) {
        if(!isNoMusic())
            cover.setImageLink(thumb);
    }

    protected String getSongTitle(){
    	return songName.getText().toString();
    }


    /**
     * Copies the restore metadata into a fresh UicSongItem, and also parses the track length
     * string into timeLengthInSeconds through timeStrToInt with 0 as the fallback. Null metaInfo
     * yields an empty item.
     */
    protected UicSongItem createCurrentPlayingTrackFromRestoreData(PlayItemInfo metaInfo) {
        UicSongItem restoredTrack = new UicSongItem();
        if (metaInfo != null) {
            restoredTrack.title = metaInfo.getTitle();
            restoredTrack.artist = metaInfo.getArtist();
            restoredTrack.album = metaInfo.getAlbum();
            restoredTrack.thumb = metaInfo.getThumbnail();
            restoredTrack.description = metaInfo.getDescription();

            restoredTrack.mediaId = metaInfo.getMediaIdentifier();
            restoredTrack.timeLength = metaInfo.getTrackLength();
            restoredTrack.timeLengthInSeconds = timeStrToInt(metaInfo.getTrackLength());
            restoredTrack.stationName = metaInfo.getStationName();
            restoredTrack.allowFeedback = metaInfo.getAllowedFeedback();
            restoredTrack.songRating = metaInfo.getSongRating();
            restoredTrack.playerType = metaInfo.getPlayerType();
            restoredTrack.playIndex = metaInfo.getPlayIndex();
            restoredTrack.playbackType = metaInfo.getPlaybackType();

            restoredTrack.objectId = metaInfo.getObjectId();
            restoredTrack.parentId = metaInfo.getParentId();
            restoredTrack.parentId2 = metaInfo.getParentId2();

            restoredTrack.previousAllowed = metaInfo.getPrevAllowed();
            restoredTrack.seekEnabled = metaInfo.isSeekEnabled();
            restoredTrack.pauseEnabled = metaInfo.isPauseEnabled();
            restoredTrack.sourceName = metaInfo.getSourceName();
            restoredTrack.deviceUdn = metaInfo.getDeviceUdn();

            restoredTrack.contentId = metaInfo.getContentId();
            restoredTrack.streamType = metaInfo.getStreamType();
            restoredTrack.likesCount = metaInfo.getLikesCount();
            restoredTrack.playsCount = metaInfo.getPlaysCount();
            restoredTrack.creationDate = metaInfo.getCreationDate();
            restoredTrack.mixName = metaInfo.getMixName();
            restoredTrack.tags = metaInfo.getTags();
            restoredTrack.buyLink = metaInfo.getBuyLink();
            restoredTrack.description = metaInfo.getDescription();
            restoredTrack.isInCollection = metaInfo.isInCollection();
            restoredTrack.allowGoLive = metaInfo.getAllowGoLive();
        }
        return restoredTrack;
    }

    /**
     * A null type leaves the header icon untouched. ALL_SHARE and PLAY_LIST show the device
     * thumbnail string. Other types show the resource from getSourceIconId, or hide the icon when
     * that returns LIBRARY_ICON.
     */
    private void selectAndSetSourceIcon(PlayerType playerType) {
        int res = getSourceIconId();
        if (playerType != null) {
            if (playerType == PlayerType.ALL_SHARE
                    || playerType == PlayerType.PLAY_LIST) {
                homeTopManager.setShowPlayerServiceIcon(true);
                homeTopManager.setAllSharePlayerServiceIcon(getAllShareSourceIconId());
            } else {
                if (res == LIBRARY_ICON) {
                    homeTopManager.setShowPlayerServiceIcon(false);
                } else {
                    homeTopManager.setShowPlayerServiceIcon(true);
                    homeTopManager.setPlayerServiceIcon(res);
                }
            }
        }
    }

    public MusicProgressBar getMusicProgressBar() {
        return musicProgressBar;
    }

    public InternetImageView getCover() {
        return cover;
    }

    protected PlayPauseToggle getPlayPauseBtn() {
        return playPauseBtn;
    }

    protected View getNextBtn() {
        return nextBtn;
    }

    protected View getPrevBtn() {
        return prevBtn;
    }

    protected View getSpeakerOtherBtn() {
        return speakerOtherBtn;
    }

    protected TextView getSongName() {
        return songName;
    }

    protected TextView getSongArtist() {
        return songArtist;
    }

    /**
     * Null-safe chain that returns null when no speaker is connected or it has no now-playing
     * data.
     */
    protected NowPlaying getCurrentNowPlaying() {
        return SpeakerList.getInstance() != null && SpeakerList.getInstance().getConnectedSpeaker() != null && SpeakerList
                .getInstance().getConnectedSpeaker().getNowPlaying() != null ? SpeakerList
                .getInstance().getConnectedSpeaker().getNowPlaying() : null;
    }

    protected View getOptionMenuBtn() {
        return optionMenuBtn;
    }

    protected ProgressBar getPlayPauseProgress() {
        return playPauseProgress;
    }

    /**
     * Inflated without a parent; showOptionMenuPopup later passes it to the dialog from
     * DialogFactory.
     */
    protected void createOptionMenuView(int layoutId) {
        optionMenuView = inflater.inflate(layoutId, null);
    }

    protected View getOptionMenuView() {
        return optionMenuView;
    }

    /**
     * Inflated without a parent; showQueueMenuPopup later passes it to the queue dialog.
     */
    protected void createQueueMenuView(int layoutId) {
        queueMenuView = inflater.inflate(layoutId, null);
    }

    protected View getQueueMenuView() {
        return queueMenuView;
    }

    @Override
    protected UicSongItem getCurrentPlayingTrack() {
        return currentPlayingTrack;
    }
    
    /**
     * The change*Mode methods choose which of six controls are visible: option, play/pause,
     * previous, next panel, thumb panel and other-speaker. Most of them also set a shared left
     * margin through setControlButtonMargin. This one hides all six and leaves the margins as they
     * were.
     */
    protected void changeAllNoButtonMode(){
    	if(optionMenuBtn != null){
    		optionMenuBtn.setVisibility(View.GONE);
    	}
    	
    	if(playPauseBtn != null){
    		playPauseBtn.setVisibility(View.GONE);
    	}
    	
    	if(prevBtn != null){
    		prevBtn.setVisibility(View.GONE);
    	}
    	
    	if(nextBtnPanel != null){
    		nextBtnPanel.setVisibility(View.GONE);
    	}
    	
    	if(thumbBtnPanel != null){
    		thumbBtnPanel.setVisibility(View.GONE);
    	}
    	
    	if(speakerOtherBtn != null){
    		speakerOtherBtn.setVisibility(View.GONE);
    	}
    }

    /**
     * Only the option button stays visible, and margins are not changed.
     */
    protected void changeOneButtonMode() {
        if(optionMenuBtn != null)
       optionMenuBtn.setVisibility(View.VISIBLE);
        
        if(playPauseBtn != null)
        playPauseBtn.setVisibility(View.GONE);
        
        if(prevBtn != null)
        prevBtn.setVisibility(View.GONE);
        
        if(nextBtnPanel != null)
        nextBtnPanel.setVisibility(View.GONE);
        
        if(thumbBtnPanel != null)
        thumbBtnPanel.setVisibility(View.GONE);
        
        if(speakerOtherBtn != null)
        speakerOtherBtn.setVisibility(View.GONE);
    }

    /**
     * Only play/pause is visible, with a left margin of zero.
     */
    protected void changeNoOptionOneButtonMode() {
    	setControlButtonMargin(R.dimen.dimen_0dp);
    	
        if(optionMenuBtn != null)
          optionMenuBtn.setVisibility(View.GONE);
        
        if(playPauseBtn != null)
	       playPauseBtn.setVisibility(View.VISIBLE);
        
        if(prevBtn != null)
	       prevBtn.setVisibility(View.GONE);
        
        if(nextBtnPanel != null)
	       nextBtnPanel.setVisibility(View.GONE);
        
        if(thumbBtnPanel != null)
	       thumbBtnPanel.setVisibility(View.GONE);
        
        if(speakerOtherBtn != null)
	       speakerOtherBtn.setVisibility(View.GONE);
    }
    
    /**
     * Option plus play/pause. Play/pause visibility is not set here, so it stays as an earlier
     * mode left it.
     */
    protected void changeTwoButtonMode(){
    	setControlButtonMargin(R.dimen.dimen_47dp);
    	
        if(optionMenuBtn != null)  
        optionMenuBtn.setVisibility(View.VISIBLE);
        
        if(prevBtn != null)
        prevBtn.setVisibility(View.GONE);
        
        if(nextBtnPanel != null)
        nextBtnPanel.setVisibility(View.GONE);
        
        if(thumbBtnPanel != null)
        thumbBtnPanel.setVisibility(View.GONE);
        
        if(speakerOtherBtn != null)
        speakerOtherBtn.setVisibility(View.GONE);
    }

    /**
     * Option, next panel and play/pause; play/pause keeps whatever visibility it had before.
     */
    protected void changeThreeButtonMode(){
    	setControlButtonMargin(R.dimen.dimen_35dp);
    	
        if(optionMenuBtn != null)  
        optionMenuBtn.setVisibility(View.VISIBLE);
        
        if(prevBtn != null)
        prevBtn.setVisibility(View.GONE);
        
        if(nextBtnPanel != null)
        nextBtnPanel.setVisibility(View.VISIBLE);
        
        if(thumbBtnPanel != null)
        thumbBtnPanel.setVisibility(View.GONE);
        
        if(speakerOtherBtn != null)
        speakerOtherBtn.setVisibility(View.GONE);
    }
    
    /**
     * The three-button layout plus the thumb panel, with previous still hidden.
     */
    protected void changeThumbThreeButtonMode(){
    	setControlButtonMargin(R.dimen.dimen_23dp);
    	
        if(optionMenuBtn != null)  
        optionMenuBtn.setVisibility(View.VISIBLE);
        
        if(prevBtn != null)
        prevBtn.setVisibility(View.GONE);
        
        if(nextBtnPanel != null)
        nextBtnPanel.setVisibility(View.VISIBLE);
        
        if(speakerOtherBtn != null)
        speakerOtherBtn.setVisibility(View.GONE);
        
        if(thumbBtnPanel != null)
        thumbBtnPanel.setVisibility(View.VISIBLE);
    }
    
    /**
     * Everything except other-speaker is visible. On tablets the thumb panel's left margin is then
     * replaced with a 20dp dimension after the shared margin has been applied.
     */
    protected void changeThumbFourButtonMode(){
    	setControlButtonMargin(R.dimen.dimen_13dp);
    	
        if(optionMenuBtn != null)  
        optionMenuBtn.setVisibility(View.VISIBLE);
        
        if(prevBtn != null)
        prevBtn.setVisibility(View.VISIBLE);
        
        if(nextBtnPanel != null)
        nextBtnPanel.setVisibility(View.VISIBLE);
        
        if(speakerOtherBtn != null)
        speakerOtherBtn.setVisibility(View.GONE);
        
        if(thumbBtnPanel != null)
        thumbBtnPanel.setVisibility(View.VISIBLE);

        if(Constants.getIsTabletDevice() && thumbBtnPanel != null){
            LinearLayout.LayoutParams thumbParams = (LinearLayout.LayoutParams) thumbBtnPanel.getLayoutParams();
            thumbParams.setMargins(DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_20dp), 0, 0, 0);
        }
    }
    
    /**
     * Previous, play/pause, next and option, without the thumb panel.
     */
    protected void changeTrackFourButtonMode(){
    	setControlButtonMargin(R.dimen.dimen_23dp);
    	
        if(optionMenuBtn != null)  
        optionMenuBtn.setVisibility(View.VISIBLE);
        
        if(prevBtn != null)
        prevBtn.setVisibility(View.VISIBLE);
        
        if(nextBtnPanel != null)
        nextBtnPanel.setVisibility(View.VISIBLE);
        
        if(speakerOtherBtn != null)
        speakerOtherBtn.setVisibility(View.GONE);
        
        if(thumbBtnPanel != null)
        thumbBtnPanel.setVisibility(View.GONE);
    }
    
    /**
     * Option is hidden. After the shared margin is applied, previous is reset to a zero left
     * margin so the row starts flush.
     */
    protected void changeNoOptionThreeButtonMode(){
    	setControlButtonMargin(R.dimen.dimen_23dp);
    	
        if(optionMenuBtn != null)  
        optionMenuBtn.setVisibility(View.GONE);
        
        if(prevBtn != null)
        prevBtn.setVisibility(View.VISIBLE);
        
        if(nextBtnPanel != null)
        nextBtnPanel.setVisibility(View.VISIBLE);
        
        if(speakerOtherBtn != null)
        speakerOtherBtn.setVisibility(View.GONE);
        
        if(thumbBtnPanel != null)
        thumbBtnPanel.setVisibility(View.GONE);
        
        if(prevBtn != null){
        	LinearLayout.LayoutParams prevParams = (LinearLayout.LayoutParams) prevBtn.getLayoutParams();
        	prevParams.setMargins(0, 0, 0, 0);
        }
    }
    
    /**
     * The only mode that shows the other-speaker button; the thumb panel is hidden.
     */
    protected void changeMyPhoneFullButtonMode(){
    	setControlButtonMargin(R.dimen.dimen_12dp);
    	
        if(optionMenuBtn != null)  
        optionMenuBtn.setVisibility(View.VISIBLE);
        
        if(prevBtn != null)
        prevBtn.setVisibility(View.VISIBLE);
        
        if(nextBtnPanel != null)
        nextBtnPanel.setVisibility(View.VISIBLE);
        
        if(speakerOtherBtn != null)
        speakerOtherBtn.setVisibility(View.VISIBLE);
        
        if(thumbBtnPanel != null)
        thumbBtnPanel.setVisibility(View.GONE);
    }
    
    /**
     * Does not use setControlButtonMargin. Play/pause gets no margin, and the next and thumb
     * panels get a 35dp dimension; previous keeps its old margin but is hidden.
     */
    protected void changeThumbNoOptionStationButtonMode(){
    	int leftMargin = DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_35dp);
    	if(playPauseBtn != null){   
           LinearLayout.LayoutParams playParams = 
           		(LinearLayout.LayoutParams) playPauseBtn.getLayoutParams();
           playParams.setMargins(0, 0, 0, 0);
        }
    	
       if(nextBtnPanel != null){
           LinearLayout.LayoutParams nextParams =
           		(LinearLayout.LayoutParams)nextBtnPanel.getLayoutParams();
           nextParams.setMargins(leftMargin, 0, 0, 0);
       }
       
       if(thumbBtnPanel != null){
            LinearLayout.LayoutParams thumbParams = (LinearLayout.LayoutParams) thumbBtnPanel.getLayoutParams();
            thumbParams.setMargins(leftMargin, 0, 0, 0);
       }
       
       if(optionMenuBtn != null)  
          optionMenuBtn.setVisibility(View.GONE);
           
       if(prevBtn != null)
          prevBtn.setVisibility(View.GONE);
       
       if(nextBtnPanel != null)
          nextBtnPanel.setVisibility(View.VISIBLE);
       
       if(speakerOtherBtn != null)
          speakerOtherBtn.setVisibility(View.GONE);
       
       if(thumbBtnPanel != null)
          thumbBtnPanel.setVisibility(View.VISIBLE);
    }
    
    /**
     * Like the thumb variant, but uses a 47dp dimension and leaves the thumb panel hidden.
     */
    protected void changeNoOptionStationButtonMode(){
    	int leftMargin = DisplayUtil.getDimenPixelSize(context, R.dimen.dimen_47dp);
    	if(playPauseBtn != null){   
           LinearLayout.LayoutParams playParams = 
           		(LinearLayout.LayoutParams) playPauseBtn.getLayoutParams();   
           playParams.setMargins(0, 0, 0, 0);
        }
    	
       if(nextBtnPanel != null){
           LinearLayout.LayoutParams nextParams =
           		(LinearLayout.LayoutParams)nextBtnPanel.getLayoutParams();
           nextParams.setMargins(leftMargin, 0, 0, 0);
       }

       if(optionMenuBtn != null)  
           optionMenuBtn.setVisibility(View.GONE);
            
        if(prevBtn != null)
           prevBtn.setVisibility(View.GONE);
        
        if(nextBtnPanel != null)
           nextBtnPanel.setVisibility(View.VISIBLE);
        
        if(thumbBtnPanel != null)
           thumbBtnPanel.setVisibility(View.GONE);
        
        if(speakerOtherBtn != null)
           speakerOtherBtn.setVisibility(View.GONE);
    }
    
    /**
     * Casts each control's layout params to LinearLayout.LayoutParams, so the controls must sit in
     * a LinearLayout. Top, right and bottom margins are reset to 0.
     */
    private void setControlButtonMargin(int dimen){
    	int leftMargin = DisplayUtil.getDimenPixelSize(context, dimen);
    	if(prevBtn != null){
    		LinearLayout.LayoutParams prevParams = 
    				(LinearLayout.LayoutParams) prevBtn.getLayoutParams();    		
    		prevParams.setMargins(leftMargin, 0, 0, 0);
    	}
    	
    	if(playPauseBtn != null){   		
    		LinearLayout.LayoutParams playParams = 
    				(LinearLayout.LayoutParams) playPauseBtn.getLayoutParams();   		
    		playParams.setMargins(leftMargin, 0, 0, 0);
    	}
    	
    	if(nextBtnPanel != null){   		
    		LinearLayout.LayoutParams nextParams =
    				(LinearLayout.LayoutParams)nextBtnPanel.getLayoutParams();   		
    		nextParams.setMargins(leftMargin, 0, 0, 0);
    	}
    	
    	if(speakerOtherBtn != null){    		
    		LinearLayout.LayoutParams otherParams =
    				(LinearLayout.LayoutParams)speakerOtherBtn.getLayoutParams();    		
    		otherParams.setMargins(leftMargin, 0, 0, 0);
    	}
    	
    	if(thumbBtnPanel != null){
    		LinearLayout.LayoutParams thumbParams =
    				(LinearLayout.LayoutParams) thumbBtnPanel.getLayoutParams();
    		thumbParams.setMargins(leftMargin, 0, 0, 0);
    	}
    }

    protected void onPlayerEndOpening() {
    }

    /**
     * Acts only for a group unit whose master is not in "avsync" mode, so a single speaker or an
     * av-sync group opens nothing. A new dialog is created each time none is showing, and it
     * replaces the reference that rotation and speaker-change handling use.
     */
    public void showGroupVolume() {
        SpeakerUnit unit = SpeakerList.getInstance().getConnectedSpeakerUnit();
        if (unit != null &&
                unit.getSpeakerCount() != 1) {
            Speaker masterSpeaker = unit.getMasterSpeaker();
            if(masterSpeaker != null){
                if ("avsync".equals(masterSpeaker.getAcmMode())) {
                    // a dialog should not be called
                } else {
                    if (volumeControlDialog == null || !volumeControlDialog.isShowing()) {
                        volumeControlDialog = DialogFactory.newPlayerVolumeControlDialog(context, unit);
                        volumeControlDialog.show();
                    }
                }
            }
        }
    }
    
    /**
     * The base ignores this; the DMS wait calls it with false to lock the controls and with true
     * on timeout.
     */
    public void enableController(boolean enable) {
    	
    }

    public boolean isSupportedEQ() {
        return supportedEQ;
    }

    /**
     * Set from initSpeakerData; showEqPanal reads it to show or hide the EQ entry.
     */
    public void setSupportedEQ(boolean supportedEQ) {
        this.supportedEQ = supportedEQ;
    }
    
    /**
     * Arms at most one pending timeout, so a second showProgress while one is pending keeps the
     * original deadline.
     */
    public void checkTimeout(){
    	if(!hasDelayedTimeout()){
    		timeoutHanlder.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, DELAY_TIME_OUT);
    		WLog.d("BasePlayerViewController", "checkTimeout :: timeoutHanlder="+timeoutHanlder);
    	}
    }
    
    public boolean hasDelayedTimeout(){
    	if(timeoutHanlder != null){
    		return timeoutHanlder.hasMessages(MESSAGE_TIME_OUT);
    	}else{
    		return false;
    	}
    }
    
    /**
     * Removes every message and callback on timeoutHanlder, not only MESSAGE_TIME_OUT.
     */
    public void removeTimeout(){
    	if(timeoutHanlder != null){
    		timeoutHanlder.removeCallbacksAndMessages(null);
    		WLog.d("BasePlayerViewController", "removeTimeout:: timeoutHanlder="+timeoutHanlder);
    	}
    }


}
