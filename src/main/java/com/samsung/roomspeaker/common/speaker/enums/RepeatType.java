/*
 * Five repeat choices; NULL is its own constant, not a Java null.
 */
package com.samsung.roomspeaker.common.speaker.enums;

/**
 * Repeat status 
 */
public enum RepeatType {
	ALL, ONE, OFF, RANDOM, NULL;
}
