/*
 * Represents one accessory socket to a wearable, carrying messages both ways. Incoming bytes are
 * decoded and handed to WearableUtils.parseJson. As a speaker status listener it turns speaker
 * changes into outgoing updates through WearableUtils, deduplicating volume and mute per MAC
 * address against WearableCommunicationService.previousData. Its id is assigned by the service:
 * the instance copy drops this socket from the service map when the connection is lost, while the
 * static copy tracks the newest socket, which SendingTask sends to.
 */
package com.samsung.roomspeaker.common.remote.wearable.communication;

import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WearableSocketConnection extends SASocket implements
        SpeakerStatusListener {
    private static final String TAG = WearableSocketConnection.class.getSimpleName();
    /**
     * Static, so it holds the id most recently assigned to any socket, not necessarily this one's.
     */
    private static int mConnectionId;
    /**
     * This socket's own key in the service's connection map.
     */
    private int mSocketConnectionId;

    public static int getmConnectionId() {
        return mConnectionId;
    }

    public void setmConnectionId(int mConnectionId) {
        // Writes the static id through the instance as well as the per-socket id.
        this.mConnectionId = mConnectionId;
        this.mSocketConnectionId = mConnectionId;
    }

    public WearableSocketConnection() {
        super(WearableSocketConnection.class.getName());
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {
        WLog.d(TAG, "Inside onError...");

    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        // Decodes with the platform default charset.
        String json = new String(data);
        WLog.d(TAG, "onReceive "+json);
        WearableUtils.parseJson(json);
    }


    @Override
    protected void onServiceConnectionLost(int errorCode) {

        if (WearableCommunicationService.getmConnectionsMap() != null) {
            // Removes only this socket's entry; the static id is left as is, so if this was the
            // newest socket SendingTask finds no entry and sends nothing.
            WearableCommunicationService.getmConnectionsMap().remove(mSocketConnectionId);
        }
        // Clears the shared gear-connected flag whenever any socket is lost.
        if (MultiRoomUtil.isGearConnected)
            MultiRoomUtil.isGearConnected = false;
    }

    @Override
    public void onSpeakerDataChanged(Speaker speaker,
                                     SpeakerDataType dataType) {
        // Change types not listed in this switch send nothing.
        switch (dataType) {
            case CHANGE_SPEAKER_LIST_ADD:
            case CHANGE_SPEAKER_LIST_REMOVE:
            case CHANGE_SPEAKER_UNIT_ADD:
            case CHANGE_SPEAKER_UNIT_REMOVE:
            case GROUPING_COMPLETED:
                // No break: list and grouping changes send the unit volume and then fall through
                // to send the speaker list, while the cases below send only the list.
                WearableUtils.sendUnitVolume(speaker);
            case GROUPING_SUBSPK_NG:
            case GROUPING_FAIL_COMPLETED:
            case UNGROUP_SPEAKER:
            case CHANGE_NAME:
            case CHANGE_GROUP_NAME:
                WearableUtils.sendSpeakerListDataOnRequest();
                break;

            case CHANGE_PLAY_STATUS:
                // Play status changes are forwarded only for speakers other than the connected
                // one; the connected speaker's change sends nothing here.
                Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
                if (!speaker.equals(connectedSpeaker)) {
                    WearableUtils.sendUpdateSpeakerInfo(speaker, false);
                }
                break;
            case CHANGE_MUSIC_STATUS:
                // Only a change to OFF resends the now-playing data; a null speaker sends nothing.
                if (speaker != null && speaker.getNowPlaying().getPlayStatus() == PlayStatus.OFF)
                    WearableUtils.sendNowPlayingDataOnRequest();
                break;
            case KILL_PLAYER:
                Speaker connectedSpeaker1 = SpeakerList.getInstance().getConnectedSpeaker();
                if (!speaker.equals(connectedSpeaker1)) {
                    // Same as a play status change but with the flag set to true.
                    WearableUtils.sendUpdateSpeakerInfo(speaker, true);
                }
                break;
            case CHANGE_MUSIC_INFO:
                Speaker connectedSpeaker2 = SpeakerList.getInstance().getConnectedSpeaker();
                if (!speaker.equals(connectedSpeaker2)) {
                    WearableUtils.sendUpdateSpeakerInfo(speaker, false);
                }
                break;
            case CHANGE_MODE:
                Speaker connectedSpeaker3 = SpeakerList.getInstance().getConnectedSpeaker();
                // Other-source updates go out only for the listed external inputs such as USB,
                // Bluetooth, HDMI, AUX or optical; other modes send nothing.
                if(!speaker.equals(connectedSpeaker3)) {
                    ModeType modeType = speaker.getMode();
                    if (modeType == ModeType.USB ||
                            modeType == ModeType.BLUETOOTH ||
                            modeType == ModeType.HDMI ||
                            modeType == ModeType.HDMI1 ||
                            modeType == ModeType.HDMI2 ||
                            modeType == ModeType.AUX ||
                            modeType == ModeType.DEVICE ||
                            modeType == ModeType.OPTICAL ||
                            modeType == ModeType.COAXIAL ||
                            modeType == ModeType.SOUND_SHARE) {
                        WearableUtils.sendOtherSourceUpdateSpeaker(speaker);
                    }
                }
                break;
            case CHANGE_VOLUME:
                WearableUtils.sendUnitVolume(speaker);
                String mac = speaker.getMacAddress();
                // Converted through Float and truncated, so a volume of 12.7 is sent as "12"; the
                // unit-volume send above always goes out first.
                String vol = String.valueOf((Float.valueOf(speaker.getVolume())).intValue());
                HashMap<String, String> map = WearableCommunicationService.previousData.getPreviousVolumeMap();
                if (map != null) {
                    // A known MAC with an unchanged value returns without sending; a new MAC or a
                    // changed value is stored and sent. With a null map no check is made and the
                    // value is sent.
                    if (map.containsKey(mac)) {
                        String lastVol = map.get(mac);
                        if (!lastVol.equals(vol)) {
                            map.put(mac, vol);
                        } else {
                            return;
                        }
                    } else {
                        map.put(mac, vol);
                    }
                }
                WearableCommunicationService.previousData.setPreviousVolumeMap(map);
                Map<String, String> data = new LinkedHashMap<>();
                data.put("updateVolume", vol);
                data.put("macAddress", mac);
                // SendingTask has no branch for updateVolume, so the map above is its only
                // duplicate filter.
                WearableUtils.sendDataToWearable(data, true, "updateVolume");
                break;
            case HARDWARE_VOLUME_PRESSED:
                // A hardware key press only resends the unit volume, without the per-MAC check.
                WearableUtils.sendUnitVolume(speaker);
                break;
            case CHANGE_CONNECTED_SPEAKER:
                // A new connected speaker triggers the selection message followed by its queue.
                WearableUtils.sendSelectedSpeaker(speaker);
                WearableUtils.sendQueueDataOnRequest();
                break;
            case CHANGE_MUTE:
                WearableUtils.sendUnitVolume(speaker);
                String macAddress = speaker.getMacAddress();
                MuteStatus muteStatus = speaker.getMuteStatus();
                HashMap<String, String> previousMuteMap = WearableCommunicationService.previousData.getPreviousMuteStatusMap();
                if (previousMuteMap != null) {
                    if (previousMuteMap.containsKey(macAddress)) {
                        String lastMuteStatus = previousMuteMap.get(macAddress);
                        // The cache keeps the enum name while the wearable receives getCode(), so
                        // equality is judged on the name.
                        if (!lastMuteStatus.equals(muteStatus.name())) {
                            previousMuteMap.put(macAddress, muteStatus.name());
                        } else {
                            return;
                        }
                    } else {
                        previousMuteMap.put(macAddress, muteStatus.name());
                    }
                }
                WearableCommunicationService.previousData.setPreviousMuteStatusMap(previousMuteMap);
                Map<String, String> map1 = new LinkedHashMap<>();
                map1.put("muteStatus", muteStatus.getCode());
                map1.put("macAddress", speaker.getMacAddress());
                WearableUtils.sendDataToWearable(map1, true, "muteStatus");
                break;
            case CHANGE_SPEAKER_STATUS:
                // SendingTask has no branch for isStatusNormal or isOutputVariable, and no check
                // is made here, so these flags are sent on every change.
                Map<String, Object> statusMap = new LinkedHashMap<>();
                statusMap.put("isStatusNormal", speaker.isStatusNormal());
                statusMap.put("macAddress", speaker.getMacAddress());
                WearableUtils.sendDataToWearable(statusMap, true, "isStatusNormal");
                break;
            case CHANGE_LINKMATE_OUTPUT:
                Map<String, Object> outputMap = new LinkedHashMap<>();
                outputMap.put("isOutputVariable", speaker.isOutputVariable());
                outputMap.put("macAddress", speaker.getMacAddress());
                WearableUtils.sendDataToWearable(outputMap, true, "isOutputVariable");
                break;
        }

    }
}
