/*
 * Stand-in for nothing of the app's: it puts Android's own android.widget.TabHost back in place of Robolectric's
 * ShadowTabHost, which keeps tabs in a list of its own (they never reach the TabWidget) and finds the TabWidget only
 * in an activity's content view. The universal search's FragmentTabHost (in a dialog) needs the framework's tabs.
 * No method is replaced here, so the framework's code runs.
 */
package com.samsung.roomspeaker.stubs;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    /** The framework's own TabSpec too (Robolectric's keeps the indicator to itself). */
    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }
}
