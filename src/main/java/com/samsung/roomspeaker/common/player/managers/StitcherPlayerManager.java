/*
 * Stitcher-specific player control on top of CPMPlayerManager. Public methods build CPM command
 * strings and hand them to sendCommand, and the answers come back later through the four response
 * hooks. Those hooks update the shared now-playing status through setNowPlaying, put any result
 * data into the supplied Bundle, and report one message code through callbackToService. CPM
 * replies are handled only when their cp name equals the Stitcher service name, while UIC events
 * have no such check. The two track builders turn a now-playing CPM reply or a menu entry into a
 * UicSongItem for listeners.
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
import com.samsung.roomspeaker.common.player.model.special.CurrentPlayingInPlaylist;
import com.samsung.roomspeaker.common.player.model.special.Like;
import com.samsung.roomspeaker.common.player.model.special.ListenLater;
import com.samsung.roomspeaker.common.player.model.special.Playlist;
import com.samsung.roomspeaker.common.player.model.special.StitcherPlaylists;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;

import java.util.ArrayList;

/**
 * Implementation of player control possibilities for Stitcher
 */
class StitcherPlayerManager extends CPMPlayerManager implements Playlist, Like,
        CurrentPlayingInFavorites, CurrentPlayingInPlaylist, ListenLater,
        StitcherPlaylists {

    /**
     * Passes context, commander and type straight to the base class; this manager keeps no fields
     * of its own.
     */
    public StitcherPlayerManager(Context context,
            CommandRemoteController commander, PlayerType type) {
        super(context, commander, type);
    }

    @Override
    public void getCurrentPlaylist(int startIndex, int listCount) {
        // Asks for a window of the player queue, with both numbers turned into text for the %s
        // placeholders: startIndex 20 and listCount 10 ask for ten entries starting at index 20.
        // The answer arrives later as a RadioPlayList reply in onOkCpmResponse.
        sendCommand("CPM?cmd=<name>GetCpPlayerPlaylist</name><p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex), String.valueOf(listCount));
    }

    @Override
    public void setLike(boolean like) {
        // The boolean is sent as the decimal isLiked value, 1 for true and 0 for false; the
        // outcome comes back as a LikeStatus reply, reported as PLAYER_LIKE on both the OK and NG
        // paths.
        sendCommand("CPM?cmd=<name>SetLikeStatus</name><p type=\"dec\" name=\"isLiked\" val=\"%d\"/>",
                like ? 1 : 0);
    }

    @Override
    public void onManageCurrentPlayingInFavorites(boolean shouldBeAdded) {
        // One flag picks between two parameterless commands that act on the item playing now; the
        // device answers with FavoriteAdded or FavoriteRemoved.
        sendCommand(shouldBeAdded ? "CPM?cmd=<name>AddToFavoriteCurrentPlaying</name>"
                : "CPM?cmd=<name>RemoveFromFavoriteCurrentPlaying</name>");
    }

    @Override
    public void addToPlaylistCurrentPlaying(int playlistId) {
        // playlistId fills the playlistid parameter; the PlaylistAdded reply, OK or NG, is
        // reported as PLAYER_ADD_CURRENT_PLAYING_IN_PLAYLIST.
        sendCommand("CPM?cmd=<name>AddToPlaylistCurrentPlaying</name>\n<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>",
                playlistId);
    }
    
    @Override
    public void onManageListenLater(boolean shouldBeAdded) {
        // Same add/remove pattern as the favorites call, aimed at the listen-later list for the
        // current item.
        sendCommand(shouldBeAdded ? "CPM?cmd=<name>AddToListenLaterCurrentPlaying</name>"
                : "CPM?cmd=<name>RemoveFromListenLaterCurrentPlaying</name>");
    }

    @Override
    public void onGetStitcherPlaylists() {
        // The window is fixed, so this always asks for the first 30 entries starting at index 0;
        // the UserPlaylists reply hands its menu items to listeners under "stitcher_my_playlist".
        sendCommand("CPM?cmd=<name>GetMyPlaylists</name>\n<p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                0, 30);
    }
    
    /**
     * Dispatches a successful CPM reply by its method name, and the first matching branch wins.
     * When nothing matches, messageCode stays -1 and is still passed to callbackToService together
     * with the untouched Bundle.
     */
    @Override
    protected void onOkCpmResponse(CpmItem item, Bundle b) {
        /**
         * we only process responses that comes from stitcher
         */
        if (item.getCpName().equalsIgnoreCase(ServicesInfo.STITCHER.getName())) {
            int messageCode = -1;
            if (Method.match(item, "RadioInfo")) {
                // PLAY is the fallback when the reply carries no play status, so an empty status
                // still marks playback as running. A non-empty one, such as "pause", is converted
                // by PlayStatus.forCode.
                PlayStatus status = PlayStatus.PLAY;
                if (!TextUtils.isEmpty(item.getPlayStatus())) {
                    status = PlayStatus.forCode(item.getPlayStatus());
                }
                setNowPlaying(status);
                messageCode = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                // The track built by createNewTrackFromCpm below reaches listeners under
                // "player_new_track".
                b.putParcelable("player_new_track",
                        createNewTrackFromCpm(item));
            }
            else if (Method.match(item, "PlaybackStatus")
                    && item.getPlayStatus().equals("play")) {
                // PlaybackStatus is tested twice, once per status text; a PlaybackStatus reply
                // whose status is neither "play" nor "pause" matches neither branch and falls
                // through to the later tests.
                setNowPlaying(PlayStatus.PLAY);
                messageCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            }
            else if (Method.match(item, "PlaybackStatus")
                    && item.getPlayStatus().equals("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                messageCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            }
            else if (Method.match(item, "RadioPlayList")) {
                // The paging numbers are copied from the reply so listeners know which slice the
                // list covers, for example start 20 and count 10 out of a total of 57.
                b.putInt("total_list_count",
                        item.getTotalListCount());
                b.putInt("start_index",
                        item.getStartIndex());
                b.putInt("list_count",
                        item.getListCount());
                b.putParcelableArrayList(
                        "current_playlist",
                        createPlaylistFromCpmItem(item));
                messageCode = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            }
            else if (Method.match(item, "SkipInfo")) {
                messageCode = PlayerServiceMessages.PLAYER_SKIP_INFO;
            }
            else if (Method.match(item, "LikeStatus")) {
                messageCode = PlayerServiceMessages.PLAYER_LIKE;
            }
            else if (Method.match(item, "PlaylistAdded")){
                messageCode = PlayerServiceMessages.PLAYER_ADD_CURRENT_PLAYING_IN_PLAYLIST;
            }
            else if (Method.match(item, "UserPlaylists")) {
                // The cast to ArrayList lets the list go into putSerializable; if getMenuItems
                // returns any other List type at runtime, the cast throws ClassCastException.
                ArrayList<MenuItem> stitcherPlaylists = (ArrayList<MenuItem>) item
                        .getMenuItems();
                b.putSerializable("stitcher_my_playlist", stitcherPlaylists);
                messageCode = PlayerServiceMessages.PLAYER_STITCHER_GET_MY_PLAYLIST;
            }
            else if (Method.match(item, "FavoriteAdded")) {
                messageCode = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
            } else if (Method.match(item, "FavoriteRemoved")) {
                messageCode = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
            }
            // Reached for every Stitcher reply, whether or not a branch matched.
            callbackToService(messageCode, b);
        }
    }

    /**
     * Failed CPM replies use the same method names, but only RadioInfo and PlaybackStatus touch
     * the play status and no branch adds data to the Bundle.
     */
    @Override
    protected void onNgCpmResponse(CpmItem item, Bundle b) {
        if (item.getCpName().equalsIgnoreCase(ServicesInfo.STITCHER.getName())) {
            int messageCode = -1;

            if (Method.match(item, "RadioInfo")) {
                // Unlike the OK path, the fallback here is STOP, so a failed RadioInfo without a
                // status marks playback as stopped.
                PlayStatus status = PlayStatus.STOP;
                if (!TextUtils.isEmpty(item.getPlayStatus())) {
                    status = PlayStatus.forCode(item.getPlayStatus());
                }
                setNowPlaying(status);
                messageCode = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            } else if (Method.match(item, "PlaybackStatus")) {
                // Any failed PlaybackStatus sets STOP, whatever its status text.
                setNowPlaying(PlayStatus.STOP);
                messageCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
            } else if (Method.match(item, "RadioPlayList")) {
                messageCode = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            } else if (Method.match(item, "SkipInfo")) {
                messageCode = PlayerServiceMessages.PLAYER_SKIP_INFO;
            }else if (Method.match(item, "LikeStatus")) {
                messageCode = PlayerServiceMessages.PLAYER_LIKE;
            }else if (Method.match(item, "PlaylistAdded")){
                messageCode = PlayerServiceMessages.PLAYER_ADD_CURRENT_PLAYING_IN_PLAYLIST;
            }else if (Method.match(item, "UserPlaylists")) {
                messageCode = PlayerServiceMessages.PLAYER_STITCHER_GET_MY_PLAYLIST;
            }
            else if (Method.match(item, "FavoriteAdded")) {
                messageCode = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
            } else if (Method.match(item, "FavoriteRemoved")) {
                messageCode = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
            }
            callbackToService(messageCode, b);
        }
    }

    /**
     * UIC events carry no cp name check here, so every UIC reply routed to this manager is
     * handled, with the same first-match rule and -1 fallback.
     */
    @Override
    protected void onOkUicResponse(UicItem item, Bundle b) {
        int messageCode = -1;
        if (isUicMethod(item, "MediaBufferStartEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(item, "MediaBufferEndEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(item, "SkipPlaybackEvent")) {
            // A skip leaves the status unchanged, so can_start_timer reflects whatever status was
            // last set.
            b.putBoolean("can_start_timer",
                    isNowPlaying());
            b.putString("play_time", item.getPlayTime());
            messageCode = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(item, "StartPlaybackEvent")) {
            // The status is set before isNowPlaying is read, so can_start_timer already reflects
            // the PLAY update.
            setNowPlaying(PlayStatus.PLAY);
            b.putBoolean("can_start_timer",
                    isNowPlaying());
            b.putString("play_time", item.getPlayTime());
            messageCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        }
        else if (Method.match(item, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            b.putString("play_time", item.getPlayTime());
            messageCode = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        }
        else if (Method.match(item, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            b.putString("play_time", item.getPlayTime());
            messageCode = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        }
        else if (Method.match(item, "EndPlaybackEvent")) {
            // End, last-music and stop events all leave the status at STOP; only start and pause
            // events set anything else.
            messageCode = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
            setNowPlaying(PlayStatus.STOP);
        }
        else if (Method.match(item, "LastMusicEvent")) {
            setNowPlaying(PlayStatus.STOP);
            messageCode = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
        }
        callbackToService(messageCode, b);
    }

    /**
     * Failed UIC events put nothing into the Bundle. Only stop and end events change the status,
     * both to STOP, and ErrorEvent is recognised only on this path.
     */
    @Override
    protected void onNgUicResponse(UicItem item, Bundle b) {
        int messageCode = -1;
        if (isUicMethod(item, "MediaBufferStartEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(item, "MediaBufferEndEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(item, "SkipPlaybackEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(item, "StartPlaybackEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        }
        else if (Method.match(item, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            messageCode = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        }
        else if (Method.match(item, "PausePlaybackEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        }
        else if (Method.match(item, "EndPlaybackEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
            setNowPlaying(PlayStatus.STOP);
        }
        else if (Method.match(item, "ErrorEvent")) {
            messageCode = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }

        callbackToService(messageCode, b);
    }

    /**
     * Starts from the base class track and adds Stitcher fields. The cast needs the base method to
     * return a UicSongItem, otherwise it throws ClassCastException.
     */
    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem item) {
        UicSongItem track = (UicSongItem) super.createNewTrackFromCpm(item);
        track.previousAllowed = item.getPrevAllowed();
        track.mediaId = item.getMediaId();
        // Rating and allowed feedback arrive as text and are converted with stringToInt.
        track.songRating = stringToInt(item.getSongRating());
        track.isFavoriteAlbum = item.isFavoriteAlbum();
        track.isFavoriteTrack = item.isFavoriteTrack();
        track.allowFeedback = stringToInt(item.getAllowedFeedback());
        return track;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem item) {
        // A null menu entry gives a null result instead of an empty track.
        UicSongItem track = null;
        if (item != null) {
            track = new UicSongItem();
            track.title = item.getTitle();
            track.artist = item.getArtist();
            track.album = item.getAlbum();
            track.thumb = item.getThumbnail();
            track.description = item.getDescription();
            // The type code is read through getType, so an entry whose getType returns null throws
            // NullPointerException here.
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
