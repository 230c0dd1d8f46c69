/*
 * Tracks speakers by IP as device callbacks arrive, sends each one batches of UIC and CPM
 * requests, and records which replies came back so it knows when a speaker can be listed. Each
 * device add builds or refreshes a Speaker in rawDevices and a fresh Flags entry in flagsMap, then
 * queues the request batches on a Handler. Each response is reposted to the calling thread's
 * looper, passed to every matching metadata processor, and the bit that processor returns is
 * recorded in that speaker's Flags. Once main info and function have both arrived, the speaker
 * joins the SpeakerList, and the function reply triggers mode-specific follow-up requests.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.CpmResponseObserver;
import com.samsung.roomspeaker.common.remote.DeviceObserver;
import com.samsung.roomspeaker.common.remote.UicResponseObserver;
import com.samsung.roomspeaker.common.remote.communication.LocaleSender;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.remote.device.DeviceType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.metadata_processors.MetaDataProcessor;
import com.samsung.roomspeaker.common.speaker.metadata_processors.MuteDataProcessor;
import com.samsung.roomspeaker.common.speaker.metadata_processors.SpeakerMetaDataListener;
import com.samsung.roomspeaker.common.speaker.metadata_processors.VolumeDataProcessor;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Manages all speakers on the network.
 *
 * <p>
 * Initializes speaker creation or restoration.
 * Sends speaker data requests to speakers so that they can populate their information.
 * Tracks per-speaker flags to check that all requested information was received.
 */
public class SpeakerManager implements DeviceObserver, UicResponseObserver, CpmResponseObserver {
    private static final String LOG_TAG = SpeakerManager.class.getSimpleName();
    /**
     * Milliseconds between sending the sub request batch and the GetMute request posted by
     * delayMsg.
     */
    private static final int GET_MUTE_DELAY = 200;

    private final SpeakerList speakerList;
    /**
     * Request bookkeeping per speaker, keyed by IP; startLoadingInfo replaces the entry on every
     * add, so a re-added speaker starts over with empty masks.
     */
    private final Map<String, Flags> flagsMap;
    /**
     * Every non-BHUB device seen so far, keyed by IP, whether or not it has reached the
     * SpeakerList yet; responses for IPs missing here are dropped.
     */
    private final Map<String, Speaker> rawDevices;
    /**
     * Scratch map refilled from rawDevices before each lookup in onGetParsedData and emptied by
     * clear.
     */
    private final Map<String, Speaker> rawDevicesCopy;
    private final CommandRemoteController commandSender;
    private final SpeakerMetaDataListener speakerDataProcessor;
    /**
     * Built on the thread that constructs the manager, so the delayed GetMute runs on that
     * thread's looper.
     */
    private Handler mDelayHandler = new Handler();
    public Map<String, String> kpiHashMap;
    /**
     * Milliseconds that both request batches are held back when a speaker is neither the last-used
     * one nor added by easy setup.
     */
    private final int DELAYED_TIME = 1000;
    /**
     * Message what codes read by sendCommandHandler: MAIN_COMMAND selects the main-info/function
     * pair and SUB_COMMAND selects the larger batch.
     */
    private final int MAIN_COMMAND = 0x00;
    private final int SUB_COMMAND = 0x01;

    public SpeakerManager(CommandRemoteController commandRemoteController, SpeakerList speakerList) {
        commandSender = commandRemoteController;
        // Registers for every CPM and UIC response, so responses from all speakers reach
        // onCpmResponse and onUicResponse.
        commandSender.addAllCpmResponseObserver(this);
        commandSender.addAllUicResponseObserver(this);
        this.speakerList = speakerList;
        this.flagsMap = new HashMap<String, Flags>();
        this.rawDevices = new HashMap<String, Speaker>();
        this.rawDevicesCopy = new HashMap<String, Speaker>();
        this.speakerDataProcessor = new SpeakerMetaDataListener(speakerList, commandRemoteController);
        kpiHashMap = new HashMap<>();
    }

    @Override
    public void onDeviceAdd(Device dev) {
        // BHUB devices are never tracked, so they get no Speaker, no Flags and no requests.
        if(dev.getDeviceType()!= DeviceType.BHUB) {
            Speaker speaker;
            // A known IP keeps its existing Speaker object and only takes the new zone index,
            // group name and zone type, so data already gathered on it is kept.
            if (rawDevices.containsKey(dev.getIp())) {
                WLog.d(LOG_TAG, "update device " + dev.getIp());
                speaker = rawDevices.get(dev.getIp());
                speaker.zoneIndex = dev.getZoneIndex();
                speaker.setGroupName(dev.getZoneName());
                speaker.zoneType = dev.getZoneType();
            } else {
                // Global flag set once, on the first new device, and not reset here.
                if (!MultiRoomUtil.sExistSpeakerInAP) {
                    WLog.d("UpNPTest", "found new device!");
                    MultiRoomUtil.sExistSpeakerInAP = true;
                }
                WLog.d(LOG_TAG, "new device " + dev.getIp());
                speaker = new Speaker(dev);
                rawDevices.put(dev.getIp(), speaker);
            }
            // Runs for both new and updated devices, so each add resets the flags and resends all
            // requests.
            startLoadingInfo(speaker);
        }
    }

    @Override
    public void onDeviceRemove(Device dev) {
        // Unknown IPs return null and are ignored; a known one leaves the SpeakerList and loses
        // its flags.
        Speaker delSpeaker = rawDevices.remove(dev.getIp());
        if (delSpeaker != null) {
            WLog.d(LOG_TAG, "device " + delSpeaker.getIp() + " was deleted");
            speakerList.removeSpeaker(delSpeaker, true);
            flagsMap.remove(delSpeaker.getIp());
        }
    }

    @Override
    public void onDevicesClear() {
        clear();
    }

    @Override
    public void onCpmResponse(CpmItem cpmItem) {
        runParseThread(cpmItem);
    }

    @Override
    public void onUicResponse(UicItem uicItem) {
        runParseThread(uicItem);
    }

    @SuppressLint("HandlerLeak")
    private void runParseThread(final MetaDataItem metaDataItem) {
        // A Handler built with no looper binds to the calling thread's looper, so the caller's
        // thread must have one; parsing then runs later on that thread instead of inside the
        // observer callback.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onGetParsedData(metaDataItem);
            }
        }.sendEmptyMessage(0);

    }

    public void onGetParsedData(MetaDataItem metaDataItem) {
        WLog.v(LOG_TAG, "response '" + metaDataItem.getMethod() +"'");

            // Lookup goes through a fresh copy of rawDevices; a response whose IP is not there is
            // logged and otherwise ignored.
            rawDevicesCopy.clear();
            rawDevicesCopy.putAll(rawDevices);
            Speaker speaker = rawDevicesCopy.get(metaDataItem.getSpeakerIp());
            if (speaker != null) {
                Flags flags = flagsMap.get(speaker.getIp());
                // Every processor whose readyToReceive accepts the item gets it, so one response
                // can update several fields and set several flags.
                for (MetaDataProcessor metaDataProcessor : speakerDataProcessor.getProcessors()) {
                    if (metaDataProcessor.readyToReceive(metaDataItem)) {
                        int receiveFlag = metaDataProcessor.receiveData(speaker, metaDataItem);
                        // Without a Flags entry the processor still applies the data, but no
                        // bookkeeping or follow-up requests happen for this item.
                        if (flags == null) {
                            WLog.e(LOG_TAG, "There is no flags for speaker" + WLog.getSpeakerInfo(speaker));
                            continue;
                        }
                        // setReceiveFlag ignores bits that were never marked as sent, and these
                        // two version bits are not marked by startLoadingInfo, so they are marked
                        // here first to make the receipt count.
                        if (receiveFlag == Flags.SPEAKER_SOFTWARE_VERSION || receiveFlag == Flags.VALID_APP_VERSION) {
                            flags.setSendFlag(receiveFlag);
                        }
                        if (receiveFlag == Flags.SPEAKER_SOFTWARE_VERSION) {
                            // A software version reply is followed by an EQ mode request.
                            commandSender.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetEQMode</name>");
                        }
                        flags.setReceiveFlag(receiveFlag);
                        // Follow-up requests are only chained while getLetToAddFlag is true; it
                        // stops once checkSpeaker reports all requested data received.
                        if (speaker.getLetToAddFlag()) {
                            if (receiveFlag == Flags.FUNCTION) {
                                funcReceived(speaker, flags);
                            }
                            // Only a CPM play status leads to a radio info request; a UIC play
                            // reply just records the PLAY bit.
                            if (receiveFlag == Flags.PLAY && metaDataItem.type() != MetaDataType.UIC) {
                                if (metaDataItem.type() == MetaDataType.CPM) {
                                    cpmPlayStatusReceived(speaker, flags, PlayStatus.forCode(metaDataItem.getPlayStatus()));
                                }
                            }
                        }

                    }
                }

                WLog.d("SpeakerManager", speaker.getIp() + ": response " + metaDataItem);

                // The speaker is listed once, the first time MAIN_INFO and FUNCTION have both been
                // received; isAddedToList stops repeats.
                if (!speaker.isAddedToList() && isFirstDataSetReceived(flags)) {
                    putToSpeakerList(speaker);
                }
                // Fires on every response after both version bits and MAIN_INFO are in, not only
                // on the first.
                checkUpdateVersion(speaker, flags);

                if (speaker.getLetToAddFlag()) {
                    if (checkSpeaker(speaker, flags)) {
                        speaker.setLetToAddFlag();
                    }
                }
            }
    }

    /**
     * Sends an UPDATE_VERSION notice through SpeakerStatusController when the speaker's version
     * data is complete; null flags do nothing.
     */
    private void checkUpdateVersion(Speaker speaker, Flags flags) {
        if (flags != null) {
            boolean valid = flags.isVersionInfoCollected();
            if (valid) {
                SpeakerStatusController.getInstance().notifyDataChanged(speaker, SpeakerDataType.UPDATE_VERSION);
            }
        }
    }

    public SpeakerList getSpeakerList() {
        return speakerList;
    }

    public void saveSpeakerPosition(Speaker speaker, int mPosition) {

    }

    /**
     * Only MAIN_INFO and FUNCTION are expected at first; other bits are added as their requests or
     * replies appear.
     */
    private void startLoadingInfo(Speaker speaker) {
        Flags flags = new Flags();
        flags.setSendFlag(Flags.MAIN_INFO);
        flags.setSendFlag(Flags.FUNCTION);
        flagsMap.put(speaker.getIp(), flags);
        sendObligatoryActions(speaker);
    }

    /* Sends the main and the sub request sets to the speaker whose ip is in the message */
    private Handler sendCommandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int flag = msg.what;
            final String ip = (String) msg.obj;
            switch (flag) {
                case MAIN_COMMAND:
                    commandSender.sendCommandToSpeaker(ip,
                            "UIC?cmd=<name>GetMainInfo</name>");
                    commandSender.sendCommandToSpeaker(ip,
                            "UIC?cmd=<name>GetFunc</name>");
                    break;
                case SUB_COMMAND:
                    // When the stored location has changed, playback is stopped before the app
                    // registers itself with SetStartApp.
                    if (MultiRoomUtil.getSharedPreference().isLocationChanged()) {
                        commandSender.sendCommandToSpeaker(ip,
                                String.format("UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                                        "stop"));
                    }
                    commandSender.sendCommandToSpeaker(ip,
                            String.format("UIC?cmd=<name>SetStartApp</name><p type=\"str\" name=\"device_udn\" val=\"%s\"/>",
                                    MultiRoomUtil.getDmsApiWrapper().getUdn()));
                    commandSender.sendCommandToSpeaker(ip,
                            "UIC?cmd=<name>GetSpkName</name>");
                    commandSender.sendCommandToSpeaker(ip,
                            "UIC?cmd=<name>GetGroupName</name>");
                    commandSender.sendCommandToSpeaker(ip,
                            "UIC?cmd=<name>GetSpeakerBuyer</name>");
                    commandSender.sendCommandToSpeaker(ip,
                            "UIC?cmd=<name>GetVolume</name>");
                    commandSender.sendCommandToSpeaker(ip,
                            "UIC?cmd=<name>GetKPI</name>");

                    // GetMute is not sent in this batch; it is posted GET_MUTE_DELAY ms later on
                    // mDelayHandler.
                    delayMsg(ip);

                    commandSender.sendCommandToSpeaker(ip,
                            "UIC?cmd=<name>GetValidAppVersion</name>");
                    commandSender.sendCommandToSpeaker(ip,
                            "UIC?cmd=<name>GetSoftwareVersion</name>");
                    commandSender.sendCommandToSpeaker(ip,
                            getSetSpkTimeCommand());
                    // Requests the first 30 entries of the CP list, starting at index 0.
                    commandSender.sendCommandToSpeaker(ip,
                            "CPM?cmd=<name>GetCpList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\""
                                    + 30 + "\"/>");
                    commandSender.sendCommandToSpeaker(ip,
                            "CPM?cmd=<name>GetCpInfo</name><p type=\"str\" name=\"cpname\" val=\"Spotify\"/>");

                    commandSender.sendCommandToSpeaker(ip,
                            "UIC?cmd=<name>GetSpeakerWifiRegion</name>");
                    commandSender.sendCommandToSpeaker(ip,
                            String.format("UIC?cmd=<name>GetMultiHopInfo</name>><p type=\"dec\" name=\"spknamechanged\" val=\"%s\"/>",
                                    0));
                    commandSender.sendCommandToSpeaker(ip,
                            String.format("UIC?cmd=<name>GetDmsList</name><p type=\"dec\" name=\"liststartindex\" val=\"0\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                                    1000));

                    // The IP is added to the volume and mute processors' request maps after their
                    // requests were sent.
                    VolumeDataProcessor.addRequestMap(ip);
                    MuteDataProcessor.addRequestMap(ip);
                    break;
            }
        }
    };

    private void delayMsg(final String ip) {
        mDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commandSender.sendCommandToSpeaker(ip, "UIC?cmd=<name>GetMute</name>");
            }
        }, GET_MUTE_DELAY);
    }

    /**
     * Chooses the timing of the two batches from the last speaker MAC saved in preferences and the
     * easy setup flag; in every branch main is queued before sub.
     */
    private void sendObligatoryActions(Speaker spk) {
        String lastMac = MultiRoomUtil.getSharedPreference().readString(AppSharedPreference.LAST_SPEAKER_MAC, null);
        String tiggerMac = spk.getTiggerMacAddress();

        Message mainMsg = new Message();
        mainMsg.what = MAIN_COMMAND;
        mainMsg.obj = spk.getIp();

        Message subMsg = new Message();
        subMsg.what = SUB_COMMAND;
        subMsg.obj = spk.getIp();

        // No saved MAC, or a speaker added by easy setup, sends both batches right away.
        if (lastMac != null) {
            if (MultiRoomUtil.sSpeakerAddedByEasySetup) {
                WLog.d("TiggerTest", "SUB_COMMAND : " + tiggerMac);
                sendCommandHandler.sendMessage(mainMsg);
                sendCommandHandler.sendMessage(subMsg);
            } else if (tiggerMac.equals(lastMac)) {
                WLog.e("MultiRoomTSP", "SUB_COMMAND : " + tiggerMac);
                // The last-used speaker's main request jumps ahead of every message already queued
                // on the handler.
                sendCommandHandler.sendMessageAtFrontOfQueue(mainMsg);
                sendCommandHandler.sendMessage(subMsg);
            } else {
                WLog.d("TiggerTest", "SUB_COMMAND delay: " + tiggerMac);
                // Other speakers wait DELAYED_TIME ms; with equal delays the handler keeps
                // insertion order, so main still goes first.
                sendCommandHandler.sendMessageDelayed(mainMsg, DELAYED_TIME);
                sendCommandHandler.sendMessageDelayed(subMsg, DELAYED_TIME);
            }
        } else {
            WLog.d("TiggerTest", "SUB_COMMAND : " + tiggerMac);
            sendCommandHandler.sendMessage(mainMsg);
            sendCommandHandler.sendMessage(subMsg);
        }
    }

    /**
     * Only for a playable status on the main speaker: PLAYING_INFO is marked as expected and radio
     * info is requested.
     */
    private void cpmPlayStatusReceived(Speaker speaker, Flags flags, PlayStatus playStatus) {
        if (PlayerUtils.isPlayable(playStatus) && checkForMainSpeaker(speaker)) {
            flags.setSendFlag(Flags.PLAYING_INFO);
            commandSender.sendCommandToSpeaker(speaker.getIp(), "CPM?cmd=<name>GetRadioInfo</name>");
        }
    }

    /**
     * Runs for main speakers only and picks follow-up requests by source mode; HDMI, optical and
     * DEVICE modes send a request but mark no flag, so they add nothing that must arrive.
     */
    private void funcReceived(Speaker speaker, Flags flags) {
        if (checkForMainSpeaker(speaker)) {
            if (speaker.getMode().isWifiCpmMode()) {
                flags.setSendFlag(Flags.PLAY);
                LocaleSender.sendLocaleToSpk(Locale.getDefault(), speaker.getIp());

                commandSender.sendCommandToSpeaker(speaker.getIp(), "CPM?cmd=<name>GetPlayStatus</name>");
                commandSender.sendCommandToSpeaker(speaker.getIp(), "CPM?cmd=<name>GetRadioInfo</name>");
            } else if (speaker.getMode() == ModeType.MYPHONE
                    || speaker.getMode() == ModeType.USB) {
                flags.setSendFlag(Flags.PLAY);
                commandSender.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetPlayStatus</name>");

                // Both bits are set in one call, and wasSent accepts any overlap, so a shuffle or
                // repeat reply is recorded even though each reply only carries its own bit.
                flags.setSendFlag(Flags.SHUFFLE | Flags.REPEAT);
                commandSender.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetShuffleMode</name>");
                commandSender.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetRepeatMode</name>");
                if (speaker.getMode() == ModeType.MYPHONE) {
                    commandSender.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetMusicInfo</name>");
                }
            } else if (speaker.getMode() == ModeType.HDMI
                    || speaker.getMode() == ModeType.HDMI1
                    || speaker.getMode() == ModeType.HDMI2
                    || speaker.getMode() == ModeType.OPTICAL) {
                commandSender.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetSpeakerStatus</name>");
            } else if (speaker.getMode() == ModeType.DEVICE) {
                commandSender.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetAcmMode</name>");
            }

        }
    }

    private boolean checkForMainSpeaker(Speaker speaker) {
        // Main means zone index 0 or zone type 'M'; other members of a group get none of the
        // playback follow-ups.
        return speaker.getZoneIndex() == 0 || speaker.getZoneType() == 'M';
    }

    /**
     * Logs the flag table and returns true only when every bit marked as sent has also been
     * received.
     */
    private boolean checkSpeaker(Speaker speaker, Flags flags) {
        if (flags.allInfoCollected()) {
            WLog.i(SpeakerManager.class.getSimpleName(), "finish collecting info for " + WLog.getSpeakerInfo(speaker) + flags.getDebugMessage());
        } else {
            WLog.v(SpeakerManager.class.getSimpleName(), "speaker checking fail: " + WLog.getSpeakerInfo(speaker) + flags.getDebugMessage());
        }
        return flags.allInfoCollected();
    }

    /**
     * Null flags count as not received, so a speaker without a Flags entry is never listed from
     * here.
     */
    private boolean isFirstDataSetReceived(Flags flags) {
        return flags != null &&
                flags.wasReceived(Flags.MAIN_INFO) &&
                flags.wasReceived(Flags.FUNCTION);
    }

    private void putToSpeakerList(Speaker speaker) {
        speakerList.addSpeaker(speaker, true);
        speaker.setAddedToList();

        WLog.i(LOG_TAG, "put in SpeakerList " + speaker.getIp());
    }

    /**
     * Builds SetSpeakerTime from the device's current time in 24-hour form; only month is
     * zero-padded. For example, 3:05:09 PM on 7 March gives month 03, day 7, hour 15, min 5, sec
     * 9.
     */
    private String getSetSpkTimeCommand() {
        final Calendar c = Calendar.getInstance(Locale.US);
        //yyyy,mm,dd,hh,mm,ss
        final String year = "" + c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added before padding: February (1) becomes 02.
        final String month = (c.get(Calendar.MONTH) + 1 < 10 ? "0" : "") + (c.get(Calendar.MONTH) + 1);
        final String day = "" + c.get(Calendar.DAY_OF_MONTH);
        String hour = null;
        if (c.get(Calendar.AM_PM) == Calendar.AM) {
            hour = "" + c.get(Calendar.HOUR);
        } else {
            // HOUR is 0 to 11, so PM adds 12: 3 PM gives 15 and 12:30 PM gives 12.
            hour = "" + (12 + c.get(Calendar.HOUR));
        }
        final String minute = "" + c.get(Calendar.MINUTE);
        final String second = "" + c.get(Calendar.SECOND);
        return String.format("UIC?cmd=<name>SetSpeakerTime</name><p type=\"dec\" name=\"year\" val=\"%s\"/><p type=\"dec\" name=\"month\" val=\"%s\"/><p type=\"dec\" name=\"day\" val=\"%s\"/><p type=\"dec\" name=\"hour\" val=\"%s\"/><p type=\"dec\" name=\"min\" val=\"%s\"/><p type=\"dec\" name=\"sec\" val=\"%s\"/>",                year, month, day, hour, minute, second);
    }

    /**
     * Leaves the SpeakerList and all three maps empty, so the next device add is treated as a new
     * speaker.
     */
    private void clear() {
        speakerList.clear();
        rawDevicesCopy.clear();
        rawDevicesCopy.putAll(rawDevices);
        rawDevices.clear();
        rawDevicesCopy.clear();
        flagsMap.clear();
    }

    /**
     * Two bit masks per speaker: sendBitMask holds what is expected and receiveBitMask holds what
     * has arrived, and only bits already expected can be recorded as arrived.
     */
    public class Flags {
        public static final int NO_FLAG = 0x0000000;
        public static final int SPK_NAME = 0x0000001;
        public static final int FUNCTION = 0x0000002;
        public static final int VOLUME = 0x0000004;
        public static final int MUTE = 0x0000008;
        public static final int PLAY = 0x0000010;
        public static final int PLAYING_INFO = 0x0000020;
        public static final int SHUFFLE = 0x0000040;
        public static final int REPEAT = 0x0000080;
        public static final int MAIN_INFO = 0x0000100;
        public static final int GROUP_NAME = 0x0000200;
        public static final int SPK_TIME = 0x0000400;
        public static final int VALID_APP_VERSION = 0x0000800;
        public static final int SPEAKER_SOFTWARE_VERSION = 0x0001000;
        public static final int STEREO_STATUS = 0x0002000;
        public static final int CP_LIST = 0x0004000;
        public static final int CP_INFO = 0x0008000;


        private int sendBitMask;
        private int receiveBitMask;

        public Flags() {
        }

        private void setSendFlag(int mask) {
            if (mask != NO_FLAG) {
                sendBitMask |= mask;
            }
        }

        private void setReceiveFlag(int mask) {
            // A reply bit is kept only if some part of it was marked as sent; for example, with
            // sent 0x102 a reply of 0x004 (VOLUME) is dropped.
            if (mask != NO_FLAG && wasSent(mask)) {
                receiveBitMask |= mask;
            }
        }

        private boolean wasSent(int mask) {
            // True when the mask shares any bit with what was sent, not only when all of its bits
            // were.
            return (sendBitMask & mask) > NO_FLAG;
        }

        private boolean wasReceived(int mask) {
            return (receiveBitMask & mask) > NO_FLAG;
        }

        private boolean allInfoCollected() {
            // Done when the received bits cover every sent bit: with sent 0x102 and received
            // 0x002, the filter gives 0x002, not 0x102, so the result is false.
            int filteredMask = receiveBitMask & sendBitMask;
            return sendBitMask == filteredMask;
        }

        private String getDebugMessage() {
            StringBuilder builder = new StringBuilder("\nFLAG            SEND\tRECEIVE")
                    .append("\nspk_name:       ").append(wasSent(SPK_NAME)).append("\t").append(wasReceived(SPK_NAME))
                    .append("\nfunction:       ").append(wasSent(FUNCTION)).append("\t").append(wasReceived(FUNCTION))
                    .append("\nvolume:         ").append(wasSent(VOLUME)).append("\t").append(wasReceived(VOLUME))
                    .append("\nmute:           ").append(wasSent(MUTE)).append("\t").append(wasReceived(MUTE))
                    .append("\nplay:           ").append(wasSent(PLAY)).append("\t").append(wasReceived(PLAY))
                    .append("\nplaying_info:   ").append(wasSent(PLAYING_INFO)).append("\t").append(wasReceived(PLAYING_INFO))
                    .append("\nshuffle:        ").append(wasSent(SHUFFLE)).append("\t").append(wasReceived(SHUFFLE))
                    .append("\nrepeat:         ").append(wasSent(REPEAT)).append("\t").append(wasReceived(REPEAT))
                    .append("\nmain_info:      ").append(wasSent(MAIN_INFO)).append("\t").append(wasReceived(MAIN_INFO))
                    .append("\ngroup_name:     ").append(wasSent(GROUP_NAME)).append("\t").append(wasReceived(GROUP_NAME))
                    .append("\nspeaker_time:   ").append(wasSent(SPK_TIME)).append("\t").append(wasReceived(SPK_TIME))
                    .append("\nvalid_app_ver:  ").append(wasSent(VALID_APP_VERSION)).append("\t").append(wasReceived(VALID_APP_VERSION))
                    .append("\nspeaker_soft:   ").append(wasSent(SPEAKER_SOFTWARE_VERSION)).append("\t").append(wasReceived(SPEAKER_SOFTWARE_VERSION))
                    .append("\nstereo_status:  ").append(wasSent(STEREO_STATUS)).append("\t").append(wasReceived(STEREO_STATUS))
                    .append("\ncp list:        ").append(wasSent(CP_LIST)).append("\t").append(wasReceived(CP_LIST))
                    .append("\ncp info:        ").append(wasSent(CP_INFO)).append("\t").append(wasReceived(CP_INFO));
            return builder.toString();
        }

        public boolean isVersionInfoCollected() {
            WLog.d("UpdateManager", "\nvalid_app_ver:  " + wasSent(VALID_APP_VERSION) + "\t" + wasReceived(VALID_APP_VERSION)
                    + "\nspeaker_soft:   " + wasSent(SPEAKER_SOFTWARE_VERSION) + "\t" + wasReceived(SPEAKER_SOFTWARE_VERSION));

            // MAIN_INFO is also required, so version data alone does not trigger an update notice.
            return wasReceived(Flags.VALID_APP_VERSION)
                    && wasReceived(Flags.SPEAKER_SOFTWARE_VERSION)
                    && wasReceived(Flags.MAIN_INFO);
        }
    }
}
