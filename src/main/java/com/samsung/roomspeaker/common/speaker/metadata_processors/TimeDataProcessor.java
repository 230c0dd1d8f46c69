/*
 * Acknowledges "SpeakerTime" replies without reading them: receiveData changes nothing on the
 * speaker and reports Flags.SPK_TIME when Method.isOk accepts the item, or 0 otherwise.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager.Flags;

public class TimeDataProcessor implements MetaDataProcessor {

    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        return Method.isOk(metaDataItem, "SpeakerTime") ? Flags.SPK_TIME : 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        return Method.match(metaDataItem, "SpeakerTime");
    }
}
