/*
 * Handles the Deezer streaming service on the speaker. It builds CPM command strings for playlist
 * paging and for favoriting the current track, and sends them with the inherited sendCommand. It
 * also turns the speaker's CPM and UIC replies into callback codes plus Bundle extras for the
 * player service. The OK and NG handlers share the now-playing state through setNowPlaying and
 * isNowPlaying, so a reply can change the play state before its callback goes out. CPM replies are
 * filtered by service name first, while UIC replies are not. Track objects come either from
 * createNewTrackFromCpm, which extends the parent's UicSongItem, or from menu items.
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
 * Adds playlist paging and current-track favorites on top of CPMPlayerManager, overriding only the
 * command and response hooks shown here.
 */
class DeezerPlayerManager extends CPMPlayerManager implements Playlist, CurrentPlayingInFavorites {

    public DeezerPlayerManager(Context context, CommandRemoteController commandController, PlayerType type) {
        super(context, commandController, type);
    }

    @Override
    public void getCurrentPlaylist(int startIndex, int numberOfItems) {
        // Both arguments go out as decimal strings filling the two %s placeholders in order, so
        // startIndex 0 and numberOfItems 20 give startindex val="0" and listcount val="20";
        // replies named RadioPlayList are handled in onOkCpmResponse.
        String[] params = new String[]{String.valueOf(startIndex),
                String.valueOf(numberOfItems)};
        sendCommand("CPM?cmd="
                + "<name>GetCpPlayerPlaylist</name>"
                + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", (Object[]) params);
    }

    @Override
    public void onManageCurrentPlayingInFavorites(boolean shouldAdd) {
        // Neither command takes parameters: true adds the track currently playing to favorites,
        // false removes it, and replies named FavoriteAdded or FavoriteRemoved are mapped below.
        String command = shouldAdd ? ("CPM?cmd=" + "<name>AddToFavoriteCurrentPlaying</name>")
                : ("CPM?cmd=" + "<name>RemoveFromFavoriteCurrentPlaying</name>");
        sendCommand(command);
    }

    @Override
    protected void onOkCpmResponse(CpmItem cpmItem, Bundle extras) {
        // Replies for any other service name are dropped with no callback; the name comparison
        // ignores case.
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.DEEZER.getName())) {
            // Stays -1 when no branch matches, and that value is still passed to
            // callbackToService.
            int callbackCode = -1;

            if (Method.match(cpmItem, "RadioInfo")) {
                // A successful RadioInfo with an empty status is treated as playing, otherwise
                // PlayStatus.forCode maps the reported text; the state is set before the callback
                // is sent.
                PlayStatus playStatus = PlayStatus.PLAY;
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(playStatus);
                callbackCode = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                // The parsed track travels under player_new_track; the NG RadioInfo branch sends
                // the same code with no track attached.
                extras.putParcelable("player_new_track", createNewTrackFromCpm(cpmItem));
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("play")) {
                // The status text must equal play or pause exactly, with case counted; a
                // successful PlaybackStatus with any other value matches no branch and reports -1.
                setNowPlaying(PlayStatus.PLAY);
                callbackCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                callbackCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (Method.match(cpmItem, "RadioPlayList")) {
                // The three paging counters are passed through unchanged, so a caller can request
                // the following page with getCurrentPlaylist starting at start_index plus
                // list_count.
                extras.putInt("total_list_count", cpmItem.getTotalListCount());
                extras.putInt("start_index", cpmItem.getStartIndex());
                extras.putInt("list_count", cpmItem.getListCount());
                extras.putParcelableArrayList("current_playlist", createPlaylistFromCpmItem(cpmItem));
                callbackCode = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            } else if (Method.match(cpmItem, "SkipInfo")) {
                callbackCode = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpmItem, "RepeatMode")) {
                // The raw repeat string goes into extras while its RepeatType translation is
                // stored on the connected speaker's now-playing record, so both the service and
                // the shared speaker model see the change.
                RepeatType repeatType = PlayerUtils.getRepeatModeForCpm(cpmItem.getRepeatMode());
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setCpmRepeatType(repeatType);
                extras.putString("repeat_mode", cpmItem.getRepeatMode());
                callbackCode = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
            } else if (Method.match(cpmItem, "ToggleShuffle")) {
                // Only the exact string 1 turns shuffle on; 0, any other text or null all count as
                // off.
                boolean isShuffle = "1".equals(cpmItem.getShuffleMode());
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setCpmShuffleMode(isShuffle);
                extras.putBoolean("shuffle_mode", isShuffle);
                callbackCode = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
            } else if (Method.match(cpmItem, "FavoriteAdded")) {
                callbackCode = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
            } else if (Method.match(cpmItem, "FavoriteRemoved")) {
                callbackCode = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
            }

            callbackToService(callbackCode, extras);
        }
    }

    @Override
    protected void onNgCpmResponse(CpmItem cpmItem, Bundle extras) {
        // Same service filter and method list as the OK handler, but most branches forward only
        // the code, with no extras and no state change.
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.DEEZER.getName())) {
            int callbackCode = -1;

            if (Method.match(cpmItem, "RadioInfo")) {
                // A failed RadioInfo defaults to stopped rather than playing unless the reply
                // still names a status.
                PlayStatus playStatus = PlayStatus.STOP;
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(playStatus);
                callbackCode = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("play")) {
                // NG replies for play or pause leave the current state untouched and only report
                // the code.
                callbackCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("pause")) {
                callbackCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (Method.match(cpmItem, "PlaybackStatus")) {
                // Any other NG PlaybackStatus, including an empty status text, marks playback
                // stopped and reports PLAYER_PLAYBACK_STATUS_NG.
                setNowPlaying(PlayStatus.STOP);
                callbackCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
            } else if (Method.match(cpmItem, "RadioPlayList")) {
                // Reports the same success code as the OK path but without the paging, repeat or
                // shuffle extras, and the speaker model is not updated.
                callbackCode = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            } else if (Method.match(cpmItem, "SkipInfo")) {
                callbackCode = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpmItem, "RepeatMode")) {
                callbackCode = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
            } else if (Method.match(cpmItem, "ToggleShuffle")) {
                callbackCode = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
            } else if (Method.match(cpmItem, "FavoriteAdded")) {
                callbackCode = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
            } else if (Method.match(cpmItem, "FavoriteRemoved")) {
                callbackCode = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
            }
            callbackToService(callbackCode, extras);
        }
    }

    @Override
    protected void onOkUicResponse(UicItem uicItem, Bundle extras) {
        // UIC replies are not filtered by service name, unlike the CPM handlers above.
        int callbackCode = -1;

        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            // A skip reports whether a timer may start based on the current state, without
            // changing that state, along with the reported play time.
            extras.putBoolean("can_start_timer", isNowPlaying());
            extras.putString("play_time", uicItem.getPlayTime());
            callbackCode = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            // PLAY is set before isNowPlaying is read, so can_start_timer reflects the new state
            // rather than the previous one.
            setNowPlaying(PlayStatus.PLAY);
            extras.putBoolean("can_start_timer", isNowPlaying());
            extras.putString("play_time", uicItem.getPlayTime());
            callbackCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            // Stop, pause and last-music events update the shared state, while EndPlaybackEvent
            // only reports its code.
            setNowPlaying(PlayStatus.STOP);
            extras.putString("play_time", uicItem.getPlayTime());
            callbackCode = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            extras.putString("play_time", uicItem.getPlayTime());
            callbackCode = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "LastMusicEvent")) {
            setNowPlaying(PlayStatus.STOP);
            callbackCode = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
        }

        callbackToService(callbackCode, extras);
    }

    @Override
    protected void onNgUicResponse(UicItem uicItem, Bundle extras) {
        // On the NG path only StopPlaybackEvent changes state, no extras are added, and ErrorEvent
        // is recognised here but not in the OK handler.
        int callbackCode = -1;

        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            callbackCode = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "ErrorEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }

        callbackToService(callbackCode, extras);
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem item) {
        // Returns null for a null item; otherwise it copies the menu fields into a new
        // UicSongItem, and item.getType() must be non-null for the type code.
        UicSongItem result = null;
        if (item != null) {
            result = new UicSongItem();
            result.title = item.getTitle();
            result.artist = item.getArtist();
            result.album = item.getAlbum();
            result.thumb = item.getThumbnail();
            result.description = item.getDescription();
            result.type = item.getType().getCode();
            result.mediaId = item.getMediaId();
            result.contentId = item.getContentId();
        }
        return result;
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem cpmItem) {
        // Extends the parent's track with media id and like status; the cast requires the parent
        // to return a UicSongItem, otherwise a ClassCastException is thrown.
        final UicSongItem song = (UicSongItem) super.createNewTrackFromCpm(cpmItem);
        song.mediaId = cpmItem.getMediaId();
        song.likeStatus = cpmItem.isLiked();
        return song;
    }

}
