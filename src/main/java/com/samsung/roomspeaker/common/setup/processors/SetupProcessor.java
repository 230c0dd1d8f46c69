/*
 * Sets up the base search loop for setup flows, with a 60-second period and progress updates.
 * Speaker-list events update a count of speakers added during the pass. The first eligible new
 * speaker is stored in MultiRoomUtil.sSpeakerToGo. Once the count reaches 1, the base loop posts
 * FOUND_DEVICE on each attempt, and onResult turns it into onSuccess.
 */
package com.samsung.roomspeaker.common.setup.processors;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.setup.CheckController;
import com.samsung.roomspeaker.common.setup.ResultType;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public class SetupProcessor extends BaseCheckProcessor {
    
    private static final int SEARCH_TIME_FOR_EASYCONNECTION = 60; // seconds
    private static final int SEARCH_TIME_FOR_NOT_EASYCONNECTION = 10; // seconds
    /**
     * getSearchTime returns 60, which gives a 600 ms pause over the base's 100 attempts.
     */
    private static final int SEARCH_PERIOD_IN_SECONDS = getSearchTime();
    private int speakerCount;
    private int lastSpeakerCount = SpeakerList.getInstance().getAllSpeakers().size();
    
    public SetupProcessor(final CheckController.Callback checkCallback) {
        super(checkCallback);
    }
    
    private static int getSearchTime(){
            return SEARCH_TIME_FOR_EASYCONNECTION;
    }
    
    @Override
    protected boolean processWifiEvent() {
        return true;
    }
    
    @Override
    protected boolean processHeadsetEvent() {
        return false;
    }
    
    /**
     * @return true if updated, otherwise false
     */
    @Override
    protected boolean updateProgress() {
        return true;
    }
    
    @Override
    protected boolean wasDeviceFound() {
        // The count is net of removals.
        return speakerCount >= 1;
    }

    @Override
    protected int getSearchPeriodInSeconds() {
        return SEARCH_PERIOD_IN_SECONDS;
    }

    @Override
    protected void onResult(ResultType resultType) {
        writeLog("onResult: "+resultType);
        
        switch (resultType) {
        case WIFI_IS_DISCONNECTED:
        case FAILED_DEVICE_SEARCH:
            checkFailed();
            break;
        case FOUND_DEVICE:
            checkSuccess();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        switch (dataType) {
        case CHANGE_SPEAKER_LIST_ADD:
            speakerCount++;
            // The first add this processor sees clears any earlier choice, so a speaker chosen
            // before this pass is not kept.
            if(speakerCount == 1) {
                MultiRoomUtil.sSpeakerToGo = null;
            }
            // A speaker qualifies when its zone type is not 'S' and its mode is not SUBDEVICE. The
            // first one to qualify is kept, and later adds do not replace it.
            if(MultiRoomUtil.sSpeakerToGo == null && 'S' != speaker.getZoneType() 
                    && ModeType.SUBDEVICE != speaker.getMode()) {
                WLog.d("SETUP", "setSpeaker To go " + speaker.getMode());
                MultiRoomUtil.sSpeakerToGo = speaker.getMacAddress();
            }
            break;
        case CHANGE_SPEAKER_LIST_REMOVE:
            speakerCount--;
            // Clamped at zero, so removals cannot push the count below zero. For example, remove,
            // remove, add gives 1, not -1, and the device counts as found.
            if (speakerCount < 0){
                speakerCount = 0;
            }
            break;
        default:
            break;
        }
    }
}
