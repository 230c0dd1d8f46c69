/*
 * Turns speaker notifications about the current function, connection state, content-provider
 * selection, AV source assignment and availability into updates on a Speaker, all written through
 * the SpeakerDataSetter singleton. readyToReceive picks the item kinds that reach receiveData,
 * which then runs a series of separate checks on the same item. A successful CurrentFunc or
 * ConnectionStatus item returns from its own branch, with Flags.FUNCTION when the mode was
 * applied. Every other item falls through the later checks and ends with 0. The code reads and
 * writes shared static state (Speaker.TryToBTConnection, MultiRoomUtil.sSpeakerAddedByEasySetup)
 * and the SpeakerList and AvDeviceList singletons.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import android.content.Intent;
import android.os.Build;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.AppHelper;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.ConnectionStatus;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpotifyState;
import com.samsung.roomspeaker.common.speaker.model.AVSourceItem;
import com.samsung.roomspeaker.common.speaker.model.AvDeviceList;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager.Flags;

public class ModeDataProcessor implements MetaDataProcessor {

	@Override
	public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
		int result = 0;

		// Both item kinds return inside this branch, so none of the selection, AcmMode or
		// SpeakerStatus checks below run for them.
		if (Method.isOk(metaDataItem, "CurrentFunc") || Method.isOk(metaDataItem, "ConnectionStatus")) {
			UicItem item = (UicItem) metaDataItem;
			// The mode is looked up from the function and submode strings joined with no
			// separator.
			ModeType currentFunc = ModeType.getModeTypeByName(item.getFunction() + item.getSubmode());

			// 현재 모드가 bluetooth 이면 블루투스 연결하도록 연다.
			if (Method.isOk(metaDataItem, "CurrentFunc") && Speaker.TryToBTConnection && currentFunc == ModeType.BLUETOOTH) {
				// When a one-shot Bluetooth request is pending and the speaker reports Bluetooth,
				// the system Bluetooth settings screen opens. NEW_TASK is set because the app
				// context, not an activity, starts it, and the flag is cleared so the screen opens
				// only once.
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MultiRoomUtil.getContext().startActivity(intent);
				SpeakerList.getInstance().getConnectedSpeaker();
				Speaker.TryToBTConnection = false;
			}

			ConnectionStatus connectionStatus;
			// "on" maps to CONNECTED and "nofile" to NO_FILE; any other text maps to DISCONNECTED.
			// equals is called on the value, so it must not be null.
			if (item.getConnection().equals("on")) {
				connectionStatus = ConnectionStatus.CONNECTED;
			} else if(item.getConnection().equals("nofile")){
				connectionStatus = ConnectionStatus.NO_FILE;
			}
			else {
				connectionStatus = ConnectionStatus.DISCONNECTED;
			}

			String connectedDeviceName = item.getDeviceName();
			// A ConnectionStatus for a function other than the speaker's stored mode is dropped
			// with 0, so it cannot overwrite the state of the active function.
			if (Method.match(metaDataItem, "ConnectionStatus")) {
				ModeType currentStatus = speaker.getMode();
				if (currentFunc != currentStatus) {
					return 0;
				}
			}

			// The speaker's AV device assignment is reset before the new mode is applied; an
			// AcmMode reply later assigns a source again.
			AvDeviceList.getInstance().resetToUnusedAvDevice(speaker);

			// easy setup으로 추가된 스피커가 android m 이상에서 bt mode로 올라오는 경우 대응
			if (MultiRoomUtil.sSpeakerAddedByEasySetup && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& Method.isOk(metaDataItem, "CurrentFunc") && currentFunc == ModeType.BLUETOOTH) {
				WLog.e("EasyConnection", "ignore bt mode");
				// 이벤트를 무시하고 myphone으로 전환
				CommandUtil.sendCommandToSpeaker(speaker.getIp(), ModeType.MYPHONE.getSetCommand());
			} else {
				// setSpeakerMode reports whether the mode actually changed; now-playing is pushed
				// again only in that case.
				boolean isChanged = SpeakerDataSetter.getInstance().setSpeakerMode(speaker, currentFunc, false);
				if (isChanged) {
					SpeakerDataSetter.getInstance().setSpeakerNowPlaying(speaker, speaker.getNowPlaying());
				}

				// The connection status follows the new mode. Connection-display modes take the
				// parsed status and device name. AV source modes are marked pending and the
				// speaker is asked for GetAcmMode, whose AcmMode reply is handled in the non-wifi
				// branch below. All other modes get NONE with no device name.
				if (speaker.getMode().isConnactionDisplayMode()) {
					SpeakerDataSetter.getInstance().setSpeakerConnectionStatus(speaker, connectionStatus, connectedDeviceName);
				} else if (speaker.getMode().isAvSourceMode()) {
					SpeakerDataSetter.getInstance().setSpeakerConnectionStatus(
							speaker,
							ConnectionStatus.CONNECTION_PENDING,
							connectedDeviceName);

					CommandUtil.sendCommandToSpeaker(item.getSpeakerIp(), "UIC?cmd=<name>GetAcmMode</name>");
				} else {
					SpeakerDataSetter.getInstance().setSpeakerConnectionStatus(speaker, ConnectionStatus.NONE, null);
				}

				SpeakerDataSetter.getInstance().checkReceiveFunctionChange(speaker, currentFunc, null);
				result = Flags.FUNCTION;
			}
			return result;
		} else if (Method.isNg(metaDataItem, "CurrentFunc")) {
			SpeakerDataSetter.getInstance().setSpeakerMode(speaker, ModeType.MYPHONE, false);
			SpeakerDataSetter.getInstance().setSpeakerConnectionStatus(speaker, ConnectionStatus.NONE, null);
		}

		// isOtherDevice is true when the item's user identifier differs from this app's request
		// UUID, meaning another controller caused the change.
		String ownUUID = MultiRoomUtil.getCommandRemoteController().getRequestUuid();
		boolean isOtherDevice = metaDataItem.getUserIdentifier().equals(ownUUID) == false;

		if (Method.isOk(metaDataItem, "SelectCpService")) {
			if (metaDataItem.type() == MetaDataType.CPM) {
				CpmItem cpmItem = (CpmItem) metaDataItem;
				// Check if CP is Spotify. If so process it in Spotify hander.
				String cpName = cpmItem.getCpName();
				// Spotify selections are tracked by signed-in state rather than by switching the
				// CP service. For example, a signed-in item moves a DISCONNECTED speaker to
				// CONNECTED.
				if (Utils.isEquals(ServicesInfo.SPOTIFY.getName(), cpName)) {
					SpotifyState oldState = speaker.getSpotifyState();
					SpotifyState newState = cpmItem.isSignedIn() ? SpotifyState.CONNECTED : SpotifyState.DISCONNECTED;

					WLog.v(ServicesInfo.SPOTIFY.toString(), "SelectCpService(" + WLog.getSpeakerInfo(speaker) + ", " + oldState + ", "
							+ newState + ")");

					// clear now playing once Spotify is connected
					if (newState == SpotifyState.CONNECTED) {
						speaker.getNowPlaying().clear();
						SpeakerDataSetter.getInstance().setSpeakerNowPlaying(speaker, speaker.getNowPlaying());

						final Speaker connectedSpk = SpeakerList.getInstance()
								.getConnectedSpeaker();
						if (speaker.equals(connectedSpk)) {
							WLog.v(ServicesInfo.SPOTIFY.toString(), "SelectCpService: remove player");
						}
					}
					// changeSpotifyState is called only on a real transition, so repeated
					// identical reports cause no updates.
					if (oldState != newState) {
						SpeakerDataSetter.getInstance().changeSpotifyState(speaker, newState);
					}
				} else {
					// Other providers switch the CP service only when another controller chose
					// them and only for the currently connected speaker.
					if (isOtherDevice) {
						Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();

						if (speaker.equals(connectedSpeaker)) {
							String cpName2 = cpmItem.getCpName();
							WLog.d("ModeDataProcessor", "setChangeCpService() called");
							SpeakerDataSetter.getInstance().setChangeCpService(speaker, cpName2);
						}
					}
				}
			} else {
				// A SelectCpService reply that is not a CPM item is logged and also appended to a
				// text file through AppHelper.
				String msg = "SelectCpService must return cpm response: " + metaDataItem;
				WLog.e("#ShouldNeverHappen#", msg);
				AppHelper.getInstance().saveTextOnSD(".ShouldNeverHappen.txt", msg);
			}

		}

		// The RadioSelected and AmazonCpSelected branches cast to CpmItem with no type check, so
		// these items must be CPM items.
		if (isOtherDevice) {

			if (Method.isOk(metaDataItem, "RadioSelected")) {
				Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
				if (speaker.equals(connectedSpeaker)) {
					CpmItem cpMetaItem = (CpmItem) metaDataItem;
					String modeName = cpMetaItem.getCpName();
					SpeakerDataSetter.getInstance().setChangeCpService(speaker, modeName);
				}
			}

			if (Method.isOk(metaDataItem, "AmazonCpSelected")) {
				Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
				if (speaker.equals(connectedSpeaker)) {
					CpmItem cpMetaItem = (CpmItem) metaDataItem;
					String cpName = cpMetaItem.getCpName();
					SpeakerDataSetter.getInstance().setChangeCpService(speaker, cpName);
				}
			}
		}

		// Wifi modes refine the stored mode from selection events; all other modes handle AcmMode
		// replies instead.
		if (speaker.getMode().isWifiMode()) {

			if (Method.isOk(metaDataItem, "RadioSelected")) {

				SpeakerList.getInstance().getConnectedSpeaker();
			} else if (Method.isOk(metaDataItem, "SelectCpService")) {
				// Any successful SelectCpService, Spotify included, sets the mode to SERVICES.
				SpeakerDataSetter.getInstance().setSpeakerMode(speaker, ModeType.SERVICES, false);
			} else if (Method.isOk(metaDataItem, "AmazonCpSelected")) {
				// nothing to change for an Amazon selection
			} else if (Method.isOk(metaDataItem, "MusicInfo") && speaker.getMode() != ModeType.USB) {
				// The player type picks ALLSHARE or MYPHONE; any other or missing type leaves the
				// mode unchanged, and USB mode is never overridden here.
				UicItem musicInfoItem = (UicItem) metaDataItem;
				if (musicInfoItem != null && musicInfoItem.getPlayerType() != null) {
					if (musicInfoItem.getPlayerType().equals(PlayerType.ALL_SHARE.getValue())) {
						SpeakerDataSetter.getInstance().setSpeakerMode(speaker, ModeType.ALLSHARE, false);
					} else if (musicInfoItem.getPlayerType().equals(PlayerType.PHONE.getValue())) {

						SpeakerDataSetter.getInstance().setSpeakerMode(speaker, ModeType.MYPHONE, false);
					}
				}
			}
		} else {
			if (Method.isOk(metaDataItem, "AcmMode")) {
				UicItem item = (UicItem) metaDataItem;
				// The previous source is released first, by clearing its used-speaker MAC and
				// publishing that, so it is not left assigned to this speaker.
				AVSourceItem formerCoreItem = speaker.getAvSource();
				if (formerCoreItem != null) { // 이전 자원이 있을때만 리셋시킴.
					formerCoreItem.setUsedSpeakerMacAddr("");
					AvDeviceList.getInstance().updateAssignInfo(formerCoreItem);
				}
				// An unknown MAC gives null, and changeAvSource is still called with null, which
				// clears the speaker's source.
				AVSourceItem coreItem = AvDeviceList.getInstance().getAvSourceItemByMacAddr(item.getAvSourceMacAddr());
				if (coreItem != null) {
					coreItem.setSourceName(item.getAvSourceDeviceName());
				}

				SpeakerDataSetter.getInstance().changeAvSource(speaker, coreItem);

				// Only in DEVICE mode is the source bound to this speaker. The assignment is
				// published only when the source has a non-empty name.
				if (speaker.getMode() == ModeType.DEVICE && coreItem != null) {
					String avSourceDeviceName = coreItem.getSourceName();

					SpeakerDataSetter.getInstance().checkReceiveFunctionChange(speaker, null, coreItem.getSourceMacAddr());

					coreItem.setUsedSpeakerMacAddr(speaker.getMacAddress());
					if (avSourceDeviceName != null && avSourceDeviceName.length() > 0) {
						AvDeviceList.getInstance().updateAssignInfo(coreItem);
					}

				}

			} else if (Method.isNg(metaDataItem, "AcmMode")) {
				SpeakerDataSetter.getInstance().setACMNGMODE(speaker);
			}
		}

		// match is used rather than isOk. Only the exact mode "normal" means available.
		if (Method.match(metaDataItem, "SpeakerStatus")) {
			UicItem uicItem = (UicItem) metaDataItem;
			String modeStatus = uicItem.getMode();
			boolean isAvailable = "normal".equals(modeStatus);

			if (isAvailable) {
				SpeakerDataSetter.getInstance().setSpeakerState(speaker, true);
			} else {

				// offline mode setting.

				if (speaker.getMode() == ModeType.HDMI
						|| speaker.getMode() == ModeType.HDMI1
						|| speaker.getMode() == ModeType.HDMI2
						|| speaker.getMode() == ModeType.OPTICAL) {
					SpeakerDataSetter.getInstance().setSpeakerState(speaker, false);
				} else {
					SpeakerDataSetter.getInstance().setSpeakerState(speaker, true);
				}

			}
		}
		// result is set only inside the early-return branch above, so this line always returns 0.
		return result;
	}

	@Override
	public boolean readyToReceive(MetaDataItem metaDataItem) {
		return Method.match(metaDataItem, "CurrentFunc") 
				|| Method.match(metaDataItem, "AcmMode")
				|| Method.match(metaDataItem, "SpeakerStatus")
				|| Method.match(metaDataItem, "ConnectionStatus")
				|| Method.match(metaDataItem, "RadioSelected")
				|| Method.match(metaDataItem, "SelectCpService")
				|| Method.match(metaDataItem, "AmazonCpSelected")
				|| Method.match(metaDataItem, "MusicInfo");
	}
}
