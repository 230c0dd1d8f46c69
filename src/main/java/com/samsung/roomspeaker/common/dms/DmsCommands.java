/*
 * Enumerates the commands DMSApiWrapper queues and DmsRunnable switches on.
 */
package com.samsung.roomspeaker.common.dms;

public class DmsCommands {
	public enum CommandValueEnum {
		START, STOP, REFRESHCONTENT, ADDCONTENT
	};
}
