/*
 * Turns Juke service replies from a speaker into player-service events, and sends CPM commands for
 * favorites and playlist paging. Each response handler picks one event code from the reply's
 * method name. Where the reply implies a state change, it updates the now-playing status through
 * setNowPlaying. It then fills the caller's Bundle with any payload and passes event and bundle to
 * callbackToService. OK CPM replies are handled only when the service name is Juke, NG CPM replies
 * when it is Juke or Napster, and UIC replies with no service-name check at all. Track payloads
 * are built from CPM replies or from menu items.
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
import com.samsung.roomspeaker.common.player.model.special.CurrentPlayingInFavorites;
import com.samsung.roomspeaker.common.player.model.special.Playlist;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

/**
 * Player manager for Juke that adds favorite toggling of the current track and paged reading of
 * the player playlist on top of CPMPlayerManager.
 */
class JukePlayerManager extends CPMPlayerManager implements Playlist,
        CurrentPlayingInFavorites {

    @Override
    public void onManageCurrentPlayingInFavorites(boolean isFavorite) {
        // Both commands act on whatever is playing now, so no track or media id is sent, only the
        // add or remove choice.
        final String command = isFavorite ? "CPM?cmd=<name>AddToFavoriteCurrentPlaying</name>"
                : "CPM?cmd=<name>RemoveFromFavoriteCurrentPlaying</name>";
        sendCommand(command);
    }

    public JukePlayerManager(Context context,
            CommandRemoteController commandRemoteController, PlayerType type) {
        super(context, commandRemoteController, type);
    }

    @Override
    protected void onOkCpmResponse(CpmItem cpm, Bundle data) {
        if (cpm.getCpName().equalsIgnoreCase(ServicesInfo.JUKE.getName())) {
            // When no branch below matches, -1 is kept and still passed to callbackToService with
            // the bundle unchanged.
            int event = -1;

            if (Method.match(cpm, "RadioInfo")) {
                // Without a reported play status the track is treated as playing
                PlayStatus playStatus = PlayStatus.PLAY;
                if (!TextUtils.isEmpty(cpm.getPlayStatus())) {
                    // A non-empty code such as "pause" goes through PlayStatus.forCode, so a
                    // RadioInfo reply can also report a paused track.
                    playStatus = PlayStatus.forCode(cpm.getPlayStatus());
                }
                setNowPlaying(playStatus);
                event = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                // The track is built from the same reply, so the receiver gets the new status and
                // the track details in one event.
                data.putParcelable("player_new_track",
                        createNewTrackFromCpm(cpm));

            } else if (Method.match(cpm, "PlaybackStatus") && cpm.getPlayStatus().equals("play")) {
                setNowPlaying(PlayStatus.PLAY);
                event = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;

            } else if (Method.match(cpm, "PlaybackStatus") && cpm.getPlayStatus().equals("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                event = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;

            } else if (Method.match(cpm, "RadioPlayList")) {
                // The page bounds travel with the items so the receiver can place this page inside
                // the whole list requested through getCurrentPlaylist.
                data.putInt("total_list_count",
                        cpm.getTotalListCount());
                data.putInt("start_index", cpm.getStartIndex());
                data.putInt("list_count", cpm.getListCount());
                data.putParcelableArrayList("current_playlist",
                        createPlaylistFromCpmItem(cpm));
                event = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;

            } else if (Method.match(cpm, "SkipInfo")) {
                event = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpm, "ToggleShuffle")) {
                // Only the exact string "1" means shuffle on; "0", an empty string or null all
                // give false.
                boolean shuffleMode = "1".equals(cpm.getShuffleMode());
                // The flag is written to the connected speaker's shared now-playing state as well
                // as to the bundle, so readers of SpeakerList see the new mode without this event.
                SpeakerList.getInstance()
                        .getConnectedSpeaker().getNowPlaying().setCpmShuffleMode(shuffleMode);
                data.putBoolean("shuffle_mode", shuffleMode);
                event = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
            } else if (Method.match(cpm, "FavoriteAdded")) {
                data.putString("source", cpm.getSource());
                event = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
            } else if (Method.match(cpm, "FavoriteRemoved")) {
                data.putString("source", cpm.getSource());
                event = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
            }

            callbackToService(event, data);
        }
    }

    @Override
    protected void onNgCpmResponse(CpmItem cpm, Bundle data) {
        // NG replies are accepted for Napster too, while the OK handler above accepts only Juke.
        final boolean isJukeOrNapster = cpm.getCpName().equalsIgnoreCase(ServicesInfo.JUKE.getName()) ||
                cpm.getCpName().equalsIgnoreCase(ServicesInfo.NAPSTER.getName());

        if (isJukeOrNapster) {
            int event = -1;

            if (Method.match(cpm, "RadioInfo")) {
                // Unlike the OK handler, a failed RadioInfo with no status falls back to STOP
                // rather than PLAY.
                PlayStatus playStatus = PlayStatus.STOP;
                if (!TextUtils.isEmpty(cpm.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpm.getPlayStatus());
                }
                setNowPlaying(playStatus);
                event = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            } else if (Method.match(cpm, "PlaybackStatus") && cpm.getPlayStatus().equals("play")) {
                // NG play and pause replies leave the now-playing status as it was and only
                // forward the event.
                event = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;

            } else if (Method.match(cpm, "PlaybackStatus") && cpm.getPlayStatus().equals("pause")) {
                event = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;

            } else if (Method.match(cpm, "PlaybackStatus")) {
                // Reached only for a PlaybackStatus whose status is neither "play" nor "pause",
                // because the two branches above are tested first; moving this branch up would
                // turn those replies into STOP and an NG event.
                setNowPlaying(PlayStatus.STOP);
                event = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;

            } else if (Method.match(cpm, "RadioPlayList")) {
                // The same event as the OK reply is sent, but without the list count and item
                // fields.
                event = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;

            } else if (Method.match(cpm, "SkipInfo")) {
                event = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpm, "ToggleShuffle")) {
                event = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;

            } else if (Method.match(cpm, "FavoriteAdded")) {
                event = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;

            } else if (Method.match(cpm, "FavoriteRemoved")) {
                event = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
            }
            callbackToService(event, data);
        }
    }

    @Override
    protected void onOkUicResponse(UicItem uic, Bundle data) {
        // UIC replies carry no service name here, so every UIC event that reaches this manager is
        // handled.
        int event = -1;
        if (isUicMethod(uic, "MediaBufferStartEvent")) {
            event = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;

        } else if (isUicMethod(uic, "MediaBufferEndEvent")) {
            event = PlayerServiceMessages.PLAYER_BUFFERING_END;

        } else if (isUicMethod(uic, "SkipPlaybackEvent")) {
            // can_start_timer reads the status as it stands, since a skip does not change it.
            data.putBoolean("can_start_timer",
                    isNowPlaying());
            data.putString("play_time", uic.getPlayTime());
            event = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;

        } else if (isUicMethod(uic, "StartPlaybackEvent")) {
            // The status is set before can_start_timer is read, so that flag reflects the new PLAY
            // state.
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
            // Of the failed UIC events, only Stop and End change the status, both to STOP; the
            // rest only forward their event with no payload.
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
    public void getCurrentPlaylist(int index, int amount) {
        // The two %s placeholders receive index and amount in that order as decimal strings; for
        // example index 20 and amount 10 give startindex 20 and listcount 10.
        sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(index), String.valueOf(amount));
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem cpm) {
        // The cast requires the base class to return a UicSongItem; any other Parcelable would
        // throw ClassCastException here.
        UicSongItem track = (UicSongItem) super.createNewTrackFromCpm(cpm);
        track.previousAllowed = cpm.getPrevAllowed();
        track.mediaId = cpm.getMediaId();
        track.streamType = cpm.getStreamType();
        // The like state from the reply is copied onto the track, so a new track event also
        // carries it.
        track.likeStatus = cpm.isLiked();
        return track;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem item) {
        // A null item yields a null track rather than an empty one.
        UicSongItem track = null;
        if (item != null) {
            track = new UicSongItem();
            track.title = item.getTitle();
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


}
