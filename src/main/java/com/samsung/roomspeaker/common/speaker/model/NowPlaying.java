/*
 * Holds the state of what a speaker is currently playing: a UicSongItem with the song metadata,
 * plus the player type, the play status, and separate repeat and shuffle settings for the UIC and
 * CPM sides. Two update methods fill it from parsed messages. updateMusicInfoFromCpm copies a
 * CpmItem's metadata and, for a fixed set of services only, its shuffle and repeat modes.
 * updateMusicInfoFromUic copies a UicItem's metadata. Both derive playerType through PlayerUtils
 * and change playStatus only when the message carries one. The object can be written to and
 * rebuilt from a Parcel, reset with clear, and copied with clone.
 */
package com.samsung.roomspeaker.common.speaker.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;

public class NowPlaying implements Parcelable, Cloneable {

	/**
	 * Every song getter and setter below reads or writes this item. The constructors, clear and
	 * clone always give it a value, but setCurrentPlayingInfo accepts any reference, and a null
	 * here makes those getters and setters throw NullPointerException.
	 */
	private UicSongItem currentPlayingInfo;
	private PlayerType playerType;
	private PlayStatus playStatus;
	/**
	 * Repeat and shuffle are stored separately for the UIC and CPM paths. updateMusicInfoFromCpm
	 * sets only the CPM pair, while the UIC pair changes only through its setters.
	 */
	private RepeatType uicRepeatType;
	private RepeatType cpmRepeatType;
	private boolean uicShuffleMode;
	private boolean cpmShuffleMode;
    /**
     * Starts empty and survives clear. clone copies it, but writeToParcel does not write it, so an
     * object rebuilt from a parcel goes back to the empty string.
     */
    private String playOtherStartCommand = "";
    /**
     * Starts true and, like playOtherStartCommand, is kept by clear and clone but comes back as
     * true after a parcel round trip.
     */
    private boolean isSendGetQueueListCommand = true;

    public String getSongName() {
    	// Logs the title together with this object's identity before returning it. setSongName,
    	// getAdult and setAdult log the same way.
    	WLog.d("NOWPLAYING", "getSongName - " 
                + currentPlayingInfo.title() + " nowPlaying obj - " + this);
        return currentPlayingInfo.title();
    }
    
    public void setSongName(String songName) {
    	WLog.d("NOWPLAYING", "setSongName - " + songName 
                + " nowPlaying obj - " + this);
        // Writes straight into the song item, so a caller holding that item from
        // getCurrentPlayingInfo sees the change.
        currentPlayingInfo.title = songName;
    }
    
    public String getAdult() {
    	WLog.d("NOWPLAYING", "getAdult - " + currentPlayingInfo.adult() 
                + " nowPlaying obj - " + this);
        return currentPlayingInfo.adult();
    }
    
    public void setAdult(String adult) {
    	WLog.d("NOWPLAYING", "setAdult - " + adult 
                + " nowPlaying obj - " + this);
        currentPlayingInfo.adult = adult;
    }

    public String getArtistName() {
        return currentPlayingInfo.artist();
    }
    
    public String getMediaId() {
    	return currentPlayingInfo.mediaId();
    }

    public void setArtistName(String artistName) {
        currentPlayingInfo.artist = artistName;
    }

    public void setPlayStatus(PlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    public boolean isPlaying() {
        return PlayerUtils.isPlaying(playStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        WLog.d("restorePlayer",
                "nowPlaying. this: " + hashCode() + " -> write to parcel");

        // The order here is the parcel format: the parcel constructor reads the song item, four
        // enum ordinals and two 0/1 flags in exactly this order, so both places must change
        // together. Enums travel as ordinals, so reordering the constants of PlayerType,
        // PlayStatus or RepeatType changes what a written value means.
        dest.writeParcelable(currentPlayingInfo, flags);
        dest.writeInt(playerType.ordinal());
        dest.writeInt(playStatus.ordinal());
        dest.writeInt(uicRepeatType.ordinal());
        dest.writeInt(cpmRepeatType.ordinal());
        dest.writeInt(uicShuffleMode ? 1 : 0);
        dest.writeInt(cpmShuffleMode ? 1 : 0);
    }

    /**
     * Android's Parcelable contract looks this field up by name to rebuild objects, which it does
     * through the parcel constructor.
     */
    public static final Parcelable.Creator<NowPlaying> CREATOR
            = new Parcelable.Creator<NowPlaying>() {
        public NowPlaying createFromParcel(Parcel in) {
            return new NowPlaying(in);
        }

        public NowPlaying[] newArray(int size) {
            return new NowPlaying[size];
        }
    };

    /**
     * Each enum field starts at its NULL constant rather than Java null, so isPlayOff and
     * writeToParcel work on a fresh object. Both shuffle flags keep Java's default of false.
     */
    public NowPlaying() {
        WLog.d("restorePlayer",
                "nowPlaying. this: " + hashCode() + " -> CONSTRUCTOR");

        currentPlayingInfo = new UicSongItem();
        playerType = PlayerType.NULL;
        playStatus = PlayStatus.NULL;
        uicRepeatType = RepeatType.NULL;
        cpmRepeatType = RepeatType.NULL;
    }

    public NowPlaying(Parcel parcel) {
        WLog.d("restorePlayer",
                "nowPlaying. this: " + hashCode() + " -> PARCEL CONSTRUCTOR");

        currentPlayingInfo = parcel.readParcelable(PlayItemInfo.class.getClassLoader());
        // Each int indexes values(), so an ordinal outside an enum's range throws
        // ArrayIndexOutOfBoundsException.
        playerType = PlayerType.values()[parcel.readInt()];
        playStatus = PlayStatus.values()[parcel.readInt()];
        uicRepeatType = RepeatType.values()[parcel.readInt()];
        cpmRepeatType = RepeatType.values()[parcel.readInt()];
        // Only 1 reads back as true, matching the 1/0 that writeToParcel writes.
        uicShuffleMode = parcel.readInt() == 1;
        cpmShuffleMode = parcel.readInt() == 1;
    }

    /**
     * Resets the same fields as the constructor, plus both shuffle flags. The song item is
     * replaced with a new one rather than emptied, so an item obtained earlier through
     * getCurrentPlayingInfo keeps its old values.
     */
    public void clear() {
        WLog.d("restorePlayer",
                "nowPlaying. this:" + hashCode() + " clear -> ");

        currentPlayingInfo = new UicSongItem();
        playerType = PlayerType.NULL;
        playStatus = PlayStatus.NULL;
        uicRepeatType = RepeatType.NULL;
        cpmRepeatType = RepeatType.NULL;
        uicShuffleMode = false;
        cpmShuffleMode = false;
    }

    public String getThumbnail() {
    	return currentPlayingInfo.thumb();
    }
    
    public void setThumbnail(String thumbnail) {
    	currentPlayingInfo.thumb = thumbnail;
    }
    
    /**
     * Overwrites the title, artist, adult flag and the CPM metadata fields on the existing song
     * item. UIC-only fields such as objectId, parentId or playIndex keep whatever they held.
     */
    public void updateMusicInfoFromCpm(CpmItem info) {
        WLog.d("restorePlayer",
                "nowPlaying. this: " + hashCode() +
                        " RadioInfo -> " + info);
        setSongName(info.getTitle());
        setArtistName(info.getArtist());
        setAdult(info.getAdult());
        
        currentPlayingInfo.album = info.getAlbum();
        currentPlayingInfo.description = info.getDescription();
        currentPlayingInfo.thumb = info.getThumbnail();
        currentPlayingInfo.timeLength = info.getTrackLength();
        currentPlayingInfo.timeLengthInSeconds = Utils.parseInt(info.getTrackLength(), 0);
        currentPlayingInfo.allowFeedback = Utils.parseInt(info.getAllowedFeedback());
        currentPlayingInfo.mediaId = info.getMediaId();
        currentPlayingInfo.stationName = info.getStationTitle();
        currentPlayingInfo.songRating = Utils.parseInt(info.getSongRating());
        currentPlayingInfo.previousAllowed = info.getPrevAllowed();
        currentPlayingInfo.streamType = info.getStreamType();
        currentPlayingInfo.likesCount = info.getLikesCount();
        currentPlayingInfo.playsCount = info.getPlaysCount();
        currentPlayingInfo.creationDate = info.getCreationDate();
        currentPlayingInfo.mixName = info.getMixName();
        currentPlayingInfo.tags = info.getTags();
        currentPlayingInfo.buyLink = info.getBuyLink();
        currentPlayingInfo.likeStatus = info.isLiked();
        currentPlayingInfo.mixLikeStatus = info.isMixLiked();
        currentPlayingInfo.isInCollection = info.isInCollection();
        currentPlayingInfo.isFavoriteAlbum = info.isFavoriteAlbum();
        currentPlayingInfo.isFavoriteTrack = info.isFavoriteTrack();
        currentPlayingInfo.skipsCount = info.getSkipsCount();
        currentPlayingInfo.noQueue = info.getNoQueue();
        currentPlayingInfo.allowGoLive = info.getAllowGoLive();

        // TextUtils.isEmpty is true for both null and "", so a missing status leaves the previous
        // playStatus in place instead of resetting it.
        if(!TextUtils.isEmpty(info.getPlayStatus())) {
            setPlayStatus(PlayStatus.forCode(info.getPlayStatus()));
        }

        // Shuffle and repeat from the message are used only when getCpName() equals the name of
        // one of the listed ServicesInfo entries. For any other name both are forced off below, so
        // a CPM mode left over from an earlier message does not carry over.
        boolean isEnableShuffleRepeat = false;
        if (Utils.isEquals(info.getCpName(), ServicesInfo.AMAZON.getName())
                || Utils.isEquals(info.getCpName(), ServicesInfo.RHAPSODY.getName())
                || Utils.isEquals(info.getCpName(), ServicesInfo.RDIO.getName())
                || Utils.isEquals(info.getCpName(), ServicesInfo.JUKE.getName())
                || Utils.isEquals(info.getCpName(), ServicesInfo.NAPSTER.getName())
                || Utils.isEquals(info.getCpName(), ServicesInfo.DEEZER.getName())
                || Utils.isEquals(info.getCpName(), ServicesInfo.SEVEN_DIGITAL.getName())
                || Utils.isEquals(info.getCpName(), ServicesInfo.BUGS.getName())
                || Utils.isEquals(info.getCpName(), ServicesInfo.MTV_MUSIC.getName())
                || Utils.isEquals(info.getCpName(), ServicesInfo.MELON.getName())
                || Utils.isEquals(info.getCpName(), ServicesInfo.QOBUZ.getName())
                || Utils.isEquals(info.getCpName(), ServicesInfo.TIDAL.getName())
                || Utils.isEquals(info.getCpName(), ServicesInfo.ANGHAMI.getName())) {
            isEnableShuffleRepeat = true;
        }

        // Shuffle is on only for the exact string "1". With a listed service, "1" gives true,
        // while "0" or any other non-empty value gives false.
        if(!TextUtils.isEmpty(info.getShuffleMode()) && isEnableShuffleRepeat) {
            setCpmShuffleMode(Utils.isEquals("1", info.getShuffleMode()));
        } else {
            setCpmShuffleMode(false);
        }

        if(!TextUtils.isEmpty(info.getRepeatMode()) && isEnableShuffleRepeat) {
            // The raw repeat string is mapped through PlayerUtils. An empty value, or a service
            // outside the list, gives RepeatType.NULL.
            setCpmRepeatType(PlayerUtils.getRepeatModeForCpm(info.getRepeatMode()));
        } else {
            setCpmRepeatType(RepeatType.NULL);
        }

        playerType = PlayerUtils.getPlayerTypeFromMetadata(info);
        WLog.d("restorePlayer",
                "nowPlaying. this:" + hashCode() + " PlayerType -> "
                        + PlayerUtils.getPlayerTypeFromMetadata(info));
    }

    /**
     * Copies a UicItem's metadata into the existing song item. CPM-only fields such as stationName
     * and likesCount, and all shuffle and repeat settings, are left unchanged.
     */
    public void updateMusicInfoFromUic(UicItem info) {
    	WLog.d("restorePlayer",
                "nowPlaying. this:" + hashCode() + " MusicInfo -> " + info);
    	
        setSongName(info.getTitle());
        setArtistName(info.getArtist());
        setThumbnail(info.getThumbnail());
        // playerType must be set before the song item is filled, because
        // currentPlayingInfo.playerType stores its getValue().
        playerType = PlayerUtils.getPlayerTypeFromUic(info);

        // mediaId and objectId both take the item's object id, so after this update getMediaId
        // returns the UIC object id.
        currentPlayingInfo.mediaId = info.getObjectId();
        currentPlayingInfo.playbackType = info.getPlaybackType();
        currentPlayingInfo.playerType = playerType.getValue();
        currentPlayingInfo.objectId = info.getObjectId();
        currentPlayingInfo.parentId = info.getParentId();
        currentPlayingInfo.parentId2 = info.getParentId2();
        currentPlayingInfo.album = info.getAlbum();
        // A null, empty or non-numeric index takes the Utils.parseInt default value.
        currentPlayingInfo.playIndex = Utils.parseInt(info.getPlayIndex());
        currentPlayingInfo.sourceName = info.getSourceName();
        currentPlayingInfo.deviceUdn = info.getDeviceUdn();
        currentPlayingInfo.seekEnabled = info.isSeekAllowed();
        currentPlayingInfo.pauseEnabled = info.isPauseEnabled();
        currentPlayingInfo.timeLength = info.getTimeLength();
        // timeLength keeps the raw string, while the song item derives the seconds value from that
        // same string.
        currentPlayingInfo.setTimeLengthInSecondsFromString(info.getTimeLength());

        if(!TextUtils.isEmpty(info.getPlayStatus())) {
            setPlayStatus(PlayStatus.forCode(info.getPlayStatus()));
        }
    }

    /**
     * Returns the live song item rather than a copy, so changes made through it change this
     * object.
     */
    public UicSongItem getCurrentPlayingInfo() {
        return currentPlayingInfo;
    }

    public void setCurrentPlayingInfo(UicSongItem currentPlayingInfo) {
        this.currentPlayingInfo = currentPlayingInfo;
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    public boolean isUicShuffleMode() {
        return uicShuffleMode;
    }

    public void setUicShuffleMode(boolean uicShuffleMode) {
        this.uicShuffleMode = uicShuffleMode;
    }

    public boolean isCpmShuffleMode() {
        return cpmShuffleMode;
    }

    public void setCpmShuffleMode(boolean cpmShuffleMode) {
        this.cpmShuffleMode = cpmShuffleMode;
    }

    public RepeatType getUicRepeatType() {
        return uicRepeatType;
    }

    public void setUicRepeatType(RepeatType uicRepeatType) {
        this.uicRepeatType = uicRepeatType;
    }

    public RepeatType getCpmRepeatType() {
        return cpmRepeatType;
    }

    public void setCpmRepeatType(RepeatType cpmRepeatType) {
        this.cpmRepeatType = cpmRepeatType;
    }

    /**
     * A new or cleared object has PlayStatus.NULL and therefore counts as off.
     */
    public boolean isPlayOff() {
        return playStatus == PlayStatus.NULL || playStatus == PlayStatus.OFF;
    }

    public void setPlayerType(PlayerType playerType) {
        this.playerType = playerType;
    }

	public String getPlayOtherCommand() {
		return playOtherStartCommand;
	}

	public void setPlayOtherCommand(String playCommand) {
		this.playOtherStartCommand = playCommand;
	}

	public void setIsSendGetQueueListCommand(boolean bool) {
		this.isSendGetQueueListCommand = bool;
	}

	public boolean isSendGetQueueListCommand() {
		return isSendGetQueueListCommand;
	}

	/**
	 * True for the listed player types and also for PlayerType.NULL, so an object that has never
	 * been updated counts as other mode.
	 */
	public boolean isOtherMode() {
		return playerType == PlayerType.BLUETOOTH
				|| playerType == PlayerType.SOUND_SHARE
				|| playerType == PlayerType.AUX
				|| playerType == PlayerType.USB 
				|| playerType == PlayerType.OPTICAL 
				|| playerType == PlayerType.HDMI
				|| playerType == PlayerType.HDMI1
        		|| playerType == PlayerType.HDMI2
				|| playerType == PlayerType.COAXIAL
				|| playerType == PlayerType.DEVICE
				|| playerType == PlayerType.NULL;
	}

	@Override
	public NowPlaying clone() throws CloneNotSupportedException {
	    super.clone();
	    
	    // Builds the copy through the default constructor and then sets each field. The song item
	    // is set from its own clone() rather than by sharing the reference.
	    NowPlaying nowPlaying = new NowPlaying();
	    nowPlaying.currentPlayingInfo = currentPlayingInfo.clone();
	    nowPlaying.playerType = playerType;
	    nowPlaying.playStatus = playStatus;
	    nowPlaying.uicRepeatType = uicRepeatType;
	    nowPlaying.uicShuffleMode = uicShuffleMode;
	    nowPlaying.cpmRepeatType = cpmRepeatType;
	    nowPlaying.cpmShuffleMode = cpmShuffleMode;
	    nowPlaying.playOtherStartCommand = playOtherStartCommand;
	    nowPlaying.isSendGetQueueListCommand = isSendGetQueueListCommand;
	    
	    return nowPlaying;
	}
}
