/*
 * Turns playback events and status replies into a PlayStatus on the speaker's NowPlaying, followed
 * by a CHANGE_PLAY_STATUS notification. Each branch only sets three locals: the status to store,
 * whether to store it and whether to notify. The shared tail applies them in that order, so the
 * status is written before the notification goes out. Only OK PlaybackStatus and PlayStatus
 * replies return Flags.PLAY; every other path returns 0.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager.Flags;

public class PlayStatusDataProcessor implements MetaDataProcessor {
    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        boolean updatePlayStatus = false;
        boolean notifyPlayStatus = false;
        // Stays NULL for ErrorEvent, whose branch sets no status of its own, so that event stores
        // NULL.
        PlayStatus notifiedPlayStatus = PlayStatus.NULL;
        int returnFlag = 0;
        if (Method.match(metaDataItem, "StopPlaybackEvent")) {
            // A stop event is skipped when there is no NowPlaying or it already reports play off,
            // so no repeat notification is sent.
            if (speaker.getNowPlaying() != null && !speaker.getNowPlaying().isPlayOff()) {
                notifiedPlayStatus = PlayStatus.STOP;
                updatePlayStatus = true;
                notifyPlayStatus = true;
            }
        } else if (Method.match(metaDataItem, "PausePlaybackEvent")) {
            notifiedPlayStatus = PlayStatus.PAUSE;
            updatePlayStatus = true;
            notifyPlayStatus = true;
        } else if (Method.match(metaDataItem, "StartPlaybackEvent")) {
            notifiedPlayStatus = PlayStatus.PLAY;
            updatePlayStatus = true;
            notifyPlayStatus = true;
        } else if (Method.isOk(metaDataItem, "PlaybackStatus")) {
            notifiedPlayStatus = PlayStatus.forCode(metaDataItem.getPlayStatus());
            returnFlag = Flags.PLAY;
            updatePlayStatus = true;
            notifyPlayStatus = true;
        } else if (Method.isOk(metaDataItem, "PlayStatus")) {
            notifiedPlayStatus = PlayStatus.forCode(metaDataItem.getPlayStatus());
            returnFlag = Flags.PLAY;
            updatePlayStatus = true;
            notifyPlayStatus = true;
        } else if (Method.isNg(metaDataItem, "PlayStatus")) {
            notifiedPlayStatus = PlayStatus.OFF;
            updatePlayStatus = true;
            notifyPlayStatus = true;
        } else if (Method.isNg(metaDataItem, "EndPlaybackEvent")) {
            notifiedPlayStatus = PlayStatus.OFF;
            updatePlayStatus = true;
            notifyPlayStatus = true;
        } else if (Method.match(metaDataItem, "LastMusicEvent")) {
            // LastMusicEvent clears the whole NowPlaying instead of setting a status, but still
            // notifies.
            speaker.getNowPlaying().clear();
            updatePlayStatus = false;
            notifyPlayStatus = true;
            returnFlag = 0;
        } else if (Method.match(metaDataItem, "ErrorEvent")) {
            updatePlayStatus = true;
            notifyPlayStatus = true;
        }
        if (updatePlayStatus) {
            speaker.getNowPlaying().setPlayStatus(notifiedPlayStatus);
        }
        if (notifyPlayStatus) {
            SpeakerStatusController.getInstance().notifyDataChanged(speaker, SpeakerDataType.CHANGE_PLAY_STATUS);
        }
        return returnFlag;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        // Matching is by method name only; receiveData applies the finer isOk and isNg checks, and
        // an item that passes here but fits no branch there returns 0 with no change.
        return Method.match(metaDataItem, "StopPlaybackEvent") ||
                Method.match(metaDataItem, "PausePlaybackEvent") ||
                Method.match(metaDataItem, "StartPlaybackEvent") ||
                Method.match(metaDataItem, "EndPlaybackEvent") ||
                Method.match(metaDataItem, "LastMusicEvent") ||
                Method.match(metaDataItem, "PlaybackStatus") ||
                Method.match(metaDataItem, "PlayStatus") ||
                Method.match(metaDataItem, "ErrorEvent");
    }
}
