/*
 * Handles speaker-name replies. readyToReceive picks out items matching "SpkName". When
 * Method.isOk accepts the item, receiveData casts it to UicItem, stores its name on the speaker
 * through the SpeakerDataSetter singleton and reports Flags.SPK_NAME; any other item yields 0.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager.Flags;

public class SpkNameProcessor implements MetaDataProcessor{

    @Override
    public int receiveData(final Speaker speaker, final MetaDataItem metaDataItem) {
        if(Method.isOk(metaDataItem, "SpkName")) {
            UicItem uicItem = (UicItem) metaDataItem;
            SpeakerDataSetter.getInstance().setSpeakerName(speaker, uicItem.getSpkName(), false);
            return Flags.SPK_NAME;
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        return Method.match(metaDataItem, "SpkName");
    }
}
