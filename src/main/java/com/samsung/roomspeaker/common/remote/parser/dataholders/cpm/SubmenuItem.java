/*
 * A ResponseItem with one extra string, returned by getText.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

import com.samsung.roomspeaker.common.remote.parser.dataholders.ResponseItem;

public interface SubmenuItem extends ResponseItem {
  public String getText();
}
