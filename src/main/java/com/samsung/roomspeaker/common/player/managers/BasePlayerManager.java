/*
 * Provides the shared base for player managers that drive the connected speaker. Outgoing commands
 * pass through sendCommand, which formats optional arguments and sends the text via
 * CommandRemoteController. Incoming parsed data enters through processObtainedData. It is split
 * into CPM or UIC and OK or NG, wrapped in a response bundle and passed to the four abstract hooks
 * that subclasses implement. Subclasses report results through callbackToService to the listener
 * registered with setOnCallbackReceivedListener. Play state is read from and written to the
 * connected speaker found through SpeakerList.
 */
package com.samsung.roomspeaker.common.player.managers;

import android.content.Context;
import android.os.Bundle;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.OnCallbackReceivedListener;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.LocaleSender;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.MuteStatus;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.Formatter;
import java.util.Locale;

abstract class BasePlayerManager implements PlayerManager {
    protected Context context;
    protected OnCallbackReceivedListener callbackReceivedListener;
    protected PlayerType playerType = PlayerType.NULL;
    private CommandRemoteController remoteController;

    public BasePlayerManager(Context context, CommandRemoteController remoteController, PlayerType playerType) {
        this.context = context;
        this.remoteController = remoteController;
        this.playerType = playerType;
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

    /**
     * Arguments are applied with java.util.Formatter only when at least one is given, e.g.
     * val="%d" with 1 becomes val="1". Without arguments, the text is sent unchanged. Once clear()
     * has nulled the controller, commands are silently dropped.
     */
    protected void sendCommand(String command, Object... p) {
        if (remoteController != null) {
            if (p != null && p.length > 0) {
                Formatter formatter = new Formatter();
                formatter.format(command, p);
                command = formatter.toString();
                formatter.close();
            }
            remoteController.sendCommandToConnectedSpeaker(command);
        }
    }

    @Override
    public void setVolume(int vLevel) {
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        // Volume and mute changes do nothing when no speaker is connected.
        if (speaker != null) {
            SpeakerDataSetter.getInstance().setSpeakerVolume(speaker, vLevel, true);
        }
    }

    @Override
    public void mute(boolean mute) {
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (speaker != null) {
            MuteStatus muteStatus = mute?MuteStatus.ON:MuteStatus.OFF;
            SpeakerDataSetter.getInstance().setSpeakerMute(speaker, muteStatus, true);
        }
    }

    protected void callbackToService(int callbackCode, Bundle bundle) {
        // Only positive codes are delivered, so handlers can use -1 to mean "nothing to report".
        // Codes are also dropped when no listener is registered or after clear().
        if (callbackCode > 0) {
            if (callbackReceivedListener != null) {
                callbackReceivedListener.onCallbackReceived(callbackCode, bundle);
            }
        }
    }

    @Override
    public void setOnCallbackReceivedListener(OnCallbackReceivedListener callback) {
        this.callbackReceivedListener = callback;
    }

    protected void processOkCpmResponse(CpmItem cpmItem) {
        // Successful CPM bundles still include the error code and message fields, copied from the
        // item.
        onOkCpmResponse(cpmItem, createPositiveResponseBundleCpm(cpmItem));
    }

    protected void processNgCpmResponse(CpmItem cpmItem) {
        onNgCpmResponse(cpmItem, createNegativeResponseBundle(cpmItem));
    }

    protected void processOkUicResponse(UicItem uicItem) {
        Bundle bundle = createPositiveResponseBundle();
        // MusicPlayTime is handled here for every subclass and never reaches onOkUicResponse.
        if (Method.match(uicItem, "MusicPlayTime")) {
            bundle.putString("time_length", uicItem.getTimeLength());
            bundle.putString("current_play_time", uicItem.getPlayTime());
            bundle.putBoolean("can_start_timer",
                    isNowPlaying());
            callbackToService(PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME, bundle);
        } else {
            onOkUicResponse(uicItem, bundle);
        }
    }

    protected void processNgUicResponse(UicItem uicItem) {
        Bundle bundle = createNegativeResponseBundle(uicItem);
        if (Method.match(uicItem, "MusicPlayTime")) {
            // A failed MusicPlayTime is still reported with the same code; receivers tell it apart
            // by the false response status.
            callbackToService(PlayerServiceMessages.PLAYER_GET_CURRENT_PLAY_TIME, bundle);
        } else {
            onNgUicResponse(uicItem, bundle);
        }
    }

    @Override
    public void getCurrentPlayTime() {
        sendCommand("UIC?cmd=<name>" + "GetCurrentPlayTime</name>");
    }

    @Override
    public void processObtainedData(MetaDataItem item) {
        // Null items are ignored. Any item whose type is not CPM is cast to UicItem, so only those
        // two kinds are expected here.
        if(item != null) {
            if (item.type() == MetaDataType.CPM) {
                CpmItem cpmItem = (CpmItem) item;
                if (Attr.isResponseOk(cpmItem)) {
                    processOkCpmResponse(cpmItem);
                } else {
                    processNgCpmResponse(cpmItem);
                }
            } else {
                UicItem uicItem = (UicItem) item;
                if (Attr.isResponseOk(item)) {
                    processOkUicResponse(uicItem);
                } else {
                    processNgUicResponse(uicItem);
                }
            }
        }
    }

    /**
     * Returns 0 for null or unparsable text, e.g. "125" gives 125 but "2:05" gives 0, so 0 cannot
     * be told apart from a parse failure.
     */
    protected int stringToInt(String time) {
        int num = 0;
        try {
            num = Integer.parseInt(time);
        } catch (NumberFormatException e) {
        }
        return num;
    }

    @Override
    public void clear() {
        // After this call, sendCommand does nothing and callbacks go nowhere, so the manager
        // should not be used again.
        setOnCallbackReceivedListener(null);
        remoteController = null;
        context = null;
    }

    protected boolean isNowPlaying() {
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        // Reports false when there is no connected speaker or it has no now-playing data.
        return speaker != null && speaker.getNowPlaying() != null ?
                speaker.getNowPlaying().isPlaying() :false;
    }

    protected boolean isUicMethod(UicItem uicItem, String method)
    {
        return Method.match(uicItem, method);
    }

    protected void setNowPlaying(PlayStatus playStatus) {
        Speaker speaker = SpeakerList.getInstance().getConnectedSpeaker();
        // The status change is silently skipped when no speaker or now-playing data exists, so
        // later isNowPlaying calls keep the old answer.
        if(speaker != null && speaker.getNowPlaying() != null){
            speaker.getNowPlaying().setPlayStatus(playStatus);
        }
    }

    protected abstract void onOkCpmResponse(CpmItem item, Bundle bundle);

    protected abstract void onNgCpmResponse(CpmItem item, Bundle bundle);

    protected abstract void onOkUicResponse(UicItem item, Bundle bundle);

    protected abstract void onNgUicResponse(UicItem item, Bundle bundle);

    /**
     * A null uuid is accepted as matching. Otherwise it is compared with the request uuid of the
     * global controller from MultiRoomUtil, not with this manager's own controller field.
     */
    protected boolean isResponseForMyRequest(String requestUuid ) {
        return requestUuid == null ||
            requestUuid.equals(MultiRoomUtil.getCommandRemoteController().getRequestUuid());
    }

    /**
     * Successful UIC bundles carry only the status flag, without the error code and message that
     * the CPM and negative bundles include.
     */
    private Bundle createPositiveResponseBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("player_response_status", true);
        return bundle;
    }

    private Bundle createPositiveResponseBundleCpm(MetaDataItem cpm) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("player_response_status", true);
        bundle.putString("error_code", cpm.getErrorCode());
        bundle.putString("error_message", cpm.getErrorMessage());
        return bundle;
    }

    private Bundle createNegativeResponseBundle(MetaDataItem item) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("player_response_status", false);
        bundle.putString("error_code", item.getErrorCode());
        bundle.putString("error_message", item.getErrorMessage());
        return bundle;
    }

    @Override
    public void setSelectRadio() {
        // After the radio selection command, the device's default locale is also sent to the
        // connected speaker.
        sendCommand("CPM?cmd=<name>" + "SetSelectRadio</name>");
        LocaleSender.sendLocaleToConnected(Locale.getDefault());
    }

}
