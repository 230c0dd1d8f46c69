/*
 * Callback for this-phone playback data, with the event type attached.
 */
package com.samsung.roomspeaker.player.thisphone;

public interface IThisPhoneListener {
	public void onThisPhoneMusicDataChanged(ThisPhoneMediaItem pData, ThisPhoneService.THISPHONE_EVENT_TYPE pEventType);
}
