/*
 * Keeps the app's local speaker model in step with the speakers: each setter writes fields on a
 * Speaker or SpeakerUnit and, when asked, sends a UIC or CPM command string to the speaker's IP
 * through CommandUtil. Most setters then call notifyDataChanged, which posts a message to a
 * Handler; the Handler's handleMessage later passes the speaker and change type to
 * SpeakerStatusController on that Handler's looper thread. The singleton also holds one pending
 * mode-change record (speaker MAC, target mode, source MAC). The checker setters fill that record,
 * and checkReceiveFunctionChange or checkSpeakerRemoving clear it and announce FINISH_MODE_CHANGE.
 * Volume setters clamp values and may clear mute, and for HTS speakers the volume and mute
 * commands go through their unit's master speaker.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.location.LocationCase;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.DmsItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.EqPresetItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MultihopItem;
import com.samsung.roomspeaker.common.speaker.controller.GroupVolumeController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.enums.SpotifyState;
import com.samsung.roomspeaker.common.speaker.enums.StereoSide;

import java.util.List;

/**
 * This class is helper class for setting speaker's data
 * Notice : This class is very important.
 * All speaker's data is written (set) to speaker by this class.
 * Never set or update speaker data without this class
 */

public class SpeakerDataSetter {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile SpeakerDataSetter speakerDataWriterInstance;
    private SpeakerStatusController speakerStatusController;
    /**
     * Every change notification is posted through this Handler, so listeners are called on its
     * looper thread rather than on the caller's thread.
     */
    private NotifyHandler dataNotifier;
    /**
     * Together with the two fields below, forms the single pending mode-change record.
     * setFunctionChangeChecker and setTVFunctionChangeChecker fill it, and
     * checkReceiveFunctionChange and checkSpeakerRemoving clear it. A new checker call overwrites
     * any record still pending.
     */
    private ModeType readyForChangeMode;
    private String changeSourceMacAddress;
    private String readyForChangeSpeakerMacAddress;

    /**
     * NotifyHandler uses Handler's no-argument constructor, which binds it to the Looper of the
     * thread running this constructor. The first getInstance call must therefore come from a
     * thread with a Looper, and every notification is delivered on that thread.
     */
    private SpeakerDataSetter() {
        speakerStatusController = SpeakerStatusController.getInstance();
        dataNotifier = new NotifyHandler();
    }

    /**
     * The unsynchronized null test keeps later calls free of locking. The second test inside the
     * lock stops two threads that both saw null from building two instances.
     */
    public static SpeakerDataSetter getInstance() {
        if (speakerDataWriterInstance == null) {
            synchronized (SpeakerDataSetter.class) {
                if (speakerDataWriterInstance == null) {
                    speakerDataWriterInstance = new SpeakerDataSetter();
                }
            }
        }
        return speakerDataWriterInstance;
    }

    /**
     * set and notify speaker name
     *
     * @param speaker    --> changed speaker instance
     * @param speakerName  --> String
     * @param sendCommand  --> flag for sending command to speaker (or not)
     */
    public void setSpeakerName(Speaker speaker, String speakerName, boolean sendCommand) {
        // The local name and its CHANGE_NAME notification are applied whether or not a command is
        // sent.
        speaker.name = speakerName;
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_NAME);

        if (sendCommand) {
            CommandUtil.sendCommandToSpeaker(speaker.getIp(),
                    "UIC?cmd=<name>SetSpkName</name><p type=\"cdata\" name=\"spkname\" val=\"empty\"><![CDATA[%s]]></p>",
                    Attr.prepareCDataValue(speakerName));
        }

        // Multihop relations are matched by speaker name, so after a rename the related speakers
        // are sent GetMultiHopInfo with spknamechanged set to 1.
        List<Speaker> spkLists = SpeakerList.getInstance().getAllSpeakers();

        // A count of 2 means this speaker names a multihop parent. The loop finds every speaker
        // whose name equals that parent and whose own count is 1.
        if (speaker.getMultihopCount() == 2) {
            for (Speaker spk : spkLists) {
                WLog.d("multihop", "speaker.getMultihopParent() = " + speaker.getMultihopParent() + ", spk.getName()" + spk.getName());
                if (speaker.getMultihopParent().equals(spk.getName()) && spk.getMultihopCount() == 1) {
                    WLog.d("multihop", "send getmultihop info");
                    CommandUtil.sendCommandToSpeaker(spk.getIp(), String.format(
                            "UIC?cmd=<name>GetMultiHopInfo</name>><p type=\"dec\" name=\"spknamechanged\" val=\"%s\"/>",
                            1));

                }
            }
        } else if (speaker.getMultihopCount() == 1 && speaker.getMultihopChildList().size() > 0) {
            // A count-1 speaker with a non-empty child list checks every known speaker against
            // every child item. Each speaker whose name matches a child name and whose count is 2
            // gets the command once per matching item.
            for (Speaker spk : spkLists) {
                List<MultihopItem> multihopItems = speaker.getMultihopChildList();
                for (MultihopItem item : multihopItems) {
                    WLog.d("multihop", "item.getChildName() = " + item.getChildName() + ", spk.getName()" + spk.getName());
                    if (item.getChildName().equals(spk.getName()) && spk.getMultihopCount() == 2) {
                        WLog.d("multihop", "send getmultihop info");
                        CommandUtil.sendCommandToSpeaker(spk.getIp(), String.format(
                                "UIC?cmd=<name>GetMultiHopInfo</name>><p type=\"dec\" name=\"spknamechanged\" val=\"%s\"/>",
                                1));
                    }
                }
            }
        }

    }

    /**
     * set and notify speaker icon id
     *
     * @param speaker    --> changed speaker instance
     * @param iconId  --> int
     * @param sendCommand  --> flag for sending command to speaker (or not)
     */
    public void setSpeakerIcon(Speaker speaker, int iconId, boolean sendCommand) {
        speaker.iconId = iconId;
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_ICON_ID);

        // Unlike the name, the icon id goes out as a plain decimal parameter, with no CDATA
        // wrapping.
        if (sendCommand)
            CommandUtil.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>SetIcon</name><p type=\"dec\" name=\"icon\" val=\"%s\"/>", iconId);
    }

    /**
     * set and notify speaker's kpi data
     *
     * @param speaker        --> changed speaker instance
     */
    public void setSpeakerKPIStatus(Speaker speaker) {
        // No field is written here. Listeners read whatever the speaker already holds.
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_TERMS_CONDITIONS_STATUS);
    }

    /**
     * notify speaker's play demo (welcome sound) data
     *
     * @param speaker        --> changed speaker instance
     */
    public void setSpeakerPlayDemoStatus(Speaker speaker) {
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_PLAY_DEMO_STATUS);
    }

    /**
     * set and notify speaker name an icon id
     *
     * @param speaker --> changed speaker instance
     * @param newName    --> String
     * @param newIconId   --> int
     * @param sendCommand  --> flag for sending command to speaker (or not)
     */
    public void editSpeakerName(Speaker speaker, String newName, int newIconId, boolean sendCommand) {
        // The name is applied before the icon, so listeners get CHANGE_NAME before CHANGE_ICON_ID.
        // When sending, the rename command also reaches CommandUtil before SetIcon.
        setSpeakerName(speaker, newName, sendCommand);
        setSpeakerIcon(speaker, newIconId, sendCommand);
    }

    /**
     * set and notify group name
     *
     * @param speaker --> master speaker instance or slave speaker instance
     * @param groupName  --> String
     * @param sendCommand  --> flag for sending command to speaker (or not)
     */
    public void setZoneName(Speaker speaker, String groupName, boolean sendCommand) {
        // Works only while acmMode is exactly "avsync", the value setSpeakerAcmMode stores. Any
        // other value, including null, makes the call do nothing: no field change, no
        // notification, no command.
        if ("avsync".equals(speaker.acmMode)) {
            speaker.setGroupName(groupName);
            notifyDataChanged(speaker, SpeakerDataType.CHANGE_GROUP_NAME);

            if (sendCommand) {
                CommandUtil.sendCommandToSpeaker(speaker.getIp(),
                        "UIC?cmd=<name>SetGroupName</name><p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>",
                        Attr.prepareCDataValue(groupName));
            }
        }
    }

    /**
     * set and notify speaker's volume
     * if sendCommand is true, this method send command to speaker.
     *
     * @param speaker        --> changed speaker instance (must be single speaker)
     * @param volume      --> float
     * @param sendCommand --> flag for sending command to speaker (or not)
     */
    public void setSpeakerVolume(Speaker speaker, float volume, boolean sendCommand) {
        // The old value is kept only for the log line.
        float currentVolume = speaker.getVolume();

        // Clamps into 0..maxVolume. With maxVolume 30, a request of 42 becomes 30 and -3 becomes
        // 0.
        if (volume < 0) {
            volume = 0;
        } else if (volume > speaker.maxVolume) {
            volume = speaker.maxVolume;
        }

        speaker.volume = volume;
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_VOLUME);
        WLog.d("SpeakerDataSetter", "ip = " + speaker.getIp() + ", setSpeakerVolume : oldVolume=" + currentVolume + ", volume=" + volume);
        // Raising the volume above 0 while muted clears mute locally and queues a second
        // notification. No mute command is sent, only the volume command below.
        if (volume > 0 && speaker.getMuteStatus() == MuteStatus.ON) {
            WLog.d("SpeakerDataSetter", "setSpeakerVolume : change Mute status : OFF");
            speaker.muteStatus = MuteStatus.OFF;
            notifyDataChanged(speaker, SpeakerDataType.CHANGE_MUTE);
        }

        if (sendCommand) {
            // An HTS speaker is reached through its unit's master: SetHtsVolume goes to the
            // master's IP and names the HTS by MAC address. If the unit is missing, is a single
            // unit or has no master, nothing is sent, although the local volume has already
            // changed.
            if (speaker.getSpeakerType() == SpeakerType.HTS) {
                SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());
                if (unit != null && !unit.isSingleUnit() && unit.getMasterSpeaker() != null) {
                    CommandUtil.sendCommandToSpeaker(
                            unit.getMasterSpeaker().getIp(),
                            "UIC?cmd=<name>SetHtsVolume</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/><p type=\"dec\" name=\"volume\" val=\"%d\"/>",
                            speaker.getMacAddress(), (int) volume);
                }
            } else {
                // The int cast truncates, so a model volume of 12.7 is sent as 12.
                CommandUtil.sendCommandToSpeaker(speaker.getIp(),
                        "UIC?cmd=<pwron>on</pwron><name>SetVolume</name><p type=\"dec\" name=\"Volume\" val=\"%d\"/>",
                        (int) volume);
            }
        }
    }

    /**
     * Uses the same clamp, notification and send path as setSpeakerVolume, applied to
     * masterVolume. changedVolumeRatio only decides whether mute is cleared.
     */
    public void setLinkedSpeakerVolume(Speaker speaker, float masterVolume, float changedVolumeRatio, boolean sendCommand) {
        float currentVolume = speaker.getVolume();

        if (masterVolume < 0) {
            masterVolume = 0;
        } else if (masterVolume > speaker.maxVolume) {
            masterVolume = speaker.maxVolume;
        }

        speaker.volume = masterVolume;
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_VOLUME);
        WLog.d("SpeakerDataSetter", "setSpeakerVolume : oldVolume=" + currentVolume + ", volume=" + masterVolume);

        // Clears mute only when the clamped value differs from the previous volume and is above 0.
        if (currentVolume != masterVolume && masterVolume > 0 && speaker.getMuteStatus() == MuteStatus.ON) {
            WLog.d("SpeakerDataSetter", "setSpeakerVolume : change Mute status : OFF");
            speaker.muteStatus = MuteStatus.OFF;
            notifyDataChanged(speaker, SpeakerDataType.CHANGE_MUTE);
        }

        // Any ratio other than 1 also clears mute, even when the volume is 0 or unchanged; for
        // example, 0.5 on a muted speaker unmutes it. This test reads the status after the block
        // above, so a call queues at most one CHANGE_MUTE.
        if (changedVolumeRatio != 1 && speaker.getMuteStatus() == MuteStatus.ON) {
            WLog.d("SpeakerDataSetter", "setSpeakerVolume : change Mute status : OFF");
            speaker.muteStatus = MuteStatus.OFF;
            notifyDataChanged(speaker, SpeakerDataType.CHANGE_MUTE);
        }

        if (sendCommand) {
            if (speaker.getSpeakerType() == SpeakerType.HTS) {
                SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());
                if (unit != null && !unit.isSingleUnit() && unit.getMasterSpeaker() != null)
                    CommandUtil.sendCommandToSpeaker(unit.getMasterSpeaker().getIp(), "UIC?cmd=<name>SetHtsVolume</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/><p type=\"dec\" name=\"volume\" val=\"%d\"/>", speaker.getMacAddress(), (int) masterVolume);
            } else {
                CommandUtil.sendCommandToSpeaker(speaker.getIp(),
                        "UIC?cmd=<pwron>on</pwron><name>SetVolume</name><p type=\"dec\" name=\"Volume\" val=\"%d\"/>",
                        (int) masterVolume);
            }

        }
    }

    /**
     * The value is always stored locally. A SetChVolMultich command goes out only when isScroing
     * is true and the value differs from the stored one. No notification is queued.
     */
    public void setChannelVolume(Speaker speaker, int selectedChannelVolume, boolean isScroing) {
        int currentVolume = speaker.getChannelVolume();

        boolean isSend = currentVolume != selectedChannelVolume && isScroing == true;

        if (isSend && isScroing) {
            CommandUtil.sendCommandToSpeaker(speaker.getIp(),
                    "UIC?cmd=<pwron>on</pwron><name>SetChVolMultich</name><p type=\"dec\" name=\"chvol\" val=\"%s\"/>", selectedChannelVolume);
        }
        // Stored after the comparison, so the comparison above sees the previous value.
        speaker.setChannelVolume(selectedChannelVolume);
    }

    /**
     * set and notify speaker's Mute status
     * if sendCommand is true, this method send command to speaker.
     *
     * @param speaker        --> changed speaker instance (must be single speaker)
     * @param muteStatus  --> mute status
     * @param sendCommand --> flag for sending command to speaker (or not)
     */
    public void setSpeakerMute(Speaker speaker, MuteStatus muteStatus, boolean sendCommand) {
        // A null speaker is ignored without any effect.
        if (speaker != null) {
            speaker.muteStatus = muteStatus;
            notifyDataChanged(speaker, SpeakerDataType.CHANGE_MUTE);
            if (sendCommand) {
                // HTS mute uses the same master-speaker routing as HTS volume, and sends nothing
                // when no multi-speaker unit with a master is found.
                if (speaker.getSpeakerType() == SpeakerType.HTS) {
                    SpeakerUnit unit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());
                    if (unit != null && !unit.isSingleUnit() && unit.getMasterSpeaker() != null) {
                        CommandUtil.sendCommandToSpeaker(
                                unit.getMasterSpeaker().getIp(),
                                "UIC?cmd=<name>SetHtsMute</name><p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/><p type=\"str\" name=\"mute\" val=\"%s\"/>",
                                speaker.getMacAddress(), muteStatus.getCode());
                    }
                } else {
                    CommandUtil.sendCommandToSpeaker(speaker.getIp(),
                            "UIC?cmd=<pwron>on</pwron><name>SetMute</name><p type=\"str\" name=\"mute\" val=\"%s\"/>",
                            muteStatus.getCode());
                }
            }
        }
    }

    public void changeSpotifyState(Speaker speaker, SpotifyState spotifyState) {
        // Stores the state and notifies only. No command is sent.
        speaker.spotifyState = spotifyState;
        notifyDataChanged(speaker, SpeakerDataType.CAHNGE_SPOTIFY_STATE);
    }

    /**
     * set speaker's mode
     *
     * @param speaker    --> changed speaker instance (must be single speaker)
     * @param changeMode --> mode to change
     * @param sendCommand  --> flag for sending command to speaker (or not)
     */
    public boolean setSpeakerMode(Speaker speaker, ModeType changeMode, boolean sendCommand) {
        // Returns true only when a different mode was applied locally. A call that sends a command
        // always returns false.
        boolean isRecieveCommand = false;
        if (speaker != null) {
            ModeType currentMode = speaker.mode;
            // Sending a mode command leaves speaker.mode unchanged and queues no notification. The
            // local mode changes only on a call with sendCommand false that reports a different
            // mode.
            if (sendCommand) {
                // TryToBTConnection is static and shared by all speakers. It is set true only when
                // Bluetooth is requested, and any other mode request resets it to false.
                if(changeMode == ModeType.BLUETOOTH)
                    Speaker.TryToBTConnection = true;
                else
                    Speaker.TryToBTConnection = false;
                CommandUtil.sendCommandToSpeaker(speaker.getIp(), changeMode.getSetCommand());
            } else {
                // ALLSHARE and MYPHONE count as the same mode, so moving between them neither
                // updates speaker.mode nor notifies.
                if (isDiffModeType(currentMode, changeMode)) {
                    //changing mode.
                    isRecieveCommand = true;
                    speaker.mode = changeMode;

                    // On entering MYPHONE the speaker is asked for music info. On entering a Wi-Fi
                    // CPM mode it is asked for radio info, using the CPM prefix instead of UIC.
                    if (changeMode == ModeType.MYPHONE)
                        CommandUtil.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetMusicInfo</name>");
                    else if (changeMode.isWifiCpmMode())
                        CommandUtil.sendCommandToSpeaker(speaker.getIp(), "CPM?cmd=<name>GetRadioInfo</name>");

                    // For cable modes and connection-display modes, now-playing data is cleared
                    // before the CHANGE_MODE notification is queued.
                    if (speaker.getMode().isCableMode() || speaker.getMode().isConnactionDisplayMode()) {
                        if (speaker.getNowPlaying() != null) {
                            speaker.getNowPlaying().clear();
                        }
                    }

                    notifyDataChanged(speaker, SpeakerDataType.CHANGE_MODE);
                }
            }
        }
        return isRecieveCommand;
    }

    /**
     * For example, ALLSHARE to MYPHONE gives false, MYPHONE to BLUETOOTH gives true, and HDMI to
     * HDMI gives false.
     */
    private boolean isDiffModeType(ModeType currentMode, ModeType changeMode) {
        boolean isAlshareOrMyPhone = ((currentMode == ModeType.ALLSHARE || currentMode == ModeType.MYPHONE)
                && (changeMode == ModeType.ALLSHARE || changeMode == ModeType.MYPHONE));

        if (isAlshareOrMyPhone)
            return false;
        return currentMode != changeMode;
    }

    /**
     * set speaker's connection status
     *
     * @param speaker           --> changed speaker instance (must be single speaker)
     * @param connectionStatus --> bluetooth connection status
     * @param deviceName        --> bluetooth device name
     */
    public void setSpeakerConnectionStatus(Speaker speaker, ConnectionStatus connectionStatus,
                                           String deviceName) {
        ConnectionStatus currentStatus = speaker.connectionStatus;
        String currentDeviceName = speaker.deviceName;

        // Notifies when the status changes, or when a non-null device name differs from the stored
        // one. With an unchanged status, a null name is ignored and the stored name kept. With a
        // new status, a null name overwrites the stored one.
        if (currentStatus != connectionStatus
                || (deviceName != null && !deviceName.equals(currentDeviceName))) {
            speaker.connectionStatus = connectionStatus;
            speaker.deviceName = deviceName;
            notifyDataChanged(speaker, SpeakerDataType.CHANGE_CONNECTION_STATUS);
        }
    }

    /**
     * set speaker's music status
     *
     * @param speaker           --> changed speaker instance (must be single speaker)
     * @param nowPlaying --> nowplaying
     */
    public void setSpeakerNowPlaying(Speaker speaker, NowPlaying nowPlaying) {
        speaker.setNowPlaying(nowPlaying);
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_MUSIC_STATUS);
    }

    /**
     * change speaker's av source
     *
     * @param speaker      --> changed speaker instance (must be single speaker)
     * @param avSourceItem --> new av source
     */
    public void changeAvSource(Speaker speaker, AVSourceItem avSourceItem) {
        // Called while speaker.avSource still holds the old source, so AvDeviceList resets the
        // speaker's previous device before the new one is assigned.
        AvDeviceList.getInstance().resetToUnusedAvDevice(speaker);
        speaker.avSource = avSourceItem;
        // A null source clears avSource but leaves deviceName as it was.
        if (avSourceItem != null)
            speaker.deviceName = avSourceItem.getSourceName();
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_AV_SOURCE);
    }

    /**
     * set speaker's state
     *
     * @param speaker       --> changed speaker instance (must be single speaker)
     * @param isStateNormal --> state result data
     */
    public void setSpeakerState(Speaker speaker, boolean isStateNormal) {
        // The reported state is kept only for sound bars in HDMI, HDMI1, HDMI2 or OPTICAL mode.
        // Every other speaker and mode is forced to normal, so an abnormal report there is
        // dropped.
        if (speaker.getSpeakerType() == SpeakerType.SOUND_BAR
                && (speaker.getMode() == ModeType.HDMI || speaker.getMode() == ModeType.HDMI1
                || speaker.getMode() == ModeType.HDMI2 || speaker.getMode() == ModeType.OPTICAL)) {
            speaker.isStatusNormal = isStateNormal;
        } else {
            speaker.isStatusNormal = true;
        }
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_SPEAKER_STATUS);
    }

    /**
     * set linkmate out put
     *
     * @param speaker --> changed speaker instance (must be single speaker)
     * @param isVariable --> is variable
     * @param volume --> volume
     */
    public void setLinkMateOutput(Speaker speaker, boolean isVariable, int volume) {
        // The volume is stored as given, with no clamping and no mute handling. Two notifications
        // are queued: the output change first, then the volume.
        speaker.isVariable = isVariable;
        speaker.volume = volume;
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_LINKMATE_OUTPUT);
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_VOLUME);

    }

    /**
     * set speaker's wifi region
     *
     * @param speaker --> changed speaker instance (must be single speaker)
     * @param region --> wifi region (ie : UK, KR, etc..)
     */

    public void setSpeakerWifiRegion(Speaker speaker, String region) {
        speaker.wifiRegion = region;
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_WIFI_REGION);
    }

    public void setSpeakerBuyerCode(Speaker speaker, String buyerCode) {
        // Stored without any notification.
        speaker.setBuyerCode(buyerCode);
    }

    /**
     * set speaker's cp list (Available content provider list)
     *
     * @param speaker --> changed speaker instance (must be single speaker)
     * @param locationCase --> location case
     */

    public void setSpeakerAvailableCP(Speaker speaker, LocationCase locationCase) {
        // The list itself is built inside Speaker from locationCase. This method only triggers
        // that and notifies.
        speaker.setAvailableCPList(locationCase);
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_AVAILABLE_CPLIST);
    }

    /**
     * set speaker's dms list (Available DMS list)
     *
     * @param speaker --> changed speaker instance (must be single speaker)
     * @param dmsList --> dms list
     */

    public void setSpeakerAvailableDMS(Speaker speaker, List<DmsItem> dmsList) {
        speaker.setDmsList(dmsList);
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_AVAILABLE_DMSLIST);
    }

    /**
     * side applies to originalSpeaker, and slaveSpeaker gets the opposite: LEFT gives it RIGHT,
     * any other side gives it LEFT. Turning stereo off sets both to OFF and ignores side.
     */
    public void setSpeakerStereoState(Speaker originalSpeaker, Speaker slaveSpeaker, boolean on,
                                      StereoSide side, boolean isSendCommand) {
        if (on) {
            originalSpeaker.stereoSide = side;
            if (slaveSpeaker != null) {
                StereoSide pairStereoSide = (side == StereoSide.LEFT) ? StereoSide.RIGHT : StereoSide.LEFT;
                slaveSpeaker.stereoSide = pairStereoSide;
            }
        } else {
            originalSpeaker.stereoSide = StereoSide.OFF;
            if (slaveSpeaker != null) {
                slaveSpeaker.stereoSide = StereoSide.OFF;
            }
        }

        notifyDataChanged(originalSpeaker, SpeakerDataType.CAHNGE_STEREO_STATUS);
        if (slaveSpeaker != null)
            notifyDataChanged(slaveSpeaker, SpeakerDataType.CAHNGE_STEREO_STATUS);

        if (isSendCommand) {
            String value = on ? "on" : "off";
            // The channel code is "l" for LEFT and "r" for any other side while on, and "b" when
            // off.
            String ch = on ? ((side == StereoSide.LEFT) ? "l" : "r") : "b";

            // Both SetStereo commands go to originalSpeaker's IP with the same value and channel.
            // They differ only in selectspeaker: "yes" for the first and "no" for the second.
            CommandUtil.sendCommandToSpeaker(originalSpeaker.getIp(),
                    "UIC?cmd=<name>SetStereo</name><p type=\"str\" name=\"stereo\" val=\"%s\"/><p type=\"str\" name=\"channel\" val=\"%s\"/><p type=\"str\" name=\"selectspeaker\" val=\"%s\"/>",
                    value, ch, "yes");

            if (slaveSpeaker != null) {
                ch = on ? ((side == StereoSide.LEFT) ? "l" : "r") : "b";
                CommandUtil.sendCommandToSpeaker(originalSpeaker.getIp(),
                        "UIC?cmd=<name>SetStereo</name><p type=\"str\" name=\"stereo\" val=\"%s\"/><p type=\"str\" name=\"channel\" val=\"%s\"/><p type=\"str\" name=\"selectspeaker\" val=\"%s\"/>",
                        value, ch, "no");
            }
        }
    }

    public void setSpeakerAcmMode(Speaker speaker, String acmMode, AVSourceItem avSource, boolean isSendCommand) {
        // Stored even when nothing is sent. setZoneName reads this field to decide whether a group
        // name applies.
        speaker.acmMode = acmMode;
        // A null avSource means no command, because the source MAC, name and type are all required
        // parameters.
        if (isSendCommand && avSource != null) {

            CommandUtil.sendCommandToSpeaker(speaker.getIp(),
                    "UIC?cmd=<pwron>on</pwron><name>SetAcmMode</name><p type=\"str\" name=\"acmmode\" val=\"%s\"/><p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/><p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p><p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>",
                    acmMode, avSource.getSourceMacAddr(),
                    Attr.prepareCDataValue(avSource.getSourceName()), avSource.getSourceType());
        }
    }

    /**
     * Writes the zone index, the single-character zone type and the group name, with no
     * notification.
     */
    public void setSpeakerZoneData(Speaker speaker, int zoneIndex, char zoneType, String groupName) {
        speaker.zoneIndex = zoneIndex;
        speaker.zoneType = zoneType;
        speaker.setGroupName(groupName);
    }

    /**
     * Bass, treble and balance are each set with false as the second argument, and no notification
     * is queued. DRC changes only for a non-empty drcString, and any value other than "on" turns
     * it off.
     */
    public void setSpeakerEq(Speaker speaker, int bass, int trebble, int balance, String drcString) {
        speaker.getEqualization().setBass(bass, false);
        speaker.getEqualization().setTreble(trebble, false);
        speaker.getEqualization().setBalance(balance, false);

        if (!TextUtils.isEmpty(drcString))
            speaker.getEqualization().setDrc("on".equals(drcString), false);
    }

    /**
     * This overload only sets the 7-band send flag. It changes no EQ values and queues no
     * notification.
     */
    public void setSpeakerFullVersionEq(Speaker speaker) {
        speaker.getFullVersionEqualization().setSendSet7bandEQValue(true);
    }

    /**
     * The preset index and name are always overwritten, and band values only when the array is
     * non-null. DRC is written to the basic Equalization, not the full-version one, with the same
     * "on" rule.
     */
    public void setSpeakerFullVersionEq(Speaker speaker, int selectedPreset, String presetName, int[] fullVersionEqBands, String drcString) {
        speaker.getFullVersionEqualization().setPresetIndex(selectedPreset);
        speaker.getFullVersionEqualization().setPresetName(presetName);

        if (fullVersionEqBands != null)
            speaker.getFullVersionEqualization().setValues(fullVersionEqBands);

        if (!TextUtils.isEmpty(drcString))
            speaker.getEqualization().setDrc("on".equals(drcString), false);
    }

    public void setSpeakerSevenBandEqList(Speaker speaker, List<EqPresetItem> spkList, int presetCount) {
        // Delegates the list and preset count to the full-version equalization, with no
        // notification.
        speaker.getFullVersionEqualization().setSevenBandEqList(spkList, presetCount);
    }

    public void setBatteryStatus(Speaker speaker, int status, String isCharging) {
        // The charging flag is stored as the string given. One battery notification covers both
        // fields.
        speaker.setBatteryStatus(status);
        speaker.setChargingStatus(isCharging);
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_BATTER_STATUS);
    }

    public void setWifiStatus(Speaker speaker, int status) {
        speaker.setWifiStatus(status);
        notifyDataChanged(speaker, SpeakerDataType.CHANGE_WIFI_STATUS);
    }

    /**
     * Records a pending change the same way setFunctionChangeChecker does, but announces
     * CHANGE_TV_SURROUND_MODE_START. Nothing is recorded for a null speaker, or when both the mode
     * and the source MAC are null.
     */
    public void setTVFunctionChangeChecker(Speaker speaker, ModeType changeMode,
                                           String sourceMacAddress) {
        if (speaker == null || (changeMode == null && sourceMacAddress == null))
            return;
        WLog.d("multihop", "changeMode = " + changeMode, new Throwable());
        readyForChangeSpeakerMacAddress = speaker.getMacAddress();
        // A null or Wi-Fi target is stored as MYPHONE. checkReceiveFunctionChange maps reported
        // Wi-Fi modes to MYPHONE too, so any reported Wi-Fi mode, or MYPHONE itself, completes
        // such a record.
        readyForChangeMode = changeMode != null && !changeMode.isWifiMode() ? changeMode : ModeType.MYPHONE;
        WLog.d("multihop", "readyForChangeMode = " + readyForChangeMode);
        changeSourceMacAddress = sourceMacAddress;

        notifyDataChanged(speaker, SpeakerDataType.CHANGE_TV_SURROUND_MODE_START);
    }

    public void setFunctionChangeChecker(Speaker speaker, ModeType changeMode,
                                           String sourceMacAddress) {
        if (speaker == null || (changeMode == null && sourceMacAddress == null))
            return;
        WLog.d("multihop", "changeMode = " + changeMode, new Throwable());
        readyForChangeSpeakerMacAddress = speaker.getMacAddress();
        // Same mapping as in setTVFunctionChangeChecker. With only a source MAC given, the mode is
        // still recorded as MYPHONE, so either a MYPHONE report or a matching source MAC completes
        // it.
        readyForChangeMode = changeMode != null && !changeMode.isWifiMode() ? changeMode : ModeType.MYPHONE;
        WLog.d("multihop", "readyForChangeMode = " + readyForChangeMode);
        changeSourceMacAddress = sourceMacAddress;

        notifyDataChanged(speaker, SpeakerDataType.START_MODE_CHANGE);
    }

    /**
     * Completes the pending change when the reporting speaker is the recorded one, and either its
     * mode equals the recorded mode or its source MAC equals the recorded source MAC.
     */
    public void checkReceiveFunctionChange(Speaker speaker, ModeType changeMode, String sourceMacAddress) {
        // Collapses Wi-Fi modes to MYPHONE before comparing, mirroring the checker setters.
        if (changeMode != null && changeMode.isWifiMode()) {
            changeMode = ModeType.MYPHONE;
        }

        // Returns without effect when no record is pending or the report carries neither a mode
        // nor a source MAC.
        if (speaker == null || speaker.getMacAddress() == null || readyForChangeSpeakerMacAddress == null)
            return;
        if (changeMode == null && sourceMacAddress == null)
            return;
        if (readyForChangeMode == null && changeSourceMacAddress == null)
            return;

        if (speaker.getMacAddress().equals(readyForChangeSpeakerMacAddress)) {
            if ((readyForChangeMode != null && readyForChangeMode == changeMode)
                    || (changeSourceMacAddress != null && changeSourceMacAddress.equals(sourceMacAddress))) {
                // On a match, FINISH_MODE_CHANGE is queued and the whole record cleared, so a
                // repeated report afterwards does nothing.
                notifyDataChanged(speaker, SpeakerDataType.FINISH_MODE_CHANGE);
                readyForChangeSpeakerMacAddress = null;
                readyForChangeMode = null;
                changeSourceMacAddress = null;
            }
        }
    }

    public void checkSpeakerRemoving(Speaker speaker) {
        if (speaker == null || speaker.getMacAddress() == null)
            return;

        // If the speaker being removed is the pending one, its change is finished and the record
        // cleared, so no record is left pointing at a missing speaker.
        if (speaker.getMacAddress().equals(readyForChangeSpeakerMacAddress)) {
            notifyDataChanged(speaker, SpeakerDataType.FINISH_MODE_CHANGE);
            readyForChangeSpeakerMacAddress = null;
            readyForChangeMode = null;
            changeSourceMacAddress = null;
        }
    }

    /**
     * Sets every speaker in the unit to the same fraction of its own maximum. The ratio is the
     * clamped request divided by the master's maxVolume. For example, with a master maximum of 30,
     * a request of 15 gives 0.5, and a member with maximum 100 is set to 50.0 and sent 50. Only
     * negative requests are clamped.
     */
    public void setMCVolume(SpeakerUnit unit, float masterVolume) {

        if (unit == null) {
            return;
        }

        float tempMasterVolume = masterVolume;

        if (masterVolume < 0) {
            tempMasterVolume = 0;
        }

        Speaker groupMaster = unit.getMasterSpeaker();

        if (groupMaster != null) {
            final float currentMasterVolume = groupMaster.getVolume();
            final float volumeRatio = tempMasterVolume / groupMaster.maxVolume;

            // If the master is muted and the volume changes to a positive value, every speaker in
            // the unit is unmuted locally without a command. Each speaker queues its own
            // CHANGE_MUTE.
            if (currentMasterVolume != tempMasterVolume && tempMasterVolume > 0 && groupMaster.getMuteStatus() == MuteStatus.ON) {
                for (Speaker speaker : unit) {
                    setSpeakerMute(speaker, MuteStatus.OFF, false);
                }
            }

            // Plain SetVolume goes straight to each speaker's IP, the master included, whatever
            // the speaker type.
            for (Speaker speaker : unit) {
                speaker.volume = speaker.maxVolume * volumeRatio;
                CommandUtil.sendCommandToSpeaker(speaker.getIp(),
                        "UIC?cmd=<pwron>on</pwron><name>SetVolume</name><p type=\"dec\" name=\"Volume\" val=\"%d\"/>",
                        (int) speaker.volume);
            }
            // A single CHANGE_VOLUME is queued, for the master only, after all commands have been
            // handed to CommandUtil.
            notifyDataChanged(groupMaster, SpeakerDataType.CHANGE_VOLUME);
        }
    }

    /**
     * change unit's volume
     *
     * @param unit   --> changed unit
     * @param volume --> volume (negative values are treated as 0)
     */
    public void setUnitVolume(SpeakerUnit unit, int volume) {
        if (unit != null) {
            if (volume < 0)
                volume = 0;

            // A new GroupVolumeController is built around the unit on every call and spreads the
            // volume across it. This class only adds the master's notification.
            GroupVolumeController controller = new GroupVolumeController(unit);
            controller.notifyGroupVolumeChanged(volume);
            notifyDataChanged(unit.getMasterSpeaker(), SpeakerDataType.CHANGE_VOLUME);
        }
    }

    public void setSelectedGroupVolume(SpeakerUnit unit, boolean isVolumeUp) {
        if (unit != null) {
            // Same pattern as setUnitVolume, but as a step up or down instead of an absolute
            // value.
            GroupVolumeController controller = new GroupVolumeController(unit);
            controller.notifySelectedVolumeChanged(isVolumeUp);
            notifyDataChanged(unit.getMasterSpeaker(), SpeakerDataType.CHANGE_VOLUME);
        }
    }

    public void setSoftwareVersion(Speaker speaker) {
        if (speaker != null) {
            // Notification only. The version itself is not written here.
            notifyDataChanged(speaker, SpeakerDataType.CHANGE_VERSION);
        }
    }

    public void setACMNGMODE(Speaker speaker) {
        // Queues FINISH_MODE_CHANGE directly without clearing the pending record, unlike
        // checkReceiveFunctionChange.
        notifyDataChanged(speaker, SpeakerDataType.FINISH_MODE_CHANGE);
    }

    public void setDisconnectBluetooth(Speaker speaker) {
        if (speaker != null) {
            // Notification only. No speaker field changes.
            notifyDataChanged(speaker, SpeakerDataType.CHANGE_BLUETOOTH_MODE_START);
        }
    }

    public void setChangeCpService(Speaker selectedSpeaker, String cpName) {
        if (selectedSpeaker !=null) {
            selectedSpeaker.setCpName(cpName);
            notifyDataChanged(selectedSpeaker, SpeakerDataType.CHANGE_CP_SERVICE);
        }
    }

    public void setMultihopStatus(Speaker speaker, String status) {
        if (speaker !=null) {
            // Written without notification, like setMultihopInfo below. The parent, child list and
            // count it stores are what setSpeakerName uses to find relatives after a rename.
            speaker.setMultihopStatus(status);
        }
    }

    public void setMultihopInfo(Speaker speaker, String parent, List<MultihopItem> childNameList, int multihopCount) {
        if (speaker !=null) {
            speaker.setMultihopParent(parent);
            speaker.setMultihopChildList(childNameList);
            speaker.setMultihopCount(multihopCount);
        }
    }

    /**
     * Posts a reference to the speaker itself. Because the handler runs later, listeners see the
     * speaker's fields as they are at delivery, which can include writes made after this call.
     * Messages sent from one thread arrive in the order sent.
     */
    private void notifyDataChanged(Speaker speaker, SpeakerDataType speakerDataType) {
        NotifyItem item = new NotifyItem(speaker, speakerDataType);
        Message msg = new Message();
        msg.obj = item;
        dataNotifier.sendMessage(msg);
    }

    /**
     * Pairs the speaker with its change type so that a single message object carries both to the
     * handler.
     */
    class NotifyItem {
        public Speaker speaker;
        public SpeakerDataType speakerDataType;

        public NotifyItem(Speaker speaker, SpeakerDataType speakerDataType) {
            this.speaker = speaker;
            this.speakerDataType = speakerDataType;
        }
    }

    /**
     * An inner, non-static class, so handleMessage can reach the enclosing singleton's
     * speakerStatusController. The lint warning about a Handler holding its outer class is
     * suppressed.
     */
    @SuppressLint("HandlerLeak")
    class NotifyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // dataNotifier is private and only notifyDataChanged sends to it, so msg.obj here is a
            // NotifyItem.
            NotifyItem item = (NotifyItem) msg.obj;
            speakerStatusController.notifyDataChanged(item.speaker, item.speakerDataType);
        }
    }
}
