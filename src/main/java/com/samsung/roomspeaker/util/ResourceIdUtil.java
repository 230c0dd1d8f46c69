/*
 * Maps the text a speaker reports for its input mode or streaming service to drawable ids for
 * icons, and maps service names to player types. Each method is a static chain of string
 * comparisons against the names held by ModeType and ServicesInfo. The chain runs top to bottom
 * and the first match wins. No state is kept. The only outside value read is the shared
 * Constants.isAppDeviceType field, which picks phone or tablet artwork for the modes that stand
 * for the handset. Callers must treat 0 from getModeIcon and null from getPlayerType as no match.
 */
package com.samsung.roomspeaker.util;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.common.modes.ServicesInfo;
import com.samsung.roomspeaker.common.player.model.PlayerType;
import com.samsung.roomspeaker.common.speaker.enums.ModeType;
import com.samsung.roomspeaker.common.speaker.enums.SpeakerType;
import com.samsung.roomspeaker.resource.Constants;

public class ResourceIdUtil {

    /**
     * Resolves the small icon for an input mode. The mode is compared ignoring case; speakerType
     * only refines AUX and OPTICAL, and deviceType is read only for the DEVICE mode. A null or
     * unknown mode matches no branch, because equalsIgnoreCase(null) is false, so the method
     * returns 0, which is not a drawable id and must be checked by the caller.
     */
    static public int getModeIcon(SpeakerType speakerType, String mode, String deviceType) {
        // 0 stays as the result whenever no branch below assigns an icon.
        int iconId = 0;
        if (ModeType.MYPHONE.getName().equalsIgnoreCase(mode)) {
            // MYPHONE, ALLSHARE and THISPHONE all show the handset; any app device type other than
            // PHONE gets the tablet artwork.
            if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE)
                iconId = R.drawable.icon_s_devices_phone;
            else {
                iconId = R.drawable.icon_s_devices_tab;
            }
        } else if (ModeType.ALLSHARE.getName().equalsIgnoreCase(mode)) {
            if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE)
                iconId = R.drawable.icon_s_devices_phone;
            else {
                iconId = R.drawable.icon_s_devices_tab;
            }
        } else if (ModeType.THISPHONE.getName().equalsIgnoreCase(mode)) {
            if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE)
                iconId = R.drawable.icon_s_devices_phone;
            else {
                iconId = R.drawable.icon_s_devices_tab;
            }
        } else if (ModeType.USB.getName().equalsIgnoreCase(mode)) {
            iconId = R.drawable.icon_s_others_usb;
        } else if (ModeType.COAXIAL.getName().equalsIgnoreCase(mode)) {
            iconId = R.drawable.icon_s_others_coaxial;
        } else if (ModeType.BLUETOOTH.getName().equalsIgnoreCase(mode)) {
            iconId = R.drawable.icon_s_others_bluetooth;
        } else if (ModeType.AUX.getName().equalsIgnoreCase(mode)) {
            // A null speaker type is handled before the switch, since switching on a null enum
            // throws NullPointerException.
            if (speakerType == null) {
                iconId = R.drawable.icon_s_others_aux;
            } else {
                switch (speakerType) {
                    // Only a LINK_MATE speaker gets the alternate AUX icon; every other type, like
                    // a null type, gets the plain one.
                    case LINK_MATE:
                        iconId = R.drawable.icon_s_others_aux2;
                        break;
                    default:
                        iconId = R.drawable.icon_s_others_aux;
                        break;
                }
            }
        } else if (ModeType.OPTICAL.getName().equalsIgnoreCase(mode)) {
            // Every path here, null speaker type included, ends in the same optical icon.
            if (speakerType == null) {
                iconId = R.drawable.icon_s_others_optical;
            } else {
                switch (speakerType) {
                    case SOUND_BAR:
                        iconId = R.drawable.icon_s_others_optical;
                        break;
                    default:
                        iconId = R.drawable.icon_s_others_optical;
                        break;
                }
            }
        } else if (ModeType.HDMI.getName().equalsIgnoreCase(mode)
                || ModeType.HDMI1.getName().equalsIgnoreCase(mode)
                || ModeType.HDMI2.getName().equalsIgnoreCase(mode)) {
            // HDMI, HDMI1 and HDMI2 share one icon.
            iconId = R.drawable.icon_s_others_hdmi;
        } else if (ModeType.SOUND_SHARE.getName().equalsIgnoreCase(mode)) {
            // Sound share is shown with the TV icon.
            iconId = R.drawable.icon_s_devices_tv;
        } else if (ModeType.DEVICE.getName().equalsIgnoreCase(mode)) {
            // deviceType is matched case-sensitively against fixed lowercase codes. bdp and pvr
            // share the Blu-ray player icon, and a null or other code leaves the result at 0.
            if ("bdp".equals(deviceType)) {
                iconId = R.drawable.icon_s_others_bdplayer;
            } else if ("bdhts".equals(deviceType)) {
                iconId = R.drawable.icon_s_others_hts;
            } else if ("pvr".equals(deviceType)) {
                iconId = R.drawable.icon_s_others_bdplayer;
            } else if ("tv".equals(deviceType)) {
                iconId = R.drawable.icon_s_devices_tv;
            }
        }
        return iconId;
    }

    /**
     * Resolves the icon for a content source or streaming service name. Unlike getModeIcon it
     * never returns 0: anything unmatched, null included, ends at the generic services icon.
     * DEVICE shows the phone or tablet icon here, because this method takes no deviceType.
     */
    static public int getCpServiceIcon(String service) {
        int id = 0;
        if (ModeType.MYPHONE.getName().equalsIgnoreCase(service)) {
            if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE)
                id = R.drawable.icon_s_devices_phone;
            else {
                id = R.drawable.icon_s_devices_tab;
            }
        } else if (ModeType.DEVICE.getName().equalsIgnoreCase(service)) {
            if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE)
                id = R.drawable.icon_s_devices_phone;
            else {
                id = R.drawable.icon_s_devices_tab;
            }
        } else if (ModeType.ALLSHARE.getName().equalsIgnoreCase(service)) {
            if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE)
                id = R.drawable.icon_s_devices_phone;
            else {
                id = R.drawable.icon_s_devices_tab;
            }
        } else if (ModeType.THISPHONE.getName().equalsIgnoreCase(service)) {
            if (Constants.isAppDeviceType == Constants.AppDeviceType.PHONE)
                id = R.drawable.icon_s_devices_phone;
            else {
                id = R.drawable.icon_s_devices_tab;
            }
        } else if (ModeType.USB.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_others_usb;
        } else if (ServicesInfo.PANDORA.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_pandora;
        } else if (ServicesInfo.RHAPSODY.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_rhapsody;
        } else if (ServicesInfo.TUNE_IN.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_tunein;
        } else if (ServicesInfo.AMAZON.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_amazon;
        } else if (ServicesInfo.DEEZER.getName().equalsIgnoreCase(service) || ServicesInfo.DEEZER_RADIO.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_deezer;
        } else if (ServicesInfo.NAPSTER.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_napster;
        } else if (ServicesInfo.EIGHT_TRACKS.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_8tracks;
        } else if (ServicesInfo.I_HEART.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_iheart;
        } else if (ServicesInfo.RDIO.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_rdio;
        } else if (ServicesInfo.JUKE.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_juke;
        } else if (ServicesInfo.SEVEN_DIGITAL.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_7digital;
        } else if (ServicesInfo.BUGS.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_bugs;
        } else if (ServicesInfo.MELON.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_melon;
        } else if (ServicesInfo.MURFIE.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_murfie;
        } else if (ServicesInfo.SPOTIFY.getName().equalsIgnoreCase(service)) {
            id = R.drawable.icon_s_service_spotify;
        } else if (ServicesInfo.QOBUZ.getName().equals(service)) {
            id = R.drawable.icon_s_service_qobuz;
        } else if (ServicesInfo.MILK_MUSIC.getName().equals(service) || ServicesInfo.MILK_MUSIC_RADIO.getName().equals(service)) {
            // Both Milk Music names map to the same icon.
            id = R.drawable.icon_s_service_milk;
        } else if (ServicesInfo.JB_HI_FI_NOW.getName().equals(service)) {
            id = R.drawable.icon_s_service_jb_hi_fi_now;
        } else if (ServicesInfo.MTV_MUSIC.getName().equals(service)) {
            id = R.drawable.icon_s_service_mtv;
        } else if (ServicesInfo.STITCHER.getName().equals(service)) {
            id = R.drawable.icon_s_service_stitcher;
        } else if (ServicesInfo.TIDAL.getName().equals(service)) {
            id = R.drawable.icon_s_service_tidal;
        } else if (ServicesInfo.SIRIUSXM.getName().equals(service)) {
            id = R.drawable.icon_s_service_sirius;
        } else if (ServicesInfo.ANGHAMI.getName().equals(service)) {
            id = R.drawable.icon_s_service_anghami;
        } else {
            // Fallback for any unlisted or null service name.
            id = R.drawable.icon_source_services;
        }
        return id;
    }

    /**
     * Maps a service name to its player type. It uses the same order as getCpServiceIcon and the
     * same switch from case-insensitive to case-sensitive matching. Modes such as USB or MYPHONE
     * have no entry, so they, unknown names and null all return null.
     */
    static public PlayerType getPlayerType(String service) {
        PlayerType type = null;
        if (ServicesInfo.PANDORA.getName().equalsIgnoreCase(service)) {
            type = PlayerType.PANDORA;
        } else if (ServicesInfo.RHAPSODY.getName().equalsIgnoreCase(service)) {
            type = PlayerType.RHAPSODY;
        } else if (ServicesInfo.TUNE_IN.getName().equalsIgnoreCase(service)) {
            type = PlayerType.TUNE_IN;
        } else if (ServicesInfo.AMAZON.getName().equalsIgnoreCase(service)) {
            type = PlayerType.AMAZON;
        } else if (ServicesInfo.DEEZER.getName().equalsIgnoreCase(service)) {
            type = PlayerType.DEEZER;
        } else if (ServicesInfo.DEEZER_RADIO.getName().equalsIgnoreCase(service)) {
            type = PlayerType.DEEZER_RADIO;
        } else if (ServicesInfo.NAPSTER.getName().equalsIgnoreCase(service)) {
            type = PlayerType.NAPSTER;
        } else if (ServicesInfo.EIGHT_TRACKS.getName().equalsIgnoreCase(service)) {
            type = PlayerType.EIGHT_TRACKS;
        } else if (ServicesInfo.I_HEART.getName().equalsIgnoreCase(service)) {
            type = PlayerType.I_HEART;
        } else if (ServicesInfo.RDIO.getName().equalsIgnoreCase(service)) {
            type = PlayerType.R_DIO;
        } else if (ServicesInfo.JUKE.getName().equalsIgnoreCase(service)) {
            type = PlayerType.JUKE;
        } else if (ServicesInfo.SEVEN_DIGITAL.getName().equalsIgnoreCase(service)) {
            type = PlayerType.SEVEN_DIGITAL;
        } else if (ServicesInfo.BUGS.getName().equalsIgnoreCase(service)) {
            type = PlayerType.BUGS;
        } else if (ServicesInfo.MELON.getName().equalsIgnoreCase(service)) {
            type = PlayerType.MELON;
        } else if (ServicesInfo.MURFIE.getName().equalsIgnoreCase(service)) {
            type = PlayerType.MURFIE;
        } else if (ServicesInfo.SPOTIFY.getName().equalsIgnoreCase(service)) {
            type = PlayerType.SPOTIFY;
        } else if (ServicesInfo.QOBUZ.getName().equals(service)) {
            type = PlayerType.QOBUZ;
        } else if (ServicesInfo.MILK_MUSIC.getName().equals(service) || ServicesInfo.MILK_MUSIC_RADIO.getName().equals(service)) {
            // Both Milk Music names collapse into the single MILK_MUSIC player type.
            type = PlayerType.MILK_MUSIC;
        } else if (ServicesInfo.JB_HI_FI_NOW.getName().equals(service)) {
            type = PlayerType.JB_HI_FI_NOW;
        } else if (ServicesInfo.BEATS_MUSIC.getName().equals(service)) {
            type = PlayerType.BEATS_MUSIC;
        } else if (ServicesInfo.MTV_MUSIC.getName().equals(service)) {
            type = PlayerType.MTV_MUSIC;
        } else if (ServicesInfo.STITCHER.getName().equals(service)) {
            type = PlayerType.STITCHER;
        } else if (ServicesInfo.TIDAL.getName().equals(service)) {
            type = PlayerType.TIDAL;
        } else if (ServicesInfo.SIRIUSXM.getName().equals(service)) {
            type = PlayerType.SIRIUSXM;
        } else if (ServicesInfo.ANGHAMI.getName().equals(service)) {
            type = PlayerType.ANGHAMI;
        }
        return type;
    }
}
