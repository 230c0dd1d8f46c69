/*
 * Converts speaker-reported state into app enums: play statuses into booleans, metadata items into
 * a PlayerType, and raw repeat strings into a RepeatType. Metadata goes through
 * getPlayerTypeFromMetadata, which splits on the item's MetaDataType. CPM items take a path keyed
 * by content-provider name. Other items take a UIC path keyed by a player-type string plus a
 * device UDN comparison. Every method is static and keeps no state; the UIC path only reads the
 * DMS wrapper held by MultiRoomUtil.
 */
package com.samsung.roomspeaker.common.player;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.dms.DMSApiWrapper;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataType;
import com.samsung.roomspeaker.common.remote.parser.dataholders.cpm.CpmItem;
import com.samsung.roomspeaker.common.remote.parser.dataholders.uic.UicItem;
import com.samsung.roomspeaker.common.speaker.enums.PlayStatus;
import com.samsung.roomspeaker.common.speaker.enums.RepeatType;

public class PlayerUtils {

    /**
     * True only for PLAY and RESUME; a paused or stopped player counts as not playing, and a null
     * status gives false.
     */
    public static boolean isPlaying(PlayStatus playStatus) {
        return PlayStatus.PLAY == playStatus || PlayStatus.RESUME == playStatus;
    }

    /**
     * Wider than isPlaying because PAUSE also counts; any other status, or null, gives false.
     */
    public static boolean isPlayable(PlayStatus playStatus) {
        return PlayStatus.PLAY == playStatus || PlayStatus.RESUME == playStatus || PlayStatus.PAUSE == playStatus;
    }

    /**
     * Expects a non-null item whose runtime class matches its type(). CPM items must be CpmItem
     * and every other item is cast to UicItem, so a mismatched item throws ClassCastException.
     */
    public static PlayerType getPlayerTypeFromMetadata(MetaDataItem item) {
        return MetaDataType.CPM == item.type() ? getPlayerTypeFromCpm((CpmItem) item) : getPlayerTypeFromUic((UicItem) item);
    }

    private static PlayerType getPlayerTypeFromCpm(CpmItem item) {
        ServicesInfo service = ServicesInfo.getByName(item.getCpName());
        PlayerType type;
        // An unrecognised provider name is caught here as ServicesInfo.DEFAULT before the switch
        // is reached, and maps to PlayerType.NULL.
        if (service == ServicesInfo.DEFAULT) {
            type = PlayerType.NULL;
        } else {
            switch (service) {
                case PANDORA:
                    type = PlayerType.PANDORA;
                    break;
                case AMAZON:
                    type = PlayerType.AMAZON;
                    break;
                case RHAPSODY:
                    type = PlayerType.RHAPSODY;
                    break;
                case TUNE_IN:
                    type = PlayerType.TUNE_IN;
                    break;
                // Deezer splits on stream type: "track" in any letter case, e.g. "Track", gives
                // DEEZER; any other value, including null, gives DEEZER_RADIO.
                case DEEZER:
                    if ("track".equalsIgnoreCase(item.getStreamType())) {
                        type = PlayerType.DEEZER;
                    } else {
                        type = PlayerType.DEEZER_RADIO;
                    }
                    break;
                case NAPSTER:
                    type = PlayerType.NAPSTER;
                    break;
                case I_HEART:
                    type = PlayerType.I_HEART;
                    break;
                case EIGHT_TRACKS:
                    type = PlayerType.EIGHT_TRACKS;
                    break;
                case RDIO:
                    type = PlayerType.R_DIO;
                    break;
                case JUKE:
                    type = PlayerType.JUKE;
                    break;
                case BUGS:
                    type = PlayerType.BUGS;
                    break;
                case MURFIE:
                    type = PlayerType.MURFIE;
                    break;
                case JB_HI_FI_NOW:
                    type = PlayerType.JB_HI_FI_NOW;
                    break;
                case SEVEN_DIGITAL:
                    type = PlayerType.SEVEN_DIGITAL;
                    break;
                case QOBUZ:
                    type = PlayerType.QOBUZ;
                    break;
                case BEATS_MUSIC:
                    type = PlayerType.BEATS_MUSIC;
                    break;
                case STITCHER:
                    type = PlayerType.STITCHER;
                    break;
                case MTV_MUSIC:
                    type = PlayerType.MTV_MUSIC;
                    break;
                // Both Milk Music service variants share the single MILK_MUSIC player type.
                case MILK_MUSIC_RADIO:
                case MILK_MUSIC:
                    type = PlayerType.MILK_MUSIC;
                    break;
                case SPOTIFY:
                    type = PlayerType.SPOTIFY;
                    break;
                case MELON:
                    type = PlayerType.MELON;
                    break;
                case TIDAL:
                    type = PlayerType.TIDAL;
                    break;
                case SIRIUSXM:
                    type = PlayerType.SIRIUSXM;
                    break;
                case ANGHAMI:
                    type = PlayerType.ANGHAMI;
                    break;
                // Any ServicesInfo value not listed above also yields PlayerType.NULL.
                default:
                    type = PlayerType.NULL;
                    break;
            }
        }
        return type;
    }

    /**
     * A null or empty player-type string leaves the result as PlayerType.NULL, as does any string
     * other than the three handled below.
     */
    public static PlayerType getPlayerTypeFromUic(UicItem item) {
        PlayerType playerType = PlayerType.NULL;
        String strType = item.getPlayerType();
        if (!TextUtils.isEmpty(strType)) {
            // "myphone" starts as PHONE but becomes ALL_SHARE when the local DMS UDN is known and
            // differs from the item's device UDN; e.g. local "A" and item "B" gives ALL_SHARE. A
            // null item UDN also counts as different here.
            if ("myphone".equalsIgnoreCase(strType)) {
                playerType = PlayerType.PHONE;
                DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
                if (dmsApiWrapper != null && dmsApiWrapper.getUdn() != null && !dmsApiWrapper.getUdn().equals(item.getDeviceUdn()))
                    playerType = PlayerType.ALL_SHARE;
            } else if ("allshare".equalsIgnoreCase(strType)) {
                // This is the mirror of the "myphone" case: the result stays ALL_SHARE unless both
                // UDNs are non-null and equal, which turns it into PHONE. A null item UDN
                // therefore keeps ALL_SHARE, unlike the "myphone" branch.
                playerType = PlayerType.ALL_SHARE;
                DMSApiWrapper dmsApiWrapper = MultiRoomUtil.getDmsApiWrapper();
                if (dmsApiWrapper != null && dmsApiWrapper.getUdn() != null && item.getDeviceUdn() != null) {
                    if (dmsApiWrapper.getUdn().equals(item.getDeviceUdn())) {
                        playerType = PlayerType.PHONE;
                    }
                }
            } else if ("library".equalsIgnoreCase(strType)) {
                // "library" maps to PLAY_LIST with no UDN check.
                playerType = PlayerType.PLAY_LIST;
            }
        }
        return playerType;
    }

    /**
     * Matches UIC repeat strings exactly and case-sensitively; "random" is only recognised here.
     * Null or any other value, e.g. "All", gives RepeatType.NULL.
     */
    public static RepeatType getRepeatModeForUic(String value) {
        RepeatType repeatType = RepeatType.NULL;
        if ("all".equals(value)) {
            repeatType = RepeatType.ALL;
        } else if ("one".equals(value)) {
            repeatType = RepeatType.ONE;
        } else if ("off".equals(value)) {
            repeatType = RepeatType.OFF;
        } else if ("random".equals(value)) {
            repeatType = RepeatType.RANDOM;
        }
        return repeatType;
    }

    /**
     * CPM reports repeat as numeric strings: "0" is off, "1" is all and "2" is one. There is no
     * random code here, and any other value or null gives RepeatType.NULL.
     */
    public static RepeatType getRepeatModeForCpm(String value) {
        RepeatType repeatType = RepeatType.NULL;
        if ("1".equals(value)) {
            repeatType = RepeatType.ALL;
        } else if ("2".equals(value)) {
            repeatType = RepeatType.ONE;
        } else if ("0".equals(value)) {
            repeatType = RepeatType.OFF;
        }
        return repeatType;
    }
}
