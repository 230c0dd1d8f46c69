/*
 * Relays hub-lost and hub-found events from the shared event observer to a Callback.
 * startListening subscribes for just those two events and stopListening unsubscribes. clear drops
 * the callback, so events that still arrive before stopListening are ignored.
 */
package com.samsung.roomspeaker.settings.bhub;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.event.EventObserver;

public class BhubAppearanceTracker implements EventObserver.OnEventListener {

    /**
     * Only these two events are subscribed, and the switch in onEvent ignores any other event.
     */
    private final EventObserver.Event[] notifyEvents = new EventObserver.Event[] { EventObserver.Event.HUB_LOST, EventObserver.Event.HUB_FOUND };

    public interface Callback {
        public void onBhubLost();

        public void onBhubDiscovered();
    }

    private Callback callback;

    public BhubAppearanceTracker(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onEvent(EventObserver.Event event) {
        if (callback != null) {
            switch (event) {
                case HUB_FOUND:
                    callback.onBhubDiscovered();
                    break;
                case HUB_LOST:
                    callback.onBhubLost();
                    break;
            }
        }
    }

    public void startListening() {
        MultiRoomUtil.getEventObserver().addEventListener(this, notifyEvents);
    }

    public void stopListening() {
        MultiRoomUtil.getEventObserver().removeEventListener(this);
    }

    public void clear() {
        this.callback = null;
    }
}
