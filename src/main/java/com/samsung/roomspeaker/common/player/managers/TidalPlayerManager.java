/*
 * Tidal-specific player control on top of CPMPlayerManager. It sends queue and favorite commands
 * through sendCommand and turns CPM replies from Tidal, plus any UIC event, into one message code
 * for callbackToService. Along the way it updates the play status with setNowPlaying and fills the
 * supplied Bundle with track, list, favorite source, repeat and shuffle data. Repeat and shuffle
 * results are also written onto the now-playing state of the connected speaker held by the
 * SpeakerList singleton, so other code reading that state sees the change.
 */
package com.samsung.roomspeaker.common.player.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.special.CurrentPlayingInFavorites;
import com.samsung.roomspeaker.common.player.model.special.Playlist;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

/**
 * Implementation of player control possibilities for Tidal
 */
class TidalPlayerManager extends CPMPlayerManager implements Playlist,
    CurrentPlayingInFavorites {

    /**
     * Hands its arguments to the base class unchanged; no Tidal-only fields are kept.
     */
    public TidalPlayerManager(Context context,
        CommandRemoteController commander, PlayerType type) {
        super(context, commander, type);
    }

    @Override
    public void getCurrentPlaylist(int startIndex, int listCount) {
        // Both numbers are turned into text for the %s placeholders; startIndex 0 and listCount 30
        // ask for thirty entries from the start. The list comes back as a RadioPlayList reply.
        sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
            String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    public void onManageCurrentPlayingInFavorites(boolean shouldBeAdded) {
        // The flag selects the add or remove command for the item playing now; the answer arrives
        // as FavoriteAdded or FavoriteRemoved.
        sendCommand(shouldBeAdded ? "CPM?cmd=<name>AddToFavoriteCurrentPlaying</name>"
            : "CPM?cmd=<name>RemoveFromFavoriteCurrentPlaying</name>");
    }

    /**
     * Dispatches a successful Tidal CPM reply by method name. The first matching branch wins, and
     * when none matches, -1 is still passed on with the Bundle unchanged.
     */
    @Override
    protected void onOkCpmResponse(CpmItem item, Bundle b) {
        /**
         * we only process responses from tidal
         */
        if (item.getCpName().equalsIgnoreCase(ServicesInfo.TIDAL.getName())) {
            int messageCode = -1;
            if (Method.match(item, "RadioInfo")) {
                // An empty play status counts as PLAY; any other text goes through
                // PlayStatus.forCode.
                PlayStatus status = PlayStatus.PLAY;
                if (!TextUtils.isEmpty(item.getPlayStatus())) {
                    status = PlayStatus.forCode(item.getPlayStatus());
                }
                setNowPlaying(status);
                messageCode = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                b.putParcelable("player_new_track",
                    createNewTrackFromCpm(item));
            } else if (Method.match(item, "PlaybackStatus")
                && "play".equals(item.getPlayStatus())) {
                // Comparing against the literal first means a null play status just fails this
                // test and the next one, then falls through to the later branches.
                setNowPlaying(PlayStatus.PLAY);
                messageCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            } else if (Method.match(item, "PlaybackStatus")
                && "pause".equals(item.getPlayStatus())) {
                setNowPlaying(PlayStatus.PAUSE);
                messageCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (Method.match(item, "RadioPlayList")) {
                // The paging numbers let listeners place the returned slice, for example start 30,
                // count 30 out of a total of 75.
                b.putInt("total_list_count",
                    item.getTotalListCount());
                b.putInt("start_index",
                    item.getStartIndex());
                b.putInt("list_count",
                    item.getListCount());
                b.putParcelableArrayList(
                    "current_playlist",
                    createPlaylistFromCpmItem(item));
                messageCode = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            } else if (Method.match(item, "SkipInfo")) {
                messageCode = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(item, "FavoriteAdded")) {
                // On success the reply's source is copied under "source"; the NG path sends the
                // same message code without it.
                b.putString("source", item.getSource());
                messageCode = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
            } else if (Method.match(item, "FavoriteRemoved")) {
                b.putString("source", item.getSource());
                messageCode = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
            } else if (Method.match(item, "RepeatMode")) {
                // The repeat text is converted with PlayerUtils.getRepeatModeForCpm and stored on
                // the connected speaker's now-playing state, while the raw text still goes to
                // listeners under "repeat_mode".
                RepeatType repeatMode = PlayerUtils.getRepeatModeForCpm(item
                    .getRepeatMode());
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                    .setCpmRepeatType(repeatMode);
                b.putString("repeat_mode",
                    item.getRepeatMode());
                messageCode = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
            } else if (Method.match(item, "ToggleShuffle")) {
                // Only the exact text "1" counts as shuffled; "0", empty or null give false, and
                // that boolean is both stored on the speaker and sent as "shuffle_mode".
                boolean isShuffled = "1".equals(item.getShuffleMode());
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                    .setCpmShuffleMode(isShuffled);
                b.putBoolean("shuffle_mode",
                    isShuffled);
                messageCode = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
            }
            callbackToService(messageCode, b);
        }
    }

    /**
     * Failed replies keep the same method names but add nothing to the Bundle; only RadioInfo and
     * PlaybackStatus change the status.
     */
    @Override
    protected void onNgCpmResponse(CpmItem item, Bundle b) {
        if (item.getCpName().equalsIgnoreCase(ServicesInfo.TIDAL.getName())) {
            int messageCode = -1;
            if (Method.match(item, "RadioInfo")) {
                // The fallback is STOP here, so a failed RadioInfo with no status marks playback
                // as stopped.
                PlayStatus status = PlayStatus.STOP;
                if (!TextUtils.isEmpty(item.getPlayStatus())) {
                    status = PlayStatus.forCode(item.getPlayStatus());
                }
                setNowPlaying(status);
                messageCode = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            } else if (Method.match(item, "PlaybackStatus")) {
                // A failed PlaybackStatus always sets STOP, whatever status it carries.
                setNowPlaying(PlayStatus.STOP);
                messageCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
            } else if (Method.match(item, "RadioPlayList")) {
                messageCode = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            } else if (Method.match(item, "SkipInfo")) {
                messageCode = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(item, "FavoriteAdded")) {
                messageCode = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
            } else if (Method.match(item, "FavoriteRemoved")) {
                messageCode = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
            } else if (Method.match(item, "RepeatMode")) {
                messageCode = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
            } else if (Method.match(item, "ToggleShuffle")) {
                messageCode = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
            }
            callbackToService(messageCode, b);
        }
    }

    /**
     * UIC events are handled without a cp name check, first match wins, and -1 is reported when no
     * event name matches.
     */
    @Override
    protected void onOkUicResponse(UicItem item, Bundle b) {
        int messageCode = -1;
        if (isUicMethod(item, "MediaBufferStartEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(item, "MediaBufferEndEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(item, "SkipPlaybackEvent")) {
            // A skip does not change the status, so can_start_timer reflects the last status set.
            b.putBoolean("can_start_timer",
                isNowPlaying());
            b.putString("play_time",
                item.getPlayTime());
            messageCode = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(item, "StartPlaybackEvent")) {
            // The status is updated before isNowPlaying is read, so can_start_timer sees the new
            // PLAY state.
            setNowPlaying(PlayStatus.PLAY);
            b.putBoolean("can_start_timer",
                isNowPlaying());
            b.putString("play_time",
                item.getPlayTime());
            messageCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(item, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            b.putString("play_time",
                item.getPlayTime());
            messageCode = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(item, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            b.putString("play_time",
                item.getPlayTime());
            messageCode = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(item, "EndPlaybackEvent")) {
            // End, last-music and stop events all end at STOP.
            messageCode = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
            setNowPlaying(PlayStatus.STOP);
        } else if (Method.match(item, "LastMusicEvent")) {
            setNowPlaying(PlayStatus.STOP);
            messageCode = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
        }
        callbackToService(messageCode, b);
    }

    /**
     * Failed UIC events forward no data; stop and end set STOP, and ErrorEvent is recognised only
     * here.
     */
    @Override
    protected void onNgUicResponse(UicItem item, Bundle b) {
        int messageCode = -1;
        if (isUicMethod(item, "MediaBufferStartEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(item, "MediaBufferEndEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(item, "SkipPlaybackEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(item, "StartPlaybackEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(item, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            messageCode = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(item, "PausePlaybackEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(item, "EndPlaybackEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
            setNowPlaying(PlayStatus.STOP);
        } else if (Method.match(item, "ErrorEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }
        callbackToService(messageCode, b);
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem item) {
        // Extends the base class track with Tidal fields; the cast throws ClassCastException if
        // the base method returns anything other than a UicSongItem.
        UicSongItem track = (UicSongItem) super.createNewTrackFromCpm(item);
        track.previousAllowed = item.getPrevAllowed();
        track.mediaId = item.getMediaId();
        track.streamType = item.getStreamType();
        track.excMessage = item.getExcMessage();
        // Integer.parseInt throws NumberFormatException when the feedback value is not a number,
        // so empty text is skipped; e.g. "1" gives 1.
        if (!TextUtils.isEmpty(item.getAllowedFeedback())) {
            track.allowFeedback = Integer.parseInt(item.getAllowedFeedback());
        }
        // The like flag is copied so listeners can show the liked state of the new track.
        track.likeStatus = item.isLiked();
        return track;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem item) {
        // A null menu entry gives null rather than an empty track.
        UicSongItem track = null;
        if (item != null) {
            track = new UicSongItem();
            track.title = item.getTitle();
            track.adult = item.getAdult();
            track.artist = item.getArtist();
            track.album = item.getAlbum();
            track.thumb = item.getThumbnail();
            track.description = item.getDescription();
            // getType must return non-null here, or reading the code throws NullPointerException.
            track.type = item.getType().getCode();
            track.mediaId = item.getMediaId();
            track.contentId = item.getContentId();
            track.trackNumber = item.getTrackNumber();
            track.isExplicit = item.isExplicit();
            track.isMarked = item.isIconState();
        }
        return track;
    }
}
