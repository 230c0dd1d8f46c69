/*
 * Handles Beats Music traffic for the connected speaker: it turns CPM and UIC responses into
 * player-service message codes and sends the Beats playlist and like commands. Each response
 * handler picks one branch by method name, may update the play status on the connected speaker
 * through setNowPlaying, adds values to the caller's Bundle, and then hands the code and bundle to
 * callbackToService. CPM responses are first filtered by provider name, but UIC events are not.
 * createNewTrackFromCpm and createNewTrackFromMenuItem build the UicSongItem parcelables placed in
 * those bundles, the first for a new track and the second for each playlist entry.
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
 * Implementing Playlist and Like adds playlist paging and like toggling on top of the shared CPM
 * transport controls.
 */
class BeatsPlayerManager extends CPMPlayerManager implements Playlist, Like {

    public BeatsPlayerManager(Context context, CommandRemoteController commandRemoteController, PlayerType type) {
        super(context, commandRemoteController, type);
    }

    @Override
    protected void onOkCpmResponse(CpmItem item, Bundle data) {
        // A response for any other provider name, compared ignoring case, is dropped with no
        // callback at all.
        if (item.getCpName().equalsIgnoreCase(ServicesInfo.BEATS_MUSIC.getName())) {
            // Stays -1 when no branch below matches, and that -1 is still passed to
            // callbackToService.
            int msgType = -1;
            if (Method.match(item, "RadioInfo")) {
                // An OK RadioInfo with an empty or missing status counts as playing; a non-empty
                // status is mapped through PlayStatus.forCode instead.
                PlayStatus playStatus = PlayStatus.PLAY;
                if (!TextUtils.isEmpty(item.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(item.getPlayStatus());
                }
                setNowPlaying(playStatus);

                msgType = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                // The track is built from the same CPM item and sent to the service under
                // player_new_track along with the code.
                Parcelable parcelable = createNewTrackFromCpm(item);
                data.putParcelable("player_new_track", parcelable);

            } else if (Method.match(item, "PlaybackStatus") && item.getPlayStatus().equals("play")) {
                setNowPlaying(PlayStatus.PLAY);
                msgType = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;

            } else if (Method.match(item, "PlaybackStatus") && item.getPlayStatus().equals("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                msgType = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;

            } else if (Method.match(item, "RadioPlayList")) {
                // The paging values are passed on as the speaker reported them, so the receiver
                // can place the page, e.g. start 20 and count 10 out of a total of 95.
                data.putInt("total_list_count", item.getTotalListCount());
                data.putInt("start_index", item.getStartIndex());
                data.putInt("list_count", item.getListCount());
                data.putParcelableArrayList("current_playlist", createPlaylistFromCpmItem(item));
                msgType = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;

            } else if (Method.match(item, "SkipInfo")) {
                msgType = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(item, "RepeatMode")) {

                // The mapped repeat type is stored on the connected speaker's now-playing state,
                // while the raw mode string is forwarded unchanged.
                RepeatType repeatType = PlayerUtils.getRepeatModeForCpm(item.getRepeatMode());
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setCpmRepeatType(repeatType);

                data.putString("repeat_mode", item.getRepeatMode());
                msgType = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;

            } else if (Method.match(item, "ToggleShuffle")) {
                // Only the exact string "1" means shuffled; "0", any other text or null gives
                // false.
                boolean isShuffled = "1".equals(item.getShuffleMode());
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setCpmShuffleMode(isShuffled);
                data.putBoolean("shuffle_mode", isShuffled);

                msgType = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
            } else if (Method.match(item, "LikeStatus")) {
                // Beats forwards only the code here and adds no like value to the bundle.
                msgType = PlayerServiceMessages.PLAYER_LIKE;
            }
            callbackToService(msgType, data);
        }
    }

    @Override
    protected void onNgCpmResponse(CpmItem item, Bundle data) {
        if (item.getCpName().equalsIgnoreCase(ServicesInfo.BEATS_MUSIC.getName())) {
            int msgType = -1;
            if (Method.match(item, "RadioInfo")) {
                // For a failed RadioInfo, a missing status means stopped rather than playing, and
                // no track is built or added to the bundle.
                PlayStatus playStatus = PlayStatus.STOP;
                if (!TextUtils.isEmpty(item.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(item.getPlayStatus());
                }
                setNowPlaying(playStatus);
                msgType = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;

            } else if (Method.match(item, "PlaybackStatus")) {
                // Any failed PlaybackStatus stops playback in the stored state, whatever status
                // value it carries.
                setNowPlaying(PlayStatus.STOP);
                msgType = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;

            } else if (Method.match(item, "RadioPlayList")) {
                // The remaining failed responses forward only the code, leaving the bundle as the
                // caller passed it.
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
        // UIC events are not checked against the provider name, unlike the CPM handlers.
        int msgType = -1;

        if (isUicMethod(item, "MediaBufferStartEvent")) {
            msgType = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(item, "MediaBufferEndEvent")) {
            msgType = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(item, "SkipPlaybackEvent")) {
            // A skip leaves the stored status unchanged, so can_start_timer reflects whatever was
            // playing before the event.
            data.putBoolean("can_start_timer", isNowPlaying());
            data.putString("play_time", item.getPlayTime());
            msgType = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;

        } else if (isUicMethod(item, "StartPlaybackEvent")) {
            // The status is set to PLAY before can_start_timer is read, so the flag is computed
            // after the change.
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
            // End and last-music events both mark playback as stopped but forward no play time.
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
        // Among failed UIC events, only stop and end change the stored status, and ErrorEvent is
        // handled only in this failure path.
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
        // The base builder always returns a UicSongItem, so the cast holds; this adds the
        // previous-allowed flag and media id on top of the shared fields.
        UicSongItem uicSongItem = (UicSongItem) super.createNewTrackFromCpm(item);
        uicSongItem.previousAllowed = item.getPrevAllowed();
        uicSongItem.mediaId = item.getMediaId();
        uicSongItem.streamType = item.getStreamType();

        return uicSongItem;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem menuItem) {
        UicSongItem newTrack = null;
        // A null menu item yields a null entry, which createPlaylistFromCpmItem still adds to the
        // playlist.
        if (menuItem != null) {
            newTrack = new UicSongItem();
            newTrack.title = menuItem.getTitle();
            newTrack.artist = menuItem.getArtist();
            newTrack.album = menuItem.getAlbum();
            newTrack.thumb = menuItem.getThumbnail();
            newTrack.description = menuItem.getDescription();
            // getType() is dereferenced, so every menu item reaching this point needs a type.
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
        // Both numbers are turned into decimal strings before being placed in the startindex and
        // listcount parameters.
        sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    public void setLike(boolean isMarked) {
        // The like flag is sent as 1 for marked and 0 for unmarked.
        sendCommand("CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", isMarked ? 1 : 0);
    }

}
