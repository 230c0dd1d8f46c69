/*
 * The host's part of services (what Android's activity manager does): a service that the app starts or binds is
 * created once, on the main looper, and shared by start and bind; onStartCommand runs for each start, and a bind
 * delivers the service's own binder from onBind to the ServiceConnection. Robolectric alone only records the
 * calls (and hands a bound connection a null binder). Used through @Config(shadows = HostServices.class).
 */
package com.samsung.roomspeaker.start;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostServices extends ShadowContextImpl {
    @RealObject
    private Context realContext;

    /**
     * Android hands a new receiver the sticky broadcasts that match it later, from the main looper (so the app
     * registers its listeners first); Robolectric calls onReceive before registerReceiver returns. The host
     * delivers them as Android does.
     */
    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Map<String, Intent> sticky = ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "stickyIntents");
        Map<String, Intent> kept = new LinkedHashMap<>(sticky);
        Intent first = null;
        if (receiver != null) {
            sticky.clear();
        }
        try {
            super.registerReceiver(receiver, filter);
        } finally {
            sticky.putAll(kept);
        }
        for (Intent intent : kept.values()) {
            if (filter.matchAction(intent.getAction())) {
                first = first == null ? intent : first;
                if (receiver != null) {
                    new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(realContext, intent));
                }
            }
        }
        return first;
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        Host.startService(service);
        return super.startService(service);
    }

    @Implementation
    @Override
    protected boolean stopService(Intent name) {
        super.stopService(name);
        return Host.stopService(name);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return Host.bindService(service, conn);
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection conn) {
        Host.unbindService(conn);
    }
}
