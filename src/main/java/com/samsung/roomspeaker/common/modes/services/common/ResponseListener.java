/*
 * Joins the radio-list, query-list, device-info, submenu and like-status callbacks into the one
 * type that ResponseParser calls.
 */
package com.samsung.roomspeaker.common.modes.services.common;

public interface ResponseListener extends OnRadioListListener, OnQueryListListener, OnDeviceInfoListener,
        OnSubMenuListener, OnLikeStatusListener {
}
