/*
 * Collects the string and number constants used when building and reading UIC commands and
 * responses, together with static helpers. getDecArrId and getDecArrIdMilkRadio wrap list elements
 * in item tags. The prepare methods percent-encode a value before it is placed in a command, and
 * validated turns the prepareXmlValue forms back into plain text. isResponseOk and isResponseNg
 * check the result field of a parsed MetaDataItem. Every prepare method and validated return ""
 * for null.
 */
package com.samsung.roomspeaker.common.remote.communication;

import com.samsung.roomspeaker.common.remote.parser.dataholders.MetaDataItem;

/**
 * UIC attribute representation.
 */
public final class Attr {

    /**
     * Private so that the class, which only holds constants and static helpers, is never
     * instantiated.
     */
    private Attr() {
    }

    public static final String PLAY = "play";
    public static final String START = "start";
    public static final String PAUSE = "pause";
    public static final String STOP = "stop";
    public static final String OK = "ok";
    public static final String OFF = "off";
    public static final String ON = "on";
    public static final String NEXT = "next";
    public static final String PREV = "previous";
    public static final String ZERO = "0";
    public static final String FUNCTION_WIFI = "wifi";
    public static final String IGNORE_PATTERN = "DIRECT";
    /**
     * NETWORK_PATTERN differs from NETWORK_PATTERN2 only by a leading double quote character.
     */
    public static final String NETWORK_PATTERN = "\"[Samsung]";
    public static final String NETWORK_PATTERN2 = "[Samsung]";
    public static final String NETWORK_PATTERN3 = "Samsung_";
    public static final String NETWORK_PATTERN4 = "Samsung Wireless Audio";
    /**
     * Sort order flags; DESCENDING further down carries the same value 0 as this one.
     */
    public static final int DECENDING = 0;
    public static final int ASCENDING = 1;
    public static final String SOURCE_USB = "USB";
    public static final String SOURCE_TYPE_BDP = "bdp";
    public static final String SOURCE_TYPE_HTS = "bdhts";
    public static final String SOURCE_TYPE_TV = "tv";
    public static final String SOURCE_TYPE_PVR = "pvr";

    public static final String SPEAKER_STATUS_NORMAL = "normal";

    /**
     * Sort key flags, separate from the sort order flags above.
     */
    public static final int BY_DATE = 0;
    public static final int BY_NAME = 1;

    public static final int TIME_OUT = 7;

    public static final int ITEMS_AMOUNT = 200;
    public static final int ITEMS_AMOUNT_FEW = 25;
    public static final int ITEMS_AMOUNT_FAST = 10;

    // The time limit for starting UPNP Media Server
    public static final int DMS_START_TIMEOUT = 5;

    // ZONE_MASTER : master speaker device
    // ZONE_SLAVE : slave speaker device
    // ZONE_NONE : no speaker device
    public static final char ZONE_MASTER = 'M';
    public static final char ZONE_SLAVE = 'S';
    public static final char ZONE_NONE = 'N';

    // For Brower activity
    public static final int BROWSER_LOADING_TIME_OUT = 30;
    public static final int EXTRA_TIME_OUT = 30;

    // for down loading
    public static final int ITEMS_AMOUNT_SMALL = 100;
    public static final int ITEMS_AMOUNT_LARGE = 250;

    // UIC response
    public static final String RESPONSE_PUBLIC = "public";
    public static final String NO_FILE = "nofile";
    public static final String NUMBER_TRUE = "1";
    public static final String NO = "no";
    public static final String YES = "yes";
    public static final String NG = "ng";

    // Artist and context menu:
    public static final String MULTI_ARTIST = "multiartist";
    public static final int DO_NOT_SHOW_RIGHT_NOW = 100;

    // Repeat and Shuffle mode
    public static final String REPEAT_OFF_UIC = "off";
    public static final String REPEAT_ALL_UIC = "all";
    public static final String REPEAT_ONE_UIC = "one";
    public static final String REPEAT_RANDOM_UIC = "random";

    /**
     * Repeat modes in the CPM form, parallel to the UIC words above: off, all and one map to "0",
     * "1" and "2", and the CPM form has no code for random.
     */
    public static final String REPEAT_OFF_CPM = "0";
    public static final String REPEAT_ALL_CPM = "1";
    public static final String REPEAT_ONE_CPM = "2";
    public static final String CURRENT_PLAYING = "1";
    public static final int DESCENDING = 0;
    public static final String SHUFFLE_ON_CPM = "1";

    // Milk Radio
    public static final String MORE = "More+";
    /**
     * Used by getDecArrId and getDecArrIdMilkRadio to wrap each list element.
     */
    public static final String TAG_ITEM = "<item>";
    public static final String TAG_ITEM_CLOSED = "</item>";
    public static final String MULTI_GENRE = "multigenre";
    public static final int DEFAULT_START_INDEX = 0;
    public static final int MAX_TABS = 4;

    // In preference
    public static final String PREFERENCE_SAVE_MYPHONE_LIST_KEY = "preference_save_myphone_list_key";

    // Mobile phone music and voice
    public static final String AUDIO = "AUDIO";
    public static final String CONTAINER = "CONTAINER";

    // Audio synchronize : avsync aasync
    public static final String AASYNC = "aasync";
    public static final String AVSYNC = "avsync";

    // Station: station
    public static final String STREAM_TYPE_STATION = "station";
    public static final String STREAM_TYPE_TRACK = "track";

    // WiFi Wizard setup password.
    public static final String WIFI_SETUP_PASSWORD = "1234567890";

    public static final String SELECT = "select";

    public static final String LEFT = "l";
    public static final String RIGHT = "r";
    public static final String BOTH = "b";

    // Battery status
    public static final int BATTERY_LEVEL_INIT = -1;

    /**
     * Favorite type codes; -1 marks that no type is set.
     */
    public static final int FAVORITE_TYPE_NULL = -1;
    public static final int FAVORITE_TYPE_TRACK = 1;
    public static final int FAVORITE_TYPE_ALBUM = 4;
    public static final int FAVORITE_TYPE_ARTIST = 3;

    // RSPK
    public static final String RSPK = "rspk";
    public static final String PLAYER = "player";
    public static final String MENU = "menu";

    public static final String SUBMODE_SUBDEVICE = "subdevice";
    public static final String PLAYER_TYPE_MYPHONE = "myphone";
    public static final String PLAYER_TYPE_ALLSHARE = "allshare";
    public static final String PLAYER_TYPE_PLAY_LIST = "library";

    public static final String ALLOW_FEEDBACK = "1";

    // Play back type:
    public static final String PLAYBACK_TYPE_PLAYLIST = "playlist";
    public static final String PLAYBACK_TYPE_FOLDER = "folder";
    public static final String PLAYBACK_TYPE_MULTI = "multylist";

    // Wifi level
    public static final int WIFI_LEVEL_INIT = -1;

    /**
     * Interface contains possible battery mode. Possible values are ("battery",
     * "charging", "chargingerror")
     *
     */
    public interface BatteryStatus {
        String BATTERY_MODE_BATTERY = "battery";
        String BATTERY_MODE_CHARGING = "charging";
        String BATTERY_MODE_CHARGING_ERROR = "chargingerror";
    }

    /**
     * Wraps each element's string form in item tags and joins them with no separator, so [3, 7]
     * gives "<item>3</item><item>7</item>" and an empty iterable gives "".
     */
    public static String getDecArrId(Iterable<?> iterable) {
        final StringBuilder builder = new StringBuilder();
        for (final Object object : iterable) {
            builder.append(TAG_ITEM).append(object).append(TAG_ITEM_CLOSED);
        }
        return builder.toString();
    }

    /**
     * Same as getDecArrId, but each "&" in an element's string form first becomes "%26amp;", so
     * "R&B" gives "<item>R%26amp;B</item>".
     */
    public static String getDecArrIdMilkRadio(Iterable<?> iterable) {
        final StringBuilder builder = new StringBuilder();
        for (final Object object : iterable) {
            builder.append(TAG_ITEM).append(object.toString().replace("&", "%26amp;")).append(TAG_ITEM_CLOSED);
        }
        return builder.toString();
    }

    /**
     * @return the value with special characters percent-encoded, or "" for null
     */
    public static String prepareCDataValue(String value) {
        // "%" is replaced first so that the percent signs added by the later replacements are not
        // encoded again; for example, "a=b%" becomes "a=b%25" and then "a%3Db%25".
        return (null == value ? "" : value.replace("%", "%25").replace("=", "%3D").replace("?", "%3F")
                .replace("&", "%26").replace("<", "%3C").replace("!", "%21"));
    }

    /**
     * @return the value with XML entities percent-encoded, or "" for null
     */
    public static String prepareXmlValue(CharSequence value) {
        // "%" again goes first, then each XML special character becomes a "%26" entity form, so
        // "<a&b>" becomes "%26lt;a%26amp;b%26gt;".
        return null == value ? "" : String.valueOf(value).replace("%", "%25").replace("&", "%26amp;")
                .replace("<", "%26lt;").replace(">", "%26gt;").replace("'", "%26apos;").replace("\"", "%26quot;");
    }

    /**
     * @return the value with XML entities and query characters percent-encoded, or "" for null
     */
    public static String prepareHttpValue(CharSequence value) {
        // Unlike prepareXmlValue, this leaves "%" as it is and also encodes "=" and "?", so
        // "x=1&y" gives "x%3D1%26amp;y".
        return null == value ? "" : String.valueOf(value).replace("&", "%26amp;").replace("<", "%26lt;")
                .replace(">", "%26gt;").replace("'", "%26apos;").replace("\"", "%26quot;").replace("=", "%3D")
                .replace("?", "%3F");
    }

    /**
     * Returns false for a null page; otherwise it compares the page's response result with "ng"
     * ignoring case, so "NG" counts and a null result does not.
     */
    public static boolean isResponseNg(MetaDataItem page) {
        String result = null;
        if (page != null) {
            result = page.getResponseResult();
        }

        return page != null && NG.equalsIgnoreCase(result);
    }

    /**
     * The same check as isResponseNg, made against "ok"; a null page or a null result gives false.
     */
    public static boolean isResponseOk(MetaDataItem page) {
        String result = null;
        if (page != null) {
            result = page.getResponseResult();
        }

        return page != null && OK.equalsIgnoreCase(result);
    }

    /**
     * @return [user supplied value - it is the same value before applying
     *         prepare methods]
     */
    public static String validated(CharSequence value) {
        // Only the "%25" and entity forms are turned back, so "%26lt;b%26gt;" gives "<b>", while
        // "%3D" and "%3F" stay encoded.
        return null == value ? "" : String.valueOf(value).replace("%25", "%").replace("%26amp;", "&")
                .replace("%26lt;", "<").replace("%26gt;", ">").replace("%26apos;", "'").replace("%26quot;", "\"");
    }

    /**
     * Enumeration of possible KPI values. Following values are applicable:
     * "not decided", "NOT_SUPPORT", "agree", "disagree".
     *
     */
    public interface KPIValue {
        /**
         * Representing "not decided" KPI value
         */
        int NOT_DECIDED = 0;

        /**
         * Representing "NOT_SUPPORT" KPI value
         */
        int NOT_SUPPORT = -1;

        /**
         * Representing "agree" KPI value
         */
        int AGREE = 2;

        /**
         * Representing "disagree" KPI value
         */
        int DISAGREE = 1;
    }
}
