/*
 * Turns a checked-state change of a play/pause toggle into a playback-control command for one
 * speaker. A click reads the toggle's checked state and passes it to updatePlayStatus, which picks
 * one of two command families from the now-playing player type. The matching toggle method formats
 * the command, sends it to the speaker's IP through the remote controller, and records the new
 * status on the speaker's now-playing data.
 */
package com.samsung.roomspeaker.common.player.model;

import android.view.View;
import android.widget.CompoundButton;

import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.Speaker;

public class PlayPauseListener implements View.OnClickListener {

	private final CommandRemoteController remoteController;
	private final Speaker speaker;

	public PlayPauseListener(CommandRemoteController remoteController, Speaker speaker) {
		this.remoteController = remoteController;
		this.speaker = speaker;
	}

	@Override
	public void onClick(View playPauseButton) {
		// The clicked view must be a CompoundButton or this cast throws; the state read here is
		// the one the button already switched to.
		boolean isChecked = ((CompoundButton) playPauseButton).isChecked();
		updatePlayStatus(isChecked);
	}

	public void updatePlayStatus(boolean checked) {
		// Outside Wi-Fi mode nothing is sent; NULL means no source, so it is skipped, and every
		// other type falls through to the CPM command.
		if (speaker.getMode().isWifiMode()) {
			switch (speaker.getNowPlaying().getPlayerType()) {
			case PHONE:
			case ALL_SHARE:
			case PLAY_LIST:
				uicToggle(checked);
				break;
			case NULL:
				break;
			default:
				cpToggle(checked);
			}
		}
	}

	private void uicToggle(boolean isChecked) {
		PlayStatus status = isChecked ? PlayStatus.RESUME : PlayStatus.PAUSE;

		sendCommand("UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
				status.getCode());
		// The local status changes right after the send call, so the UI reflects it before any
		// reply from the speaker is seen.
		speaker.getNowPlaying().setPlayStatus(status);
	}

	private void cpToggle(boolean isChecked) {
		PlayStatus status = isChecked ? PlayStatus.PLAY : PlayStatus.PAUSE;
		sendCommand("CPM?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
				status.getCode());
		speaker.getNowPlaying().setPlayStatus(status);
	}

	private void sendCommand(String command, String param) {
		// The single %s in the command template is replaced by the status code, so the code ends
		// up as the val attribute.
		String formattedCommand = String.format(command, param);
		remoteController.sendCommandToSpeaker(speaker.getIp(), formattedCommand);
	}

}
