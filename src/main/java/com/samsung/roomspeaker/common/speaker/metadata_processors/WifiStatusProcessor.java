/*
 * Reads the access-point signal strength from "APInfo" replies and stores it on the speaker
 * through SpeakerDataSetter. It always returns 0, so no flag is raised even when the status
 * changes.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

public class WifiStatusProcessor implements MetaDataProcessor{

    @Override
    public int receiveData(final Speaker speaker, final MetaDataItem metaDataItem) {
        if(Method.isOk(metaDataItem, "APInfo")) {
            try {
                UicItem uicItem = (UicItem) metaDataItem;
                int wifiStatus = Integer.parseInt(uicItem.getApRssi());
                SpeakerDataSetter.getInstance().setWifiStatus(speaker, wifiStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        return Method.match(metaDataItem, "APInfo");
    }
}
