/*
 * Turns Spotify replies from the speaker into player-service messages and keeps the now-playing
 * state in step with them. CPM replies are filtered by provider name and handle only RadioInfo,
 * play/pause PlaybackStatus and SkipInfo. UIC playback and buffering events are mapped to message
 * codes, with play_time and a timer flag added on the OK path. Track objects built from CPM items
 * add only media id and like status to the parent's fields, while tracks built from menu items are
 * filled field by field.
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
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

class SpotifyPlayerManager extends CPMPlayerManager {

    public SpotifyPlayerManager(Context context, CommandRemoteController controller, PlayerType type) {
        super(context, controller, type);
    }

    @Override
    protected void onOkCpmResponse(CpmItem cpmItem, Bundle bundle) {
        int what = -1;
        // The name comparison ignores case. Non-Spotify replies return without any callback.
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.SPOTIFY.getName())) {
            if (Method.match(cpmItem, "RadioInfo")) {
                // player info
                PlayStatus playStatus = PlayStatus.PLAY;
                // An OK RadioInfo with an empty status defaults to PLAY before the track is
                // attached.
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(playStatus);
                what = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                bundle.putParcelable("player_new_track", createNewTrackFromCpm(cpmItem));
            } else if (Method.match(cpmItem, "PlaybackStatus") && cpmItem.getPlayStatus().equals("play")) {
                setNowPlaying(PlayStatus.PLAY);
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            } else if (Method.match(cpmItem, "PlaybackStatus") && cpmItem.getPlayStatus().equals("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (Method.match(cpmItem, "SkipInfo")) {
                what = PlayerServiceMessages.PLAYER_SKIP_INFO;
            }
            callbackToService(what, bundle);
        }
    }


    @Override
    protected void onNgCpmResponse(CpmItem cpmItem, Bundle bundle) {
        int what = -1;
        // On NG, RadioInfo defaults to STOP when the status is empty and attaches no track.
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.SPOTIFY.getName())) {
            if (Method.match(cpmItem, "RadioInfo")) {
                PlayStatus playStatus = PlayStatus.STOP;
                // check status
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(playStatus);
                what = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            } else if (Method.match(cpmItem, "PlaybackStatus") && cpmItem.getPlayStatus().equals("play")) {
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            } else if (Method.match(cpmItem, "PlaybackStatus") && cpmItem.getPlayStatus().equals("pause")) {
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (Method.match(cpmItem, "PlaybackStatus")) {
                setNowPlaying(PlayStatus.STOP);
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
            } else if (Method.match(cpmItem, "SkipInfo")) {
                what = PlayerServiceMessages.PLAYER_SKIP_INFO;
            }

            callbackToService(what, bundle);
        }
    }

    @Override
    protected void onOkUicResponse(UicItem uicItem, Bundle bundle) {
        int what = -1;
        // There is no provider check. Any item that matches no event name is still sent with -1.
        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            what = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            what = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            // A skip leaves the state alone, so the timer flag mirrors the state from before the
            // skip.
            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", uicItem.getPlayTime());
            what = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            // The state is set to PLAY first, so the isNowPlaying read just below sees the new
            // state.
            setNowPlaying(PlayStatus.PLAY);
            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", uicItem.getPlayTime());
            what = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            bundle.putString("play_time", uicItem.getPlayTime());
            what = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            bundle.putString("play_time", uicItem.getPlayTime());
            what = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            // End of playback sends only its message code. The play status is not changed here,
            // unlike LastMusicEvent below.
            what = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "LastMusicEvent")) {
            setNowPlaying(PlayStatus.STOP);
            what = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
        }
        callbackToService(what, bundle);
    }

    @Override
    protected void onNgUicResponse(UicItem uicItem, Bundle bundle) {
        int what = -1;
        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            what = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            what = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            what = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            what = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            // On NG, only StopPlaybackEvent marks the player stopped. EndPlaybackEvent does not
            // change the state on either path here.
            setNowPlaying(PlayStatus.STOP);
            what = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            what = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            what = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "ErrorEvent")) {
            // ErrorEvent is mapped only in the NG handler.
            what = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }
        callbackToService(what, bundle);
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem menuItem) {
        UicSongItem track = null;
        if (menuItem != null) {
            track = new UicSongItem();
            track.title = menuItem.getTitle();
            track.artist = menuItem.getArtist();
            track.album = menuItem.getAlbum();
            track.thumb = menuItem.getThumbnail();
            track.description = menuItem.getDescription();
            track.type = menuItem.getType().getCode();
            track.mediaId = menuItem.getMediaId();
            track.contentId = menuItem.getContentId();
        }
        return track;
    }


    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem cpmItem) {
        // The cast requires the parent to return a UicSongItem. Only media id and like status are
        // added on top of the parent's fields.
        UicSongItem track = (UicSongItem) super.createNewTrackFromCpm(cpmItem);
        track.mediaId = cpmItem.getMediaId();
        track.likeStatus = cpmItem.isLiked();
        return track;
    }
}
