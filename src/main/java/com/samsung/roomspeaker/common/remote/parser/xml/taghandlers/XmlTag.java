/*
 * Lists the XML element names used in the speaker's replies. Each constant holds the exact tag
 * text in tag and, for some constants, up to five attribute names in attr through attr5.
 * BaseTagHandler compares xmlTag.tag with a parsed element name using String.equals in isOpenedTag
 * and isClosedTag, so matching is exact and case-sensitive. Several constants share the same tag
 * text, so a handler tells them apart only by which constant it checks, not by the element itself.
 */
package com.samsung.roomspeaker.common.remote.parser.xml.taghandlers;

/**
 * Tag text must match the element's spelling exactly, including mixed case such as GetCaptcha,
 * Subversion1 and iPERF, or equals never matches.
 */
public enum XmlTag {
	
	//	CPM types
	METHOD("method"),
	VERSION("version"),
	SPEAKER_IP("speakerip"),
	/**
	 * Built with the two-argument constructor: tag is response and attr is result, while attr2
	 * through attr5 stay null.
	 */
	RESPONSE("response", "result"),
	ASYNC_RESPONSE("async_response"),
	/**
	 * Matching is case-sensitive, so this constant (errCode) and CPM_ERROR_CODE (errcode) stand
	 * for different elements, and a handler that checks only one of them ignores the other
	 * spelling.
	 */
	UIC_ERROR_CODE("errCode"),
	CPM_ERROR_CODE("errcode"),
	ERROR_MESSAGE("errmessage"),
	//metadata types
	TITLE("title"),
	TIMESTAMP("timestamp"),
	STATION("station"),
	THUMBNAIL("thumbnail"),
	TIME_LENGTH("timelength"),
	PLAY_STATUS("playstatus"),
	LIST_TOTAL_COUNT("listtotalcount"),
	LIST_START_INDEX("liststartindex"),
	// Artist
	ARTIST("artist"),
	ALBUM("album"),
	DESCRIPTION("description"),
	CPM("CPM"),
	USER_IDENTIFIER("user_identifier"),
	AUTOUPDATE("autoupdate"),

	//Categories
	ROOT("root"),
	SEARCH_QUERY("searchquery"),
	/**
	 * Three-argument form: attr is isroot and attr2 is category_id.
	 */
	CATEGORY("category", "isroot", "category_id"),
	CATEGORY_LOCALIZED("category_localized"),
	SEARCHABLE("searchable"),
	TOTAl_LIST_COUNT("totallistcount"),
	START_INDEX("startindex"),
	LIST_COUNT("listcount"),
	//cloudMenu
	MENU_LIST("menulist"),
	/**
	 * The only constant built with the six-argument constructor: type, cat, currentplaying, shared
	 * and available go into attr through attr5, in that order.
	 */
	MENU_ITEM("menuitem", "type", "cat", "currentplaying", "shared", "available"),
	CONTENT_ID("contentid"),
	/**
	 * Same tag text as CP_NAME, so both constants match a cpname element.
	 */
	CPNAME("cpname"),
	SIGN_IN_STATUS("signinstatus"),
	TRIAL_USER("istrial_user"),
	LOGIN_STATUS("loginstatus"),
	//Autoplay
	PRESETLIST("presetlist"),
	PRESET("preset", "id"),

	// Submenu commands
	SUBMENU("submenu", "selected_id"),
	SUBMENU_ITEM("submenuitem", "id", "text"),
	SUBMENU_ITEM_LOCALIZED("submenuitem_localized"),
	KIND("kind"),
	// Misc
	USERNAME("username"),
	TRACK_LENGTH("tracklength"),
	REGISTRATION_CODE("registrationcode"),
	ALLOW_FEEDBACK("allowfeedback"),
	PLAYBACK_TIMEOUT("playbacktimeout"),
	MEDIA_ID("mediaid"),
	ADULT_YN("adult_yn"),
	REPEAT_MODE("repeatmode"),
	SHUFFLE_MODE("shufflemode"),
	UNREGISTER("unregister"),
	SONG_RATING("songrating"),
	TRACK_EXPLAIN("trackexplain"),
	/**
	 * device_id is also the attribute name stored in DMS.attr; that field is separate, so a
	 * device_id element matches this constant, while DMS.attr only holds the name.
	 */
	DEVICE_ID_CPM("device_id"),
	PREVIOUS_ALLOWED("previousallowed"),
	REGISTRATION_URL("registrationurl"),
	REGISTRATION_STATUS("registrationstatus"),
	SORT_TYPE("sorttype"),
	SORT_ORDER("sortorder"),
	STREAM_TYPE("streamtype"),
	HAS_NEXT("hasnext"),
	ICON_STATE("icon_state"),
	IS_EXPLICIT("isexplicit"),
	TRACK_NUMBER("tracknumber"),
	LIKES_COUNT("likescount"),
	PLAYS_COUNT("playscount"),
	CREATION_DATE("creationdate"),
	MIX_NAME("mixname"),
	TAGS("tags"),
	BUY_LINK("buylink"),
	CLOUD_URL("cloudurl"),
	MIX_LIKE_STATUS("mixlikestatus"),
	LIKE_STATUS("likestatus"),
	SUBSCRIPTION_INFO("subscription_info"),
	IS_IN_COLLECTION("isincollection"),
	VIEW_ID("viewid"),
	REL_DATE("reldate"),
	CREATOR("creator"),
	GENRE("genre"),
	MEDIA_COUNT("media_count"),
	// errors
	EXC_MESSAGE("excmessage"),
	RESP_TYPE("resp_type"),
	REQUEST("request"),
	// search by music type
	SONGS("songs"),
	SONG("song"),
	ALBUMS("albums"),
	ARTISTS("artists"),
	STATIONS("stations"),
	DETAILS("details"),
	BROWSE_AVAILABLE("browsing_available"),
	PLAYBACK_AVAILABLE("playback_available"),
	// captcha
	CAPTCHA("captcha"),
	GETCAPTCHA("GetCaptcha"),
	URL("url"),
	// sign in
	CLIENT("client"),
	USERAGENT("useragent"),
	UUID("uuid"),
	PUBLIC_KEY("public_key"),
	ACCOUNT_ID("account_id"),
	
//	External Adapter
	NO_QUEUE("no_queue"),
	
	//Airplay
	SOURCE("source"),
	
	//Common
	UIC("UIC"),
	
	// get speaker status
	MODE("mode"),
	FUNCTION("function"),
	SUBMODE("submode"),
	AUDIO_UI("audioui"),
	LED("led"),
	SLEEP_TIME("sleeptime"),
	SLEEP_OPTION("sleepoption"),
	VOLUME("volume", "type"),
	
	//Get DMS List
	DMS_LIST("dmslist"),
	DMS("dms", "device_id"),
	DMS_ID("dmsid"),
	DMS_NAME("dmsname"),
	DMS_THUMBNAIL("thumbnail_PNG_LRG"),
	
	//Get AV Source List
	AV_SOURCE_LIST("avsourcelist"),
	AV_SOURCE("avsource"),
	AV_DEVICE_MAC_ADDR("avdevicemacaddr"),
	AV_DEVICE_IP("avdeviceip"),
	AV_DEVICE_NAME("avdevicename"),
	AV_DEVICE_TYPE("avdevicetype"),
	AV_DEVICE_MULTICH_INFO("avdevicemultichinfo"),
	/**
	 * AV_SPK_ACM_MODE repeats acmmode, so either constant gives the same result in any isTag
	 * comparison.
	 */
	AV_ACM_MODE("acmmode"),
	AV_CH_VOL("chvol"),
	AUDIO_SOURCE_NAME("audiosourcename"),
	AUDIO_SOURCE_TYPE("audiosourcetype"),
	AUDIO_SOURCE_MAC_ADDR("audiosourcemacaddr"),
	AV_MAIN_CHANNEL_TYPE("mainchanneltype"),
	AV_MAIN_CHANNEL_VOL("mainchannelvol"),
	AV_CHANNEL_TYPE("channeltype"),
	AV_CHANNEL_VOL("channelvolume"),
	AV_SUB_SPK_LIST("subspklist"),
	AV_SUB_SPK("subspk"),
	AV_SUB_SPK_IP("subspkip"),
	AV_SUB_SPK_MAC_ADDR("subspkmacaddr"),
	AV_SUB_CHANNEL_TYPE("subchanneltype"),
	
	//Sound Setting
	AV_SPK_MAC_ADDR("spkmacaddr"),
	AV_SPK_MODEL_NAME("spkmodelname"),
	AV_SPK_ACM_MODE("acmmode"),
	AV_GROUP_MODE("groupmode"),
	SPEAKER_NUM("spknum"),
	GROUP_SPK_NUM("groupspknum"),
	SPK_GROUP_MAIN_IP("groupmainip"),
	SPK_GROUP_MAIN_MAC_ADDR("groupmainmacaddr"),
	HTS_MAC_ADDRESS("htsmacaddr"),
	MULTICH_INFO("multichinfo"),
	NETWORK_STANDBY_MODE("networkstandbymode"),
	LINKMATE_OUTPUT("linkmateoutput"),
	SPK_ICON("icon"),
	WIFI_REGION("wifi"),
	BUYE("buyer"),
	UPGRADE_STATUS("upgradestatus"),
	
	//Get AP List
	QUERY("query"),
	AP_LIST("aplist"),
	AP("ap", "index"),
	AP_NAME("apname"),
	LOCK_STATUS("lockstatus"),
	CONNECTION("connection"),
	
	//Get device List
	DEVICE("device"),
	DEVICE_ID_UIC("deviceid"),
	DEVICE_TYPE("devicetype"),
	
	//Get music list
	MUSIC_LIST("musiclist"),
	MUSIC("music"),
	OBJECT_ID("objectid"),
	PLAYINDEX("playindex"),
	TYPE("type"),
	NAME("name"),
	
	//Get CP list
	CP_LIST("cplist"),
	CP("cp"),
	CP_ID("cpid"),
	CP_NAME("cpname"),
	
	//Quick control
	DEVICE_UDN("device_udn"),
	PARENT_ID("parentid"),
	PARENT_ID_2("parentid2"),
	FILTER("filter"),
	PLAY_TIME("playtime"),
	MUTE("mute"),
	/**
	 * Same text as PLAYINDEX, so either constant matches a playindex element.
	 */
	PLAY_INDEX("playindex"),
	STATION_URL("stationurl"),
	SHUFFLE("shuffle"),
	REPEAT("repeat"),
	PLAYER_TYPE("playertype"),
	PLAYBACK_TYPE("playbacktype"),
	SEEK_ENABLED("seek"),
	PAUSE_ENABLED("pause"),
	ANDROID("android"),
	
	//Get equalizer info
	SOURCE_NAME("sourcename"),
	EQ_BASS("eqbass"),
	EQ_TREBLE("eqtreble"),
	EQ_BALANCE("eqbalance"),
	EQ_DRC("eqdrc"),
	SPK_NAME("spkname"),
	SPK_COLOR("spkcolor"),
	
	//getAvPartyModeStatus
	PARTYMODE("partymode"),
	PARTYMAIN("partymain"),
	PARTY("party"),
	DEVICE_NAME("devicename"),
	
	//Get Radio Alarm Info
	ALARM_TOTAL_INDEX_COUNT("totalindexcount"),
	/**
	 * Differs from ALARM_LIST_LOWER only in case, so alarmList and alarmlist are matched as
	 * different elements.
	 */
	ALARM_LIST("alarmList"),
	ALARM("alarm"),
	ALARM_HOUR("hour"),
	ALARM_MIN("min"),
	ALARM_WEEK("week"),
	ALARM_SET("set"),
	ALARM_RADIO_TITLE("title"),
	ALARM_RADIO_DESCRIPTION("description"),
	ALARM_RADIO_THUMBNAIL("thumbnail"),
	/**
	 * Shares stationurl with STATION_URL.
	 */
	ALARM_RADIO_URL("stationurl"),
	ALARM_INDEX("index"),
	ALARM_LIST_LOWER("alarmlist"),
	SOUND_ENABLE("soundenable"),
	SOUND("sound"),
	DURATION("duration"),
	ALARM_SOUND("alarmsound"),
	ALARM_SOUND_INDEX("alarsoundindex"),
	ALARM_SOUND_NAME("alarmsoundname"),
	
	//Sound Setting
	GROUP_NAME("groupname"),
	GROUP_INDEX("groupindex"),
	GROUP_TYPE("grouptype"),
	STEREO("stereo"),
	CHANNEL("channel"),
	SELECT_SPEAKER("selectspeaker"),
	
	//musics
	IS_FAVORITE_ALBUM("is_favorite_album"),
	IS_FAVORITE_TRACK("is_favorite_track"),
	IS_FAVORITE_ARTIST("is_favorite_artist"),
	PERFORMERS("performers"),
	SKIPS_COUNT("skipscount"),			
	CREATED_BY("CreatedBy"),
	CREATED_BY_OPTION("CreatedByOption"),
	ON_DEMAND_CONTENT("is_on_demand_content"),
	ALLOW_GO_LIVE("allowgolive"),
	IS_FOLLOW("isFollow"),
	DISPLAY_VERSION("displayversion"),
	
	//System Information
	SUB_VERSION1("Subversion1"),
	SUB_VERSION2("Subversion2"),
	SUB_VERSION3("Subversion3"),
	SUB_VERSION4("Subversion4"),
	SUB_VERSION5("Subversion5"),
	BATTERY_RATE("batteryrate"),
	BATTERY_MODE("batterymode"),
	PRESET_INDEX("presetindex"),
	PRESET_LIST_COUNT("presetlistcount"),
	PRESET_NAME("presetname"),
	EQ_VALUE_1("eqvalue1"),
	EQ_VALUE_2("eqvalue2"),
	EQ_VALUE_3("eqvalue3"),
	EQ_VALUE_4("eqvalue4"),
	EQ_VALUE_5("eqvalue5"),
	EQ_VALUE_6("eqvalue6"),
	EQ_VALUE_7("eqvalue7"),
	
	// Bulletproof
	SETTINGS("settings"),
	EXPLICIT("explicit"),
	AUDIO_QUALITY("audio_quality"),
	GENRES("genres"),
	IS_CHECKED("is_checked"),
	STATUS("status"),
	NUMBER("number"),
	TRACK_TITLE("track_title"),
	TRACK_ARTIST("track_artist"),
	ALBUMART_URL("albumart_url"),
	AUDIO_INFO("audioinfo"),
	ACCOUNT_INFO("account_info"),
	
	BASIC_INFO("basic_radio"),
	
	
	//	UIC types
	PERCENT_STATUS("percentstatus"),
	CURRENT_VERSION("currentversion"),
	DESTINATION_VERSION("destinationversion"),
	KPI_VALUE("kpi"),
	// welcome sound (play demo): WelcomeAuiStatus and PlayBackWelcomeAui replies
	PLAY_DEMO_VALUE("welcomeaui"),
	DEMO_STATUS_VALUE("playbackcontrol"),
	
	UART_STATUS("uart"),
	IPERF_VALUE("iPERF"),
	BT_DUT_STATUS("btdut"),
	AP_SSID("ssid"),
	AP_MAC("mac"),
	AP_RSSI("rssi"),
	AP_CHANNEL("ch"),
	WIFIDIR_SSID("wifidirectssid"),
	WIFIDIR_RSSI("wifidirectrssi"),
	WIFIDIR_CHANNEL("wifidirectch"),
	CONNECTION_TYPE("connectiontype"),
	SELECTED_INDEX("selectedindex"),	
	SHOP_MODE_LIST("shopmodelist"),
	/**
	 * Holds shopmode with the attribute name index; SHOP_MODE_INDEX is a separate element,
	 * shopmodeindex, not this attribute.
	 */
	SHOP_MODE_FIRST_INDEX("shopmode", "index"), 
	SHOP_MODE_INDEX("shopmodeindex"), 
	SHOP_MODE_NAME("shopmodename"),
	SWU_SERVER_LIST("swuserverlist"),
	/**
	 * As with SHOP_MODE_FIRST_INDEX, index here is an attribute name, kept in attr.
	 */
	SWU_SERVER_FIRST_INDEX("swuserver", "index"), 
	SWU_SERVER_INDEX("swuserverindex"),
	SWU_SERVER_NAME("swuservername"),
	BUYER_INDEX("buyerindex"),
	BUYER_NAME("buyername"),
	
	//buttonDelayInfo
	MULTI_HOP_COUNT("multihopcount"),
	POP_UP("popup"),
	COUNT_DOWN("countdown"),
	SPEAKER_BT_MAC("btmacaddr"),
	BUTTON("button"),
	
	//multiHopInfo
	MULTI_HOP_ONOFF("multihoponoff"),
	MULTI_HOP_PARENT_NAME("parentname"),
	MULTI_HOP_CHILD_LIST("childlist"),
	MULTI_HOP_CHILD("child"),
	MULTI_HOP_CHILD_NAME("childname"),
	
//	Easy Setup
	EASY_SETUP_PASSWORD("password");
	
	/**
	 * Final and set by every constructor, and every constant passes a string literal, so each
	 * constant always has non-null tag text for isTag to compare.
	 */
	protected final String tag;
	/**
	 * Left null for every slot that a constant's constructor does not fill: for example, VERSION
	 * has all five null, and CATEGORY sets only attr and attr2. These fields are not final, and
	 * each constant is a single shared instance, so any assignment here would be seen by every
	 * user of that constant.
	 */
	protected String attr, attr2, attr3, attr4, attr5;

	/**
	 * Used by the constants that name no attributes.
	 */
	XmlTag(String tag) {
		this.tag = tag;
	}
	
	XmlTag(String tag, String attr) {
		this.tag = tag;
		this.attr = attr;
	}

	XmlTag(String tag, String attr, String attr2) {
		this.tag = tag;
		this.attr = attr;
		this.attr2 = attr2;
	}

	/**
	 * Fills attr through attr4 and leaves attr5 null.
	 */
	XmlTag(String tag, String attr, String attr2, String attr3, String attr4) {
		this.tag = tag;
		this.attr = attr;
		this.attr2 = attr2;
		this.attr3 = attr3;
		this.attr4 = attr4;
	}

	/**
	 * Fills every attribute slot; MENU_ITEM is the one constant built this way.
	 */
	XmlTag(String tag, String attr, String attr2, String attr3, String attr4,
			String attr5) {
		this.tag = tag;
		this.attr = attr;
		this.attr2 = attr2;
		this.attr3 = attr3;
		this.attr4 = attr4;
		this.attr5 = attr5;
	}
}
