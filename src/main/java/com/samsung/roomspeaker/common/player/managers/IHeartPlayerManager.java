/*
 * Adapts CPMPlayerManager to one content provider by sending its actions as CPM command strings
 * and turning the device's CPM and UIC responses into PlayerServiceMessages codes. Outgoing calls
 * (like, scan as skip, save or remove preset) go through sendCommand; previous, shuffle, repeat
 * and preset-list requests send nothing. Each response handler picks an action code from the
 * response method name, records the play status with setNowPlaying where the response implies one,
 * may add extras to the caller's Bundle, and then hands code and bundle to callbackToService. CPM
 * responses are ignored unless their provider name matches ServicesInfo.I_HEART, while UIC
 * responses are not filtered.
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
import com.samsung.roomspeaker.common.player.model.special.Preset;
import com.samsung.roomspeaker.common.player.model.special.Scan;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

class IHeartPlayerManager extends CPMPlayerManager
        implements Like, Scan, Preset {

    public IHeartPlayerManager(Context context,
            CommandRemoteController remoteController, PlayerType playerType) {
        super(context, remoteController, playerType);
    }

    /**
     * Left empty, as are shuffle, repeat and getPresetlist below: a call sends no command and
     * changes no play status.
     */
    @Override
    public void prev() {
    }

    @Override
    public void shuffle(boolean shuffle) {
    }

    @Override
    public void repeat(int repeat) {
    }

    @Override
    public void setLike(boolean isLiked) {
        // The flag fills the %d placeholder as a decimal 1 or 0, so setLike(true) sends val="1"
        // and setLike(false) sends val="0".
        sendCommand("CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", isLiked ? 1 : 0);
    }

    @Override
    public void scan() {
        // Scan is carried out as a skip of the current track; the command takes no parameters.
        sendCommand("CPM?cmd=<name>SetSkipCurrentTrack</name>");

    }

    @Override
    public void getPresetlist(int startIndex, int itemsPerPage) {
    }

    @Override
    public void onManagePreset(boolean add) {
        // The flag only chooses between the save and remove commands; neither carries any
        // parameters.
        String command = null;
        if (add)
            command = "CPM?cmd=<name>SetSavePreset</name>";
        else
            command = "CPM?cmd=<name>SetRemovePreset</name>";
        sendCommand(command);
        
    }
    
    @Override
    protected void onOkCpmResponse(CpmItem item, Bundle bundle) {
        // The provider name is compared ignoring case, and a mismatch returns before any play
        // status change or callback.
        if (!item.getCpName().equalsIgnoreCase(ServicesInfo.I_HEART.getName()))
            return;
        // Stays -1 when no branch below matches, and -1 is still passed to callbackToService.
        int action = -1;
        if (Method.match(item, "RadioInfo")) {
            // A RadioInfo with an empty or absent play status is treated as playing; otherwise
            // PlayStatus.forCode converts the reported text.
            PlayStatus status = PlayStatus.PLAY;
            if (!TextUtils.isEmpty(item.getPlayStatus()))
                status = PlayStatus.forCode(item.getPlayStatus());
            setNowPlaying(status);
            action = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            // The bundle carries the track built by the createNewTrackFromCpm override below,
            // under the key player_new_track.
            bundle.putParcelable("player_new_track",
                    createNewTrackFromCpm(item));
        } else if (Method.match(item, "BookmarkSong")) {
            action = PlayerServiceMessages.PLAYER_BOOKMARK;
        }
        else if (Method.match(item, "PlaybackStatus")
                && item.getPlayStatus().equals("play")) {
            setNowPlaying(PlayStatus.PLAY);
            action = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
        }
        else if (Method.match(item, "PlaybackStatus")
                && item.getPlayStatus().equals("pause")) {
            setNowPlaying(PlayStatus.PAUSE);
            action = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
        }
        else if (Method.match(item, "PlaybackStatus")
                && item.getPlayStatus().equals("stop")) {
            setNowPlaying(PlayStatus.STOP);
            action = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_STOP;
           
        }
        
        else if (Method.match(item, "SkipInfo")) {
            action = PlayerServiceMessages.PLAYER_SKIP_INFO;
        } else if (Method.match(item, "LikeStatus")) {
            action = PlayerServiceMessages.PLAYER_LIKE;
        }
        
        else if (Method.match(item, "TrackExplain")) { 
            action = PlayerServiceMessages.PLAYER_GET_WHY_THIS_TRACK;
            // The explanation text is passed to the service under the key track_explain.
            bundle.putString("track_explain",item.getTrackExplain());
        }
        else if (Method.match(item, "CreateStationStatus")) {
            action = PlayerServiceMessages.PLAYER_CREATE_STATION_STATUS;
        }
        else if (Method.match(item, "SavePreset")) {
            action = PlayerServiceMessages.PLAYER_PRESET_SAVED;
        }
        callbackToService(action, bundle);
    }

    @Override
    protected void onNgCpmResponse(CpmItem item, Bundle bundle) {
        if (!item.getCpName().equalsIgnoreCase(ServicesInfo.I_HEART.getName()))
            return;
        int action = -1;
        if (Method.match(item, "SkipInfo")) {
            action = PlayerServiceMessages.PLAYER_SKIP_INFO;
        } else if (Method.match(item, "BookmarkSong")) {
            action = PlayerServiceMessages.PLAYER_BOOKMARK;
        } else if (Method.match(item, "RadioInfo")) {
            // Error 72 leaves the stored play status untouched; any other error sets it from the
            // response, defaulting to STOP rather than the PLAY default of the OK path. Either way
            // the code is NEW_TRACK_STARTED, but no track extra is added.
            if (!CpmError.ERROR_72.getCode().equals(item.getErrorCode())) {
                PlayStatus status = PlayStatus.STOP;
                if (!TextUtils.isEmpty(item.getPlayStatus()))
                    status = PlayStatus.forCode(item.getPlayStatus());
                setNowPlaying(status);
            }
            action = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
        } else if (Method.match(item, "LikeStatus")) {
            action = PlayerServiceMessages.PLAYER_LIKE;
        }  else if (Method.match(item, "TrackExplain")) {
            action = PlayerServiceMessages.PLAYER_GET_WHY_THIS_TRACK;
        }
        else if (Method.match(item,"CreateStationStatus"))
        {
            action = PlayerServiceMessages.PLAYER_CREATE_STATION_STATUS;
        }
        else if (Method.match(item,"PlaybackStatus"))
        { 
            // Error 1035 keeps the current play status, compared ignoring case; every other
            // PlaybackStatus failure marks playback stopped before reporting PLAYBACK_STATUS_NG.
            if(!CpmError.ERROR_1035.getCode().equalsIgnoreCase(item.getErrorCode()))
                setNowPlaying(PlayStatus.STOP);
            action = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG; 
            }
        
        else if (Method.match(item, "SavePreset")) 
        {
            action = PlayerServiceMessages.PLAYER_PRESET_SAVED;
        }
        else if (Method.match(item, "PresetList")) 
        {
            // A failed PresetList response is reported to the service as PLAYER_PRESET_REMOVED.
            action = PlayerServiceMessages.PLAYER_PRESET_REMOVED;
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
            // For a skip the timer flag reflects the play status already stored, since nothing
            // here changes it first.
            bundle.putBoolean("can_start_timer",
                    isNowPlaying());
            bundle.putString("play_time", item.getPlayTime());
            action = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(item, "StartPlaybackEvent")) {
            setNowPlaying(PlayStatus.PLAY);
            // Set after setNowPlaying(PLAY), so the flag reflects the status just stored.
            bundle.putBoolean("can_start_timer",
                    isNowPlaying());
            bundle.putString("play_time", item.getPlayTime());
            action = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(item, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            bundle.putString("play_time", item.getPlayTime());
            action = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (isUicMethod(item, "StopPlaybackEvent")) {
            // A stop event is reported without changing the stored play status.
            action = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        }
        callbackToService(action, bundle);
    }

    @Override
    protected void onNgUicResponse(UicItem item, Bundle bundle) {
        // On failure no play status is changed and no extras are added; only the matching code is
        // reported.
        int action = -1;
        if (isUicMethod(item, "MediaBufferStartEvent")) {
            action = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(item, "MediaBufferEndEvent")) {
            action = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(item, "SkipPlaybackEvent")) {
            action = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(item, "StartPlaybackEvent")) {
            action = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (isUicMethod(item, "StopPlaybackEvent")) {
            action = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        }
        callbackToService(action, bundle);
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem item) {
        // The base result is cast to UicSongItem, so the base builder must return that type; the
        // provider-specific fields are then layered on top.
        UicSongItem track = (UicSongItem) super.createNewTrackFromCpm(item);
        track.stationName = item.getStationTitle();
        // Feedback permission and rating arrive as text and are converted by Utils.parseInt.
        track.allowFeedback = Utils.parseInt(item.getAllowedFeedback());
        track.songRating = Utils.parseInt(item.getSongRating());
        track.streamType  = item.getStreamType();
        return track;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem menuItem) {
        // No track is built from menu items for this provider; callers get null.
        return null;
    }

}
