/*
 * Stores the battery level and charging mode reported in an OK BatteryStatus item on the speaker,
 * always returning 0.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

public class BatteryStatusProcessor implements MetaDataProcessor {

    @Override
    public int receiveData(Speaker speaker, MetaDataItem data) {
        if (Method.isOk(data, "BatteryStatus")) {
            try {
                UicItem uicItem = (UicItem) data;
                // A non-numeric rate, or any other exception, is logged and skipped, so a bad
                // reply leaves the speaker's previous battery status in place.
                int batteryRate = Integer.parseInt(uicItem.getBatteryRate());

                String chargingStatus = uicItem.getBatteryMode();
                SpeakerDataSetter.getInstance().setBatteryStatus(speaker,
                        batteryRate, chargingStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem data) {
        return Method.match(data, "BatteryStatus");
    }

}
