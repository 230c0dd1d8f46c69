/*
 * Applies volume replies to speakers while skipping replies that carry this device's own
 * identifier. A reply is applied when its user identifier differs from this device's id, or when
 * the shared static map marks its key as waiting for a get request; applying it clears that mark.
 * "VolumeLevel" replies are keyed by speaker IP and update the given speaker, while
 * "HtsVolumeLevel" replies are keyed by HTS MAC and update the speaker that SpeakerList finds by
 * that MAC. Both paths return 0, so no flag is raised.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.sec.android.app.qwertyremocon.rccore.TvRemoconApi;

import java.util.HashMap;
import java.util.Map;

public class VolumeDataProcessor implements MetaDataProcessor {

    /**
     * Keys are speaker IPs or HTS MAC addresses. A true value lets the next matching reply through
     * even when it carries this device's own identifier.
     */
    public static final Map<String, Boolean> getRequestMap = new HashMap<String, Boolean>();

    /**
     * Removing the key first and then putting true leaves one waiting mark per key, whether or not
     * one existed; receiveData clears it when it applies a reply.
     */
    public static void addRequestMap(String speakerIp) {
        removeRequestMap(speakerIp);
        getRequestMap.put(speakerIp, true);
    }

    private static void removeRequestMap(String speakerIp) {
        if (getRequestMap.containsKey(speakerIp))
            getRequestMap.remove(speakerIp);
    }

    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        if (Method.isOk(metaDataItem, "VolumeLevel")) {
            UicItem uicItem = (UicItem) metaDataItem;
            String myIp = MultiRoomUtil.getCommandRemoteController().getRequestUuid();
            try {
                Boolean tempMap = getRequestMap.get(uicItem.getSpeakerIp());
                boolean isWaitGetRequest = tempMap != null ? tempMap : false;

                // if is wait get request?
                if (!(uicItem.getUserIdentifier().equals(myIp)) || isWaitGetRequest) {
                    // The mark is removed before the volume is parsed, so a non-integer volume
                    // still clears it before the exception is logged.
                    removeRequestMap(uicItem.getSpeakerIp());
                    SpeakerDataSetter.getInstance().setSpeakerVolume(speaker,
                            Integer.parseInt(uicItem.getVolume()), false);
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        } else if (Method.isOk(metaDataItem, "HtsVolumeLevel")) {
            UicItem uicItem = (UicItem) metaDataItem;
            String myIp = TvRemoconApi.GetUUID();

            try {
                String mac = uicItem.getHtsMacAddr();

                Boolean tempMap = getRequestMap.get(mac);
                boolean isWaitGetRequest = tempMap != null ? tempMap : false;

                // if is wait get request?
                if (!(uicItem.getUserIdentifier().equals(myIp)) || isWaitGetRequest) {
                    removeRequestMap(uicItem.getHtsMacAddr());
                    // An HTS MAC that SpeakerList does not know is skipped, after its waiting mark
                    // has already been cleared.
                    Speaker htsSpeaker = SpeakerList.getInstance().getSpeakerByMacAddress(mac);
                    if (htsSpeaker != null) {
                        SpeakerDataSetter.getInstance().setSpeakerVolume(htsSpeaker,
                                Integer.parseInt(uicItem.getVolume()), false);
                    }
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        return Method.match(metaDataItem, "VolumeLevel")
                || Method.match(metaDataItem, "HtsVolumeLevel");
    }

}
