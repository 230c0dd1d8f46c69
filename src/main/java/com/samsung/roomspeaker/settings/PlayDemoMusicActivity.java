/*
 * Screen shown while a speaker plays its welcome demo audio, letting the user mute it, drag a
 * volume bar or press hardware volume keys. onCreate reads the speaker IP, max volume and guide
 * flag from the intent before init binds the connected speaker to the controls. Registering as a
 * SpeakerStatusListener routes changes to onSpeakerDataChanged, which refreshes the volume UI and
 * leaves once the demo reports a stop status. The exit button and Back both send a
 * SetPlayBackWelcomeAui stop command to the stored IP, then open the terms-and-conditions screen.
 */
package com.samsung.roomspeaker.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genmodel.volume_bar.BarListener;
import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.player.widgets.PlayerVolumeProgressBar;
import com.samsung.roomspeaker.resource.Constants;

public class PlayDemoMusicActivity extends Activity implements SpeakerStatusListener{
	private static final String TAG = PlayDemoMusicActivity.class.getSimpleName();

	private String speakerIP = null;
	private int maxVolume;
	private Speaker speaker;
	private ImageButton muteButton;
	private boolean mIsFromGuide;
	
	private int lastVolume;
	private long lastVolumeSendTime;
	/**
	 * Used both as the trailing delay before the final drag value is sent and as the minimum gap,
	 * in milliseconds, between immediate sends while dragging.
	 */
	private final int VOLUME_SEND_DELAY = 250;
	private Handler volumeHandler = new Handler();
	long lastVolumeSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		WLog.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		setContentView(Constants.isAppDeviceType == Constants.AppDeviceType.PHONE ? R.layout.activity_play_demo : R.layout.tablet_activity_play_demo);
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			speakerIP = extras.getString("SpeakerIP");
			// getInt returns 0 when the extra is absent, so the volume bar would then get a max of
			// 0.
			maxVolume = extras.getInt("MaxVolume");
			mIsFromGuide = extras.getBoolean("key_from_guide", false);
		}

		// init needs maxVolume from the extras for the bar's range, so the extras must be read
		// before this call.
		init();
		
		// The listener stays registered until a "stop" demo status arrives or the screen is destroyed.
		SpeakerStatusController.getInstance().addSpeakerStatusListener(this);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resyncs the mute icon and volume bar from the speaker model each time the screen returns
		// to the front; it does nothing when no speaker was connected.
		setVolume(speaker);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		CommandUtil.sendCommandToSpeaker(speakerIP, "UIC?cmd=<name>SetPlayBackWelcomeAui</name><p type=\"str\" name=\"playbackcontrol\" val=\"stop\"/>");
		if(mIsFromGuide){
			// From the guide, the target comes from the speaker chosen in the guide plus this
			// screen's IP; otherwise the connected speaker object is passed.
			IntentSender.getInstance(this).startTermsConditionsAgreeDisageeActivity(MultiRoomUtil.sSpeakerToGo, this.speakerIP);
		}else{
			IntentSender.getInstance(this).startTermsConditionsAgreeDisageeActivity(speaker);
		}
	}
	
	private void init(){
		// Captured once at creation; if no speaker is connected this stays null, and the mute
		// button and volume drags then do nothing.
		speaker = SpeakerList.getInstance().getConnectedSpeaker();
		
		findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommandUtil.sendCommandToSpeaker(speakerIP, "UIC?cmd=<name>SetPlayBackWelcomeAui</name><p type=\"str\" name=\"playbackcontrol\" val=\"stop\"/>");
				if(mIsFromGuide){
					IntentSender.getInstance(PlayDemoMusicActivity.this).startTermsConditionsAgreeDisageeActivity(MultiRoomUtil.sSpeakerToGo, speakerIP);
				}else{
					IntentSender.getInstance(PlayDemoMusicActivity.this).startTermsConditionsAgreeDisageeActivity(speaker);
				}
				// Closing this screen after starting the next one keeps Back from returning to the
				// demo.
				finish();
			}
		});
		
		muteButton = (ImageButton) findViewById(R.id.mute_button);
		muteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(speaker == null){
					return;
				}
				MuteStatus muteStatus = speaker.getMuteStatus();
				SpeakerDataSetter setter = SpeakerDataSetter.getInstance();
				// Toggles mute: ON becomes OFF and any other status becomes ON. setMute then
				// redraws the icon from the speaker's current mute status.
				setter.setSpeakerMute(speaker, muteStatus == MuteStatus.ON ? MuteStatus.OFF : MuteStatus.ON, true);
				setMute(speaker);
			}
		});
		
		final PlayerVolumeProgressBar volumeProgressBar = (PlayerVolumeProgressBar) findViewById(R.id.volume_progress_bar);
		// The bar is looked up by id, so if the current layout lacks it, no drag listener is
		// attached and no initial volume sync runs here.
		if(volumeProgressBar != null){
			volumeProgressBar.setMax(maxVolume);
			volumeProgressBar.setMusicBarListener(new BarListener(){
				
				@Override
				public void onStopTrackingTouch(MusicBar seekBar) {
					volumeProgressBar.setThumb(R.drawable.speakerlist_progress_thumb);
				}

				@Override
				public void onStartTrackingTouch(MusicBar seekBar) {
					volumeProgressBar.setThumb(R.drawable.speakerlist_progress_thumb_pressed);
				}

				@Override
				public void onProgressChanged(MusicBar seekBar, final int progress, boolean fromUser) {
					if(fromUser && speaker != null){
						// the last value is always sent after the delay; intermediate values are throttled
						lastVolume = progress;
						// Each drag event cancels the pending send and schedules a new one.
						// Example: with lastVolumeSendTime at 0, an event at t=0 sends at once and
						// schedules 250; one at t=100 only reschedules to 350; one at t=300
						// reschedules to 550 and also sends immediately, since 300−0 exceeds 250.
						volumeHandler.removeCallbacksAndMessages(null);
						volumeHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								// Reads the lastVolume field when it runs, so it sends the most
								// recent drag value.
								SpeakerDataSetter.getInstance().setSpeakerVolume(speaker, lastVolume, true);
							}
						}, VOLUME_SEND_DELAY);
						
						if(System.currentTimeMillis() - lastVolumeSendTime > VOLUME_SEND_DELAY){
							lastVolumeSendTime = System.currentTimeMillis();
							SpeakerDataSetter.getInstance().setSpeakerVolume(speaker, progress, true);
						}
					}
				}
			});
			setVolume(speaker);
		}
	}
	
	private void setMute(Speaker speaker){
		MuteStatus muteStatus = speaker.getMuteStatus();
		muteButton.setImageResource(muteStatus == MuteStatus.ON ? R.drawable.icon_mute_on_w_02_nor : R.drawable.icon_mute_off_w_02_nor);
	}
	
	private void setVolume(Speaker speaker){
		if(speaker == null){
			return;
		}
		setMute(speaker);
		PlayerVolumeProgressBar volumeProgressBar = (PlayerVolumeProgressBar) findViewById(R.id.volume_progress_bar);
		// The model's float volume is truncated to an int for the bar, for example 12.7 becomes
		// 12.
		volumeProgressBar.setProgress((int)speaker.getVolume());
		WLog.d(TAG,"getVolume = "+(int)speaker.getVolume());
	}

	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
		WLog.d(TAG,"onSpeakerDataChanged = "+dataType);
		switch(dataType){
		case CHANGE_VOLUME:
			// Volume changes for other speakers are ignored; only the speaker captured in init
			// refreshes the bar.
			if(this.speaker != null && this.speaker.equals(speaker)){
				setVolume(speaker);
			}
			break;
		case CHANGE_PLAY_DEMO_STATUS:
			WLog.d(TAG, "onSpeakerDataChanged = CHANGE_PLAY_DEMO_STATUS");
			if(speaker == null){
				WLog.e(TAG, "speaker is null");
				return;
			}
					if(speaker.getDemoStatusValue().contains("stop"))
					{
						// Unregistering first keeps later status changes from starting the next
						// screen a second time.
						SpeakerStatusController.getInstance().removeSpeakerStatusListener(this);
						WLog.d(TAG, "demo music is finished");
						// When the speaker came from easy setup but is not the one the guide
						// targeted (compared by MAC address), or no target is set, the app returns
						// to the main screen instead.
						if(MultiRoomUtil.sSpeakerAddedByEasySetup && (MultiRoomUtil.sSpeakerToGo == null || !MultiRoomUtil.sSpeakerToGo.equals(speaker.getMacAddress()))){
							IntentSender.getInstance(this).startMainActivity();
							return;
						}
						IntentSender.getInstance(this).startTermsConditionsAgreeDisageeActivity(MultiRoomUtil.sSpeakerToGo, speaker.getIp());
						finish();
					}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true only for a volume key ACTION_UP arriving more than 200 ms after the last
	 * accepted one; the accepted time is recorded in lastVolumeSend.
	 */
	private boolean isCanSendVolumeKeyEvent(int keyCode, int action){
		boolean canSend = false;
		if((keyCode==KeyEvent.KEYCODE_VOLUME_UP||keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)&& action==KeyEvent.ACTION_UP){
			long time = System.currentTimeMillis();
			if(time - lastVolumeSend>200){
				lastVolumeSend = System.currentTimeMillis();
				canSend = true;
			}
		}
		return canSend;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		WLog.d(TAG, "KeyEvent ="+event);
		WLog.d(TAG, "key code = "+event.getKeyCode());
        int keyCode = event.getKeyCode();
        // Volume keys are always consumed here, even when nothing is changed; every other key goes
        // to the default handling.
        switch (keyCode) {
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	        case KeyEvent.KEYCODE_VOLUME_UP:
				SpeakerList speakerList = SpeakerList.getInstance();
				Speaker connectedSpeaker = speakerList.getConnectedSpeaker();
				if(connectedSpeaker==null)
					return true;
				int maxVolume = connectedSpeaker.getMaxVolume();
				float volume = connectedSpeaker.getVolume();
				float afterVolume = volume;
				SpeakerUnit speakerUnit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(connectedSpeaker.getMacAddress());
				Speaker masterSpeaker = null;
				SpeakerType type = connectedSpeaker.getSpeakerType();
				// A link-mate speaker with fixed output, or a sound bar not in normal status,
				// ignores the keys.
				if(type == SpeakerType.LINK_MATE && !connectedSpeaker.isOutputVariable())
					return true;
				if(type == SpeakerType.SOUND_BAR && !connectedSpeaker.isStatusNormal())
					return true;
				// masterSpeaker is looked up whenever the speaker belongs to a unit.
				if(speakerUnit != null){
					masterSpeaker = speakerUnit.getMasterSpeaker();
				}
				// Only ACTION_DOWN changes the volume, one step per event; the matching ACTION_UP
				// is consumed with no effect.
				if(event.getAction()==KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
						afterVolume = volume+1;
						if(speakerUnit != null){
							// In a unit of more than one speaker whose master is in "avsync" mode,
							// the new value goes to the whole unit through setMCVolume without
							// clamping. For example, volume 30 with max 30 sends 31.
							if(masterSpeaker != null && "avsync".equals(masterSpeaker.getAcmMode()) && speakerUnit.getSpeakerCount() > 1){
								SpeakerDataSetter.getInstance().setMCVolume(speakerUnit, (int) afterVolume);
							}else{
								// Clamps to the speaker's max: volume 30 with max 30 gives 31,
								// which is cut back to 30.
								afterVolume = afterVolume>maxVolume?maxVolume:afterVolume;
								SpeakerDataSetter.getInstance().setSpeakerVolume(connectedSpeaker, afterVolume, true);
							}
						}else{
							afterVolume = afterVolume>maxVolume?maxVolume:afterVolume;
							SpeakerDataSetter.getInstance().setSpeakerVolume(connectedSpeaker, afterVolume, true);
						}
					}else{
						afterVolume = volume-1;
						if(speakerUnit != null){
							if(masterSpeaker != null && "avsync".equals(masterSpeaker.getAcmMode()) && speakerUnit.getSpeakerCount() > 1){
								SpeakerDataSetter.getInstance().setMCVolume(speakerUnit, (int)afterVolume);
							}else{
								// Clamps at zero: volume 0 gives −1, which is sent as 0.
								afterVolume = afterVolume<0?0:afterVolume;
								SpeakerDataSetter.getInstance().setSpeakerVolume(connectedSpeaker, afterVolume, true);
							}
						}else{
							afterVolume = afterVolume<0?0:afterVolume;
							SpeakerDataSetter.getInstance().setSpeakerVolume(connectedSpeaker, afterVolume, true);
						}
					}
					// Listeners are told a hardware key changed the volume even when clamping left
					// the value unchanged.
					SpeakerStatusController.getInstance().notifyDataChanged(connectedSpeaker, SpeakerDataType.HARDWARE_VOLUME_PRESSED);
				}
				break;
            default:
            	return super.dispatchKeyEvent(event);
        }
        return true; 
	}
	
}
