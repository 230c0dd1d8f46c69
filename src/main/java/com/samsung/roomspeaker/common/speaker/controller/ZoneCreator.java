/*
 * Builds UIC command strings and sends them through CommandUtil to form and break up speaker
 * groups. createGroup handles multi-speaker groups: it ungroups unit members that were left
 * unchecked, then sendCreateGroupCommands sends SetMultispkGroup to each non-HTS speaker and
 * routes HTS speakers through the master with setHtsMultispkGroup. In that path the master gets
 * the full 'main' form and the others get a 'sub' form that points at it. The three Multich
 * methods build SetMultichGroup commands carrying channel types and volumes; they send each sub
 * its command first and the main its command with the sub list last. Completed grouping calls
 * finish by sending SelectSpk to the connected speaker, and the class keeps no state of its own.
 */
package com.samsung.roomspeaker.common.speaker.controller;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerPosition;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;

import java.util.Formatter;
import java.util.List;

public class ZoneCreator {
	/**
	 * Length limit for group names. createGroup trims a name only when it is longer than
	 * NAME_BOUNDARY + 1 (30) characters, and then keeps the first 29. A 30-character name passes
	 * unchanged, while a 31-character name becomes 29.
	 */
	private static final int NAME_BOUNDARY = 29;

	/**
	 * AllZone, PartialZone Group
	 * @param checkedSpeakers
	 * @param currentUnit
	 */
	public static void createGroup(List<Speaker> checkedSpeakers, SpeakerUnit currentUnit) {
		// A null or empty selection sends nothing at all.
		if(checkedSpeakers == null || checkedSpeakers.size() == 0) return;
		
		// The first checked speaker decides the master, looked up again in SpeakerList by its MAC
		// address. If that address is not found, the method returns before any ungroup or group
		// command is sent.
		Speaker masterSpeaker = SpeakerList.getInstance().getSpeakerByMacAddress(checkedSpeakers.get(0).getMacAddress());
		if(masterSpeaker == null) return;

		String name = SpeakerList.makeGroupName(checkedSpeakers);
		// The trim runs before the CDATA escaping below, so the limit counts unescaped characters.
		if(name.length() > NAME_BOUNDARY + 1) name = name.substring(0, NAME_BOUNDARY);
		name = Attr.prepareCDataValue(name);	//xml special char 치환.
		
		String mainMacAddr = masterSpeaker.getMacAddress();
		
		// The group index is derived from the master's MAC, and every command sent by this call
		// reuses it.
		int index = MultiRoomUtil.getGroupIndex(mainMacAddr);
		
		// Ungrouping comes before grouping: unit members missing from the checked list are
		// detached through the master. Checked members stay and receive fresh group commands
		// below. The contains test relies on Speaker equality.
		for(Speaker sp : currentUnit) {
			//Leave group.
			if(!checkedSpeakers.contains(sp)) ungroupSpeaker(masterSpeaker, sp);
		}
		
		sendCreateGroupCommands(index, name, masterSpeaker, checkedSpeakers);
	}
	
	/**
	 * Form stand alone speaker for each speaker in the unit.
	 * @param unit
	 */
	public static void ungroupUnit(SpeakerUnit unit) {
		// Every member, master included, is ungrouped, and the unit's master is passed along for
		// HTS routing.
		Speaker masterSpeaker = unit.getMasterSpeaker();
		for(Speaker sp : unit) {
			ungroupSpeaker(masterSpeaker, sp);
		}
	}
	
	/***
	 * 해당 스피커를 현재 그룹에서 빼낸다.
	 */
	public static void ungroupSpeaker(Speaker masterSpeaker, Speaker speaker) {
		// An HTS speaker is not sent SetUngroup itself. SetHtsUngroup carrying its MAC goes to
		// another speaker instead: the given master, else the connected speaker, else the first
		// speaker in SpeakerList.
		if(speaker.getSpeakerType() == SpeakerType.HTS) {
			if(masterSpeaker == null) masterSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
			
			if(masterSpeaker != null) {
				CommandUtil.sendCommandToSpeaker(masterSpeaker.getIp(), 
						"UIC?cmd=<name>SetHtsUngroup</name>" +
						"<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>", speaker.getMacAddress());
			} else {
				Speaker tempSpeaker = SpeakerList.getInstance().getAllSpeakers().get(0);
				CommandUtil.sendCommandToSpeaker(tempSpeaker.getIp(), 
						"UIC?cmd=<name>SetHtsUngroup</name>" +
						"<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>", speaker.getMacAddress());
			}
		} else {
			// Non-HTS speakers receive a plain SetUngroup at their own IP, with no reference to
			// the master.
			CommandUtil.sendCommandToSpeaker(speaker.getIp(), 
					"UIC?cmd=<name>SetUngroup</name>");
		}
		
	}
	
	/**
	 * Sends one group command per listed speaker in list order, then selects the connected
	 * speaker. With a null master, HTS speakers are skipped, no speaker is flagged main and
	 * SelectSpk is not sent.
	 */
	private static void sendCreateGroupCommands(int index, String name, Speaker masterSpeaker, List<Speaker> speakers) {
		if(speakers == null) return;
		
		for(Speaker sp : speakers) {
			if(sp.getSpeakerType() == SpeakerType.HTS) {
				if(masterSpeaker != null) 
					sendAddGroupHtsSpeaker(sp, masterSpeaker, index, name, speakers.size());
			} 
			else {
				// main is true only for the speaker whose MAC matches the master's, and it picks
				// the full 'main' command form.
				boolean main = false;
				if(masterSpeaker != null) {
					main = sp.getMacAddress().equals(masterSpeaker.getMacAddress());
				}
				sendAddGroupSpeaker(sp, index, name, speakers, main);
			}
				
		}
		// SelectSpk goes out after all group commands, and only when a master exists.
		if(masterSpeaker != null) {
			//Select connected speaker
			MultiRoomUtil.getCommandRemoteController()
				.sendCommandToConnectedSpeaker("UIC?cmd=<name>SelectSpk</name>");
		}
	}
	/**
	 * Builds and sends one SetMultispkGroup to the given speaker. The 'main' form carries the
	 * audio source and the list of subs. The 'sub' form carries the master's IP and MAC.
	 */
	private static void sendAddGroupSpeaker(Speaker speaker, int groupIndex, String groupName, List<Speaker> speakers, boolean isMain) {
		Formatter fmt = new Formatter();
		
		// The first list entry is treated as master whatever isMain is. createGroup derives its
		// master from that same first entry, so both refer to the same MAC.
		Speaker masterSpeaker =  speakers.get(0);
		String commandStr;
		if(isMain) {	//make group command to master.
			AVSourceItem sourceItem = speaker.getAvSource();
			
			// With no AV source item, the speaker itself is reported as the source, with name and
			// type both "speaker".
			String audioSourceName = sourceItem == null ?  "speaker" :  sourceItem.getSourceName();
			String audioSourceMacAddr = sourceItem == null ? speaker.getMacAddress() :  sourceItem.getSourceMacAddr();
			String audioSourceType = sourceItem == null ? "speaker" : sourceItem.getSourceType();
			// Outside DEVICE mode, the item is ignored and the main speaker is always reported as
			// its own source.
			if(speaker.getMode() != ModeType.DEVICE) {
				audioSourceName = speaker.getName();
				audioSourceMacAddr = speaker.getMacAddress();
				audioSourceType = "speaker";
			}
			
			// spknum counts the whole list, master and HTS speakers included.
			fmt.format("UIC?cmd=<pwron>on</pwron><name>SetMultispkGroup</name>" +
					"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
						"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +	//unit index
						"<p type=\"str\" name=\"type\" val=\"%s\"/>" +
						"<p type=\"dec\" name=\"spknum\" val=\"%d\"/>" +
						"<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>" +
						"<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>" +
						"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>", 
						groupName, String.valueOf(groupIndex), "main", speakers.size(), audioSourceMacAddr, 
						Attr.prepareCDataValue(audioSourceName), audioSourceType);
			commandStr = fmt.toString();
			
			// Every HTS speaker and every non-HTS speaker other than the master is appended as a
			// sub. For example, [A master, B, H HTS] gives spknum 3 and sub entries for B and H.
			for(Speaker aSpeaker : speakers) {
				if(aSpeaker.getSpeakerType() == SpeakerType.HTS) {
					commandStr += String.format(
							"<p type=\"str\" name=\"subspkip\" val=\"%s\"/>" +
							"<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>"
							, aSpeaker.getIp(), aSpeaker.getMacAddress());
				} else {
					boolean main = aSpeaker.getMacAddress().equals(masterSpeaker.getMacAddress());
					if(!main) {
						commandStr += String.format(
								"<p type=\"str\" name=\"subspkip\" val=\"%s\"/>" +
								"<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>",
								aSpeaker.getIp(), aSpeaker.getMacAddress());
					}
				}
			}
			
		} else {	//make group command to other speakers.
			// Non-main speakers learn only the group name, index, size and where the master is,
			// taken from speakers.get(0).
			fmt.format("UIC?cmd=<pwron>on</pwron><name>SetMultispkGroup</name>" +
					"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
					"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +
					"<p type=\"str\" name=\"type\" val=\"%s\"/>" +
					"<p type=\"dec\" name=\"spknum\" val=\"%d\"/>"
					, groupName, String.valueOf(groupIndex), "sub", speakers.size());
			
			commandStr = fmt.toString();
			
			commandStr += String.format(
					"<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>" +
					"<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>",
					masterSpeaker.getIp(), masterSpeaker.getMacAddress());
		}
		
		CommandUtil.sendCommandToSpeaker(speaker.getIp(), commandStr);
		
		fmt.close();
	}
	
	/**
	 * The command goes to the master's IP, with the HTS speaker's MAC as target, and the master is
	 * named as main. groupName arrives already CDATA-escaped from createGroup.
	 */
	private static void sendAddGroupHtsSpeaker(Speaker speaker, Speaker masterSpeaker, int groupIndex, String groupName, int groupSize) {
		setHtsMultispkGroup(
				masterSpeaker.getIp(), 	//to master
				speaker.getMacAddress(), 	//target
				groupName, groupIndex, groupSize, 
				masterSpeaker.getIp(), 
				masterSpeaker.getMacAddress());
	}
	
	/**
	 * params must follow the placeholder order: HTS MAC, name, index, speaker count, main IP, main
	 * MAC. index and count fill %d, so they must be integral values or String.format throws.
	 */
	public static void setHtsMultispkGroup(String ip, Object ... params) {
		CommandUtil.sendCommandToSpeaker(ip, String.format("UIC?cmd=<name>SetHtsMultispkGroup</name>" +
				"<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>" +
				"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>\n" +
				"<p type=\"dec\" name=\"index\" val=\"%d\"/>" +	//unit index
				"<p type=\"str\" name=\"type\" val=\"sub\"/>" +
				"<p type=\"dec\" name=\"spknum\" val=\"%d\"/>" +
				"<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>" +
				"<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>"
				, params));
	}
	
	/**
	 * Builds a multichannel group from views that carry a speaker position and a channel volume.
	 * Each sub receives a 'sub' command naming the main, its own channel type and volume, and the
	 * source type. The main receives the source, its own channel and the collected sub list.
	 */
	public static void setCreateGroupMultich(SpeakerInfoView main, List<SpeakerInfoView> subArr, AVSourceItem item) {
		Speaker mainSpeaker = main.getSpeakerInfo();
		String mainIp = mainSpeaker.getIp();
		int groupIndex = MultiRoomUtil.getGroupIndex(mainSpeaker.getMacAddress());
		String groupName = mainSpeaker.getName();
		if(groupName == null) {
			groupName = "";
		}
		groupName = Attr.prepareCDataValue(groupName);
		String groupType = "main";
		// The main counts as one member, so two subs give spknum "3". The count is fixed before
		// the loop and is not reduced by skipped entries.
		String speakerNumIngroup = ""+(subArr.size() + 1);
		String mainCommand = String.format(
			"UIC?cmd=<pwron>on</pwron><name>SetMultichGroup</name>" +
			"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
			"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +	// The index of the corresponding group.
					"<p type=\"str\" name=\"type\" val=\"%s\"/>" +
							"<p type=\"dec\" name=\"spknum\" val=\"%s\"/>" 
				,groupName, groupIndex, groupType, speakerNumIngroup);
		// The channel type is the string form of the view's speaker position, and the volume comes
		// from the view rather than the speaker.
		String mainChannelType = main.getSpeakerPosition().getString();
		String mainChannelVol = ""+main.getChvol();
		String sourceMacAddr = item.getSourceMacAddr();
		String sourceName = item.getSourceName();
		String sourceType = item.getSourceType();
		
		// Same source rule as for multi-speaker groups: outside DEVICE mode the main speaker is
		// reported as the source and the item's values are replaced.
		if(mainSpeaker.getMode() != ModeType.DEVICE){
			sourceMacAddr = mainSpeaker.getMacAddress();
			sourceName = mainSpeaker.getName();
			sourceType = "speaker";
		}
		
		String mainSubCommand = String.format(
			"<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>" +
			"<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>" +
			"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>" +
			"<p type=\"str\" name=\"channeltype\" val=\"%s\"/>" + 							// 매칭되는 speaker position 이름 string 값.
			"<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>"
				,sourceMacAddr,Attr.prepareCDataValue(sourceName),sourceType,mainChannelType, mainChannelVol);
		
		// handle the sub connect one by one 
		String mainSubListCommand="";
		for(SpeakerInfoView sub: subArr){
			Speaker subSpeaker = sub.getSpeakerInfo();
			String subSpeakerIp = subSpeaker.getIp();
			// An entry sharing the main's IP gets no sub command and is left out of the main's sub
			// list.
			if(mainIp.equals(subSpeakerIp)) continue;	// mainip == subip 요렇게 같은 경우 skip~~~
			String submainCommand = String.format(  // mainCommand 와 같은 포멧 으로 되어 있다.
					"UIC?cmd=<pwron>on</pwron><name>SetMultichGroup</name>" +
					"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
					"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +// The index of the corresponding group.
					"<p type=\"str\" name=\"type\" val=\"%s\"/>" +
					"<p type=\"dec\" name=\"spknum\" val=\"%s\"/>"
					,groupName, groupIndex, "sub", speakerNumIngroup);
			String subCommand = String.format(
					"<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>" +
							"<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>" +
							"<p type=\"str\" name=\"channeltype\" val=\"%s\"/>" + 
							"<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>" +
					"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>"
					,mainIp,mainSpeaker.getMacAddress(),sub.getSpeakerPosition().getString(),sub.getChvol(), sourceType);
			String command = submainCommand+subCommand;
			CommandUtil.sendCommandToSpeaker(subSpeakerIp,command);
			// Each sub that was sent a command is also appended to the main's list, with its IP,
			// MAC and channel type.
			mainSubListCommand += String.format(
					"<p type=\"str\" name=\"subspkip\" val=\"%s\"/>"+
					"<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>" +
					"<p type=\"str\" name=\"subchanneltype\" val=\"%s\"/>",
					subSpeakerIp, subSpeaker.getMacAddress(), sub.getSpeakerPosition().getString());
		}
		// The main's command is sent only after all subs have received theirs.
		String command = mainCommand+mainSubCommand+mainSubListCommand;
		CommandUtil.sendCommandToSpeaker(mainIp,command);
		CommandUtil.sendCommandToConnectedSpeaker("UIC?cmd=<name>SelectSpk</name>");
	}

	/**
	 * Pairs exactly two speakers with fixed channels: the main is FL and the sub is FR. Otherwise
	 * it follows the same send order as setCreateGroupMultich.
	 */
	public static void setAutoCreateGroupMultich(Speaker mainSpeaker, Speaker subSpeaker, AVSourceItem item) {
		String mainIp = mainSpeaker.getIp();
		// A null item ends the call with a log entry before anything is sent, SelectSpk included.
		if(item==null){
			WLog.e("ZoneCreate","setAutoCreateGroupMultich() item == null just return");
			return;
		}
		
		//make group command 
		int groupIndex = MultiRoomUtil.getGroupIndex(mainSpeaker.getMacAddress());
		String groupName = mainSpeaker.getName();
		if(groupName == null) {
			groupName = "";
		}
		groupName = Attr.prepareCDataValue(groupName);
		String groupType = "main";
		// The count is always two, main plus one sub.
		String speakerNumIngroup = "2";
		
		String mainCommand = String.format(
				"UIC?cmd=<pwron>on</pwron><name>SetMultichGroup</name>" +
				"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
				"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +	// The index of the corresponding group.
						"<p type=\"str\" name=\"type\" val=\"%s\"/>" +
								"<p type=\"dec\" name=\"spknum\" val=\"%s\"/>" 
					,groupName, groupIndex, groupType, speakerNumIngroup);
		
		String sourceMacAddr;
		String sourceName;
		String sourceType;
		
		if(mainSpeaker.getMode() != ModeType.DEVICE){
			sourceMacAddr = mainSpeaker.getMacAddress();
			sourceName = mainSpeaker.getName();
			sourceType = "speaker";
		}else{
			sourceMacAddr = item.getSourceMacAddr();
			sourceName = item.getSourceName();
			sourceType = item.getSourceType();
		}
		
		// Channel volumes here come from the speakers themselves, not from views.
		String mainChannelType = SpeakerPosition.FL.getString();
		String mainChannelVol = ""+mainSpeaker.getChannelVolume();
		
		String mainSubCommand = String.format(
				"<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>" +
				"<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>" +
				"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>" +
				"<p type=\"str\" name=\"channeltype\" val=\"%s\"/>" + 							// 매칭되는 speaker position 이름 string 값.
				"<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>"
					,sourceMacAddr,Attr.prepareCDataValue(sourceName),sourceType,mainChannelType, mainChannelVol);
			
		String mainSubListCommand="";
		String subSpeakerIp = subSpeaker.getIp();
		String submainCommand = String.format(  // mainCommand 와 같은 포멧 으로 되어 있다.
				"UIC?cmd=<pwron>on</pwron><name>SetMultichGroup</name>" +
				"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
				"<p type=\"dec\" name=\"index\" val=\"%s\"/>" + // The index of the corresponding group.
				"<p type=\"str\" name=\"type\" val=\"%s\"/>" +
				"<p type=\"dec\" name=\"spknum\" val=\"%s\"/>"
				,groupName, groupIndex, "sub", speakerNumIngroup);
		String subCommand = String.format(
				"<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>" +
						"<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>" +
						"<p type=\"str\" name=\"channeltype\" val=\"%s\"/>" + 
						"<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>" +
				"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>"
				,mainIp,mainSpeaker.getMacAddress(),SpeakerPosition.FR.getString(),subSpeaker.getChannelVolume(), sourceType);
		String command = submainCommand+subCommand;
		CommandUtil.sendCommandToSpeaker(subSpeakerIp,command);
		mainSubListCommand += String.format(
				"<p type=\"str\" name=\"subspkip\" val=\"%s\"/>"+
				"<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>" +
				"<p type=\"str\" name=\"subchanneltype\" val=\"%s\"/>",
				subSpeakerIp, subSpeaker.getMacAddress(), SpeakerPosition.FR.getString());
		
		command = mainCommand+mainSubCommand+mainSubListCommand;
		CommandUtil.sendCommandToSpeaker(mainIp,command);
		CommandUtil.sendCommandToConnectedSpeaker("UIC?cmd=<name>SelectSpk</name>");		
	}

	/**
	 * The main's channel type and every sub's channel type are read from the speakers. The source
	 * always comes from item, with no override outside DEVICE mode.
	 */
	public static void setCreateAAGroupMultich(Speaker mainSpeaker, List<Speaker> subSpeakers, AVSourceItem item) {
		String mainIp = mainSpeaker.getIp();
		int groupIndex = MultiRoomUtil.getGroupIndex(mainSpeaker.getMacAddress());
		String groupName = mainSpeaker.getName();
		if(groupName == null) {
			groupName = "";
		}
		groupName = Attr.prepareCDataValue(groupName);
		String groupType = "main";
		// Unlike setCreateGroupMultich, spknum is the list size without adding one for the main.
		String speakerNumIngroup = ""+subSpeakers.size();
		String mainCommand = String.format(
			"UIC?cmd=<pwron>on</pwron><name>SetMultichGroup</name>" +
			"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
			"<p type=\"dec\" name=\"index\" val=\"%s\"/>" +	// The index of the corresponding group.
					"<p type=\"str\" name=\"type\" val=\"%s\"/>" +
							"<p type=\"dec\" name=\"spknum\" val=\"%s\"/>" 
				,groupName, groupIndex, groupType, speakerNumIngroup);
		String mainChannelType = mainSpeaker.getChannelType();
		String mainChannelVol = ""+mainSpeaker.getChannelVolume();
		String sourceMacAddr = item.getSourceMacAddr();
		String sourceName = item.getSourceName();
		String sourceType = item.getSourceType();
		
		String mainSubCommand = String.format(
			"<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>" +
			"<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>" +
			"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>" +
			"<p type=\"str\" name=\"channeltype\" val=\"%s\"/>" +
			"<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>"
				,sourceMacAddr,Attr.prepareCDataValue(sourceName),sourceType,mainChannelType, mainChannelVol);
		
		// handle the sub connect one by one 
		String mainSubListCommand="";
		for(Speaker sub: subSpeakers){
			Speaker subSpeaker = sub;
			String subSpeakerIp = subSpeaker.getIp();
			// Any entry whose IP equals the main's is skipped, so a list that includes the main
			// sends it no sub command.
			if(mainIp.equals(subSpeakerIp)) continue;	// mainip == subip 요렇게 같은 경우 skip~~~
			String submainCommand = String.format(  // mainCommand 와 같은 포멧 으로 되어 있다.
					"UIC?cmd=<pwron>on</pwron><name>SetMultichGroup</name>" +
					"<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>" +
					"<p type=\"dec\" name=\"index\" val=\"%s\"/>" + // The index of the corresponding group.
					"<p type=\"str\" name=\"type\" val=\"%s\"/>" +
					"<p type=\"dec\" name=\"spknum\" val=\"%s\"/>"
					,groupName, groupIndex, "sub", speakerNumIngroup);
			String subCommand = String.format(
					"<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>" +
							"<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>" +
							"<p type=\"str\" name=\"channeltype\" val=\"%s\"/>" + 
							"<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>" +
					"<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>"
					,mainIp,mainSpeaker.getMacAddress(),sub.getChannelType(),sub.getChannelVolume(), sourceType);
			String command = submainCommand+subCommand;
			CommandUtil.sendCommandToSpeaker(subSpeakerIp,command);
			mainSubListCommand += String.format(
					"<p type=\"str\" name=\"subspkip\" val=\"%s\"/>"+
					"<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>" +
					"<p type=\"str\" name=\"subchanneltype\" val=\"%s\"/>",
					subSpeakerIp, subSpeaker.getMacAddress(), sub.getChannelType());
		}
		// The main's command goes last, after all sub commands, and SelectSpk follows it.
		String command = mainCommand+mainSubCommand+mainSubListCommand;
		CommandUtil.sendCommandToSpeaker(mainIp,command);
		CommandUtil.sendCommandToConnectedSpeaker("UIC?cmd=<name>SelectSpk</name>");
	}

}
