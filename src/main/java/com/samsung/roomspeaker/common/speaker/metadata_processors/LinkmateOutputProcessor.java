/*
 * Applies a LinkMate output response to the speaker: the output mode is compared
 * case-insensitively with "variable", the volume is parsed, and both go to SpeakerDataSetter.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

public class LinkmateOutputProcessor implements MetaDataProcessor {

    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        if (Method.isOk(metaDataItem, "LinkMateOutput")) {
            // A missing output field, a non-numeric volume or a non-UicItem item throws inside the
            // try, is printed, and leaves the speaker unchanged.
            try {
                UicItem uicItem = (UicItem) metaDataItem;
                boolean isVarOut = uicItem.getLinkmateOutput().equalsIgnoreCase("variable");
                int volume = Integer.parseInt(uicItem.getVolume());
                SpeakerDataSetter.getInstance().setLinkMateOutput(speaker, isVarOut, volume);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        return Method.match(metaDataItem, "LinkMateOutput");
    }
}
