/*
 * Collects the values parsed from a CPM response into one metadata item whose type() is always
 * MetaDataType.CPM. A parser calls the setters, and consumers read the values through the CpmItem
 * getters. Many setters take raw strings and convert them. Flags become true only for "1", and
 * counts go through Integer.parseInt or Utils.parseInt. Sort order and sort type accept either a
 * number or a word. Several fields start with defaults such as "", "-1", "track", "0" or 1, which
 * stay until their setter runs. Lists and other objects are held by the reference that was passed
 * in.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.impl;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.remote.communication.ViewId;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItemImpl;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CaptchaData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.GlobalSearchItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkSettingItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelGanreItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.PresetItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.SubmenuItem;

import java.util.List;

public class CpmItemImpl extends MetaDataItemImpl implements CpmItem {

	private boolean isInCollection;
	private boolean isFavoriteTrack;
	private boolean isFavoriteAlbum;
	private boolean isCategoryRoot;
	private boolean isFavoriteArtist;
	private boolean trialUser;
	private boolean signedIn;
	private String album;
	/**
	 * Starts at "-1" and keeps that value when setAllowedFeedback receives null.
	 */
	private String allowedFeedback = "-1";
	private String artist;
	private String buyLink = "";
	private String category;
	private String categoryLocalized;
	private String cpName;
	private String creationDate = "";
	private String currentPlaying;
	private String description;
	private String deviceId;
	private String mediaId = "";
	private String mixName = "";
	private String performers;
	private String playbackTimeout;
	private String registrationCode;
	private String registrationUrl;
	private String repeatMode;
	private String root;
	private String searchQuery;
	private String shuffleMode;
	private String songRating;
	private String stationTitle;
	private String stationUrl;
	/**
	 * Reported as "track" until setStreamType is called.
	 */
	private String streamType = "track";
	private String subscriptionInfo = "";
	private String tags = "";
	private String timestamp;
	private String trackExplain;
	/**
	 * Kept as a string; "0" is the value returned before any length is set.
	 */
	private String trackLength = "0";
	private String username;
	private String status;
	private String noQueue = "";
	private String excMessage = "";
	private String mRequest;
	private String createdByOption;
	private String adult = "";
	private String explicit;
	private String source = "";
	private String countdown;

	private boolean isPopupDisplay = false;

	private boolean allowGoLive;

	private boolean isFollow;

	private int categoryID = 0;
	private int likesCount = 0;
	private int mListCount;
	private int playsCount = 0;
	/**
	 * Starts at 1, but the string setter turns any unparsable input into 0, so a bad value and an
	 * explicit "0" look the same.
	 */
	private int previousAllowed = 1;
	private int sortOrder = 1;
	private int sortType = 1;
	private int mSkipsCount;
	private int mStartIndex;
	private int mTotalListCount;
	/**
	 * Boxed so that null can mean "never parsed"; getSubmenuSelectedId maps that null to 0.
	 */
	private Integer submenuSelectedItemId;
	private List<MenuItem> menuItemList;
	private List<PresetItem> presetItemList;
	private List<SubmenuItem> mSubMenuItemList;
	private boolean likeStatus;
	private boolean mixLikeStatus;
	private boolean mIsRegistered;
	private boolean mHasNext;
	private boolean searchPanelVisibility;
	private boolean unregister;

	@Override
	public String getCountdown() {
		return countdown;
	}

	public void setCountdown(String countdown) {
		this.countdown = countdown;
	}

	@Override
	public boolean isPopupDisplay() {
		return isPopupDisplay;
	}

	public void setPopupDisplay(boolean isPopupDisplay) {
		this.isPopupDisplay = isPopupDisplay;
	}

	@Override
	public List<MenuItem> getMenuItems() {
		return menuItemList;
	}

	@Override
	public List<PresetItem> getPresetItems() {
		return presetItemList;
	}

	@Override
	public List<SubmenuItem> getSubMenuItems() {
		return mSubMenuItemList;
	}

	public void setSubMenuItemList(final List<SubmenuItem> subMenuItems) {
		this.mSubMenuItemList = subMenuItems;
	}

	@Override
	public MetaDataType type() {
		return MetaDataType.CPM;
	}

	@Override
	public String getAlbum() {
		// Album, artist, category, localized category, cp name, registration code, root and search
		// query all go through the inherited getStringValue; most other string getters return the
		// raw field, which may be null.
		return getStringValue(album);
	}

	public void setAlbum(final String album) {
		this.album = album;
	}

	@Override
	public String getAllowedFeedback() {
		return allowedFeedback;
	}

	/**
	 * A null argument is ignored, so the "-1" default or the last non-null value survives.
	 */
	public void setAllowedFeedback(final String allowedFeedback) {
		if (allowedFeedback != null) {
			this.allowedFeedback = allowedFeedback;
		}
	}

	@Override
	public String getArtist() {
		return getStringValue(artist);
	}

	public void setArtist(final String artist) {
		this.artist = artist;
	}

	@Override
	public String getBuyLink() {
		return buyLink;
	}

	public void setBuyLink(final String buyLink) {
		this.buyLink = buyLink;
	}

	@Override
	public String getCategory() {
		return getStringValue(category);
	}

	public void setCategory(final String category) {
		this.category = category;
	}

	@Override
	public String getCategoryLocalized() {
		return getStringValue(this.categoryLocalized);
	}

	public void setCategoryLocalized(final String categoryLocalized) {
		this.categoryLocalized = categoryLocalized;
	}

	@Override
	public String getCpName() {
		return getStringValue(cpName);
	}

	public void setCpName(final String name) {
		cpName = name;
	}

	@Override
	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(final String creationDate) {
		this.creationDate = creationDate;
	}

	@Override
	public String getCurrentPlaying() {
		return currentPlaying;
	}

	public void setCurrentPlaying(final String currentPlaying) {
		this.currentPlaying = currentPlaying;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	@Override
	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
	}

	@Override
	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(final String mediaId) {
		this.mediaId = mediaId;
	}

	@Override
	public String getMixName() {
		return mixName;
	}

	public void setMixName(final String mixName) {
		this.mixName = mixName;
	}

	@Override
	public String getPlaybackTimeout() {
		return playbackTimeout;
	}

	public void setPlaybackTimeout(final String playbackTimeout) {
		// Logs every incoming value at debug level before storing it.
		WLog.d("DEBUG", "$$$$$setPlaybackTimeout() : " + playbackTimeout);
		this.playbackTimeout = playbackTimeout;
	}

	@Override
	public String getRegistrationCode() {
		return getStringValue(registrationCode);
	}

	public void setRegistrationCode(final String registrationCode) {
		this.registrationCode = registrationCode;
	}

	@Override
	public String getRegistrationUrl() {
		return registrationUrl;
	}

	public void setRegistrationUrl(final String registrationUrl) {
		this.registrationUrl = registrationUrl;
	}

	@Override
	public String getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(final String repeatMode) {
		this.repeatMode = repeatMode;
	}

	@Override
	public String getRoot() {
		return getStringValue(root);
	}

	public void setRoot(final String root) {
		this.root = root;
	}

	@Override
	public String getSearchQuery() {
		return getStringValue(searchQuery);
	}

	public void setSearchQuery(final String searchQuery) {
		this.searchQuery = searchQuery;
	}

	@Override
	public String getShuffleMode() {
		return shuffleMode;
	}

	public void setShuffleMode(final String shuffleMode) {
		this.shuffleMode = shuffleMode;
	}

	@Override
	public String getSongRating() {
		return songRating;
	}

	public void setSongRating(final String songRating) {
		this.songRating = songRating;
	}

	@Override
	public String getStationTitle() {
		return stationTitle;
	}

	public void setStationTitle(final String stationTitle) {
		this.stationTitle = stationTitle;
	}

	@Override
	public String getStationUrl() {
		return stationUrl;
	}

	public void setStationUrl(final String stationUrl) {
		this.stationUrl = stationUrl;
	}

	@Override
	public String getStreamType() {
		return streamType;
	}

	public void setStreamType(final String streamType) {
		this.streamType = streamType;
	}

	@Override
	public String getSubscriptionInfo() {
		return subscriptionInfo;
	}

	public void setSubscriptionInfo(final String subscriptionInfo) {
		try {
			this.subscriptionInfo = subscriptionInfo;
		} catch (final NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getTags() {
		return tags;
	}

	public void setTags(final String tags) {
		this.tags = tags;
	}

	@Override
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(final String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String getTrackExplain() {
		return trackExplain;
	}

	public void setTrackExplain(final String trackExplain) {
		this.trackExplain = trackExplain;
	}

	@Override
	public String getTrackLength() {
		return trackLength;
	}

	public void setTrackLength(final String trackLength) {
		this.trackLength = trackLength;
	}

	@Override
	public String getUsername() {
		return username;
	}

	public void setUsername(final String username) {
		this.username = username;
	}

	@Override
	public boolean hasNext() {
		return mHasNext;
	}

	@Override
	public boolean isCategoryRoot() {
		return isCategoryRoot;
	}

	@Override
	public boolean isLiked() {
		return likeStatus;
	}

	@Override
	public boolean isMixLiked() {
		return mixLikeStatus;
	}

	@Override
	public boolean isRegistered() {
		return mIsRegistered;
	}

	public void setRegistered(final boolean registered) {
		mIsRegistered = registered;
	}

	@Override
	public boolean isSearchPanelVisible() {
		return searchPanelVisibility;
	}

	@Override
	public boolean isSignedIn() {
		return signedIn;
	}

	public void setSignedIn(final String value) {
		// Becomes true only when the normalized value is exactly "1"; for example, "1" gives true,
		// while "true" or "01" gives false.
		signedIn = getStringValue(value).equals("1");
	}

	@Override
	public boolean isTrialUser() {
		return trialUser;
	}

	public void setTrialUser(final String value) {
		trialUser = getStringValue(value).equals("1");
	}

	@Override
	public boolean isUnregister() {
		return unregister;
	}

	public void setUnregister(final boolean unregister) {
		this.unregister = unregister;
	}

	@Override
	public int getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(final String categoryId) {
		// Uses the single-argument Utils.parseInt, unlike setListCount and setStartIndex, which
		// pass an explicit fallback of 0.
		categoryID = Utils.parseInt(categoryId);
	}

	@Override
	public int getLikesCount() {
		return likesCount;
	}

	public void setLikesCount(final String likesCount) {
		try {
			// For example, "12" stores 12. "abc" or null makes Integer.parseInt throw
			// NumberFormatException, which is printed, and the count resets to 0 instead of
			// keeping its old value.
			this.likesCount = Integer.parseInt(likesCount);
		} catch (final NumberFormatException e) {
			e.printStackTrace();
			this.likesCount = 0;
		}
	}

	public void setLikesCount(final int likesCount) {
		this.likesCount = likesCount;
	}

	@Override
	public int getListCount() {
		return mListCount;
	}

	public void setListCount(final String listCount) {
		mListCount = Utils.parseInt(listCount, 0);
	}

	@Override
	public int getPlaysCount() {
		return playsCount;
	}

	/**
	 * The parameter is named likesCount, but it fills playsCount with the same parse-or-zero rule
	 * as setLikesCount.
	 */
	public void setPlaysCount(final String likesCount) {
		try {
			playsCount = Integer.parseInt(likesCount);
		} catch (final NumberFormatException e) {
			e.printStackTrace();
			playsCount = 0;
		}
	}

	public void setPlaysCount(final int playsCount) {
		this.playsCount = playsCount;
	}

	@Override
	public int getPrevAllowed() {
		return previousAllowed;
	}

	public void setPrevAllowed(final String previousAllowed) {
		// An unparsable value sets 0 without printing the exception, replacing the initial default
		// of 1.
		try {
			this.previousAllowed = Integer.parseInt(previousAllowed);
		} catch (final NumberFormatException e) {
			this.previousAllowed = 0;
		}
	}

	@Override
	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(final String sortOrder) {
		try {
			// Numeric input is stored as is. Otherwise "desc" maps to 0 and any other word, or
			// null, maps to 1. For example, "0" gives 0, "desc" gives 0 and "asc" gives 1.
			this.sortOrder = Integer.parseInt(sortOrder);
		} catch (final NumberFormatException e) {
			if ("desc".equals(sortOrder)) {
				this.sortOrder = 0;
			} else {
				this.sortOrder = 1;
			}
		}
	}

	public void setSortOrder(final int sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public int getSortType() {
		return sortType;
	}

	public void setSortType(final String sortType) {
		try {
			// Numeric input is stored as is. Otherwise "date" maps to 0 and every other word, or
			// null, maps to 1.
			this.sortType = Integer.parseInt(sortType);
		} catch (final NumberFormatException e) {
			if ("date".equals(sortType)) {
				this.sortType = 0;
			} else {
				this.sortType = 1;
			}
		}
	}

	/**
	 * The int overloads of the sort and count setters skip parsing and store the value directly.
	 */
	public void setSortType(final int sortType) {
		this.sortType = sortType;
	}

	@Override
	public int getStartIndex() {
		return mStartIndex;
	}

	public void setStartIndex(final String startIndex) {
		mStartIndex = Utils.parseInt(startIndex, 0);
	}

	/**
	 * Unboxes submenuSelectedItemId, and returns 0 when parseSubmenuSelectedId has not run.
	 */
	@Override
	public int getSubmenuSelectedId() {
		return submenuSelectedItemId != null ? submenuSelectedItemId : 0;
	}

	@Override
	public int getTotalListCount() {
		return mTotalListCount;
	}

	public void setTotalListCount(final String totalListCount) {
		mTotalListCount = Utils.parseInt(totalListCount, 0);
	}

	private ViewId mViewId;

	@Override
	public ViewId getViewId() {
		// Utils.ifNull supplies ViewId.DEFAULT as the fallback for mViewId, which is null until
		// setViewId has run.
		return Utils.ifNull(mViewId, ViewId.DEFAULT);
	}

	public void setViewId(final String viewId) {
		// Starts at 0 so that an unparsable string such as "x" still reaches ViewId.getByCode,
		// with code 0 after the exception is printed.
		int code = 0;
		try {
			code = Integer.parseInt(viewId);
		}

		catch (final NumberFormatException e) {
			e.printStackTrace();
		}

		this.mViewId = ViewId.getByCode(code);
	}

	public void parseCategoryRoot(final String categoryRoot) {
		// The constant comes first in equals, so null yields false rather than an exception; the
		// same holds for the other parse* flag methods.
		isCategoryRoot = "1".equals(categoryRoot);
	}

	public void parseSubmenuSelectedId(final String selectedId) {
		// Stores the boxed result of Utils.parseInt, which makes getSubmenuSelectedId stop
		// returning its 0 fallback.
		submenuSelectedItemId = Utils.parseInt(selectedId);
	}

	public void setHasNext(final boolean hasNext) {
		mHasNext = hasNext;
	}

	public void setLikeStatus(final boolean isLiked) {
		likeStatus = isLiked;
	}

	public void setLikeStatus(final String isLiked) {
		try {
			// Compares the parsed number rather than the text, so "01" counts as liked, unlike the
			// "1".equals checks of the parse* methods; non-numeric input or null sets false.
			likeStatus = Integer.parseInt(isLiked) == 1;
		} catch (final NumberFormatException e) {
			e.printStackTrace();
			likeStatus = false;
		}
	}

	public void setMenuItemList(final List<MenuItem> menuItemList) {
		this.menuItemList = menuItemList;
	}

	public void setMixLikeStatus(final boolean isLiked) {
		mixLikeStatus = isLiked;
	}

	public void setMixLikeStatus(final String isLiked) {
		try {
			// Same rule as setLikeStatus(String), applied to the mix-like flag.
			mixLikeStatus = Integer.parseInt(isLiked) == 1;
		} catch (final NumberFormatException e) {
			e.printStackTrace();
			mixLikeStatus = false;
		}
	}

	public void setPresetItemList(final List<PresetItem> presetItems) {
		presetItemList = presetItems;
	}

	public void setPreviousAllowed(final int previousAllowed) {
		this.previousAllowed = previousAllowed;
	}

	public void setSearchPanelVisibility(final boolean visible) {
		searchPanelVisibility = visible;
	}

	@Override
	public boolean isFavoriteAlbum() {
		return isFavoriteAlbum;
	}

	@Override
	public boolean isFavoriteArtist() {
		return isFavoriteArtist;
	}

	@Override
	public boolean isFavoriteTrack() {
		return isFavoriteTrack;
	}

	@Override
	public boolean isInCollection() {
		return isInCollection;
	}

	public void parseIsInCollection(final String isInCollectionStatus) {
		// Only the exact string "1" marks the item as in the collection; null or any other text
		// clears it.
		isInCollection = "1".equals(isInCollectionStatus);
	}

	public void parseFavoriteTrack(final String favoriteTrackStatus) {
		// Favorite track, album and artist each use an exact "1" match and are overwritten on
		// every call.
		isFavoriteTrack = "1".equals(favoriteTrackStatus);
	}

	public void parseFavoriteAlbum(final String favoriteTrackAlbum) {
		isFavoriteAlbum = "1".equals(favoriteTrackAlbum);
	}

	public void parseFavoriteArtist(final String favoriteTrackArtist) {
		isFavoriteArtist = "1".equals(favoriteTrackArtist);
	}

	public void setPerformers(final String performers) {
		this.performers = performers;
	}

	@Override
	public String getPerformers() {
		return performers;
	}

	@Override
	public int getSkipsCount() {
		return mSkipsCount;
	}

	public void setSkipsCount(final String skipsCount) {
		// Falls back to 0 through the explicit default of Utils.parseInt.
		mSkipsCount = Utils.parseInt(skipsCount, 0);
	}

	@Override
	public String getExcMessage() {
		return excMessage;
	}

	public void setExcMessage(final String message) {
		// A null message is ignored, so the initial "" or the previous message stays.
		if (message != null) {
			excMessage = message;
		}

	}

	private List<GlobalSearchItem> globalSearchItems;

	@Override
	public List<GlobalSearchItem> getGlobalSearchItems() {
		return globalSearchItems;
	}

	/**
	 * Stores the list reference as given; later changes to that list are visible through
	 * getGlobalSearchItems.
	 */
	public void SetGlobalSearchItems(final List<GlobalSearchItem> items) {
		this.globalSearchItems = items;
	}

	public void setRequest(final String request) {
		this.mRequest = request;
	}

	@Override
	public String getRequest() {
		return mRequest;
	}

	@Override
	public String getNoQueue() {
		return noQueue;
	}

	public void setNoQueue(final String queue) {
		// Replaces the "" default with whatever is passed, including null.
		noQueue = queue;

	}

	public void setStatus(final String status) {
		this.status = status;
	}

	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public String getCreatedByOption() {
		return this.createdByOption;
	}

	public void setCreatedByOption(final String createdByOption) {
		this.createdByOption = createdByOption;
	}

	@Override
	public String getExplicit() {
		return explicit;
	}

	public void setExplicit(final String explicit) {
		this.explicit = explicit;
	}

	String audioQuality;

	@Override
	public String getAudioQuality() {
		return audioQuality;
	}

	public void setAudioQuality(final String audioQuality) {
		this.audioQuality = audioQuality;

	}

	List<MilkSettingItem> milkSettingItems;

	/**
	 * The milk setting and wheel lists are package-private fields with public setters and getters,
	 * and they are stored by reference.
	 */
	public void setMilkSettingItems(final List<MilkSettingItem> milkSettingItems) {
		this.milkSettingItems = milkSettingItems;

	}

	List<MilkWheelGanreItem> milkWheelItems;

	@Override
	public List<MilkSettingItem> getMilkSettingItems() {
		return milkSettingItems;
	}

	public void setMilkWheelItems(final List<MilkWheelGanreItem> milkWheelItems) {
		this.milkWheelItems = milkWheelItems;

	}

	@Override
	public List<MilkWheelGanreItem> getMilkWheelItems() {
		return milkWheelItems;
	}

	private CaptchaData captchaData;

	@Override
	public CaptchaData getCaptchaData() {
		return captchaData;
	}

	@Override
	public void setCaptchaData(final CaptchaData captchaData) {
		this.captchaData = captchaData;
	}

	@Override
	public String getAdult() {
		// Returns the raw field; it starts at "" and can become null only through setAdult(null).
		return this.adult;
	}

	public void setAdult(final String adult) {
		this.adult = adult;
	}

	@Override
	public boolean getAllowGoLive() {
		return this.allowGoLive;
	}

	public void setAllowGoLive(final String allowGoLive) {
		// Becomes true only for exactly "1"; for example, "true" or null gives false.
		this.allowGoLive = "1".equals(allowGoLive);
	}

	@Override
	public boolean getIsFollow() {
		return this.isFollow;
	}

	public void setIsFollow(final boolean isFollow) {
		// Unlike setAllowGoLive, this takes a boolean that has already been decided and stores it
		// without parsing.
		this.isFollow = isFollow;
	}

	@Override
	public String getSource() {
		return this.source;
	}

	public void setSource(final String source) {
		// Replaces the "" default as given, so null is possible afterwards.
		this.source = source;
	}
}
