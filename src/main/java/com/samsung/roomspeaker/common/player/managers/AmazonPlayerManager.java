/*
 * Turns responses from the speaker into player-service events for the Amazon service. Each of the
 * four response hooks walks an if-else chain on the item's method name. Where the event implies a
 * status, it updates the shared now-playing status through setNowPlaying, then puts event data
 * into the given Bundle and ends with exactly one callbackToService call. CPM responses are
 * handled only when their cp name equals the Amazon service name, ignoring case, while UIC
 * responses are not filtered by service. Tracks are built as UicSongItem objects that carry the
 * media id.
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
import com.samsung.roomspeaker.common.player.model.special.Playlist;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.MenuItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

class AmazonPlayerManager extends CPMPlayerManager implements Playlist {

    public AmazonPlayerManager(Context context, CommandRemoteController controller,
                               PlayerType playerType) {
        super(context, controller, playerType);
    }

    @Override
    protected void onOkCpmResponse(CpmItem cpmItem, Bundle bundle) {
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.AMAZON.getName())) {
            // Stays -1 when no branch matches, and is still passed to callbackToService.
            int serviceEventCode = -1;
            if (Method.match(cpmItem, "RadioInfo")) {
                // A successful RadioInfo without a play status counts as playing, while the
                // failed-response handler falls back to STOP instead.
                PlayStatus status = PlayStatus.PLAY;
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    status = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(status);
                serviceEventCode = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
                // The track comes from the override of createNewTrackFromCpm below, so it includes
                // the media id.
                bundle.putParcelable("player_new_track",
                        createNewTrackFromCpm(cpmItem));

            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("play")) {
                // Only the exact lowercase statuses "play" and "pause" are recognised on this
                // path. Any other PlaybackStatus, such as "stop", matches no branch and is sent as
                // -1.
                setNowPlaying(PlayStatus.PLAY);
                serviceEventCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;

            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                serviceEventCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;

            } else if (Method.match(cpmItem, "RadioPlayList")) {
                serviceEventCode = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;

                // The paging values from the response go into the bundle unchanged next to the
                // list, so receivers know which slice of the total list this list is.
                int startIndex = cpmItem.getStartIndex();
                int countList = cpmItem.getListCount();
                int totalListCount = cpmItem.getTotalListCount();

                bundle.putInt("start_index", startIndex);
                bundle.putInt("list_count", countList);
                bundle.putInt("total_list_count", totalListCount);
                bundle.putParcelableArrayList("current_playlist", createPlaylistFromCpmItem(cpmItem));

            } else if (Method.match(cpmItem, "SkipInfo")) {
                serviceEventCode = PlayerServiceMessages.PLAYER_SKIP_INFO;

            } else if (Method.match(cpmItem, "RepeatMode")) {
                // The raw repeat string goes into the bundle, and the mapped RepeatType is stored
                // on the connected speaker's NowPlaying, which must exist at this point.
                RepeatType repeatType = PlayerUtils
                        .getRepeatModeForCpm(cpmItem.getRepeatMode());
                SpeakerList.getInstance().getConnectedSpeaker()
                        .getNowPlaying().setCpmRepeatType(repeatType);

                bundle.putString("repeat_mode", cpmItem.getRepeatMode());
                serviceEventCode = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;

            } else if (Method.match(cpmItem, "ToggleShuffle")) {
                // Only the string "1" means shuffle is on. "0", any other value or null all give
                // false.
                boolean shuffleMode = "1".equals(cpmItem.getShuffleMode());
                SpeakerList.getInstance().getConnectedSpeaker()
                        .getNowPlaying().setCpmShuffleMode(shuffleMode);

                bundle.putBoolean("shuffle_mode", shuffleMode);
                serviceEventCode = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;

            }
            callbackToService(serviceEventCode, bundle);
        }
    }

    @Override
    protected void onNgCpmResponse(CpmItem cpmItem, Bundle bundle) {
        if (cpmItem.getCpName().equalsIgnoreCase(ServicesInfo.AMAZON.getName())) {
            int serviceEventCode = -1;
            if (Method.match(cpmItem, "RadioInfo")) {
                // On a failed RadioInfo with no play status, the status falls back to STOP, and no
                // track is added to the bundle.
                PlayStatus status = PlayStatus.STOP;
                if (!TextUtils.isEmpty(cpmItem.getPlayStatus())) {
                    status = PlayStatus.forCode(cpmItem.getPlayStatus());
                }
                setNowPlaying(status);
                serviceEventCode = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;

            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("play")) {
                // A failed play or pause request forwards its usual event code but leaves the
                // now-playing status unchanged.
                serviceEventCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;

            } else if (Method.match(cpmItem, "PlaybackStatus")
                    && cpmItem.getPlayStatus().equals("pause")) {
                serviceEventCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;

            } else if (Method.match(cpmItem, "PlaybackStatus")) {
                // This branch catches every PlaybackStatus not handled by the play and pause
                // checks above, so it must stay after them. For example, a failed "stop" marks the
                // player stopped and reports PLAYER_PLAYBACK_STATUS_NG.
                setNowPlaying(PlayStatus.STOP);
                serviceEventCode = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_NG;

            } else if (Method.match(cpmItem, "RadioPlayList")) {
                // Failed list, skip, repeat and shuffle requests send the same codes as success,
                // but with no list or mode values in the bundle.
                serviceEventCode = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;

            } else if (Method.match(cpmItem, "SkipInfo")) {
                serviceEventCode = PlayerServiceMessages.PLAYER_SKIP_INFO;

            } else if (Method.match(cpmItem, "RepeatMode")) {
                serviceEventCode = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;

            } else if (Method.match(cpmItem, "ToggleShuffle")) {
                serviceEventCode = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
            }
            callbackToService(serviceEventCode, bundle);
        }
    }

    @Override
    protected void onOkUicResponse(UicItem uicItem, Bundle bundle) {
        int serviceEventCode = -1;
        // Buffering events only forward their code and leave the status unchanged.
        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            serviceEventCode = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;

        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            serviceEventCode = PlayerServiceMessages.PLAYER_BUFFERING_END;

        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            // StartPlaybackEvent is tested first with isUicMethod and then with Method.match. Both
            // paths mark the player as playing and fill the same extras.
            setNowPlaying(PlayStatus.PLAY);

            // isNowPlaying is read after setNowPlaying(PLAY), so can_start_timer reflects that
            // status. play_time is passed on as the item's raw string, without parsing.
            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", uicItem.getPlayTime());
            serviceEventCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;

        } else if (Method.match(uicItem, "StartPlaybackEvent")) {
            setNowPlaying(PlayStatus.PLAY);

            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", uicItem.getPlayTime());
            serviceEventCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;

        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);

            bundle.putString("play_time", uicItem.getPlayTime());
            serviceEventCode = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;

        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);

            bundle.putString("play_time", uicItem.getPlayTime());
            serviceEventCode = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;

        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            // The end event does not change the status, whereas LastMusicEvent below marks the
            // player as stopped.
            serviceEventCode = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;

        } else if (Method.match(uicItem, "LastMusicEvent")) {
            serviceEventCode = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
            setNowPlaying(PlayStatus.STOP);

        }

        callbackToService(serviceEventCode, bundle);
    }

    @Override
    protected void onNgUicResponse(UicItem uicItem, Bundle bundle) {
        // On failed UIC responses, only StopPlaybackEvent changes the status. SkipPlaybackEvent
        // and ErrorEvent are handled only on this failure path.
        int serviceEventCode = -1;
        if (isUicMethod(uicItem, "MediaBufferStartEvent")) {
            serviceEventCode = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;

        } else if (isUicMethod(uicItem, "MediaBufferEndEvent")) {
            serviceEventCode = PlayerServiceMessages.PLAYER_BUFFERING_END;

        } else if (isUicMethod(uicItem, "SkipPlaybackEvent")) {
            serviceEventCode = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;

        } else if (isUicMethod(uicItem, "StartPlaybackEvent")) {
            serviceEventCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;

        } else if (Method.match(uicItem, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            serviceEventCode = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;

        } else if (Method.match(uicItem, "StartPlaybackEvent")) {
            serviceEventCode = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;

        } else if (Method.match(uicItem, "PausePlaybackEvent")) {
            serviceEventCode = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;

        } else if (Method.match(uicItem, "EndPlaybackEvent")) {
            serviceEventCode = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;

        } else if (Method.match(uicItem, "ErrorEvent")) {
            serviceEventCode = PlayerServiceMessages.PLAYER_ERROR_EVENT;

        }

        callbackToService(serviceEventCode, bundle);
    }

    @Override
    protected Parcelable createNewTrackFromMenuItem(MenuItem uicItem) {
        // A null menu item gives a null track.
        UicSongItem item = null;
        if (uicItem != null) {
            item = new UicSongItem();
            item.title = uicItem.getTitle();
            item.artist = uicItem.getArtist();
            item.album = uicItem.getAlbum();
            item.thumb = uicItem.getThumbnail();
            item.description = uicItem.getDescription();
            // getType() must not return null here, because its code is what gets stored as the
            // track type.
            item.type = uicItem.getType().getCode();
            item.mediaId = uicItem.getMediaId();
        }

        return item;
    }

    @Override
    protected Parcelable createNewTrackFromCpm(CpmItem tag) {
        // Relies on the parent returning a non-null UicSongItem for the cast. The only field this
        // override adds is the media id.
        UicSongItem item = (UicSongItem) super.createNewTrackFromCpm(tag);
        item.mediaId = tag.getMediaId();
        return item;
    }

    @Override
    public void getCurrentPlaylist(int startIndex, int listCount) {
        // The two %s placeholders take startIndex and then listCount as decimal strings. For
        // example, (0, 30) asks for 30 entries starting at index 0.
        sendCommand(
                "CPM?cmd=<name>GetCpPlayerPlaylist</name>" +
                        "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
                        "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(startIndex), String.valueOf(listCount)
        );
    }
}
