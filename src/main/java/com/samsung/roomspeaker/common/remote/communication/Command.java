/*
 * Holds the text of every device command as a constant. Each full command begins with a UIC?cmd=
 * or CPM?cmd= prefix, then a name element, then typed p elements whose values sit in a val
 * attribute, in an element body, or in a CDATA section. Constants with %s or %d are
 * java.util.Formatter templates, filled by formatting them with arguments in slot order. Constants
 * without a prefix are fragments or bare tokens, not commands; they are inserted into or appended
 * to a full command. There is no state, so the constants can be read from any thread.
 */
package com.samsung.roomspeaker.common.remote.communication;

/**
 * A final holder of string constants. Nothing in it computes or caches anything, so editing a
 * template changes only the text that callers format.
 */
public final class Command {

    /**
     * The private constructor stops instantiation; every member is static and accessed through the
     * class name.
     */
    private Command() {
    }

    /**
     * Parameter fragments with no command prefix or name element. On their own they are not
     * commands; they only make sense inside a larger command string.
     */
    public static final class Param {
        /**
         * Two slots, device_udn then objectid. The text is identical to PLAY_LIST_ITEM below, so
         * either constant gives the same output for the same arguments.
         */
        public static final String PLAYLIST_PLAYBACK_ITEM = "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>" +
                "<p type=\"str\" name=\"objectid\" val=\"%s\"/>";
        /**
         * One dec slot for sortOrder. Formatting it with 1 gives a single p element whose val is
         * "1", ready to be concatenated after a command header.
         */
        public static final String SORT_ORDER = "<p type=\"dec\" name=\"sortOrder\" val=\"%s\"/>";

        /**
         * Same shape as SORT_ORDER, but the parameter name is sortType; the two fragments differ
         * only in that attribute.
         */
        public static final String SORT_TYPE = "<p type=\"dec\" name=\"sortType\" val=\"%s\"/>";
    }

    /**
     * Bare value tokens follow, with no prefix and no XML. They are plain words for filling str
     * slots, not commands to format.
     */
    public static final String NEXT = "next";
    public static final String PAUSE = "pause";
    public static final String PLAY = "play";
    /**
     * The constant name is PREV, but the text it carries is the full word "previous".
     */
    public static final String PREV = "previous";
    public static final String RESUME = "resume";
    /**
     * OFF and ON are lowercase words, unlike the %s slots they might fill, which apply no case
     * conversion.
     */
    public static final String OFF = "off";
    public static final String ON = "on";

    /**
     * One str slot for cpname. The value goes straight into a double-quoted attribute with no
     * escaping, so a name containing a quote or an angle bracket would break the markup.
     */
    public static final String GET_CP_INFO = "CPM?cmd=<name>GetCpInfo</name>" +
            "<p type=\"str\" name=\"cpname\" val=\"%s\"/>";
    /**
     * The same GetCpInfo command with the cpname value written into the string. It has no slots,
     * so it is complete as it stands.
     */
    public static final String GET_CP_INFO_SPOTIFY = "CPM?cmd=<name>GetCpInfo</name>" +
            "<p type=\"str\" name=\"cpname\" val=\"Spotify\"/>";

    /**
     * A fixed first page: start 0 and count 30, with no slots. It spells the start parameter
     * liststartindex, whereas the other CPM paging templates in this class use startindex.
     */
    public static final String GET_CP_LIST = "CPM?cmd=<name>GetCpList</name>" +
            "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>" +
            "<p type=\"dec\" name=\"listcount\" val=\"30\"/>";

    /**
     * Six slots in this order: the cpnames array body, query, startindex, listcount, type and
     * timestamp. The first slot sits inside the element body rather than in a val attribute, so it
     * takes the array's inner content already built as one string.
     */
    public static final String GLOBAL_SEARCH = "CPM?cmd=<name>GlobalSearch</name>"
            + "<p type=\"str_arr\" name=\"cpnames\">%s</p>"
            + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"type\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"timestamp\" val=\"%s\"/>";
    /**
     * Six slots: cpname, contentid, startindex, listcount, type and timestamp. Unlike
     * GLOBAL_SEARCH, it browses a single cpname given as a plain str value instead of a cpnames
     * array.
     */
    public static final String GLOBAL_SEARCH_BROWSE = "CPM?cmd=<name>Browse</name>" +
            "<p type=\"str\" name=\"cpname\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"contentid\" val=\"%s\"/><p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
            "<p type=\"dec\" name=\"listcount\" val=\"%s\"/><p type=\"str\" name=\"type\" val=\"%s\"/>" +
            "<p type=\"str\" name=\"timestamp\" val=\"%s\"/>";
    /**
     * Two slots, cpname then mediaid. There is no index or count, so exactly two arguments
     * complete it.
     */
    public static final String GLOBAL_PLAY_BY_ID = "CPM?cmd=<name>PlayById</name><p type=\"str\" name=\"cpname\" val=\"%s\"/>" +
            "<p type=\"str\" name=\"mediaid\" val=\"%s\"/>";


    // UIC Get Info
    public static final String GET_AP_INFO = "UIC?cmd=<name>GetApInfo</name>";
    /**
     * GetMultiHopSetting has no parameters. SET_MULTIHOP_SETTING further down writes the matching
     * option value.
     */
    public static final String GET_MULTIHOP_SETTING = "UIC?cmd=<name>GetMultiHopSetting</name>";
    public static final String GET_MULTI_HOP_COUNT = "UIC?cmd=<name>GetMultiHopCount</name>";
    /**
     * Although this only reads values, it still carries the pwron element set to on ahead of the
     * name, like the setters that use that element.
     */
    public static final String GET_CHANNEL_VOLUME_MULTICH = "UIC?cmd=<pwron>on</pwron><name>GetChVolMultich</name>";
    /**
     * The plain getters from here down have no slots and are complete strings that need no
     * formatting.
     */
    public static final String GET_VOLUME = "UIC?cmd=<name>GetVolume</name>";
    public static final String GET_SLEEP_TIMER = "UIC?cmd=<name>GetSleepTimer</name>";
    public static final String GET_REPEAT_MODE = "UIC?cmd=<name>GetRepeatMode</name>";
    public static final String GET_SHUFFLE_MODE = "UIC?cmd=<name>GetShuffleMode</name>";
    public static final String GET_MAIN_INFO = "UIC?cmd=<name>GetMainInfo</name>";
    public static final String GET_GROUP_NAME = "UIC?cmd=<name>GetGroupName</name>";
    public static final String GET_SPK_NAME = "UIC?cmd=<name>GetSpkName</name>";
    public static final String GET_SPK_ICON = "UIC?cmd=<name>GetIcon</name>";
    public static final String GET_MUTE = "UIC?cmd=<name>GetMute</name>";
    /**
     * One dec slot for spknamechanged. It is the only UIC getter in this block that needs
     * formatting before use.
     */
    public static final String GET_MULTIHOP_INFO = "UIC?cmd=<name>GetMultiHopInfo</name>>" +
            "<p type=\"dec\" name=\"spknamechanged\" val=\"%s\"/>";
    /**
     * The four EQ getters (mode, DRC, balance, bass and treble) match the SET_EQ_* setters further
     * down, except for mode, which has no simple setter here.
     */
    public static final String GET_EQ_MODE = "UIC?cmd=<name>GetEQMode</name>";
    public static final String GET_EQ_DRC = "UIC?cmd=<name>GetEQDrc</name>";
    public static final String GET_EQ_BALANCE = "UIC?cmd=<name>GetEQBalance</name>";
    public static final String GET_EQ_BASS = "UIC?cmd=<name>GetEQBass</name>";
    public static final String GET_EQ_TREBLE = "UIC?cmd=<name>GetEQTreble</name>";
    public static final String GET_LED = "UIC?cmd=<name>GetLed</name>";
    public static final String GET_BT_DUT = "UIC?cmd=<name>GetBtDut</name>";
    /**
     * The command name in the text is GetBuyer, not GetBuyerCode; the constant name and the wire
     * name differ.
     */
    public static final String GET_BUYER_CODE = "UIC?cmd=<name>GetBuyer</name>";
    public static final String GET_AUTO_UPDATE = "UIC?cmd=<name>GetAutoUpdate</name>";
    public static final String GET_NETWORK_STANDBY_MODE = "UIC?cmd=<name>GetNetworkStandByMode</name>";
    /**
     * The text asks for GetAlarmInfo even though the constant is named GET_ALARM_TIME.
     */
    public static final String GET_ALARM_TIME = "UIC?cmd=<name>GetAlarmInfo</name>";
    public static final String GET_SHOP_MODE = "UIC?cmd=<name>GetShopMode</name>";

    /**
     * GetSpeakerBuyer is a separate command from GetBuyer above; the two are distinct names in the
     * text.
     */
    public static final String GET_SPEAKER_BUYER = "UIC?cmd=<name>GetSpeakerBuyer</name>";
    public static final String GET_MUSIC_INFO = "UIC?cmd=<name>GetMusicInfo</name>";
    public static final String GET_SPEAKER_STATUS = "UIC?cmd=<name>GetSpeakerStatus</name>";
    /**
     * A CPM-prefixed command sitting among UIC getters; the prefix, not the position in the class,
     * decides which side handles it.
     */
    public static final String GET_GENRE_STATIONS = "CPM?cmd=<name>GetGenreStations</name>";
    /**
     * The start is fixed at 0 and one slot sets listcount. The newline characters stay inside the
     * string between elements after formatting.
     */
    public static final String GET_UPPER_RADIO_LIST = "CPM?cmd=<name>GetUpperRadioList</name>\n" +
            "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" +
            "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
    /**
     * A fixed first page: start 0 and count 30. Later pages use the ADDITIONAL_ITEMS variant
     * below, which takes both numbers.
     */
    public static final String GET_CURRENT_RADIO_LIST = "CPM?cmd=<name>GetCurrentRadioList</name>\n" +
            "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" +
            "<p type=\"dec\" name=\"listcount\" val=\"30\"/>";
    /**
     * Two slots, startindex then listcount. Example: after a first page of 30 items, formatting
     * with 30 and 30 asks for items 30 through 59.
     */
    public static final String GET_CURRENT_RADIO_LIST_ADDITIONAL_ITEMS = "CPM?cmd=<name>GetCurrentRadioList</name>\n" +
            "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>\n" +
            "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
    /**
     * Two slots, contentid then listcount, with the start fixed at 0. contentid is typed dec, so
     * the argument should format as a number.
     */
    public static final String GET_SELECT_RADIO_LIST = "CPM?cmd=<name>GetSelectRadioList</name>\n"
            + "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n"
            + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n"
            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
    /**
     * One dec slot, selectitemid. It has no paging fields.
     */
    public static final String GET_STATION_DATA = "CPM?cmd=<name>GetStationData</name><p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";
    public static final String GET_RADIO_INFO = "CPM?cmd=<name>GetRadioInfo</name>";
    public static final String GET_ALARM_SOUND_LIST = "UIC?cmd=<name>GetAlarmSoundList</name>";
    public static final String GET_SPEAKER_WIFI_REGION = "UIC?cmd=<name>GetSpeakerWifiRegion</name>";
    public static final String GET_USB_REPEAT_MODE = "UIC?cmd=<name>GetUsbRepeatMode</name>";
    /**
     * Two slots, startindex then listcount. Both are free, so a caller can page in any step size.
     */
    public static final String GET_CP_PLAYER_PLAYLIST = "CPM?cmd=<name>GetCpPlayerPlaylist</name>" +
            "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
            "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";

    /**
     * A UIC list with the start fixed at 0 through liststartindex and one slot for listcount.
     */
    public static final String GET_DMS_LIST = "UIC?cmd=<name>GetDmsList</name>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
    /**
     * Parameterless UIC getters continue. Of these, GetCaptcha and GetDeviceId further down use
     * the CPM prefix instead.
     */
    public static final String GET_BATTERY_STATUS = "UIC?cmd=<name>GetBatteryStatus</name>";
    public static final String GET_AV_SOURCE_IN_GROUP = "UIC?cmd=<name>GetAvSourceInGroup</name>";
    public static final String GET_AUDIO_UI = "UIC?cmd=<name>GetAudioUI</name>";
    public static final String GET_DEBUG_MODE = "UIC?cmd=<name>GetDebugMode</name>";
    public static final String GET_UART_ON_OFF = "UIC?cmd=<name>GetUartOnOff</name>";
    public static final String GET_SWU_SERVER_TYPE = "UIC?cmd=<name>GetSwuServerType</name>";
    public static final String GET_AP_LIST = "UIC?cmd=<name>GetApList</name>";
    public static final String GET_CAPTCHA = "CPM?cmd=<name>GetCaptcha</name>";
    public static final String GET_AP_PASSWORD_INFO = "UIC?cmd=<name>GetApPasswordInfo</name>";
    /**
     * Two slots on one line, startindex then listcount, after a newline that follows the name
     * element.
     */
    public static final String GET_MY_PLAYLISTS = "CPM?cmd=<name>GetMyPlaylists</name>\n" +
            "<p type=\"dec\" name=\"startindex\" val=\"%s\"/><p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
    public static final String GET_VALID_APP_VERSION = "UIC?cmd=<name>GetValidAppVersion</name>";
    /**
     * The wire name is GetFunc; SET_FUNCTION below writes it through SetFunc.
     */
    public static final String GET_FUNCTION = "UIC?cmd=<name>GetFunc</name>";
    /**
     * Two slots, device_udn then categoryid. The filter is fixed to folder and the page to start
     * 0, count 30.
     */
    public static final String GET_MUSIC_LIST_BY_CATEGORY = "UIC?cmd=<name>GetMusicListByCategory</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"filter\" val=\"folder\"/>"
            + "<p type=\"str\" name=\"categoryid\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>";
    /**
     * Three slots: device_udn, categoryid and liststartindex, with the count fixed at 30. Example:
     * the second page passes 30 as the third argument.
     */
    public static final String GET_MUSIC_LIST_BY_CATEGORY_ADDITIONAL_ITEMS = "UIC?cmd=<name>GetMusicListByCategory</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"filter\" val=\"folder\"/>"
            + "<p type=\"str\" name=\"categoryid\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>";

    /**
     * The start is fixed at 0 and one slot sets listcount. This is a CPM command despite the GET_
     * prefix being reordered in its constant name.
     */
    public static final String CPM_GET_BROWSE_MAIN = "CPM?cmd=<name>BrowseMain</name>"
            + "<p type=\"dec\" name=\"startindex\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";

    /**
     * Three slots (device_udn, filter and parentid) with a fixed first page of 0 and 30. Unlike
     * the category form, the filter here is supplied by the caller.
     */
    public static final String GET_MUSIC_LIST_BY_ID = "UIC?cmd=<name>GetMusicListByID</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"filter\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>";

    /**
     * Six slots in order: device_udn, filter, parentid1, parentid2, liststartindex and listcount.
     * It is the only music list template that takes two parent ids.
     */
    public static final String GET_MUSIC_LIST_BY_MULTI_ID = "UIC?cmd=<name>GetMusicListByMultiID</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"filter\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"parentid1\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"parentid2\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";

    /**
     * Four slots: device_udn, filter, parentid and liststartindex, with the count fixed at 30. It
     * pairs with GET_MUSIC_LIST_BY_ID for the pages after the first.
     */
    public static final String GET_MUSIC_LIST_BY_ID_ADDITIONAL_ITEMS = "UIC?cmd=<name>GetMusicListByID</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"filter\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>";

    /**
     * Four slots: device_udn, filter, parentid and listcount, with the start fixed at 0. Passing a
     * large count fetches a whole list in one request instead of pages of 30.
     */
    public static final String GET_MUSIC_LIST_BY_ID_ALL_ITEMS_WITH_FILTER = "UIC?cmd=<name>GetMusicListByID</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"filter\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";

    /**
     * The filter and parentid are both fixed to songs. The slots are device_udn and sorting, and
     * the page is fixed at start 0, count 30.
     */
    public static final String GET_MUSIC_LIST_BY_SONGS = "UIC?cmd=<name>GetMusicListBySongs</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"filter\" val=\"songs\"/>"
            + "<p type=\"str\" name=\"parentid\" val=\"songs\"/>"
            + "<p type=\"str\" name=\"sorting\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>";

    /**
     * Three slots: device_udn, sorting and liststartindex. The sorting argument must match the
     * first page's value, or later pages come back in a different order from the earlier ones.
     */
    public static final String GET_MUSIC_LIST_BY_SONGS_ADDITIONAL_ITEMS = "UIC?cmd=<name>GetMusicListBySongs</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"filter\" val=\"songs\"/>"

            + "<p type=\"str\" name=\"parentid\" val=\"songs\"/>"
            + "<p type=\"str\" name=\"sorting\" val=\"%s\"/>"

            + "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>";

    /**
     * Four slots (device_udn, filter, category and query) with a fixed first page of 0 and 30. The
     * query text goes into a plain attribute, so quotes or angle brackets in it are not escaped.
     */
    public static final String SEARCH_QUERY = "UIC?cmd=<name>SearchQuery</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"filter\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"category\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>";

    /**
     * Five slots: the four of SEARCH_QUERY, then liststartindex. Example: the third page passes 60
     * as the fifth argument.
     */
    public static final String SEARCH_QUERY_ADDITIONAL_ITEMS = "UIC?cmd=<name>SearchQuery</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"filter\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"category\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>";

    // Universal search: header, then one device entry per device, then the rest
    public static final String SEARCH_UNIVERSAL_QUERY = "UIC?cmd=<name>SearchUniversalQuery</name>"
            + "<p type=\"dec\" name=\"devicecount\" val=\"%s\"/>";
    /**
     * One device_udn element with no prefix. It is repeated once for each device counted in the
     * header, so the number of copies must equal the devicecount value.
     */
    public static final String SEARCH_UNIVERSAL_QUERY_DEVICE = "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>";
    /**
     * Two slots, query then timestamp; the filter, category and page values are fixed. Example:
     * for two devices the finished string is the header formatted with 2, then two device
     * fragments, then this fragment.
     */
    public static final String SEARCH_UNIVERSAL_QUERY_REST = "<p type=\"str\" name=\"filter\" val=\"folder\"/>"
            + "<p type=\"str\" name=\"category\" val=\"all\"/>"
            + "<p type=\"str\" name=\"query\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"30\"/>"
            + "<p type=\"str\" name=\"timestamp\" val=\"%s\"/>";

    /**
     * The HTS getters each take one str slot, htsmacaddr, so each one targets a specific unit by
     * its address.
     */
    public static final String GET_HTS_MAIN_INFO = "UIC?cmd=<name>GetHtsMainInfo</name>"
            + "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>";
    public static final String GET_HTS_VOLUME = "UIC?cmd=<name>GetHtsVolume</name>"
            + "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>";
    public static final String GET_HTS_MUTE = "UIC?cmd=<name>GetHtsMute</name>"
            + "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>";
    /**
     * Parameterless getters continue here.
     */
    public static final String GET_ACM_MODE = "UIC?cmd=<name>GetAcmMode</name>";
    public static final String GET_CURRENT_PLAY_TIME = "UIC?cmd=<name>GetCurrentPlayTime</name>";
    public static final String GET_LINKMATE_OUTPUT = "UIC?cmd=<name>GetLinkMateOutput</name>";
    public static final String GET_AV_SOURCE_ALL = "UIC?cmd=<name>GetAvSourceAll</name>";
    /**
     * GetDeviceId uses the CPM prefix, unlike the UIC getters around it.
     */
    public static final String GET_DEVICE_ID = "CPM?cmd=<name>GetDeviceId</name>";
    public static final String GET_STEREO = "UIC?cmd=<name>GetStereo</name>";
    /**
     * Two slots, liststartindex then listcount, so both the start and the page size come from the
     * caller.
     */
    public static final String GET_CURRENT_PLAYLIST = "UIC?cmd=<name>GetCurrentPlaylist</name>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
    /**
     * The same paging shape as GET_CURRENT_PLAYLIST, but a different command name
     * (GetCurrentQueuelist).
     */
    public static final String GET_CURRENT_QUEUE_LIST = "UIC?cmd=<name>GetCurrentQueuelist</name>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
    /**
     * Both play-status constants use the name GetPlayStatus; only the CPM or UIC prefix tells them
     * apart.
     */
    public static final String GET_CPM_PLAY_STATUS = "CPM?cmd=<name>GetPlayStatus</name>";
    public static final String GET_UIC_PLAY_STATUS = "UIC?cmd=<name>GetPlayStatus</name>";
    /**
     * GetCpSubmenu with no parameters. A further CPM variant adds api_version 2.
     */
    public static final String GET_CPM_SUBMENU = "CPM?cmd=<name>GetCpSubmenu</name>";

    /**
     * Two slots, startindex then listcount.
     */
    public static final String GET_PRESET_LIST = "CPM?cmd=<name>GetPresetList</name>"
            + "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";

    // CPM command
    public static final String MELON_POPUP_ACTION = "CPM?cmd=<name>PopupAction</name>" +
            "<p type=\"dec\" name=\"Status\" val=\"%s\"/>";
    /**
     * One str slot, the playlist name, placed in a plain attribute. Unlike the CDATA fields
     * elsewhere, a name with quotes or angle brackets is not protected.
     */
    public static final String CREATE_PLAYLIST = "CPM?cmd=<name>CreatePlaylist</name>\n" +
            "<p type=\"str\" name=\"playlistname\" val=\"%s\"/>";
    /**
     * The same command as CREATE_PLAYLIST plus a fixed currentplaying of 1, so only the name is
     * supplied.
     */
    public static final String CREATE_PLAYLIST_CURRENT_PLAYING = "CPM?cmd=<name>CreatePlaylist</name>\n" +
            "<p type=\"str\" name=\"playlistname\" val=\"%s\"/>\n" +
            "<p type=\"dec\" name=\"currentplaying\" val=\"1\"/>";
    /**
     * Two slots: the name, then the selectitemids array body as one prebuilt string.
     */
    public static final String CREATE_PLAYLIST_MULTI = "CPM?cmd=<name>CreatePlaylist</name>\n" +
            "<p type=\"str\" name=\"playlistname\" val=\"%s\"/>" +
            "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>";
    /**
     * One slot: the dec_arr body listing the playlists to delete.
     */
    public static final String DELETE_PLAYLIST = "CPM?cmd=<name>DeletePlaylist</name>\n" +
            "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>";
    /**
     * The single-item form takes one dec selectitemid. REMOVE_FROM_PLAYLIST_MULTI below sends the
     * same command name with an array instead.
     */
    public static final String REMOVE_FROM_PLAYLIST = "CPM?cmd=<name>RemoveFromPlaylist</name>\n" +
            "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";
    public static final String REMOVE_FROM_PLAYLIST_MULTI = "CPM?cmd=<name>RemoveFromPlaylist</name>\n" +
            "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>";
    /**
     * Two slots in order, playlistid then selectitemid; swapping the arguments would target the
     * wrong playlist.
     */
    public static final String ADD_TO_PLAYLIST = "CPM?cmd=<name>AddToPlaylist</name>\n" +
            "<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>\n" +
            "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";
    /**
     * One slot, playlistid. The item is implied by the command name, so no id is passed.
     */
    public static final String ADD_TO_PLAYLIST_CURRENT_PLAYING = "CPM?cmd=<name>AddToPlaylistCurrentPlaying</name>\n" +
            "<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>";
    /**
     * Two slots: playlistid, then the selectitemids array body.
     */
    public static final String ADD_TO_PLAYLIST_MULTI = "CPM?cmd=<name>AddToPlaylist</name>\n" +
            "<p type=\"dec\" name=\"playlistid\" val=\"%s\"/>\n" +
            "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>";
    /**
     * One slot for the array body. The tab and newline before the p element remain part of the
     * string after formatting.
     */
    public static final String ADD_TO_FAVORITE_MULTI = "CPM?cmd=<name>AddToFavorite</name>\n" +
            "\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>";
    public static final String REMOVE_FROM_FAVORITE_MULTI = "CPM?cmd=<name>RemoveFromFavorite</name>\n" +
            "<p type=\"dec_arr\" name=\"selectitemids\">%s</p>";
    /**
     * A single dec selectitemid. SET_PLAY_ONLY_SELECTED uses the same SetPlaySelect name with an
     * array.
     */
    public static final String SET_PLAY_SELECT = "CPM?cmd=<name>SetPlaySelect</name>\n" +
            "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";
    /**
     * The array body slot sits on its own line between newlines, so the formatted string has line
     * breaks around the inserted ids.
     */
    public static final String SET_PLAY_ONLY_SELECTED = "CPM?cmd=<name>SetPlaySelect</name>\n" +
            "<p type=\"dec_arr\" name=\"selectitemids\">\n" +
            "%s\n" +
            "</p>";
    /**
     * SetDeleteStation with one dec selectitemid. The plural form below uses a dec_arr body with
     * the same newline layout as SET_PLAY_ONLY_SELECTED.
     */
    public static final String SET_DELETE_STATION_ITEM = "CPM?cmd=<name>SetDeleteStation</name>\n" +
            "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";
    public static final String SET_DELETE_STATIONS = "CPM?cmd=<name>SetDeleteStation</name>\n" +
            "<p type=\"dec_arr\" name=\"selectitemids\">\n" +
            "%s\n" +
            "</p>";
    /**
     * The commands from here to ADD_TO_LIBRARY take no parameters and act on whatever is currently
     * playing or current on the device side.
     */
    public static final String BAN_CURRENT_TRACK = "CPM?cmd=<name>BanCurrentTrack</name>";
    public static final String REMOVE_FROM_FAVORITE_CURRENT_PLAYING = "CPM?cmd=<name>RemoveFromFavoriteCurrentPlaying</name>";
    public static final String REMOVE_FROM_LIBRARY_CURRENT_PLAYING = "CPM?cmd=<name>RemoveFromLibraryCurrentPlaying</name>";
    public static final String REMOVE_FROM_LISTEN_LATER_CURRENT_PLAYING = "CPM?cmd=<name>RemoveFromListenLaterCurrentPlaying</name>";
    public static final String ADD_TO_FAVORITE_CURRENT_PLAYING = "CPM?cmd=<name>AddToFavoriteCurrentPlaying</name>";
    public static final String ADD_TO_LIBRARY = "CPM?cmd=<name>AddToLibrary</name>";
    /**
     * The dec_arr element carries a fixed val of 1 and takes the item ids in its body through the
     * single slot.
     */
    public static final String ADD_TO_LIBRARY_ARRAY = "CPM?cmd=<name>AddToLibrary</name>" +
            "<p type=\"dec_arr\" name=\"itemids\" val=\"1\">%s</p>";
    public static final String ADD_TO_LISTEN_LATER_CURRENT_PLAYING = "CPM?cmd=<name>AddToListenLaterCurrentPlaying</name>";

    /**
     * One dec slot, itemid. The plural form uses itemids with the same fixed val of 1 as
     * ADD_TO_LIBRARY_ARRAY.
     */
    public static final String ADD_TO_BOOKMARK_STATION = "CPM?cmd=<name>BookmarkStation</name>"
            + "<p type=\"dec\" name=\"itemid\" val=\"%s\"/>";

    public static final String ADD_TO_BOOKMARK_STATIONS = "CPM?cmd=<name>BookmarkStation</name>"
            + "<p type=\"dec_arr\" name=\"itemids\" val=\"1\">%s</p>";
    public static final String ADD_SONG_BOOKMARK = "CPM?cmd=<name>AddSongBookmark</name>";
    public static final String GET_WHY_THIS_TRACK = "CPM?cmd=<name>WhyThisTrack</name>";
    /**
     * SetCreateNewStation with no parameters. The next two constants send the same name with one
     * itemid or an itemids array.
     */
    public static final String SET_CREATE_NEW_STATION_FROM_TRACK = "CPM?cmd=<name>SetCreateNewStation</name>";
    public static final String SET_CREATE_NEW_STATION = "CPM?cmd=<name>SetCreateNewStation</name>" +
            "<p type=\"dec\" name=\"itemid\" val=\"%s\"/>";
    public static final String SET_CREATE_NEW_STATIONS_ARRAY = "CPM?cmd=<name>SetCreateNewStation</name>" +
            "<p type=\"dec_arr\" name=\"itemids\">%s</p>";
    /**
     * SetSkipCurrentTrack with no parameters.
     */
    public static final String SET_SKIP_CURRENT_TRACK = "CPM?cmd=<name>SetSkipCurrentTrack</name>";
    /**
     * Fixes audio_quality to standard and explicit to 0; the one slot is a str_arr genres body.
     * The SetSettings template further down types genres as dec_arr instead, so the two bodies are
     * not interchangeable.
     */
    public static final String MILKRADIO_SET_SETTINGS = "CPM?cmd=<name>SetSettings</name>" +
            "<p type=\"str\" name=\"audio_quality\" val=\"standard\"/>" +
            "<p type=\"dec\" name=\"explicit\" val=\"0\"/>" +
            "<p type=\"str_arr\" name=\"genres\">%s</p>";
    /**
     * GetWheel with a fixed cpname and no slots. A second GetWheel constant below differs only in
     * that fixed name.
     */
    public static final String MILKRADIO_GET_WHEEL = "CPM?cmd=<name>GetWheel</name>" +
            "<p type=\"str\" name=\"cpname\" val=\"Milk Music Radio\"/>";
    public static final String MILK_GET_SETTINGS = "CPM?cmd=<name>GetSettings</name>";
    /**
     * Adds a fixed api_version of 2 to GetCpSubmenu. It has no slots.
     */
    public static final String MILK_GET_CPM_SUBMENU = "CPM?cmd=<name>GetCpSubmenu</name>" +
            "<p type=\"dec\" name=\"api_version\" val=\"2\"/>";
    public static final String MILK_GET_WHEEL = "CPM?cmd=<name>GetWheel</name>" +
            "<p type=\"str\" name=\"cpname\" val=\"Milk Music\"/>";
    /**
     * Fixes audio_quality to low and explicit to 0; the slot is a dec_arr genres body.
     */
    public static final String MILK_SET_SETTINGS = "CPM?cmd=<name>SetSettings</name>" +
            "<p type=\"str\" name=\"audio_quality\" val=\"low\"/>" +
            "<p type=\"dec\" name=\"explicit\" val=\"0\"/>" +
            "<p type=\"dec_arr\" name=\"genres\">%s</p>";

    /**
     * Four slots: query, startindex, listcount and type. Every slot is %s, so numbers can be
     * passed as strings here, unlike the CPM_SEARCH_QUERY family.
     */
    public static final String MILK_SEARCH_QUERY = "CPM?cmd=<name>SearchQuery</name>" +
            "<p type=\"str\" name=\"query\" val=\"%s\"/>" +
            "<p type=\"dec\" name=\"startindex\" val=\"%s\"/>" +
            "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>" +
            "<p type=\"str\" name=\"type\" val=\"%s\"/>";
    /**
     * The array forms in this group use str_arr under the singular name selectitemid, while the
     * item forms use a dec selectitemid. The *_MULTI constants use dec_arr selectitemids instead.
     */
    public static final String MILK_REMOVE_FROM_FAVORITE_ARRAY = "CPM?cmd=<name>RemoveFromFavorite</name>" +
            "<p type=\"str_arr\" name=\"selectitemid\">%s</p>";
    public static final String MILK_REMOVE_FROM_FAVORITE_ITEM = "CPM?cmd=<name>RemoveFromFavorite</name>" +
            "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";
    public static final String MILK_ADD_TO_FAVORITE_ARRAY = "CPM?cmd=<name>AddToFavorite</name>" +
            "<p type=\"str_arr\" name=\"selectitemid\">%s</p>";
    public static final String MILK_ADD_TO_FAVORITE_ITEM = "CPM?cmd=<name>AddToFavorite</name>" +
            "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";
    public static final String MILK_BOOKMARK_STATION_ARRAY = "CPM?cmd=<name>BookmarkStation</name>" +
            "<p type=\"str_arr\" name=\"selectitemid\">%s</p>";
    public static final String MILK_BOOKMARK_STATION_ITEM = "CPM?cmd=<name>BookmarkStation</name>" +
            "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";

    /**
     * The start and count slots are %d. When filled with String.format, they need integral
     * arguments; passing a String there throws IllegalFormatConversionException.
     */
    public static final String CPM_SEARCH_QUERY = "CPM?cmd=<name>SearchQuery</name>" +
            "<p type=\"str\" name=\"query\" val=\"%s\"/>" +
            "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>" +
            "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>";
    /**
     * The same as CPM_SEARCH_QUERY with a fixed cat of album appended. The other search variant
     * below fixes it to artist.
     */
    public static final String CPM_SEARCH_QUERY_AMAZON_ALBUMS = "CPM?cmd=<name>SearchQuery</name>" +
            "<p type=\"str\" name=\"query\" val=\"%s\"/>" +
            "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>" +
            "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>" +
            "<p name=\"cat\" type=\"str\" val=\"album\"/>";
    public static final String CPM_SEARCH_QUERY_AMAZON_ARTISTS = "CPM?cmd=<name>SearchQuery</name>" +
            "<p type=\"str\" name=\"query\" val=\"%s\"/>" +
            "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>" +
            "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>" +
            "<p name=\"cat\" type=\"str\" val=\"artist\"/>";
    /**
     * Four slots: query, two %d numbers and a str searchtype. The parameter name here is
     * searchtype, not type or cat.
     */
    public static final String CPM_SEARCH_QUERY_BUGS = "CPM?cmd=<name>SearchQuery</name>" +
            "<p type=\"str\" name=\"query\" val=\"%s\"/>" +
            "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>" +
            "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>" +
            "<p type=\"str\" name=\"searchtype\" val=\"%s\"/>";
    /**
     * Appends a fixed type of fast. The slots are the same three as CPM_SEARCH_QUERY.
     */
    public static final String CPM_SEARCH_QUERY_FAST = "CPM?cmd=<name>SearchQuery</name>" +
            "<p type=\"str\" name=\"query\" val=\"%s\"/>" +
            "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>" +
            "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>" +
            "<p type=\"str\" name=\"type\" val=\"fast\"/>";
    /**
     * The fourth slot fills cat as a free str, where the album and artist variants above fix it.
     */
    public static final String CPM_SEARCH_QUERY_RHAPSODY = "CPM?cmd=<name>SearchQuery</name>" +
            "<p type=\"str\" name=\"query\" val=\"%s\"/>" +
            "<p type=\"dec\" name=\"startindex\" val=\"%d\"/>" +
            "<p type=\"dec\" name=\"listcount\" val=\"%d\"/>" +
            "<p type=\"str\" name=\"cat\" val=\"%s\"/>";

    /**
     * Identical to SET_PLAYBACK_CONTROL except for the CPM prefix. Both include pwron and take one
     * playbackcontrol value, such as the bare tokens at the top of the class.
     */
    public static final String SET_CP_PLAYBACK_CONTROL = "CPM?cmd=<pwron>on</pwron>" +
            "<name>SetPlaybackControl</name>" +
            "<p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>";
    /**
     * One dec slot, cpservice_id.
     */
    public static final String SET_CP_SERVICE = "CPM?cmd=<name>SetCpService</name>" +
            "<p type=\"dec\" name=\"cpservice_id\" val=\"%s\"/>";

    /**
     * Two slots, presetindex then presettype, both typed dec.
     */
    public static final String SET_PLAY_PRESET = "CPM?cmd=<name>SetPlayPreset</name>\n" +
            "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>" +
            "<p type=\"dec\" name=\"presettype\" val=\"%s\"/>";
    /**
     * Takes a presetindex. SET_REMOVE_CURRENT_PLAYING_PRESET sends the same command with no index.
     */
    public static final String SET_REMOVE_PRESET = "CPM?cmd=<name>SetRemovePreset</name>\n" +
            "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>";
    public static final String SET_REMOVE_CURRENT_PLAYING_PRESET = "CPM?cmd=<name>SetRemovePreset</name>";
    /**
     * Sends SetMovePreset with a dec_arr updatedindexes body on its own line. SET_MOVE_PRESET
     * sends the same name with from, to and direction values instead.
     */
    public static final String SET_MOVE_FAVORITES = "CPM?cmd=<name>SetMovePreset</name>\n" +
            "<p type=\"dec_arr\" name=\"updatedindexes\">\n" +
            "%s\n" +
            "</p>";
    /**
     * Three slots: presetfromindex, presettoindex and movedirection, in that order.
     */
    public static final String SET_MOVE_PRESET = "CPM?cmd=<name>SetMovePreset</name>\n" +
            "<p type=\"dec\" name=\"presetfromindex\" val=\"%s\"/>" +
            "<p type=\"dec\" name=\"presettoindex\" val=\"%s\"/>" +
            "<p type=\"dec\" name=\"movedirection\" val=\"%s\"/>";
    public static final String SET_SAVE_PRESET = "CPM?cmd=<name>SetSavePreset</name>";
    /**
     * The CPM repeat and shuffle setters pass a dec parameter named mode. The UIC counterparts use
     * str repeatmode and shufflemode, so the value formats differ between the two sides.
     */
    public static final String SET_CPM_REPEAT_MODE = "CPM?cmd=<name>SetRepeatMode</name>" +
            "<p type=\"dec\" name=\"mode\" val=\"%s\"/>";
    public static final String SET_TOGGLE_SHUFFLE = "CPM?cmd=<name>SetToggleShuffle</name>" +
            "<p type=\"dec\" name=\"mode\" val=\"%s\"/>";

    /**
     * The single-item remove with a newline after the name element. The array forms are the
     * REMOVE_FROM_FAVORITE_* constants above.
     */
    public static final String REMOVE_FROM_FAVORITE = "CPM?cmd=<name>RemoveFromFavorite</name>\n" +
            "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";
    /**
     * SET_FOLLOW and SET_UNFOLLOW reuse AddToFavorite and RemoveFromFavorite with no item, so they
     * apply to whatever the device treats as current.
     */
    public static final String SET_FOLLOW = "CPM?cmd=<name>AddToFavorite</name>";
    public static final String SET_UNFOLLOW = "CPM?cmd=<name>RemoveFromFavorite</name>";
    /**
     * One %d slot, isLiked, so the argument must be integral.
     */
    public static final String SET_LIKE_MIX = "CPM?cmd=<name>SetLikeMix</name>"
            + "<p type=\"dec\" name=\"isLiked\" val=\"%d\"/>";
    /**
     * The same isLiked %d slot as SET_LIKE_MIX, under SetLikeStatus.
     */
    public static final String SET_LIKE_STATUS = "CPM?cmd=<name>SetLikeStatus</name>" +
            "<p type=\"dec\" name=\"isLiked\" val=\"%d\"/>";
    /**
     * isLiked is fixed at 0; the only slot is the selectitemids array body.
     */
    public static final String SET_LIKE_STATUS_MULTI = "CPM?cmd=<name>SetLikeStatusSelected</name>\n" +
            "\t<p type=\"dec\" name=\"isLiked\" val=\"0\"/>\n" +
            "\t<p type=\"dec_arr\" name=\"selectitemids\">%s</p>";
    public static final String SET_SELECT_AMAZONCP = "CPM?cmd=<name>SetSelectAmazonCp</name>";
    public static final String SET_SELECT_RADIO = "CPM?cmd=<name>SetSelectRadio</name>";
    /**
     * Two slots, contentid then listcount, with the start fixed at 0.
     */
    public static final String SET_SELECT_CP_SUBMENU = "CPM?cmd=<name>SetSelectCpSubmenu</name>\n" +
            "<p type=\"dec\" name=\"contentid\" val=\"%s\"/>\n" +
            "<p type=\"dec\" name=\"startindex\" val=\"0\"/>\n" +
            "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>";
    public static final String SET_PREVIOUS_TRACK = "CPM?cmd=<name>SetPreviousTrack</name>";
    public static final String SET_SIGN_OUT = "CPM?cmd=<name>SetSignOut</name>";
    /**
     * Two str slots, username then password, placed in plain attributes without escaping. A value
     * containing a double quote would end the attribute early.
     */
    public static final String SET_SIGN_IN = "CPM?cmd=<name>SetSignIn</name>"
            + "<p type=\"str\" name=\"username\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"password\" val=\"%s\"/>";
    /**
     * One slot for access_token. The next constant sends the same SetSignIn name with authcode
     * instead.
     */
    public static final String SET_SIGN_IN_BY_ACCESS_TOKEN = "CPM?cmd=<name>SetSignIn</name>"
            + "<p type=\"str\" name=\"access_token\" val=\"%s\"/>";
    public static final String SET_SIGN_IN_BY_ACTIVATION_CODE = "CPM?cmd=<name>SetSignIn</name>"
            + "<p type=\"str\" name=\"authcode\" val=\"%s\"/>";
    /**
     * One str slot, locale.
     */
    public static final String SET_LOCALE = "CPM?cmd=<name>SetLocale</name>"
            + "<p type=\"str\" name=\"locale\" val=\"%s\"/>";

    /**
     * AddToFavorite with one dec slot named type. The tab before the p element stays in the
     * formatted string.
     */
    public static final String QOBUZ_ADD_TO_FAVORITE = "CPM?cmd=<name>AddToFavorite</name>\n"
            + "\t<p type=\"dec\" name=\"type\" val=\"%s\"/>";
    public static final String QOBUZ_REMOVE_FROM_FAVORITE = "CPM?cmd=<name>RemoveFromFavorite</name>\n"
            + "<p type=\"dec\" name=\"type\" val=\"%s\"/>";

    /**
     * Single-purpose CPM commands with no parameters, complete as written.
     */
    public static final String SIRIUS_GO_LIVE = "CPM?cmd=<name>GoLive</name>";

    public static final String AMAZON_CANCEL_REGISTRATION = "CPM?cmd=<name>CancelDeviceRegistration</name>";
    public static final String AMAZON_UNREGISTER_DEVICE = "CPM?cmd=<name>UnregisterDevice</name>";

    /**
     * No prefix: two slots, device_udn then objectid. It is the same text as
     * Param.PLAYLIST_PLAYBACK_ITEM.
     */
    public static final String PLAY_LIST_ITEM = "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"objectid\" val=\"%s\"/>";
    /**
     * Wraps one value in an item element. It has no prefix or name, so on its own it is a
     * fragment.
     */
    public static final String CP_ITEM = "<item>%s</item>";
    /**
     * GetMyPlaylists with no paging parameters, unlike GET_MY_PLAYLISTS, which requires a start
     * and a count.
     */
    public static final String GET_MY_PLAYLISTS_STITCHER = "CPM?cmd=<name>GetMyPlaylists</name>";

    // uic pc system command
    public static final String SET_USB_PLAYBACK_CONTROL = "UIC?cmd=<pwron>on</pwron>"
            + "<name>SetUsbPlaybackControl</name>"
            + "<p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>";
    /**
     * One str slot, uart.
     */
    public static final String SET_UART_ON_OFF = "UIC?cmd=<name>SetUartOnOff</name>"
            + "<p type=\"str\" name=\"uart\" val=\"%s\"/>";
    /**
     * One dec slot named index.
     */
    public static final String SET_SWU_SERVER_TYPE = "UIC?cmd=<name>SetSwuServerType</name>"
            + "<p type=\"dec\" name=\"index\" val=\"%s\"/>";
    /**
     * SetBtDut with no parameters. GET_BT_DUT reads the matching state.
     */
    public static final String SET_BT_DUT = "UIC?cmd=<name>SetBtDut</name>";
    /**
     * One dec slot named iPERF.
     */
    public static final String SET_DEBUG_MODE = "UIC?cmd=<name>SetDebugMode</name>"
            + "<p type=\"dec\" name=\"iPERF\" val=\"%s\"/>";
    /**
     * Six dec slots in this order: year, month, day, hour, min and sec. Example: formatting with
     * 2020, 1, 2, 3, 4, 5 yields month 1 and sec 5, with no zero padding added.
     */
    public static final String SET_SPEAKER_TIME = "UIC?cmd=<name>SetSpeakerTime</name>"
            + "<p type=\"dec\" name=\"year\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"month\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"day\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"hour\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"min\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"sec\" val=\"%s\"/>";
    /**
     * Complete commands with no slots.
     */
    public static final String FACTORY_RESET = "UIC?cmd=<name>FactoryReset</name>";
    public static final String SOFTWARE_VERSION = "UIC?cmd=<name>GetSoftwareVersion</name>";
    public static final String SUBSOFTWARE_VERSION = "UIC?cmd=<name>GetSubSoftwareVersion</name>";
    // uic system command
    public static final String SELECT_SPEAKER = "UIC?cmd=<name>SelectSpk</name>";
    /**
     * SetAp with an apindex and a password. SET_AP_UNLOCK sends the same name with the index only.
     */
    public static final String SET_AP_LOCK = "UIC?cmd=<name>SetAp</name>"
            + "<p type=\"dec\" name=\"apindex\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"password\" val=\"%s\"/>";
    /**
     * Three slots: ssid inside CDATA, then password and security as plain attributes. The ssid may
     * hold quotes or angle brackets, but not the sequence that closes a CDATA section.
     */
    public static final String SET_AP_MANUAL = "UIC?cmd=<name>SetApManual</name>"
            + "<p type=\"cdata\" name=\"ssid\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"str\" name=\"password\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"security\" val=\"%s\"/>";
    /**
     * One dec slot, apindex, without a password element.
     */
    public static final String SET_AP_UNLOCK = "UIC?cmd=<name>SetAp</name>"
            + "<p type=\"dec\" name=\"apindex\" val=\"%s\"/>";
    /**
     * The multi-hop setters each take one str option slot.
     */
    public static final String SET_MULTIHOP_SETTING = "UIC?cmd=<name>SetMultiHopSetting</name>"
            + "<p type=\"str\" name=\"option\" val=\"%s\"/>";
    public static final String SET_MULTIHOP_PAIRINGMODE = "UIC?cmd=<name>SetMultiHopPairingMode</name>"
            + "<p type=\"str\" name=\"option\" val=\"%s\"/>";
    /**
     * Three str slots in order: devicetype, appversion and osversion.
     */
    public static final String SET_DEVICE_INCO_FOR_KPI = "UIC?cmd=<name>SetDeviceInfoForKPI</name>"
            + "<p type=\"str\" name=\"devicetype\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"appversion\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"osversion\" val=\"%s\"/>";
    /**
     * The registration commands without parameters are complete as written.
     */
    public static final String SERVICES_CHECK_REGISTRATION_COMPLETE = "CPM?cmd=<name>CheckRegistrationComplete</name>";
    public static final String SERVICES_REGISTER_DEVICE = "CPM?cmd=<name>RegisterDevice</name>";
    /**
     * Two str slots, username then password, in plain attributes.
     */
    public static final String SERVICES_REGISTER_DEVICE_WITH_PARAMETERS = "CPM?cmd=<name>RegisterDevice</name>"
            + "<p type=\"str\" name=\"username\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"password\" val=\"%s\"/>";

    /**
     * Four str slots filled in the order MCC, MNC, CC, LC.
     */
    public static final String SERVICES_REGISTER_DEVICE_WITH_CODEPARAMETERS = "CPM?cmd=<name>RegisterDevice</name>"
            + "<p type=\"str\" name=\"MCC\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"MNC\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"CC\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"LC\" val=\"%s\"/>";
    /**
     * One str slot, Code, with a capital C as written in the text.
     */
    public static final String SERVICES_REGISTER_PROMOTION_CODE = "CPM?cmd=<name>Promotions</name>"
            + "<p type=\"str\" name=\"Code\" val=\"%s\"/>";
    /**
     * One str slot, mobilebtmac.
     */
    public static final String CONNECT_BLUETOOTH_SPEAKER = "UIC?cmd=<name>ConnectBluetoothSpeaker</name>"
            + "<p type=\"str\" name=\"mobilebtmac\" val=\"%s\"/>";
    public static final String DISCONNECT_BLUETOOTH = "UIC?cmd=<name>DisconnectBluetooth</name>";
    /**
     * The start and cancel variants share the command name and differ only in the fixed event
     * value, start or stop.
     */
    public static final String SET_MANUAL_SPEAKER_UPGRADE = "UIC?cmd=<name>SetManualSpeakerUpgrade</name>"
            + "<p type=\"str\" name=\"event\" val=\"start\"/>";
    public static final String SET_MANUAL_SPEAKER_UPGRADE_CANCEL = "UIC?cmd=<name>SetManualSpeakerUpgrade</name>"
            + "<p type=\"str\" name=\"event\" val=\"stop\"/>";
    /**
     * One str slot, autoupdate.
     */
    public static final String SET_AUTO_UPDATE = "UIC?cmd=<name>SetAutoUpdate</name>"
            + "<p type=\"str\" name=\"autoupdate\" val=\"%s\"/>";
    /**
     * SetLed includes pwron, while SetNetworkStandByMode on the next line does not.
     */
    public static final String SET_LED = "UIC?cmd=<pwron>on</pwron><name>SetLed</name><p type=\"str\" name=\"option\" val=\"%s\"/>";
    public static final String SET_NETWORK_STANDBY_MODE = "UIC?cmd=<name>SetNetworkStandByMode</name><p type=\"str\" name=\"networkstandbymode\" val=\"%s\"/>";
    /**
     * One str function slot. SET_FUNCTION_DLNA adds a second slot for submode.
     */
    public static final String SET_FUNCTION = "UIC?cmd=<pwron>on</pwron><name>SetFunc</name>"
            + "<p type=\"str\" name=\"function\" val=\"%s\"/>";
    public static final String SET_FUNCTION_DLNA = "UIC?cmd=<pwron>on</pwron><name>SetFunc</name>"
            + "<p type=\"str\" name=\"function\" val=\"%s\"/><p type=\"str\" name=\"submode\" val=\"%s\"/>";
    /**
     * The volume slot is %d, so an integral argument is required; a String argument throws
     * IllegalFormatConversionException.
     */
    public static final String SET_VOLUME = "UIC?cmd=<pwron>on</pwron>"
            + "<name>SetVolume</name><p type=\"dec\" name=\"Volume\" val=\"%d\"/>";
    /**
     * Two slots, option then sleeptime, separated by a newline.
     */
    public static final String SET_SLEEP_TIMER = "UIC?cmd=<name>SetSleepTimer</name>"
            + "<p type=\"str\" name=\"option\" val=\"%s\"/>\n"
            + "<p type=\"dec\" name=\"sleeptime\" val=\"%s\"/>";
    /**
     * The UIC repeat and shuffle setters take str values, unlike the dec mode of the CPM pair.
     */
    public static final String SET_REPEAT_MODE = "UIC?cmd=<name>SetRepeatMode</name>"
            + "<p type=\"str\" name=\"repeatmode\" val=\"%s\"/>";
    public static final String SET_SHUFFLE_MODE = "UIC?cmd=<name>SetShuffleMode</name>"
            + "<p type=\"str\" name=\"shufflemode\" val=\"%s\"/>";
    /**
     * The name goes in CDATA, and the val attribute holds the fixed word empty. Quotes and angle
     * brackets in the name survive, but a CDATA closing sequence would not.
     */
    public static final String SET_SPK_NAME = "UIC?cmd=<name>SetSpkName</name>"
            + "<p type=\"cdata\" name=\"spkname\" val=\"empty\"><![CDATA[%s]]></p>";
    /**
     * EditSpkName takes no parameters, unlike SetSpkName.
     */
    public static final String EDIT_SPK_NAME = "UIC?cmd=<name>EditSpkName</name>";
    /**
     * One dec slot, icon.
     */
    public static final String SET_SPK_ICON = "UIC?cmd=<name>SetIcon</name>"
            + "<p type=\"dec\" name=\"icon\" val=\"%s\"/>";
    /**
     * One str slot, audioui, with pwron set.
     */
    public static final String SET_AUDIO_UI = "UIC?cmd=<pwron>on</pwron><name>SetAudioUI</name>"
            + "<p type=\"str\" name=\"audioui\" val=\"%s\"/>";
    /**
     * Five slots: sourcename in CDATA, totalobjectcount, listcount and playindex, with playertype
     * fixed and the start fixed at 0. It carries no item data of its own.
     */
    public static final String SET_QUEUE_LIST = "UIC?cmd=<name>SetQueuelist</name>"
            + "<p type=\"str\" name=\"playertype\" val=\"myphone\"/>"
            + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"dec\" name=\"totalobjectcount\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"liststartindex\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"listcount\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>";
    /**
     * Four slots: totalObjectCount, playNext, playertype and sourcename. The parameter names here
     * are camelCase, unlike the lowercase totalobjectcount in SET_QUEUE_LIST.
     */
    public static final String ADD_SONG_TO_QUEUE = "UIC?cmd=<name>AddSongToQueue</name>"
            + "<p type=\"dec\" name=\"totalObjectCount\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"playNext\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
            + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>";
    /**
     * Two dec slots, totalObjectCount then deleteAll.
     */
    public static final String DEL_SONG_FROM_QUEUE = "UIC?cmd=<name>DelSongsFromQueue</name>"
            + "<p type=\"dec\" name=\"totalObjectCount\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"deleteAll\" val=\"%s\"/>";
    /**
     * Two slots, device_udn then playIndex (camelCase, unlike playindex elsewhere).
     */
    public static final String SCROLL_PLAY = "UIC?cmd=<name>ScrollPlay</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"playIndex\" val=\"%s\"/>";
    /**
     * Three str slots in order: stereo, channel and selectspeaker.
     */
    public static final String SET_STEREO = "UIC?cmd=<name>SetStereo</name>"
            + "<p type=\"str\" name=\"stereo\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"channel\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"selectspeaker\" val=\"%s\"/>";
    /**
     * The trick-mode setters each take one str trickmode. Only the command name separates the
     * general one from the USB one.
     */
    public static final String SET_TRICK_MODE = "UIC?cmd=<pwron>on</pwron><name>SetTrickMode</name>"
            + "<p type=\"str\" name=\"trickmode\" val=\"%s\"/>";
    public static final String SET_USB_TRICK_MODE = "UIC?cmd=<pwron>on</pwron><name>SetUsbTrickMode</name>"
            + "<p type=\"str\" name=\"trickmode\" val=\"%s\"/>";
    /**
     * One str slot, repeatmode, under SetUsbRepeatMode.
     */
    public static final String SET_USB_REPEAT_MODE = "UIC?cmd=<name>SetUsbRepeatMode</name>"
            + "<p type=\"str\" name=\"repeatmode\" val=\"%s\"/>";
    /**
     * One str slot, linkmateoutput, with pwron set.
     */
    public static final String SET_LINKMATE_OUTPUT = "UIC?cmd=<pwron>on</pwron><name>SetLinkMateOutput</name>"
            + "<p type=\"str\" name=\"linkmateoutput\" val=\"%s\"/>";
    /**
     * The group name goes in CDATA. The doubled space before val is legal whitespace inside an XML
     * tag.
     */
    public static final String SET_GROUP_NAME = "UIC?cmd=<name>SetGroupName</name>"
            + "<p type=\"cdata\" name=\"groupname\"  val=\"empty\"><![CDATA[%s]]></p>";
    /**
     * One str slot, mute, with pwron set.
     */
    public static final String SET_MUTE = "UIC?cmd=<pwron>on</pwron>"
            + "<name>SetMute</name><p type=\"str\" name=\"mute\" val=\"%s\"/>";
    /**
     * Four slots: name, index, type and spknum. Only spknum is %d and needs an integral argument.
     */
    public static final String SET_CREATE_GROUP = "UIC?cmd=<name>SetGroup</name>"
            + "<p type=\"str\" name=\"name\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"index\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"type\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"spknum\" val=\"%d\"/>";
    /**
     * The buyer and shop-mode setters each take one dec slot named index.
     */
    public static final String SET_BUYER_CODE = "UIC?cmd=<name>SetBuyer</name>"
            + "<p type=\"dec\" name=\"index\" val=\"%s\"/>";
    public static final String SET_SHOP_MODE = "UIC?cmd=<name>SetShopMode</name>"
            + "<p type=\"dec\" name=\"index\" val=\"%s\"/>";
    /**
     * One str slot, party.
     */
    public static final String SET_PARTY_MODE = "UIC?cmd=<name>SetPartyMode</name>"
            + "<p type=\"str\" name=\"party\" val=\"%s\"/>";
    /**
     * One str slot, device_udn.
     */
    public static final String SET_DMS = "UIC?cmd=<name>SetDms</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>";
    /**
     * DRC takes a str value; balance, bass and treble below take dec values.
     */
    public static final String SET_EQ_DRC = "UIC?cmd=<name>SetEQDrc</name>"
            + "<p type=\"str\" name=\"eqdrc\" val=\"%s\"/>";
    public static final String SET_EQ_BALANCE = "UIC?cmd=<name>SetEQBalance</name>"
            + "<p type=\"dec\" name=\"eqbalance\" val=\"%s\"/>";
    public static final String SET_EQ_BASS = "UIC?cmd=<name>SetEQBass</name>"
            + "<p type=\"dec\" name=\"eqbass\" val=\"%s\"/>";
    public static final String SET_EQ_TREBLE = "UIC?cmd=<name>SetEQTreble</name>"
            + "<p type=\"dec\" name=\"eqtreble\" val=\"%s\"/>";
    /**
     * Complete commands with no slots. Among the test-tone ones, only the group start includes
     * pwron.
     */
    public static final String SET_CONTINUE_LISTEN = "UIC?cmd=<name>SetContinueListen</name>";
    public static final String START_TESTTONE_SPEAKER_IN_MULTICH = "UIC?cmd=<name>StartTesttoneSpkInMultich</name>";
    public static final String STOP_TESTTONE_SPEAKER_IN_MULTICH = "UIC?cmd=<name>StopTesttoneSpkInMultich</name>";
    public static final String START_TESTTONE_GROUP_IN_MULTICH = "UIC?cmd=<pwron>on</pwron><name>StartTesttoneGroupInMultich</name>";
    public static final String STOP_TESTTONE_GROUP_IN_MULTICH = "UIC?cmd=<name>StopTesttoneGroupInMultich</name>";
    /**
     * SelectedSpkInGroupMultiCh with no parameters; the next constant positions a speaker by its
     * channel.
     */
    public static final String SELECTED_SPK_IN_GRUOP_MULTICH = "UIC?cmd=<name>SelectedSpkInGroupMultiCh</name>";
    /**
     * One str slot, channel.
     */
    public static final String POSITIONED_SPK_IN_GRUOP_MULTICH = "UIC?cmd=<pwron>on</pwron><name>PositionedSpkInGroupMultiCh</name>"
            + "<p type=\"str\" name=\"channel\" val=\"%s\"/>";
    /**
     * The two channel-volume setters each take one dec chvol slot and differ only in the command
     * name.
     */
    public static final String SET_CH_VOL_MULTICH = "UIC?cmd=<pwron>on</pwron><name>SetChVolMultich</name>"
            + "<p type=\"dec\" name=\"chvol\" val=\"%s\"/>";
    public static final String SET_TESTTONE_CH_VOL_MULTICH = "UIC?cmd=<pwron>on</pwron><name>SetTesttoneChVolMultich</name>"
            + "<p type=\"dec\" name=\"chvol\" val=\"%s\"/>";
    /**
     * The groupspkvol value is fixed to equalize, so the command has no slots.
     */
    public static final String SET_EQUALIZE = "UIC?cmd=<pwron>on</pwron><name>SetEqualizeVolMultich</name>"
            + "<p type=\"str\" name=\"groupspkvol\" val=\"equalize\"/>";
    /**
     * One str slot, act.
     */
    public static final String SELECT_SPK_IN_GROUP = "UIC?cmd=<name>SpkInGroup</name>"
            + "<p type=\"str\" name=\"act\" val=\"%s\"/>";
    /**
     * Twelve slots: index, hour, min, week, volume, four CDATA fields (title, description,
     * thumbnail and stationurl), then soundenable, sound and duration. The week value is written
     * after a literal 0x, so pass bare hex digits: "3F" becomes "0x3F".
     */
    public static final String SET_ALARM_INFO_FULL = "UIC?cmd=<name>SetAlarmInfo</name>"
            + "<p type=\"dec\" name=\"index\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"hour\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"min\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"week\" val=\"0x%s\"/>"
            + "<p type=\"dec\" name=\"volume\" val=\"%s\"/>"
            + "<p type=\"cdata\" name=\"title\" val=\"empty\"><![CDATA[%s]]></p>\n"
            + "<p type=\"cdata\" name=\"description\" val=\"empty\"><![CDATA[%s]]></p>\n"
            + "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>\n"
            + "<p type=\"cdata\" name=\"stationurl\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"str\" name=\"soundenable\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"sound\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"duration\" val=\"%s\"/>";

    /**
     * The first nine slots of SET_ALARM_INFO_FULL, ending at stationurl, without the sound and
     * duration fields. The same 0x rule applies to week.
     */
    public static final String SET_ALARM_INFO = "UIC?cmd=<name>SetAlarmInfo</name>"
            + "<p type=\"dec\" name=\"index\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"hour\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"min\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"week\" val=\"0x%s\"/>"
            + "<p type=\"dec\" name=\"volume\" val=\"%s\"/>"
            + "<p type=\"cdata\" name=\"title\" val=\"empty\"><![CDATA[%s]]></p>\n"
            + "<p type=\"cdata\" name=\"description\" val=\"empty\"><![CDATA[%s]]></p>\n"
            + "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>\n"
            + "<p type=\"cdata\" name=\"stationurl\" val=\"empty\"><![CDATA[%s]]></p>";
    /**
     * Two slots, index as %d and alarm as %s, so the first argument must be integral.
     */
    public static final String SET_ALARM_ONOFF = "UIC?cmd=<name>SetAlarmOnOff</name>" +
            "<p type=\"dec\" name=\"index\" val=\"%d\"/>" +
            "<p type=\"str\" name=\"alarm\" val=\"%s\"/>";
    /**
     * Four %d slots: totaldelnum, then exactly three index elements. Formatting needs four
     * integral arguments whatever count is passed as the first value.
     */
    public static final String DEL_ALARM = "UIC?cmd=<name>DelAlarm</name>"
            + "<p type=\"dec\" name=\"totaldelnum\" val=\"%d\"/>"
            + "<p type=\"dec\" name=\"index\" val=\"%d\"/>"
            + "<p type=\"dec\" name=\"index\" val=\"%d\"/>"
            + "<p type=\"dec\" name=\"index\" val=\"%d\"/>";
    /**
     * Get7BandEQList takes no parameters.
     */
    public static final String GET_7BAND_EQ_LIST = "UIC?cmd=<name>Get7BandEQList</name>";
    /**
     * Eight slots: presetindex, then eqvalue1 through eqvalue7 in band order.
     */
    public static final String SET_7BAND_EQ_VALUE = "UIC?cmd=<name>Set7bandEQValue</name>"
            + "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"eqvalue1\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"eqvalue2\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"eqvalue3\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"eqvalue4\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"eqvalue5\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"eqvalue6\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"eqvalue7\" val=\"%s\"/>";
    /**
     * The same shape as SET_7BAND_EQ_VALUE with every value, presetindex included, fixed at 0, so
     * it needs no formatting.
     */
    public static final String RESET_7BAND_EQ_VALUE = "UIC?cmd=<name>Reset7bandEQValue</name>"
            + "<p type=\"dec\" name=\"presetindex\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"eqvalue1\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"eqvalue2\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"eqvalue3\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"eqvalue4\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"eqvalue5\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"eqvalue6\" val=\"0\"/>"
            + "<p type=\"dec\" name=\"eqvalue7\" val=\"0\"/>";
    /**
     * The save and cancel EQ-mode commands take no parameters. SET_7BAND_EQ_MODE takes one
     * presetindex.
     */
    public static final String SAVE_7BAND_EQ_MODE = "UIC?cmd=<name>Save7bandEQMode</name>";
    public static final String SET_7BAND_EQ_MODE = "UIC?cmd=<name>Set7bandEQMode</name>"
            + "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>";
    public static final String CANCEL_7BAND_EQ_MODE = "UIC?cmd=<name>Cancel7bandEQMode</name>";
    /**
     * Two slots, presetindex then presetname. The name is a plain attribute, not CDATA, so it is
     * not protected against quotes.
     */
    public static final String ADD_CUSTOM_EQ_MODE = "UIC?cmd=<name>AddCustomEQMode</name>"
            + "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"presetname\" val=\"%s\"/>";
    /**
     * One dec slot, presetindex.
     */
    public static final String DEL_CUSTOM_EQ_MODE = "UIC?cmd=<name>DelCustomEQMode</name>"
            + "<p type=\"dec\" name=\"presetindex\" val=\"%s\"/>";
    public static final String GET_CURRENT_EQ_MODE = "UIC?cmd=<name>GetCurrentEQMode</name>";
    /**
     * Four slots in order: acmmode, audiosourcemacaddr, audiosourcename in CDATA, and
     * audiosourcetype. Pwron is set.
     */
    public static final String SET_ACM_MODE = "UIC?cmd=<pwron>on</pwron><name>SetAcmMode</name>"
            + "<p type=\"str\" name=\"acmmode\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>"
            + "<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>";
    /**
     * Two slots, htsmacaddr as %s and volume as %d.
     */
    public static final String SET_HTS_VOLUME = "UIC?cmd=<name>SetHtsVolume</name>"
            + "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"volume\" val=\"%d\"/>";
    /**
     * Two str slots, htsmacaddr then mute.
     */
    public static final String SET_HTS_MUTE = "UIC?cmd=<name>SetHtsMute</name>"
            + "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"mute\" val=\"%s\"/>";
    /**
     * One str slot, htsmacaddr.
     */
    public static final String SET_HTS_UNGROUP = "UIC?cmd=<name>SetHtsUngroup</name>"
            + "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>";
    /**
     * Six slots: htsmacaddr, name in CDATA, index as %d, spknum as %d, mainspkip and
     * mainspkmacaddr. The type is fixed to sub, and a newline follows the name element.
     */
    public static final String SET_HTS_MULTISPK_GROUP = "UIC?cmd=<name>SetHtsMultispkGroup</name>"
            + "<p type=\"str\" name=\"htsmacaddr\" val=\"%s\"/>"
            + "<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>\n"
            + "<p type=\"dec\" name=\"index\" val=\"%d\"/>"
            + "<p type=\"str\" name=\"type\" val=\"sub\"/>"
            + "<p type=\"dec\" name=\"spknum\" val=\"%d\"/>"
            + "<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>";
    /**
     * A bare token with no prefix, used as a slot value rather than a command.
     */
    public static final String START = "start";
    /**
     * SetUngroup with no parameters.
     */
    public static final String SET_UNGROUP = "UIC?cmd=<name>SetUngroup</name>";
    /**
     * One %d slot, playtime.
     */
    public static final String SET_SEARCH_TIME = "UIC?cmd=<name>SetSearchTime</name>"
            + "<p type=\"dec\" name=\"playtime\" val=\"%d\"/>";
    /**
     * A header with seven slots: name in CDATA, index, type, spknum as %d, audiosourcemacaddr,
     * audiosourcename in CDATA and audiosourcetype. It has no sub-speaker fields; those come from
     * SET_CREATE_GROUP_MAIN_SUB.
     */
    public static final String SET_CREATE_GROUP_MAINSPK = "UIC?cmd=<pwron>on</pwron>"
            + "<name>SetMultispkGroup</name>"
            + "<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"dec\" name=\"index\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"type\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"spknum\" val=\"%d\"/>"
            + "<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>"
            + "<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>";
    /**
     * A prefix-less fragment with two slots, subspkip then subspkmacaddr. It holds the sub-speaker
     * address fields that the main-speaker header lacks.
     */
    public static final String SET_CREATE_GROUP_MAIN_SUB = "<p type=\"str\" name=\"subspkip\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>";
    /**
     * A header with four slots: name in CDATA, index, type and spknum as %d. Unlike the
     * main-speaker form, it has no audio source fields.
     */
    public static final String SET_CREATE_GROUP_SUBSPK = "UIC?cmd=<pwron>on</pwron>"
            + "<name>SetMultispkGroup</name>"
            + "<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"dec\" name=\"index\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"type\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"spknum\" val=\"%d\"/>";
    /**
     * A prefix-less fragment with two slots, mainspkip then mainspkmacaddr, for the main-speaker
     * address that the sub-speaker header lacks.
     */
    public static final String SET_CREATE_GROUP_SUB_SUB = "<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/>";
    /**
     * A multichannel header with four slots. Here spknum is %s, so either a number or a string
     * formats, unlike the %d spknum in the other group headers.
     */
    public static final String SET_CREATE_GROUP_MULTICH = "UIC?cmd=<pwron>on</pwron>"
            + "<name>SetMultichGroup</name>"
            + "<p type=\"cdata\" name=\"name\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"dec\" name=\"index\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"type\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"spknum\" val=\"%s\"/>";
    /**
     * A prefix-less fragment with five slots: audiosourcemacaddr, audiosourcename in CDATA,
     * audiosourcetype, channeltype and channelvolume.
     */
    public static final String SET_CREATE_GROUP_MULTICH_MAIN = "<p type=\"str\" name=\"audiosourcemacaddr\" val=\"%s\"/>"
            + "<p type=\"cdata\" name=\"audiosourcename\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"channeltype\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>";
    /**
     * A prefix-less fragment with three slots: subspkip, subspkmacaddr and subchanneltype.
     */
    public static final String SET_CREATE_GROUP_MULTICH_MAIN_SUB = "<p type=\"str\" name=\"subspkip\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"subspkmacaddr\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"subchanneltype\" val=\"%s\"/>";
    /**
     * A prefix-less fragment with five slots: mainspkip, mainspkmacaddr, channeltype,
     * channelvolume and audiosourcetype, in that order. The source type comes last here, unlike in
     * SET_CREATE_GROUP_MULTICH_MAIN.
     */
    public static final String SET_CREATE_GROUP_MULTICH_SUB = "<p type=\"str\" name=\"mainspkip\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"mainspkmacaddr\" val=\"%s\"/><p type=\"str\" name=\"channeltype\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"channelvolume\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"audiosourcetype\" val=\"%s\"/>";
    /**
     * The UIC form of the playbackcontrol setter, with pwron and one str slot.
     */
    public static final String SET_PLAYBACK_CONTROL = "UIC?cmd=<pwron>on</pwron>"
            + "<name>SetPlaybackControl</name>"
            + "<p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>";
    /**
     * The playback value is fixed to play. There are eight slots: device_udn, playertype,
     * sourcename in CDATA, parentid1, parentid2, playindex, playtime and objectid.
     */
    public static final String SET_MULTI_PLAYBACK_CONTROL = "UIC?cmd=<pwron>on</pwron><name>"
            + "SetMultiPlaybackControl</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"playbackcontrol\" val=\"play\"/>"
            + "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
            + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"str\" name=\"parentid1\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"parentid2\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"objectid\" val=\"%s\"/>";
    /**
     * The playback value is fixed to play. There are seven slots: device_udn, playertype,
     * sourcename in CDATA, parentid, playindex, playtime and objectid.
     */
    public static final String SET_FOLDER_PLAYBACK_CONTROL = "UIC?cmd=<pwron>on</pwron><name>"
            + "SetFolderPlaybackControl</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"playbackcontol\" val=\"play\"/>"
            + "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
            + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"objectid\" val=\"%s\"/>";
    /**
     * The same seven slots as SET_FOLDER_PLAYBACK_CONTROL, but without the pwron element.
     */
    public static final String SET_FOLDER_PLAYBACK_BY_ARTIST_CONTROL = "UIC?cmd=<name>"
            + "SetFolderPlaybackByArtistControl</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"playbackcontol\" val=\"play\"/>"
            + "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
            + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"str\" name=\"parentid\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"objectid\" val=\"%s\"/>";
    /**
     * One dec slot, selectitemid.
     */
    public static final String SET_PLAY_CP_PLAYLIST_TRACK = "CPM?cmd=<name>SetPlayCpPlaylistTrack</name>"
            + "<p type=\"dec\" name=\"selectitemid\" val=\"%s\"/>";
    /**
     * Six slots: playbackcontrol, playertype, sourcename in CDATA, playindex, playtime and
     * totalobjectcount. No item fields appear in this header.
     */
    public static final String SET_PLAYLIST_PLAYBACK_CONTROL = "UIC?cmd=<name>SetPlaylistPlaybackControl</name>"
            + "<p type=\"str\" name=\"playbackcontrol\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"playertype\" val=\"%s\"/>"
            + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"dec\" name=\"playindex\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"totalobjectcount\" val=\"%s\"/>";
    /**
     * A prefix-less fragment describing one item: device_udn, objectid, and three CDATA fields
     * (songtitle, thumbnail and artist). Titles and artists may contain markup characters, but not
     * a CDATA closing sequence.
     */
    public static final String SET_QUEUE_PLAY_LIST_ITEM = "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"objectid\" val=\"%s\"/>"
            + "<p type=\"cdata\" name=\"songtitle\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"cdata\" name=\"thumbnail\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"cdata\" name=\"artist\" val=\"empty\"><![CDATA[%s]]></p>";
    /**
     * Playback control and playertype are fixed. The four slots come in a different order from the
     * other playback templates: sourcename, playtime, device_udn, then objectid.
     */
    public static final String SET_SHARE_PLAYBACK_CONTROL = "UIC?cmd=<name>SetSharePlaybackControl</name>"
            + "<p type=\"str\" name=\"playbackcontrol\" val=\"play\"/>"
            + "<p type=\"str\" name=\"playertype\" val=\"allshare\"/>"
            + "<p type=\"cdata\" name=\"sourcename\" val=\"empty\"><![CDATA[%s]]></p>"
            + "<p type=\"dec\" name=\"playtime\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>"
            + "<p type=\"str\" name=\"objectid\" val=\"%s\"/>";
    /**
     * Two slots, cpname as str and presetnum as dec.
     */
    public static final String SET_RADIO_AUTO_PLAY = "UIC?cmd=<name>SetRadioAutoPlay</name>"
            + "<p type=\"str\" name=\"cpname\" val=\"%s\"/>"
            + "<p type=\"dec\" name=\"presetnum\" val=\"%s\"/>";
    /**
     * One str slot, device_udn.
     */
    public static final String SET_START_APP = "UIC?cmd=<name>SetStartApp</name>"
            + "<p type=\"str\" name=\"device_udn\" val=\"%s\"/>";

    /**
     * The status getter sends GetKPI. The three setters below all send SetKPI and differ only in
     * the fixed kpi value.
     */
    public static final String GET_TERMS_CONDITIONS_STATUS = "UIC?cmd=<name>GetKPI</name>";
    /**
     * A fixed kpi value of 2, with no slots.
     */
    public static final String TERMS_CONDITIONS_AGREE = "UIC?cmd=<name>SetKPI</name>"
            + "<p type=\"dec\" name=\"kpi\" val=\"2\"/>";
    /**
     * A fixed kpi value of 1.
     */
    public static final String TERMS_CONDITIONS_DISAGREE = "UIC?cmd=<name>SetKPI</name>"
            + "<p type=\"dec\" name=\"kpi\" val=\"1\"/>";
    /**
     * A fixed kpi value of 0.
     */
    public static final String TERMS_CONDITIONS_UNDECIDED = "UIC?cmd=<name>SetKPI</name>"
            + "<p type=\"dec\" name=\"kpi\" val=\"0\"/>";
}
