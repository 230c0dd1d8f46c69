/*
 * Declares a parser that accepts a raw response string, and a listener that is called back with
 * either a UIC item or a CPM item.
 */
package com.samsung.roomspeaker.common.remote.parser;

import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;

public interface ResponseParser {
  public void parseResponse(String source);

  public interface ParseListener {
    public void onGetUicItem(UicItem item);

    public void onGetCpmItem(CpmItem item);
  }
}
