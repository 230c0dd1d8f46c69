/*
 * Applies a speaker's MainInfo and HtsMainInfo responses to the speaker model and retries a failed
 * MainInfo request. Ok responses are used only when their user identifier equals the shared remote
 * controller's request UUID. MainInfo fills model, MACs, type, volume ceiling, group mode, channel
 * data and, for master or slave, zone data. HtsMainInfo updates the zone of the speaker found by
 * its HTS MAC. An NG MainInfo schedules a new GetMainInfo two seconds later, and only the MainInfo
 * path returns a non-zero flag.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import android.os.Handler;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager.Flags;

public class MainInfoDataProcessor implements MetaDataProcessor {
    /**
     * Created with no Looper, so it binds to the Looper of the thread that constructs this
     * processor, and delayed retries run on that thread. Construction on a thread without a Looper
     * throws.
     */
    Handler mHandler = new Handler();

    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        CommandRemoteController commandRemoteController = MultiRoomUtil.getCommandRemoteController();
        String requestUUID = commandRemoteController.getRequestUuid();
        int dataChanged = 0;
        if (Method.isOk(metaDataItem, "MainInfo")) {
            SpeakerDataSetter setter = SpeakerDataSetter.getInstance();
            UicItem uicItem = (UicItem) metaDataItem;
            if (uicItem.getUserIdentifier().equals(requestUUID)) {
                final String groupmainMacAddr = uicItem.getGroupmainMacAddr();
                final String groupType = uicItem.getGroupType();
                String speakerIp = uicItem.getSpeakerIp();
                // The shared flag is cleared by the first MainInfo handled, so GetAvSourceAll is
                // sent once unless other code sets the flag again.
                if (MultiRoomUtil.FIRST_AVSOURCE_CALL) {
                    MultiRoomUtil.FIRST_AVSOURCE_CALL = false;
                    CommandUtil.sendCommandToSpeaker(speakerIp, "UIC?cmd=<name>GetAvSourceAll</name>");
                }
                speaker.setModelName(uicItem.getSpkModelName());
                SpeakerType speakerType = SpeakerType
                        .fromModel(uicItem.getSpkModelName());
                speaker.setMacAddress(uicItem.getSpkMacAddr());
                speaker.setBTMacAddress(uicItem.getSpeakerBTMacAddr());
                speaker.setSpeakerType(speakerType);
                // The speaker type picked from the model name decides the volume ceiling, 50 or
                // 30.
                speaker.setMaxVolume(speakerType.isMaxVolume50() ? Speaker.VOLUME_MAX_50 : Speaker.VOLUME_MAX_30);
                String acm = uicItem.getGroupMode();
                // A null or empty group mode falls back to "aasync" before it is stored.
                if (acm == null || acm.isEmpty()) {
                    acm = "aasync";
                }
                setter.setSpeakerAcmMode(speaker, acm, null, false);
                speaker.setChannelType(uicItem.getChannelType());
                // A bad channel volume is printed and skipped, so the rest of the main info is
                // still applied.
                try {
                    speaker.setChannelVolume(Integer.valueOf(uicItem
                            .getChannelVol()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (speakerType == SpeakerType.LINK_MATE) {
                    CommandUtil.sendCommandToSpeaker(uicItem.getSpeakerIp(), "UIC?cmd=<name>GetLinkMateOutput</name>");
                }
                String multiChInfo = uicItem.getMultiChInfo();
                if (multiChInfo != null && multiChInfo.length() > 0) {
                    speaker.setMultiChannelSupport(multiChInfo
                            .equals("on"));
                }
                // Zone data is rewritten only for groupType M or S; any other value leaves the
                // speaker's current zone data alone.
                if (!TextUtils.isEmpty(groupType)
                        && (groupType.equals("M") || groupType
                        .equals("S"))) {
                    char newType;
                    String groupMainMac = "";

                    if (groupType.equals("M")) {
                        groupMainMac = speaker.getMacAddress();
                        newType = 'M';
                    } else if (groupType.equals("S")) {
                        // A slave that reports no group-main MAC is stored as 'N', and its group
                        // index is looked up for an empty MAC.
                        if (groupmainMacAddr != null
                                && groupmainMacAddr.length() > 0) {
                            groupMainMac = groupmainMacAddr;
                            newType = 'S';
                        } else {
                            newType = 'N';
                        }
                    } else {
                        newType = 'N';
                    }
                    int groupId = MultiRoomUtil.getGroupIndex(groupMainMac);
                    // The zone name falls back to the speaker name when no group name is set yet.
                    setter.setSpeakerZoneData(speaker, groupId, newType, speaker.getGroupName() == null ? speaker.getName() : speaker.getGroupName());
                    speaker.spkNum = uicItem.getSpkNum();
                }
                dataChanged = Flags.MAIN_INFO;
            }
        } else if (Method.isOk(metaDataItem, "HtsMainInfo")) {
            UicItem uicItem = (UicItem) metaDataItem;
            if (uicItem.getUserIdentifier().equals(requestUUID)) {
                String groupmainMacAddr = uicItem.getGroupmainMacAddr();
                String htsMacAddr = uicItem.getHtsMacAddr();
                String groupType = uicItem.getGroupType();
                // The update targets the speaker with the reported HTS MAC, not the speaker
                // parameter, and is skipped if no such speaker is listed.
                Speaker spk = SpeakerList.getInstance().getSpeakerByMacAddress(
                        htsMacAddr);
                if (spk != null) {
                    if (groupType != null && groupType.equals("S")
                            && groupmainMacAddr != null
                            && groupmainMacAddr.length() > 0) {
                        int groupId = MultiRoomUtil
                                .getGroupIndex(groupmainMacAddr);
                        SpeakerList.getInstance().addToSpeakerUnits(spk, groupId);
                        SpeakerDataSetter.getInstance().setSpeakerZoneData(spk, groupId,
                                'S', spk.getGroupName());
                    } else {
                        // Any case other than a slave with a known group-main MAC resets that
                        // speaker to group 0 with type 'N'.
                        SpeakerDataSetter.getInstance().setSpeakerZoneData(spk, 0, 'N', spk.getGroupName());
                    }
                }
            }
        } else if (Method.isNg(metaDataItem, "MainInfo")) {
            UicItem uicItem = (UicItem) metaDataItem;
            setDelayedMaininfoRequest(uicItem.getSpeakerIp());
        }
        return dataChanged;
    }

    private void setDelayedMaininfoRequest(final String speakerIp) {
        // Each NG response queues its own retry after 2000 ms, and nothing here cancels a queued
        // one.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommandUtil.sendCommandToSpeaker(speakerIp, "UIC?cmd=<name>GetMainInfo</name>");
            }
        }, 2000L);
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        return Method.match(metaDataItem, "MainInfo") || Method.match(metaDataItem, "HtsMainInfo");
    }
}
