/*
 * Controls a speaker's USB player with USB-specific UIC commands and turns its replies into
 * service messages. Play, pause, next, previous, repeat and the repeat-state query send commands
 * through sendCommand, while resume, the play-status query, shuffle and the shuffle-state query do
 * nothing. Replies are matched by method name to a PlayerServiceMessages code, the bundle is
 * filled, and both go to callbackToService, with -1 when nothing matches. Successful play-status
 * replies update the play state and notify SpeakerStatusController, and repeat replies update the
 * connected speaker's now-playing repeat type.
 */
package com.samsung.roomspeaker.common.player.managers;

import android.content.Context;
import android.os.Bundle;

import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.RepeatMode;
import com.samsung.roomspeaker.common.player.model.special.RepeatShuffleState;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

/**
 * this player manager handles the USB player type.
 *
 */
public class UsbPlayerManager extends BasePlayerManager implements RepeatShuffleState {

    public UsbPlayerManager(Context context, CommandRemoteController remoteController, PlayerType playerType) {
        super(context, remoteController, playerType);

    }

    @Override
    public void start(String param) {
        // Sends the caller's full command string as it is.
        sendCommand(param);
    }

    @Override
    public void play() {
        // The pwron element is included in playback and trick-mode commands but not in the repeat
        // commands.
        sendCommand("UIC?cmd=<pwron>on</pwron><name>SetUsbPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                "play");

    }

    @Override
    public void pause() {
        sendCommand("UIC?cmd=<pwron>on</pwron><name>SetUsbPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                "pause");
    }

    @Override
    public void next() {
        sendCommand("UIC?cmd=<pwron>on</pwron><name>SetUsbTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"%s\"/>",
                "next");
    }

    @Override
    public void prev() {
        sendCommand("UIC?cmd=<pwron>on</pwron><name>SetUsbTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"%s\"/>",
                "previous");
    }

    @Override
    public void resume() {
        // not supported for this source type
    }

    @Override
    public void getPlayStatus() {
        // not supported for this source type
    }

    @Override
    public void shuffle(boolean state) {
        // not supported for this source type
    }

    @Override
    public void repeat(int state) {
        // Starts empty, so a state outside the four known constants still sends the command with
        // an empty val. This source also accepts random as a repeat mode.
        String param = "";
        switch (state) {
            case RepeatMode.REPEAT_ALL:
                param = "all";
                break;
            case RepeatMode.REPEAT_ONE:
                param = "one";
                break;
            case RepeatMode.REPEAT_OFF:
                param = "off";
                break;
            case RepeatMode.REPEAT_RANDOM:
                param = "random";
                break;
            default:
                break;
        }
        sendCommand("UIC?cmd=<name>SetUsbRepeatMode</name><p type=\"str\" name=\"repeatmode\" val=\"%s\"/>", param);
    }

    @Override
    public void requestRepeatState() {
        // The reply arrives as UsbRepeatMode and is handled in onOkUicResponse or onNgUicResponse.
        sendCommand("UIC?cmd=<name>GetUsbRepeatMode</name>");
    }

    @Override
    public void requestShuffleState() {
        // not supported for this source type
    }

    @Override
    protected void onOkCpmResponse(CpmItem cpmItem, Bundle responseBundle) {
        // not used for this source type
    }

    @Override
    protected void onNgCpmResponse(CpmItem cpmItem, Bundle responseBundle) {
        // not used for this source type
    }

    @Override
    protected void onOkUicResponse(UicItem response, Bundle bundle) {
        // Stays -1 for an unmatched method name, a trick-mode reply or an unlisted play status,
        // and -1 is still passed to callbackToService.
        int what = -1;
        if (isUicMethod(response, "PlaybackStatus")  || isUicMethod(response, "UsbPlaybackStatus")) {
            if (response.getPlayStatus().equalsIgnoreCase("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (response.getPlayStatus().equalsIgnoreCase("resume")) {

                setNowPlaying(PlayStatus.RESUME);
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_RESUME;
            } else if (response.getPlayStatus().equalsIgnoreCase("play")) {

                setNowPlaying(PlayStatus.PLAY);
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            }
            // Listeners are told of a play-status change after every status reply, even when the
            // status matched none of the three values. The connected speaker is passed as it is
            // and may be null.
            SpeakerStatusController.getInstance().notifyDataChanged(SpeakerList.getInstance().getConnectedSpeaker(),
                    SpeakerDataType.CHANGE_PLAY_STATUS);
        } else if (isUicMethod(response, "UsbTrickMode")) {
            // nothing to report for trick mode responses
        } else if (isUicMethod(response, "UsbRepeatMode")) {
            RepeatType repeatType = PlayerUtils.getRepeatModeForUic(response.getRepeat());
            // The repeat type is stored only when there is a connected speaker with a now-playing
            // record. The raw repeat string still goes to the service.
            if (SpeakerList.getInstance().getConnectedSpeaker() != null
                    && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setUicRepeatType(repeatType);
            }
            bundle.putString("repeat_mode", response.getRepeat());
            what = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
        }
        callbackToService(what, bundle);
    }

    @Override
    protected void onNgUicResponse(UicItem response, Bundle bundle) {
        int what = -1;
        if (isUicMethod(response, "PlaybackStatus")  || isUicMethod(response, "UsbPlaybackStatus")) {
            // A failed status reply always sets STOP. The reported status only picks the message,
            // and any other value gives PLAYBACK_STATUS_UNDEFINED.
            setNowPlaying(PlayStatus.STOP);
            if (response.getPlayStatus().equalsIgnoreCase("pause")) {
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (response.getPlayStatus().equalsIgnoreCase("resume")) {
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_RESUME;
            } else if (response.getPlayStatus().equalsIgnoreCase("play")) {
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            } else {
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED;
            }
        } else if (isUicMethod(response, "UsbTrickMode")) {
            // nothing to report for trick mode responses
        } else if (isUicMethod(response, "UsbRepeatMode")) {
            // A failed repeat reply is reported without a repeat mode in the bundle.
            what = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
        }

        callbackToService(what, bundle);
    }

}
