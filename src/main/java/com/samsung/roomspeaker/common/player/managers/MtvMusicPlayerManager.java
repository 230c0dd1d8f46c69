/*
 * Turns speaker responses for the MTV Music service into player-service messages, and sends the
 * commands for playlist paging, like status and adding to the library. The four response handlers
 * each start with -1, choose a message code by method name, may fill the Bundle or change the
 * now-playing state, and always end in callbackToService. CPM responses from other services are
 * dropped, while UIC events are handled whatever their source. There is no captcha or error-code
 * handling here.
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
import com.samsung.roomspeaker.common.player.model.special.Library;
import com.samsung.roomspeaker.common.player.model.special.Like;
import com.samsung.roomspeaker.common.player.model.special.Playlist;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

class MtvMusicPlayerManager extends CPMPlayerManager implements Playlist, Like, Library{

    public MtvMusicPlayerManager(Context context, CommandRemoteController remoteController, PlayerType type) {
        super(context, remoteController, type);
    }

    @Override
    protected void onOkCpmResponse(CpmItem cpmItem, Bundle bundle) {
        int messageWhat = -1;
        // Only the MTV Music name (ignoring case) passes; any other service gets no callback.
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.MTV_MUSIC.getName())) {
            if (Method.match(cpmItem, "RadioInfo")) {
                // An empty or null status defaults to PLAY; otherwise PlayStatus.forCode maps the
                // reported text.
                PlayStatus playStatus = PlayStatus.PLAY;
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(playStatus);
                messageWhat = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                // Built by the override below, so the track also carries allowFeedback, mediaId
                // and stream type.
                bundle.putParcelable("player_new_track", createNewTrackFromCpm(cpmItem));
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("play")) {
                setNowPlaying(PlayStatus.PLAY);
                messageWhat = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                messageWhat = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (Method.match(cpmItem, "RadioPlayList")) {
                // The paging numbers travel with the slice, so the receiver can place it. For
                // example, total 55, start 20 and count 10 describe a 10-item slice of a 55-item
                // playlist.
                bundle.putInt("total_list_count", cpmItem.getTotalListCount());
                bundle.putInt("start_index", cpmItem.getStartIndex());
                bundle.putInt("list_count", cpmItem.getListCount());
                bundle.putParcelableArrayList("current_playlist",
                        createPlaylistFromCpmItem(cpmItem));
                messageWhat = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            } else if (Method.match(cpmItem, "SkipInfo")) {
                messageWhat = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpmItem, "LikeStatus")) {
                messageWhat = PlayerServiceMessages.PLAYER_LIKE;
            } else if (Method.match(cpmItem, "AddToLibrary")) {
                messageWhat = PlayerServiceMessages.PLAYER_ADD_TO_LIBRARY;
            }
            callbackToService(messageWhat, bundle);
        }
    }

    @Override
    protected void onNgCpmResponse(CpmItem cpmItem, Bundle bundle) {
        int messageWhat = -1;
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.MTV_MUSIC.getName())) {
            if (Method.match(cpmItem, "RadioInfo")) {
                // Unlike the Milk manager, no error code is exempt: any failed RadioInfo sets the
                // state from the reported status, or STOP when none is given.
                PlayStatus playStatus = PlayStatus.STOP;
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(playStatus);
                messageWhat = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("play")) {
                messageWhat = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("pause")) {
                messageWhat = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (Method.match(cpmItem, "PlaybackStatus")) {
                setNowPlaying(PlayStatus.STOP);
                messageWhat = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
            } else if (Method.match(cpmItem, "RadioPlayList")) {
                // The failure sends the same message as success but without the playlist or paging
                // keys, so the receiver must cope with them being absent.
                messageWhat = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            } else if (Method.match(cpmItem, "SkipInfo")) {
                messageWhat = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpmItem, "LikeStatus")) {
                messageWhat = PlayerServiceMessages.PLAYER_LIKE;
            } else if (Method.match(cpmItem, "AddToLibrary")) {
                messageWhat = PlayerServiceMessages.PLAYER_ADD_TO_LIBRARY;
            }
            // Reached even when no branch matched, so unknown MTV methods are forwarded with -1.
            callbackToService(messageWhat, bundle);
        }
    }

    @Override
    protected void onOkUicResponse(UicItem uicItem, Bundle bundle) {
        int messageWhat = -1;

        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            // Skip leaves the state unchanged, so the timer flag shows the state from before the
            // event. For Start below it is read after the state is set to PLAY.
            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", uicItem.getPlayTime());
            messageWhat = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            setNowPlaying(PlayStatus.PLAY);
            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", uicItem.getPlayTime());
            messageWhat = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            bundle.putString("play_time", uicItem.getPlayTime());
            messageWhat = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            bundle.putString("play_time", uicItem.getPlayTime());
            messageWhat = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
            setNowPlaying(PlayStatus.STOP);
        } else if (Method.match(uicItem, "LastMusicEvent")) {
            setNowPlaying(PlayStatus.STOP);
            messageWhat = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
        }
        callbackToService(messageWhat, bundle);
    }

    @Override
    protected void onNgUicResponse(UicItem uicItem, Bundle bundle) {
        // Only Stop and End change the state on failure. ErrorEvent is forwarded here, and no
        // error code is inspected.
        int messageWhat = -1;
        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            messageWhat = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            messageWhat = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "ErrorEvent")) {
            messageWhat = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }
        callbackToService(messageWhat, bundle);
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem cpmItem) {
        // Adds only allowFeedback, mediaId and stream type to the base track; the non-empty guard
        // keeps Integer.parseInt away from empty text.
        UicSongItem newTrack = (UicSongItem) super.createNewTrackFromCpm(cpmItem);
        if (!TextUtils.isEmpty(cpmItem.getAllowedFeedback())) {
            newTrack.allowFeedback = Integer.parseInt(cpmItem.getAllowedFeedback());
        }
        newTrack.mediaId = cpmItem.getMediaId();
        newTrack.streamType = cpmItem.getStreamType();

        return newTrack;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem item) {
        // A null menu item yields null. Unlike the Milk version, no skip count is copied.
        UicSongItem track = null;
        if(item != null){
            track = new UicSongItem();
            track.title = item.getTitle();
            track.artist = item.getArtist();
            track.album = item.getAlbum();
            track.thumb = item.getThumbnail();
            track.description = item.getDescription();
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
    public void addToLibraryNg(int error_code, String error_string) {
        // do nothing
    }

    @Override
    public void addToLibrary() {
        // Sends the same command text as the Milk manager; the reply comes back as an AddToLibrary
        // response, mapped to PLAYER_ADD_TO_LIBRARY.
        sendCommand("CPM?cmd=<name>AddToLibrary</name>");
    }

    @Override
    public void removeFromLibrary() {
       // do nothing
    }

    @Override
    public void setLike(boolean like) {
        // The boolean is passed as 1 or 0 for the %d placeholder, so setLike(true) asks for
        // isLiked 1. The result comes back as LikeStatus.
        sendCommand("CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", like ? 1 : 0);
    }

    @Override
    public void getCurrentPlaylist(int startIndex, int count) {
        // Both numbers are turned into strings for the %s placeholders. For example,
        // getCurrentPlaylist(0, 30) requests startindex 0 and listcount 30, and the reply arrives
        // as a RadioPlayList response.
        sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex), String.valueOf(count));
    }

}
