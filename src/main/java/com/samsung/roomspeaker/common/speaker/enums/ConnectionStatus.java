/*
 * Five connection states as plain constants, with no fields or behavior.
 */
package com.samsung.roomspeaker.common.speaker.enums;

public enum ConnectionStatus {
	NONE,
	CONNECTION_PENDING,
	CONNECTED,
	DISCONNECTED,
	NO_FILE
}
