package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

/**
 * One genre of the Milk settings reply: its media id, title and checked flag ("1" when checked),
 * all as sent.
 */
public class MilkSettingItem {
  private String mediaId;
  private String title;
  private String isChecked;

  public String getMediaId() {
    return mediaId;
  }

  public void setMediaId(String mediaId) {
    this.mediaId = mediaId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getIsChecked() {
    return isChecked;
  }

  public void setIsChecked(String isChecked) {
    this.isChecked = isChecked;
  }
}
