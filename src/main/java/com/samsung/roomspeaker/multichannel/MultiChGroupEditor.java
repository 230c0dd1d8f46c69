/*
 * Rebuilds a multichannel group from an existing zone. Speakers of the old zone that are not among
 * the chosen main and sub speakers get an ungroup command. The main speaker is then given the
 * group name, and group creation is handed to ZoneCreator. startProc is the entry point and runs
 * these steps in this order.
 */
package com.samsung.roomspeaker.multichannel;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerInfoView;
import com.samsung.roomspeaker.common.speaker.controller.ZoneCreator;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

public class MultiChGroupEditor {
	private SpeakerUnit mOldZone;
	private SpeakerInfoView mMainSpkInfo;
	private List<SpeakerInfoView> mSubSpeakers; 
	private AVSourceItem mAVSourceItem;
	
	MultiChGroupEditor(SpeakerUnit oldZone, SpeakerInfoView main, List<SpeakerInfoView> subspks, AVSourceItem item) {
		this.mOldZone = oldZone;
		this.mMainSpkInfo = main;
		this.mAVSourceItem = item;
		this.mSubSpeakers = subspks;
	}
	
	void startProc() {
		List<Speaker> oldspks = this.mOldZone.getSpeakerList();
		
		ArrayList<Speaker> newSpks = new ArrayList<Speaker>();
		newSpks.add(this.mMainSpkInfo.getSpeakerInfo());
		
		for(SpeakerInfoView sv : this.mSubSpeakers)
			newSpks.add(sv.getSpeakerInfo());
		
		// Uses List.contains, so it relies on Speaker equality. For example, an old zone of A, B
		// and C regrouped as main A with sub B sends SetUngroup only to C.
		for(Speaker spk: oldspks) {
			if(!newSpks.contains(spk)) {
				WLog.d("SurroundTest", "startProc, Command.SET_UNGROUP");
	    		CommandUtil.sendCommandToSpeaker(spk.getIp(), "UIC?cmd=<name>SetUngroup</name>");
			} 
		}
		notifyZoneChanged();
	}
	
	private void notifyZoneChanged() {
    	// Renaming and group creation happen only when there is at least one sub speaker and a
    	// main speaker.
    	if(mSubSpeakers.size() > 0 && this.mMainSpkInfo != null)
			sendCommand();
    		
    }
    
    private void sendCommand() {
    	String currSpkIp = mMainSpkInfo.getSpeakerInfo().getIp();
		Formatter fmt = new Formatter();
		// The main speaker's name, passed through Attr.prepareCDataValue, becomes the groupname
		// CDATA, so the group takes the main speaker's name.
		fmt.format("UIC?cmd=<name>SetGroupName</name><p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>",
				Attr.prepareCDataValue(mMainSpkInfo.getSpeakerInfo().getName()));

		MultiRoomUtil.getCommandRemoteController().sendCommandToSpeaker(currSpkIp, fmt.toString());
		fmt.close();
		ZoneCreator.setCreateGroupMultich(mMainSpkInfo, mSubSpeakers, mAVSourceItem);	
    }
}
