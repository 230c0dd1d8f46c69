/*
 * Chooses the CheckProcessor that CheckController runs for a given SetupType, and passes the
 * shared callback to it.
 */
package com.samsung.roomspeaker.common.setup.processors;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.setup.CheckController;
import com.samsung.roomspeaker.common.setup.SetupType;

public class CheckProcessorFactory {
    
    private final CheckController.Callback mCheckCallback;
    
    public CheckProcessorFactory(final CheckController.Callback checkCallback){
        // Not checked here. The processor constructors throw NullPointerException for a null
        // callback.
        mCheckCallback = checkCallback;
    }
    
    public CheckProcessor getProcessor(SetupType type){
    BaseCheckProcessor  checkProcessor;
        // INTRO and ADD_SPEAKER get their own processors. Every other value, including SETUP,
        // WIRED, WPS and NULL, gets a SetupProcessor. A null type throws NullPointerException at
        // the switch.
        switch (type) {
        case INTRO:
            writeLog("-IntroProcessor");
            checkProcessor = new IntroProcessor(mCheckCallback);
            break;
            
        case ADD_SPEAKER:
            
            writeLog("-AddSpeakerProcessor");
            checkProcessor = new AddSpeakerProcessor(mCheckCallback);
            break;
            
        default:
            writeLog("-SetupProcessor");
            checkProcessor = new SetupProcessor(mCheckCallback);
            break;
        }
        
        return checkProcessor;
    }
    
    private void writeLog(final String msg) {
        WLog.i(CheckController.TAG, msg, false);
    }

}
