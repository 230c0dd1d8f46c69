package com.samsung.roomspeaker.common.modes.services.common;

/**
 * onSelectCpServiceOk carries the signed-in flag and the registration URL. onSelectCpServiceNg
 * carries the error details.
 */
public interface OnSelectCpServiceListener {

public void onSelectCpServiceOk(boolean isSignedIn, String registrationUrl);

public void onSelectCpServiceNg(int errorCode, String message);

}
