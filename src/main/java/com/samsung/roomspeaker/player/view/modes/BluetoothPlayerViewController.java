/*
 * Shows the Bluetooth input mode with fixed icons and an exit button. The status and description
 * text name the device when the connected speaker reports CONNECTED; otherwise they show a ready
 * state with an explanation. initViews builds all of this and runs from the constructor,
 * restorePlayer and updateViewData. onSpeakerDataChanged refreshes the status and pushes the
 * source to the wearable.
 */
package com.samsung.roomspeaker.player.view.modes;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.wearable.communication.WearableUtils;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.player.HomeTopViewManager;

public class BluetoothPlayerViewController extends BaseModePlayerController {
	private final String TAG = BluetoothPlayerViewController.class
			.getSimpleName();

	public BluetoothPlayerViewController(Context context, View screen,
			HomeTopViewManager homeTopManager) {
		super(context, screen, homeTopManager);
		initViews();
	}

	@Override
	public PlayerType getType() {
		return PlayerType.BLUETOOTH;
	}

	@Override
	public void restorePlayer(UicSongItem lastSong) {
		initViews();
	}

	private void initViews() {
		setModeName(context.getString(R.string.bluetooth));
		int smallIcon = R.drawable.icon_s_others_bluetooth;
		int bigIcon = R.drawable.img_home_bluetooth_01;
		int playerIcon = R.drawable.img_home_nowplaying_bluetooth_01;
		setModeIcon(smallIcon, bigIcon, playerIcon);
		updateConnectionStatus();
		setShowExitButton(true);
	}

	private void updateConnectionStatus() {
		Speaker connectedSpeaker = getConnectedSpeaker();
		ConnectionStatus connectionStatusValue = connectedSpeaker
				.getConnectionStatus();
		// Any status other than CONNECTED, including null, takes the ready branch.
		if (connectionStatusValue != null
				&& connectionStatusValue == ConnectionStatus.CONNECTED) {
			WLog.d(TAG, "updateConnectionStatus: CONNECTED");
			// The status line shows the speaker's getDeviceName() instead of a fixed string.
			String connectionStr = connectedSpeaker.getDeviceName();
			setConnectionStatusText(connectionStr);
			setDescriptionText(context.getString(R.string.device_connected));
		} else {
			WLog.d(TAG, "updateConnectionStatus : Non CONNECTED");
			setConnectionStatusText(context.getString(R.string.ready));
			setDescriptionText(context
					.getString(R.string.bluetooth_func_unit_explanation));
		}
	}

	private final int DELAY_TIME = 500;

	@Override
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType type) {
		super.onSpeakerDataChanged(speaker, type);
		Speaker connectedSpeaker = getConnectedSpeaker();

		// Events from any speaker other than the connected one are ignored.
		if (connectedSpeaker == null || !connectedSpeaker.equals(speaker)) {
			return;
		}
		// CHANGE_MODE goes on only in BLUETOOTH mode and falls through. CHANGE_CONNECTION_STATUS
		// refreshes the text in any mode when the MAC addresses match, then falls through.
		// CHANGE_MUSIC_STATUS sends the source only in BLUETOOTH mode, CHANGE_MUSIC_INFO sends it
		// in any mode, and other types return.
		switch (type) {
		case CHANGE_MODE:
			if (speaker.getMode() != ModeType.BLUETOOTH) {
				return;
			}
		case CHANGE_CONNECTION_STATUS:
			WLog.d(TAG,
					"onSpeakerDataChanged:CHANGE_CONNECTION_STATUS => "
							+ connectedSpeaker.getConnectionStatus());
			if (TextUtils.equals(speaker.getMacAddress(), getConnectedSpeaker()
					.getMacAddress())) {
				updateConnectionStatus();
			}
		case CHANGE_MUSIC_STATUS:
			if (speaker.getMode() == ModeType.BLUETOOTH) {
				WearableUtils.sendOtherSource(connectedSpeaker);
			}
			break;
		case CHANGE_MUSIC_INFO:
			WearableUtils.sendOtherSource(connectedSpeaker);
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
