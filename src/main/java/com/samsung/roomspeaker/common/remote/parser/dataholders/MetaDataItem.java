/*
 * Read-only view of the metadata carried by a response: method, version, error details,
 * auto-update flag, speaker address, user, service list, play and demo state, title and thumbnail.
 * type() reports whether the item is a CPM or a UIC one, so callers can branch before casting.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders;

import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.ServiceItem;

import java.util.List;

public interface MetaDataItem {
  public String getMethod();

  public String getVersion();

  public String getErrorCode();

  public String getErrorMessage();

  public boolean getAutoUpdate();

  public String getSpeakerIp();

  public String getUserIdentifier();

  public List<ServiceItem> getServiceItems();

  public MetaDataType type();

  public String getResponseResult();

  public String getPlayStatus();

  public String getKpiValue();

  public String getPlayDemoValue();

  public String getDemoStatusValue();

  public String getTitle();

  public String getThumbnail();
}
