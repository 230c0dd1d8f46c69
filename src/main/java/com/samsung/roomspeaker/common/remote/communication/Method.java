/*
 * Holds the method names exchanged with speakers as string constants, plus helpers that test a
 * parsed MetaDataItem against one of them. match compares the item's method with the given name
 * ignoring case, and it is false when either side is null. isOk and isNg call match first and only
 * then ask Attr whether the response is marked ok or ng, so Attr is never reached for a null item
 * or a different method. The class is final, has a private constructor and holds no state.
 */
package com.samsung.roomspeaker.common.remote.communication;

import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;

/**
 * List of values from "method" field from communication between device and speaker.
 */
public final class Method {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private Method() {
    }

    /**
     * Constant names need not equal their values (see TERMS_CONDITIONS_STATUS, HIDDEN_BUYER,
     * CREATE_GROUP). Only the value is matched, and match ignores case, so received text that
     * differs only in capitals still matches.
     */
    public static final String REQUEST_DEVICE_INFO = "RequestDeviceInfo";

    public static final String DEVICE_INFO = "DeviceInfo";

    public static final String SPEAKER_UPGRADE_STATUS = "SpeakerUpgradeStatus";

    public static final String CONNECTION_STATUS = "ConnectionStatus";

    public static final String AUTO_UPDATE = "AutoUpdate";

    public static final String VALID_APP_VERSION = "ValidAppVersion";

    /**
     * The matched value is "KPIValue"; match compares against this text, not the constant's name.
     */
    public static final String TERMS_CONDITIONS_STATUS = "KPIValue";

    public static final String SIGN_IN_STATUS = "SignInStatus";

    public static final String SIGN_OUT_STATUS = "SignOutStatus";


    public static final String REGISTER_STATUS = "RegisterStatus";



    public static final String ERROR_EVENT = "ErrorEvent";

    public static final String VOLUME_LEVEL = "VolumeLevel";
    public static final String MUTE_STATUS = "MuteStatus";
    public static final String STEREO_STATUS = "StereoStatus";
    public static final String LIKE_STATUS = "LikeStatus";
    public static final String LIKE_STATUS_MIX = "MixLikeStatus";
    public static final String BAN_STATUS = "BanStatus";
    public static final String SUB_MENU = "SubMenu";
    public static final String USB_PLAYBACK_STATUS = "UsbPlaybackStatus";
    public static final String USB_REPEATE_MODE = "UsbRepeatMode";
    public static final String USB_TRICK_MODE = "UsbTrickMode";
    public static final String GROUP_NAME = "GroupName";
    public static final String SPK_NAME = "SpkName";

    public static final String RADIO_INFO = "RadioInfo";
    public static final String MUSIC_INFO = "MusicInfo";
    public static final String PLAYER_INFO = "PlayerInfo";
    public static final String MAIN_INFO = "MainInfo";
    public static final String SKIP_INFO = "SkipInfo";
    public static final String PLAYBACK_STATUS = "PlaybackStatus";
    public static final String PLAY_STATUS = "PlayStatus";

    public static final String EQ_MODE = "EQMode";
    /**
     * match tests whole strings, so an item with method "CurrentEQMode" does not match EQ_MODE,
     * and an item with "EQMode" does not match CURRENT_EQ_MODE.
     */
    public static final String CURRENT_EQ_MODE = "CurrentEQMode";
    public static final String EQ_BASS = "EQBass";
    public static final String EQ_TREBLE = "EQTreble";
    public static final String EQ_DRC = "EQDrc";
    public static final String EQ_BALANCE = "EQBalance";
    public static final String ADD_CUSTOM_EQ_MODE = "AddCustomEQMode";
    public static final String DEL_CUSTOM_EQ_MODE = "DelCustomEQMode";

    public static final String PRESET_LIST = "PresetList";
    public static final String SAVE_PRESET = "SavePreset";

    public static final String SOFTWARE_VERSION = "SoftwareVersion";
    public static final String SUBSOFTWARE_VERSION = "SubSoftwareVersion";

    public static final String LED_STATUS = "LedStatus";
    public static final String SPEAKER_STATUS = "SpeakerStatus";
    public static final String HTS_VOLUME_LEVEL = "HtsVolumeLevel";
    public static final String HTS_MUTE_STATUS = "HtsMuteStatus";

    public static final String SHUFFLE_MODE = "ShuffleMode";
    public static final String TOGGLE_SHUFFLE = "ToggleShuffle";
    public static final String REPEAT_MODE = "RepeatMode";

    public static final String HTS_MULTISPK_GROUP = "HtsMultispkGroup";
    public static final String HTS_UNGROUP = "HtsUngroup";

    public static final String MUSIC_LIST = "MusicList";
    public static final String RADIO_LIST = "RadioList";
    public static final String RADIO_PLAY_LIST = "RadioPlayList";
    public static final String PLAY_LIST = "PlayList";
    public static final String QUERY_LIST = "QueryList";
    public static final String SEARCH_MUSIC_LIST = "SearchMusicList";
    /**
     * The value starts with "Universal", so it is a different method from SEARCH_MUSIC_LIST's
     * "SearchMusicList".
     */
    public static final String SEARCH_UNIVERSAL_MUSICLIST = "UniversalSearchMusicList";
    public static final String BROWSE = "Browse";

    public static final String ADD_SONG_TO_QUEUE = "AddSongToQueue";
    public static final String DEL_SONGS_FROM_QUEUE = "DelSongsFromQueue";

    public static final String LINKMATE_OUTPUT = "LinkMateOutput";
    public static final String MULTICH_GROUP = "MultichGroup";
    public static final String SPEAKER_CH_VOLUME_MULTICH = "ChVolMultich";

    public static final String AV_SOURCE_ALL = "AvSourceAll";

    public static final String SPEAKER_TIME = "SpeakerTime";
    public static final String SPEAKER_WIFI_REGION = "SpeakerWifiRegion";

    public static final String ALARM_INFO = "AlarmInfo";
    public static final String ALL_ALARM_INFO = "AllAlarmInfo";
    public static final String DEL_ALARM = "DelAlarm";
    public static final String ALARM_ON_OFF = "AlarmOnOff";

    public static final String SPEAKER_ICON = "SpkIcon";
    public static final String CP_INFO = "CpInfo";
    public static final String CP_LIST = "CpList";
    public static final String DMS_LIST = "DmsList";
    public static final String RETURN_DMS = "ReturnDms";
    public static final String AP_LIST = "ApList";
    public static final String AP_PASSWORD_INFO = "ApPasswordInfo";

    public static final String AP_INFO = "APInfo";
    public static final String UART_ON_OFF = "UartOnOff";

    public static final String MUSIC_PLAY_TIME = "MusicPlayTime";
    public static final String SLEEP_TIME = "SleepTime";

    public static final String BOOKMARK_SONG = "BookmarkSong";

    public static final String STATION_BOOKMARKED = "StationBookmarked";
    public static final String FAVORITE_ADDED = "FavoriteAdded";
    public static final String FAVORITE_REMOVED = "FavoriteRemoved";
    public static final String PLAYLIST_ADDED = "PlaylistAdded";
    public static final String PLAYLIST_REMOVED = "PlaylistRemoved";
    public static final String ADD_TO_LIBRARY = "AddToLibrary";
    public static final String REMOVED_FROM_LIBRARY = "RemovedFromLibrary";

    public static final String LAST_MUSIC_EVENT = "LastMusicEvent";

    public static final String HTS_MAIN_INFO = "HtsMainInfo";
    public static final String ADJUST_BUYER = "AdjustBuyer";
    /**
     * The matched value is just "Buyer"; SPEAKER_BUYER ("SpeakerBuyer") and ADJUST_BUYER are
     * separate methods.
     */
    public static final String HIDDEN_BUYER = "Buyer";
    public static final String HIDDEN_BUYER_LIST = "BuyerList";
    public static final String SWU_SERVER_TYPE = "SwuServerType";
    public static final String SWU_SERVER_TYPE_LIST = "SwuServerTypeList";

    public static final String NETWORK_STANDBY_MODE = "NetworkStandByMode";
    public static final String AMAZONCP_SELECTED = "AmazonCpSelected";
    public static final String RADIO_SELECTED = "RadioSelected";
    public static final String DEBUG_MODE_STATUS = "DebugModeStatus";

    public static final String MULTI_HOP_ONOFF = "MultiHopOnOff";
    public static final String MULTI_HOP_COUNT = "MultiHopCount";
    /**
     * The value is spelled "MultiHopPairingSuccess"; the matched text is the value, not the
     * constant's spelling.
     */
    public static final String MULTI_HOP_PARING_SUCCESS = "MultiHopPairingSuccess";
    public static final String MULTI_HOP_PARINGMODE = "MultiHopPairingMode";
    public static final String MULTI_HOP_INFO = "MultiHopInfo";

    public static final String ACM_MODE = "AcmMode";
    public static final String SPEAKER_BUYER = "SpeakerBuyer";
    public static final String GLOBAL_SEARCH = "GlobalSearch";

    /**
     * The 7-band values differ in capitals ("7bandEQMode" vs "7BandEQList"); match ignores case,
     * so this only matters where a value is compared with case-sensitive equals.
     */
    public static final String SEVEN_BAND_EQ_MODE = "7bandEQMode";
    public static final String SEVEN_BAND_EQ_LIST = "7BandEQList";
    public static final String RESET_7_BAND_EQ_VALUE = "Reset7bandEQValue";
    public static final String CANCEL_7_BAND_EQ_MODE = "Cancel7bandEQMode";
    public static final String SEVEN_BAND_EQ_VALUE = "7bandEQValue";

    //Manual SWUpgrade

    public static final String MANUAL_SPEAKER_UPGRADE = "ManualSpeakerUpgrade";

    public static final String PLAYLIST_DELETED = "PlaylistDeleted";
    /**
     * The constant name reads create-first, but the matched value is "PlaylistCreated".
     */
    public static final String CREATE_PLAYLIST = "PlaylistCreated";
    public static final String USER_PLAYLISTS = "UserPlaylists";
    public static final String DEVICE_ID = "DeviceId";
    public static final String STATION_DATA = "StationData";
    public static final String GENRE_STATIONS = "GenreStations";
    /**
     * The value is plural, "Promotions"; an item carrying "Promotion" would not match.
     */
    public static final String PROMOTION = "Promotions";
    public static final String CREATE_STATION_STATUS = "CreateStationStatus";
    public static final String DELETE_STATION_STATUS = "DeleteStationStatus";

    public static final String GET_WHEEL = "GetWheel";
    public static final String SET_SETTINGS = "SetSettings";
    public static final String GET_SETTINGS = "GetSettings";
    public static final String GET_CAPTCHA = "GetCaptcha";

    public static final String MULTISPK_GROUP_STARTED_EVENT = "MultispkGroupStartEvent";
    public static final String SPEAKER_CONFIG_EVENT = "SpeakerConfigEvent";

    public static final String START_PLAYBACK_EVENT = "StartPlaybackEvent";
    public static final String PAUSE_PLAYBACK_EVENT = "PausePlaybackEvent";
    public static final String END_PLAYBACK_EVENT = "EndPlaybackEvent";
    public static final String STOP_PLAYBACK_EVENT = "StopPlaybackEvent";
    public static final String MEDIA_BUFFER_START_EVENT = "MediaBufferStartEvent";
    public static final String MEDIA_BUFFER_END_EVENT = "MediaBufferEndEvent";
    public static final String SKIP_PLAYBACK_EVENT = "SkipPlaybackEvent";
    public static final String SLEEP_TIME_EVENT = "SleepTimeEvent";
    public static final String BATTERY_STATUS = "BatteryStatus";
    /**
     * The value is "SpeakerUpgradeEvent" while the name says update; match uses the value.
     */
    public static final String SPEAKER_UPDATE_EVENT = "SpeakerUpgradeEvent";
    public static final String MANUAL_SPEAKER_UPGRADE_ERROR_EVENT = "ManualSpeakerUpgradeErrorEvent";

    public static final String SELECT_CP_SERVICE = "SelectCpService";
    public static final String PLAY_DLNA_SCREEN = "PlayDlnaScreen";
    public static final String QUEUE_LIST = "QueueList";

    /**
     * The value is "MultispkGroup", distinct from HTS_MULTISPK_GROUP's "HtsMultispkGroup" and from
     * MULTISPK_GROUP_STARTED_EVENT's value, since match needs the whole string to agree.
     */
    public static final String CREATE_GROUP = "MultispkGroup";
    public static final String UNGROUP = "Ungroup";

    public static final String AVSOURCE_ADDED_EVENT = "AvSourceAddedEvent";
    public static final String AVSOURCE_DELETED_EVENT = "AvSourceDeletedEvent";

    public static final String DMS_ADDED_EVENT = "DMSAddedEvent";
    public static final String DMS_DELETED_EVENT = "DMSDeletedEvent";

    public static final String GET_SHOP_MODE = "GetShopMode";
    public static final String SET_SHOP_MODE = "SetShopMode";

    public static final String TRACK_EXPLAIN = "TrackExplain";

    public static final String BT_DUT = "BtDut";

    public static final String CURRENT_FUNC = "CurrentFunc";

    public static final String AUDIO_UI = "AudioUI";
    public static final String SHOW_POPUP = "ShowPopup";

    public static final String ALARM_SOUND_LIST = "AlarmSoundList";



    // use below two methods to check if speaker status either done or done with error status
    public static boolean isOk(MetaDataItem meta, String method) {
        // The short-circuit order matters: when match is false, including for a null meta,
        // Attr.isResponseOk is not called. Example: an item with method "volumelevel" and an ok
        // response gives true for VOLUME_LEVEL, while the same item gives false for MUTE_STATUS
        // without consulting Attr.
        return Method.match(meta, method) && Attr.isResponseOk(meta);
    }

    public static boolean isNg(MetaDataItem meta, String method) {
        // Same gating as isOk, delegating to Attr.isResponseNg only once the method matches.
        return Method.match(meta, method) && Attr.isResponseNg(meta);
    }

    public static boolean match(MetaDataItem dataItem, String method) {
        String met = null;
        // Reads the method only for a non-null item and leaves met null otherwise, so the check
        // below runs without dereferencing dataItem.
        if(dataItem != null) {
            met = dataItem.getMethod();
        }

        // False when method is null, dataItem is null, or the item's method is null
        // (equalsIgnoreCase(null) is false). Otherwise it is a whole-string comparison ignoring
        // case: "VOLUMELEVEL" matches VOLUME_LEVEL but "VolumeLevelX" does not.
        return method != null && dataItem != null && method.equalsIgnoreCase(met);
    }

}
