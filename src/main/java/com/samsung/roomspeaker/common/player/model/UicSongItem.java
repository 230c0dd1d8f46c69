/*
 * Holds one track's metadata and playback state in public fields, exposing part of it through the
 * SongItem accessors. It travels between Android components as a Parcelable: writeToParcel and the
 * private Parcel constructor write and read the fields in the same fixed order, and CREATOR
 * connects the reading side. clone builds a new instance by copying fields one by one; string
 * fields share references, which is harmless because strings are immutable.
 * setTimeLengthInSecondsFromString fills the seconds field from a colon-separated time text, and
 * responseType tags each instance as a SONG response.
 */
package com.samsung.roomspeaker.common.player.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UicSongItem implements Parcelable, SongItem,
		Cloneable {

	@Override
	public String artist() {
		return artist;
	}

	@Override
	public String thumb() {
		return thumb;
	}

	@Override
	public String title() {
		return title;
	}

	@Override
	public String album() {
		return album;
	}

	@Override
	public String mediaId() {
		return mediaId;
	}

	@Override
	public String playerId() {
		return playerId;
	}

	@Override
	public String objectId() {
		return objectId;
	}

	@Override
	public int playIndex() {
		return playIndex;
	}

	@Override
	public String stationName() {
		return stationName;
	}

	@Override
	public String getContentId() {
		return contentId;
	}

	@Override
	public String adult() {
		return adult;
	}

	// music info
	public String userIdentifier;
	public String deviceUdn;
	public String parentId;
	public String parentId2;
	public int playIndex;
	public String objectId;
	public String timeLength;
	public String playTime;
	/**
	 * Stays 0 until set directly or through setTimeLengthInSecondsFromString; timeLength keeps the
	 * text form separately.
	 */
	public int timeLengthInSeconds = 0;
	// track meta info
	public String mediaId;
	public String playerId;
	public String adult;
	public String type;
	public String title;
	public String artist;
	public String thumb;
	public String album;
	public String description;
	public String stationName;
	public int allowFeedback;
	public String url;
	public String localFilePath;

	public int songRating;
	public String playbackType;
	public String playerType;

	public String playStatus;
	public String timeStamp;

	public int previousAllowed;
	public boolean seekEnabled;

	/**
	 * Starts true, unlike the other booleans, so a new item allows pausing unless told otherwise.
	 */
	public boolean pauseEnabled = true;

	public String sourceName;
	public int playListId;

	public String contentId;
	public String streamType;

	public int likesCount = 0;
	public int playsCount = 0;
	/**
	 * These string fields start as empty text rather than null; the others start as null.
	 */
	public String creationDate = "";
	public String mixName = "";
	public String tags = "";
	public String buyLink = "";
	public boolean likeStatus;

	public String countdown;

	public boolean mixLikeStatus;
	public String trackNumber;
	public boolean isExplicit;
	public boolean isAvailable;
	public boolean isMarked;
	public boolean isFavoriteTrack;
	public boolean isFavoriteAlbum;
	public boolean isFavoriteArtist;
	public int skipsCount;
	public boolean isInCollection;
	public String excMessage = "";
	public String noQueue = "";
	public int milkRowType = 0;
	public String genre = "";
	public boolean isPopupDisplay;
	public boolean allowGoLive;

	public UicSongItem() {
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order here is the wire format: the Parcel constructor must read the same fields with
		// the same types in the same order, or every later field is shifted.
		out.writeString(userIdentifier);
		out.writeString(deviceUdn);
		out.writeString(parentId);
		out.writeString(parentId2);
		out.writeInt(playIndex);
		out.writeString(objectId);
		out.writeString(title);
		out.writeString(artist);
		out.writeString(thumb);
		out.writeString(timeLength);
		out.writeString(playTime);
		out.writeInt(timeLengthInSeconds);

		out.writeString(mediaId);
		out.writeString(playerId);
		out.writeString(adult);

		out.writeString(type);
		// title, artist and thumb are written a second time; the reader reads both slots too, so
		// adding or removing one side alone breaks the order.
		out.writeString(title);
		out.writeString(artist);
		out.writeString(thumb);
		out.writeString(album);
		out.writeString(description);
		out.writeString(stationName);
		out.writeInt(allowFeedback);
		out.writeString(url);
		out.writeString(localFilePath);
		out.writeInt(songRating);
		out.writeString(playbackType);
		out.writeString(playerType);

		out.writeString(playStatus);
		out.writeString(timeStamp);
		out.writeInt(previousAllowed);
		// Booleans travel as one byte, 1 for true and 0 for false.
		out.writeByte((byte) (seekEnabled ? 1 : 0));
		out.writeByte((byte) (pauseEnabled ? 1 : 0));

		out.writeString(sourceName);
		out.writeInt(playListId);

		out.writeString(contentId);
		out.writeString(streamType);

		out.writeInt(likesCount);
		out.writeInt(playsCount);
		out.writeString(creationDate);
		out.writeString(mixName);
		out.writeString(tags);
		out.writeString(buyLink);

		out.writeByte((byte) (likeStatus ? 1 : 0));
		out.writeByte((byte) (mixLikeStatus ? 1 : 0));
		out.writeString(trackNumber);
		out.writeByte((byte) (isExplicit ? 1 : 0));
		out.writeByte((byte) (isAvailable ? 1 : 0));
		out.writeByte((byte) (isMarked ? 1 : 0));
		out.writeByte((byte) (isFavoriteTrack ? 1 : 0));
		out.writeByte((byte) (isFavoriteAlbum ? 1 : 0));
		out.writeByte((byte) (isFavoriteArtist ? 1 : 0));
		out.writeInt(skipsCount);
		out.writeByte((byte) (isInCollection ? 1 : 0));

		out.writeString(excMessage);
		out.writeString(noQueue);

		out.writeInt(milkRowType);
		out.writeString(genre);

		out.writeByte((byte) (isPopupDisplay ? 1 : 0));
		out.writeByte((byte) (allowGoLive ? 1 : 0));
	}

	/**
	 * Parcel readers use this to rebuild items through the private constructor and to make typed
	 * arrays.
	 */
	public static final Parcelable.Creator<UicSongItem> CREATOR = new Parcelable.Creator<UicSongItem>() {

		public UicSongItem createFromParcel(Parcel in) {
			return new UicSongItem(in);
		}

		public UicSongItem[] newArray(int size) {
			return new UicSongItem[size];
		}

	};

	private UicSongItem(Parcel in) {
		userIdentifier = in.readString();
		deviceUdn = in.readString();
		parentId = in.readString();
		parentId2 = in.readString();
		playIndex = in.readInt();
		objectId = in.readString();
		title = in.readString();
		artist = in.readString();
		thumb = in.readString();
		timeLength = in.readString();
		playTime = in.readString();
		timeLengthInSeconds = in.readInt();

		mediaId = in.readString();
		playerId = in.readString();
		adult = in.readString();

		type = in.readString();
		// This second read overwrites title, artist and thumb from the first slots with the values
		// written second.
		title = in.readString();
		artist = in.readString();
		thumb = in.readString();
		album = in.readString();
		description = in.readString();
		stationName = in.readString();
		allowFeedback = in.readInt();
		url = in.readString();
		localFilePath = in.readString();
		songRating = in.readInt();
		playbackType = in.readString();
		playerType = in.readString();

		playStatus = in.readString();
		timeStamp = in.readString();
		previousAllowed = in.readInt();
		// Only a byte of exactly 1 counts as true; any other value reads as false.
		seekEnabled = in.readByte() == 1 ? true : false;
		pauseEnabled = in.readByte() == 1 ? true : false;

		sourceName = in.readString();
		playListId = in.readInt();

		contentId = in.readString();
		streamType = in.readString();

		likesCount = in.readInt();
		playsCount = in.readInt();
		creationDate = in.readString();
		mixName = in.readString();
		tags = in.readString();
		buyLink = in.readString();
		likeStatus = in.readByte() == 1 ? true : false;
		mixLikeStatus = in.readByte() == 1 ? true : false;
		trackNumber = in.readString();
		isExplicit = in.readByte() == 1 ? true : false;
		isAvailable = in.readByte() == 1 ? true : false;
		isMarked = in.readByte() == 1 ? true : false;
		isFavoriteTrack = in.readByte() == 1 ? true : false;
		isFavoriteAlbum = in.readByte() == 1 ? true : false;
		isFavoriteArtist = in.readByte() == 1 ? true : false;
		skipsCount = in.readInt();
		isInCollection = in.readByte() == 1 ? true : false;

		excMessage = in.readString();
		noQueue = in.readString();

		milkRowType = in.readInt();
		genre = in.readString();
		isPopupDisplay = in.readByte() == 1 ? true : false;
		allowGoLive = in.readByte() == 1 ? true : false;
	}

	/**
	 * Splits on colons as hours, minutes, seconds, so "1:02:03.7" gives 3600 + 120 + 3 = 3723,
	 * fractions of a second dropped. A part that is missing or not a number counts as 0, so
	 * "02:30" is read as 2 hours 30 minutes (9000) and "5" as 5 hours. A null argument throws at
	 * split and is not caught.
	 */
	public void setTimeLengthInSecondsFromString(String strTime) {
		String[] timeString = strTime.split(":");
		int hour = 0, min = 0, sec = 0;
		try {
			hour = Integer.parseInt(timeString[0]);
		} catch (Exception e) {
		}
		try {
			min = Integer.parseInt(timeString[1]);
		} catch (Exception e) {
		}
		try {
			sec = (int) Double.parseDouble(timeString[2]);
		} catch (Exception e) {
		}
		// No overflow check: a very large hour count wraps the int.
		timeLengthInSeconds = (hour * 60 * 60) + (min * 60) + sec;
	}

	@Override
	public Type responseType() {
		return Type.SONG;
	}

	@Override
	public UicSongItem clone() throws CloneNotSupportedException {
		super.clone();
		UicSongItem clone = new UicSongItem();
		clone.userIdentifier = userIdentifier;
		clone.deviceUdn = deviceUdn;
		clone.parentId = parentId;
		clone.parentId2 = parentId2;
		clone.playIndex = playIndex;
		clone.objectId = objectId;
		clone.timeLength = timeLength;
		clone.playTime = playTime;
		clone.timeLengthInSeconds = timeLengthInSeconds;

		clone.mediaId = mediaId;
		clone.playerId = playerId;
		clone.adult = adult;

		clone.type = type;
		clone.title = title;
		clone.artist = artist;
		clone.thumb = thumb;
		clone.album = album;
		clone.description = description;
		clone.stationName = stationName;
		clone.allowFeedback = allowFeedback;
		clone.url = url;
		clone.localFilePath = localFilePath;
		clone.songRating = songRating;
		clone.playbackType = playbackType;
		clone.playerType = playerType;

		clone.playStatus = playStatus;
		clone.timeStamp = timeStamp;
		clone.previousAllowed = previousAllowed;
		clone.seekEnabled = seekEnabled;
		clone.pauseEnabled = pauseEnabled;

		clone.sourceName = sourceName;
		clone.playListId = playListId;

		clone.contentId = contentId;
		clone.streamType = streamType;

		clone.likesCount = likesCount;
		clone.playsCount = playsCount;
		clone.creationDate = creationDate;
		clone.mixName = mixName;
		clone.tags = tags;
		clone.buyLink = buyLink;
		clone.likeStatus = likeStatus;
		clone.mixLikeStatus = mixLikeStatus;
		clone.trackNumber = trackNumber;
		clone.isExplicit = isExplicit;
		clone.isAvailable = isAvailable;
		clone.isMarked = isMarked;
		clone.isFavoriteTrack = isFavoriteTrack;
		clone.isFavoriteAlbum = isFavoriteAlbum;
		clone.isFavoriteArtist = isFavoriteArtist;
		clone.skipsCount = skipsCount;
		clone.isInCollection = isInCollection;

		clone.excMessage = excMessage;
		clone.noQueue = noQueue;

		clone.milkRowType = milkRowType;
		clone.genre = genre;
		clone.isPopupDisplay = isPopupDisplay;
		clone.allowGoLive = allowGoLive;

		return clone;
	}

	@Override
	public String getDeviceUdn() {
		return deviceUdn;
	}
}
