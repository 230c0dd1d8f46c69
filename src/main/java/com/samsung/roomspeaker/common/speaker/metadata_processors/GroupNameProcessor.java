package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager.Flags;

/**
 * Processor which proccess data from DMP with method <b>GroupName</b>.<br>
 * If atribute response is "ok" - get {@link com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem}, and from it
 * get {@link UicItem#getGroupName()}. Then set it as zone name via
 * {@link SpeakerDataSetter#setZoneName(Speaker, String, boolean)}
 */
public class GroupNameProcessor implements MetaDataProcessor {
    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        // Stays 0 for anything but an ok GroupName reply.
        int dataChanged = 0;
        if (Method.isOk(metaDataItem, "GroupName")) {
            final UicItem uicItem = (UicItem) metaDataItem;
            final String groupName = uicItem.getGroupName();
            SpeakerDataSetter.getInstance().setZoneName(speaker,
                    groupName, false);
            // Returned as the data-changed flag. Other processors here return 0 or 256, so a
            // group-name change can be told apart from those.
            dataChanged = Flags.GROUP_NAME;
        }
        return dataChanged;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        return Method.match(metaDataItem, "GroupName");
    }
}
