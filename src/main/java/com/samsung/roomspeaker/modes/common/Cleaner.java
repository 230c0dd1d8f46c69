/*
 * Single clean-up hook; BaseModeController calls it from onDestroy.
 */
package com.samsung.roomspeaker.modes.common;

public interface Cleaner {

    public void clean();
}
