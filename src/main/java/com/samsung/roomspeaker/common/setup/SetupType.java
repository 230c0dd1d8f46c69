package com.samsung.roomspeaker.common.setup;

/**
 * Types of setup
 * 
 */
public enum SetupType {
    /**
     * The factory builds IntroProcessor for INTRO, AddSpeakerProcessor for ADD_SPEAKER, and
     * SetupProcessor for every other value, NULL included.
     */
    ADD_SPEAKER, SETUP, INTRO, WIRED, WPS, NULL
}
