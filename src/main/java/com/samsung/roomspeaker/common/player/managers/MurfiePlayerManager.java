/*
 * Sends one playlist request and turns CPM and UIC responses into PlayerServiceMessages codes,
 * which it passes to callbackToService together with a Bundle of extra values. The CPM handlers
 * first drop any response whose cp name is not ServicesInfo.MURFIE. The UIC handlers take every
 * item. Most handlers call setNowPlaying before they report, so an isNowPlaying read later in the
 * same handler, or by a later event, sees the updated state. The two track builders produce
 * UicSongItem objects, one from a CPM track response and one from a menu entry.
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
import com.samsung.roomspeaker.common.player.model.special.Playlist;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

class MurfiePlayerManager extends CPMPlayerManager implements Playlist {

    public MurfiePlayerManager(Context context,
                               CommandRemoteController commandRemoteController,
                               PlayerType playerType) {
        super(context, commandRemoteController, playerType);
    }

    @Override
    public void getCurrentPlaylist(int startIndex, int listCount) {
      // Asks for a page of the player playlist, with both numbers sent as decimal text. startIndex
      // fills the first %s slot and listCount the second, so startIndex 20 with listCount 10
      // yields val="20" followed by val="10".
      sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
              String.valueOf(startIndex), String.valueOf(listCount));
    }

  /**
   * Maps a successful CPM response to one message code, and the first matching branch wins.
   * command starts at -1 and is still passed to callbackToService when no branch matches, for
   * example a PlaybackStatus whose status is neither play nor pause.
   */
  @Override
    protected void onOkCpmResponse(CpmItem cpmItem, Bundle data) {
        // Responses for another content provider end here with no callback at all, and the name
        // comparison ignores case.
        if (!cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.MURFIE.getName())) {
            return;
        }
        int command = -1;
        if (Method.match(cpmItem, "RadioInfo")) {
            // A null or empty play status counts as PLAY on this success path, while the failure
            // handler defaults to STOP. Any non-empty code goes through PlayStatus.forCode.
            PlayStatus status = PlayStatus.PLAY;
            if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                status = PlayStatus.forCode(cpmItem.getPlayStatus());
            }
            setNowPlaying(status);
            command = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            // The track object comes from the createNewTrackFromCpm override below, which adds
            // this service's extra fields.
            data.putParcelable("player_new_track", createNewTrackFromCpm(cpmItem));
        } else if (Method.match(cpmItem, "PlaybackStatus")
                && cpmItem.getPlayStatus().equals("play")) {
            setNowPlaying(PlayStatus.PLAY);
            command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
        } else if (Method.match(cpmItem, "PlaybackStatus")
                && cpmItem.getPlayStatus().equals("pause")) {
            setNowPlaying(PlayStatus.PAUSE);
            command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
        } else if (Method.match(cpmItem, "RadioPlayList")) {
            // The paging values are copied exactly as reported, so the receiver can place the
            // slice it got, e.g. start 20 and count 10 out of a total of 45.
            data.putInt("total_list_count", cpmItem.getTotalListCount());
            data.putInt("start_index", cpmItem.getStartIndex());
            data.putInt("list_count", cpmItem.getListCount());
            data.putParcelableArrayList("current_playlist", createPlaylistFromCpmItem(cpmItem));
            command = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
        } else if (Method.match(cpmItem, "SkipInfo")) {
            command = PlayerServiceMessages.PLAYER_SKIP_INFO;
        }
        callbackToService(command, data);

    }

    /**
     * Failure responses use the same dispatch but put nothing into the Bundle. RadioPlayList still
     * reports PLAYER_MUSIC_PLAYLIST_OBTAINED, though with no playlist keys.
     */
    @Override
    protected void onNgCpmResponse(CpmItem cpmItem, Bundle data) {
        if (!cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.MURFIE.getName())) {
            return;
        }
        int command = -1;
        // A failed RadioInfo still reports PLAYER_NEW_TRACK_STARTED, but without a
        // player_new_track entry. Its state defaults to STOP when no status is given.
        if (Method.match(cpmItem, "RadioInfo")) {
            PlayStatus status = PlayStatus.STOP;
            if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                status = PlayStatus.forCode(cpmItem.getPlayStatus());
            }
            setNowPlaying(status);
            command = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
        } else if (Method.match(cpmItem, "PlaybackStatus")) {
            // Every failed PlaybackStatus stops playback, whatever status value it carries.
            setNowPlaying(PlayStatus.STOP);
            command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
        } else if (Method.match(cpmItem, "RadioPlayList")) {
            command = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
        } else if (Method.match(cpmItem, "SkipInfo")) {
            command = PlayerServiceMessages.PLAYER_SKIP_INFO;
        }
        callbackToService(command, data);
    }

    /**
     * UIC events are not filtered by cp name. Start, stop, pause, end and last-music events change
     * the play state, while buffering and skip events leave it alone.
     */
    @Override
    protected void onOkUicResponse(UicItem uicItem, Bundle data) {
        int command = -1;
        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            command = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            command = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            // Skip reads the state without changing it, so can_start_timer reflects what earlier
            // events left behind.
            data.putBoolean("can_start_timer", isNowPlaying());
            data.putString("play_time", uicItem.getPlayTime());
            command = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            // setNowPlaying runs before can_start_timer is read, so the flag is taken from the
            // PLAY state just set and not from the state before the event.
            setNowPlaying(PlayStatus.PLAY);
            data.putBoolean("can_start_timer", isNowPlaying());
            data.putString("play_time", uicItem.getPlayTime());
            command = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            data.putString("play_time", uicItem.getPlayTime());
            command = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            data.putString("play_time", uicItem.getPlayTime());
            command = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            command = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
            setNowPlaying(PlayStatus.STOP);
        } else if (Method.match(uicItem, "LastMusicEvent")) {
            setNowPlaying(PlayStatus.STOP);
            command = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
        }
        callbackToService(command, data);

    }

    /**
     * Only stop and end failures move the state to STOP. The other failed events forward their
     * code with an empty Bundle, and ErrorEvent appears only in this handler.
     */
    @Override
    protected void onNgUicResponse(UicItem uicItem, Bundle data) {
        int command = -1;
        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            command = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            command = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            command = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            command = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            command = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            command = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            command = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "ErrorEvent")) {
            command = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }
        callbackToService(command, data);
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem item) {
        // The superclass must return a non-null UicSongItem here. A different type throws
        // ClassCastException, and null fails on the first field write.
        UicSongItem newTrack = (UicSongItem) super.createNewTrackFromCpm(item);
        newTrack.previousAllowed = item.getPrevAllowed();
        newTrack.mediaId = item.getMediaId();
        newTrack.streamType = item.getStreamType();
        return newTrack;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem menuItem) {
        // A null menu entry returns null. Otherwise getType() must be non-null, because its code
        // is read.
        UicSongItem tmp = null;
        if (menuItem != null) {
            tmp = new UicSongItem();
            tmp.title = menuItem.getTitle();
            tmp.artist = menuItem.getArtist();
            tmp.album = menuItem.getAlbum();
            tmp.thumb = menuItem.getThumbnail();
            tmp.description = menuItem.getDescription();
            tmp.type = menuItem.getType().getCode();
            tmp.mediaId = menuItem.getMediaId();
            tmp.contentId = menuItem.getContentId();
            tmp.trackNumber = menuItem.getTrackNumber();
            tmp.isExplicit = menuItem.isExplicit();
            tmp.isMarked = menuItem.isIconState();
        }
        return tmp;
    }
}
