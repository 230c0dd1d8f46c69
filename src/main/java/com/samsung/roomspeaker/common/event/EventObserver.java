/*
 * Turns hub appearance, headset plug and Wi-Fi connection callbacks into Event values and forwards
 * each one to every listener whose subscribed list contains it. startObserve creates the hub and
 * headset detectors and registers with the Wi-Fi helper, after which their callbacks drive
 * notifyEventListeners. The latest hub and headset events are kept so that a listener added later
 * receives them at once, while Wi-Fi events are not kept.
 */
package com.samsung.roomspeaker.common.event;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.WifiHelper;
import com.samsung.roomspeaker.common.debug.WLog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventObserver implements WifiHelper.ConnectionListener, HubDetector.AppearanceListener,
        HeadsetDetector.StateListener {
    public static final String LOG_TAG = "EventObserver";

    public enum Event {
        HUB_FOUND,
        HUB_LOST,
        WIFI_CONNECTION_LOST,
        WIFI_CONNECTED,
        SPEAKER_LIST_NOT_EMPTY,
        SPEAKER_LIST_EMPTY,
        SET_CURRENT_SPEAKER,
        CURRENT_SPEAKER_LOST,
        HEADSET_PLUGGED,
        HEADSET_UNPLUGGED,
        NULL;

        /**
         * Enum constants are single shared instances, so acmMode and speakerIp set here are seen
         * by every later user of the same constant until they are overwritten.
         */
        private String acmMode;
        private String speakerIp;

        public String getAcmMode() {
            return acmMode;
        }

        /**
         * Returns the same constant so a caller can set the mode and pass the event on in one
         * expression.
         */
        public Event setAcmMode(String acmMode) {
            this.acmMode = acmMode;
            return this;
        }

        public String getSpeakerIp() {
            return speakerIp;
        }

        public void setSpeakerIp(String speakerIp) {
            this.speakerIp = speakerIp;
        }
    }

    public interface OnEventListener {
        void onEvent(Event event);
    }

    /**
     * Stays null until the first headset broadcast; a null value is not replayed, because
     * isSubscribeOn finds no null in a list of subscribed Event values.
     */
    private Event lastHeadsetEvent;
    /**
     * Keyed by listener, valued by the events it asked for; the concurrent map lets notification
     * iterate while listeners are added or removed without a ConcurrentModificationException.
     */
    private final Map<OnEventListener, List<Event>> eventListeners = new ConcurrentHashMap<OnEventListener, List<Event>>();
    /**
     * Starts as Event.NULL, which notifyIfMissedEvent skips, and afterwards holds HUB_FOUND or
     * HUB_LOST from the last hub callback.
     */
    private Event backupHubEvent = Event.NULL;

    public void startObserve(Context context) {
        new HubDetector(this);
        new HeadsetDetector(context, this);

        MultiRoomUtil.getWifiHelper().registerConnectionListener(this);
    }

    /**
     * HubDetector's callback
     */
    @Override
    public void onHubAppearanceChange(boolean isAppearance) {
        backupHubEvent = isAppearance ? Event.HUB_FOUND : Event.HUB_LOST;
        notifyEventListeners(backupHubEvent);
    }

    /**
     * WifiConnection's callbacks
     */
    @Override
    public void onWifiDisconnect() {
        notifyEventListeners(Event.WIFI_CONNECTION_LOST);
    }

    @Override
    public void onWifiChangingState(NetworkInfo.DetailedState detailedState) {
    }

    @Override
    public void onWifiConnected(WifiInfo wifiInfo) {
        notifyEventListeners(Event.WIFI_CONNECTED);
    }

    /**
     * HeadsetDetector's callback
     */
    @Override
    public void onChangeHeadsetState(Boolean isPlugged) {
        lastHeadsetEvent = isPlugged ? Event.HEADSET_PLUGGED : Event.HEADSET_UNPLUGGED;
        notifyEventListeners(lastHeadsetEvent);
    }

    /**
     * Observer's API
     */
    public void addEventListener(OnEventListener listener, Event[] notifyEvents) {
        writeLog(listener.getClass().getSimpleName() + " is subscribed");
        // Replaces any earlier subscription of the same listener, and the list is a view of the
        // passed array, so later writes to that array change what is delivered; the replays below
        // must follow the put because isSubscribeOn reads the map.
        eventListeners.put(listener, Arrays.asList(notifyEvents));
        notifyIfMissedEvent(listener, backupHubEvent);
        notifyIfMissedEvent(listener, lastHeadsetEvent);
    }

    public void removeEventListener(OnEventListener listener) {
        eventListeners.remove(listener);
    }

    // Private API
    private void notifyEventListeners(Event event) {
        for (Map.Entry<OnEventListener, List<Event>> entry : eventListeners.entrySet()) {
            OnEventListener listener = entry.getKey();
            List<Event> events = entry.getValue();

            if (listener != null && events.contains(event)) {
                listener.onEvent(event);
                writeLog(listener.getClass().getSimpleName() + " is notified by " + event);
            }
        }
    }

    /**
     * @return true if the listener was notified of the missed event
     */
    private boolean notifyIfMissedEvent(OnEventListener listener, Event missedEvent) {
        boolean isNotifying = missedEvent != Event.NULL && isSubscribeOn(listener, missedEvent);

        if (isNotifying) {
            listener.onEvent(missedEvent);
        }

        return isNotifying;
    }

    private boolean isSubscribeOn(OnEventListener listener, Event event) {
        List<Event> eventList = eventListeners.get(listener);
        return eventList != null && eventList.contains(event);
    }

    private void writeLog(String msg) {
        WLog.v(LOG_TAG, msg);
    }
}
