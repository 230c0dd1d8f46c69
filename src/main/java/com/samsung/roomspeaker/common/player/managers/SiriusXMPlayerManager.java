/*
 * Turns SiriusXM replies from the speaker into player-service messages and keeps the manager's
 * now-playing state in step with them. CPM replies are handled only when their provider name
 * matches SiriusXM. Each recognised method name picks a message code, may update the play status,
 * and may add track, playlist, favorite or like data to the bundle before callbackToService is
 * called. UIC events are handled without any provider check. Outgoing playlist-paging and like
 * commands are sent as sendCommand format strings, and track objects built from CPM or menu items
 * carry SiriusXM-specific fields.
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
import com.samsung.roomspeaker.common.player.model.special.Like;
import com.samsung.roomspeaker.common.player.model.special.Playlist;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

class SiriusXMPlayerManager extends CPMPlayerManager implements Playlist, Like {

    public SiriusXMPlayerManager(Context context, CommandRemoteController controller, PlayerType type) {
        super(context, controller, type);
    }

    @Override
    public void getCurrentPlaylist(int start, int count) {
        // Both ints are turned into decimal strings for the two %s slots. For example,
        // getCurrentPlaylist(0, 20) sends startindex val="0" and listcount val="20".
        sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(start), String.valueOf(count));
    }

    @Override
    public void setLike(boolean isLiked) {
        // The boolean goes into the %d slot as 1 for liked and 0 for not liked.
        sendCommand("CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", (isLiked) ? 1 : 0);
    }

    @Override
    protected void onOkCpmResponse(CpmItem cpmItem, Bundle args) {
        // If no branch below matches a SiriusXM item, what stays -1 and callbackToService is still
        // called with that code.
        int what = -1;
        // The name comparison ignores case. Replies from any other provider return without a
        // callback.
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.SIRIUSXM.getName())) {
            if (Method.match(cpmItem, "RadioInfo")) {
                // player info
                PlayStatus playStatus = PlayStatus.PLAY;
                // For an OK RadioInfo with a missing or empty status, the default is PLAY; the NG
                // path uses STOP instead.
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(playStatus);
                what = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                args.putParcelable("player_new_track", createNewTrackFromCpm(cpmItem));
            } else if (Method.match(cpmItem, "PlaybackStatus") && cpmItem.getPlayStatus().equals("play")) {
                setNowPlaying(PlayStatus.PLAY);
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;

            } else if (Method.match(cpmItem, "PlaybackStatus") && cpmItem.getPlayStatus().equals("stop")) {
                setNowPlaying(PlayStatus.STOP);
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_STOP;

            } else if (Method.match(cpmItem, "RadioPlayList")) {
                // The paging values are copied next to the page items, so the receiver can place
                // this page within the whole list. For example, start 20 with count 10 out of a
                // total of 45.
                args.putInt("total_list_count", cpmItem.getTotalListCount());
                args.putInt("start_index", cpmItem.getStartIndex());
                args.putInt("list_count", cpmItem.getListCount());
                args.putParcelableArrayList("current_playlist", createPlaylistFromCpmItem(cpmItem));
                what = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;

            } else if (Method.match(cpmItem, "SkipInfo")) {
                // SkipInfo sends only its message code, with no extras added.
                what = PlayerServiceMessages.PLAYER_SKIP_INFO;

            } else if (Method.match(cpmItem, "FavoriteAdded")) {
                args.putBoolean("favorite_track", cpmItem.isFavoriteTrack());
                what = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;

            } else if (Method.match(cpmItem, "FavoriteRemoved")) {
                args.putBoolean("favorite_track", cpmItem.isFavoriteTrack());
                what = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;

            } else if (Method.match(cpmItem, "LikeStatus")) {
                what = PlayerServiceMessages.PLAYER_LIKE;
                args.putBoolean("is_liked", cpmItem.isLiked());

            } else if (Method.match(cpmItem, "PlayerInfo")) {
                // player info
                args.putParcelable("player_new_track", createNewTrackFromCpm(cpmItem));
                what = PlayerServiceMessages.PLAYER_NEW_PLAYER_INFO;
            }
            callbackToService(what, args);
        }
    }

    @Override
    protected void onNgCpmResponse(CpmItem cpmItem, Bundle bundle) {
        // The NG branches mostly forward the same message codes as the OK path but without the
        // bundle extras. The exceptions are the RadioInfo and PlaybackStatus state updates and the
        // like flag.
        int what = -1;
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.SIRIUSXM.getName())) {
            if (Method.match(cpmItem, "RadioInfo")) {
                // On failure, a missing or empty status counts as stopped, and no track is
                // attached.
                PlayStatus playStatus = PlayStatus.STOP;
                // check status
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(playStatus);
                what = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            } else if (Method.match(cpmItem, "PlaybackStatus")) {
                // Any failed PlaybackStatus, whatever its status value, marks playback as stopped.
                setNowPlaying(PlayStatus.STOP);
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
            } else if (Method.match(cpmItem, "RadioPlayList")) {
                // The playlist message is sent without the total_list_count, start_index,
                // list_count or current_playlist keys, so the receiver gets the code with no page
                // data.
                what = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            } else if (Method.match(cpmItem, "SkipInfo")) {
                what = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpmItem, "FavoriteAdded")) {
                what = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
            } else if (Method.match(cpmItem, "FavoriteRemoved")) {
                what = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
            } else if (Method.match(cpmItem, "LikeStatus")) {
                what = PlayerServiceMessages.PLAYER_LIKE;
                // The like flag is still read from the item even though the reply is NG.
                bundle.putBoolean("is_liked", cpmItem.isLiked());
            } else if (Method.match(cpmItem, "PlayerInfo")) {
                what = PlayerServiceMessages.PLAYER_NEW_PLAYER_INFO;
            }
            callbackToService(what, bundle);
        }
    }

    @Override
    protected void onOkUicResponse(UicItem uicItem, Bundle bundle) {
        int what = -1;
        // Unlike the CPM handlers, there is no provider-name check here. Every UIC item passed in
        // produces a callback, with -1 if no event name matches.
        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            what = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            what = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            // A skip does not change the play status. can_start_timer reports whatever state was
            // current before the skip.
            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", uicItem.getPlayTime());
            what = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            // The state is set to PLAY before isNowPlaying is read, so can_start_timer reflects
            // the playback that just started.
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
            what = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
            // The end of playback marks the player as stopped. The Spotify manager's OK handler
            // does not do this for the same event.
            setNowPlaying(PlayStatus.STOP);
        } else if (Method.match(uicItem, "LastMusicEvent")) {
            setNowPlaying(PlayStatus.STOP);
            what = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
        }

        callbackToService(what, bundle);
    }

    @Override
    protected void onNgUicResponse(UicItem uicItem, Bundle bundle) {
        int what = -1;
        // On NG, only StopPlaybackEvent and EndPlaybackEvent change the play status. The other
        // events forward just their code, without play_time or can_start_timer.
        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            what = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            what = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            what = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            what = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            what = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            what = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            what = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "ErrorEvent")) {
            what = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }
        callbackToService(what, bundle);
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem cpmItem) {
        // The cast requires the parent method to return a UicSongItem. The fields below are
        // layered on top of what the parent fills in.
        UicSongItem track = (UicSongItem) super.createNewTrackFromCpm(cpmItem);
        track.previousAllowed = cpmItem.getPrevAllowed();
        track.mediaId = cpmItem.getMediaId();
        track.adult = cpmItem.getAdult();
        track.streamType = cpmItem.getStreamType();
        track.excMessage = cpmItem.getExcMessage();
        // The allowed-feedback value is read as a decimal integer string; any other value leaves
        // the field as it is.
        try {
            track.allowFeedback = Integer.parseInt(cpmItem.getAllowedFeedback());
        } catch (NumberFormatException e) {
            // keep the track's existing value
        }
        track.allowGoLive = cpmItem.getAllowGoLive();
        track.likeStatus = cpmItem.isLiked();
        return track;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem menuItem) {
        // A null menu item yields null rather than an empty track.
        UicSongItem track = null;
        if (menuItem != null) {
            track = new UicSongItem();
            track.title = menuItem.getTitle();
            track.adult = menuItem.getAdult();
            track.artist = menuItem.getArtist();
            track.album = menuItem.getAlbum();
            track.thumb = menuItem.getThumbnail();
            track.description = menuItem.getDescription();
            // getType() must be non-null here, or this line throws.
            track.type = menuItem.getType().getCode();
            track.mediaId = menuItem.getMediaId();
            track.contentId = menuItem.getContentId();
            track.trackNumber = menuItem.getTrackNumber();
            // The explicit and marked flags are filled only by this SiriusXM builder, not by the
            // Spotify one.
            track.isExplicit = menuItem.isExplicit();
            track.isMarked = menuItem.isIconState();
        }
        return track;
    }
}
