/*
 * Turns hardware volume-key events into one-step volume changes on the connected speaker or its
 * group, sending at most one command per 200 ms. The new level is always derived from the
 * speaker's reported volume, so presses dropped by the throttle are lost rather than added up.
 */
package com.samsung.roomspeaker.common.player;

import android.view.KeyEvent;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerUnit;
import com.samsung.roomspeaker.common.util.GroupUtil;

public class VolumeLevelManager {
    public static final int MIN_VOLUME_LEVEL = 0;

    /**
     * Time in milliseconds of the last send. It starts at 0, so the first press always goes
     * through.
     */
    long lastVolumeSend;

    /**
     * Returns false only when no speaker is connected; otherwise it returns true, even when the
     * press was throttled or changed nothing.
     */
    public boolean onVolumeButtonPressed(int action, int keyCode) {
        boolean result = true;
        Speaker currentSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
        if (currentSpeaker != null) {
            int maxVolumeValue = currentSpeaker.getMaxVolume();
            int currentVolume = (int) currentSpeaker.getVolume();
            // Only ACTION_DOWN changes the level. An ACTION_UP or another key code leaves it
            // unchanged but still reaches the send below. E.g. volume 10 of max 30 with up pressed
            // sends 11.
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (action == KeyEvent.ACTION_DOWN && currentVolume < maxVolumeValue) {
                        if (currentVolume + 1 > maxVolumeValue) {
                            currentVolume = maxVolumeValue;
                        } else {
                            currentVolume++;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // Stops at MIN_VOLUME_LEVEL, so a volume of 0 stays 0.
                    if (action == KeyEvent.ACTION_DOWN && currentVolume > MIN_VOLUME_LEVEL) {
                        currentVolume--;
                    }
                    break;
            }
            long currentSytemTime = System.currentTimeMillis();
            WLog.d("", "Time Gap : " + (currentSytemTime - lastVolumeSend));
            // Throttle volume commands sent to the speaker
            if (currentSytemTime - lastVolumeSend > 200) {
                lastVolumeSend = System.currentTimeMillis();
                setVolumeToSpeaker(currentSpeaker, currentVolume);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * A single speaker gets the level only when its status is normal and its output is variable. A
     * grouped unit gets a group volume through GroupUtil when its master is normal. The speaker's
     * MAC address must map to a unit.
     */
    private void setVolumeToSpeaker(Speaker speaker, int value) {
        SpeakerUnit speakerUnit = SpeakerList.getInstance().getSpeakerUnitByMacAddress(speaker.getMacAddress());
        if (speakerUnit.isSingleUnit()) {
            if (speaker.isStatusNormal() && speaker.isOutputVariable()) {
                SpeakerDataSetter.getInstance().setSpeakerVolume(speaker, value, true);
            }
        } else {
            Speaker master = speakerUnit.getMasterSpeaker();
            if (master != null && master.isStatusNormal()) {
                GroupUtil.setGroupVolume(speakerUnit, value, true);
            }
        }
    }
}
