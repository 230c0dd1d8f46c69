/*
 * Changes a group's volume while keeping each speaker's level relative to the others.
 * setGroupVolume compares the requested level with the unit's current level and passes control to
 * an increase or a decrease routine. Each routine works out what share of the unit's range the
 * change covers and moves every speaker by that same share of its own range, sending the result
 * through SpeakerDataSetter.
 */
package com.samsung.roomspeaker.common.util;

import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;

public class GroupUtil {
    public static final int MAX_VOLUME_LEVEL = 30;
    public static final int MAX_VOLUME_LEVEL_50 = 50;
    public static final int MIN_VOLUME_LEVEL = 0;

    /**
     * A unit volume of -1 returns with nothing sent, and so does a requested volume equal to the
     * current one.
     */
    public static void setGroupVolume(SpeakerUnit unit, int volume, boolean isSync) {
        int unitVolume = (int)unit.getUnitVolume();
        if (unitVolume == -1)
            return;

        if (volume > unitVolume) {
            volumeIncreased(unit, volume, unitVolume, isSync);
        } else if (volume < unitVolume) {
            volumeDecreased(unit, volume, unitVolume, isSync);
        }
    }

    private static void volumeIncreased(final SpeakerUnit unit, final int volume,
                                        final int unitVolume, final boolean isSync) {
        Speaker master = unit.getMasterSpeaker();
        // With no master speaker, an increase sends nothing.
        if (master != null) {
            float maxVol = MAX_VOLUME_LEVEL;
            SpeakerType type = master.getSpeakerType();

            if (type.isMaxVolume50()) {
                maxVol = MAX_VOLUME_LEVEL_50;
            }
            // This is the share of the headroom up to the master's ceiling that the change covers.
            // For example, going from 10 to 20 with a ceiling of 30 gives 50, so a speaker at 6
            // with a max of 30 gains 12 and is set to 18.
            float percent = (volume - unitVolume) / (maxVol - unitVolume) * 100;

            for (Speaker speaker : unit) {
                float rightMaxVol = speaker.getMaxVolume();
                float rightVol = speaker.getVolume();

                float gap = (rightMaxVol - rightVol) * percent / 100;
                float speakerVolume = rightVol + gap;
                SpeakerDataSetter.getInstance().setSpeakerVolume(speaker, speakerVolume, isSync);
            }
        }
    }

    private static void volumeDecreased(final SpeakerUnit unit, final int volume,
                                        final int unitVolume, final boolean isSync) {
        // This is the share of the distance down to zero that is removed. For example, going from
        // 20 to 10 gives 50, so a speaker at 8 drops to 4.
        float percent = ((float) (unitVolume - volume) / (unitVolume - MIN_VOLUME_LEVEL)) * 100;
        for (Speaker speaker : unit) {
            float vol = speaker.getVolume();
            float speakerVolume = vol - (vol - MIN_VOLUME_LEVEL) * percent / 100;
            SpeakerDataSetter.getInstance().setSpeakerVolume(speaker, speakerVolume, isSync);
        }
    }
}
