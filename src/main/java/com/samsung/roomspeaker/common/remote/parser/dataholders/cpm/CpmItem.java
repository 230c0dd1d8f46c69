/*
 * Read-only view of a CPM response. It extends the shared MetaDataItem fields with playback,
 * account, search, paging, preset, submenu and settings data. Nested entries come back as lists of
 * MenuItem, GlobalSearchItem, PresetItem, SubmenuItem, MilkSettingItem and MilkWheelGanreItem.
 * setCaptchaData is the only mutator declared here.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;

import java.util.List;

public interface CpmItem extends MetaDataItem {
  public String getCurrentPlaying();

  /**
   * An int, kept separate from the strings returned by getCategory and getCategoryLocalized.
   */
  public int getCategoryID();

  public List<MenuItem> getMenuItems();

  public String getRoot();

  public boolean isCategoryRoot();

  public String getPerformers();

  public boolean getIsFollow();

  public boolean isUnregister();

  public String getUsername();

  public boolean isRegistered();

  public boolean isLiked();

  public boolean isInCollection();

  public String getTrackLength();

  /**
   * A String here, matching RadioItem.getAdult, rather than a boolean.
   */
  public String getAdult();

  public String getSubscriptionInfo();

  public String getStatus();

  public int getLikesCount();

  public String getSearchQuery();

  public List<GlobalSearchItem> getGlobalSearchItems();

  public boolean isSearchPanelVisible();

  /**
   * The list counts and start index are ints here, while MenuItem.getTotalListCount returns a
   * String, so values compared across the two interfaces need converting.
   */
  public int getListCount();

  public int getTotalListCount();

  public int getStartIndex();

  public String getRegistrationUrl();

  public String getCountdown();

  public boolean hasNext();

  public String getShuffleMode();

  public String getRepeatMode();

  public String getExplicit();

  public int getPlaysCount();

  public int getSkipsCount();

  public String getSongRating();

  public String getCreatedByOption();

  public String getTrackExplain();

  /**
   * Paired with setCaptchaData below, so captcha data can be read and replaced on the same item.
   */
  public CaptchaData getCaptchaData();

  public void setCaptchaData(CaptchaData cData);

  public boolean isTrialUser();

  public boolean isSignedIn();

  public String getNoQueue();

  public String getCategory();

  public String getCategoryLocalized();

  public int getSubmenuSelectedId();

  public String getDeviceId();

  public List<PresetItem> getPresetItems();

  public List<SubmenuItem> getSubMenuItems();

  public String getPlaybackTimeout();

  public List<MilkSettingItem> getMilkSettingItems();

  public String getArtist();

  public String getAlbum();

  public String getStreamType();

  public List<MilkWheelGanreItem> getMilkWheelItems();

  public int getPrevAllowed();

  /**
   * getAllowGoLive returns a boolean, but getAllowedFeedback returns a String, unlike
   * MenuItem.isAllowedFeedback.
   */
  public boolean getAllowGoLive();

  public String getAllowedFeedback();

  public String getMediaId();

  public boolean isFavoriteTrack();

  public String getBuyLink();

  public String getTags();

  public boolean isMixLiked();

  public int getSortType();

  public int getSortOrder();

  public String getMixName();

  public String getStationUrl();

  public String getStationTitle();

  public String getRequest();

  public String getSource();

  public String getTimestamp();

  public String getExcMessage();

  public boolean isPopupDisplay();

  public String getCpName();

  /**
   * Returns a ViewId from the communication package rather than a raw string.
   */
  public ViewId getViewId();

  public String getRegistrationCode();

  public String getCreationDate();

  public String getDescription();

  public boolean isFavoriteArtist();

  public boolean isFavoriteAlbum();

  public String getAudioQuality();
}
