/*
 * Turns Melon service replies from a speaker into player-service events, and sends CPM commands
 * for the like status and playlist paging. Each handler matches the reply's method name to one
 * event code. Where the reply implies a change, it updates the now-playing status through
 * setNowPlaying. It also updates shuffle and repeat state on the connected speaker in SpeakerList,
 * and fills the bundle passed to callbackToService. CPM replies are handled only when the service
 * name is Melon, and UIC replies with no name check. Tracks built from replies also carry
 * Melon-specific adult, popup and countdown fields.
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
import com.samsung.roomspeaker.common.player.model.special.Like;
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
 * Player manager for Melon that adds paged playlist reading and like toggling on top of
 * CPMPlayerManager.
 */
class MelonPlayerManager extends CPMPlayerManager implements Playlist, Like {

    public MelonPlayerManager(Context context,
            CommandRemoteController rc, PlayerType type) {
        super(context, rc, type);
    }

    @Override
    public void getCurrentPlaylist(int index, int amount) {
        // index and amount fill startindex and listcount in that order as decimal strings; for
        // example 0 and 30 ask for the first 30 entries.
        sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(index), String.valueOf(amount));
    }

    @Override
    protected void onOkCpmResponse(CpmItem cpm, Bundle data) {
        if (cpm.getCpName().equalsIgnoreCase(ServicesInfo.MELON.getName())) {
            // When no branch matches, -1 is kept and still passed to callbackToService with the
            // bundle unchanged.
            int event = -1;

            if (Method.match(cpm, "RadioInfo")) {
                // Without a reported play status the track is treated as playing
                PlayStatus playStatus = PlayStatus.PLAY;
                if (!TextUtils.isEmpty(cpm.getPlayStatus())) {
                    // A non-empty code is mapped by PlayStatus.forCode, so a RadioInfo can also
                    // report a pause or stop.
                    playStatus = PlayStatus.forCode(cpm.getPlayStatus());
                }
                setNowPlaying(playStatus);
                event = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                data.putParcelable("player_new_track",
                        createNewTrackFromCpm(cpm));

            } else if (Method.match(cpm, "PlaybackStatus") && cpm.getPlayStatus().equals("play")) {
                setNowPlaying(PlayStatus.PLAY);
                event = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;

            } else if (Method.match(cpm, "PlaybackStatus") && cpm.getPlayStatus().equals("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                event = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;

            } else if (Method.match(cpm, "RadioPlayList")) {
                // The page bounds go out with the items so the receiver can place this page inside
                // the whole list.
                data.putInt("total_list_count",
                        cpm.getTotalListCount());
                data.putInt("start_index", cpm.getStartIndex());
                data.putInt("list_count", cpm.getListCount());
                data.putParcelableArrayList("current_playlist",
                        createPlaylistFromCpmItem(cpm));
                event = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;

            } else if (Method.match(cpm, "SkipInfo")) {
                event = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpm, "RepeatMode")) {
                // The speaker state gets the RepeatType converted by PlayerUtils, while the bundle
                // carries the raw repeat string from the reply.
                RepeatType repeatMode = PlayerUtils.getRepeatModeForCpm(cpm
                        .getRepeatMode());
                SpeakerList.getInstance()
                        .getConnectedSpeaker().getNowPlaying().setCpmRepeatType(repeatMode);
                data.putString("repeat_mode",
                        cpm.getRepeatMode());
                event = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
            } else if (Method.match(cpm, "ToggleShuffle")) {
                // Only the exact string "1" enables shuffle; any other value, null included, gives
                // false.
                boolean shuffleMode = "1".equals(cpm.getShuffleMode());
                SpeakerList.getInstance()
                        .getConnectedSpeaker().getNowPlaying().setCpmShuffleMode(shuffleMode);
                data.putBoolean("shuffle_mode", shuffleMode);
                event = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
            } else if (Method.match(cpm, "LikeStatus")) {
                // The like flag is sent as an int, 1 for liked and 0 otherwise.
                data.putInt("is_liked", (cpm.isLiked()) ? 1 : 0);
                event = PlayerServiceMessages.PLAYER_LIKE;
            } else if (Method.match(cpm, "PlayerInfo")) {
                // PlayerInfo builds a full track like RadioInfo but leaves the play status
                // untouched and raises its own event.
                data.putParcelable("player_new_track",
                        createNewTrackFromCpm(cpm));
                event = PlayerServiceMessages.PLAYER_NEW_PLAYER_INFO;
            } else if (Method.match(cpm, "ShowPopup")) {
                // The countdown is forwarded as the reply's string, with no parsing.
                data.putString("countdown", cpm.getCountdown());
                event = PlayerServiceMessages.PLAYER_SHOW_POPUP;
            }

            callbackToService(event, data);
        }
    }

    @Override
    protected void onNgCpmResponse(CpmItem cpm, Bundle data) {
        // NG replies are accepted only for Melon, with no extra service names.
        if (cpm.getCpName().equalsIgnoreCase(ServicesInfo.MELON.getName())) {
            int event = -1;

            if (Method.match(cpm, "RadioInfo")) {
                // Without a reported status a failed RadioInfo counts as stopped, the opposite
                // default of the OK handler.
                PlayStatus playStatus = PlayStatus.STOP;
                if (!TextUtils.isEmpty(cpm.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpm.getPlayStatus());
                }
                setNowPlaying(playStatus);
                event = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            } else if (Method.match(cpm, "PlaybackStatus")) {
                // Every failed PlaybackStatus, whether play, pause or other, sets STOP and raises
                // the NG event, because no play or pause branch comes first.
                setNowPlaying(PlayStatus.STOP);
                event = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;

            } else if (Method.match(cpm, "RadioPlayList")) {
                // The NG playlist, repeat, shuffle and like events carry no payload and leave
                // speaker state unchanged.
                event = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;

            } else if (Method.match(cpm, "SkipInfo")) {
                event = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpm, "RepeatMode")) {
                event = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
            } else if (Method.match(cpm, "ToggleShuffle")) {
                event = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
            } else if (Method.match(cpm, "LikeStatus")) {
                event = PlayerServiceMessages.PLAYER_LIKE;
            }
            callbackToService(event, data);
        }
    }

    @Override
    protected void onOkUicResponse(UicItem uic, Bundle data) {
        int event = -1;
        // UIC replies carry no service name, so each UIC event reaching this manager is handled.
        if (isUicMethod(uic, "MediaBufferStartEvent")) {
            event = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;

        } else if (isUicMethod(uic, "MediaBufferEndEvent")) {
            event = PlayerServiceMessages.PLAYER_BUFFERING_END;

        } else if (isUicMethod(uic, "SkipPlaybackEvent")) {
            // can_start_timer reads the current status, since a skip does not change it.
            data.putBoolean("can_start_timer",
                    isNowPlaying());
            data.putString("play_time", uic.getPlayTime());
            event = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;

        } else if (isUicMethod(uic, "StartPlaybackEvent")) {
            // The status is set first so can_start_timer reflects the new PLAY state.
            setNowPlaying(PlayStatus.PLAY);
            data.putBoolean("can_start_timer",
                    isNowPlaying());
            data.putString("play_time", uic.getPlayTime());
            event = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;

        } else if (Method.match(uic, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            data.putString("play_time", uic.getPlayTime());
            event = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;

        } else if (Method.match(uic, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            data.putString("play_time", uic.getPlayTime());
            event = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;

        } else if (Method.match(uic, "EndPlaybackEvent")) {
            event = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
            setNowPlaying(PlayStatus.STOP);

        } else if (Method.match(uic, "LastMusicEvent")) {
            setNowPlaying(PlayStatus.STOP);
            event = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
        }
        callbackToService(event, data);
    }

    @Override
    protected void onNgUicResponse(UicItem uic, Bundle data) {
        int event = -1;
        if (isUicMethod(uic, "MediaBufferStartEvent")) {
            event = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;

        } else if (isUicMethod(uic, "MediaBufferEndEvent")) {
            event = PlayerServiceMessages.PLAYER_BUFFERING_END;

        } else if (isUicMethod(uic, "SkipPlaybackEvent")) {
            event = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;

        } else if (isUicMethod(uic, "StartPlaybackEvent")) {
            event = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;

        } else if (Method.match(uic, "StopPlaybackEvent")) {
            // Only Stop and End change the status among failed UIC events, both to STOP.
            setNowPlaying(PlayStatus.STOP);
            event = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;

        } else if (Method.match(uic, "PausePlaybackEvent")) {
            event = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;

        } else if (Method.match(uic, "EndPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            event = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;

        } else if (Method.match(uic, "ErrorEvent")) {
            // ErrorEvent is handled only for failed replies, and LastMusicEvent only for OK ones.
            event = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }
        callbackToService(event, data);

    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem cpm) {
        // The cast requires the base class to return a UicSongItem, or it throws
        // ClassCastException.
        UicSongItem track = (UicSongItem) super.createNewTrackFromCpm(cpm);

        track.previousAllowed = cpm.getPrevAllowed();
        track.mediaId = cpm.getMediaId();
        track.adult = cpm.getAdult();
        track.streamType = cpm.getStreamType();
        track.excMessage = cpm.getExcMessage();
        track.likeStatus = cpm.isLiked();
        // The popup flag and countdown are stored on the track, so a PlayerInfo or RadioInfo event
        // carries them together with the track.
        track.isPopupDisplay = cpm.isPopupDisplay();
        track.countdown = cpm.getCountdown();
        return track;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem item) {
        // A null item yields a null track.
        UicSongItem track = null;
        if (item != null) {
            track = new UicSongItem();
            track.title = item.getTitle();
            track.adult = item.getAdult();
            track.artist = item.getArtist();
            track.album = item.getAlbum();
            track.thumb = item.getThumbnail();
            track.description = item.getDescription();
            // The item's type must be non-null, because its code is read without a check.
            track.type = item.getType().getCode();
            track.mediaId = item.getMediaId();
            track.contentId = item.getContentId();
            track.trackNumber = item.getTrackNumber();
            track.isExplicit = item.isExplicit();
            track.isMarked = item.isIconState();
        }
        return track;
    }

    @Override
    public void setLike(boolean like) {
        // The %d placeholder receives 1 for like and 0 for unlike, the same encoding used for
        // is_liked in the LikeStatus event.
        sendCommand("CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", like ? 1 : 0 );
    }

}
