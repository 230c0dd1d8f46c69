/*
 * The host's part of services (what Android's activity manager does): a service that the app starts or binds is
 * created once, on the main looper, and shared by start and bind; onStartCommand runs for each start, and a bind
 * delivers the service's own binder from onBind to the ServiceConnection. Robolectric alone only records the
 * calls (and hands a bound connection a null binder). Used through @Config(shadows = HostServices.class).
 */
package com.samsung.roomspeaker.start;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostServices extends ShadowContextImpl {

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
