/*
 * Enumerates the kinds of source a media adapter can represent, plus UNDEFINED.
 */
package com.samsung.roomspeaker.modes.model.adapters.myphone_playlist_devices.enums;

public enum AdapterType {
	MY_PHONE,
	ALL_SHARE,
	USB,
	PLAY_LIST,
	FAVORITE,	
	UNDEFINED
}
