/*
 * Applies ungroup replies to the speaker list. A successful Ungroup resets the speaker's zone data
 * and removes it from its group with true. A failed one calls the removal with false and keeps the
 * zone data. HtsUngroup resets and removes the speaker found by the HTS MAC address in the item.
 * Returns 0 in every case.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

public class RemoveGroupDataProcessor implements MetaDataProcessor {
    /**
     * Injected list used for every removal; the HTS lookup goes through the SpeakerList singleton
     * instead.
     */
    private final SpeakerList speakerList;

    public RemoveGroupDataProcessor(SpeakerList speakerList){
        super();
        this.speakerList = speakerList;
    }

    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        if (Method.isOk(metaDataItem, "Ungroup")) {
            // Zone data is reset to 0, 'N' and null before the speaker is removed from its group.
            SpeakerDataSetter.getInstance().setSpeakerZoneData(speaker, 0, 'N', null);
            speakerList.removeFromGroupSpeakerUnit(speaker, true);
        } else if (Method.isNg(metaDataItem, "Ungroup")) {
            speakerList.removeFromGroupSpeakerUnit(speaker, false);
        } else if (Method.match(metaDataItem, "HtsUngroup")) {
            // The cast expects HtsUngroup items in UIC form; an unknown MAC finds no speaker and
            // nothing changes.
            UicItem uicItem = (UicItem) metaDataItem;
            String htsMacAddr = uicItem.getHtsMacAddr();
            Speaker htsSpeaker = SpeakerList.getInstance().getSpeakerByMacAddress(htsMacAddr);
            if (htsSpeaker != null) {
                SpeakerDataSetter.getInstance().setSpeakerZoneData(htsSpeaker, 0, 'N', null);
                speakerList.removeFromGroupSpeakerUnit(htsSpeaker, true);
            }
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        return Method.match(metaDataItem, "Ungroup") ||
                Method.match(metaDataItem, "HtsUngroup");
    }
}
