/*
 * Adapts the TuneIn radio manager for Deezer radio. next() sends a skip command, SkipInfo replies
 * are answered here, and SavePreset replies are ignored. Every other CPM reply is passed to the
 * TuneIn handlers. Tracks built by the parent gain artist, album and a fixed play status.
 */
package com.samsung.roomspeaker.common.player.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;

class DeezerRadioPlayerManager extends TuneInPlayerManager {

    public DeezerRadioPlayerManager(Context context, CommandRemoteController commandController, PlayerType type) {
        super(context, commandController, type);
    }

    @Override
    public void next() {
        // Skips the current radio track with a parameterless CPM command; replies named SkipInfo
        // are handled below.
        sendCommand("CPM?cmd=" + "<name>SetSkipCurrentTrack</name>");
    }

    @Override
    protected void onOkCpmResponse(CpmItem cpmItem, Bundle extras) {
        // SavePreset replies produce no callback and are not passed on to the parent.
        if (Method.match(cpmItem, "SavePreset")) {
            // DO NOTHING;
        } else {
            int callbackCode = -1;
            if (Method.match(cpmItem, "SkipInfo")) {
                callbackCode = PlayerServiceMessages.PLAYER_SKIP_INFO;
            }
            // Only SkipInfo is handled locally; anything left at -1 falls through to
            // TuneInPlayerManager.
            if (callbackCode != -1) {
                callbackToService(callbackCode, extras);
            } else {
                super.onOkCpmResponse(cpmItem, extras);
            }
        }
    }

    @Override
    protected void onNgCpmResponse(CpmItem cpmItem, Bundle extras) {
        // Routes NG replies the same way as onOkCpmResponse.
        if (Method.match(cpmItem, "SavePreset")) {
            // DO NOTHING;
        } else {
            int callbackCode = -1;
            if (Method.match(cpmItem, "SkipInfo")) {
                callbackCode = PlayerServiceMessages.PLAYER_SKIP_INFO;
            }
            if (callbackCode != -1) {
                callbackToService(callbackCode, extras);
            } else {
                super.onNgCpmResponse(cpmItem, extras);
            }
        }
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem cpmItem) {
        final UicSongItem song = (UicSongItem) super.createNewTrackFromCpm(cpmItem);
        song.artist = cpmItem.getArtist();
        song.album = cpmItem.getAlbum();
        // Play status is always set to play for these tracks, whatever the reply says.
        song.playStatus = "play";
        return song;
    }
}
