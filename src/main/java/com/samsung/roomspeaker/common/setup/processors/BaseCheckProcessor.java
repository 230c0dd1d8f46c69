/*
 * Runs a timed, cancellable speaker search on the worker thread of CheckController. process polls
 * for up to 100 attempts. On each attempt it checks headset, Wi-Fi and found-device conditions
 * supplied by subclasses, sends progress messages to the handler and sleeps. The final result is
 * posted to the handler as a ResultRunnable, so onResult runs on the handler's thread. The
 * processor listens to speaker status only during process, so that subclasses can track found
 * speakers. A volatile flag set by cancel is checked inside the loop, before posting and again
 * when the result runs.
 */
package com.samsung.roomspeaker.common.setup.processors;

import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.setup.CheckController;
import com.samsung.roomspeaker.common.setup.ResultType;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusListener;

import java.lang.ref.WeakReference;

public abstract class BaseCheckProcessor implements CheckProcessor,
        SpeakerStatusListener {

    /**
     * Held weakly, so the processor does not keep the callback alive. Once the callback is
     * collected, the check methods do nothing.
     */
    private final WeakReference<CheckController.Callback> callbackRef;
    /**
     * Volatile because cancel comes from another thread while process reads the flag on the worker
     * thread.
     */
    private volatile boolean isCanceled;

    private final static int PAUSE_FOR_ABILITY_PRESS_BACK = 1000; // milliseconds
    private final static int ATTEMPTS_COUNT = 100;

    protected abstract boolean processWifiEvent();

    protected abstract boolean processHeadsetEvent();

    protected abstract boolean updateProgress();

    protected abstract boolean wasDeviceFound();

    protected abstract void onResult(ResultType resultType);

    protected abstract int getSearchPeriodInSeconds();

    private class ResultRunnable implements Runnable {

        private final ResultType result;

        public ResultRunnable(ResultType result) {
            this.result = result;
        }

        @Override
        public void run() {
            // Checked again at run time, because a cancel can land between posting and running. A
            // cancelled result only unregisters the listener.
            if (!isCanceled) {
                writeLog("go to processing result of search");
                onResult(result);
            } else {
                onCancel();
            }
        }
    }

    public BaseCheckProcessor(final CheckController.Callback callback) {
        // Rejected here, since a weak reference to null would make every later callback call
        // silently do nothing.
        if (callback == null) {
            throw new NullPointerException("callback == null");
        }
        callbackRef = new WeakReference<CheckController.Callback>(callback);
    }

    @Override
    public void process(Handler handler) {
        writeLog("add speaker listener");
        // Reset so the same processor can run a new pass after an earlier cancel.
        isCanceled = false;
        SpeakerStatusController.getInstance().addSpeakerStatusListener(this);

        ResultType result = ResultType.FAILED_DEVICE_SEARCH;

        // Integer milliseconds per attempt. For example, 60 s * 1000 / 100 gives 600 ms, and 20 s
        // gives 200 ms.
        final int pauseInMs = getSearchPeriodInSeconds() * 1000
                / ATTEMPTS_COUNT;

        for (int i = 0; i < ATTEMPTS_COUNT; i++) {
            writeLog("ATTEMPTS_COUNT :"+i);
            if (isCanceled) {
                onCancel();
                return;
            }

            // Headset and Wi-Fi checks come before the found check. Each waits 1000 ms before
            // reporting.
            if (isHeadsetPlugged() && processHeadsetEvent()) {
                sleep(PAUSE_FOR_ABILITY_PRESS_BACK);
                result = ResultType.HEADPHONE_PLUGGED;
                break;
            }

            if (isWifiLost() && processWifiEvent()) {
                sleep(PAUSE_FOR_ABILITY_PRESS_BACK);
                result = ResultType.WIFI_IS_DISCONNECTED;
                break;
            }

            if (wasDeviceFound()) {
                result = ResultType.FOUND_DEVICE;
                // A SetupProcessor posts FOUND_DEVICE on every attempt while a device is found and
                // keeps looping to the full period. Other processors stop at the first find.
                if (this instanceof SetupProcessor) {
                    processResult(handler, result);
                } else {
                    break;
                }
            }
	    
            // The progress value is the attempt index, 0 to 99. The message after the loop sends
            // 100.
            if (updateProgress()) {
                sendMessageForUpdatingProgressBar(handler, i);
            }

            sleep(pauseInMs);
        }

        if (updateProgress()) {
            sendMessageForUpdatingProgressBar(handler, ATTEMPTS_COUNT);
        }

        // A SetupProcessor gets no final result post. After the loop it only calls onStop, and
        // only if Wi-Fi is lost. Other processors post their result unless cancelled.
        if (this instanceof SetupProcessor) {
            clearSpeakerListener();
            if (isWifiLost() && processWifiEvent()) {
                checkStop();
            }
        } else {
            if (!isCanceled) {
                clearSpeakerListener();
                processResult(handler, result);
            } else {
                onCancel();
            }
        }
    }

    @Override
    public void cancel() {
        isCanceled = true;
    }

    protected final void checkFailed() {
        final CheckController.Callback checkCallback = callbackRef.get();
        if (checkCallback != null) {
            checkCallback.onFail();
        }
    }

    protected final void checkSuccess() {
        final CheckController.Callback checkCallback = callbackRef.get();
        if (checkCallback != null) {
            checkCallback.onSuccess();
        }
    }

    protected final void checkStop() {
        final CheckController.Callback checkCallback = callbackRef.get();
        if (checkCallback != null) {
            checkCallback.onStop();
        }
    }

    protected void writeLog(final String msg) {
        WLog.d(CheckController.TAG, msg, false);
    }

    private void onCancel() {
        clearSpeakerListener();
        writeLog("cancel search");
    }

    private boolean isWifiLost() {
        return !(MultiRoomUtil.getWifiHelper().isWifiConnected());
    }

    private boolean isHeadsetPlugged() {
        return false;
    }

    /**
     * Posting keeps onResult off the worker thread. A cancelled pass posts nothing and cleans up
     * instead.
     */
    private void processResult(Handler handler, ResultType result) {
        if (!isCanceled) {
            handler.post(new ResultRunnable(result));
        } else {
            onCancel();
        }
    }

    private void sendMessageForUpdatingProgressBar(Handler handler, int i) {
        Message msg = handler.obtainMessage(CheckController.UPDATE_PROGRESS_BAR_VALUE);

        msg.arg1 = i;
        handler.sendMessage(msg);
    }

    private void sleep(int timeInMs) {
        try {
            Thread.sleep(timeInMs);
        } catch (InterruptedException e) {
            // Restores the interrupted status rather than ending the search.
            Thread.currentThread().interrupt();
        }
    }

    private void clearSpeakerListener() {
        writeLog("remove speaker listener");
        SpeakerStatusController.getInstance().removeSpeakerStatusListener(
                this);
    }


}
