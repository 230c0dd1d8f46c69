/*
 * Applies multi-hop on/off and multi-hop topology notifications to a Speaker through
 * SpeakerDataSetter. readyToReceive admits only these two item kinds, and receiveData forwards the
 * parsed fields.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

public class MultiHopDataProcessor implements MetaDataProcessor {

	@Override
	public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {

		// The cast comes before any check, so every item passed here must be a UicItem.
		UicItem item = (UicItem) metaDataItem;
		if (Method.isOk(metaDataItem, "MultiHopOnOff")) {
			SpeakerDataSetter.getInstance().setMultihopStatus(speaker, item.getMultiHopStatus());
		} else if (Method.isOk(metaDataItem, "MultiHopInfo")) {
			WLog.d("MultiHopDataProcessor","MULTI_HOP_INFO multihop count = " + item.getMultiHopCount());
			SpeakerDataSetter.getInstance().setMultihopInfo(speaker,
					item.getMultiHopParent(),
					item.getMultiHopItemList(),
					Integer.valueOf((item.getMultiHopCount()==null)?"0"
							:item.getMultiHopCount()));
		}

		// Returns 0 in every case, so these updates never raise a change flag.
		return 0;
	}

	@Override
	public boolean readyToReceive(MetaDataItem metaDataItem) {
		return Method.match(metaDataItem, "MultiHopOnOff") 
				|| Method.match(metaDataItem, "MultiHopInfo");
		}

}
