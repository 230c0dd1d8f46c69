/*
 * Keeps a speaker's NowPlaying state in step with CPM and UIC replies. receiveData picks
 * updateFromCPM or updateFromUIC by item type. Each returns a Flags value, or 0 when it ignored
 * the item. Any nonzero result, or a null item that clears the state, makes receiveData pass the
 * same NowPlaying object to SpeakerDataSetter. The update methods send their own
 * SpeakerStatusController notifications along the way. They can also change the speaker's mode or
 * send a GetMusicInfo retry.
 */
package com.samsung.roomspeaker.common.speaker.metadata_processors;

import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.PlayerUtils;
import com.samsung.roomspeaker.common.remote.CommandUtil;
import com.samsung.roomspeaker.common.remote.communication.Attr;
import com.samsung.roomspeaker.common.remote.communication.CpmError;
import com.samsung.roomspeaker.common.remote.communication.Method;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.controller.SpeakerStatusController;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerDataType;
import com.samsung.roomspeaker.common.speaker.model.NowPlaying;
import com.samsung.roomspeaker.common.speaker.model.Speaker;
import com.samsung.roomspeaker.common.speaker.model.SpeakerDataSetter;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker.common.speaker.model.SpeakerManager.Flags;

public class NowPlayingDataProcessor implements MetaDataProcessor {
    /**
     * Error texts compared by exact equals against the UIC item's error code in updateFromUIC;
     * each selects a different handling of a failed MusicInfo reply.
     */
    private static final String ERROR_CODE_MUSIC_DB_IS_NULL = "Playing Status is not valid or MusicDB is NULL";
    private static final String ERROR_CODE_MUSIC_DB_IS_PENDING = "Playlist Creation Pending";
    private static final String ERROR_CODE_MUSIC_NOT_SUPPORT = "Can not support playitem";

    @Override
    public int receiveData(Speaker speaker, MetaDataItem metaDataItem) {
        // Stays 0 for a non-null item whose type is neither CPM nor UIC, so such items change
        // nothing and are not pushed.
        int resultFlag = 0;
        boolean wasUpdated = false;
        NowPlaying nowPlaying = speaker.getNowPlaying();
        if (metaDataItem != null) {
            if (metaDataItem.type() == MetaDataType.CPM) {
                resultFlag = updateFromCPM(speaker, nowPlaying, (CpmItem) metaDataItem);
                // Any nonzero flag counts as a change; 0 means the item was ignored or, for a
                // pending playlist, held back on purpose.
                if (resultFlag != 0)
                    wasUpdated = true;
                else
                    wasUpdated = false;
            } else if (metaDataItem.type() == MetaDataType.UIC) {
                resultFlag = updateFromUIC(speaker, nowPlaying, (UicItem) metaDataItem);
                if (resultFlag != 0)
                    wasUpdated = true;
                else
                    wasUpdated = false;
            }
        } else {
            // A null item acts as a reset: the state is cleared and pushed, yet 0 is still
            // returned.
            nowPlaying.clear();
            wasUpdated = true;
        }
        if (wasUpdated) {
            // Pushed once, after every field update, so the setter receives the finished state
            // rather than a partial one.
            SpeakerDataSetter.getInstance().setSpeakerNowPlaying(speaker, nowPlaying);
        }
        return resultFlag;
    }

    @Override
    public boolean readyToReceive(MetaDataItem metaDataItem) {
        // Uses match, not isOk, so failed replies pass this check too and the update methods
        // decide what to do with them; PlaybackStatus and PlayStatus are also accepted by
        // PlayStatusDataProcessor.
        return (Method.match(metaDataItem, "PlaybackStatus") ||
                Method.match(metaDataItem, "RadioInfo") ||
                Method.match(metaDataItem, "MusicInfo") ||
                Method.match(metaDataItem, "PlayStatus") ||
                Method.match(metaDataItem, "RepeatMode") ||
                Method.match(metaDataItem, "ShuffleMode"));
    }

    /**
     * Handles CPM replies: RadioInfo refreshes track data, while PlaybackStatus and PlayStatus
     * touch only the play status; any other method, or an item whose CP name is "Unknown", gives
     * 0.
     */
    private int updateFromCPM(Speaker speaker, NowPlaying nowPlaying, CpmItem cpmItem) {
        int resultFlag = 0;
        if (Method.isOk(cpmItem, "RadioInfo")) {
            if (!isUnknownCpName(cpmItem)) {
                // Error 70 ends playback: the data is cleared, KILL_PLAYER is sent, and
                // PLAYING_INFO is returned so receiveData pushes the cleared state.
                if (CpmError.ERROR_70.getCode().equals(cpmItem.getErrorCode())) {
                    if (speaker.getNowPlaying() != null) {
                        speaker.getNowPlaying().clear();
                    }
                    SpeakerStatusController.getInstance().notifyDataChanged(speaker,
                            SpeakerDataType.KILL_PLAYER);
                    resultFlag = Flags.PLAYING_INFO;
                } else {
                    nowPlaying.updateMusicInfoFromCpm(cpmItem);
                    // Mode is changed only for the speaker the app is connected to, compared by
                    // MAC address, and only if the status after updateMusicInfoFromCpm is PLAY or
                    // RESUME; e.g. a TuneIn item for a paused connected speaker updates track data
                    // but leaves the mode alone.
                    Speaker connspk = SpeakerList.getInstance().getConnectedSpeaker();
                    if (speaker != null && connspk != null && speaker.getMacAddress().equals(connspk.getMacAddress())) {
                        if (nowPlaying.getPlayStatus() == PlayStatus.PLAY ||
                                nowPlaying.getPlayStatus() == PlayStatus.RESUME) {
                            // The CP name picks the mode: the TuneIn service name gives TUNEIN,
                            // the Amazon name gives AMAZON, and any other name gives SERVICES.
                            if (Utils.isEquals(cpmItem.getCpName(), ServicesInfo.TUNE_IN.getName())) {
                                WLog.d("ModeTypeTest", "type = TUNE_IN");
                                SpeakerDataSetter.getInstance().setSpeakerMode(speaker, ModeType.TUNEIN, false);
                            } else if (Utils.isEquals(cpmItem.getCpName(), ServicesInfo.AMAZON.getName())) {
                                WLog.d("ModeTypeTest", "type = AMAZON");
                                SpeakerDataSetter.getInstance().setSpeakerMode(speaker, ModeType.AMAZON, false);
                            } else {
                                WLog.d("ModeTypeTest", "type = " + cpmItem.getCpName());
                                SpeakerDataSetter.getInstance().setSpeakerMode(speaker, ModeType.SERVICES, false);
                            }
                        }
                    }
                    // Set before the two notifications, so anything they trigger already sees the
                    // music info as received.
                    speaker.isMusicInfoReceived = true;
                    SpeakerStatusController.getInstance().notifyDataChanged(speaker,
                            SpeakerDataType.CHANGE_PLAY_STATUS);
                    SpeakerStatusController.getInstance().notifyDataChanged(speaker,
                            SpeakerDataType.CHANGE_MUSIC_INFO);
                    resultFlag = Flags.PLAYING_INFO;
                }
            }
        } else if (Method.isOk(cpmItem, "PlaybackStatus") || Method.isOk(cpmItem, "PlayStatus")) {
            if (!isUnknownCpName(cpmItem)) {
                WLog.d("restorePlayer", "nowPlaying. this:" + this.hashCode() + " PlaybackStatus -> " + cpmItem.getPlayStatus());
                speaker.isMusicInfoReceived = true;
                // forCode maps the device's status text onto a PlayStatus; PLAY rather than
                // PLAYING_INFO is returned to mark that only the status changed.
                nowPlaying.setPlayStatus(PlayStatus.forCode(cpmItem.getPlayStatus()));
                resultFlag = Flags.PLAY;
            }
        }
        return resultFlag;
    }

    /**
     * Items naming the CP "Unknown" are skipped by both CPM branches, giving 0 and no push.
     */
    private boolean isUnknownCpName(CpmItem cpmItem) {
        return "Unknown".equals(cpmItem.getCpName());
    }

    /**
     * Starts at PLAYING_INFO so every MusicInfo outcome, success or error, gets pushed by
     * receiveData; only a pending playlist resets it to 0.
     */
    private int updateFromUIC(Speaker speaker, NowPlaying nowPlaying, UicItem uicItem) {
        int resultFlag = Flags.PLAYING_INFO;
        if (Method.match(uicItem, "MusicInfo")) {
            // Clearing the error latch on success lets a later DB-null error send a fresh retry.
            if (Attr.isResponseOk(uicItem)) {
                speaker.setIsMusicInfoErr(false);
                nowPlaying.updateMusicInfoFromUic(uicItem);
                speaker.isMusicInfoReceived = true;
                SpeakerStatusController.getInstance().notifyDataChanged(speaker,
                        SpeakerDataType.CHANGE_PLAY_STATUS);
                SpeakerStatusController.getInstance().notifyDataChanged(speaker,
                        SpeakerDataType.CHANGE_MUSIC_INFO);
            } else {
                // A DB-null error sends one GetMusicInfo request; the latch on the speaker blocks
                // more requests until a successful MusicInfo clears it, so repeated errors do not
                // resend the command each time.
                if (ERROR_CODE_MUSIC_DB_IS_NULL.equals(uicItem.getErrorCode())) {
                    if (!speaker.getIsMusicInfoErr()) {
                        speaker.setIsMusicInfoErr(true);
                        CommandUtil.sendCommandToSpeaker(speaker.getIp(), "UIC?cmd=<name>GetMusicInfo</name>");
                    }
                } else if (ERROR_CODE_MUSIC_DB_IS_PENDING.equals(uicItem.getErrorCode())) {
                    // While the playlist is still pending the state is left untouched and 0 stops
                    // the push.
                    resultFlag = 0;
                } else if (ERROR_CODE_MUSIC_NOT_SUPPORT.equals(uicItem.getErrorCode())) {
                    // Unsupported items and any other error both switch the status to OFF, which
                    // is then pushed because the flag stays PLAYING_INFO.
                    nowPlaying.setPlayStatus(PlayStatus.OFF);
                } else {
                    nowPlaying.setPlayStatus(PlayStatus.OFF);
                }
            }
        } else if (Method.isOk(uicItem, "PlaybackStatus") || Method.isOk(uicItem, "PlayStatus")) {
            WLog.d("restorePlayer",
                    "nowPlaying. this:" + this.hashCode() + " PLAYBACK_STATUS -> " + uicItem.getPlayStatus());
            speaker.isMusicInfoReceived = true;
            nowPlaying.setPlayStatus(PlayStatus.forCode(uicItem.getPlayStatus()));
            resultFlag = Flags.PLAY;
        } else if (Method.isOk(uicItem, "RepeatMode")) {
            WLog.d("restorePlayer", "nowPlaying. this:" + this.hashCode() + " REPEAT_MODE -> " + uicItem);
            // PlayerUtils translates the device's repeat value into the repeat type kept on
            // NowPlaying.
            nowPlaying.setUicRepeatType(PlayerUtils.getRepeatModeForUic(uicItem.getRepeat()));
            resultFlag = Flags.REPEAT;
        } else if (Method.isOk(uicItem, "ShuffleMode")) {
            WLog.d("restorePlayer", "nowPlaying. this:" + this.hashCode() + " SHUFFLE_MODE -> " + uicItem);
            // Shuffle counts as on only for the exact text "on"; any other value turns it off.
            nowPlaying.setUicShuffleMode(Utils.isEquals("on", uicItem.getShuffle()));
            resultFlag = Flags.SHUFFLE;
        } else {
            // Any other UIC method, such as RadioInfo, is ignored with 0.
            resultFlag = 0;
        }
        return resultFlag;
    }
}
