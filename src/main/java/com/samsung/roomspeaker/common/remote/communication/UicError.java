/*
 * Maps error code strings to Android string resources for user-facing messages. Lookup scans the
 * constants and ignores case, and returns NO_MESSAGE_ID when no code matches.
 */
package com.samsung.roomspeaker.common.remote.communication;

import com.samsung.roomspeaker.common.R;

public enum UicError{
	UNKNOWN("UNKNOWN", R.string.uic_error_unknown),
	UNIPLAYER_BUFFERING_FAIL("UNIPLAYER_BUFFERING_FAIL", R.string.uic_error_uniplayer_buffering_fail),
	URL_OPEN_FAIL("URL_OPEN_FAIL", R.string.uic_error_url_open_fail),
	SKIP_TIMEOUT_ERROR("SKIP_TIMEOUT_ERROR", R.string.uic_error_skip_timeout_error),
	/**
	 * The three network-related codes share one message resource, so callers cannot tell them
	 * apart by the returned id.
	 */
	DMS_DISCONNECTION("DMS_DISCONNECTION", R.string.uic_error_network_error_occurred),
	NETWORK_TIMEOUT_ERROR("NETWORK_TIMEOUT_ERROR", R.string.uic_error_network_error_occurred),
	NETWORK_ERROR("NETWORK_ERROR", R.string.uic_error_network_error_occurred),
	NO_NEXT_MUSIC("NO_NEXT_MUSIC", R.string.uic_error_no_next_music),
	MEDIA_ERROR_AUDIO_CODEC("MEDIA_ERROR_AUDIO_CODEC", R.string.uic_error_media_error_audio_codec);
	

	public final static int NO_MESSAGE_ID = -1;
	
	/**
	 * Linear scan over values(). For example "network_error" matches NETWORK_ERROR because case is
	 * ignored; a null errorCode matches nothing, since equalsIgnoreCase returns false for null,
	 * and yields NO_MESSAGE_ID.
	 */
	public static int getUserFriendlyErrorMessageId(String errorCode) {
		for (UicError responseError : values()) {
			if(responseError.getCode().equalsIgnoreCase(errorCode) ) {
				return responseError.getStringId();
			}
		}
		return NO_MESSAGE_ID;
	}
	
	private final String code;
	
	private final int stringId;
	
	private UicError(String code, int stringId) {
		this.code = code;
		this.stringId = stringId;
	}
	
	public String getCode() {
		return code;
	}
	
	public int getStringId() {
		return stringId;
	}
}
