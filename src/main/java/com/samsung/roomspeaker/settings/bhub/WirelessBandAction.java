/*
 * Polls one or more hubs with a command every 30 seconds until a wireless band type comes back,
 * then stops and hands that band to the subclass. start posts a task that reposts itself on a
 * Handler. Each run sends getCommand() to the hubs added through setWorkingHub. A band response
 * cancels the loop before onResult runs. Errors are ignored, so polling simply continues.
 */
package com.samsung.roomspeaker.settings.bhub;

import android.os.Handler;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.DeviceRemoteController;
import com.samsung.roomspeaker.common.remote.bhub.communication.RecipientInfo;
import com.samsung.roomspeaker.common.remote.bhub.communication.command.BhubCommand;
import com.samsung.roomspeaker.common.remote.bhub.communication.response.BhubResponseHandler;
import com.samsung.roomspeaker.common.remote.bhub.communication.response.WirelessBandResponseHandler;
import com.samsung.roomspeaker.common.remote.bhub.data.WirelessBandType;

import java.util.concurrent.TimeUnit;

public abstract class WirelessBandAction {

    /**
     * The no-argument Handler binds to the Looper of the creating thread, so instances must be
     * built on a thread that has one.
     */
    private Handler handler = new Handler();

    private RecipientInfo recipientInfo = new RecipientInfo();

    private boolean isRunning;

    public void start() {
        if (!isRunning) {
            isRunning = true;
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    WirelessBandAction.this.performAction();
                    handler.postDelayed(this, TimeUnit.SECONDS.toMillis(30));
                }
            };

            // The first send happens at once, and each later send follows 30 seconds after the
            // previous one.
            handler.post(task);
        }
    }

    public void cancel() {
        if (isRunning) {
            isRunning = false;
            // Passing null removes every pending callback and message on this handler, which ends
            // the reposting task.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void clear() {
        cancel();
    }

    public void setWorkingHub(String hubMacAddress) {
        // Addresses accumulate, so each call adds another recipient rather than replacing the
        // earlier one.
        recipientInfo.add(hubMacAddress);
    }

    protected void performAction() {
        WirelessBandResponseHandler responseHandler = new WirelessBandResponseHandler() {
            @Override
            public void onBandTypeReceived(WirelessBandType bandTypes) {
                WirelessBandAction.this.cancel();
                WirelessBandAction.this.onResult(bandTypes);
            }

            @Override
            public void onError() {
            }
        };
        sendCommandToBhub(getCommand(), responseHandler);
    }

    private void sendCommandToBhub(BhubCommand command, BhubResponseHandler responseHandler) {
        DeviceRemoteController deviceRemoteController = MultiRoomUtil.getDeviceRemoteController();
        deviceRemoteController.sendCommandToBhub(recipientInfo, command, responseHandler);
    }

    protected abstract BhubCommand getCommand();

    protected abstract void onResult(WirelessBandType bandTypes);
}
