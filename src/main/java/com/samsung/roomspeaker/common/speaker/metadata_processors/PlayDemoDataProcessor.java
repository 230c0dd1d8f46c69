/*
 * Handles UIC replies for the welcome demo audio. readyToReceive accepts items whose method is
 * WelcomeAuiStatus or PlayBackWelcomeAui, and receiveData copies either the play-demo value or a
 * stop status onto the speaker. It then asks SpeakerDataSetter to publish the play-demo status
 * change to the rest of the app.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;

public class PlayDemoDataProcessor implements MetaDataProcessor{

	@Override
	public int receiveData(Speaker speaker, MetaDataItem item) {
		if(item.type() == MetaDataType.UIC && Method.match(item, "WelcomeAuiStatus")){
			if(!Attr.isResponseOk(item))
				return 0;
			if(item.getPlayDemoValue() != null){
				// A non-numeric value makes Integer.valueOf throw NumberFormatException, which
				// leaves receiveData without updating the speaker.
				speaker.setPlayDemoValue(Integer.valueOf(item.getPlayDemoValue()));
				SpeakerDataSetter.getInstance().setSpeakerPlayDemoStatus(speaker);
				WLog.d("PlayDemoTest", "receiveData:PLAY_DEMO run");
				}
		}
		else if(item.type() == MetaDataType.UIC && Method.match(item, "PlayBackWelcomeAui")){
			if(!Attr.isResponseOk(item))
				return 0;
			WLog.d("PlayDemoTest", "playdemodataprocessor getDemoStatusValue()" + item.getDemoStatusValue());
			if(item.getDemoStatusValue() == null){
				WLog.d("PlayDemoTest", "metaDataItem.getDemoStatusValue() == null");
			}
			else if (item.getDemoStatusValue().contains("stop")) 
			{
				// Only statuses containing "stop" are stored. Any other non-null status is
				// ignored, so the speaker keeps its earlier demo status.
				speaker.setDemoStatusValue(item.getDemoStatusValue());
				SpeakerDataSetter.getInstance().setSpeakerPlayDemoStatus(speaker);
				WLog.d("PlayDemoTest", "receiveData:PLAY_DEMO_STOPED : stop");
			}
		}		
		// Every path returns 0, including those that updated the speaker.
		return 0;
	}

	@Override
	public boolean readyToReceive(MetaDataItem item) {
		return Method.match(item, "WelcomeAuiStatus")||Method.match(item, "PlayBackWelcomeAui");
	}

}
