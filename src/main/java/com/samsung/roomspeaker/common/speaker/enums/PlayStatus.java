/*
 * Playback states keyed by their code string, with a map lookup for parsing.
 */
package com.samsung.roomspeaker.common.speaker.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Used for playback status.
 */
public enum PlayStatus {
	PLAY("play"),
	PAUSE("pause"),
	STOP("stop"),
	RESUME("resume"),
	/**
	 * OFF has the empty code, so forCode("") returns OFF as well.
	 */
	OFF(""),
	NULL("null");

	private static final Map<String, PlayStatus> all = new HashMap<String,
			PlayStatus>();

	static {
		for (final PlayStatus status : PlayStatus.values()) {
			all.put(status.code, status);
		}
	}

	public static PlayStatus forCode(String code) {
		// The string "null" maps to NULL, but a real null or any unlisted code falls back to OFF
		// instead.
		PlayStatus status = all.get(code);

		if (status == null) {
			status = OFF;
		}

		return status;
	}

	final String code;

	PlayStatus(String code) {
		this.code = code;
	}

	public String getCode() {
		return this.code;
	}
}
