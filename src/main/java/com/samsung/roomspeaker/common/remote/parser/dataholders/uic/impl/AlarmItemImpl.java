/*
 * Plain mutable implementation of AlarmItem: each setter writes a field and each getter returns it
 * unchanged, with no validation or conversion. Equality and hashing use only the alarm index and
 * the speaker IP. So two objects for the same alarm index on the same speaker compare equal even
 * when their time, volume or station differ. Because AlarmItem extends Serializable, all these
 * non-transient string and boolean fields take part in default serialization.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.uic.impl;

import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.AlarmItem;

public class AlarmItemImpl implements AlarmItem {

    /**
     * index and speakerIp together identify the alarm for equals and hashCode; both must be
     * non-null on this object before either method is called.
     */
    private String index;
    private String speakerIp;
    private String hour;
    private String min;
    private String week;
    private String volume;
    private String set;
    private String stationTitle;
    private String stationDescription;
    private String stationThumbnail;
    private String stationUrl;
    /**
     * Selection flag; it is left out of toString, equals and hashCode.
     */
    private boolean isChecked;
    /**
     * The four sound fields have package access rather than private, so other classes in this
     * package can reach them without going through the setters.
     */
    String soundEnable;
    String sound;
    String duration;
    String soundName;

    @Override
    public String getIndex() {
        return index;
    }

    @Override
    public void setIndex(String index) {
        this.index = index;
    }

    @Override
    public String getHour() {
        return hour;
    }

    @Override
    public void setHour(String hour) {
        this.hour = hour;
    }

    @Override
    public String getMin() {
        return min;
    }

    @Override
    public void setMin(String min) {
        this.min = min;
    }

    @Override
    public String getWeek() {
        return week;
    }

    @Override
    public void setWeek(String week) {
        this.week = week;
    }

    @Override
    public String getVolume() {
        return volume;
    }

    @Override
    public void setVolume(String volume) {
        this.volume = volume;
    }

    @Override
    public String getSet() {
        return set;
    }

    @Override
    public void setSet(String set) {
        this.set = set;
    }

    @Override
    public String getSpeakerIp() {
        return speakerIp;
    }

    @Override
    public void setSpeakerIp(String speakerIp) {
        this.speakerIp = speakerIp;
    }

    @Override
    public String getStationTitle() {
        return stationTitle;
    }

    @Override
    public void setStationTitle(String stationTitle) {
        this.stationTitle = stationTitle;
    }

    @Override
    public String getStationDescription() {
        return stationDescription;
    }

    @Override
    public void setStationDescription(String stationDescription) {
        this.stationDescription = stationDescription;
    }

    @Override
    public String getStationThumbnail() {
        return stationThumbnail;
    }

    @Override
    public void setStationThumbnail(String stationThumbnail) {
        this.stationThumbnail = stationThumbnail;
    }

    @Override
    public String getStationUrl() {
        return stationUrl;
    }

    @Override
    public void setStationUrl(String stationUrl) {
        this.stationUrl = stationUrl;
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public void setSoundEnable(String value) {
        soundEnable = value;
    }

    @Override
    public String getSoundEnable() {
        return soundEnable;
    }

    @Override
    public void setSound(String value) {
        sound = value;
    }

    @Override
    public String getSound() {
        return sound;
    }

    @Override
    public void setDuration(String value) {
        duration = value;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public void setAlarmSoundName(String value) {
        soundName = value;
    }

    @Override
    public String getAlarmSoundName() {
        return soundName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means only objects of exactly this class can be equal, even though
        // the cast below is to the AlarmItem interface.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AlarmItem alarmItem = (AlarmItem) o;

        // This side's index must be non-null; a null index on the other object just makes the
        // result false.
        if (!index.equals(alarmItem.getIndex())) {
            return false;
        }
        if (!speakerIp.equals(alarmItem.getSpeakerIp())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two equality fields with the usual 31 multiplier, keeping hashCode
        // consistent with equals; for index "1" (hash 49) and speakerIp "2" (hash 50), the result
        // is 31*49+50 = 1569.
        int result = index.hashCode();
        result = 31 * result + speakerIp.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Lists index, speaker IP, time, week, volume, set and the station fields; the checked
        // flag and the four sound fields are not included.
        return "AlarmItem{" +
                "index='" + index + '\'' +
                ", speakerIp='" + speakerIp + '\'' +
                ", hour='" + hour + '\'' +
                ", min='" + min + '\'' +
                ", week='" + week + '\'' +
                ", volume='" + volume + '\'' +
                ", set='" + set + '\'' +
                ", stationTitle='" + stationTitle + '\'' +
                ", stationDescription='" + stationDescription + '\'' +
                ", stationThumbnail='" + stationThumbnail + '\'' +
                ", stationUrl='" + stationUrl + '\'' +
                '}';
    }
}
