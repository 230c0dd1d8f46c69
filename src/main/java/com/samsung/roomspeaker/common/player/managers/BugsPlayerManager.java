/*
 * Handles Bugs traffic for the connected speaker in the same way as the other CPM players: it maps
 * CPM and UIC responses to player-service message codes, updates the connected speaker's play
 * status and fills the caller's Bundle before calling callbackToService. CPM responses count only
 * when their provider name matches the Bugs service, while UIC events are taken as they come.
 * Unlike the Beats handling, an OK like response also reports the like state, and the track
 * builders copy the adult flag and an exception message.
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
 * Implementing Playlist and Like adds playlist paging and like toggling to the transport controls
 * inherited from CPMPlayerManager.
 */
class BugsPlayerManager extends CPMPlayerManager implements Playlist, Like {

    public BugsPlayerManager(Context context, CommandRemoteController commandRemoteController, PlayerType type) {
        super(context, commandRemoteController, type);
    }

    @Override
    protected void onOkCpmResponse(CpmItem item, Bundle data) {
        // Only responses whose provider name equals the Bugs service name, ignoring case, are
        // handled; others cause no callback.
        if (item.getCpName().equalsIgnoreCase(ServicesInfo.BUGS.getName())) {
            // Remains -1 if none of the method names below matches, and is forwarded as -1 in that
            // case.
            int msgType = -1;
            if (Method.match(item, "RadioInfo")) {
                // When an OK RadioInfo carries no status, playback is assumed to be running;
                // otherwise PlayStatus.forCode decides.
                PlayStatus playStatus = PlayStatus.PLAY;
                if (!TextUtils.isEmpty(item.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(item.getPlayStatus());
                }
                setNowPlaying(playStatus);

                msgType = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                // The freshly built track travels under player_new_track so the service gets both
                // the code and the track data.
                Parcelable parcelable = createNewTrackFromCpm(item);
                data.putParcelable("player_new_track", parcelable);

            } else if (Method.match(item, "PlaybackStatus") && item.getPlayStatus().equals("play")) {
                setNowPlaying(PlayStatus.PLAY);
                msgType = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;

            } else if (Method.match(item, "PlaybackStatus") && item.getPlayStatus().equals("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                msgType = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;

            } else if (Method.match(item, "RadioPlayList")) {
                // The page position and sizes go out exactly as reported, e.g. a page starting at
                // 0 with 20 entries out of 57.
                data.putInt("total_list_count", item.getTotalListCount());
                data.putInt("start_index", item.getStartIndex());
                data.putInt("list_count", item.getListCount());
                data.putParcelableArrayList("current_playlist", createPlaylistFromCpmItem(item));
                msgType = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;

            } else if (Method.match(item, "SkipInfo")) {
                msgType = PlayerServiceMessages.PLAYER_SKIP_INFO;

            } else if (Method.match(item, "RepeatMode")) {
                // The repeat type is stored on the connected speaker's now-playing state, and the
                // raw string is also passed on.
                RepeatType repeatType = PlayerUtils.getRepeatModeForCpm(item.getRepeatMode());
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setCpmRepeatType(repeatType);

                data.putString("repeat_mode", item.getRepeatMode());
                msgType = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;

            } else if (Method.match(item, "ToggleShuffle")) {
                // "1" means shuffle on; every other value, including null, means off.
                boolean isShuffled = "1".equals(item.getShuffleMode());
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setCpmShuffleMode(isShuffled);
                data.putBoolean("shuffle_mode", isShuffled);

                msgType = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
            } else if (Method.match(item, "LikeStatus")) {
                // The like state is sent as an int, 1 when liked and 0 otherwise.
                data.putInt("is_liked", item.isLiked() ? 1 : 0);
                msgType = PlayerServiceMessages.PLAYER_LIKE;
            }
            callbackToService(msgType, data);
        }
    }

    @Override
    protected void onNgCpmResponse(CpmItem item, Bundle data) {
        if (item.getCpName().equalsIgnoreCase(ServicesInfo.BUGS.getName())) {
            int msgType = -1;
            if (Method.match(item, "RadioInfo")) {
                // A failed RadioInfo without a status counts as stopped, and no track parcelable
                // is added.
                PlayStatus playStatus = PlayStatus.STOP;
                if (!TextUtils.isEmpty(item.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(item.getPlayStatus());
                }
                setNowPlaying(playStatus);
                msgType = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;

            } else if (Method.match(item, "PlaybackStatus")) {
                // Every failed PlaybackStatus records STOP, whatever its status value.
                setNowPlaying(PlayStatus.STOP);
                msgType = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;

            } else if (Method.match(item, "RadioPlayList")) {
                // The other failed responses pass only their code on, with the bundle untouched.
                msgType = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;

            } else if (Method.match(item, "SkipInfo")) {
                msgType = PlayerServiceMessages.PLAYER_SKIP_INFO;

            } else if (Method.match(item, "RepeatMode")) {
                msgType = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;

            } else if (Method.match(item, "ToggleShuffle")) {
                msgType = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;

            } else if (Method.match(item, "LikeStatus")) {
                msgType = PlayerServiceMessages.PLAYER_LIKE;
            }

            callbackToService(msgType, data);
        }
    }

    @Override
    protected void onOkUicResponse(UicItem item, Bundle data) {
        // UIC events are handled without any provider name check.
        int msgType = -1;

        if (isUicMethod(item, "MediaBufferStartEvent")) {
            msgType = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;

        } else if (isUicMethod(item, "MediaBufferEndEvent")) {
            msgType = PlayerServiceMessages.PLAYER_BUFFERING_END;

        } else if (isUicMethod(item, "SkipPlaybackEvent")) {
            // The skip does not touch the stored status, so can_start_timer mirrors the state from
            // before the event.
            data.putBoolean("can_start_timer", isNowPlaying());
            data.putString("play_time", item.getPlayTime());
            msgType = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;

        } else if (isUicMethod(item, "StartPlaybackEvent")) {
            // PLAY is stored first, so can_start_timer is computed after the status change.
            setNowPlaying(PlayStatus.PLAY);
            data.putBoolean("can_start_timer", isNowPlaying());
            data.putString("play_time", item.getPlayTime());
            msgType = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;

        } else if (Method.match(item, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            data.putString("play_time", item.getPlayTime());
            msgType = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;

        } else if (Method.match(item, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            data.putString("play_time", item.getPlayTime());
            msgType = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;

        } else if (Method.match(item, "EndPlaybackEvent")) {
            // Both end-of-playback and last-music events leave the stored status at STOP and carry
            // no play time.
            msgType = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
            setNowPlaying(PlayStatus.STOP);
        } else if (Method.match(item, "LastMusicEvent")) {
            setNowPlaying(PlayStatus.STOP);
            msgType = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
        }

        callbackToService(msgType, data);
    }

    @Override
    protected void onNgUicResponse(UicItem item, Bundle data) {
        int msgType = -1;
        // In the failure path only stop and end events change the status; a failed start or pause
        // just forwards its code.
        if (isUicMethod(item, "MediaBufferStartEvent")) {
            msgType = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;

        } else if (isUicMethod(item, "MediaBufferEndEvent")) {
            msgType = PlayerServiceMessages.PLAYER_BUFFERING_END;

        } else if (isUicMethod(item, "SkipPlaybackEvent")) {
            msgType = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;

        } else if (isUicMethod(item, "StartPlaybackEvent")) {
            msgType = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;

        } else if (Method.match(item, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            msgType = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;

        } else if (Method.match(item, "PausePlaybackEvent")) {
            msgType = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;

        } else if (Method.match(item, "EndPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            msgType = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;

        } else if (Method.match(item, "ErrorEvent")) {
            msgType = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }
        callbackToService(msgType, data);
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem item) {
        // The cast holds because the base builder always creates a UicSongItem; Bugs adds the
        // previous-allowed flag, media id, adult flag and exception message.
        UicSongItem uicSongItem = (UicSongItem) super.createNewTrackFromCpm(item);
        uicSongItem.previousAllowed = item.getPrevAllowed();
        uicSongItem.mediaId = item.getMediaId();
        uicSongItem.adult = item.getAdult();
        uicSongItem.streamType = item.getStreamType();
        uicSongItem.excMessage = item.getExcMessage();

        return uicSongItem;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem menuItem) {
        UicSongItem newTrack = null;
        // A null menu item gives a null playlist entry rather than an empty track.
        if (menuItem != null) {
            newTrack = new UicSongItem();
            newTrack.title = menuItem.getTitle();
            newTrack.adult = menuItem.getAdult();
            newTrack.artist = menuItem.getArtist();
            newTrack.album = menuItem.getAlbum();
            newTrack.thumb = menuItem.getThumbnail();
            newTrack.description = menuItem.getDescription();
            // getType() is dereferenced, so each menu item must carry a type.
            newTrack.type = menuItem.getType().getCode();
            newTrack.mediaId = menuItem.getMediaId();
            newTrack.contentId = menuItem.getContentId();
            newTrack.trackNumber = menuItem.getTrackNumber();
            newTrack.isExplicit = menuItem.isExplicit();
            newTrack.isMarked = menuItem.isIconState();
        }
        return newTrack;
    }

    @Override
    public void getCurrentPlaylist(int startIndex, int listCount) {
        // Start index and count are sent as decimal strings in the startindex and listcount
        // parameters.
        sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    public void setLike(boolean isMarked) {
        // The flag is encoded as 1 for liked and 0 for not liked.
        sendCommand("CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", isMarked ? 1 : 0);
    }

}
