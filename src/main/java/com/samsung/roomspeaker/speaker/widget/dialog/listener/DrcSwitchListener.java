/*
 * Forwards each toggle of the customized switch straight to the equalization's DRC setting with
 * true as the second argument, so no throttling is applied, unlike the seek-bar listeners.
 */
package com.samsung.roomspeaker.speaker.widget.dialog.listener;

import com.samsung.roomspeaker._genwidget.CustomizedToggleButton;
import com.samsung.roomspeaker.common.speaker.model.Equalization;

public class DrcSwitchListener implements CustomizedToggleButton.OnChangeStateListener {
    
    private final Equalization equalization;
    
    public DrcSwitchListener(Equalization equalization) {
        this.equalization = equalization;
    }
    
    @Override
    public void onChangeStateListener(boolean newState) {
        equalization.setDrc(newState, true);
    }

}
