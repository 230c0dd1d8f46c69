/*
 * Copies the Wi-Fi region from a SpeakerWifiRegion UIC item onto the speaker through
 * SpeakerDataSetter and logs the value read back from the speaker; returns 0 in every case.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

public class SpeakerWifiRegionProcessor implements MetaDataProcessor {
    private static final String TAG = SpeakerWifiRegionProcessor.class.getSimpleName();

    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        if (Method.match(metaDataItem, "SpeakerWifiRegion")) {
            UicItem uicItem = (UicItem) metaDataItem;
            // Matched by name without an OK check and cast straight to UicItem, so the item is
            // expected in UIC form.
            SpeakerDataSetter.getInstance().setSpeakerWifiRegion(speaker, uicItem.getWifiRegion());
            WLog.d(TAG, String.format("rcv WifiRegion [ %s / %s ]", speaker.getName(), speaker.getWifiRegion()));
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        return Method.match(metaDataItem, "SpeakerWifiRegion");
    }
}
