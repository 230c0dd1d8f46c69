/*
 * Receives a speaker and the kind of its data that SpeakerStatusController reports as changed.
 */
package com.samsung.roomspeaker.common.speaker.controller;

import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;

public interface SpeakerStatusListener {
	public void onSpeakerDataChanged(Speaker speaker, SpeakerDataType type);
}
