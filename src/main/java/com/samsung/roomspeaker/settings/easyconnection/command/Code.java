/*
 * Maps each command code in an easy-connection frame to its one-byte wire value, and looks codes
 * up from a received byte.
 */
package com.samsung.roomspeaker.settings.easyconnection.command;

public enum Code {
	SSID(0x01), PASSWORD(0x02), BSSID(0x03), VERSION(0x04), REMOTE_CONTROL(
			0x05), AP_TYPE_SECURITY_ENCRYPTION(0x06);

	public static Code fromValue(byte value) {
		for (Code code : Code.values()) {
			if (value == code.getValue()) {
				return code;
			}
		}

		// An unknown byte returns null, so callers must check the result.
		return null;
	}

	private byte value;

	private Code(int value) {
		this.value = (byte) value;
	}

	public byte getValue() {
		return value;
	}
}
