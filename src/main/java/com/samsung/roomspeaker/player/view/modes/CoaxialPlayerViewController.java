/*
 * Shows the coaxial input mode with fixed icons and a fixed description. The connection-status
 * text is kept invisible but is still updated from the connected speaker. initViews runs from the
 * constructor, restorePlayer and updateViewData. onSpeakerDataChanged refreshes the status and
 * notifies the wearable for the connected speaker in COAXIAL mode.
 */
package com.samsung.roomspeaker.player.view.modes;

import android.content.Context;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.player.HomeTopViewManager;

public class CoaxialPlayerViewController extends BaseModePlayerController {

	public CoaxialPlayerViewController(Context context, View screen,
			HomeTopViewManager homeTopManager) {
		super(context, screen, homeTopManager);
		initViews();
	}

	@Override
	public PlayerType getType() {
		return PlayerType.COAXIAL;
	}

	@Override
	public void restorePlayer(UicSongItem lastSong) {
		initViews();
	}

	private void initViews() {
		setModeName(context.getString(R.string.coaxial));
		int smallIcon = R.drawable.icon_s_others_coaxial;
		int bigIcon = R.drawable.img_home_coaxial_01;
		int playerIcon = R.drawable.img_home_nowplaying_coaxial_01;
		setModeIcon(smallIcon, bigIcon, playerIcon);
		setDescriptionText(context.getString(R.string.mode_coaxial_description));
		// Hide connection status text
		connectionStatus.setVisibility(View.INVISIBLE);
		updateConnectionStatus();
	}

	private void updateConnectionStatus() {
		Speaker connectedSpeaker = getConnectedSpeaker();
		ConnectionStatus connectionStatusValue = connectedSpeaker
				.getConnectionStatus();
		// CONNECTED gives the connected text and any other non-null status gives not-connected; a
		// null status leaves the text as it was.
		if (connectionStatusValue != null) {
			if (connectionStatusValue == ConnectionStatus.CONNECTED) {
				setConnectionStatusText(context.getString(R.string.connected));
			} else {
				setConnectionStatusText(context.getString(R.string.not_connected));
			}
		}
	}

	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType type) {
		super.onSpeakerDataChanged(speaker, type);
		Speaker connectedSpeaker = getConnectedSpeaker();

		// Events from any speaker other than the connected one are ignored.
		if (connectedSpeaker == null || !connectedSpeaker.equals(speaker)) {
			return;
		}
		// The cases fall through. A mode or connection change in COAXIAL mode refreshes the status
		// and then sends the source to the wearable. CHANGE_MUSIC_STATUS only sends, and other
		// types return.
		switch (type) {
		case CHANGE_MODE:
			if (speaker.getMode() != ModeType.COAXIAL) {
				return;
			}
		case CHANGE_CONNECTION_STATUS:
			if (speaker.getMode() != ModeType.COAXIAL) {
				return;
			}
			updateConnectionStatus();
		case CHANGE_MUSIC_STATUS:
			if (speaker.getMode() == ModeType.COAXIAL) {
				WearableUtils.sendOtherSource(connectedSpeaker);
			}
			break;
		default:
			return;
		}
	}

	/**
	 * Rebuilds the whole view, with icons, texts and status, instead of only the status.
	 */
	@Override
	public void updateViewData() {
		initViews();
	}
}
