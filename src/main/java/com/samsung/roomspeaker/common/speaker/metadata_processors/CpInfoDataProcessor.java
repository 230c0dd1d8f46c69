/*
 * Reacts to service-provider replies: an OK CpInfo or SelectCpService item updates the Spotify
 * sign-in state, and an OK SignOutStatus item clears the current player's data. Only the first
 * kind returns the CP_INFO flag. Every item is cast to CpmItem before the method name is checked,
 * so anything passed in must be a CpmItem.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.enums.SpotifyState;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager.Flags;

public class CpInfoDataProcessor implements MetaDataProcessor {

    @Override
    public int receiveData(Speaker speaker, MetaDataItem data) {
        CpmItem cpmItem = (CpmItem) data;
        if (Method.isOk(data, "CpInfo") || Method.isOk(data, "SelectCpService")) {
            // Only Spotify entries change state; the sign-in flag maps to CONNECTED or
            // DISCONNECTED, and changeSpotifyState is called only when that differs from the
            // stored state, although the log line is written every time.
            if (ServicesInfo.SPOTIFY.getName().equals(cpmItem.getCpName())) {
                SpotifyState lastState = speaker.getSpotifyState();
                SpotifyState state = cpmItem.isSignedIn() ? SpotifyState.CONNECTED
                        : SpotifyState.DISCONNECTED;
                if (lastState != state) {
                    SpeakerDataSetter.getInstance().changeSpotifyState(speaker, state);
                }
                WLog.v(ServicesInfo.SPOTIFY.toString(),
                        "CpInfo(" + WLog.getSpeakerInfo(speaker) + ", " + lastState + ", " + state
                                + ")");
            }
            // Returned for any OK CpInfo or SelectCpService reply, whether or not it was for
            // Spotify.
            return Flags.CP_INFO;
        } else if (Method.isOk(data, "SignOutStatus")) { // will react
            // only on current
            // player
            if (speaker.getNowPlaying() != null && speaker.getNowPlaying().getPlayerType()
                    .equals(PlayerUtils.getPlayerTypeFromMetadata(cpmItem))) {
                if (speaker.getNowPlaying() != null) {
                    speaker.getNowPlaying().clear();
                }
                // A TuneIn sign-out clears now-playing without killing the player, while sign-out
                // from any other service also sends KILL_PLAYER.
                if (!ServicesInfo.TUNE_IN.getName().equals(cpmItem.getCpName())) {
                    SpeakerStatusController.getInstance().notifyDataChanged(speaker,
                            SpeakerDataType.KILL_PLAYER);
                }
            }
        }
        // Sign-out replies and all other items return 0, with no flag.
        return 0;
    }

    @Override
    public boolean readyToReceive(MetaDataItem data) {
        return Method.match(data, "CpInfo") || Method.match(data, "SignOutStatus");
    }

}
