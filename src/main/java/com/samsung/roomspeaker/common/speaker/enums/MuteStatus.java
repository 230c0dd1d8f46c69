/*
 * Mute state parsed from the on/off code string, with NULL for anything else.
 */
package com.samsung.roomspeaker.common.speaker.enums;

public enum MuteStatus {
	ON("on"),
	OFF("off"),
	NULL("");

	public static MuteStatus forCode(String code) {
		MuteStatus status = NULL;

		// Comparing from the constant's side means a null code falls through to NULL without
		// throwing.
		if (ON.getCode().equals(code)) {
			status = ON;
		} else if (OFF.getCode().equals(code)) {
			status = OFF;
		}

		return status;
	}

	private final String code;

	MuteStatus(String code) {
		this.code = code;
	}

	public String getCode() {
		return  this.code;
	}
}
