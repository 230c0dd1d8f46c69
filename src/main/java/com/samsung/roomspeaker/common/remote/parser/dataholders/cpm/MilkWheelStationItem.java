package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

import com.samsung.roomspeaker.common.model.listview.row.WheelSeekItem;

/**
 * One station of a GetWheel genre. Title, artist and thumbnail (the album art url) are the wheel
 * item's own; the station adds its media id, number, description, the track now on it and its
 * genre.
 */
public class MilkWheelStationItem extends WheelSeekItem {
  private String mediaId;
  private String number;
  private String description;
  private String trackTitle;
  private String trackArtist;
  private String genre;

  public String getMediaId() {
    return mediaId;
  }

  public void setMediaId(String mediaId) {
    this.mediaId = mediaId;
  }

  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTrackTitle() {
    return trackTitle;
  }

  public void setTrackTitle(String trackTitle) {
    this.trackTitle = trackTitle;
  }

  public String getTrackArtist() {
    return trackArtist;
  }

  public void setTrackArtist(String trackArtist) {
    this.trackArtist = trackArtist;
  }

  public String getGenre() {
    return genre;
  }

  public void setGenre(String genre) {
    this.genre = genre;
  }
}
