/*
 * A CPM list entry that combines ResponseItem and RadioItem with track, album, playlist and
 * sharing details. Its nested Type maps the string codes found in responses to constants.
 * getTypeByCode does the lookup and falls back to NULL.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

public interface MenuItem extends ResponseItem, RadioItem {
  public boolean isExplicit();

  /**
   * Returns MenuItem.Type, which hides ResponseItem.Type inside this interface; responseType still
   * returns the other enum.
   */
  public MenuItem.Type getType();

  public String getArtist();

  public String getAlbum();

  public String getCat();

  public String getAdult();

  public String getBuyLink();

  public boolean isFavoriteTrack();

  public String getRelDate();

  public String getTotalListCount();

  public String getMediaCount();

  /**
   * Takes the sharing status in its raw string form; getSharedStatus exposes an int.
   */
  public void parseSharedStatus(String sharedStatusString);

  public String getCreatedBy();

  public String getTrackNumber();

  public boolean isCurrentPlaying();

  public boolean isAllowedFeedback();

  public String getTrackLength();

  public boolean isBasicRadio();

  public String getCloudUrl();

  public String getGenre();

  public int getSharedStatus();

  public boolean isAvailable();

  public String getCreator();

  public boolean isIconState();

  public int getSkipsCount();

  public static enum Type {
    DEFAULT("0"), TRACK("1"), RADIO_MIX("2"), ARTIST("3"), ALBUM("4"), CREATE_NEW_STATION(
        "5"), PLAIN_TEXT("6"), PLAYLIST("7"), GENRE("8"), TAG("9"), PLAYLIST_INFO("10"), ALBUM_INFO(
        "11"), SERVICE_RADIO("12"), PLAYER("13"), MILK_SETTINGS("14"), QOBUZ_HISTORY_TITLE(
        "1000"), QOBUZ_HISTORY_STRING("1001"), QOBUZ_HISTORY_CLEAR_BUTTON("1002"), BUGS_HISTORY_TITLE(
        "1003"), BUGS_HISTORY_STRING("1004"), BUGS_HISTORY_CLEAR_BUTTON("1005"), MELON_HISTORY_TITLE(
        "1006"), MELON_HISTORY_STRING("1007"), MELON_HISTORY_CLEAR_BUTTON("1008"), NULL("null");

    private Type(String code) {
      this.code = code;
    }

    private final String code;

    public String getCode() {
      return code;
    }

    /**
     * A linear scan with equals, so codes must match exactly: "2" gives RADIO_MIX, while "02", an
     * unknown code or null gives NULL, as does the literal string "null".
     */
    public static MenuItem.Type getTypeByCode(String code) {
      for (MenuItem.Type type : values()) {
        if (type.code.equals(code)) {
          return type;
        }
      }
      return NULL;
    }

    /**
     * True only for RADIO_MIX; SERVICE_RADIO does not count.
     */
    public boolean isRadio() {
      return this == RADIO_MIX;
    }

    public boolean isTrack() {
      return this == TRACK;
    }
  }
}
