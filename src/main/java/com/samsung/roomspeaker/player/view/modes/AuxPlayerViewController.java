/*
 * Shows the AUX input mode for the connected speaker. initViews picks the LINK_MATE icon set or
 * the default one, shows or hides the connection-status text, and fills in the status and
 * description from the speaker's connection state. The constructor, restorePlayer and
 * updateViewData all rebuild the view through initViews. onSpeakerDataChanged refreshes the view
 * and notifies the wearable when the connected speaker, in AUX mode, changes.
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
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.player.HomeTopViewManager;

public class AuxPlayerViewController extends BaseModePlayerController {

	public AuxPlayerViewController(Context context, View screen,
			HomeTopViewManager homeTopManager) {
		super(context, screen, homeTopManager);
		initViews();
	}

	@Override
	public PlayerType getType() {
		return PlayerType.AUX;
	}

	@Override
	public void restorePlayer(UicSongItem lastSong) {
		initViews();
	}

	private void initViews() {
		setModeName(context.getString(R.string.aux));
		int smallIcon = R.drawable.icon_s_others_aux;
		int bigIcon = R.drawable.img_home_aux1_01;
		int playerIcon = R.drawable.img_home_nowplaying_aux1_01;

		Speaker s = getConnectedSpeaker();

		// With no connected speaker, the default icons are kept and the status text's visibility
		// is left unchanged.
		if (s != null) {
			SpeakerType speakerType = s.getSpeakerType();
			if (speakerType == SpeakerType.LINK_MATE) {
				smallIcon = R.drawable.icon_s_others_aux2;
				bigIcon = R.drawable.img_home_aux2_01;
				playerIcon = R.drawable.img_home_nowplaying_aux2_01;

				// Hide connectionStatus textview for Aux2
				connectionStatus.setVisibility(View.INVISIBLE);
			} else {
				connectionStatus.setVisibility(View.VISIBLE);
			}
		}

		setModeIcon(smallIcon, bigIcon, playerIcon);
		updateConnectionStatus();
	}

	/**
	 * LINK_MATE speakers get only the explanation text, since their status text is hidden. For
	 * other speakers, CONNECTED shows the connected texts, any other non-null status shows
	 * not-connected with the explanation, and a null status changes nothing.
	 */
	private void updateConnectionStatus() {
		Speaker connectedSpeaker = getConnectedSpeaker();
		if (connectedSpeaker.getSpeakerType() == SpeakerType.LINK_MATE) {
			setDescriptionText(context
					.getString(R.string.aux_func_unit_explanation));
		} else {
			ConnectionStatus connectionStatusValue = connectedSpeaker
					.getConnectionStatus();
			if (connectionStatusValue != null) {
				if (connectionStatusValue == ConnectionStatus.CONNECTED) {
					setConnectionStatusText(context
							.getString(R.string.connected));
					setDescriptionText(context
							.getString(R.string.device_connected));
				} else {
					setConnectionStatusText(context
							.getString(R.string.not_connected));
					setDescriptionText(context
							.getString(R.string.aux_func_unit_explanation));
				}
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

		// The cases fall through. CHANGE_MODE in AUX mode goes on to refresh the status and then
		// sends the source to the wearable, and CHANGE_CONNECTION_STATUS does the same.
		// CHANGE_MUSIC_STATUS only sends, and other types return.
		switch (type) {
		case CHANGE_MODE:
			if (speaker.getMode() != ModeType.AUX) {
				return;
			}
		case CHANGE_CONNECTION_STATUS:
			if (speaker.getMode() != ModeType.AUX) {
				return;
			}
			updateConnectionStatus();
		case CHANGE_MUSIC_STATUS:
			if (speaker.getMode() == ModeType.AUX) {
				WearableUtils.sendOtherSource(connectedSpeaker);
			}
			break;
		default:
			return;
		}
	}

	@Override
	public void updateViewData() {
		initViews();
	}
}
