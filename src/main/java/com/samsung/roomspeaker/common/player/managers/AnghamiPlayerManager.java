/*
 * Handles the Anghami streaming service on the connected speaker. It sends Anghami-specific CPM
 * commands (like status, playlist page, favorites) through the inherited sendCommand. It
 * interprets CPM and UIC responses that BasePlayerManager routes here after splitting them into OK
 * and NG cases. Each handler maps a response method name to a PlayerServiceMessages code and may
 * add data to the supplied bundle. It may also update the connected speaker's now-playing state
 * before handing the code and bundle to callbackToService.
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
import com.samsung.roomspeaker.common.player.model.special.CurrentPlayingInFavorites;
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
 * Adds the playlist, like and favorites capabilities on top of the generic CPM player behaviour
 * inherited from CPMPlayerManager.
 */
class AnghamiPlayerManager extends CPMPlayerManager implements Playlist,
        Like, CurrentPlayingInFavorites {
    public AnghamiPlayerManager(Context context,
            CommandRemoteController remoteController, PlayerType playerType) {
        super(context, remoteController, playerType);
    }

    @Override
    public void setLike(boolean isLike) {
        // The boolean is sent as 1 or 0 and substituted into the %d placeholder by sendCommand's
        // Formatter, e.g. true gives val="1".
        sendCommand("CPM?cmd=<name>" + "SetLikeStatus</name>"
                + "<p type=\"dec\" name=\"isLiked\" val=\"%d\"/>", isLike ? 1 : 0);
    }

    @Override
    public void getCurrentPlaylist(int offsetIndex, int numOfItems) {
        // Both numbers are turned into strings and fill the two %s placeholders in order, so
        // offsetIndex 0 and numOfItems 30 produce startindex val="0" and listcount val="30".
        sendCommand("CPM?cmd=<name>" + "GetCpPlayerPlaylist</name>"
                + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
                + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>", offsetIndex + "",
                numOfItems + "");
    }

    @Override
    public void onManageCurrentPlayingInFavorites(boolean addToFavorites) {
        // No format arguments are passed, so sendCommand sends this text without running it
        // through a Formatter.
        sendCommand("CPM?cmd=<name>" + (addToFavorites ? "AddToFavoriteCurrentPlaying</name>"
                : "RemoveFromFavoriteCurrentPlaying</name>"));
    }

    @Override
    protected void onOkCpmResponse(CpmItem cpmItem, Bundle bundle) {
        // CPM responses from any other content provider are ignored here, so no callback is sent
        // for them.
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.ANGHAMI.getName())) {
            // -1 means "no matching method"; callbackToService drops codes that are not positive,
            // so unmatched responses produce no callback.
            int callbackCode = -1;
            if (Method.match(cpmItem, "RadioInfo")) {
                // A RadioInfo response with an empty play status is treated as playing. The NG
                // branch below falls back to STOP instead.
                PlayStatus playStatus = PlayStatus.PLAY;
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(playStatus);
                callbackCode = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                // The track parcel comes from the overridden createNewTrackFromCpm below, so it
                // carries the Anghami-specific fields.
                bundle.putParcelable("player_new_track", createNewTrackFromCpm(cpmItem));
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("play")) {
                setNowPlaying(PlayStatus.PLAY);
                callbackCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                callbackCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (Method.match(cpmItem, "RadioPlayList")) {
                // The paging values go along with the items so the receiver can tell which slice
                // of the full list this is, e.g. start 20 and count 10 of 57 total.
                bundle.putInt("total_list_count", cpmItem.getTotalListCount());
                bundle.putInt("start_index", cpmItem.getStartIndex());
                bundle.putInt("list_count", cpmItem.getListCount());
                bundle.putParcelableArrayList("current_playlist",
                        createPlaylistFromCpmItem(cpmItem));
                callbackCode = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            } else if (Method.match(cpmItem, "SkipInfo")) {
                callbackCode = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpmItem, "RepeatMode")) {
                // The parsed repeat type is stored on the connected speaker's now-playing data,
                // while the bundle gets the raw string from the response.
                RepeatType repeatType = PlayerUtils.getRepeatModeForCpm(cpmItem.getRepeatMode());
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                        .setCpmRepeatType(repeatType);
                bundle.putString("repeat_mode", cpmItem.getRepeatMode());
                callbackCode = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
            } else if (Method.match(cpmItem, "ToggleShuffle")) {
                // Only the exact string "1" enables shuffle; any other value, including null, is
                // stored and reported as false.
                boolean shuffleMode = "1".equals(cpmItem.getShuffleMode());
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying()
                        .setCpmShuffleMode(shuffleMode);
                bundle.putBoolean("shuffle_mode", shuffleMode);
                callbackCode = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
            } else if (Method.match(cpmItem, "FavoriteAdded")) {
                bundle.putString("source", cpmItem.getSource());
                callbackCode = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
            } else if (Method.match(cpmItem, "FavoriteRemoved")) {
                bundle.putString("source", cpmItem.getSource());
                callbackCode = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
            } else if (Method.match(cpmItem, "LikeStatus")) {
                bundle.putBoolean("is_liked", cpmItem.isLiked());
                callbackCode = PlayerServiceMessages.PLAYER_LIKE;
            } else if (Method.match(cpmItem, "ShowPopup")) {
                bundle.putString("countdown", cpmItem.getCountdown());
                callbackCode = PlayerServiceMessages.PLAYER_SHOW_POPUP;
            }
            // The bundle was created by processOkCpmResponse, so it already holds a true response
            // status plus the error code and message, along with whatever this method added.
            callbackToService(callbackCode, bundle);
        }
    }

    @Override
    protected void onNgCpmResponse(CpmItem cpmItem, Bundle bundle) {
        // Failed responses are filtered by provider name just like successful ones.
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.ANGHAMI.getName())) {
            int callbackCode = -1;
            if (Method.match(cpmItem, "RadioInfo")) {
                // On failure, a missing play status falls back to STOP rather than PLAY.
                PlayStatus playStatus = PlayStatus.STOP;
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    playStatus = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(playStatus);
                // Unlike the OK case, no track parcel is attached, so receivers must not expect
                // "player_new_track" here.
                callbackCode = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            } else if (Method.match(cpmItem, "PlaybackStatus")) {
                // Any failed PlaybackStatus marks the player stopped, whatever status it reports.
                setNowPlaying(PlayStatus.STOP);
                callbackCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;
            } else if (Method.match(cpmItem, "RadioPlayList")) {
                // The remaining failure cases only forward the code; the bundle carries a false
                // status and the error code and message from the negative bundle.
                callbackCode = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            } else if (Method.match(cpmItem, "SkipInfo")) {
                callbackCode = PlayerServiceMessages.PLAYER_SKIP_INFO;
            } else if (Method.match(cpmItem, "RepeatMode")) {
                callbackCode = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
            } else if (Method.match(cpmItem, "ToggleShuffle")) {
                callbackCode = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
            } else if (Method.match(cpmItem, "FavoriteAdded")) {
                callbackCode = PlayerServiceMessages.PLAYER_FAVORITE_ADDED;
            } else if (Method.match(cpmItem, "FavoriteRemoved")) {
                callbackCode = PlayerServiceMessages.PLAYER_FAVORITE_REMOVED;
            } else if (Method.match(cpmItem, "LikeStatus")) {
                callbackCode = PlayerServiceMessages.PLAYER_LIKE;
            }
            callbackToService(callbackCode, bundle);
        }
    }

    /**
     * UIC responses are not filtered by provider name. BasePlayerManager calls this for every
     * successful UIC response except MusicPlayTime, which it handles itself.
     */
    @Override
    protected void onOkUicResponse(UicItem uicItem, Bundle bundle) {
        int callbackCode = -1;

        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            // A skip event does not change the play status, so can_start_timer reflects whatever
            // state was already stored.
            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", uicItem.getPlayTime());
            callbackCode = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            // The status is set before isNowPlaying is read, so can_start_timer reports true if
            // the connected speaker has now-playing data.
            setNowPlaying(PlayStatus.PLAY);
            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", uicItem.getPlayTime());
            callbackCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            bundle.putString("play_time", uicItem.getPlayTime());
            callbackCode = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            bundle.putString("play_time", uicItem.getPlayTime());
            callbackCode = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
            setNowPlaying(PlayStatus.STOP);
        } else if (Method.match(uicItem, "LastMusicEvent")) {
            setNowPlaying(PlayStatus.STOP);
            callbackCode = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
        }
        // Unrecognised UIC methods leave the code at -1, so nothing is forwarded.
        callbackToService(callbackCode, bundle);
    }

    @Override
    protected void onNgUicResponse(UicItem uicItem, Bundle bundle) {
        int callbackCode = -1;
        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            callbackCode = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            callbackCode = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
        } else if (Method.match(uicItem, "ErrorEvent")) {
            callbackCode = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        }
        callbackToService(callbackCode, bundle);
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem cpmItem) {
        // The inherited method fills the common track fields; this override adds the
        // Anghami-specific ones taken from the same CPM item.
        UicSongItem uicSongItem = (UicSongItem) super.createNewTrackFromCpm(cpmItem);
        uicSongItem.previousAllowed = cpmItem.getPrevAllowed();
        uicSongItem.mediaId = cpmItem.getMediaId();
        uicSongItem.streamType = cpmItem.getStreamType();
        uicSongItem.excMessage = cpmItem.getExcMessage();
        uicSongItem.likeStatus = cpmItem.isLiked();
        uicSongItem.isPopupDisplay = cpmItem.isPopupDisplay();
        uicSongItem.countdown = cpmItem.getCountdown();
        return uicSongItem;
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem item) {
        // A null menu item yields a null result instead of an empty track.
        UicSongItem uicSongItem = null;
        if (item != null) {
            uicSongItem = new UicSongItem();
            uicSongItem.title = item.getTitle();
            uicSongItem.adult = item.getAdult();
            uicSongItem.artist = item.getArtist();
            uicSongItem.album = item.getAlbum();
            uicSongItem.thumb = item.getThumbnail();
            uicSongItem.description = item.getDescription();
            uicSongItem.type = item.getType().getCode();
            uicSongItem.mediaId = item.getMediaId();
            uicSongItem.contentId = item.getContentId();
            uicSongItem.trackNumber = item.getTrackNumber();
            uicSongItem.isExplicit = item.isExplicit();
            uicSongItem.isMarked = item.isIconState();
        }
        return uicSongItem;
    }

}
