/*
 * Stores the icon number from an SpkIcon UIC item on the speaker through SpeakerDataSetter and
 * logs it; returns 0 in every case, so it never adds a flag.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

public class SpeakerIconProcessor implements MetaDataProcessor {
    private static final String TAG = SpeakerIconProcessor.class.getSimpleName();

    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        if (Method.match(metaDataItem, "SpkIcon")) {
            UicItem uicItem = (UicItem) metaDataItem;
            // The cast expects SpkIcon only in UIC form; the icon is an int and is logged with %d.
            final int icon = uicItem.getSpeakerIcon();
            SpeakerDataSetter.getInstance().setSpeakerIcon(speaker, icon, false);
            WLog.d(TAG, String.format("rcv spkIcon [ %s / %d ]", speaker.getName(), icon));
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        return Method.match(metaDataItem, "SpkIcon");
    }
}
