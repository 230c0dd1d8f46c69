/*
 * Volume bar variant for the player screen: it replaces the inherited control set-up with a seek
 * bar inflated from a player-specific layout. It wires that seek bar to the listener inherited
 * from VolumeProgressBar.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.speaker.widget.VolumeProgressBar;

public class PlayerVolumeProgressBar extends VolumeProgressBar {

	public PlayerVolumeProgressBar(Context context) {
		super(context);
	}

	public PlayerVolumeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayerVolumeProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initControlViews() {
		// Clears the ViewGroup's skip-draw flag so this bar's onDraw runs.
		setWillNotDraw(false);
		progressSeekBar = (SeekBar) LayoutInflater
				.from(getContext())
				.inflate(
						R.layout.service_player_volume_progress_bar,
						this, false);
		// Connects the new seek bar to the inherited listener, which relays its changes.
		progressSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		addView(progressSeekBar);
	}
	
}
