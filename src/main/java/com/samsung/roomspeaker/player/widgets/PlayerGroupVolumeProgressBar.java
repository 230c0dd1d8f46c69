/*
 * Volume bar variant whose initControlViews builds its seek bar from a group-volume layout. The
 * bar is wired to the inherited onSeekBarChangeListener, so progress changes go through the base
 * class's handling.
 */
package com.samsung.roomspeaker.player.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.speaker.widget.VolumeProgressBar;

/**
 * 
 * ProgressBar for Volume Widget for group speakers does changing group volume
 * 
 */
public class PlayerGroupVolumeProgressBar extends VolumeProgressBar {
	Context mContext;

	public PlayerGroupVolumeProgressBar(Context context) {
		super(context);
		mContext = context;
	}

	public PlayerGroupVolumeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public PlayerGroupVolumeProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void initControlViews() {
		// A ViewGroup skips its own drawing by default; this lets its onDraw run.
		setWillNotDraw(false);
		// With attachToRoot false, inflate returns the SeekBar itself, so it can be cast and wired
		// before it is added; the parent is still used to build its layout params.
		this.progressSeekBar = (SeekBar) LayoutInflater.from(getContext())
				.inflate(R.layout.service_player_group_volume_progress_bar,
						this, false);
		this.progressSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		this.addView(this.progressSeekBar);
	}

}
