/*
 * The two kinds of metadata item, as returned by MetaDataItem.type().
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders;

public enum MetaDataType {
  CPM, UIC;
}
