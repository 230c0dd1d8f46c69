/*
 * Turns speaker responses for the Milk Music and Milk Music Radio services into player-service
 * messages, and sends the fixed CPM command strings for the wheel list, favorites, library and ban
 * features. Each of the four response handlers (OK or NG, CPM or UIC) starts with a message code
 * of -1 and picks a code from the method name. It may fill the shared Bundle and update the
 * now-playing state through setNowPlaying, then passes both to callbackToService. The create
 * methods turn CPM items, menu entries and wheel rows into UicSongItem parcelables that travel in
 * that Bundle.
 */
package com.samsung.roomspeaker.common.player.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.special.Ban;
import com.samsung.roomspeaker.common.player.model.special.Favorites;
import com.samsung.roomspeaker.common.player.model.special.Library;
import com.samsung.roomspeaker.common.player.model.special.WheelList;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CaptchaData;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelGanreItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MilkWheelStationItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

/**
 * Handles both Milk service names in one manager; the features come from the four interfaces it
 * implements, and everything else is inherited from CPMPlayerManager.
 */
class MilkMusicPlayerManager extends CPMPlayerManager implements WheelList,
        Ban, Favorites,
        Library{

    public MilkMusicPlayerManager(Context context,
            CommandRemoteController remoteController, PlayerType type) {
        super(context, remoteController, type);
    }

    @Override
    public void getWheelList() {
        // The flag is read on every call, so flipping MultiRoomUtil.isSetMilkMusic switches the
        // requested cpname at once: true asks for the "Milk Music" wheel, false for "Milk Music
        // Radio".
        if (MultiRoomUtil.isSetMilkMusic) {
            sendCommand("CPM?cmd=<name>GetWheel</name><p type=\"str\" name=\"cpname\" val=\"Milk Music\"/>");
        } else {
            sendCommand("CPM?cmd=<name>GetWheel</name><p type=\"str\" name=\"cpname\" val=\"Milk Music Radio\"/>");
        }
    }

    @Override
    public void onManageFavorites(boolean addToFav) {
        // Neither command carries a track id, so the speaker applies it to whatever is currently
        // playing; the outcome comes back as a FavoriteAdded or FavoriteRemoved response.
        sendCommand(addToFav? "CPM?cmd=<name>AddToFavoriteCurrentPlaying</name>"
                : "CPM?cmd=<name>RemoveFromFavoriteCurrentPlaying</name>");
    }

    @Override
    protected void onOkCpmResponse(CpmItem cpmItem, Bundle bundle) {
        int messageWhat = -1;
        // Responses whose CP name matches neither Milk service (ignoring case) get no callback at
        // all, not even one with -1.
        if (cpmItem.getCpName().equalsIgnoreCase(
                ServicesInfo.MILK_MUSIC.getName())
                || cpmItem.getCpName().equalsIgnoreCase(
                        ServicesInfo.MILK_MUSIC_RADIO.getName())) {
            if (Method.match(cpmItem, "GetCaptcha")) {
                WLog.d("SAMSE", "Milk Capcha Ok Cpm response");

                // The six captcha fields are copied under fixed keys, which the receiver of
                // PLAYER_GET_CAPTCHA has to read by the same names.
                CaptchaData cdata = cpmItem.getCaptchaData();
                bundle.putString("url", cdata.getUrl());
                bundle.putString("client", cdata.getClient());
                bundle.putString("useragent", cdata.getUseragent());
                bundle.putString("publickey", cdata.getPublicKey());
                bundle.putString("uuid", cdata.getUuid());
                bundle.putString("accountid", cdata.getAccountId());
                messageWhat = PlayerServiceMessages.PLAYER_GET_CAPTCHA;

            } else if (Method.match(cpmItem, "RadioInfo")) {
                // An empty or null status defaults to PLAY, because a successful RadioInfo means a
                // track is on; otherwise PlayStatus.forCode maps the text.
                PlayStatus playStatus = PlayStatus.PLAY;
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(playStatus);
                messageWhat = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                // Uses the override further down, so the track also carries mediaId, stream type,
                // collection flag and station name.
                bundle.putParcelable("player_new_track",
                        createNewTrackFromCpm(cpmItem));
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("play")) {
                setNowPlaying(PlayStatus.PLAY);
                messageWhat = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                messageWhat = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (Method.match(cpmItem, "GetWheel")) {
                bundle.putParcelableArrayList("current_playlist",
                        createWheelListFromCpmItem(cpmItem));
                messageWhat = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            } else if (Method.match(cpmItem, "SkipInfo")) {
                messageWhat = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpmItem, "BanStatus")) {
                messageWhat = PlayerServiceMessages.PLAYER_BAN_CURRENT_TRACK;
            } else if (Method.match(cpmItem,
                    "FavoriteAdded")) {
                messageWhat = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
            } else if (Method.match(cpmItem,
                    "FavoriteRemoved")) {
                messageWhat = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
            } else if (Method.match(cpmItem, "AddToLibrary")) {
                messageWhat = PlayerServiceMessages.PLAYER_ADD_TO_LIBRARY;
            } else if (Method.match(cpmItem, "RemovedFromLibrary")) {
                messageWhat = PlayerServiceMessages.PLAYER_REMOVE_FROM_LIBRARY;
            } else if (Method.match(cpmItem, "DeleteStationStatus")) {
                messageWhat = PlayerServiceMessages.PLAYER_REMOVE_FROM_LIBRARY;
            }
            // This runs even when no branch matched, so unknown Milk methods reach the service
            // with message -1.
            callbackToService(messageWhat, bundle);

        }
    }

    @Override
    protected void onNgCpmResponse(CpmItem cpmItem, Bundle bundle) {
        int messageWhat = -1;

        // This check comes before the CP name filter, so a failed GetWheel from any service is
        // reported as an obtained (empty) playlist. A Milk GetWheel then also enters the block
        // below, matches no branch and is sent a second time with -1, or with the captcha code if
        // the error is 14216.
        if (Method.match(cpmItem, "GetWheel")) {
            callbackToService(PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED,
                    bundle);
        }
        if (cpmItem.getCpName().equalsIgnoreCase(
                ServicesInfo.MILK_MUSIC.getName())
                || cpmItem.getCpName().equalsIgnoreCase(
                        ServicesInfo.MILK_MUSIC_RADIO.getName())) {
            if (Method.match(cpmItem, "RadioInfo")) {
                // Error 72 leaves the now-playing state as it was. Any other RadioInfo failure
                // sets the state from the reported status, or STOP when none is given.
                if (!CpmError.ERROR_72.getCode().equals(
                        cpmItem.getErrorCode())) {
                    PlayStatus playStatus = PlayStatus.STOP;
                    if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                        playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                    }
                    setNowPlaying(playStatus);
                }
                messageWhat = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("play")) {
                messageWhat = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("pause")) {
                messageWhat = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (Method.match(cpmItem, "PlaybackStatus")) {
                setNowPlaying(PlayStatus.STOP);
                messageWhat = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
            } else if (Method.match(cpmItem, "SkipInfo")) {
                messageWhat = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpmItem, "BanStatus")) {
                messageWhat = PlayerServiceMessages.PLAYER_BAN_CURRENT_TRACK;
            } else if (Method.match(cpmItem,
                    "FavoriteAdded")) {
                messageWhat = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
            } else if (Method.match(cpmItem,
                    "FavoriteRemoved")) {
                messageWhat = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
            } else if (Method.match(cpmItem, "AddToLibrary")) {
                messageWhat = PlayerServiceMessages.PLAYER_ADD_TO_LIBRARY;
            } else if (Method.match(cpmItem, "RemovedFromLibrary")) {
                messageWhat = PlayerServiceMessages.PLAYER_REMOVE_FROM_LIBRARY;
            }
            // The error code is read from the bundle, not from cpmItem; this method never writes
            // it, so the caller must put it there before calling.
            String errorCode = bundle.getString("error_code");
            WLog.d("SAMSE",
                    "MulkMusicPlayViewController : Method : " + cpmItem.getMethod()
                            + ", Error code : " + errorCode);
            // The captcha code overrides whatever was chosen above. For example, a failed
            // RadioInfo with error_code "14216" goes out as PLAYER_MILKMUSIC_REQUIRED_CAPTCHA
            // instead of PLAYER_NEW_TRACK_STARTED. A null code simply fails the equals.
            if ("14216".equals(errorCode)) {
                messageWhat = PlayerServiceMessages.PLAYER_MILKMUSIC_REQUIRED_CAPTCHA;
            }
            callbackToService(messageWhat, bundle);

        }
    }

    @Override
    protected void onOkUicResponse(UicItem uicItem, Bundle bundle) {
        // UIC events have no CP name filter here, unlike the CPM handlers.
        int messageWhat = -1;

        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            // Skip does not change the state, so the timer flag reflects the state from before the
            // event.
            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", uicItem.getPlayTime());
            messageWhat = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            setNowPlaying(PlayStatus.PLAY);
            // Read after setNowPlaying(PLAY), so the flag reflects the state just set rather than
            // the previous one.
            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", uicItem.getPlayTime());
            messageWhat = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            bundle.putString("play_time", uicItem.getPlayTime());
            messageWhat = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            bundle.putString("play_time", uicItem.getPlayTime());
            messageWhat = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
            setNowPlaying(PlayStatus.STOP);
        } else if (Method.match(uicItem, "LastMusicEvent")) {
            setNowPlaying(PlayStatus.STOP);
            messageWhat = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
        }
        callbackToService(messageWhat, bundle);
    }

    @Override
    protected void onNgUicResponse(UicItem uicItem, Bundle bundle) {

        // On failure only Stop and End change the state, both to STOP; the other events are
        // forwarded without touching it. ErrorEvent is handled only on this path.
        int messageWhat = -1;

        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            messageWhat = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            messageWhat = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "ErrorEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }

        String errorCode = bundle.getString("error_code");
        WLog.d("SAMSE",
                "MulkMusicPlayViewController : Method : " + uicItem.getMethod()
                        + ", Error code : " + errorCode);
        // Same captcha override as the CPM failure path, but here it applies to UIC events from
        // any service, because this handler has no CP name check.
        if ("14216".equals(errorCode)) {
            messageWhat = PlayerServiceMessages.PLAYER_MILKMUSIC_REQUIRED_CAPTCHA;
        }
        callbackToService(messageWhat, bundle);
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem cpmItem) {
        // The cast relies on the base class building a UicSongItem; the fields set below only add
        // Milk-specific data to it.
        UicSongItem newTrack = (UicSongItem)super.createNewTrackFromCpm(cpmItem);
        // Integer.parseInt throws NumberFormatException for non-decimal text, so empty text is
        // skipped. For example "1" gives 1.
        if (!TextUtils.isEmpty(cpmItem.getAllowedFeedback())) {
            newTrack.allowFeedback = Integer.parseInt(cpmItem.getAllowedFeedback());
        }
        newTrack.mediaId = cpmItem.getMediaId();
        newTrack.streamType = cpmItem.getStreamType();
        newTrack.isInCollection = cpmItem.isInCollection();
        newTrack.stationName = cpmItem.getStationTitle();
        return newTrack;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem item) {
        // A null menu item yields a null parcelable. Otherwise every field is copied as is,
        // including the skip count, and the type enum is stored by its code.
        UicSongItem track = null;
        if(item != null){
            track = new UicSongItem();
            track.title = item.getTitle();
            track.artist = item.getArtist();
            track.album = item.getAlbum();
            track.thumb  = item.getThumbnail();
            track.description = item.getDescription();
            track.type = item.getType().getCode();
            track.mediaId = item.getMediaId();
            track.contentId = item.getContentId();
            track.trackNumber = item.getTrackNumber();
            track.isExplicit = item.isExplicit();
            track.isMarked = item.isIconState();
            track.skipsCount = item.getSkipsCount();
        }
        return track;
    }

    @Override
    protected Parcelable createNewGenreFromMilkWheel(MilkWheelGanreItem item) {
        UicSongItem genre = null;
        if(item != null){
            genre = new UicSongItem();
            // Row type 0 marks a genre header and 1 (set on stations below) marks a station, so a
            // mixed wheel list can be told apart. A genre row carries only its title.
            genre.milkRowType = 0;
            genre.title = item.getTitle();
        }
        return genre;
    }

    @Override
    protected Parcelable createNewStationFromMilkWheel(
            MilkWheelStationItem station, String genreName) {
        UicSongItem st = null;
        if(station != null){
            st = new UicSongItem();
            st.milkRowType = 1;
            st.mediaId = station.getMediaId();
            st.trackNumber = station.getNumber();
            st.stationName = station.getTitle();
            st.description = station.getDescription();
            st.thumb = station.getThumbnail();
            st.title = station.getTrackTitle();
            st.artist = station.getTrackArtist();
            // The caller's genre name is stored on each station so a station row still knows its
            // genre once rows are flattened into one list.
            st.genre = genreName;
        }
        return st;
    }

    @Override
    public void addToLibrary() {
        // The library commands act on the current track only; their results come back as
        // AddToLibrary or RemovedFromLibrary responses.
        sendCommand("CPM?cmd=<name>AddToLibrary</name>");
    }

    @Override
    public void removeFromLibrary() {
        sendCommand("CPM?cmd=<name>RemoveFromLibraryCurrentPlaying</name>");
    }

    @Override
    public void addToLibraryNg(int error_code, String error_string) {
        // do nothing
    }

    @Override
    public void setBan() {
        // Acts on the current track; the outcome arrives as a BanStatus response, forwarded as
        // PLAYER_BAN_CURRENT_TRACK.
        sendCommand("CPM?cmd=<name>BanCurrentTrack</name>");
    }

}
