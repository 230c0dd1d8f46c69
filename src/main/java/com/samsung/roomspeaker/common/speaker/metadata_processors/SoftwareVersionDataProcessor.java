/*
 * Copies the version strings from a successful SoftwareVersion UIC reply onto the speaker and
 * hands the speaker to SpeakerDataSetter, returning SPEAKER_SOFTWARE_VERSION; anything else
 * returns 0.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager.Flags;

public class SoftwareVersionDataProcessor implements MetaDataProcessor {
    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        int resultFlag;
        if (Method.isOk(metaDataItem, "SoftwareVersion")) {
            UicItem uicItem = (UicItem) metaDataItem;
            // Both versions go onto the speaker first, since setSoftwareVersion takes only the
            // speaker; the log line reads the value back from it.
            speaker.setVersion(uicItem.getVersion());
            speaker.setDisplayVerison(uicItem.getDisplayVersion());
            WLog.i("UpdateManager", "received Speaker Software Version : " + speaker.getVersion());
            SpeakerDataSetter.getInstance().setSoftwareVersion(speaker);
            resultFlag = Flags.SPEAKER_SOFTWARE_VERSION;
        } else
            resultFlag = 0;
        return resultFlag;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        // Matching by name lets failed replies reach receiveData, which then returns 0 for them.
        return Method.match(metaDataItem, "SoftwareVersion");
    }
}
