/*
 * Gathers the player service's shared message vocabulary in one class and adds one lookup,
 * getWhatName, that turns an integer code back into readable text. The vocabulary has three kinds
 * of public static final constants: action strings, short key strings, and integer message codes.
 * The integer codes fall into blocks by leading digit: 1xxxx, 2xxxx (with three six-digit values
 * among them), and 3xxxx for the LOCAL_ group. These are compile-time constants, so other classes
 * copy their values in when they are compiled, and a changed value reaches those classes only
 * after they are rebuilt. getWhatName reads no fields and keeps no state, so any caller on any
 * thread gets the same answer for the same code.
 */
package com.samsung.roomspeaker.common.player;

public class PlayerServiceMessages {
	/**
	 * The two action strings here use the same package-style prefix as every connected string
	 * below. The three keys that follow are short lower-case words instead. Nothing in this class
	 * ties a key to an action, so a sender and a receiver agree only by using the same constant or
	 * the same literal text.
	 */
	public static final String START_PLAYER_SERVICE = "com.samsung.rsmainserver.broadcast_start_player_service";
	public static final String CONNECT_PLAYER_SERVICE = "com.samsung.rsmainserver.broadcast_connect_player_service";
	public static final String SERVICE_TO_CONNECT = "service_to_connect";
	public static final String IS_MY_RESPONSE = "is_my_response";
	public static final String IS_DMS_ALIVE = "is_dms_alive";
	
	/**
	 * There is one connected action string per source, each ending in its own suffix after
	 * "connected_". Every value in this list is distinct, so a receiver that matches exact text
	 * can tell the sources apart.
	 */
	public static final String PLAYER_SERVICE_CONNECTED_MY_PHONE 		= "com.samsung.rsmainserver.broadcast_player_service_connected_myphone";
	public static final String PLAYER_SERVICE_CONNECTED_SPOTIFY  		= "com.samsung.rsmainserver.broadcast_player_service_connected_spotify";
	public static final String PLAYER_SERVICE_CONNECTED_NAPSTER  		= "com.samsung.rsmainserver.broadcast_player_service_connected_napster";
	public static final String PLAYER_SERVICE_CONNECTED_DEEZER  		= "com.samsung.rsmainserver.broadcast_player_service_connected_deezer";
	public static final String PLAYER_SERVICE_CONNECTED_LIBRARY 		= "com.samsung.rsmainserver.broadcast_player_service_connected_library";
	public static final String PLAYER_SERVICE_CONNECTED_PANDORA  		= "com.samsung.rsmainserver.broadcast_player_service_connected_pandora";
	public static final String PLAYER_SERVICE_CONNECTED_MELON  			= "com.samsung.rsmainserver.broadcast_player_service_connected_melon";
	public static final String PLAYER_SERVICE_CONNECTED_ALL_SHARE  		= "com.samsung.rsmainserver.broadcast_player_service_connected_allshare";
	public static final String PLAYER_SERVICE_CONNECTED_RHAPSODY  		= "com.samsung.rsmainserver.broadcast_player_service_connected_rhapsody";
	public static final String PLAYER_SERVICE_CONNECTED_TUNE_IN  		= "com.samsung.rsmainserver.broadcast_player_service_connected_tunein";
	public static final String PLAYER_SERVICE_CONNECTED_ANGHAMI  		= "com.samsung.rsmainserver.broadcast_player_service_connected_anghami";
	public static final String PLAYER_SERVICE_CONNECTED_QOBUZ  			= "com.samsung.rsmainserver.broadcast_player_service_connected_qobuz";
	public static final String PLAYER_SERVICE_CONNECTED_TIDAL  			= "com.samsung.rsmainserver.broadcast_player_service_connected_tidal";
	public static final String PLAYER_SERVICE_CONNECTED_BEATS  			= "com.samsung.rsmainserver.broadcast_player_service_connected_beats";
	public static final String PLAYER_SERVICE_CONNECTED_I_HEART  		= "com.samsung.rsmainserver.broadcast_player_service_connected_i_heart";
	/**
	 * This string sits in the middle of the per-source connected strings, but its value ends in
	 * "player_type_changed" rather than "connected_...". Matching on the shared text up to
	 * "player_service_" would therefore also catch it.
	 */
	public static final String PLAYER_SERVICE_PLAYER_TYPE_CHANGED  		= "com.samsung.rsmainserver.broadcast_player_service_player_type_changed";
	public static final String PLAYER_SERVICE_CONNECTED_BUGS  			= "com.samsung.rsmainserver.broadcast_player_service_connected_bugs";
	public static final String PLAYER_SERVICE_CONNECTED_R_DIO  			= "com.samsung.rsmainserver.broadcast_player_service_connected_r_dio";
	public static final String PLAYER_SERVICE_CONNECTED_USB  			= "com.samsung.rsmainserver.broadcast_player_service_connected_usb";
	public static final String PLAYER_SERVICE_CONNECTED_MURFIE  		= "com.samsung.rsmainserver.broadcast_player_service_connected_mufrie";
	public static final String PLAYER_SERVICE_CONNECTED_MILK_MUSIC		= "com.samsung.rsmainserver.broadcast_player_service_connected_milk_music";
	public static final String PLAYER_SERVICE_CONNECTED_MTV_MUSIC  		= "com.samsung.rsmainserver.broadcast_player_service_connected_mtv_music";
	public static final String PLAYER_SERVICE_CONNECTED_SEVEN_DIGITAL 	= "com.samsung.rsmainserver.broadcast_player_service_connected_seven_digital";
	public static final String PLAYER_SERVICE_CONNECTED_SIRIUS 			= "com.samsung.rsmainserver.broadcast_player_service_connected_sirius";
	public static final String PLAYER_SERVICE_CONNECTED_JB_HI_FI  		= "com.samsung.rsmainserver.broadcast_player_service_connected_jb_hi_fi";
	public static final String PLAYER_SERVICE_CONNECTED_AMAZON  		= "com.samsung.rsmainserver.broadcast_player_service_connected_amazon";
	public static final String PLAYER_SERVICE_CONNECTED_DEEZER_RADIO  	= "com.samsung.rsmainserver.broadcast_player_service_connected_deezer_radio";
	public static final String PLAYER_SERVICE_CONNECTED_STITCHER  		= "com.samsung.rsmainserver.broadcast_player_service_connected_stitcher";
	public static final String PLAYER_SERVICE_CONNECTED_EIGHT_TRACKS  	= "com.samsung.rsmainserver.broadcast_player_service_connected_eight_tracks";
	public static final String PLAYER_SERVICE_CONNECTED_JUKE			= "com.samsung.rsmainserver.broadcast_player_service_connected_juke";
	
	/**
	 * The first run of 1xxxx codes covers 10001 to 10008 and then 10011. 10009 and 10010 are not
	 * defined anywhere in this class, so getWhatName returns them as bare numbers.
	 */
	public static final int PLAYER_PLAY 						= 10001;
	public static final int PLAYER_PAUSE 						= 10002;
	public static final int PLAYER_RESUME 						= 10003;
	public static final int PLAYER_NEXT							= 10004;
	public static final int PLAYER_PREV 						= 10005;
	public static final int PLAYER_SHUFFLE 						= 10006;
	public static final int PLAYER_REPEAT 						= 10007; 
	public static final int PLAYER_MUTE 						= 10008; 
	public static final int PLAYER_START 						= 10011;
	/**
	 * The 2xxxx codes are not declared in value order. For example, PLAYER_BUFFERING_END is 20014
	 * and PLAYER_BUFFERING_STARTED is 20018, so read the whole class before choosing a free value
	 * for a new code.
	 */
	public static final int PLAYER_NEW_TRACK_STARTED 			= 20001;
	public static final int PLAYER_BOOKMARK 					= 20002;
	public static final int PLAYER_PLAYBACK_STATUS_PLAY 		= 20003;
	public static final int PLAYER_PLAYBACK_STATUS_PAUSE 		= 20004;
	public static final int PLAYER_SKIP_INFO	 				= 20005;
	public static final int PLAYER_PLAYBACK_STATUS_RESUME 		= 20006;
	public static final int PLAYER_MUTE_MODE_SET 				= 20007;
	public static final int PLAYER_REPEAT_MODE_SET 				= 20008;
	public static final int PLAYER_SHUFFLE_MODE_SET 			= 20009;
	public static final int PLAYER_MUSIC_PLAY_TIME				= 20010;
	public static final int PLAYER_GET_MUSIC_PLAY_LIST			= 20011;
	public static final int PLAYER_NEXT_TRACK					= 20012;
	public static final int PLAYER_PREV_TRACK					= 20013;
	public static final int PLAYER_BUFFERING_END				= 20014;
	public static final int PLAYER_SKIP_PLAYBACK_EVENT			= 20015;
	public static final int PLAYER_START_PLAYBACK_EVENT			= 20016;
	public static final int PLAYER_LIST_CHUNK_OBTAINED			= 20017;
	public static final int PLAYER_BUFFERING_STARTED			= 20018;
	public static final int PLAYER_MUSIC_PLAYLIST_OBTAINED 		= 20019;
	public static final int PLAYER_HEAD_PHONES_PLUGGED_IN 		= 20020;
	public static final int PLAYER_HEAD_PHONES_PLUGGED_OUT 		= 20021;
	/**
	 * 20022 is an int code and is separate from the per-source connected action strings above.
	 * getWhatName names it, so getWhatName(20022) returns "PLAYER_SERVICE_CONNECTED".
	 */
	public static final int PLAYER_SERVICE_CONNECTED 			= 20022;
	public static final int PLAYER_LIKE 						= 20023;
	public static final int PLAYER_PLAYBACK_STATUS_UNDEFINED 	= 20024;
	public static final int PLAYER_STOP_PLAYBACK_EVENT 			= 20025;
	public static final int PLAYER_PAUSE_PLAYBACK_EVENT 		= 20026;
	public static final int PLAYER_ERROR_EVENT 					= 20027;
	public static final int PLAYER_END_PLAYBACK_EVENT 			= 20028;
	public static final int PLAYER_PLAYBACK_STATUS_TIMEOUT 		= 20029;
	public static final int PLAYER_CREATE_STATION_STATUS 		= 20030;
	
	/**
	 * These two keys are Strings placed between the int blocks. Being Strings, they cannot be case
	 * labels in the int switch of getWhatName.
	 */
	public static final String PLAYER_NEW_TRACK = "player_new_track";
	public static final String PLAYER_RESPONSE_STATUS = "player_response_status";
	
	/**
	 * This is the second group of 1xxxx codes. getWhatName has cases for 10012, 10013, 10016,
	 * 10017, 10019 and 10020. From 10022 on, only 10032 has a case, so getWhatName(10041) returns
	 * "10041" rather than a name.
	 */
	public static final int PLAYER_SET_LIKE 					= 10012;
	public static final int PLAYER_SET_VOLUME 					= 10013;
	public static final int PLAYER_ADD_BOOKMARK					= 10016;
	public static final int PLAYER_SEEK_TO 						= 10017;
	public static final int PLAYER_GET_CURRENT_PLAY_TIME 		= 10019;
	public static final int PLAYER_GET_WHY_THIS_TRACK 			= 10020;
    public static final int PLAYER_MANAGE_PRESET         		= 10024;
    public static final int PLAYER_SET_LIKE_MIX         		= 10025;
    public static final int PLAYER_MANAGE_FAVORITES     		= 10026;
    public static final int PLAYER_ADD_TO_FAVORITE_BY_TYPE 		= 10027;
    public static final int PLAYER_REMOVE_FROM_FAVORITE_BY_TYPE = 10028;
    public static final int PLAYER_SHOW_TRACK_INFO_DIALOG 		= 10029;
    /**
     * This declaration and the one at PLAYER_ADD_CURRENT_PLAYING_IN_PLAYLIST each span two lines,
     * with the value 10030 or 10033 on the following line; each is still a single constant.
     */
    public static final int PLAYER_MANAGE_CURRENT_PLAYING_IN_FAVORITES 
    															= 10030;
    public static final int PLAYER_ADD_TO_LIBRARY 				= 10031;
    public static final int PLAYER_ADD_CURRENT_PLAYING_IN_PLAYLIST 
    															= 10033;
    public static final int PLAYER_MANAGE_LISTEN_LATER 			= 10034;
    public static final int PLAYER_REQUEST_REPEAT_STATE  		= 10036;
    public static final int PLAYER_REQUEST_SHUFFLE_STATE 		= 10037;
    public static final int PLAYER_GET_QUEUE_LIST 				= 10041;
    public static final int PLAYER_PLAY_STATUS 					= 10042;
    /**
     * PLAYER_RESTORED is declared after 10042, yet its value 10022 fills part of the gap between
     * 10020 and 10024. The same holds for PLAYER_SCAN at 10023, PLAYER_BAN_CURRENT_TRACK at 10032
     * and PLAYER_STITCHER_GET_MY_PLAYLIST at 10035.
     */
    public static final int PLAYER_RESTORED 					= 10022;
    public static final int PLAYER_REMOVE_FROM_LIBRARY 			= 10038;
    public static final int PLAYER_GET_MILK_WHEEL_LIST 			= 10039;
    public static final int PLAYER_MILKMUSIC_REQUIRED_CAPTCHA 	= 10040;
    public static final int PLAYER_SCAN				 			= 10023;
    public static final int PLAYER_STITCHER_GET_MY_PLAYLIST 	= 10035;
    public static final int PLAYER_BAN_CURRENT_TRACK            = 10032;
    
    /**
     * This block holds 20031 to 20048 and the three six-digit values. None of them has a case in
     * getWhatName, so each one prints as its number.
     */
    public static final int PLAYER_FAVORITE_ADDED   			= 20041;
    public static final int PLAYER_FAVORITE_REMOVED 			= 20042;
    public static final int PLAYER_HATE 						= 20043;
    public static final int PLAYER_GET_CAPTCHA   				= 20044;
    public static final int PLAYER_MUSIC_QUEUELIST_OBTAINED		= 20045;
    public static final int PLAYER_ADD_SONG_TO_QUEUE 			= 20046;
    public static final int PLAYER_DEL_SONGS_FROM_QUEUE 		= 20047;
    public static final int PLAYER_TIME_OUT 					= 20048;
    /**
     * This value has six digits, 200051, unlike the five-digit codes around it.
     * PLAYER_DMS_DELETED_EVENT is 200049 and PLAYER_SHOW_POPUP is 200050, so the three form their
     * own consecutive run. A check that assumes every 2xxxx code has five digits would not cover
     * them.
     */
    public static final int PLAYER_NEW_PLAYER_INFO 				= 200051;
    public static final int PLAYER_DMS_ALIVE_STATUS 			= 20031;
    public static final int PLAYER_LAST_MUSIC_EVENT 			= 20032;
    public static final int PLAYER_SHOW_PROGRESS 				= 20033;
    public static final int PLAYER_SERVICE_CANT_CONNECT 		= 20034;
    public static final int PLAYER_PLAYBACK_STATUS_NG 			= 20035;
    public static final int PLAYER_PRESET_SAVED					= 20036;
    public static final int PLAYER_LIKE_MIX						= 20037;
    public static final int PLAYER_PRESET_REMOVED				= 20038;
    public static final int PLAYER_PLAYBACK_STATUS_STOP			= 20039;
    public static final int PLAYER_DMS_DELETED_EVENT			= 200049;
    public static final int PLAYER_SHOW_POPUP					= 200050;
    public static final int PLAYER_GO_TO_SPEAKERLIST			= 20040;
	
	/**
	 * These are keys for values carried alongside a message code. Each key's value is the
	 * lower-case form of its constant name, except STITCHER_PLAYLIST and the three
	 * PLAYER_FAVORITE_ keys, whose text differs from their names.
	 */
	public static final String DEVICE_UDN 						= "device_udn";
	public static final String SEEK_TO							= "seek_to";
	public static final String PLAY_TIME						= "play_time";
	public static final String CURRENT_PLAY_TIME				= "current_play_time";
	public static final String WHY_THIS_TITLE					= "why_this_title";
	public static final String WHY_THIS_PERFORMERS              = "why_this_performers";
	public static final String TOTAL_LIST_COUNT					= "total_list_count";
	public static final String LIST_COUNT						= "list_count";
	public static final String CURRENT_PLAYLIST					= "current_playlist";
	public static final String START_INDEX						= "start_index";
	public static final String TRACK_EXPLAIN 					= "track_explain";
	public static final String TIME_LENGTH						=  "time_length";
	public static final String ERROR_CODE						= "error_code";
	public static final String ERROR_MESSAGE					= "error_message";
	public static final String RESTORE_DATA						= "restore_data";
	public static final String PLAYLIST_ID						="playlist_id";
	public static final String SOURCE							="source";
	public static final String CAN_START_TIMER					= "can_start_timer";
	public static final String PLAYBACK_TYPE					= "playback_type";
	public static final String IS_PLAYING						= "is_playing";
	public static final String SHUFFLE_MODE						= "shuffle_mode";
	public static final String REPEAT_MODE						= "repeat_mode";
	public static final String MUTE_MODE						= "mute_mode";
	public static final String VOLUME_LEVEL						= "volume_level";
	public static final String STITCHER_PLAYLIST				= "stitcher_my_playlist";
	public static final String FAVORITE_TYPE 					= "favorite_type";
	public static final String IS_ADDED 						= "is_added";
	public static final String IS_LIKED 						= "is_liked";
	public static final String PLAYER_FAVORITE_TRACK 			= "favorite_track";
	public static final String PLAYER_FAVORITE_ARTIST 			= "favorite_artist";
	public static final String PLAYER_FAVORITE_ALBUM 			= "favorite_album";
	public static final String START_RADIO_PARAM			 	= "start_radio_param";
	
	/**
	 * The local-player codes run from 30001 to 30006, and 30002 is not defined. getWhatName has a
	 * case for each of the five defined codes.
	 */
	public static final int LOCAL_PLAYER_NEW_TRACK_STARTED 			= 30001;
	public static final int LOCAL_PLAYER_PLAYBACK_STATUS_PLAY 		= 30003;
	public static final int LOCAL_PLAYER_PLAYBACK_STATUS_PAUSE 		= 30004;
	public static final int LOCAL_PLAYER_PLAYBACK_STATUS_STOP 		= 30005;
	public static final int LOCAL_PLAYER_NEXT_PREV_EVENT 			= 30006;
	/**
	 * Unlike the short keys above, this string carries the same package-style prefix as the action
	 * strings at the top of the class. COUNTDOWN after it is a short key again.
	 */
	public static final String PLAYER_PROGRESS_STARTED = "com.samsung.rsmainserver.player_progress_started";
	public static final String COUNTDOWN = "countdown"; 

	// Returns the constant name of a message code, or the number itself if it is not known.
	public static String getWhatName(int what) {
		// whatName is assigned in every branch, including default, so the return below always has
		// a value. The compiler's definite-assignment check rejects a new branch that forgets to
		// set it.
		String whatName;
		// Case labels must be distinct constants, so giving a new case a value that another label
		// already uses fails to compile. Codes without a label, from any block, fall through to
		// default.
		switch (what) {
		case PLAYER_PLAY:
			whatName = "PLAYER_PLAY";
			break;
		case PLAYER_PAUSE:
			whatName = "PLAYER_PAUSE";
			break;
		case PLAYER_RESUME:
			whatName = "PLAYER_RESUME";
			break;
		case PLAYER_NEXT:
			whatName = "PLAYER_NEXT";
			break;
		case PLAYER_PREV:
			whatName = "PLAYER_PREV";
			break;
		case PLAYER_SHUFFLE:
			whatName = "PLAYER_SHUFFLE";
			break;
		case PLAYER_REPEAT:
			whatName = "PLAYER_REPEAT";
			break;
		case PLAYER_MUTE:
			whatName = "PLAYER_MUTE";
			break;
		case PLAYER_START:
			whatName = "PLAYER_START";
			break;
		case PLAYER_SET_LIKE:
			whatName = "PLAYER_SET_LIKE";
			break;
		case PLAYER_SET_VOLUME:
			whatName = "PLAYER_SET_VOLUME";
			break;
		case PLAYER_ADD_BOOKMARK:
			whatName = "PLAYER_ADD_BOOKMARK";
			break;
		case PLAYER_SEEK_TO:
			whatName = "PLAYER_SEEK_TO";
			break;
		case PLAYER_GET_CURRENT_PLAY_TIME:
			whatName = "PLAYER_GET_CURRENT_PLAY_TIME";
			break;
		case PLAYER_GET_WHY_THIS_TRACK:
			whatName = "PLAYER_GET_WHY_THIS_TRACK";
			break;
		// This case sits among the 1xxxx commands. Of the codes from 10022 to 10042, it is the
		// only one with a case, so getWhatName(10032) returns "PLAYER_BAN_CURRENT_TRACK".
		case PLAYER_BAN_CURRENT_TRACK:
			whatName = "PLAYER_BAN_CURRENT_TRACK";
			break;
		case PLAYER_NEW_TRACK_STARTED:
			whatName = "PLAYER_NEW_TRACK_STARTED";
			break;
		case PLAYER_BOOKMARK:
			whatName = "PLAYER_BOOKMARK";
			break;
		case PLAYER_PLAYBACK_STATUS_PLAY:
			whatName = "PLAYER_PLAYBACK_STATUS_PLAY";
			break;
		case PLAYER_PLAYBACK_STATUS_PAUSE:
			whatName = "PLAYER_PLAYBACK_STATUS_PAUSE";
			break;
		case PLAYER_SKIP_INFO:
			whatName = "PLAYER_SKIP_INFO";
			break;
		case PLAYER_PLAYBACK_STATUS_RESUME:
			whatName = "PLAYER_PLAYBACK_STATUS_RESUME";
			break;
		case PLAYER_MUTE_MODE_SET:
			whatName = "PLAYER_MUTE_MODE_SET";
			break;
		case PLAYER_REPEAT_MODE_SET:
			whatName = "PLAYER_REPEAT_MODE_SET";
			break;
		case PLAYER_SHUFFLE_MODE_SET:
			whatName = "PLAYER_SHUFFLE_MODE_SET";
			break;
		case PLAYER_MUSIC_PLAY_TIME:
			whatName = "PLAYER_MUSIC_PLAY_TIME";
			break;
		case PLAYER_GET_MUSIC_PLAY_LIST:
			whatName = "PLAYER_GET_MUSIC_PLAY_LIST";
			break;
		case PLAYER_NEXT_TRACK:
			whatName = "PLAYER_NEXT_TRACK";
			break;
		case PLAYER_PREV_TRACK:
			whatName = "PLAYER_PREV_TRACK";
			break;
		case PLAYER_SKIP_PLAYBACK_EVENT:
			whatName = "PLAYER_SKIP_PLAYBACK_EVENT";
			break;
		case PLAYER_START_PLAYBACK_EVENT:
			whatName = "PLAYER_START_PLAYBACK_EVENT";
			break;
		case PLAYER_LIST_CHUNK_OBTAINED:
			whatName = "PLAYER_LIST_CHUNK_OBTAINED";
			break;
		case PLAYER_BUFFERING_STARTED:
			whatName = "PLAYER_BUFFERING_STARTED";
			break;
		case PLAYER_BUFFERING_END:
			whatName = "PLAYER_BUFFERING_END";
			break;
		case PLAYER_MUSIC_PLAYLIST_OBTAINED:
			whatName = "PLAYER_MUSIC_PLAYLIST_OBTAINED";
			break;
		case PLAYER_HEAD_PHONES_PLUGGED_IN:
			whatName = "PLAYER_HEAD_PHONES_PLUGGED_IN";
			break;
		case PLAYER_HEAD_PHONES_PLUGGED_OUT:
			whatName = "PLAYER_HEAD_PHONES_PLUGGED_OUT";
			break;
		case PLAYER_SERVICE_CONNECTED:
			whatName = "PLAYER_SERVICE_CONNECTED";
			break;
		case PLAYER_LIKE:
			whatName = "PLAYER_LIKE";
			break;
		case PLAYER_PLAYBACK_STATUS_UNDEFINED:
			whatName = "PLAYER_PLAYBACK_STATUS_UNDEFINED";
			break;
		case PLAYER_STOP_PLAYBACK_EVENT:
			whatName = "PLAYER_STOP_PLAYBACK_EVENT";
			break;
		case PLAYER_PAUSE_PLAYBACK_EVENT:
			whatName = "PLAYER_PAUSE_PLAYBACK_EVENT";
			break;
		case PLAYER_ERROR_EVENT:
			whatName = "PLAYER_ERROR_EVENT";
			break;
		case PLAYER_END_PLAYBACK_EVENT:
			whatName = "PLAYER_END_PLAYBACK_EVENT";
			break;
		case PLAYER_PLAYBACK_STATUS_TIMEOUT:
			whatName = "PLAYER_PLAYBACK_STATUS_TIMEOUT";
			break;
		// The LOCAL_ cases are split: 30001 comes here, 20030 next, then 30003 to 30006. The order
		// of the cases does not change any result, because each case ends with break and the
		// labels are distinct.
		case LOCAL_PLAYER_NEW_TRACK_STARTED:
			whatName = "LOCAL_PLAYER_NEW_TRACK_STARTED";
			break;
		case PLAYER_CREATE_STATION_STATUS:
			whatName = "PLAYER_CREATE_STATION_STATUS";
			break;
		case LOCAL_PLAYER_PLAYBACK_STATUS_PLAY:
			whatName = "LOCAL_PLAYER_PLAYBACK_STATUS_PLAY";
			break;
		case LOCAL_PLAYER_PLAYBACK_STATUS_PAUSE:
			whatName = "LOCAL_PLAYER_PLAYBACK_STATUS_PAUSE";
			break;
		case LOCAL_PLAYER_PLAYBACK_STATUS_STOP:
			whatName = "LOCAL_PLAYER_PLAYBACK_STATUS_STOP";
			break;
		case LOCAL_PLAYER_NEXT_PREV_EVENT:
			whatName = "LOCAL_PLAYER_NEXT_PREV_EVENT";
			break;
		// Any code without a case becomes its decimal text, whether it is a defined code such as
		// 20031 or 200050, or an arbitrary value: getWhatName(-1) returns "-1" and getWhatName(0)
		// returns "0". This method never returns null.
		default:
			whatName = String.valueOf(what);
			break;
		}
		// The returned text is either a constant name or a number as text, so a caller cannot tell
		// an unnamed defined code from an undefined one by the result alone.
		return whatName;
	}
	
}
