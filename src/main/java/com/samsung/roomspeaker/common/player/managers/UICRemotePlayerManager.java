/*
 * Drives a speaker's UIC music player by sending UIC command strings and turning the speaker's
 * replies into service messages. Each control method hands a command template and its value to
 * sendCommand. Replies arrive split into successful and failed ones. Each handler picks a
 * PlayerServiceMessages code from the reply's method name, fills the given bundle and passes both
 * to callbackToService. Several replies also update the play state through setNowPlaying, or the
 * connected speaker's now-playing repeat and shuffle settings. Playlist and queue pages are turned
 * into UicSongItem objects and collected across calls in the playlist field, and some replies
 * start a DMS alive check whose answer comes back through onDmsAliveResponse.
 */
package com.samsung.roomspeaker.common.player.managers;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.player.PlayerServiceMessages;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.player.model.RepeatMode;
import com.samsung.roomspeaker.common.player.model.UicSongItem;
import com.samsung.roomspeaker.common.player.model.special.Playlist;
import com.samsung.roomspeaker.common.player.model.special.Queuelist;
import com.samsung.roomspeaker.common.player.model.special.RepeatShuffleState;
import com.samsung.roomspeaker.common.player.model.special.SeekTo;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.MusicItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;

import java.util.ArrayList;
import java.util.List;

/**
 * this player manager handles all UIC music player
 *
 */
public class UICRemotePlayerManager extends BasePlayerManager implements DMSApiWrapper.DmsAliveOperationCallback, SeekTo, Playlist,
        Queuelist, RepeatShuffleState {

    /**
     * Total item count from the latest PlayList or QueueList reply, successful or failed; each
     * such reply overwrites it.
     */
    private int totalListCount;
    /**
     * Song items collected from successive playlist or queue pages. A page that starts at index 0
     * clears it first, so it holds everything received since the last first page.
     */
    private final List<Parcelable> playlist = new ArrayList<Parcelable>();

    public UICRemotePlayerManager(Context context, CommandRemoteController remoteController, PlayerType playerType) {
        super(context, remoteController, playerType);
    }

    @Override
    public void start(String param) {
        // The caller supplies the whole command string, so start sends it with no template value.
        sendCommand(param);
    }

    @Override
    public void play() {
        // Sends the same resume control as resume(). The pwron element is included in playback and
        // trick-mode commands but not in the seek, query, shuffle or repeat commands.
        sendCommand("UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                "resume");
    }

    @Override
    public void pause() {
        sendCommand("UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                "pause");
    }

    @Override
    public void seekTo(int sec) {
        // The seconds go into the %d slot as an int, so seekTo(95) asks for playtime 95.
        sendCommand("UIC?cmd=<name>SetSearchTime</name><p type=\"dec\" name=\"playtime\" val=\"%d\"/>", sec);
    }

    @Override
    public void next() {
        sendCommand("UIC?cmd=<pwron>on</pwron><name>SetTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"%s\"/>",
                "next");
    }

    @Override
    public void prev() {
        sendCommand("UIC?cmd=<pwron>on</pwron><name>SetTrickMode</name><p type=\"str\" name=\"trickmode\" val=\"%s\"/>",
                "previous");
    }

    @Override
    public void resume() {
        sendCommand("UIC?cmd=<pwron>on</pwron><name>SetPlaybackControl</name><p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>",
                "resume");
    }

    @Override
    public void getPlayStatus() {
        sendCommand("UIC?cmd=<name>GetPlayStatus</name>");
    }

    @Override
    public void shuffle(boolean state) {
        // true maps to "on" and false to "off".
        sendCommand("UIC?cmd=<name>SetShuffleMode</name><p type=\"str\" name=\"shufflemode\" val=\"%s\"/>",
                state ? "on" : "off");
    }

    @Override
    public void repeat(int repeatMode) {
        // Starts empty, so a repeatMode outside the three known constants falls to the default
        // branch and the command is still sent with an empty val.
        String param = "";
        switch (repeatMode) {
            case RepeatMode.REPEAT_ALL:
                param = "all";
                break;
            case RepeatMode.REPEAT_ONE:
                param = "one";
                break;
            case RepeatMode.REPEAT_OFF:
                param = "off";
                break;
            default:
                break;
        }
        sendCommand("UIC?cmd=<name>SetRepeatMode</name><p type=\"str\" name=\"repeatmode\" val=\"%s\"/>", param);
    }

    @Override
    public void getCurrentPlaylist(int start, int count) {
        // Both ints are turned into strings for the %s slots; getCurrentPlaylist(20, 10), for
        // example, asks for 10 items from index 20. The reply is handled in the PlayList branch of
        // onOkUicResponse or onNgUicResponse.
        sendCommand("UIC?cmd=<name>GetCurrentPlaylist</name><p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(start), String.valueOf(count));
    }

    @Override
    public void getCurrentQueuelist(int start, int count) {
        sendCommand("UIC?cmd=<name>GetCurrentQueuelist</name><p type=\"dec\" name=\"liststartindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>",
                String.valueOf(start), String.valueOf(count));
    }

    @Override
    public void requestRepeatState() {
        sendCommand("UIC?cmd=<name>GetRepeatMode</name>");
    }

    @Override
    public void requestShuffleState() {
        sendCommand("UIC?cmd=<name>GetShuffleMode</name>");
    }

    @Override
    protected void onOkCpmResponse(CpmItem response, Bundle bundle) {
        // not used
    }

    @Override
    protected void onNgCpmResponse(CpmItem response, Bundle bundle) {
        // not used
    }

    @Override
    protected void onOkUicResponse(UicItem response, Bundle bundle) {
        // Stays -1 when the method name matches no branch, or when a matched branch sets no code,
        // and -1 is still passed to callbackToService at the end.
        int what = -1;
        if (isUicMethod(response, "MusicInfo")) {
            // An empty play status leaves the current play state unchanged; the track details are
            // still reported.
            if (!TextUtils.isEmpty(response.getPlayStatus())) {
                PlayStatus playerStatus = PlayStatus.forCode(response.getPlayStatus());
                setNowPlaying(playerStatus);
            }
            // Flags whether the reply answers a request this client made, judged from the reply's
            // user identifier.
            bundle.putBoolean("is_my_response",
                    isResponseForMyRequest(response.getUserIdentifier()));
            what = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            // A play index that is not a decimal integer is logged and leaves playIndex at its
            // default.
            bundle.putParcelable("player_new_track", createNewTrackFromUic(response));
        } else if (isUicMethod(response, "RepeatMode")) {
            // The connected speaker's now-playing record is updated only when both the speaker and
            // the record exist. The raw repeat string goes to the service either way.
            RepeatType repeatType = PlayerUtils.getRepeatModeForUic(response.getRepeat());
            if (SpeakerList.getInstance().getConnectedSpeaker() != null
                    && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setUicRepeatType(repeatType);
            }
            bundle.putString("repeat_mode", response.getRepeat());
            what = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
        } else if (isUicMethod(response, "MusicPlayTime")) {
            what = PlayerServiceMessages.PLAYER_MUSIC_PLAY_TIME;
            bundle.putString("time_length", response.getTimeLength());
            bundle.putString("play_time", response.getPlayTime());
            // Reports whether the state last set through setNowPlaying counts as playing, so the
            // receiver can tell whether to run its play-time timer.
            bundle.putBoolean("can_start_timer", isNowPlaying());
        } else if (isUicMethod(response, "PlayList")
                || isUicMethod(response, "QueueList")) {
            // stringToInt converts the three count strings. Total, start and page size all go into
            // the bundle as ints.
            totalListCount = stringToInt(response.getListTotalCount());
            int startIndex = stringToInt(response.getListStartIndex());
            bundle.putString("playback_type", response.getPlaybackType());
            bundle.putInt("total_list_count", totalListCount);
            bundle.putInt("start_index", startIndex);
            bundle.putInt("list_count", stringToInt(response.getListCount()));
            bundle.putBoolean("is_my_response",
                    isResponseForMyRequest(response.getUserIdentifier()));
            // The start index decides whether the accumulated playlist field is reset first, but
            // the bundle gets only this page's items.
            bundle.putParcelableArrayList("current_playlist",
                    preparePlaylistForPlayer((ArrayList<MusicItem>) response.getMusicItemList(), startIndex));
            if (isUicMethod(response, "QueueList")) {
                bundle.putString("device_udn", response.getDeviceUdn()); // current DMR udn
                what = PlayerServiceMessages.PLAYER_MUSIC_QUEUELIST_OBTAINED;
            } else {
                what = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            }
        } else if (isUicMethod(response, "PlaybackStatus")
                || isUicMethod(response, "PlayStatus")) {
            // Only pause, resume and play, in any letter case, set a state and a message. Any
            // other status leaves what at -1.
            if (response.getPlayStatus().equalsIgnoreCase("pause")) {
                setNowPlaying(PlayStatus.PAUSE);
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (response.getPlayStatus().equalsIgnoreCase("resume")) {
                setNowPlaying(PlayStatus.RESUME);
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_RESUME;
            } else if (response.getPlayStatus().equalsIgnoreCase("play")) {

                setNowPlaying(PlayStatus.PLAY);
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            }
        } else if (isUicMethod(response, "ShuffleMode")) {
            // Shuffle counts as on only for the exact lowercase string "on"; anything else, null
            // included, counts as off.
            boolean isShuffled = "on".equals(response.getShuffle());
            if (SpeakerList.getInstance().getConnectedSpeaker() != null
                    && SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying() != null) {
                SpeakerList.getInstance().getConnectedSpeaker().getNowPlaying().setUicShuffleMode(isShuffled);
            }
            bundle.putBoolean("shuffle_mode", isShuffled);
            what = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
        } else if (isUicMethod(response, "MediaBufferStartEvent")) {
            bundle.putString("play_time", response.getPlayTime());
            what = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(response, "SkipPlaybackEvent")) {
            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", response.getPlayTime());
            what = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(response, "StartPlaybackEvent")) {
            setNowPlaying(PlayStatus.PLAY);
            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", response.getPlayTime());
            what = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (isUicMethod(response, "StopPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            bundle.putString("play_time", response.getPlayTime());
            what = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (isUicMethod(response, "PausePlaybackEvent")) {
            setNowPlaying(PlayStatus.PAUSE);
            bundle.putString("play_time", response.getPlayTime());
            what = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
        } else if (isUicMethod(response, "MediaBufferEndEvent")) {
            bundle.putBoolean("can_start_timer", isNowPlaying());
            bundle.putString("play_time", response.getPlayTime());
            what = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(response, "EndPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            bundle.putString("play_time", response.getPlayTime());
            what = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
        } else if (isUicMethod(response, "DMSDeletedEvent")) {
            // Starts a DMS alive check with this manager as callback. Its answer reaches the
            // service later, as a separate PLAYER_DMS_ALIVE_STATUS message sent by
            // onDmsAliveResponse.
            if (this.context != null && MultiRoomUtil.getDmsApiWrapper() != null) {
                MultiRoomUtil.getDmsApiWrapper().sendDMSAliveMessage(this);
            }
            bundle.putString("device_udn", response.getDeviceUdn());
            what = PlayerServiceMessages.PLAYER_DMS_DELETED_EVENT;
        } else if (isUicMethod(response, "LastMusicEvent")) {
            what = PlayerServiceMessages.PLAYER_LAST_MUSIC_EVENT;
        } else if (isUicMethod(response, "AddSongToQueue")) {
            what = PlayerServiceMessages.PLAYER_ADD_SONG_TO_QUEUE;
        } else if (isUicMethod(response, "DelSongsFromQueue")) {
            what = PlayerServiceMessages.PLAYER_DEL_SONGS_FROM_QUEUE;
        }

        callbackToService(what, bundle);
    }

    @Override
    protected void onNgUicResponse(UicItem response, Bundle bundle) {
        // Stays -1 when nothing matches, including the pending-playlist case below, and is still
        // passed on.
        int what = -1;
        if (isUicMethod(response, "MusicInfo")) {
            // A failed play of an object ID starts a DMS alive check and is still reported as a
            // new-track message, with no track attached.
            if (response.getErrorCode().equalsIgnoreCase("Play(ObjectID) return false")) {
                if (this.context != null && MultiRoomUtil.getDmsApiWrapper() != null) {
                    MultiRoomUtil.getDmsApiWrapper().sendDMSAliveMessage(this);
                }
                what = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            } else if ("Can not support playitem".equalsIgnoreCase(response.getErrorCode())) {
                what = PlayerServiceMessages.PLAYER_ERROR_EVENT;
                bundle.putString("error_code", response.getErrorCode());
            } else if("Playlist Creation Pending".equals(response.getErrorCode())){
                // nothing to report while the playlist is still being created
            }else{
                // Any other MusicInfo failure stops playback, unless the reply carries a play
                // status, in which case that status is applied. Either way the service gets a
                // new-track message.
                PlayStatus playStatus = PlayStatus.STOP;
                if(!TextUtils.isEmpty(response.getPlayStatus())){
                    playStatus = PlayStatus.forCode(response.getPlayStatus());
                }
                setNowPlaying(playStatus);
                what = PlayerServiceMessages.PLAYER_NEW_TRACK_STARTED;
            }
        } else if (isUicMethod(response, "RepeatMode")) {
            what = PlayerServiceMessages.PLAYER_REPEAT_MODE_SET;
        } else if (isUicMethod(response, "ShuffleMode")) {
            what = PlayerServiceMessages.PLAYER_SHUFFLE_MODE_SET;
        } else if (isUicMethod(response, "MusicPlayTime")) {
            what = PlayerServiceMessages.PLAYER_MUSIC_PLAY_TIME;
        } else if (isUicMethod(response, "MusicList")) {
            what = PlayerServiceMessages.PLAYER_GET_MUSIC_PLAY_LIST;
        } else if (isUicMethod(response, "SkipPlaybackEvent")) {
            what = PlayerServiceMessages.PLAYER_SKIP_PLAYBACK_EVENT;
        } else if (isUicMethod(response, "PlaybackStatus")) {
            // A failed status reply always sets STOP first. The reported status only picks which
            // message is sent, and an unlisted value gives PLAYBACK_STATUS_UNDEFINED.
            setNowPlaying(PlayStatus.STOP);
            if (response.getPlayStatus().equalsIgnoreCase("pause")) {
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PAUSE;
            } else if (response.getPlayStatus().equalsIgnoreCase("resume")) {
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_RESUME;
            } else if (response.getPlayStatus().equalsIgnoreCase("play")) {
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_PLAY;
            } else {
                what = PlayerServiceMessages.PLAYER_PLAYBACK_STATUS_UNDEFINED;
            }
        } else if (isUicMethod(response, "StopPlaybackEvent")) {
            what = PlayerServiceMessages.PLAYER_STOP_PLAYBACK_EVENT;
        } else if (isUicMethod(response, "StartPlaybackEvent")) {
            setNowPlaying(PlayStatus.PLAY);
            what = PlayerServiceMessages.PLAYER_START_PLAYBACK_EVENT;
        } else if (isUicMethod(response, "PausePlaybackEvent")) {
            what = PlayerServiceMessages.PLAYER_PAUSE_PLAYBACK_EVENT;
            setNowPlaying(PlayStatus.PAUSE);
        } else if (isUicMethod(response, "MediaBufferStartEvent")) {
            what = PlayerServiceMessages.PLAYER_BUFFERING_STARTED;
        } else if (isUicMethod(response, "MediaBufferEndEvent")) {
            what = PlayerServiceMessages.PLAYER_BUFFERING_END;
        } else if (isUicMethod(response, "ErrorEvent")) {
            // The play state goes to OFF for any error event, whichever speaker sent it.
            Speaker connectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();
            setNowPlaying(PlayStatus.OFF);
            // With no connected speaker the IP is null, so the speaker-list message is skipped.
            String connectedSpeakerIp = connectedSpeaker != null ? connectedSpeaker.getIp() : null;
            String responseDeviceIp = response.getSpeakerIp();
            // ask the service to stop the player when the error comes from the connected speaker
            if (connectedSpeakerIp != null && connectedSpeakerIp.equals(responseDeviceIp)) {
                // The same bundle then goes out again with PLAYER_ERROR_EVENT below, so the
                // service receives two messages in this order.
                callbackToService(PlayerServiceMessages.PLAYER_GO_TO_SPEAKERLIST, bundle);
            }
            what = PlayerServiceMessages.PLAYER_ERROR_EVENT;
        } else if (isUicMethod(response, "EndPlaybackEvent")) {
            setNowPlaying(PlayStatus.STOP);
            what = PlayerServiceMessages.PLAYER_END_PLAYBACK_EVENT;
        } else if (isUicMethod(response, "PlayList")
                || isUicMethod(response, "QueueList")) {
            totalListCount = stringToInt(response.getListTotalCount());
            int startIndex = stringToInt(response.getListStartIndex());
            int listCount = stringToInt(response.getListCount());
            // A list count of -1 from stringToInt starts a DMS alive check before the counts are
            // reported. Unlike a successful reply, no items are attached to the bundle.
            if (listCount == -1 && this.context != null && MultiRoomUtil.getDmsApiWrapper() != null) {
                MultiRoomUtil.getDmsApiWrapper().sendDMSAliveMessage(this);
            }
            bundle.putBoolean("is_my_response",
                    this.isResponseForMyRequest(response.getUserIdentifier()));
            bundle.putString("playback_type", response.getPlaybackType());
            bundle.putInt("total_list_count", totalListCount);
            bundle.putInt("start_index", startIndex);
            bundle.putInt("list_count", listCount);
            if (isUicMethod(response, "QueueList")) {
                what = PlayerServiceMessages.PLAYER_MUSIC_QUEUELIST_OBTAINED;
            } else {
                what = PlayerServiceMessages.PLAYER_MUSIC_PLAYLIST_OBTAINED;
            }
        } else if (isUicMethod(response, "AddSongToQueue")) {
            // Failed queue edits carry the speaker's error code in the bundle, which successful
            // ones do not.
            bundle.putString("error_code", response.getErrorCode());
            what = PlayerServiceMessages.PLAYER_ADD_SONG_TO_QUEUE;
        } else if (isUicMethod(response, "DelSongsFromQueue")) {
            bundle.putString("error_code", response.getErrorCode());
            what = PlayerServiceMessages.PLAYER_DEL_SONGS_FROM_QUEUE;
        }

        callbackToService(what, bundle);
    }

    /**
     * Copies the current track's fields from a MusicInfo reply into a new UicSongItem.
     */
    private Parcelable createNewTrackFromUic(UicItem response) {
        UicSongItem sItem = new UicSongItem();
        sItem.title = response.getTitle();
        sItem.artist = response.getArtist();
        sItem.album = response.getAlbum();
        sItem.thumb = response.getThumbnail();
        sItem.parentId = response.getParentId();
        sItem.parentId2 = response.getParentId2();
        sItem.objectId = response.getObjectId();
        sItem.deviceUdn = response.getDeviceUdn();
        try {
            sItem.playIndex = Integer.parseInt(response.getPlayIndex());
        } catch (NumberFormatException e) {
            WLog.e(this.getClass().getName(), e.toString());
        }
        sItem.playTime = response.getPlayTime();
        sItem.timeLength = response.getTimeLength();
        // The length is kept both as the raw string and, through setTimeLengthInSecondsFromString,
        // as seconds.
        sItem.setTimeLengthInSecondsFromString(response.getTimeLength());
        sItem.userIdentifier = response.getUserIdentifier();
        sItem.playbackType = response.getPlaybackType();
        sItem.playerType = response.getPlayerType();
        sItem.pauseEnabled = response.isPauseEnabled();
        sItem.seekEnabled = response.isSeekAllowed();
        sItem.sourceName = response.getSourceName();
        return sItem;
    }

    /**
     * Converts one page of music items and appends them to the playlist field. For example, a page
     * starting at 0 with 10 items followed by a page starting at 10 with 10 items leaves 20 items
     * in playlist, while the second call returns only its 10. A null or empty list returns an
     * empty page, and at start 0 it still clears playlist.
     */
    private ArrayList<Parcelable> preparePlaylistForPlayer(ArrayList<MusicItem> list, int liststartindex) {
        if (liststartindex == 0) {
            playlist.clear();
        }
        // A new list for each call, so the returned page is separate from the accumulating field.
        ArrayList<Parcelable> tmpList = new ArrayList<Parcelable>();
        if (list != null && !list.isEmpty()) {
            for (MusicItem aList : list) {
                UicSongItem sItem = new UicSongItem();
                sItem.objectId = aList.getObjectId();
                sItem.type = aList.getType();
                // Each item's uuid becomes the song's device UDN.
                sItem.deviceUdn = aList.getUuid();
                sItem.title = aList.getTitle();
                sItem.album = aList.getAlbum();
                sItem.artist = aList.getArtist();
                sItem.thumb = aList.getThumbnail();
                sItem.parentId = aList.getParentId1();
                sItem.parentId2 = aList.getParentId2();
                try {
                    // An unparsable play index is logged, and the item keeps the default playIndex
                    // but is still added.
                    sItem.playIndex = Integer.parseInt(aList.getPlayIndex());
                } catch (NumberFormatException e) {
                    WLog.e(this.getClass().getName(), e.toString());
                }
                tmpList.add(sItem);
            }
        }
        playlist.addAll(tmpList);
        return tmpList;
    }

    @Override
    public void onDmsAliveResponse(boolean result) {
        // A new bundle is built here because no UIC reply is involved. The status flag is always
        // true, and the alive result goes in is_dms_alive.
        Bundle bundle = new Bundle();
        bundle.putBoolean("player_response_status", true);
        bundle.putBoolean("is_dms_alive", result);
        callbackToService(PlayerServiceMessages.PLAYER_DMS_ALIVE_STATUS, bundle);
    }

}
