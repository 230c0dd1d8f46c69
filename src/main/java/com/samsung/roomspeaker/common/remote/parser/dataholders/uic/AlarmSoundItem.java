/*
 * Holds an alarm sound as an index string and a name string, each with a setter.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic;

public interface AlarmSoundItem {

    void setAlarmSoundIndex(String value);

    String getAlarmSoundIndex();

    void setAlarmSoundName(String value);

    String getAlarmSoundName();
}
