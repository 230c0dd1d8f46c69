/*
 * Applies mute notifications for a speaker or for the home-theater unit it reports. The static
 * map, keyed by speaker IP, lets one echo of this app's own command through after addRequestMap
 * marks a refresh, and handling the item removes that mark. VolumeLevel and HtsVolumeLevel items
 * pass readyToReceive, but neither branch handles them, so they return 0.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager.Flags;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;

import java.util.HashMap;
import java.util.Map;

public class MuteDataProcessor implements MetaDataProcessor{
	/**
	 * Shared by all instances. An IP maps to true from addRequestMap until a MuteStatus or
	 * HtsMuteStatus from that IP is handled.
	 */
	public static final Map<String,Boolean> getRequestMap = new HashMap<String, Boolean>();
	
	public static void addRequestMap(String ip) {
		removeRequestMap(ip);
		getRequestMap.put(ip, true);
	}
	
	private static void removeRequestMap(String ip) {
		if(getRequestMap.containsKey(ip)) {
			getRequestMap.remove(ip);
		}
	}
	@Override
	public boolean readyToReceive(MetaDataItem metaDataItem) {
		return Method.match(metaDataItem, "MuteStatus")
				|| Method.match(metaDataItem, "VolumeLevel")
				|| Method.match(metaDataItem, "HtsMuteStatus")
				|| Method.match(metaDataItem, "HtsVolumeLevel");
	}

	@Override
	public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
		int result = 0;

		
		// Notifications carrying this app's own UUID are ignored unless a refresh is pending. The
		// entry is removed afterwards, so only one such echo gets through per request.
		if (Method.isOk(metaDataItem, "MuteStatus")) {
			UicItem item = (UicItem) metaDataItem;
			boolean requested = false;
			Boolean tempIsRequested = getRequestMap.get(item.getSpeakerIp());
			if(tempIsRequested!=null)
				requested = tempIsRequested;
			
			if(item.getUserIdentifier().equals(TvRemoconApi.GetUUID()) && !requested){
				// skip this app's own notifications unless a refresh was requested
				return result;
			}
			removeRequestMap(item.getSpeakerIp());
			MuteStatus muteStatus = MuteStatus.forCode(item.getMute());
			SpeakerDataSetter.getInstance().setSpeakerMute(speaker, muteStatus, false);
			result = Flags.MUTE;
		} else if(Method.match(metaDataItem, "HtsMuteStatus")) {
			UicItem item = (UicItem) metaDataItem;
			String htsMacAddress = item.getHtsMacAddr();
			
			boolean requested = false;
			Boolean tempIsRequested = getRequestMap.get(item.getSpeakerIp());
			if(tempIsRequested!=null)
				requested = tempIsRequested;
			
			if(item.getUserIdentifier().equals(TvRemoconApi.GetUUID()) && !requested){
				// skip this app's own notifications unless a refresh was requested
				return result;
			}
			removeRequestMap(item.getSpeakerIp());
			// An unknown HTS MAC leaves every speaker unchanged. This branch never sets
			// Flags.MUTE.
			Speaker htsSpk = SpeakerList.getInstance().getSpeakerByMacAddress(htsMacAddress);
			if(htsSpk != null) {
				MuteStatus muteStatus = MuteStatus.forCode(item.getMute());
				SpeakerDataSetter.getInstance().setSpeakerMute(htsSpk, muteStatus, false);
			}
		}
		return result;
	}
}
