/*
 * Holds a speaker together with version strings, a percent status string and an update-complete
 * flag; every field except the speaker can be changed. Two instances are equal when they are
 * exactly the same class and their speakers share a MAC address, or when both speakers are null.
 * The hash code comes from the speaker.
 */
package com.samsung.roomspeaker.settings;

import com.samsung.roomspeaker.common.speaker.model.Speaker;

class SpeakerData {
	public final Speaker speaker;
	public String version;
	public String currentVersion;
	public String destinationVersion;
	public String percentStatus;

	public boolean isUpdateComplete = false;

	SpeakerData(Speaker speaker, String version, String currentVersion, String destinationVersion, String percentStatus) {
		this.currentVersion = currentVersion;
		this.destinationVersion = destinationVersion;
		this.speaker = speaker;
		this.version = version;
		this.percentStatus = percentStatus;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		SpeakerData that = (SpeakerData) o;

		if (speaker != null ? !speaker.getMacAddress().equals(that.speaker.getMacAddress())
				: that.speaker != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return speaker != null ? speaker.hashCode() : 0;
	}
}
