/*
 * Turns equalizer-related UIC responses from a speaker into updates of that speaker's model and
 * change notifications. readyToReceive picks the method names this processor claims. receiveData
 * then branches on the method name, casts the item to UicItem, parses its string fields and passes
 * them to SpeakerDataSetter before telling SpeakerStatusController which kind of EQ data changed.
 * Changes are reported only through those notifications, and the int result is 0 on every path.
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

public class EqNewVersionDataProcessor implements MetaDataProcessor {
    private final CommandRemoteController commandRemoteController;
    public final int WRONG_INT_VALUE = Integer.MIN_VALUE;

    public EqNewVersionDataProcessor(CommandRemoteController commandRemoteController) {
        this.commandRemoteController = commandRemoteController;
    }

    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        // Current preset and 7-band mode responses carry the full state: preset index and name,
        // DRC setting and seven band levels, all read as strings and parsed to int. This branch
        // has no try, so a non-numeric value throws NumberFormatException out of this method.
        if (Method.isOk(metaDataItem, "CurrentEQMode") || Method.isOk(metaDataItem,
                "7bandEQMode")) {
            UicItem uicItem = (UicItem) metaDataItem;
            int id = Integer.valueOf(uicItem.getPresetIndex());
            String name = uicItem.getPresetName();
            String eqDrc = uicItem.getEqDrc();
            int[] equalization = new int[]{
                    Integer.valueOf(uicItem.getEqValue1()),
                    Integer.valueOf(uicItem.getEqValue2()),
                    Integer.valueOf(uicItem.getEqValue3()),
                    Integer.valueOf(uicItem.getEqValue4()),
                    Integer.valueOf(uicItem.getEqValue5()),
                    Integer.valueOf(uicItem.getEqValue6()),
                    Integer.valueOf(uicItem.getEqValue7())
            };
            SpeakerDataSetter.getInstance().setSpeakerFullVersionEq(speaker, id, name, equalization, eqDrc);
            SpeakerStatusController.getInstance().notifyDataChanged(speaker, SpeakerDataType.CHANGE_EQ_MODE);
        } else if (Method.isOk(metaDataItem, "7BandEQList")) {
            // Unlike most branches, a cast or parse failure here is caught and printed, so a
            // malformed count skips both the list update and the notification.
            try {
                UicItem uicItem = (UicItem) metaDataItem;
                int count = Integer.valueOf(uicItem.getPresetListCount());
                SpeakerDataSetter.getInstance().setSpeakerSevenBandEqList(speaker, uicItem.getSevenBandEQList(), count);
                SpeakerStatusController.getInstance().notifyDataChanged(speaker, SpeakerDataType.SEVEN_BAND_EQ_LIST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Method.isOk(metaDataItem, "7bandEQValue")) {
            UicItem uicItem;
            String currentUUID = commandRemoteController.getRequestUuid();
            // An identifier different from the controller's request UUID means the band change did
            // not come from this app's current request, so the new values are applied and
            // listeners get CHANGE_EQ. For a matching identifier only the one-argument setter runs
            // and no notification is sent.
            boolean hasDifferentUUID = !metaDataItem.getUserIdentifier().equals(currentUUID);
            if (hasDifferentUUID) {
                uicItem = (UicItem) metaDataItem;
                int[] eqValues = new int[]{
                        Integer.valueOf(uicItem.getEqValue1()),
                        Integer.valueOf(uicItem.getEqValue2()),
                        Integer.valueOf(uicItem.getEqValue3()),
                        Integer.valueOf(uicItem.getEqValue4()),
                        Integer.valueOf(uicItem.getEqValue5()),
                        Integer.valueOf(uicItem.getEqValue6()),
                        Integer.valueOf(uicItem.getEqValue7())
                };
                int presetIndex = Integer.valueOf(uicItem.getPresetIndex());
                // This message carries no preset name or DRC value, so a fixed name and a null DRC
                // are passed.
                String presetName = "None";
                String eqDrc = null;
                SpeakerDataSetter.getInstance().setSpeakerFullVersionEq(speaker, presetIndex, presetName, eqValues, eqDrc);
                SpeakerStatusController.getInstance().notifyDataChanged(speaker, SpeakerDataType.CHANGE_EQ);
            } else {
                SpeakerDataSetter.getInstance().setSpeakerFullVersionEq(speaker);
            }
        } else if (Method.isOk(metaDataItem, "Reset7bandEQValue")) {
            String currentUUID = commandRemoteController.getRequestUuid();
            boolean hasDifferentUUID = !metaDataItem.getUserIdentifier().equals(currentUUID);
            // A reset notification is likewise sent only for a reset not requested under the
            // current UUID. The model itself is not touched here.
            if (hasDifferentUUID) {
                SpeakerStatusController.getInstance().notifyDataChanged(speaker, SpeakerDataType.RESET_EQ);
            }
        } else if (Method.isOk(metaDataItem, "AddCustomEQMode")) {
            UicItem uicItem = (UicItem) metaDataItem;
            int equalization = Integer.valueOf(uicItem.getPresetIndex());
            String name = uicItem.getPresetName();
            String eqDrc = null;
            // For a new custom preset only the index and name are known, so the band array and DRC
            // are passed as null.
            SpeakerDataSetter.getInstance().setSpeakerFullVersionEq(speaker, equalization, name, null, eqDrc);
            SpeakerStatusController.getInstance().notifyDataChanged(speaker, SpeakerDataType.ADD_EQ);
        } else if (Method.isOk(metaDataItem, "DelCustomEQMode")) {
            SpeakerStatusController.getInstance().notifyDataChanged(speaker, SpeakerDataType.DELETE_EQ);
        } else if (Method.match(metaDataItem, "EQDrc")) {
            UicItem uicItem = (UicItem) metaDataItem;
            String eqDrc = uicItem.getEqDrc();
            if (!TextUtils.isEmpty(eqDrc)) {
                speaker.getEqualization().setDrc("on".equals(eqDrc), false);
            }
            SpeakerStatusController.getInstance().notifyDataChanged(speaker, SpeakerDataType.CHANGE_EQ_DRC);
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        // The names use the same spellings receiveData tests, including the differing case of
        // 7BandEQList and 7bandEQMode.
        return Method.match(metaDataItem, "CurrentEQMode") ||
                Method.match(metaDataItem, "7BandEQList") ||
                Method.match(metaDataItem, "7bandEQMode") ||
                Method.match(metaDataItem, "7bandEQValue") ||
                Method.match(metaDataItem, "Cancel7bandEQMode") ||
                Method.match(metaDataItem, "Reset7bandEQValue") ||
                Method.match(metaDataItem, "AddCustomEQMode") ||
                Method.match(metaDataItem, "DelCustomEQMode") ||
                Method.match(metaDataItem, "EQDrc");
    }
}
