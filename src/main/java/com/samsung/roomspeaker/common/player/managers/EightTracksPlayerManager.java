/*
 * Handles the EIGHT_TRACKS mix service. It sends like, mix-like and preset CPM commands, while
 * previous-track, shuffle, repeat and preset listing do nothing. CPM and UIC replies become
 * callback codes and Bundle extras for the player service, and the handlers update the shared play
 * state through setNowPlaying before each callback. Two NG error codes leave that state unchanged.
 * Tracks are built only from CPM data, where the parent's UicSongItem is filled with mix details;
 * menu items yield no track.
 */
package com.samsung.roomspeaker.common.player.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.special.Like;
import com.samsung.roomspeaker.common.player.model.special.LikeMix;
import com.samsung.roomspeaker.common.player.model.special.Preset;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

class EightTracksPlayerManager extends CPMPlayerManager implements Like, Preset, LikeMix {

    public EightTracksPlayerManager(Context context, CommandRemoteController commandController, PlayerType type) {
        super(context, commandController, type);
    }

    /**
     * Left empty, so a previous-track request sends nothing for this service.
     */
    @Override
    public void prev() {
    }

    @Override
    public void getPresetlist(int startIndex, int numberOfItems) {
        // no implementation
    }

    @Override
    public void setLike(boolean isLiked) {
        // Sends isLiked as 1 or 0 through the %d placeholder, so setLike(true) gives val="1";
        // replies named LikeStatus are mapped below.
        sendCommand("CPM?cmd=" + "<name>SetLikeStatus</name>"
                + "<p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", isLiked ? 1 : 0);
    }

    @Override
    public void setLikeMix(boolean isLiked) {
        // Uses the same 1 or 0 encoding as setLike but targets the whole mix; replies are matched
        // as MixLikeStatus.
        sendCommand("CPM?cmd=" + "<name>SetLikeMix</name>"
                + "<p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", isLiked ? 1 : 0);
    }

    @Override
    public void onManagePreset(boolean presetIsSet) {
        // True saves the current station as a preset and false removes it; neither command takes
        // parameters.
        String command = presetIsSet ? ("CPM?cmd=" + "<name>SetSavePreset</name>")
                : ("CPM?cmd=" + "<name>SetRemovePreset</name>");
        sendCommand(command);
    }

    @Override
    public void shuffle(boolean on) {
      // no implementation
    }

    @Override
    public void repeat(int type) {
      // no implementation
    }

    @Override
    protected void onOkCpmResponse(CpmItem cpmItem, Bundle extras) {
        // Only replies named for the EIGHT_TRACKS service are handled, ignoring case, and others
        // are dropped; an unmatched method still sends code -1.
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.EIGHT_TRACKS.getName())) {
            int callbackCode = -1;

            if (Method.match(cpmItem, "RadioInfo")) {
                // A successful RadioInfo with no status counts as playing, and the track built
                // from the reply goes under player_new_track.
                PlayStatus playStatus = PlayStatus.PLAY;
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(playStatus);
                callbackCode = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                extras.putParcelable("player_new_track", createNewTrackFromCpm(cpmItem));
            } else if (Method.match(cpmItem, "BookmarkSong")) {
                callbackCode = PlayerServiceMessages.PLAYER_BOOKMARK;
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("play")) {
                // The status text must be exactly play or pause; any other value matches no
                // branch.
                setNowPlaying(PlayStatus.PLAY);
                callbackCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                callbackCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (Method.match(cpmItem, "SkipInfo")) {
                callbackCode = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpmItem, "LikeStatus")) {
                callbackCode = PlayerServiceMessages.PLAYER_LIKE;
                // Track likes and mix likes share the is_liked key, and the callback code tells
                // the receiver which one it is.
                extras.putBoolean("is_liked", cpmItem.isLiked());
            } else if (Method.match(cpmItem, "MixLikeStatus")) {
                callbackCode = PlayerServiceMessages.PLAYER_LIKE_MIX;
                extras.putBoolean("is_liked", cpmItem.isMixLiked());
            } else if (Method.match(cpmItem, "CreateStationStatus")) {
                callbackCode = PlayerServiceMessages.PLAYER_CREATE_STATION_STATUS;
            }
            callbackToService(callbackCode, extras);
        }
    }

    @Override
    protected void onNgCpmResponse(CpmItem cpmItem, Bundle extras) {
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.EIGHT_TRACKS.getName())) {
            int callbackCode = -1;

            if (Method.match(cpmItem, "RadioInfo")) {
                // Error code ERROR_72 on a failed RadioInfo leaves the play state as it was. Any
                // other error sets the state from the reply, or to STOP when no status is given.
                // The new-track code is sent either way, without a track.
                if (!CpmError.ERROR_72.getCode().equals(cpmItem.getErrorCode())) {
                    PlayStatus playStatus = PlayStatus.STOP;
                    if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                        playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                    }
                    setNowPlaying(playStatus);
                }
                callbackCode = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            } else if (Method.match(cpmItem, "SkipInfo")) {
                callbackCode = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpmItem, "LikeStatus")) {
                callbackCode = PlayerServiceMessages.PLAYER_LIKE;
                // Like results carry the same extras even on failure, using whatever like value
                // the reply holds.
                extras.putBoolean("is_liked", cpmItem.isLiked());
            } else if (Method.match(cpmItem, "MixLikeStatus")) {
                callbackCode = PlayerServiceMessages.PLAYER_LIKE_MIX;
                extras.putBoolean("is_liked", cpmItem.isMixLiked());
            } else if (Method.match(cpmItem, "CreateStationStatus")) {
                callbackCode = PlayerServiceMessages.PLAYER_CREATE_STATION_STATUS;
            } else if (Method.match(cpmItem, "PlaybackStatus")) {
                // Error ERROR_1035, compared ignoring case, keeps the current state, while any
                // other NG PlaybackStatus marks playback stopped; both report
                // PLAYER_PLAYBACK_STATUS_NG.
                if (!CpmError.ERROR_1035.getCode().equalsIgnoreCase(cpmItem.getErrorCode())) {
                    setNowPlaying(PlayStatus.STOP);
                }
                callbackCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
            }
            callbackToService(callbackCode, extras);
        }
    }

    @Override
    protected void onOkUicResponse(UicItem uicItem, Bundle extras) {
        // Start and pause change the play state, but a stop event here only reports its code; end
        // and last-music events are not handled for this service.
        int callbackCode = -1;

        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            extras.putBoolean("can_start_timer", isNowPlaying());
            extras.putString("play_time", uicItem.getPlayTime());
            callbackCode = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            // PLAY is set before isNowPlaying is read, so can_start_timer reflects the started
            // state.
            setNowPlaying(PlayStatus.PLAY);
            extras.putBoolean("can_start_timer", isNowPlaying());
            extras.putString("play_time", uicItem.getPlayTime());
            callbackCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            extras.putString("play_time", uicItem.getPlayTime());
            callbackCode = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StopPlaybackEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        }

        callbackToService(callbackCode, extras);
    }

    @Override
    protected void onNgUicResponse(UicItem uicItem, Bundle extras) {
        // The NG path changes no state and adds no extras, and ErrorEvent is recognised only here.
        int callbackCode = -1;

        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StopPlaybackEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "ErrorEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }

        callbackToService(callbackCode, extras);
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem item) {
        // No track is ever built from a menu item for this service; callers get null.
        return null;
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem cpmItem) {
        // Adds mix metadata to the parent's track, and the cast needs the parent to return a
        // UicSongItem; the feedback and rating strings go through Utils.parseInt, and the
        // remaining fields are copied as given.
        final UicSongItem song = (UicSongItem) super.createNewTrackFromCpm(cpmItem);
        song.stationName = cpmItem.getStationTitle();
        song.allowFeedback = Utils.parseInt(cpmItem.getAllowedFeedback());
        song.songRating = Utils.parseInt(cpmItem.getSongRating());
        song.likesCount = cpmItem.getLikesCount();
        song.playsCount = cpmItem.getPlaysCount();
        song.creationDate = cpmItem.getCreationDate();
        song.mixName = cpmItem.getMixName();
        song.tags = cpmItem.getTags();
        song.buyLink = cpmItem.getBuyLink();
        song.description = cpmItem.getDescription();
        song.mixLikeStatus = cpmItem.isMixLiked();
        song.likeStatus = cpmItem.isLiked();
        song.mediaId = cpmItem.getMediaId();
        return song;
    }

}
