/*
 * Stores an alarm sound's index and name in two fields; each setter overwrites its field and the
 * matching getter returns it as stored, or null until set.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.AlarmSoundItem;

public class AlarmSoundItemImpl implements AlarmSoundItem {
    private String index;
    private String name;

    @Override
    public void setAlarmSoundIndex(String value) {
        index = value;
    }

    @Override
    public String getAlarmSoundIndex() {
        return index;
    }

    @Override
    public void setAlarmSoundName(String value) {
        name = value;
    }

    @Override
    public String getAlarmSoundName() {
        return name;
    }
}
