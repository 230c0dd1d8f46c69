/*
 * One global search result. Every field is a String, including the browse and playback
 * availability values.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

public interface GlobalSearchItem {
  public String getTitle();

  public String getMediaId();

  public String getBrowseAvailable();

  public String getThumbnail();

  public String getType();

  public String getPlaybackAvailable();

  public String getDetails();
}
