package com.samsung.roomspeaker._genmodel.volume_bar;

import com.samsung.roomspeaker._genwidget.music_bar.MusicBar;

/**
 * Interface definition for a callback to be invoked when the music bar is start
 * or stop traking.
 */
public interface BarListener {

	/**
	 * Notification that the progress level has changed. Clients can use the
	 * fromUser parameter to distinguish user-initiated changes from those that
	 * occurred programmatically.
	 * 
	 * @param seekBar The SeekBar whose progress has changed
	 * @param progress The current progress level.
	 * @param fromUser True if the progress change was initiated by the user.
	 */
	void onProgressChanged(MusicBar seekBar, int progress, boolean fromUser);

	/**
	 * Notification that the user has started a touch gesture. Clients may want
	 * to use this to disable advancing the seekbar.
	 * 
	 * @param seekBar The SeekBar in which the touch gesture began
	 */
	void onStartTrackingTouch(MusicBar seekBar);

	/**
	 * Notification that the user has finished a touch gesture. Clients may want
	 * to use this to re-enable advancing the seekbar.
	 * 
	 * @param seekBar The SeekBar in which the touch gesture began
	 */
	void onStopTrackingTouch(MusicBar seekBar);
}
