/*
 * Applies a speaker's equalizer replies to its Equalization model. A full EQMode snapshot goes
 * through SpeakerDataSetter, while single bass, treble, balance or DRC items set one field
 * directly without notifying. For single-value items, listeners are told only when the change did
 * not come from this app's own request, which is recognised by the request UUID held by the
 * CommandRemoteController given at construction. Always returns 0.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

public class EqDataProcessor implements MetaDataProcessor {

    /**
     * Marks a bass, treble or balance value that was not parsed.
     */
    public final int WRONG_INT_VALUE = Integer.MIN_VALUE;
    
    private final CommandRemoteController commandRemoteController;
    
    public EqDataProcessor(CommandRemoteController commandRemoteController) {
        this.commandRemoteController = commandRemoteController;
    }

    @Override
    public int receiveData(Speaker speaker, MetaDataItem data) {
        boolean changedAnyEqValue = false;
        boolean changedDrc = false;
        int eqBass = WRONG_INT_VALUE, eqTreble = WRONG_INT_VALUE, eqBalance = WRONG_INT_VALUE;
        String eqDrc = null;

        // If parsing stops partway, later fields keep the marker and DRC stays null, yet
        // setSpeakerEq is still called. For example, bass "3" and treble "x" pass 3, MIN_VALUE,
        // MIN_VALUE and null.
        if (Method.isOk(data, "EQMode")) {
            try {
                UicItem uicItem = (UicItem) data;
                eqBass = Integer.parseInt(uicItem.getEqBass());
                eqTreble = Integer.parseInt(uicItem.getEqTreble());
                eqBalance = Integer.parseInt(uicItem.getEqBalance());
                eqDrc = uicItem.getEqDrc();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            SpeakerDataSetter.getInstance()
                    .setSpeakerEq(speaker, eqBass, eqTreble, eqBalance, eqDrc);
        }

        // Single-value items use match, not isOk, so they apply whatever result they carry, and a
        // non-numeric value skips both the update and the notification.
        try {
            if (Method.match(data, "EQBass")) {
                UicItem uicItem = (UicItem) data;
                eqBass = Integer.parseInt(uicItem.getEqBass());
                speaker.getEqualization().setBass(eqBass, false);
                changedAnyEqValue = true;
            } else if (Method.match(data, "EQTreble")) {
                UicItem uicItem = (UicItem) data;
                eqTreble = Integer.parseInt(uicItem.getEqTreble());
                speaker.getEqualization().setTreble(eqTreble, false);
                changedAnyEqValue = true;
            } else if (Method.match(data, "EQBalance")) {
                UicItem uicItem = (UicItem) data;
                eqBalance = Integer.parseInt(uicItem.getEqBalance());
                speaker.getEqualization().setBalance(eqBalance, false);
                changedAnyEqValue = true;
            }

            // EQMode and EQDrc items also reach this check, but since no flag was set for them,
            // they never send CHANGE_EQ.
            String appRequestUuid = commandRemoteController.getRequestUuid();
            // An item whose identifier equals the app's request UUID answers the app's own change,
            // so it updates the model without notifying listeners again.
            boolean isOtherRequest =  !data.getUserIdentifier().equals(appRequestUuid);
            if (changedAnyEqValue && isOtherRequest) {
                SpeakerStatusController.getInstance().notifyDataChanged(speaker,
                        SpeakerDataType.CHANGE_EQ);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (Method.match(data, "EQDrc")) {
            UicItem uicItem = (UicItem) data;
            eqDrc = uicItem.getEqDrc();
            if (!TextUtils.isEmpty(eqDrc)) {
                // "on" means enabled and any other non-empty value disabled; an empty value leaves
                // DRC unchanged but still allows the notification below.
                speaker.getEqualization().setDrc("on".equals(eqDrc), false);
            }
            changedDrc = true;
            
            String appRequestUuid = commandRemoteController.getRequestUuid();
            boolean isOtherRequest =  !data.getUserIdentifier().equals(appRequestUuid);
            if (changedDrc && isOtherRequest) {
                SpeakerStatusController.getInstance().notifyDataChanged(
                        speaker, SpeakerDataType.CHANGE_EQ_DRC);
            }
        }

        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem data) {
        return Method.match(data, "EQBass")
                || Method.match(data, "EQTreble")
                || Method.match(data, "EQBalance")
                || Method.match(data, "EQDrc")
                || Method.match(data, "EQMode");
    }

}
