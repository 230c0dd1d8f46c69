/*
 * Drives a player screen's volume panel, made of a mute button, a group-link checkbox and two
 * volume bars: one for the bound speaker and one for its linked group. setSpeaker binds a Speaker
 * and refreshes the bar range, the progress, the disabled overlay and the mute icon. Dragging
 * either bar stores the value in lastVolume. The value is sent at once if 250 ms have passed since
 * the last send, and again 250 ms after the drag stops. sendVolume routes the value one of three
 * ways: to the whole unit under AV sync, scaled across the linked speakers when the speaker is in
 * the unit's link list, or to the single speaker otherwise. Mute follows the same three routes and
 * ignores clicks less than 500 ms apart.
 */
package com.samsung.roomspeaker.player.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.volume_bar.BarListener;
import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.speaker.widget.VolumeProgressBar;
import com.samsung.roomspeaker.util.DisplayUtil;

import java.util.HashMap;
import java.util.List;

public class PlayerVolumeControlView extends LinearLayout {
	public VolumeProgressBar volumeProgressBar;
	public VolumeProgressBar volumeGroupProgressBar;

	private CheckBox groupLinkButton;
	public ImageButton muteButton;
	/**
	 * Time of the last accepted mute click, in epoch milliseconds; toggleMuteStatus compares it
	 * with BUTTON_CLICK_DELAY.
	 */
	private long buttonClickTime = 0L;
	private final int BUTTON_CLICK_DELAY = 500;
	/**
	 * Minimum gap in milliseconds between immediate volume sends, and also the delay of the
	 * trailing send.
	 */
	private final int VOLUME_SEND_DELAY = 250;
	
	private Handler handler;
	
	Speaker speaker;
	/**
	 * Connected unit, looked up once in init and used by the volume paths; toggleMuteStatus looks
	 * the connected unit up again instead.
	 */
	SpeakerUnit unit;
	private int lastVolume;
	private long lastVolumeSendTime;
	/**
	 * Volume of each linked speaker, recorded when a drag on the group bar starts;
	 * sendLinkedGroupVolume scales from these values, not from live volumes.
	 */
	private HashMap<Speaker, Float> linkedSpeakerVolume = new HashMap<Speaker, Float>();

	public PlayerVolumeControlView(Context context) {
		super(context);
		init(context);
	}

	public PlayerVolumeControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public PlayerVolumeControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The speaker must be non-null, since getIp is called before refreshVolumeControlStatus checks
	 * for null.
	 */
	public void setSpeaker(Speaker speaker) {
		this.speaker = speaker;
		WLog.d("VolumeTest", "setSpeaker = " + speaker.getIp());
		refreshVolumeControlStatus();
	}
	
	
	public void refreshVolumeControlStatus() {
		if(speaker !=null) {
			volumeProgressBar.setMax(speaker.getMaxVolume());
			volumeGroupProgressBar.setMax(speaker.getMaxVolume());
			refreshVolume();
			// LINK_MATE speakers grey out the controls when their output is fixed; other types
			// grey them out when their status is not normal.
			if(speaker.getSpeakerType() == SpeakerType.LINK_MATE)
				setLinkmateOutput(speaker.isOutputVariable());
			else 
				setSpeakerStatus(speaker.isStatusNormal());
				
			setMuteStatus(getMuteStatus() == MuteStatus.ON);
		}
	}

	private void init(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout must be inflated before any findViewById below, or every lookup returns null.
		layoutInflater.inflate(R.layout.common_player_volume_layout, this);

		// Handler bound to the creating thread's looper; it carries the trailing volume send.
		handler = new Handler();
		unit = SpeakerList.getInstance().getConnectedSpeakerUnit();

		groupLinkButton = (CheckBox) findViewById(R.id.cb_group_volume);
		muteButton = (ImageButton) findViewById(R.id.mute_button);
		muteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMuteStatus();
			}
		});
		volumeProgressBar = (VolumeProgressBar) findViewById(R.id.volume_progress_bar);
		if (volumeProgressBar != null) {
			volumeProgressBar.setMusicBarListener(new BarListener() {
				@Override
				public void onStopTrackingTouch(MusicBar musicBar) {
					volumeProgressBar.setThumb(R.drawable.speakerlist_progress_thumb);
				}

				@Override
				public void onStartTrackingTouch(MusicBar seekBar) {
					volumeProgressBar.setThumb(R.drawable.speakerlist_progress_thumb_pressed);
				}

				@Override
				public void onProgressChanged(MusicBar musicBar, int value, boolean fromUser) {
					if (speaker != null) {
						if (fromUser) {
							// Throttle example: with the last send long past, drag events at 0,
							// 100 and 300 ms send at 0 (gap over 250) and at 300 (300 - 0 > 250),
							// while 100 only re-arms the timer; one more send follows 250 ms after
							// the last event.
							lastVolume = value;
							// The other bar is reset to the speaker's reported volume, not to the
							// dragged value.
							volumeGroupProgressBar.setProgress((int) speaker.getVolume());
							
							// Clears every pending post on this handler, so only one trailing send
							// stays scheduled.
							handler.removeCallbacksAndMessages(null);
							handler.postDelayed(volumeSendRunnable, VOLUME_SEND_DELAY);

							if (System.currentTimeMillis() - lastVolumeSendTime > VOLUME_SEND_DELAY) {
								lastVolumeSendTime = System.currentTimeMillis();
								sendVolume();
							}
						}
					}
					else
						WLog.d("VolumeTest", "speaker null can't control volume");
				}
			});
		}
		
		volumeGroupProgressBar = (VolumeProgressBar) findViewById(R.id.volume_group_progress_bar);
		if (volumeGroupProgressBar != null) {
			volumeGroupProgressBar.setMusicBarListener(new BarListener() {
				@Override
				public void onStopTrackingTouch(MusicBar musicBar) {
					volumeGroupProgressBar.setThumb(R.drawable.speakerlist_progress_linked_thumb);
				}

				@Override
				public void onStartTrackingTouch(MusicBar seekBar) {
					volumeGroupProgressBar.setThumb(R.drawable.speakerlist_progress_linked_thumb_pressed);
					// Records the starting volumes that sendLinkedGroupVolume scales from for the
					// rest of this drag.
					setLinkedVolume(true);
				}

				@Override
				public void onProgressChanged(MusicBar musicBar, int value, boolean fromUser) {
					if (speaker != null) {
						if (fromUser) {
							lastVolume = value;
							volumeProgressBar.setProgress((int) speaker.getVolume());
							
							if (unit.getLinkVolumeSpeakerList() != null 
									&& unit.getLinkVolumeSpeakerList().contains(speaker)) {
								// Recomputes the linked volumes on every move, passing false for
								// isSendCommandtoSpeaker; the throttled sendVolume later passes
								// true.
								sendLinkedGroupVolume(false);
							}

							handler.removeCallbacksAndMessages(null);
							handler.postDelayed(volumeSendRunnable, VOLUME_SEND_DELAY);

							if (System.currentTimeMillis() - lastVolumeSendTime > VOLUME_SEND_DELAY) {
								lastVolumeSendTime = System.currentTimeMillis();
								sendVolume();
							}
						}
					}
					else
						WLog.d("VolumeTest", "speaker null can't control volume");
				}
			});
		}
	}

	/**
	 * Trailing send; it also stamps lastVolumeSendTime, so a move right after it waits a full gap
	 * before sending at once.
	 */
	private Runnable volumeSendRunnable = new Runnable() {
		@Override
		public void run() {
			lastVolumeSendTime = System.currentTimeMillis();
			sendVolume();
		}
	};
	
	/**
	 * Set through setAvSync; when true, volume goes to the unit as a whole and mute goes to every
	 * speaker in the unit.
	 */
	boolean avSync = false;
	/**
	 * In the linked case nothing is sent unless the recorded volumes cover every speaker in the
	 * link list, that is, unless a group-bar drag has started since the list last changed.
	 */
	private void sendVolume() {
		if (isAvSync()) {
			SpeakerDataSetter.getInstance().setMCVolume(SpeakerList.getInstance().getConnectedSpeakerUnit(), lastVolume);
			WLog.d("PlayerVolumeControlView", "sendVolume : AvSync");
		} else if (unit.getSpeakerCount() != 1 
				&& unit.getLinkVolumeSpeakerList() != null
				&& unit.getLinkVolumeSpeakerList().contains(speaker)) {
			if (linkedSpeakerVolume.keySet().containsAll(unit.getLinkVolumeSpeakerList())) {
				sendLinkedGroupVolume(true);
			}
		} else {
			SpeakerDataSetter.getInstance().setSpeakerVolume(speaker, lastVolume, true);
		}
	}

	/**
	 * Acts only when a drag starts and the bound speaker is in the link list; the map is emptied
	 * and refilled, so speakers no longer linked drop out.
	 */
	private void setLinkedVolume(boolean isStart) {
		if (unit.getLinkVolumeSpeakerList() != null && unit.getLinkVolumeSpeakerList().contains(speaker) && isStart) {
			if (linkedSpeakerVolume != null) {
				linkedSpeakerVolume.clear();
			}

			for (Speaker speaker : unit.getLinkVolumeSpeakerList()) {
				linkedSpeakerVolume.put(speaker, speaker.getVolume());
			}
		}
	}

	/**
	 * Example of a rise: max 30, recorded 10, lastVolume 20 gives a ratio of 10*100/(30-10) = 50,
	 * so a speaker with max 40 recorded at 20 gets (40-20)*50/100+20 = 30. Example of a fall:
	 * recorded 10, lastVolume 5 gives 50, so a speaker recorded at 20 gets 20-20*50/100 = 10. With
	 * no change the ratio is 1 and each speaker keeps its recorded volume.
	 */
	public void sendLinkedGroupVolume(boolean isSendCommandtoSpeaker) {
		int maxVol = speaker.getMaxVolume();
		// Unboxing requires the bound speaker to have a recorded volume from setLinkedVolume.
		float finalVolume = linkedSpeakerVolume.get(speaker);
		float changedVolumeValue = lastVolume - finalVolume;
		float changedVolumeRatio;

		if (changedVolumeValue > 0) {
			changedVolumeRatio = (changedVolumeValue * 100) / (maxVol - finalVolume);
		} else if (changedVolumeValue < 0) {
			changedVolumeRatio = ((finalVolume - lastVolume) * 100) / finalVolume;
		} else {
			changedVolumeRatio = 1;
		}

		int newVolumeValue;
		List<Speaker> linkVolumeSpeakerList = unit.getLinkVolumeSpeakerList();
		// The loop variable shadows the field; inside the loop, speaker means each linked speaker.
		for (Speaker speaker : linkVolumeSpeakerList) {
			if (changedVolumeValue > 0)
				newVolumeValue = (int) (((speaker.getMaxVolume() - linkedSpeakerVolume.get(speaker)) * changedVolumeRatio) / 100
						+ linkedSpeakerVolume.get(speaker));
			else if (changedVolumeValue < 0)
				newVolumeValue = (int) (linkedSpeakerVolume.get(speaker)
						- (linkedSpeakerVolume.get(speaker) * changedVolumeRatio) / 100);
			else
				newVolumeValue = linkedSpeakerVolume.get(speaker).intValue();

			SpeakerDataSetter.getInstance().setLinkedSpeakerVolume(speaker, newVolumeValue, changedVolumeRatio, isSendCommandtoSpeaker);
		}
	}

	/**
	 * A null status counts as ON, so the toggle sends OFF. The target is always the opposite of
	 * the current status. If no unit is connected, no command goes out, but the icon still
	 * updates.
	 */
	private void toggleMuteStatus() {
		long currentTime = System.currentTimeMillis();
		if ((currentTime - buttonClickTime) > BUTTON_CLICK_DELAY) {
			buttonClickTime = currentTime;
			MuteStatus muteStatus = getMuteStatus();
			if ( muteStatus == null) 
				muteStatus = MuteStatus.ON;
			final SpeakerDataSetter dataSetter = SpeakerDataSetter.getInstance();
			SpeakerUnit unit = SpeakerList.getInstance().getConnectedSpeakerUnit();
			if ( isAvSync() && unit != null) {
				for(Speaker speaker : unit) {
					dataSetter.setSpeakerMute(speaker, muteStatus == MuteStatus.ON ? MuteStatus.OFF : MuteStatus.ON, true);
				}
			} else if ( unit != null ) {
				if (unit.getSpeakerCount() != 1 
						&& unit.getLinkVolumeSpeakerList() != null 
						&& unit.getLinkVolumeSpeakerList().contains(speaker)) {
					for (Speaker speaker : unit.getLinkVolumeSpeakerList()) {
						dataSetter.setSpeakerMute(speaker, muteStatus == MuteStatus.ON ? MuteStatus.OFF : MuteStatus.ON, true);
					}
				} else {
					dataSetter.setSpeakerMute(speaker, muteStatus == MuteStatus.ON ? MuteStatus.OFF : MuteStatus.ON, true);
				}
			}

			// Updates the icon before any reply: a status of OFF means the speakers were just told
			// to mute.
			setMuteStatus(muteStatus == MuteStatus.OFF);
		}
	}

	/**
	 * Returns ON when no speaker is bound; if the speaker reports null, null is returned as is.
	 */
	private MuteStatus getMuteStatus() {
		MuteStatus muteStatus = MuteStatus.ON;

		if (speaker != null) {
			muteStatus = speaker.getMuteStatus();
		}

		return muteStatus;
	}

	public void refreshVolume() {
		if (speaker != null && volumeProgressBar != null) {
			// Volumes are truncated to int for the bars, so 12.8 shows as 12.
			volumeProgressBar.setProgress((int) speaker.getVolume());
		}
		if (speaker != null && volumeGroupProgressBar != null) {
			volumeGroupProgressBar.setProgress((int) speaker.getVolume());
		}
		setMuteStatus(getMuteStatus() == MuteStatus.ON);
	}

	public void setMuteStatus(boolean isMute) {

		if (getMuteButton() != null) {
			// White icons are used unless the group-link checkbox is visible and checked, in which
			// case the b variants are used.
			if (groupLinkButton == null || groupLinkButton.getVisibility() != View.VISIBLE || !groupLinkButton.isChecked()) {
				getMuteButton().setImageResource(isMute ? R.drawable.icon_mute_on_w_02_nor : R.drawable.icon_mute_off_w_02_nor);
			} else {
				getMuteButton().setImageResource(isMute ? R.drawable.icon_mute_on_b_02_nor : R.drawable.icon_mute_off_b_02_nor);
			}
			
			// Disable Mute button for Pandora
			if (speaker != null) {
				SpeakerUnit spkunit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());
				if(spkunit != null) {
					// The enable state changes only for multi-speaker units whose master reports a
					// player type; otherwise it keeps its previous value.
					if(!spkunit.isSingleUnit() && spkunit.getMasterSpeaker() != null) {
						NowPlaying nowPlaying = spkunit.getMasterSpeaker().getNowPlaying();
						if(nowPlaying != null) {
							PlayerType playertype = nowPlaying.getPlayerType();
							if(playertype != null && playertype.equals(PlayerType.PANDORA)) {
								muteButton.setEnabled(false);
								DisplayUtil.setViewAlpha(muteButton, 0.3f);
							} else {
								muteButton.setEnabled(true);
								DisplayUtil.setViewAlpha(muteButton, 1f);
							}
						} 
					}
				}
			}
			
		}
	}

	public ImageButton getMuteButton() {
		return this.muteButton;
	}

	public void setLinkmateOutput(boolean isVariable) {
		// The overlay is shown only when output is fixed; both bars dim to 0.3 alpha.
		View volumeControlSheild = findViewById(R.id.linkmate_output_control_sheild);
		float alpha = isVariable ? 1f : 0.3f;
		volumeControlSheild.setVisibility(isVariable ? View.GONE : View.VISIBLE);
		DisplayUtil.setViewAlpha(volumeProgressBar, alpha);
		DisplayUtil.setViewAlpha(volumeGroupProgressBar, alpha);
	}
	
	public void setSpeakerStatus(boolean isNormal) {
		View volumeControlSheild = findViewById(R.id.linkmate_output_control_sheild);
		float alpha = isNormal ? 1f : 0.3f;
		volumeControlSheild.setVisibility(isNormal ? View.GONE : View.VISIBLE);
		DisplayUtil.setViewAlpha(volumeProgressBar, alpha);
		DisplayUtil.setViewAlpha(volumeGroupProgressBar, alpha);
		
		// Mute button alpha is not applied for Pandora
		SpeakerUnit spkunit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());
		if(spkunit != null && spkunit.getMasterSpeaker() != null) {
			PlayerType playertype = spkunit.getMasterSpeaker().getNowPlaying().getPlayerType();
			// Mute alpha follows the status only when the master's player type is known and is not
			// Pandora; enabled follows isNormal in every case.
			if(playertype != null && !playertype.equals(PlayerType.PANDORA)) 
				DisplayUtil.setViewAlpha(muteButton, alpha);
		}
		muteButton.setEnabled(isNormal);
	}
	
	/**
	 * Turning AV sync on hides the group bar; turning it off does not show the bar again.
	 */
	public void setAvSync(boolean avSync) {
		this.avSync = avSync;
		if (avSync) {
			View view = findViewById(R.id.volume_group_progress_bar);
			view.setVisibility(View.GONE);
		}
	}
	
	public boolean isAvSync() {
		return avSync;
	}
}
