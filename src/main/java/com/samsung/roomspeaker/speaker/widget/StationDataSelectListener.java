/*
 * Callback through which a station picker reports the chosen StationData and has its host show or
 * hide the done area and enable the done button.
 */
package com.samsung.roomspeaker.speaker.widget;

import com.samsung.roomspeaker.settings.model.StationData;

public interface StationDataSelectListener {
	public void selectStationData(StationData stationData);
	public void setVisibilityDoneLayout(int visibility);
	public void setEnableDoneButton(boolean enable);
}
