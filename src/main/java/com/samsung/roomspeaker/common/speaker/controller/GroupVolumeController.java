/*
 * Spreads a volume change on a speaker unit across every speaker in it. A new group level moves
 * each speaker proportionally: by the same share of its own headroom on the way up, or of its own
 * level on the way down. A button press instead steps each speaker by one, clamped to its range.
 * Every path does nothing unless the unit has a master speaker, and each result goes to
 * SpeakerDataSetter with the flag true.
 */
package com.samsung.roomspeaker.common.speaker.controller;

import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;

public class GroupVolumeController {
	/**
	 * The top of a speaker's range depends on its type: 50 for types that report isMaxVolume50,
	 * otherwise 30.
	 */
	public static final int MAX_VOLUME_LEVEL_50 = 50;
	public static final int MAX_VOLUME_LEVEL_30 = 30;
    public static final int MIN_VOLUME_LEVEL = 0;
	
	private final SpeakerUnit speakerUnit;
	
	public GroupVolumeController(SpeakerUnit speakerUnit) {
		this.speakerUnit = speakerUnit;
	}
	
	/**
	 * The unit volume is truncated to int before comparing. A value of -1 means the level is
	 * unknown, and the change is skipped. An equal value also does nothing.
	 */
	public void notifyGroupVolumeChanged(int newVolume) {
		Speaker master = speakerUnit.getMasterSpeaker();
		if (master != null) {
			int currentVolume = (int) speakerUnit.getUnitVolume();
			if (currentVolume != -1) {
				if (newVolume > currentVolume) {
					volumeIncreased(newVolume, currentVolume);
				} else if (newVolume < currentVolume) {
					volumeDecreased(newVolume, currentVolume);
				}
			}
		}
	}
	
	/**
	 * @param isVolumeUp - true if volume up button pressed, false if volume
	 *        down
	 */
	public void notifySelectedVolumeChanged(boolean isVolumeUp) {
		Speaker master = speakerUnit.getMasterSpeaker();
		if (master != null) {
			if (isVolumeUp) {
				increaseSelectedVolume();
			} else {
				decreaseSelectedVolume();
			}
		}
	}
	
	/**
	 * Each speaker gets +1 clamped to its own maximum. For example, a 30-max speaker at 29.5 goes
	 * to 30, and one at 12 goes to 13.
	 */
	private void increaseSelectedVolume() {
		Speaker master = speakerUnit.getMasterSpeaker();
		if (master != null) {

			float max = MAX_VOLUME_LEVEL_30;
			SpeakerDataSetter dataSetter = SpeakerDataSetter.getInstance();
			for (Speaker speaker : speakerUnit.getSpeakerList()) {
				SpeakerType type = speaker.getSpeakerType();
				if (type.isMaxVolume50()) {
					max = MAX_VOLUME_LEVEL_50;
				} else {
					max = MAX_VOLUME_LEVEL_30;
				}
				float currentVolume = speaker.getVolume();
				if (currentVolume + 1.0f > max) {
					currentVolume = max;
				} else {
					currentVolume = currentVolume + 1.0f;
				}

				dataSetter.setSpeakerVolume(speaker, currentVolume,
						true);
			}
		}
	}
	
	/**
	 * Each speaker gets -1 clamped at 0, so 0.4 becomes 0 and 7 becomes 6.
	 */
	private void decreaseSelectedVolume() {
		Speaker master = speakerUnit.getMasterSpeaker();
		if (master != null) {
			SpeakerDataSetter dataSetter = SpeakerDataSetter.getInstance();
			for (Speaker speaker : speakerUnit.getSpeakerList()) {
				float currentVolume = speaker.getVolume();
				if (currentVolume - 1.0f < 0) {
					currentVolume = 0;
				} else {
					currentVolume = currentVolume - 1.0f;
				}
                dataSetter.setSpeakerVolume(speaker, currentVolume, true);
			}
		}
	}
	
	/**
	 * The percent is the share of the unit's headroom that the change covers, with the unit
	 * maximum taken from the master's type. For example, unit 10 moving to 20 with max 30 gives
	 * 50%. A 30-max speaker at 20 then goes to 25, and a 50-max speaker at 10 goes to 30.
	 */
	private void volumeIncreased(int newVolume, int currentUnitVolume) {
		Speaker master = speakerUnit.getMasterSpeaker();
		if (master != null) {
			float max = MAX_VOLUME_LEVEL_30;
			SpeakerType type = master.getSpeakerType();
			if (type == SpeakerType.SOUND_BAR || type == SpeakerType.HTS
					|| type == SpeakerType.AMB_SOLO || type == SpeakerType.R5) {
				max = MAX_VOLUME_LEVEL_50;
			}
			float percent = (((float) (newVolume - currentUnitVolume)
					/ (max - (float) currentUnitVolume)) * 100);
			SpeakerDataSetter dataSetter = SpeakerDataSetter.getInstance();
			for (Speaker speaker : speakerUnit) {
				SpeakerType t = speaker.getSpeakerType();
				if (t.isMaxVolume50()) {
					// This overwrites the unit maximum on purpose: the percent is already fixed,
					// and each speaker now scales within its own range.
					max = MAX_VOLUME_LEVEL_50;
				} else {
					max = MAX_VOLUME_LEVEL_30;
				}
				float speakerVolume = (max - speaker.getVolume()) * percent
						/ 100;
				speakerVolume += speaker.getVolume();
				dataSetter.setSpeakerVolume(speaker, speakerVolume, true);

			}

		}
	}
	
	/**
	 * The percent is the share of the distance to MIN_VOLUME_LEVEL that the change covers. For
	 * example, unit 20 moving to 10 gives 50%, so a speaker at 16 drops to 8, and every speaker
	 * keeps its ratio to the others.
	 */
	private void volumeDecreased(int newVolume, int currentUnitVolume) {
		float percent = ((float)(currentUnitVolume - newVolume)
				/ ((float) currentUnitVolume - (float)MIN_VOLUME_LEVEL) * 100);
		SpeakerDataSetter dataSetter = SpeakerDataSetter.getInstance();
		for (Speaker speaker : speakerUnit) {
            float speakerVolume = speaker.getVolume() - ((speaker.getVolume() - MIN_VOLUME_LEVEL) * percent / 100);
			dataSetter.setSpeakerVolume(speaker, speakerVolume, true);
		}
	}
}
