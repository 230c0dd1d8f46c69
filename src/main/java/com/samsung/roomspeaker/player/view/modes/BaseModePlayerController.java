/*
 * Drives the player screen for a speaker mode that has no track transport. It binds widgets in the
 * supplied player view and hides the track buttons. It then sets up the exit, EQ and volume
 * controls from the connected speaker unit: its speaker count, the master's type and its ACM mode.
 * It listens for speaker status changes and re-runs that setup whenever grouping, the speaker list
 * or a speaker's status changes. Button clicks disconnect or ungroup, open EQ dialogs, open the
 * option menu or open group volume. A broadcast receiver is registered at construction, and
 * clear() undoes it along with the status listener.
 */
package com.samsung.roomspeaker.player.view.modes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.roomspeaker.HomeAnimationManager;
import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.CustomizedButton;
import com.samsung.roomspeaker._genwidget.CustomizedTextView;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.interfaces.OnPlayerStatesListener;
import com.samsung.roomspeaker.common.player.interfaces.Player;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.SongItem;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.controller.ZoneCreator;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerVersionType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.player.HomeTopViewManager;
import com.samsung.roomspeaker.player.widgets.OptionMenuDialog;
import com.samsung.roomspeaker.player.widgets.PlayerVolumeControlDialog;
import com.samsung.roomspeaker.player.widgets.PlayerVolumeControlView;
import com.samsung.roomspeaker.player.widgets.SelectEqDialog;
import com.samsung.roomspeaker.resource.Constants;
import com.samsung.roomspeaker.speaker.widget.dialog.EqDialog;
import com.samsung.roomspeaker.speaker.widget.dialog.EqNewVersionDialog;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModePlayerController implements Player, SpeakerStatusListener, View.OnClickListener {

	protected Context context;
	protected HomeTopViewManager homeTopManager;
	protected View playerView;
	protected CustomizedTextView connectionStatus, description;
	protected ImageView modeIcon;
	protected ImageView modeImage;
	protected RelativeLayout modeBackgroundImage;
	protected ImageView modeImageNowPlaying;
	protected View optionMenuView;
    
    private View eqBtn, exitBtn, optionBtn;
    private View volumeMenuBtn;
    private PlayerVolumeControlView volumeControlView;
    private PlayerVolumeControlDialog volumeControlDialog;
    protected View volumeBtn;
    
	private boolean nowPlaying = false;
	
	/**
	 * Shared by every controller instance and holds receivers registered with a context, so the
	 * constructor skips registering a receiver already present. clear() removes the entry again.
	 */
	private static List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>(); 

	/**
	 * Falls back to 0f when no speaker is connected, so callers always get a number.
	 */
	public float getCurrentVolumeLevel(){
		Speaker connectedSpeaker = getConnectedSpeaker();
        return connectedSpeaker != null ? connectedSpeaker.getVolume() : 0f;
    }
	
	public void setModeName(String name) {
		homeTopManager.setPlayerServiceText(name);
	}
	
	/**
	 * initialize() runs inside this constructor and calls the abstract getType(), so subclass
	 * getType() implementations run before the subclass's own fields are assigned and must not
	 * depend on them.
	 */
	public BaseModePlayerController(Context context, View playerView, HomeTopViewManager homeTopManager) {
		this.context = context;
		this.playerView = playerView;
		this.homeTopManager = homeTopManager;
		initialize();
		
		// The wearableReceiver field initializer runs before this constructor body, so the
		// receiver is non-null here.
		if(receivers.contains(wearableReceiver) == false) {
			// Only the app's own broadcasts reach the receiver: not exported from API 33, where the
			// flag exists.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(wearableReceiver, new IntentFilter("wearable_action"), Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(wearableReceiver, new IntentFilter("wearable_action"));
			}
			receivers.add(wearableReceiver);
		}
	}
	
	/**
	 * Order matters here: the buttons must be looked up before initSpeakerData() sets their text
	 * and width, and initSpeakerData() must run before initOptionMenu(), because the option menu
	 * reads the supportedEQ flag it computes.
	 */
	private void initialize() {
		if(context != null && context instanceof MainActivity) {
			((MainActivity)context).getHomeAnimationManager().setModePlayer();
		}
		
        connectionStatus = (CustomizedTextView)playerView.findViewById(R.id.connection_status);
        description = (CustomizedTextView)playerView.findViewById(R.id.mode_description);

        modeImage = (ImageView)playerView.findViewById(R.id.mode_image);
        modeImageNowPlaying = (ImageView)playerView.findViewById(R.id.mode_image_nowplaying);
        
        volumeMenuBtn = playerView.findViewById(R.id.player_volume_btn);
        exitBtn = playerView.findViewById(R.id.mode_exit);
        eqBtn = playerView.findViewById(R.id.mode_eq);
        optionBtn = playerView.findViewById(R.id.player_option_btn);
        volumeControlView = (PlayerVolumeControlView) playerView.findViewById(R.id.mode_volume_controls);
        
        volumeBtn = getPlayerView().findViewById(R.id.player_volume_button);
        volumeBtn.setOnClickListener(this);
        
        initSpeakerData();
        // Registered for the life of the controller; clear() is the only place that removes it.
        SpeakerStatusController.getInstance().addSpeakerStatusListener(this);
        
        homeTopManager.hideQueueStationMenu();
        
        exitBtn.setOnClickListener(this);
        eqBtn.setOnClickListener(this);
        volumeMenuBtn.setOnClickListener(this);
        optionBtn.setOnClickListener(this);
        
        initOptionMenu();
        
        // Transport, song-artist and option rows start hidden; showControllPanel() can bring the
        // transport back for USB players.
        playerView.findViewById(R.id.rl_previous_button).setVisibility(View.GONE);
	    playerView.findViewById(R.id.rl_next_button).setVisibility(View.GONE);
	    playerView.findViewById(R.id.rl_play_button).setVisibility(View.GONE);
	    playerView.findViewById(R.id.rl_volume_button).setVisibility(View.GONE);
	    playerView.findViewById(R.id.player_song_artist).setVisibility(View.GONE);
	    playerView.findViewById(R.id.rl_option_button).setVisibility(View.GONE);
	    
	    // Tablets size the draggable controls and mode image for the current orientation once at
	    // start; later rotations go through onScreenChanged().
	    if (Constants.isAppDeviceType == Constants.AppDeviceType.TABLET) {
			onScreenChanged(context.getResources().getConfiguration().orientation);
		}
	    
	    // Tags the connected speaker's now-playing item with this controller's player type.
	    getConnectedSpeaker().getNowPlaying().setPlayerType(getType());
	}
	
	/**
	 * Passing -1 as the background id clears the now-playing image instead of loading a resource.
	 * An OutOfMemoryError while decoding the mode image is caught and logged, so the previous
	 * image stays. This method assumes the context is a MainActivity whenever it is non-null.
	 */
	protected void setModeIcon(int modeIconId, int modeImageId, int modeBackgroundResourceId){
		
		homeTopManager.setPlayerServiceIcon(modeIconId);
		try {
			modeImage.setImageResource(modeImageId);
		} catch(OutOfMemoryError e) {
			e.printStackTrace();
		}
		if(modeBackgroundResourceId == -1) {
			modeImageNowPlaying.setImageDrawable(null);
		} else {
			 modeImageNowPlaying.setImageResource(modeBackgroundResourceId);
		}
			 
		if(context != null){
			HomeAnimationManager manager = ((MainActivity)context).getHomeAnimationManager();
			if(manager != null) {
				manager.setModeHomeBackground();
			} else {
				WLog.w(getClass().getSimpleName(), "homeAnimationManager is null !!");
			}
		}
		
	}

	protected void setConnectionStatusText(String text){
		connectionStatus.setText(text);
	}
	
	protected void setDescriptionText(String text){
		description.setText(text);
	}

	/**
	 * With the exit button shown, the next slot becomes INVISIBLE rather than GONE, so it still
	 * takes up layout space; the volume slot is always left INVISIBLE.
	 */
	protected void setShowExitButton(boolean visible){
		exitBtn.setVisibility( visible ? View.VISIBLE : View.GONE);
		playerView.findViewById(R.id.rl_next_button).setVisibility(visible ? View.INVISIBLE : View.GONE);
		playerView.findViewById(R.id.rl_play_button).setVisibility(View.GONE);
		playerView.findViewById(R.id.rl_previous_button).setVisibility(View.GONE);
		playerView.findViewById(R.id.rl_volume_button).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Recomputes EQ support, volume control style, exit label and service-button state from the
	 * connected unit; called at start and on every grouping or status change. Example: a 2-speaker
	 * unit whose master reports "aasync" on a DEVICE player hides the inline volume view, shows
	 * the volume button, sets EQ unsupported, disables the service button and labels exit
	 * "ungroup". A grouped unit with any other ACM mode leaves these settings as they were.
	 */
	protected void initSpeakerData(){
		
		SpeakerUnit unit = SpeakerList.getInstance().getConnectedSpeakerUnit();
		
		if(unit != null){
			if(homeTopManager != null) {
				homeTopManager.setEnableServiceButton(true);
			}
			// Despite its name, this value becomes the width of both the exit and EQ buttons:
			// 139dp for Bluetooth, 85dp otherwise.
			int margin = 0;
			
			if(getType() == PlayerType.BLUETOOTH){
				if(exitBtn != null) ((CustomizedButton)exitBtn).setText(R.string.disconnect_bluetooth);
				if(context != null){
					margin = context.getResources().getDimensionPixelSize(R.dimen.dimen_139dp);
					if(exitBtn != null){
						// The cast requires the exit and EQ buttons to sit inside a LinearLayout;
						// any other parent throws ClassCastException.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) exitBtn.getLayoutParams();
						params.width = margin;
						exitBtn.setLayoutParams(params);
					}
					if(eqBtn != null){
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) eqBtn.getLayoutParams();
						params.width = margin;
						eqBtn.setLayoutParams(params);
					}
				}
			}else{
				if(exitBtn != null) ((CustomizedButton)exitBtn).setText(R.string.disconnect);
				if(context != null){
					margin = context.getResources().getDimensionPixelSize(R.dimen.dimen_85dp);
					if(exitBtn != null){
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) exitBtn.getLayoutParams();
						params.width = margin;
						exitBtn.setLayoutParams(params);
					}
					if(eqBtn != null){
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) eqBtn.getLayoutParams();
						params.width = margin;
						eqBtn.setLayoutParams(params);
					}
				}
			}
			
			Speaker master = unit.getMasterSpeaker(); 
			
			if(master != null){
				SpeakerType type = master.getSpeakerType();
				
				// Single-speaker units keep the inline volume control; EQ depends only on the
				// master's type and status.
				if(unit.getSpeakerCount() == 1){
					
					if(type == SpeakerType.SOUND_BAR){
						// EQ is supported only while the sound bar is in normal state
						setSupportedEQ(  master.isStatusNormal() );
					}else{
						// Every single-speaker type except LINK_MATE (and the sound bar case
						// above) reports EQ as supported.
						setSupportedEQ( type != SpeakerType.LINK_MATE );
					}
					
					// A lone speaker already in Bluetooth mode disables the service button on the
					// top bar.
					if(master != null && master.getMode() == ModeType.BLUETOOTH){
						if(homeTopManager != null){
							homeTopManager.setEnableServiceButton(false);
						}
					}

					showVolumeController(true);

				}else{
					if("aasync".equals(master.getAcmMode())){
						showVolumeController(false);
						setSupportedEQ(false);
						if(getType() == PlayerType.DEVICE){
							if(homeTopManager != null){
								homeTopManager.setEnableServiceButton(false);
							}
							if(exitBtn != null) ((CustomizedButton)exitBtn).setText(R.string.ungroup);
						}
					}else if("avsync".equals(master.getAcmMode())){
						
						// In avsync the service button is disabled only when the connected
						// speaker, not the master, is in DEVICE mode.
						Speaker connSpeaker = getConnectedSpeaker();
						
						if(connSpeaker != null && connSpeaker.getMode() == ModeType.DEVICE){
							if(homeTopManager != null){
								homeTopManager.setEnableServiceButton(false);
							}
						}

						// avsync keeps the inline volume control but puts it in AV-sync mode and
						// turns EQ off.
						showVolumeController(true, true);
						setSupportedEQ(false);
					}
				}
			}
			
		}else{
			WLog.w(getClass().getSimpleName(), "Unit is null !!");
		}
	}

	private void showVolumeController(boolean visible) {
		showVolumeController(visible, false);
	}
	
	/**
	 * The inline volume view and the volume button are mutually exclusive: when the view is
	 * visible the button that opens the group volume dialog is gone, and vice versa.
	 */
	private void showVolumeController(boolean visible, boolean isAvSync) {
		if(volumeControlView != null){
			volumeControlView.setVisibility(visible ? View.VISIBLE : View.GONE);
			volumeControlView.setSpeaker(getConnectedSpeaker());
			volumeControlView.setAvSync(isAvSync);
		}
		if(volumeBtn != null) volumeBtn.setVisibility(visible ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void clear() {
		if(wearableReceiver != null) {
			try {
				context.unregisterReceiver(wearableReceiver);
			} catch(Exception e) {
				e.printStackTrace();
			}
			receivers.remove(wearableReceiver);
		}
		
		wearableReceiver = null;
		
		SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
		if(homeTopManager != null) {
			homeTopManager = null;
		}
		if(volumeMenuBtn != null) {
			volumeMenuBtn.setOnClickListener(null);
		}
		if(exitBtn != null) {
			exitBtn.setOnClickListener(null);
		}
		context = null;
	}

	@Override
	public void setPlayerStatesListener(OnPlayerStatesListener listener) {
	}
	
	@Override
	public void startPlayer(String text) {
	}	
	
	@Override
	public void startPlayer(String text, boolean bShuffle) {
	}
	
	@Override
	public void showQueueList() {
	}
	
	@Override
	public void removeListener(OnPlayerStatesListener listener) {
	}
	
	@Override
	public void onNewTrackStarted(SongItem newTrack) {
	}
	
	@Override
	public boolean isServicePlayer() {
		return false;
	}
	
	@Override
	public void onClick(View v){
		// Every click is ignored while no speaker is connected.
		Speaker speaker = getConnectedSpeaker();
		
		if(speaker != null){
			switch (v.getId()) {
			case R.id.mode_exit:
				SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());

				// Only a grouped unit on a DEVICE player ungroups here; every other case
				// disconnects the connected speaker from the current source.
				if(unit != null && unit.getSpeakerCount() > 1 && getType() == PlayerType.DEVICE){
					((MainActivity)context).showUngroupLoading(unit);
					ZoneCreator.ungroupUnit(unit);
				}else{
					
					double version = speaker.getNumericVersion();
					SpeakerType type = speaker.getSpeakerType();
					
					// Speakers at version 3021.0 or above, except sound bars, get a direct
					// DisconnectBluetooth UIC command plus a function-change checker keyed by MAC.
					// Others are switched to MYPHONE mode with a checker expecting MYPHONE.
					// Example: a version 3020.5 speaker takes the MYPHONE branch.
					if(version >= 3021.0 &&  type != SpeakerType.SOUND_BAR){
						CommandUtil.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>DisconnectBluetooth</name>");
						SpeakerDataSetter.getInstance().setFunctionChangeChecker(speaker, null, speaker.getMacAddress());
						SpeakerDataSetter.getInstance().setDisconnectBluetooth(speaker);
					}else{
						SpeakerDataSetter.getInstance().setSpeakerMode(speaker, ModeType.MYPHONE, true);
						SpeakerDataSetter.getInstance().setFunctionChangeChecker(speaker, ModeType.MYPHONE, null);
					}
				}
				break;
			case R.id.mode_eq:
				showEqPopup();
				break;
			// The volume menu button has a click listener but no action.
			case R.id.player_volume_btn:
				break;
			case R.id.player_option_btn:
				showOptionMenuPopup();
				break;
			case R.id.player_volume_button:
				showGroupVolume();
				break;
			default:
                break;
			}
		}
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	@Override
	public View getPlayerView() {
		return playerView;
	}
	
	// Speaker Status Listener ---------------------------------------------------------------------------
	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType type) {

		// An open group volume dialog receives every event first, before any handling below.
		if(volumeControlDialog != null && volumeControlDialog.isShowing()) {
			volumeControlDialog.onSpeakerDataChanged(speaker, type);
		}
		
		// Grouping and list changes rebuild the whole setup; volume and mute only refresh the
		// values shown; surround or grouping starting closes the volume dialog, since the group is
		// about to change.
		switch (type) {
		case GROUPING_COMPLETED:
		case GROUPING_FAIL_COMPLETED:
		case UNGROUP_SPEAKER:
		case CHANGE_SPEAKER_UNIT_ADD:
		case CHANGE_SPEAKER_UNIT_REMOVE:
		case CHANGE_SPEAKER_LIST_ADD:
		case CHANGE_SPEAKER_LIST_REMOVE:
			initSpeakerData();
			if(volumeControlView != null && volumeControlView.getVisibility() == View.VISIBLE) {
				volumeControlView.refreshVolumeControlStatus();
			}
			showOptionButton(isSupportedEQ());
			break;
		case CHANGE_VOLUME:
		case CHANGE_MUTE:
			if(volumeControlView != null && volumeControlView.getVisibility() == View.VISIBLE) {
				volumeControlView.refreshVolume();
			}
			break;
		case CHANGE_LINKMATE_OUTPUT:
		case CHANGE_SPEAKER_STATUS:
			initSpeakerData();
			if(volumeControlView != null && volumeControlView.getVisibility() == View.VISIBLE) {
				volumeControlView.refreshVolumeControlStatus();
			}
			showOptionButton(isSupportedEQ());
			break;
		case SURROUND_STARTED:
		case GROUPING_STARTED:
			if(volumeControlDialog != null && volumeControlDialog.isShowing()) volumeControlDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	// End Speaker Status Listener ---------------------------------------------------------------------------
	
	protected Speaker getConnectedSpeaker(){
		// Reads the app-wide connected speaker, which may be null; other methods check for that
		// before use.
		return SpeakerList.getInstance().getConnectedSpeaker();
	}
	
	private OptionMenuDialog optionMenuDialog;
    
    /**
     * The menu view is inflated once without a parent and reused by the dialog that
     * showOptionMenuPopup() creates later.
     */
    private void initOptionMenu(){
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	optionMenuView = inflater.inflate(R.layout.player_usb_option_menu_item,
    			null);
    	
    	//hide the repeat option if the player is not USB player
    	if(getType() != PlayerType.USB){
    		optionMenuView.findViewById(R.id.player_repeat_option).setVisibility(View.GONE);
    		optionMenuView.findViewById(R.id.player_list_line_style_2).setVisibility(View.GONE);
    	}

    	optionMenuView.findViewById(R.id.player_eq_option).setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View v){
    			// The menu is dismissed before the EQ dialog opens so the two dialogs never stack.
    			hideOptionMenuPopup();
    			showEqPopup();
    		}	
    	});
    	
    	showOptionButton(isSupportedEQ());
    }
    
    /**
     * The dialog is built once from optionMenuView and then reused; the item count lets it size
     * itself.
     */
    private void showOptionMenuPopup(){
    	if(optionMenuDialog == null) {
    		optionMenuDialog = (OptionMenuDialog) DialogFactory.newOptionMenuDialog(context, optionMenuView);
    	}
    	
		if(optionMenuDialog.isShowing() == false){
			optionMenuDialog.show(getOptionMenuCount());
		}
    }

    private void hideOptionMenuPopup(){
    	if(optionMenuDialog != null){
    		optionMenuDialog.dismiss();
    	}
    }
    
	private void showEqPopup(){
		Speaker spk = getConnectedSpeaker();
		if(spk != null){
			SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(spk.getMacAddress());

			// A single-speaker unit opens EQ directly; a group first asks which speaker to tune.
			// The unit looked up by MAC is assumed non-null here.
			if(unit.getSpeakerCount() == 1){
				showEqPopup(spk, unit);
			}else{
				showSelectEqPopup(unit);
			}
			
		}
	}
	
	private void showEqPopup(Speaker spk, SpeakerUnit unit){
		// NEW_TYPE speakers get the newer EQ dialog, except model "HW-H750", which uses the
		// classic dialog like older versions.
		if(spk.getVersionType() == SpeakerVersionType.NEW_TYPE && spk.getModelName().equals("HW-H750") == false){
			EqNewVersionDialog dialog = new EqNewVersionDialog(context, unit, spk);
			dialog.show();
		}else{
			EqDialog dialog = new EqDialog(context, unit, spk);
			dialog.show();
		}
	}
	
	private void showSelectEqPopup(SpeakerUnit unit){
		
		SelectEqDialog selectEqDialog = new SelectEqDialog(context, unit);
		selectEqDialog.setSelectionListener(new SelectEqDialog.SelectionListener(){
		    @Override
		    public void onSelected(Speaker speaker){
		    	// The unit is looked up again from the picked speaker's MAC rather than reusing
		    	// the group passed in.
		    	SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());
		    	showEqPopup(speaker, unit);
		    }
		});
		selectEqDialog.show();
	}
	
    /**
     * For USB, showing the transport hides the EQ button on a single-speaker unit, where the EQ is
     * reached through the option menu instead; groups never show it. Other players only switch
     * previous and next between INVISIBLE and GONE, which changes spacing; play stays hidden.
     */
    public void showControllPanel(boolean visible) {
    	if(getType() == PlayerType.USB){
			playerView.findViewById(R.id.rl_previous_button).setVisibility(visible ? View.VISIBLE : View.GONE);
			playerView.findViewById(R.id.rl_play_button).setVisibility(visible ? View.VISIBLE : View.GONE);
			playerView.findViewById(R.id.rl_next_button).setVisibility(visible ? View.VISIBLE : View.GONE);
			playerView.findViewById(R.id.rl_option_button).setVisibility(visible ? View.VISIBLE : View.GONE);
			SpeakerUnit unit = SpeakerList.getInstance().getConnectedSpeakerUnit();
			if(unit != null && unit.getSpeakerCount() == 1) {
				playerView.findViewById(R.id.mode_eq).setVisibility(visible ? View.GONE : View.VISIBLE);
			} else {
				playerView.findViewById(R.id.mode_eq).setVisibility(View.GONE);
			}
		} else {
			
			playerView.findViewById(R.id.rl_previous_button).setVisibility(visible ? View.INVISIBLE : View.GONE);
			playerView.findViewById(R.id.rl_play_button).setVisibility(View.GONE);
			playerView.findViewById(R.id.rl_next_button).setVisibility(visible ? View.INVISIBLE : View.GONE);
		}
	}
    
    /**
     * For USB, a visible EQ button and the menu entry both follow the flag. Otherwise only the
     * menu entry changes, and only for a single-speaker unit. Example: USB, EQ button GONE, a
     * 2-speaker unit, visible true: the menu entry stays GONE.
     */
    public void showOptionButton(boolean visible){
    	if(getType() != PlayerType.USB){
    		if(eqBtn != null) eqBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    		
    	}else{
    		
    		View eqView = optionMenuView.findViewById(R.id.player_eq_option);
    				
    		if(eqBtn != null && eqBtn.getVisibility() == View.VISIBLE){
    			eqBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    			if(eqView != null) eqView.setVisibility(visible ? View.VISIBLE : View.GONE);
    		}else{
    			SpeakerUnit unit = SpeakerList.getInstance().getConnectedSpeakerUnit();
    			if(eqView != null) eqView.setVisibility(  visible && unit != null && unit.getSpeakerCount() == 1 ? View.VISIBLE : View.GONE);
    		}
    	}
    }
    
    /**
     * The orientation argument is unused; portrait versus landscape is read again through
     * DisplayUtil. Draggable controls get a 40dp bottom margin and 160dp height in portrait, 0dp
     * and 149dp in landscape; open menu and volume dialogs are re-laid out.
     */
    @Override
    public void onScreenChanged(int newConfig) {
    	
    	View v = getPlayerView().findViewById(R.id.player_draggable_controls);
    	if (v != null) {
    		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
    		lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin,DisplayUtil.getDimenPixelSize(context,
    						DisplayUtil.isPortrait(context) ? R.dimen.tablet_dimen_40dp : R.dimen.tablet_dimen_0dp));
            lp.height = DisplayUtil.getDimenPixelSize(context,
            		(DisplayUtil.isPortrait(context) ? R.dimen.tablet_dimen_160dp : R.dimen.tablet_dimen_149dp));
        }
    	
    	if (optionMenuDialog != null && optionMenuDialog.isShowing()) {
    		optionMenuDialog.onScreenChanged(getOptionMenuCount());
    	}

    	if (volumeControlDialog != null && volumeControlDialog.isShowing()) {
    		volumeControlDialog.onScreenChanged();
    	}
    	
    	if(modeImage != null) {
    		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) modeImage.getLayoutParams();
    		// Mode image and wheel stay square: width and height both take the orientation's 348dp
    		// dimension.
    		lp.width = lp.height = DisplayUtil.getDimenPixelSize(context,
    				(DisplayUtil.isPortrait(context) ? R.dimen.dimen_348dp : R.dimen.tablet_dimen_348dp));
    		modeImage.setLayoutParams(lp);
    	}
    	
    	View v1 = getPlayerView().findViewById(R.id.mode_image_wheel);
    	if(v1 != null) {
    		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v1.getLayoutParams();
    		lp.width = lp.height = DisplayUtil.getDimenPixelSize(context,
    				(DisplayUtil.isPortrait(context) ? R.dimen.dimen_348dp : R.dimen.tablet_dimen_348dp));
    		v1.setLayoutParams(lp);
    	}
    }
    
    protected void setEnabledView(View view) {
    	if(view != null) {
    		view.setEnabled(true);
    		DisplayUtil.setViewAlpha(view, 1);
    	}
    }
    
    /**
     * Disabled views are drawn at 0.3 alpha; setEnabledView() restores 1.
     */
    protected void setDisabledView(View view) {
    	if(view != null) {
    		view.setEnabled(false);
    		DisplayUtil.setViewAlpha(view, 0.3f);
    	}
    }
    
    public boolean isNowPlaying() {
		return nowPlaying;
	}

	public void setNowPlaying(boolean nowPlaying) {
		this.nowPlaying = nowPlaying;
	}
	
	/**
	 * Only USB players switch the status line between marquee scrolling and an end ellipsis.
	 */
	public void setMarqeeSoneName(boolean marqee){
		if(getType() == PlayerType.USB){
			if(marqee){
				connectionStatus.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}else{
				connectionStatus.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
	}
	
	private void setModeImage(boolean nowPlaying) {
		modeImage.setVisibility(nowPlaying ? View.VISIBLE : View.GONE);
		modeImageNowPlaying.setVisibility(!nowPlaying ? View.VISIBLE : View.GONE);
		setNowPlaying(!nowPlaying);
	}
	
	/**
	 * Starts false and is set only by initSpeakerData() or its setter; showOptionButton() and
	 * getOptionMenuCount() read it.
	 */
	private boolean supportedEQ = false;
	/**
	 * On a "wearable_action" broadcast whose type extra is "selectedSpeaker", makes the speaker
	 * with the given MAC the connected speaker; the status listener then receives the resulting
	 * changes.
	 */
	BroadcastReceiver wearableReceiver = new  BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (intent.getAction() != null && intent.getAction().equals("wearable_action")) {
	        	WLog.d(TAG, "action received." + intent.getStringExtra("type"));
	        	if("selectedSpeaker".equals(intent.getStringExtra("type"))) {
	        		String mac = intent.getStringExtra("macAddress");
	        		Speaker speaker =  SpeakerList.getInstance().getSpeakerByMacAddress(mac);
	        		SpeakerList.getInstance().setConnectedSpeaker(speaker);
	        	}
	        }
	    }
	};

	private String TAG = BaseModePlayerController.class.getSimpleName();

	@Override
	public void onTouchEvent(MotionEvent event) {
	}
	
	/**
	 * USB players with EQ show two menu rows, repeat and EQ; every other case shows one.
	 */
	private int getOptionMenuCount() {
		return (getType() == PlayerType.USB && isSupportedEQ()) ? 2 : 1;
	}
	
	@Override
	public boolean isNoMusic() {
		return false;
	}
	
	@Override
	public boolean isStationMode() {
		return false;
	}
	
	public boolean isSupportedEQ() {
		return supportedEQ;
	}

	public void setSupportedEQ(boolean supportedEQ) {
		this.supportedEQ = supportedEQ;
	}

	@Override
	public void showWheelWithBlur() {
	}

	@Override
	public void showGroupVolume() {
		// Group volume opens only for a multi-speaker unit whose master is not in avsync, since
		// avsync uses the inline volume view set up by initSpeakerData(). A new dialog is built
		// only when none is currently showing.
		SpeakerUnit unit = SpeakerList.getInstance().getConnectedSpeakerUnit();
        if (unit != null && unit.getSpeakerCount() != 1) {
            Speaker master = unit.getMasterSpeaker();
            if(master != null && !"avsync".equals(master.getAcmMode())) {
            	if (volumeControlDialog == null || !volumeControlDialog.isShowing()) {
            		volumeControlDialog = DialogFactory.newPlayerVolumeControlDialog(context, unit);
                	volumeControlDialog.show();
            	}
            }
        }
	}

	@Override
	public void enableController(boolean bEnabled) {
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}

	/**
	 * Called from the base constructor, before subclass fields exist, and throughout the setup
	 * logic to branch on BLUETOOTH, USB and DEVICE.
	 */
	@Override
	public abstract PlayerType getType();
	
	@Override
	public abstract void restorePlayer(UicSongItem item);

	@Override
	public abstract void updateViewData();
}
