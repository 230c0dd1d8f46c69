/*
 * Throttles volume changes from a music bar drag into speaker commands. Starting a touch starts a
 * loop on the handler: each empty message posts sendVolumeRunnable after DELAYING_TIME. The
 * runnable sends the latest user progress if one was saved since the last send, then queues the
 * next message. Stopping the touch, or calling stopTracking, clears the handler queue, and
 * stopping also sends the bar's final progress directly. volumeSaved is static, so all instances
 * share one pending value, and each constructor resets it to -1.
 */
package com.samsung.roomspeaker._genmodel.volume_bar;

import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

public class MusicBarListener implements BarListener{
	
	public static final int MIN_VOLUME_LEVEL = 0;
	public static final int MAX_VOLUME_LEVEL_30 = 30;
	public static final int MAX_VOLUME_LEVEL_50 = 50;
	public static final int MAX_CH_VOLUME_LEVEL = 13;
	
	protected final int DELAYING_TIME = 250;
	protected Speaker speaker;
	/**
	 * -1 means nothing is pending; any saved progress of zero or more is sent on the next 250 ms
	 * tick and then reset to -1.
	 */
	protected static int volumeSaved = -1;
	protected Handler handler;
	
	/** Sends the pending volume, if any, and schedules the next check. */
	private Runnable sendVolumeRunnable = new Runnable() {
		@Override
		public void run() {
			if (volumeSaved > -1) {
				WLog.d("VOLUME_BAR", "Volume sent: "+volumeSaved);
				sendCommand(volumeSaved);
				volumeSaved = -1;
			}
			handler.sendEmptyMessage(0);
		}
	};

	
	public MusicBarListener() {
		super();
		init();
	}
	
	
	public MusicBarListener(Speaker speaker) {
		super();
		this.speaker = speaker;
		init();
	}

	
	private void init() {
		volumeSaved = -1;
		handler = new Handler() {
			public void handleMessage(Message msg) {
				handler.postDelayed(sendVolumeRunnable, DELAYING_TIME);
			};
		};
	}
	
	protected Speaker getSpeaker() {
		return speaker;
	}

	protected void sendCommand(int vLevel) {
		setVolume(vLevel);
	}

	protected void setVolume(int vLevel) {
		// With the no-argument constructor speaker stays null, so every send is skipped.
		if (getSpeaker() != null) {
			SpeakerDataSetter dataSetter = SpeakerDataSetter.getInstance();
			dataSetter.setSpeakerVolume(speaker, vLevel, true);
			
		}
	}

	@Override
	public void onProgressChanged(MusicBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			volumeSaved = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(MusicBar seekBar) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onStopTrackingTouch(MusicBar seekBar) {
		// The pending value is dropped and the loop cancelled before the final send, so a tick
		// that was already queued cannot resend an older level after it.
		volumeSaved = -1;
		handler.removeCallbacksAndMessages(null);
		sendCommand(seekBar.getProgress());
	}

	public void stopTracking() {
		handler.removeCallbacksAndMessages(null);
	}
}
