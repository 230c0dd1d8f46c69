/*
 * Stereo pairing role of a speaker: left, right, or not paired.
 */
package com.samsung.roomspeaker.common.speaker.enums;

public enum StereoSide {
	LEFT, 
	RIGHT, 
	OFF
}
