/*
 * Callback for resizing the browser between full and small size.
 */
package com.samsung.roomspeaker.modes.controllers.services;

public interface OnCpStateChangedListener {

    void onSetBrowserFullSize(boolean isProviders);

    void onSetBrowserSmallSize(boolean isTracks);

}
