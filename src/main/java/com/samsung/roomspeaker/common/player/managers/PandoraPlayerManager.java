/*
 * Runs a radio-style service on top of CPMPlayerManager. It adds like, bookmark and
 * track-explanation commands, turns prev, shuffle and repeat into no-ops, and maps CPM and UIC
 * responses to PlayerServiceMessages codes sent through callbackToService. The CPM handlers drop
 * responses whose cp name is not ServicesInfo.PANDORA, while the UIC handlers accept every item.
 * Where a handler writes the Bundle and changes the play state, the order matters if isNowPlaying
 * is read. Track data for the new-track message comes from the CPM override at the end, and menu
 * entries never produce a track.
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
import com.samsung.roomspeaker.common.player.model.special.Bookmark;
import com.samsung.roomspeaker.common.player.model.special.Like;
import com.samsung.roomspeaker.common.player.model.special.WhyThisTrack;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

class PandoraPlayerManager extends CPMPlayerManager implements Like, Bookmark, WhyThisTrack {

    /**
     * Compared, ignoring case, with the playback timeout text of a PlaybackStatus response. On a
     * match that response is reported as PLAYER_PLAYBACK_STATUS_TIMEOUT and the state is set to
     * PAUSE.
     */
    private static final String ARE_YOU_STILL_THERE = "Are you still there?";

    public PandoraPlayerManager(Context context,
                                CommandRemoteController commandRemoteController,
                                PlayerType playerType) {
        super(context, commandRemoteController, playerType);
    }

    /**
     * This override and the next two have empty bodies, so a call sends no command and produces no
     * callback.
     */
    @Override
    public void prev() {
        // unsupported operation
    }

    @Override
    public void shuffle(boolean shuffle) {
        // unsupported operation
    }


    @Override
    public void repeat(int mode) {
        // unsupported operation
    }

    @Override
    public void setLike(final boolean set) {
        // The boolean becomes the decimal isLiked value: true sends 1 and false sends 0.
        sendCommand("CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", set ? 1 : 0);
    }


    @Override
    public void addBookmark() {
        sendCommand("CPM?cmd=<name>AddSongBookmark</name>");

    }


    @Override
    public void whyThisTrack() {
        sendCommand("CPM?cmd=<name>WhyThisTrack</name>");
    }


    /**
     * Tests the response kinds in order and stops at the first match. command stays -1 and is
     * still passed on when nothing matches.
     */
    @Override
    protected void onOkCpmResponse(CpmItem cpmItem, Bundle data) {
        if (!cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.PANDORA.getName())) {
            return;
        }
        int command = -1;
        if (Method.match(cpmItem, "RadioInfo")) {
            // A new-track response with no play status means PLAY. A given code is mapped through
            // PlayStatus.forCode.
            PlayStatus status = PlayStatus.PLAY;
            if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                status = PlayStatus.forCode(cpmItem.getPlayStatus());
            }
            setNowPlaying(status);
            command = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            data.putParcelable("player_new_track", createNewTrackFromCpm(cpmItem));
        } else if (Method.match(cpmItem, "BookmarkSong")) {
            command = PlayerServiceMessages.PLAYER_BOOKMARK;
        } else if (Method.match(cpmItem, "PlaybackStatus")
                && cpmItem.getPlayStatus().equals("play")) {
            setNowPlaying(PlayStatus.PLAY);
            command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
        } else if (Method.match(cpmItem, "PlaybackStatus")
                && cpmItem.getPlayStatus().equals("pause")) {
            setNowPlaying(PlayStatus.PAUSE);
            command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
        } else if (Method.match(cpmItem, "PlaybackStatus")
                && Utils.isEqualsIgnoreCase(ARE_YOU_STILL_THERE, cpmItem.getPlaybackTimeout())) {
            // This branch is reached only when the status is neither play nor pause. A timeout
            // text equal to ARE_YOU_STILL_THERE then pauses playback and reports a timeout instead
            // of a plain status.
            setNowPlaying(PlayStatus.PAUSE);
            command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_TIMEOUT;
        } else if (Method.match(cpmItem, "SkipInfo")) {
            command = PlayerServiceMessages.PLAYER_SKIP_INFO;
        } else if (Method.match(cpmItem, "LikeStatus")) {
            // The liked flag travels in the Bundle as an int, 1 for liked and 0 otherwise.
            data.putInt("is_liked", cpmItem.isLiked() ? 1 : 0);
            command = PlayerServiceMessages.PLAYER_LIKE;
        } else if (Method.match(cpmItem, "TrackExplain")) {
            data.putString("track_explain", cpmItem.getTrackExplain());
            command = PlayerServiceMessages.PLAYER_GET_WHY_THIS_TRACK;
        } else if (Method.match(cpmItem, "CreateStationStatus")) {
            command = PlayerServiceMessages.PLAYER_CREATE_STATION_STATUS;
        }

        callbackToService(command, data);

    }

    /**
     * Failure responses add nothing to the Bundle. Only RadioInfo and PlaybackStatus failures can
     * change the play state, and each has one error code that leaves the state as it is.
     */
    @Override
    protected void onNgCpmResponse(CpmItem cpmItem, Bundle data) {
        if (!cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.PANDORA.getName())) {
            return;
        }
        int command = -1;
        if (Method.match(cpmItem, "SkipInfo")) {
            command = PlayerServiceMessages.PLAYER_SKIP_INFO;
        } else if (Method.match(cpmItem, "BookmarkSong")) {
            command = PlayerServiceMessages.PLAYER_BOOKMARK;
        } else if (Method.match(cpmItem, "RadioInfo")) {
            // error 72 leaves the play status unchanged
            if (!CpmError.ERROR_72.getCode().equals(cpmItem.getErrorCode())) {
                // When the state does change, a missing status means STOP, the opposite of the
                // default on the success path.
                PlayStatus status = PlayStatus.STOP;
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    status = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(status);
            }
            command = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
        } else if (Method.match(cpmItem, "LikeStatus")) {
            command = PlayerServiceMessages.PLAYER_LIKE;
        } else if (Method.match(cpmItem, "TrackExplain")) {
            command = PlayerServiceMessages.PLAYER_GET_WHY_THIS_TRACK;
        } else if (Method.match(cpmItem, "CreateStationStatus")) {
            command = PlayerServiceMessages.PLAYER_CREATE_STATION_STATUS;
        }  else if(Method.match(cpmItem, "PlaybackStatus")) {
            // ERROR_1035, compared ignoring case, keeps the current state, and any other failed
            // PlaybackStatus sets STOP. PLAYER_PLAYBACK_STATUS_NG is sent either way.
            if (!CpmError.ERROR_1035.getCode().equalsIgnoreCase(cpmItem.getErrorCode())) {
                setNowPlaying(PlayStatus.STOP);
            }
            command = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
        }
        callbackToService(command, data);
    }

    /**
     * Only start and pause events change the play state here, and stop is reported without
     * touching it. Skip reads can_start_timer from the current state, while start sets PLAY first,
     * so its flag is read after the change.
     */
    @Override
    protected void onOkUicResponse(UicItem uicItem, Bundle data) {
        int command = -1;
        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            command = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            command = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            data.putBoolean("can_start_timer", isNowPlaying());
            data.putString("play_time", uicItem.getPlayTime());
            command = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            setNowPlaying(PlayStatus.PLAY);
            data.putBoolean("can_start_timer", isNowPlaying());
            data.putString("play_time", uicItem.getPlayTime());
            command = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            data.putString("play_time", uicItem.getPlayTime());
            command = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StopPlaybackEvent")) {
            command = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        }
        callbackToService(command, data);
    }

    /**
     * Failed UIC events never change the play state in this manager. Each known event forwards its
     * own code, and ErrorEvent is handled only here.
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
        } else if (isUicMethod(uicItem, "StopPlaybackEvent")) {
            command = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "ErrorEvent")) {
            command = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }
        callbackToService(command, data);
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem menuItem) {
        // Menu entries never become a track for this service, and callers always get null.
        return null;
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem item) {
        // The superclass must return a non-null UicSongItem. allowFeedback and songRating arrive
        // as text and are turned into ints by Utils.parseInt.
        UicSongItem newTrack = (UicSongItem) super.createNewTrackFromCpm(item);
        newTrack.stationName = item.getStationTitle();
        newTrack.allowFeedback = Utils.parseInt(item.getAllowedFeedback());
        newTrack.songRating = Utils.parseInt(item.getSongRating());
        newTrack.mediaId = item.getMediaId();
        return newTrack;
    }
}
