/*
 * Sets up the base search loop for the intro flow. It searches for 20 seconds without progress
 * messages and succeeds once a speaker has been added during the pass. Every other outcome reports
 * onFail.
 */
package com.samsung.roomspeaker.common.setup.processors;

import com.samsung.roomspeaker.common.setup.CheckController;
import com.samsung.roomspeaker.common.setup.ResultType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;

public class IntroProcessor  extends BaseCheckProcessor{
    
    /**
     * Over the base's 100 attempts, this gives a 200 ms pause per attempt.
     */
    private static final int SEARCH_PERIOD_IN_SECONDS = 20;
    private boolean foundSpeaker;
    
    public IntroProcessor(final CheckController.Callback checkCallback) {
        super(checkCallback);
    }
    
    @Override
    protected boolean processWifiEvent() {
        return true;
    }
    
    @Override
    protected boolean processHeadsetEvent() {
        // Returning true lets a plugged headset end the search with HEADPHONE_PLUGGED.
        return true;
    }
    
    @Override
    protected boolean updateProgress() {
        return false;
    }

    @Override
    protected boolean wasDeviceFound() {
        // Follows the last add or remove event, so a removal after an add clears the found state.
        return foundSpeaker;
    }
    
    @Override
    protected int getSearchPeriodInSeconds() {
        return SEARCH_PERIOD_IN_SECONDS;
    }

    @Override
    protected void onResult(ResultType resultType) {
        // Wi-Fi loss and headset results land in default, which also reports onFail.
        switch (resultType) {
        case FAILED_DEVICE_SEARCH:
            checkFailed();
            break;
        case FOUND_DEVICE:
            checkSuccess();
            break;
        default:
            checkFailed();
            break;
        }
    }
    
    @Override
    public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType dataType) {
        switch (dataType) {
        case CHANGE_SPEAKER_LIST_ADD:
                foundSpeaker = true;
            break;
        case CHANGE_SPEAKER_LIST_REMOVE:
            foundSpeaker = false;
            break;
        default:
            break;
        }
    }
}
