/*
 * Stores the buyer code from a SpeakerBuyer UIC item on the speaker, announces it with
 * SET_SPK_BUYER_CODE, then runs a location lookup for that code. The code is read back from the
 * speaker after being set, so the log and the lookup both use the stored value. There is no OK
 * check, only a name match. Returns 0 in every case.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.location.LocationDevice;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

public class SpeakerBuyerProcessor implements MetaDataProcessor {
    private static final String TAG = SpeakerBuyerProcessor.class.getSimpleName();

    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        if (Method.match(metaDataItem, "SpeakerBuyer")) {
            UicItem uicItem = (UicItem) metaDataItem;
            // Set through SpeakerDataSetter; later lines read the code back with getBuyerCode
            // rather than from the item.
            SpeakerDataSetter.getInstance().setSpeakerBuyerCode(speaker, uicItem.getBuyer());
            WLog.d(TAG, String.format("rcv Buyer data  [ %s / %s ]", speaker.getName(), speaker.getBuyerCode()));
            SpeakerStatusController.getInstance().notifyDataChanged(speaker, SpeakerDataType.SET_SPK_BUYER_CODE);

            // A new LocationDevice is made for each message, and the lookup starts only after the
            // notification has been sent.
            LocationDevice locationDevice = new LocationDevice();
            locationDevice.findLocationBuyerCase(speaker, speaker.getBuyerCode());
        }
        return 0;
    }


    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        return Method.match(metaDataItem, "SpeakerBuyer");
    }
}
