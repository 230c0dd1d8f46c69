/*
 * Handles a TuneIn-style radio source on the speaker. It sends CPM command strings through
 * sendCommand and turns the CPM and UIC replies into player-service callback codes. Each reply
 * handler picks one code, updates the shared now-playing state through setNowPlaying when the
 * reply carries a play status, and passes the code with its bundle to callbackToService. Track
 * metadata and preset entries are copied from the parsed items into UicSongItem parcelables.
 * Skipping, repeat and shuffle do nothing for this source.
 */
package com.samsung.roomspeaker.common.player.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.special.Preset;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.PresetItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

import java.util.ArrayList;
import java.util.List;

class TuneInPlayerManager extends CPMPlayerManager implements Preset {

    public TuneInPlayerManager(Context context, CommandRemoteController commandRemoteController,
            PlayerType playerType) {
        super(context, commandRemoteController, playerType);
    }

    /**
     * This method and the next, repeat and shuffle are empty, so calls on this player have no
     * effect.
     */
    @Override
    public void prev() {}

    @Override
    public void next() {}

    @Override
    public void repeat(int state) {}

    @Override
    public void shuffle(boolean state) {}

    @Override
    public void getPresetlist(int startIndex, int listCount) {
        // The two %s placeholders take startIndex and listCount as decimal strings, in that order.
        // For example, 0 and 30 give val="0" and val="30".
        sendCommand("CPM?cmd="
                + "<name>GetPresetList</name>" +
                "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
                "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex),
                String.valueOf(listCount));
    }

    @Override
    protected void onOkCpmResponse(CpmItem item, Bundle data) {
        // The command stays -1 when no method matches. That value is still passed to
        // callbackToService with the bundle unchanged.
        int command = -1;
        if (Method.match(item, "RadioInfo")) {
            // A RadioInfo reply with an empty play status counts as playing. Otherwise the status
            // code is mapped through forCode.
            PlayStatus playStatus = PlayStatus.PLAY;
            if(!TextUtils.isEmpty(item.getPlayStatus())) {
                playStatus = PlayStatus.forCode(item.getPlayStatus());
            }
            setNowPlaying(playStatus);
            command = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            // The track built from the same reply goes into the bundle under "player_new_track"
            // before the callback, so receivers read it from data.
            Parcelable ci = createNewTrackFromCpm(item);
            data.putParcelable("player_new_track", ci);
        } else if (Method.match(item, "PlaybackStatus")) {
            // Unlike RadioInfo, this branch has no empty-status check, so forCode gets the raw
            // value.
            PlayStatus playStatus = PlayStatus.forCode(item.getPlayStatus());
            setNowPlaying(playStatus);
            command = getPlayerPlaybackStatus(playStatus);
        } else if (Method.match(item, "SavePreset")) {
            command = PlayerServiceMessages.PLAYER_PRESET_SAVED;
        }
        callbackToService(command, data);
    }

    @Override
    protected void onNgCpmResponse(CpmItem item, Bundle data) {
        // NG replies never touch the now-playing state. RadioInfo still reports a new track, but
        // without putting a track in the bundle.
        int command = -1;
        if (Method.match(item, "RadioInfo")) {
            command = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
        } else if (Method.match(item, "PlaybackStatus")) {
            PlayStatus playStatus = PlayStatus.forCode(item.getPlayStatus());
            command = getPlayerPlaybackStatus(playStatus);
        } else if (Method.match(item, "SavePreset")) {
            command = PlayerServiceMessages.PLAYER_PRESET_SAVED;
        }
        callbackToService(command, data);
    }

    // Maps the speaker's play status to the service callback code
    private int getPlayerPlaybackStatus(PlayStatus playStatus) {

        // PLAY, PAUSE and RESUME map to their own codes and NULL maps to undefined. Any other
        // status, such as STOP, falls to the NG code.
        int command;
        switch (playStatus) {
            case PLAY:
                command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
                break;
            case PAUSE:
                command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
                break;
            case RESUME:
                command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_RESUME;
                break;
            case NULL:
                command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED;
                break;
            default:
                command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
                break;
        }
        return command;
    }

    @Override
    protected void onOkUicResponse(UicItem uicItem, Bundle data) {
        int command = -1;
        // Each UIC event maps to one callback code. Only the pause and stop events also change the
        // now-playing state.
        if (Method.match(uicItem, "MediaBufferStartEvent")) {
            command = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (Method.match(uicItem, "MediaBufferEndEvent")) {
            command = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (Method.match(uicItem, "SkipPlaybackEvent")) {
            command = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StartPlaybackEvent")) {
            command = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            command = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            command = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        }

        callbackToService(command, data);
    }

    @Override
    protected void onNgUicResponse(UicItem uicItem, Bundle data) {
        int command = -1;
        // A stop event sets the state to STOP even on an NG reply, matching the OK path.
        if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            command = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "ErrorEvent")) {
            command = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }

        callbackToService(command, data);
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem item) {
        // Only the display and status fields are copied here. Type, contentId and mediaId stay
        // unset, unlike in createPresetFromCpm.
        UicSongItem tuneInItem = new UicSongItem();
        tuneInItem.title       = item.getTitle();
        tuneInItem.description = item.getDescription();
        tuneInItem.thumb       = item.getThumbnail();
        // This throws NumberFormatException if the allowed-feedback value is not a decimal
        // integer. An empty value is skipped.
        if (!TextUtils.isEmpty(item.getAllowedFeedback())) {
            // For example, "1" gives 1. A value that is not a decimal integer throws
            // NumberFormatException.
            tuneInItem.allowFeedback = Integer.parseInt(item.getAllowedFeedback());
        }
        tuneInItem.timeStamp = item.getTimestamp();
        tuneInItem.streamType = item.getStreamType();
        tuneInItem.playStatus = item.getPlayStatus();

        return tuneInItem;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem item) {
        // Menu items never yield a track for this player.
        return null;
    }


    @Override
    public void onManagePreset(boolean like) {
        // Logged for both values of like, but only true sends a command.
        WLog.i(getClass().getSimpleName(), "manager -> speaker: like = " + like, false);
        // Save item to user preset
        if (like) {
            sendCommand("CPM?cmd="
                    + "<name>SetSavePreset</name>");
        }
    }

    /**
     * Builds one entry per preset, in list order. When the item has no preset list, or an empty
     * one, it returns an empty list rather than null.
     */
    protected ArrayList<Parcelable> createPresetlistFromCpmItem(CpmItem item) {
        List<PresetItem> items = item.getPresetItems();
        ArrayList<Parcelable> result = new ArrayList<Parcelable>();
        if (items != null && !items.isEmpty()) {
            for (PresetItem pi : items) {
                result.add(createPresetFromCpm(pi));
            }
        }
        return result;
    }

    protected Parcelable createPresetFromCpm(PresetItem item) {
        UicSongItem result = new UicSongItem();
        // Stored as the decimal string of the kind's play id, so a play id of 3 becomes "3".
        result.type = String.valueOf(item.getKind().getPlayId());
        result.contentId = item.getContentId();
        result.mediaId = item.getMediaId();
        result.title = item.getTitle();
        result.description = item.getDescription();
        result.thumb = item.getThumbnail();
        return result;
    }

}
