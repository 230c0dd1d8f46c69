/*
 * Routes outgoing command strings to speakers through a RemoconWrapper and fans parsed UIC and CPM
 * responses out to registered observers. init must succeed before anything is sent or delivered;
 * until then the send and notify methods do nothing and getRequestUuid returns an empty string.
 * The parser callbacks onGetUicItem and onGetCpmItem hand each item, with the wrapper's current
 * request id, to one of two notifier instances, each of which calls the matching observer method.
 * The connected-speaker path looks the speaker up in the SpeakerList given to init on every send,
 * so it follows connection changes.
 */
package com.samsung.roomspeaker.common.remote;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.parser.ResponseParser;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.remote.wrapper.RemoconWrapper;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

/**
 * @see CommandRemoteController
 */
public class CommandRemoteControllerImpl implements CommandRemoteController, ResponseParser.ParseListener {

    private static final String TAG = CommandRemoteController.class.getSimpleName();
    private final CpmObserverNotifier cpmObserverNotifier = new CpmObserverNotifier();
    private final UicObserverNotifier uicObserverNotifier = new UicObserverNotifier();
    /**
     * Volatile so a send or notify on another thread sees the flag set by init; the send and
     * notify paths check it before touching the wrapper or list.
     */
    private volatile boolean init;
    private RemoconWrapper remoconWrapper;
    private SpeakerList speakerList;

    public void init(final RemoconWrapper wrapper, final SpeakerList speakerList) {
        // Cleared first so that, if either argument is null and an exception is thrown, the
        // controller stays disabled rather than keeping an earlier working setup.
        init = false;

        if (wrapper == null) {
            throw new NullPointerException("remoconWrapper == null");
        }
        if (speakerList == null) {
            throw new NullPointerException("speakerList == null");
        }

        this.remoconWrapper = wrapper;
        this.speakerList = speakerList;
        // Set last, after both fields are assigned, so any thread that reads true also finds both
        // references in place.
        this.init = true;
    }

    @Override
    public void sendCommandToConnectedSpeaker(final String command) {
        if (init) {
            // Resolved on each call; when no speaker is connected the command is only logged and
            // dropped, not queued.
            Speaker selectedSpeaker = speakerList.getConnectedSpeaker();
            if (selectedSpeaker == null) {
                WLog.v(TAG, "Can't send command: fake speaker[command=" + command + "]");
            } else {
                final String ip = selectedSpeaker.getIp();
                WLog.v(TAG, LogHelper.getCommand(ip, command), false);
                remoconWrapper.sendCommand(ip, command);
            }
        }
    }

    @Override
    public void sendCommandToSpeaker(final String ip, final String command) {
        if (init) {
            // TextUtils.isEmpty is true for null and for a zero-length string, so an empty ip or
            // command also throws, even though the message names only null.
            if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(command)) {
                throw new NullPointerException("sendCommandToSpeaker: ip == null || command == null");
            }

            WLog.v(TAG, LogHelper.getCommand(ip, command), false);
            remoconWrapper.sendCommand(ip, command);
        }
    }

    @Override
    public String getRequestUuid() {
        // An empty string stands for "no request" when the controller has not been initialised.
        return init ? remoconWrapper.getRequestUuid() : "";
    }

    @Override
    public void sendBroadcastCommandToSpeaker(final String command) {
        if (init) {
            if (TextUtils.isEmpty(command)) {
                throw new NullPointerException("sendBroadcastCommandToSpeaker: command == null");
            }
            WLog.v(TAG, LogHelper.getBroadcastCommand(command), false);
            remoconWrapper.sendBroadcastCommand(command);
        }
    }

    @Override
    public void addCpmResponseObserver(final CpmResponseObserver observer) {
        // The boolean passed to the notifier is the only thing that separates this from
        // addAllCpmResponseObserver; both share one notifier.
        cpmObserverNotifier.addResponseObserver(observer, false);
    }

    @Override
    public void addAllCpmResponseObserver(final CpmResponseObserver observer) {
        cpmObserverNotifier.addResponseObserver(observer, true);
    }

    @Override
    public void removeCpmResponseObserver(final CpmResponseObserver observer) {
        cpmObserverNotifier.removeResponseObserver(observer);
    }

    @Override
    public void notifyCpmResponseObservers(final CpmItem item) {
        if (init) {
            // The request id is read at delivery time, not at send time, so it is whatever the
            // wrapper reports when the response is parsed.
            final String uuid = remoconWrapper.getRequestUuid();
            cpmObserverNotifier.notifyResponseObservers(item, uuid);
        }
    }

    @Override
    public void addUicResponseObserver(final UicResponseObserver uicResponseObserver) {
        uicObserverNotifier.addResponseObserver(uicResponseObserver, false);
    }

    @Override
    public void addAllUicResponseObserver(final UicResponseObserver uicResponseObserver) {
        uicObserverNotifier.addResponseObserver(uicResponseObserver, true);
    }

    @Override
    public void removeUicResponseObserver(final UicResponseObserver uicResponseObserver) {
        uicObserverNotifier.removeResponseObserver(uicResponseObserver);
    }

    @Override
    public void notifyUicResponseObservers(final UicItem item) {
        if (init) {
            final String uuid = remoconWrapper.getRequestUuid();
            uicObserverNotifier.notifyResponseObservers(item, uuid);
        }
    }

    @Override
    public void onGetUicItem(final UicItem uicItem) {
        // Parser entry point; delivery depends on init, so items parsed before init are dropped.
        notifyUicResponseObservers(uicItem);
    }

    @Override
    public void onGetCpmItem(final CpmItem cpmItem) {
        notifyCpmResponseObservers(cpmItem);
    }

    @Override
    public boolean containsSpeaker(final String ip) {
        // Unlike the other methods this one does not check init, so init must have been called
        // first.
        return remoconWrapper.containsSpeaker(ip);
    }

    private static class UicObserverNotifier extends ResponseObserverNotifier<UicResponseObserver, UicItem> {

        @Override
        protected void notifyObserver(final UicResponseObserver observer, final UicItem responseItem) {
            observer.onUicResponse(responseItem);
        }
    }

    private static class CpmObserverNotifier extends ResponseObserverNotifier<CpmResponseObserver, CpmItem> {

        @Override
        protected void notifyObserver(final CpmResponseObserver observer, final CpmItem responseItem) {
            observer.onCpmResponse(responseItem);
        }
    }

    /**
     * Builds log lines that show the ip and the value WLog.getTagValue pulls from the command for
     * the "name" tag, rather than the full command string.
     */
    private static class LogHelper {
        static final String COMMAND_TAG_NAME = "name";
        final static String COMMAND = "--> COMMAND: [ip = %s; command = %s]";
        final static String BROADCAST_COMMAND = "--> BROADCAST_COMMAND: %s";

        static String getCommand(String ip, String command) {
            return WLog.format(COMMAND, ip, WLog.getTagValue(command, COMMAND_TAG_NAME));
        }

        static String getBroadcastCommand(String command) {
            return WLog.format(BROADCAST_COMMAND, WLog.getTagValue(command, COMMAND_TAG_NAME));
        }

    }

}
