package com.samsung.roomspeaker.player.model;

/**
 * The playback type is a plain int; its allowed values are not listed here.
 */
public interface PhonePlayer {
	/**
	 * @return the current phone player playback type
	 */
	public int getPlaybackType();

}
