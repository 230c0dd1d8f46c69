/*
 * Four speaker version categories as plain constants without behavior.
 */
package com.samsung.roomspeaker.common.speaker.enums;

public enum SpeakerVersionType {
	NO_TYPE,
	OLD_TYPE, 
	BETA_TYPE, 
	NEW_TYPE;	
}
