package com.samsung.roomspeaker.common.remote.parser.dataholders.uic;

import java.io.Serializable;

/**
 * Alarm entry whose fields are all kept as strings, apart from the checked flag. It extends
 * Serializable, so every implementation must hold only serializable fields to be written with Java
 * serialization. AlarmItemImpl treats two entries as equal when index and speaker IP match,
 * whatever the other fields hold.
 */
public interface AlarmItem extends Serializable {

    /**
     * Index of alarm
     *
     * @return index of alarm
     */
    String getIndex();

    /**
     * Sets index of alarm
     *
     * @param index index of alarm
     */
    void setIndex(String index);

    /**
     * Hour of alam
     *
     * @return hour of alarm
     */
    String getHour();

    /**
     * Sets Hour of alarm
     *
     * @param hour hour of alarm
     */
    void setHour(String hour);

    /**
     * Minute of alam
     *
     * @return minute of alarm
     */
    String getMin();

    /**
     * Sets Minute of alarm
     *
     * @param min minute of alarm
     */
    void setMin(String min);

    /**
     * Day of week in alam scheduling
     *
     * @return day of week
     */
    String getWeek();

    /**
     * Sets day of week
     *
     * @param week day of week
     */
    void setWeek(String week);

    /**
     * Volume of Alarm
     *
     * @return volume of alarm
     */
    String getVolume();

    /**
     * Sets volume of alam
     *
     * @param volume volume of alarm
     */
    void setVolume(String volume);

    /**
     * Set ON/OFF mode of Alarm
     *
     * @return ON/OFF mode
     */
    String getSet();

    /**
     * Sets ON/OFF mode of alaram
     *
     * @param set ON/OFF mode
     */
    void setSet(String set);

    /**
     * Returns speaker IP of alarm
     *
     * @return ip address of speaker
     */
    String getSpeakerIp();

    /**
     * Sets speaker IP
     *
     * @param speakerIp ip address of speaker
     */
    void setSpeakerIp(String speakerIp);

    /**
     * Gets title of station
     *
     * @return title of station
     */
    String getStationTitle();

    /**
     * Sets station title
     *
     * @param stationTitle title of station
     */
    void setStationTitle(String stationTitle);

    /**
     * Gets station description
     *
     * @return description of station
     */
    String getStationDescription();

    /**
     * Sets station description
     *
     * @param stationDescription description of station
     */
    void setStationDescription(String stationDescription);

    /**
     * Returns Station thumbnail
     *
     * @return thumbnail
     */
    String getStationThumbnail();

    /**
     * Sets station thumbnail
     *
     * @param setStationThumbnail thumbnail
     */
    void setStationThumbnail(String setStationThumbnail);

    /**
     * Gets station url
     *
     * @return station url
     */
    String getStationUrl();

    /**
     * Sets station URL
     *
     * @param stationUrl station url
     */
    void setStationUrl(String stationUrl);

    /**
     * Returns whether alarm is checked or not.
     */
    boolean isChecked();

    /**
     * Marks item checked
     */
    void setChecked(boolean isChecked);

    /**
     * Sets alarm sound enabling or disabling
     */
    void setSoundEnable(String value);

    /**
     * Gets alarm sound enable value
     */
    String getSoundEnable();

    /**
     * Sets alarm sound
     */
    void setSound(String value);

    /**
     * Gets sound of alarm
     */
    String getSound();

    /**
     * Sets alarm duration
     */
    void setDuration(String value);

    /**
     * Gets alarm duration
     */
    String getDuration();

    /**
     * Sets the display name of the alarm sound. It is kept apart from setSound, so changing one
     * leaves the other as it was.
     */
    void setAlarmSoundName(String value);

    /**
     * Returns the name given to setAlarmSoundName, or null if it was never set.
     */
    String getAlarmSoundName();
}
