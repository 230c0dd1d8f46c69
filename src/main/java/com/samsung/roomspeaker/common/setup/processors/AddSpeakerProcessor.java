/*
 * Sets up the base search loop for adding a speaker. The search runs for 60 seconds with progress
 * updates and ends early when Wi-Fi is lost. Headset events are ignored. The final result becomes
 * onFail or onSuccess on the callback.
 */
package com.samsung.roomspeaker.common.setup.processors;

import com.samsung.roomspeaker.common.setup.CheckController;
import com.samsung.roomspeaker.common.setup.ResultType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public class AddSpeakerProcessor extends BaseCheckProcessor {
    
    private static final int SEARCH_TIME_FOR_MULTIHOP = 60; // seconds
    /**
     * Read once when the class loads. The 60 seconds over the base's 100 attempts gives a 600 ms
     * pause per attempt.
     */
    private static final int SEARCH_PERIOD_IN_SECONDS = getSearchTime();
    private int speakerCount;
    private int lastSpeakerCount = SpeakerList.getInstance().getAllSpeakers().size();
    
    public AddSpeakerProcessor(final CheckController.Callback checkCallback) {
        super(checkCallback);
    }
    
    private static int getSearchTime(){
        return SEARCH_TIME_FOR_MULTIHOP;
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
        // Polled by the base loop on each attempt. A true value ends the loop with FOUND_DEVICE.
        return speakerCount >= 1;
    }

    @Override
    protected int getSearchPeriodInSeconds() {
        return SEARCH_PERIOD_IN_SECONDS;
    }

    @Override
    protected void onResult(ResultType resultType) {
        writeLog("onResult: "+resultType);
        
        // Both Wi-Fi loss and a search that timed out report onFail. HEADPHONE_PLUGGED falls to
        // default and calls nothing on the callback.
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
    }
}
