/*
 * Holds the frame type byte written second in each Command frame, with a lookup from that byte
 * back to its type.
 */
package com.samsung.roomspeaker.settings.easyconnection.command;

public enum Type {
	CONFIG(0xEC), REMOTE(0xCC);

	public static Type fromValue(byte value) {
		for (Type type : Type.values()) {
			if (value == type.getValue()) {
				return type;
			}
		}

		// Null means no type matches the byte.
		return null;
	}

	private byte value;

	private Type(int value) {
		this.value = (byte) value;
	}

	public byte getValue() {
		return value;
	}

}
