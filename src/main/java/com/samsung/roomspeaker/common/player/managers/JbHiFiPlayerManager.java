/*
 * Adapts CPMPlayerManager to one content provider by sending its actions as CPM command strings
 * and turning the device's CPM and UIC responses into PlayerServiceMessages codes. Outgoing calls
 * request a page of the player playlist, set the like status, or add or remove the current item
 * from favorites, all through sendCommand. Each response handler picks an action code by the
 * response method name, stores the implied play status with setNowPlaying, may add extras such as
 * the new track or a playlist page to the caller's Bundle, and then calls callbackToService. CPM
 * responses are ignored unless their provider name matches ServicesInfo.JB_HI_FI_NOW, while UIC
 * events are not filtered. Tracks are built both from CPM responses and from browse menu items.
 */
package com.samsung.roomspeaker.common.player.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.special.Favorites;
import com.samsung.roomspeaker.common.player.model.special.Like;
import com.samsung.roomspeaker.common.player.model.special.Playlist;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

class JbHiFiPlayerManager extends CPMPlayerManager implements Playlist, Like,
        Favorites {

    public JbHiFiPlayerManager(Context context,
            CommandRemoteController remoteController, PlayerType playerType) {
        super(context, remoteController, playerType);
    }

    @Override
    public void getCurrentPlaylist(int startIndex, int itemsPerPage) {
        // Both numbers are turned into strings for the %s placeholders startindex and listcount;
        // for example (40, 20) requests 20 entries starting at index 40.
        sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                    String.valueOf(startIndex),
                    String.valueOf(itemsPerPage));

    }

    @Override
    public void setLike(boolean isLiked) {
        // The flag fills the %d placeholder as 1 or 0, so setLike(true) sends val="1".
        sendCommand("CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", isLiked ? 1 : 0);
    }

    @Override
    public void onManageFavorites(boolean add) {
        String command = null;
        // The flag only chooses between the add and remove commands; neither carries parameters.
        if (add)
            command = "CPM?cmd=<name>AddToFavoriteCurrentPlaying</name>";
        else
            command = "CPM?cmd=<name>RemoveFromFavoriteCurrentPlaying</name>";
        sendCommand(command);
    }

    @Override
    protected void onOkCpmResponse(CpmItem item, Bundle bundle) {
        // The provider name is compared ignoring case; a mismatch returns before any state change
        // or callback.
        if (!item.getCpName().equalsIgnoreCase(
                ServicesInfo.JB_HI_FI_NOW.getName())) {
            return;
        }
        // Stays -1 when nothing below matches, and -1 is still passed to callbackToService.
        int action = -1;

        if (Method.match(item, "RadioInfo")) {
            // A RadioInfo with an empty or absent play status is treated as playing; otherwise
            // PlayStatus.forCode converts the reported text.
            PlayStatus status = PlayStatus.PLAY;
            if (!TextUtils.isEmpty(item.getPlayStatus()))
                status = PlayStatus.forCode(item.getPlayStatus());
            setNowPlaying(status);
            action = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            bundle.putParcelable("player_new_track",
                    createNewTrackFromCpm(item));
        } else if ((Method.match(item, "PlaybackStatus") && item
                .getPlayStatus().equals("play"))) {
            setNowPlaying(PlayStatus.PLAY);
            action = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
        } else if ((Method.match(item, "PlaybackStatus") && item
                .getPlayStatus().equals("pause"))) {
            setNowPlaying(PlayStatus.PAUSE);
            action = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
        } else if (Method.match(item, "RadioPlayList")) {
            // The paging counts from the response are copied alongside the page built by the base
            // class, so the receiver can tell which slice of the total list it got.
            bundle.putInt("total_list_count",
                    item.getTotalListCount());
            bundle.putInt("start_index",
                    item.getStartIndex());
            bundle.putInt("list_count",
                    item.getListCount());
            bundle.putParcelableArrayList("current_playlist",
                    createPlaylistFromCpmItem(item));
            action = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
        } else if (Method.match(item, "SkipInfo")) {
            action = PlayerServiceMessages.PLAYER_SKIP_INFO;
        } else if (Method.match(item, "LikeStatus")) {
            action = PlayerServiceMessages.PLAYER_LIKE;
        } else if (Method.match(item, "FavoriteAdded")) {
            action = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
        } else if (Method.match(item, "FavoriteRemoved")) {
            action = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
        }
        callbackToService(action, bundle);
    }

    @Override
    protected void onNgCpmResponse(CpmItem item, Bundle bundle) {
        if (!item.getCpName().equalsIgnoreCase(
                ServicesInfo.JB_HI_FI_NOW.getName())) {
            return;
        }
        int action = -1;

        // A failed RadioInfo defaults to STOP when no play status is given, and the code is
        // reported without a track extra.
        if (Method.match(item, "RadioInfo")) {
            PlayStatus status = PlayStatus.STOP;
            if (!TextUtils.isEmpty(item.getPlayStatus()))
                status = PlayStatus.forCode(item.getPlayStatus());
            setNowPlaying(status);
            action = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
        } else if ((Method.match(item, "PlaybackStatus") && item
                .getPlayStatus().equals("play"))) {
            action = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
        } else if ((Method.match(item, "PlaybackStatus") && item
                .getPlayStatus().equals("pause"))) {
            action = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
        } else if (Method.match(item, "PlaybackStatus")) {
            setNowPlaying(PlayStatus.STOP);
            action = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
        } else if (Method.match(item, "RadioPlayList")) {
            // A failed playlist reply still uses the obtained code but carries no paging extras or
            // playlist, so the receiver must cope with their absence.
            action = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
        } else if (Method.match(item, "SkipInfo")) {
            action = PlayerServiceMessages.PLAYER_SKIP_INFO;
        } else if (Method.match(item, "LikeStatus")) {
            action = PlayerServiceMessages.PLAYER_LIKE;
        } else if (Method.match(item, "FavoriteAdded")) {
            action = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
        } else if (Method.match(item, "FavoriteRemoved")) {
            action = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
        }
        callbackToService(action, bundle);
    }

    @Override
    protected void onOkUicResponse(UicItem item, Bundle bundle) {
        // UIC events are not checked against the provider name, so any UIC event reaching this
        // manager is mapped here.
        int action = -1;
        if (isUicMethod(item, "MediaBufferStartEvent")) {
            action = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(item, "MediaBufferEndEvent")) {
            action = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(item, "SkipPlaybackEvent")) {
            bundle.putBoolean("can_start_timer",
                    isNowPlaying());
            bundle.putString("play_time", item.getPlayTime());
            action = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(item, "StartPlaybackEvent")) {
            setNowPlaying(PlayStatus.PLAY);
            // Set after setNowPlaying(PLAY), so the flag reflects the status just stored; for a
            // skip above it reflects the status already held.
            bundle.putBoolean("can_start_timer",
                    isNowPlaying());
            bundle.putString("play_time", item.getPlayTime());
            action = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(item, "StopPlaybackEvent")) {
            // Stop, end and last-music events all record STOP; only stop and pause also pass the
            // play time.
            setNowPlaying(PlayStatus.STOP);
            bundle.putString("play_time", item.getPlayTime());
            action = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(item, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            bundle.putString("play_time", item.getPlayTime());
            action = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(item, "EndPlaybackEvent")) {
            action = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
            // Setting the status after choosing the code makes no difference, since the code is
            // only used by the callback at the end.
            setNowPlaying(PlayStatus.STOP);
        } else if (Method.match(item, "LastMusicEvent")) {
            setNowPlaying(PlayStatus.STOP);
            action = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
        }
        callbackToService(action, bundle);
    }

    @Override
    protected void onNgUicResponse(UicItem item, Bundle bundle) {
        // On failure only stop and end events change the stored status, and no extras are added;
        // ErrorEvent is mapped only in this handler.
        int action = -1;
        if (isUicMethod(item, "MediaBufferStartEvent")) {
            action = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(item, "MediaBufferEndEvent")) {
            action = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(item, "SkipPlaybackEvent")) {
            action = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(item, "StartPlaybackEvent")) {
            action = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(item, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            action = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(item, "PausePlaybackEvent")) {
            action = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(item, "EndPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            action = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
        } else if (Method.match(item, "ErrorEvent")) {
            action = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }
        callbackToService(action, bundle);
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem item) {
        // The base result is cast to UicSongItem, so the base builder must return that type; the
        // fields below are then added to it.
        UicSongItem track = (UicSongItem) super.createNewTrackFromCpm(item);
        // Integer.parseInt throws NumberFormatException on a non-numeric value, so a present
        // allowed-feedback field must be numeric. A missing or empty field is skipped.
        if (!TextUtils.isEmpty(item.getAllowedFeedback()))
            track.allowFeedback = Integer.parseInt(item.getAllowedFeedback());
        // Media id and stream type are copied as given, with no check for empty values.
        track.mediaId = item.getMediaId();
        track.streamType  = item.getStreamType();
        return track;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem menuItem) {
        UicSongItem track = null;

        // A null menu item yields a null track rather than an empty one.
        if (menuItem != null) {
            track = new UicSongItem();
            track.title = menuItem.getTitle();
            track.artist = menuItem.getArtist();
            track.album = menuItem.getAlbum();
            track.thumb = menuItem.getThumbnail();
            track.description = menuItem.getDescription();
            // The menu item's type must be non-null, since its code is read directly.
            track.type = menuItem.getType().getCode();
            track.mediaId = menuItem.getMediaId();
            track.contentId = menuItem.getContentId();
            track.trackNumber = menuItem.getTrackNumber();
            track.isExplicit = menuItem.isExplicit();
            // The marked flag is taken from the menu item's icon state.
            track.isMarked = menuItem.isIconState();
        }
        return track;
    }
}
