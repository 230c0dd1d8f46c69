/*
 * Sends one payload to the wearable. When JSON is required, the object is serialized and, for six
 * known message types, compared with the last payload of that type held in
 * WearableCommunicationService.previousData; an equal payload is dropped, otherwise the cache is
 * updated. The nowPlaying and playStatus entries also copy their playStatus value into each
 * other's cache so the two stay aligned. The target socket is the one whose id
 * WearableSocketConnection last recorded, looked up in the service's connection map.
 */
package com.samsung.roomspeaker.common.remote.wearable.communication;

import com.samsung.roomspeaker.common.debug.WLog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class SendingTask implements Runnable {
    Object data;
    boolean isJsonRequired;
    String type;

    public SendingTask(Object data, boolean jsonRequired, String type) {
        super();
        this.data = data;
        this.isJsonRequired = jsonRequired;
        this.type = type;
    }

    @Override
    public void run() {
        String dataString;
        // Without JSON, the object's toString() is sent as is and no duplicate check is made.
        if (isJsonRequired) {
            dataString = WearableUtils.getJsonDataForObj(data);
            WLog.d("", "");
            // Types not listed here, such as updateVolume or muteStatus, skip this cache;
            // SendingTask has no branch for them, and their duplicate checks live in
            // WearableSocketConnection.
            if (type.equals("speakerList")) {
                if (WearableCommunicationService.previousData.getPreviousSpeakerList().equals(dataString))
                    return;
                WearableCommunicationService.previousData.setPreviousSpeakerList(dataString);
            } else if (type.equals("nowPlaying")) {
                if (WearableCommunicationService.previousData.getPreviousNowPlaying().equals(dataString))
                    return;
                // Here playStatus sits under the nowPlaying object; it is written into the cached
                // playStatus JSON so a following playStatus message with the same value counts as
                // a repeat. If either string fails to parse, the patch is skipped but the new
                // payload is still cached below.
                try {
                    JSONObject jsonObject = new JSONObject(dataString);
                    String playStatus = jsonObject.getJSONObject("nowPlaying").getString("playStatus");

                    JSONObject jsonObject1 = new JSONObject(WearableCommunicationService.previousData.getPreviousPlayStatus());
                    jsonObject1.put("playStatus", playStatus);
                    WearableCommunicationService.previousData.setPreviousPlayStatus(jsonObject1.toString());
                } catch (JSONException j) {
                    j.printStackTrace();
                }

                WearableCommunicationService.previousData.setPreviousNowPlaying(dataString);
            } else if (type.equals("selectedSpeaker")) {
                if (WearableCommunicationService.previousData.getPreviousSelectedSpeaker().equals(dataString))
                    return;
                WearableCommunicationService.previousData.setPreviousSelectedSpeaker(dataString);
            } else if (type.equals("updateSpeaker")) {
                if (WearableCommunicationService.previousData.getPreviousUpdateSpeaker().equals(dataString))
                    return;
                WearableCommunicationService.previousData.setPreviousUpdateSpeaker(dataString);
            } else if (type.equals("playStatus")) {
                if (WearableCommunicationService.previousData.getPreviousPlayStatus().equals(dataString))
                    return;

                // The reverse patch: the top-level playStatus is written into the cached
                // nowPlaying JSON, so a later nowPlaying payload that differs from the cached one
                // only by the status just sent is treated as a repeat.
                try {
                    JSONObject jsonObject = new JSONObject(dataString);
                    String playStatus = jsonObject.getString("playStatus");

                    JSONObject jsonObject1 = new JSONObject(WearableCommunicationService.previousData.getPreviousNowPlaying());
                    jsonObject1.put("playStatus", playStatus);
                    WearableCommunicationService.previousData.setPreviousNowPlaying(jsonObject1.toString());
                } catch (JSONException j) {
                    j.printStackTrace();
                }
                WearableCommunicationService.previousData.setPreviousPlayStatus(dataString);
            } else if (type.equals("playTime")) {
                if (WearableCommunicationService.previousData.getPreviousPlayTime().equals(dataString))
                    return;
                WearableCommunicationService.previousData.setPreviousPlayTime(dataString);
            }
        } else
            dataString = data.toString();

        if (WearableCommunicationService.getmConnectionsMap() != null) {
            // The id is the static one set by the last setmConnectionId call, so only the most
            // recently connected socket receives data; parsing its string form yields the same
            // int.
            WearableSocketConnection uHandler = WearableCommunicationService
                    .getmConnectionsMap().get(
                            Integer.parseInt(String.valueOf(WearableSocketConnection
                                    .getmConnectionId())));
            if (uHandler != null) {
                WLog.d("wearable log", dataString);
                try {
                    // Only the raw object is checked: a null object or the literal string "null"
                    // is not sent.
                    if (data != null && !data.equals("null")) {
                        // getBytes() uses the platform default charset; send failures are only
                        // logged.
                        uHandler.send(WearableUtils.CHANNEL_ID, dataString.getBytes());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
