package com.samsung.roomspeaker.common.speaker.enums;

/**
 * Enum for indicate that spotify functionality was enabled.  
 */
public enum SpotifyState {
	/**
	 * Only two states, with no unknown or pending value.
	 */
	CONNECTED,
	DISCONNECTED
}
