/*
 * Caches the last payload sent to the wearable for each message type so repeats can be dropped.
 * The string fields hold whole serialized payloads that SendingTask compares for equality and
 * replaces. The volume and mute maps hold per-speaker values keyed by MAC address that
 * WearableSocketConnection checks before sending. One instance lives in
 * WearableCommunicationService.previousData and is replaced at each new connection.
 */
package com.samsung.roomspeaker.common.remote.wearable.communication;

import java.util.HashMap;

public class WearablePreviousData {
    private String previousSpeakerList = "";
    /**
     * SendingTask rewrites the playStatus value inside this string when a playStatus message goes
     * out, and does the reverse for previousPlayStatus.
     */
    private String previousNowPlaying = "";
    private String previousSelectedSpeaker = "";
    private String previousQueueList = "";
    private String previousUpdateSpeaker = "";
    private String previousPlayStatus = "";
    private String previousPlayTime = "";

    /**
     * Volume values are stored as integer strings and mute values as MuteStatus names, both keyed
     * by speaker MAC address.
     */
    private HashMap<String, String> previousVolumeMap = new HashMap<String, String>();
    private HashMap<String, String> previousGroupVolumeMap = new HashMap<String, String>();
    private HashMap<String, String> previousMuteStatusMap = new HashMap<String, String>();

    /**
     * Returns the live map, so WearableSocketConnection updates it in place before setting it
     * back.
     */
    public HashMap<String, String> getPreviousMuteStatusMap() {
        return previousMuteStatusMap;
    }

    public void setPreviousMuteStatusMap(
            HashMap<String, String> previousMuteStatusMap) {
        this.previousMuteStatusMap = previousMuteStatusMap;
    }

    public String getPreviousNowPlaying() {
        return previousNowPlaying;
    }

    public void setPreviousNowPlaying(String previousNowPlaying) {
        this.previousNowPlaying = previousNowPlaying;
    }

    public String getPreviousSelectedSpeaker() {
        return previousSelectedSpeaker;
    }

    public void setPreviousSelectedSpeaker(String previousSelectedSpeaker) {
        this.previousSelectedSpeaker = previousSelectedSpeaker;
    }

    public HashMap<String, String> getPreviousVolumeMap() {
        return previousVolumeMap;
    }

    public void setPreviousVolumeMap(
            HashMap<String, String> volumeValuesMap) {
        previousVolumeMap = volumeValuesMap;
    }

    public HashMap<String, String> getPreviousGroupVolumeMap() {
        return previousGroupVolumeMap;
    }

    public void setPreviousGroupVolumeMap(
            HashMap<String, String> groupVolumeValuesMap) {
        previousGroupVolumeMap = groupVolumeValuesMap;
    }

    public String getPreviousSpeakerList() {
        return previousSpeakerList;
    }

    public void setPreviousSpeakerList(String previousSpeakerList) {
        this.previousSpeakerList = previousSpeakerList;
    }

    public String getPreviousQueueList() {
        return previousQueueList;
    }

    public void setPreviousQueueList(String previousQueueList) {
        this.previousQueueList = previousQueueList;
    }

    public String getPreviousUpdateSpeaker() {
        return previousUpdateSpeaker;
    }

    public void setPreviousUpdateSpeaker(String previousUpdateSpeaker) {
        this.previousUpdateSpeaker = previousUpdateSpeaker;
    }

    public String getPreviousPlayStatus() {
        return previousPlayStatus;
    }

    public void setPreviousPlayStatus(String previousPlayStatus) {
        this.previousPlayStatus = previousPlayStatus;
    }

    public String getPreviousPlayTime() {
        return previousPlayTime;
    }

    public void setPreviousPlayTime(String previousPlayTime) {
        this.previousPlayTime = previousPlayTime;
    }
}
