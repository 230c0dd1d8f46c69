/*
 * Stand-in for Robolectric's own TabHost shadow, which finds the tab widget only through the activity's content
 * (null while a TabHost is built before it is attached, as the service screens build theirs). With this shadow,
 * which changes nothing (and its TabSpec's, which keeps the indicator from the tab host), TabHost runs its own
 * Android code as on a phone.
 */
package com.samsung.roomspeaker.stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowTabSpec {
    }
}
