/*
 * Basic fields shared by menu and preset entries: ids, title, thumbnail, description and adult
 * value.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

public interface RadioItem {
  public String getAdult();

  public String getMediaId();

  public String getTitle();

  public String getThumbnail();

  public String getContentId();

  public String getDescription();
}
