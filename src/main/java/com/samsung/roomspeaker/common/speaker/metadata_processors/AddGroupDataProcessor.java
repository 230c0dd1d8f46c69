/*
 * Handles a speaker's grouping replies: receiveData dispatches each item by method name and OK or
 * NG result to one private handler, and every handler returns 0. A successful group reply sets the
 * speaker's ACM mode, decides from the group type whether the speaker is main or sub, and uses the
 * main speaker's MAC address to get a zone index. The speaker is then recorded under that index in
 * the SpeakerList singleton, together with its zone data and the unit's speaker number.
 * Home-theater replies register the speaker found by MAC address instead and query its mute and
 * volume, while failures and the start event only send status notifications.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;

/**
 * Processor which is used when receiving
 * MultispkGroup, MultichGroup, HtsMultispkGroup or MultispkGroupStartEvent content
 */
public class AddGroupDataProcessor implements MetaDataProcessor {

    @Override
    public int receiveData(Speaker speaker, MetaDataItem data) {
        // MultispkGroup and MultichGroup share one handler, and the MultichGroup flag picks the
        // "avsync" ACM mode and names the zone after the speaker rather than the reported group
        // name.
        boolean isCreateGroupMsg = Method.isOk(data, "MultispkGroup");
        boolean isMultiChGroupMsg = Method.isOk(data, "MultichGroup");
        if (isCreateGroupMsg || isMultiChGroupMsg) {
            return onMultiSpkOrChGroup(speaker, data, isMultiChGroupMsg);
        } else if (Method.isOk(data, "HtsMultispkGroup")) {
            return onHtsMultispkGroup(speaker, data);
        } else if (Method.isOk(data, "MultispkGroupStartEvent")) {
            return onMultispkGroupStartedEvent(speaker, data);
        } else if (Method.isNg(data, "MultispkGroup")
                || Method.isNg(data, "MultichGroup")) {
            // The NG checks come after all OK checks, so an item reaches them only when it did not
            // match an OK reply above.
            return onMultiSpkOrChGroupNg(speaker, data);
        } else if (Method.isNg(data, "HtsMultispkGroup")) {
            return onHtsMultispkGroupNg(speaker, data);
        }
        // Anything else, such as an NG MultispkGroupStartEvent, changes nothing.
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem data) {
        return Method.match(data, "MultispkGroup")
                || Method.match(data, "MultichGroup")
                || Method.match(data, "HtsMultispkGroup")
                || Method.match(data, "MultispkGroupStartEvent");
    }

    /**
     * A successful group reply sets the ACM mode before the role is decided, so mode and zone data
     * are set together for both main and sub speakers.
     */
    private int onMultiSpkOrChGroup(Speaker speaker, MetaDataItem data, boolean isMultiChGroupMsg) {
        UicItem uicItem = (UicItem) data;
        SpeakerDataSetter speakerDataSetter = SpeakerDataSetter.getInstance();
        speakerDataSetter.setSpeakerAcmMode(speaker, isMultiChGroupMsg ? "avsync"
                : "aasync", null, false);

        char groupType;
        String stringGroupType = uicItem.getGroupType();
        // Only "M" or "m" makes the speaker a main; any other value, including null or "s", makes
        // it a sub.
        if (stringGroupType != null && stringGroupType.equalsIgnoreCase(String.valueOf('M'))) {
            groupType = 'M'; // Main speaker
        } else {
            groupType = 'S'; // Sub speaker
        }

        String zoneMainMacAddress;
        // A main speaker is its own zone main, so its own MAC address keys the zone and only a
        // main fires GROUPING_COMPLETED; a sub takes the main's address from the item and has its
        // now-playing data cleared.
        if (groupType == 'M') {
            zoneMainMacAddress = speaker.getMacAddress();
            speaker.setZoneMainMacAddress(zoneMainMacAddress);

            SpeakerStatusController.getInstance().notifyDataChanged(speaker,
                    SpeakerDataType.GROUPING_COMPLETED);
        } else {
            zoneMainMacAddress = uicItem.getGroupmainMacAddr();
            speaker.getNowPlaying().clear();
        }

        // In both branches the index comes from the main speaker's address, so the zone is keyed
        // by that address whichever role reported.
        int zoneIndex = MultiRoomUtil.getGroupIndex(zoneMainMacAddress);

        if (Method.match(data, "MultichGroup")) {
            try {
                // A missing or non-numeric channel volume is logged and skipped, which leaves the
                // previous volume, but the channel type below is still stored.
                speaker.setChannelVolume(Integer.valueOf(uicItem.getChannelVol()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            speaker.setChannelType(uicItem.getChannelType());
        }

        speakerDataSetter.setSpeakerZoneData(speaker, zoneIndex, groupType,
                isMultiChGroupMsg ? speaker.getName() : uicItem.getGroupName());
        SpeakerList.getInstance().addToSpeakerUnits(speaker, zoneIndex);
        // set speaker number
        SpeakerUnit unit = SpeakerList.getInstance().getSpeakrUnitByZoneIndex(zoneIndex);
        // If no unit exists for the index after the add, the speaker number from the item is not
        // stored anywhere.
        if (unit != null) {
            unit.setSpkNum(uicItem.getSpkNum());
        }
        return 0;
    }

    /**
     * Uses the same role rule as the success path, but only records the zone main address and
     * notifies: GROUPING_FAIL_COMPLETED for a main, GROUPING_SUBSPK_NG for a sub, with nothing
     * added to speaker units.
     */
    private int onMultiSpkOrChGroupNg(Speaker speaker, MetaDataItem data) {
        UicItem uicItem = (UicItem) data;
        char groupType;
        String stringGroupType = uicItem.getGroupType();
        String zoneMainMacAddress;
        if (stringGroupType != null && stringGroupType.equalsIgnoreCase(String.valueOf('M'))) {
            groupType = 'M'; // Main speaker
        } else {
            groupType = 'S'; // Sub speaker
        }
        if (groupType == 'M') {
            zoneMainMacAddress = speaker.getMacAddress();
            speaker.setZoneMainMacAddress(zoneMainMacAddress);

            SpeakerStatusController.getInstance().notifyDataChanged(speaker,
                    SpeakerDataType.GROUPING_FAIL_COMPLETED);
        } else {
            zoneMainMacAddress = ((UicItem) data).getGroupmainMacAddr();
            speaker.setZoneMainMacAddress(zoneMainMacAddress);

            SpeakerStatusController.getInstance().notifyDataChanged(speaker,
                    SpeakerDataType.GROUPING_SUBSPK_NG);
        }
        return 0;
    }

    /**
     * The speaker passed in is the one that reported; the home-theater speaker at HtsMacAddr is
     * registered as a sub in the zone of the group main. If that MAC address is unknown, nothing
     * is stored and no queries are sent.
     */
    private int onHtsMultispkGroup(Speaker speaker, MetaDataItem data) {
        UicItem uicItem = (UicItem) data;
        String htcMacAddr = uicItem.getHtsMacAddr();
        String zoneMainMacAddress = uicItem.getGroupmainMacAddr();
        Speaker htsSpeaker = SpeakerList.getInstance()
                .getSpeakerByMacAddress(htcMacAddr);
        if (htsSpeaker != null) {
            int zoneIndex = MultiRoomUtil.getGroupIndex(zoneMainMacAddress);
            SpeakerDataSetter.getInstance().setSpeakerZoneData(htsSpeaker,
                    zoneIndex, 'S',
                    uicItem.getGroupName());
            SpeakerList.getInstance().addToSpeakerUnits(htsSpeaker, zoneIndex);

            // Both queries go to the reporting speaker's IP, with the home-theater MAC address
            // substituted for %s.
            String sendCommm = "UIC?cmd=<name>GetHtsMute</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>";
            CommandUtil.sendCommandToSpeaker(speaker.getIp(), sendCommm, htcMacAddr);

            sendCommm = "UIC?cmd=<name>GetHtsVolume</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>";
            CommandUtil.sendCommandToSpeaker(speaker.getIp(), sendCommm, htcMacAddr);
        }
        return 0;
    }

    /**
     * The failure is reported against the master speaker of the unit registered for the group main
     * address, not against the reporting speaker, so a unit for that address is expected to exist.
     */
    private int onHtsMultispkGroupNg(Speaker speaker, MetaDataItem data) {
        String zoneMainMacAddress = ((UicItem) data).getGroupmainMacAddr();
        // find the main speaker
        SpeakerUnit unit = SpeakerList.getInstance()
                .getSpeakrUnitByZoneMainMacAddress(zoneMainMacAddress);
        Speaker tempSpeaker = unit.getMasterSpeaker();
        SpeakerStatusController.getInstance().notifyDataChanged(tempSpeaker,
                SpeakerDataType.GROUPING_SUBSPK_NG);
        return 0;
    }

    /**
     * Only announces that grouping has begun, leaving the speaker's data unchanged.
     */
    private int onMultispkGroupStartedEvent(Speaker speaker, MetaDataItem data) {
        SpeakerStatusController.getInstance().notifyDataChanged(
                speaker, SpeakerDataType.GROUPING_STARTED);
        return 0;
    }

}
