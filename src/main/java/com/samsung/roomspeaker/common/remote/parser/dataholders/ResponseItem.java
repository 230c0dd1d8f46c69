/*
 * Common shape of a list entry: a response kind and a content id.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders;

public interface ResponseItem {
  public Type responseType();

  public String getContentId();

  public static enum Type {
    MENU, SUBMENU, SONG;
  }
}
