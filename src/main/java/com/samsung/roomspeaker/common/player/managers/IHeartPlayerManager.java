package com.samsung.roomspeaker.common.player.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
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

/**
 * Player manager for the iHeart content provider. CPM replies from any other provider are dropped,
 * but UIC events are handled whatever their source.
 */
class IHeartPlayerManager extends CPMPlayerManager
        implements Like, Scan, Preset {

    public IHeartPlayerManager(Context context,
            CommandRemoteController remoteController, PlayerType playerType) {
        super(context, remoteController, playerType);
    }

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
        // The flag goes into the %d placeholder as 1 for liked and 0 for not liked.
        sendCommand("CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", isLiked ? 1 : 0);
    }

    @Override
    public void scan() {
        // Scan is sent as a skip of the current track, so its reply arrives as SkipInfo and is
        // reported as 20005.
        sendCommand("CPM?cmd=<name>SetSkipCurrentTrack</name>");

    }

    @Override
    public void getPresetlist(int startIndex, int itemsPerPage) {
    }

    @Override
    public void onManagePreset(boolean add) {
        // True selects the save command and false the remove command. Neither carries a parameter.
        String command = null;
        if (add)
            command = "CPM?cmd=<name>SetSavePreset</name>";
        else
            command = "CPM?cmd=<name>SetRemovePreset</name>";
        sendCommand(command);
        
    }
    
    @Override
    protected void onOkCpmResponse(CpmItem item, Bundle bundle) {
        // A reply from another content provider returns here without any callback to the service.
        if (!item.getCpName().equalsIgnoreCase(ServicesInfo.I_HEART.getName()))
            return;
        // If no method below matches, the service is still called, with action -1.
        int action = -1;
        if (Method.match(item, "RadioInfo")) {
            // An OK RadioInfo with no play status counts as playing. The NG branch defaults to
            // STOP instead.
            PlayStatus status = PlayStatus.PLAY;
            if (!TextUtils.isEmpty(item.getPlayStatus()))
                status = PlayStatus.forCode(item.getPlayStatus());
            setNowPlaying(status);
            action = 20001;
            // The track is built only for OK RadioInfo replies. The NG branch sends no track.
            bundle.putParcelable("player_new_track",
                    createNewTrackFromCpm(item));
        } else if (Method.match(item, "BookmarkSong")) {
            action = 20002;
        }
        else if (Method.match(item, "PlaybackStatus")
                && item.getPlayStatus().equals("play")) {
            setNowPlaying(PlayStatus.PLAY);
            action = 20003;
        }
        else if (Method.match(item, "PlaybackStatus")
                && item.getPlayStatus().equals("pause")) {
            setNowPlaying(PlayStatus.PAUSE);
            action = 20004;
        }
        else if (Method.match(item, "PlaybackStatus")
                && item.getPlayStatus().equals("stop")) {
            setNowPlaying(PlayStatus.STOP);
            action = 20039;
           
        }
        
        else if (Method.match(item, "SkipInfo")) {
            action = 20005;
        } else if (Method.match(item, "LikeStatus")) {
            action = 20023;
        }
        
        else if (Method.match(item, "TrackExplain")) { 
            // TrackExplain uses the 10020 code rather than a 200xx code, and passes its text under
            // track_explain.
            action = 10020;
            bundle.putString("track_explain",item.getTrackExplain());
        }
        else if (Method.match(item, "CreateStationStatus")) {
            action = 20030;
        }
        else if (Method.match(item, "SavePreset")) {
            action = 20036;
        }
        callbackToService(action, bundle);
    }

    @Override
    protected void onNgCpmResponse(CpmItem item, Bundle bundle) {
        if (!item.getCpName().equalsIgnoreCase(ServicesInfo.I_HEART.getName()))
            return;
        int action = -1;
        if (Method.match(item, "SkipInfo")) {
            action = 20005;
        } else if (Method.match(item, "BookmarkSong")) {
            action = 20002;
        } else if (Method.match(item, "RadioInfo")) {
            // ERROR_72 leaves the now-playing state unchanged, but 20001 is still reported.
            if (!CpmError.ERROR_72.getCode().equals(item.getErrorCode())) {
                PlayStatus status = PlayStatus.STOP;
                if (!TextUtils.isEmpty(item.getPlayStatus()))
                    status = PlayStatus.forCode(item.getPlayStatus());
                setNowPlaying(status);
            }
            action = 20001;
        } else if (Method.match(item, "LikeStatus")) {
            action = 20023;
        }  else if (Method.match(item, "TrackExplain")) {
            action = 10020;
        }
        else if (Method.match(item,"CreateStationStatus"))
        {
            action = 20030;
        }
        else if (Method.match(item,"PlaybackStatus"))
        { 
            // ERROR_1035 keeps the current state. Any other error forces STOP. Both cases report
            // 20035.
            if(!CpmError.ERROR_1035.getCode().equalsIgnoreCase(item.getErrorCode()))
                setNowPlaying(PlayStatus.STOP);
            action = 20035; 
            }
        
        else if (Method.match(item, "SavePreset")) 
        {
            action = 20036;
        }
        else if (Method.match(item, "PresetList")) 
        {
            // PresetList has a branch only for NG replies. An OK PresetList reply yields -1.
            action = 20038;
        }
        callbackToService(action, bundle);
    }

    @Override
    protected void onOkUicResponse(UicItem item, Bundle bundle) {
        int action = -1;
        if (isUicMethod(item, "MediaBufferStartEvent")) {
            action = 20018;
        } else if (isUicMethod(item, "MediaBufferEndEvent")) {
            action = 20014;
        } else if (isUicMethod(item, "SkipPlaybackEvent")) {
            // On a skip, the timer flag reflects whatever state was already set, since nothing is
            // changed first.
            bundle.putBoolean("can_start_timer",
                    isNowPlaying());
            bundle.putString("play_time", item.getPlayTime());
            action = 20015;
        } else if (isUicMethod(item, "StartPlaybackEvent")) {
            // The state is set to PLAY before can_start_timer is read, so the flag sees the new
            // state.
            setNowPlaying(PlayStatus.PLAY);
            bundle.putBoolean("can_start_timer",
                    isNowPlaying());
            bundle.putString("play_time", item.getPlayTime());
            action = 20016;
        } else if (Method.match(item, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            bundle.putString("play_time", item.getPlayTime());
            action = 20026;
        } else if (isUicMethod(item, "StopPlaybackEvent")) {
            // A stop event is passed on without changing the now-playing state here.
            action = 20025;
        }
        callbackToService(action, bundle);
    }

    @Override
    protected void onNgUicResponse(UicItem item, Bundle bundle) {
        int action = -1;
        if (isUicMethod(item, "MediaBufferStartEvent")) {
            action = 20018;
        } else if (isUicMethod(item, "MediaBufferEndEvent")) {
            action = 20014;
        } else if (isUicMethod(item, "SkipPlaybackEvent")) {
            action = 20015;
        } else if (isUicMethod(item, "StartPlaybackEvent")) {
            action = 20016;
        } else if (isUicMethod(item, "StopPlaybackEvent")) {
            action = 20025;
        }
        callbackToService(action, bundle);
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem item) {
        // This relies on the parent returning a UicSongItem. The cast fails with
        // ClassCastException otherwise.
        UicSongItem track = (UicSongItem) super.createNewTrackFromCpm(item);
        track.stationName = item.getStationTitle();
        track.allowFeedback = Utils.parseInt(item.getAllowedFeedback());
        track.songRating = Utils.parseInt(item.getSongRating());
        track.streamType  = item.getStreamType();
        return track;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem menuItem) {
        // Always null, so menu items never produce a track for this provider.
        return null;
    }

}
