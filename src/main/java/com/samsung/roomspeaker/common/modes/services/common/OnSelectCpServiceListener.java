package com.samsung.roomspeaker.common.modes.services.common;

/**
 * onSelectCpServiceOk carries a resume flag and category. onSelectCpServiceNg carries the error
 * details.
 */
public interface OnSelectCpServiceListener {

public void onSelectCpServiceOk(boolean resume, String category);

public void onSelectCpServiceNg(int errorCode, String message);

}
