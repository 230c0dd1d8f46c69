/*
 * Lists the player and input sources a now-playing item can belong to, each carrying a string
 * value.
 */
package com.samsung.roomspeaker.common.player.model;

public enum PlayerType {
	/**
	 * Values are not unique: ALL_SHARE and USB both hold "allshare" and most constants hold an
	 * empty string, so a value cannot be mapped back to one constant.
	 */
	TUNE_IN(""), RHAPSODY(""), PANDORA(""), AMAZON(""), DEEZER(""), DEEZER_RADIO("") , NAPSTER("" ), EIGHT_TRACKS(""), I_HEART(""),  R_DIO(""), PHONE("myphone"), ALL_SHARE("allshare"), PLAY_LIST("library"), SEVEN_DIGITAL(""), JUKE(""), BUGS(""), MURFIE(""), QOBUZ(""), JB_HI_FI_NOW(""), BEATS_MUSIC(""), STITCHER(""), MTV_MUSIC(""), MILK_MUSIC(""), SPOTIFY("") , MELON(""), TIDAL(""), SIRIUSXM(""), ANGHAMI(""), 
	BLUETOOTH(""), SOUND_SHARE(""), AUX(""), USB("allshare"), OPTICAL(""), HDMI(""), HDMI1(""), HDMI2(""), COAXIAL(""), DEVICE(""), THIS_PHONE(""), SMART_VIEW("")
	, NULL("null");

	private final String value;

	private PlayerType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
