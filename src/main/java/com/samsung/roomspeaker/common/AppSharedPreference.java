/*
 * Wraps one private SharedPreferences file, named by SHARED_PREFERENCES_CONFIG, with typed read
 * and write helpers that every other method here goes through. Each write opens its own editor and
 * commits it before returning. Callers pass the public key constants to those helpers. The
 * location and content-provider service helpers keep their keys private and fix their own
 * defaults.
 */
package com.samsung.roomspeaker.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.samsung.roomspeaker.common.location.LocationCase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppSharedPreference {

	public static final String MUSIC_DB_REFRESHING_KEY = "com.samsung.roomspeaker.MUSIC_DB_REFRESHING";
	public static final String MUSIC_DB_CURRENT_COUNT = "com.samsung.roomspeaker.MUSIC_DB_CURRENT_COUNT";
	public static final String MUSIC_DB_LAST_UPDATE_DATE = "com.samsung.roomspeaker.MUSIC_DB_LAST_UPDATE_DATE";
	public static final String AMAZON_SUBMENU_ORDER = "com.samsung.roomspeaker.amazon.SUBMENU_ORDER";
	public static final String SHARED_PREFERENCES_CONFIG= "com.samsung.RoomSpeakerApplicationSharePrefConfig";
	public static final String SETUP_TYPE = "com.samsung.roomspeaker.start.SETUP_TYPE";
	public static final String SOFTAP_CONNECT_SSID = "com.samsung.roomspeaker.SOFTAP_CONNECT_SSID";
	public static final String SOFTAP_SPEAKER_CONNECT_SSID = "com.samsung.roomspeaker.SOFTAP_SPEAKER_CONNECT_SSID";
	public static final String LAST_SPEAKER_MAC = "com.samsung.roomspeaker.LAST_SPEAKER_IP";
	public static final String LAST_SPEAKER_INFO_KEY = "com.samsung.roomspeaker.devicelist.LAST_SPEAKER_INFO";
	public static final String LAST_BHUB_INFO_KEY = "com.samsung.roomspeaker.devicelist.LAST_BHUB_INFO";
	public static final String NOTIFY_ENTER_MAIN = "com.samsung.roomspeaker.devicelist.NOTIFY_ENTER_MAIN";
	public static final String NOTIFY_BHUB_FOUND_KEY = "com.samsung.roomspeaker.devicelist.NOTIFY_BHUB_FOUND";
	public static final String NOTIFY_BHUB_LOST_KEY = "com.samsung.roomspeaker.devicelist.NOTIFY_BHUB_LOST";
	public static final String LAST_CONNECTED_SPK_AP_NAME = "com.samsung.roomspeaker.LAST_CONNECTED_SPK_AP_NAME";
	public static final String CURRENT_DATE = "com.samsung.roomspeaker.CURRNET_DATE";
	public static final String SOFTAP_SPEAKER_MAC_ADDRESS = "com.samsung.roomspeaker.SOFTAP_SPEAKER_MAC_ADDRESS";
	public static final String IS_PLAYLIST = "com.samsung.roomspeaker.modes.controllers.services.sevendigital.IS_PLAYLIST";
	public static final String PERMISSION_DENY = "com.samsung.roomspeaker.PERMISSION_DENY"; 
	public static final String SETTING_ACTIVITY_WAS_STARTED = "com.samsung.roomspeaker.SETTING_ACTIVITY_WAS_STARTED";
	public static final String IS_24_HOUR = "com.samsung.roomspeaker.IS_24_HOUR";
	public static final String DMS_SECURITYT_NOTICE = "com.samsung.roomspeaker.modes.demo.DMS_SECURITYT_NOTICE";
	public static final String DEMO_TIMEOUT_VALUE = "com.samsung.roomspeaker.modes.demo.DEMO_TIMEOUT_VALUE";
	public static final String LAST_AP_MAC = "com.samsung.roomspeaker.LAST_AP_MAC";
	public static final String LAST_AP_NAME = "com.samsung.roomspeaker.LAST_AP_NAME";
	public static final String IS_BT_ENABLED_BY_APP = "com.samsung.roomspeaker.IS_BT_ENABLED_BY_APP";
	/**
	 * Opened once in the constructor; every read and write in this class uses this same file.
	 */
	private final SharedPreferences sharedPreferences;
	private static final String LOCATION_KEY = "com.samsung.roomspeaker.LOCATION_CASE_KEY";
	private static final String LOCATION_CHANGED_KEY = "com.samsung.roomspeaker.LOCATION_CASE_CHANGED_KEY";
	private static final String CONNECTED_CP_SERVICE = "connected_cp_service";
	/**
	 * Separator for list values. It is also the split pattern on read, so a list element that
	 * itself contains ';' comes back as two elements.
	 */
	private static final String DELIMITER = ";";
	public static final String SELECTED_SPK_TYPE_FOR_SETUP = "selected_spk_type_for_setup";
	public AppSharedPreference(final Context context){
		sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_CONFIG, Context.MODE_PRIVATE);
	}

	public void writeInt(final String key, final int intValue){
		final Editor ed = sharedPreferences.edit();
		ed.putInt(key, intValue);
		// commit() persists the value before returning; its boolean result is discarded.
		ed.commit();
	}
	
	public int readInt(final String key, final int defaultValue){
		return sharedPreferences.getInt(key, defaultValue);
	}
	
	public void writeBoolean(final String key, final boolean booleanValue){
		final Editor ed = sharedPreferences.edit();
		ed.putBoolean(key, booleanValue);
		ed.commit();
	}
	
	public boolean readBoolean(final String key, final boolean defaultValue){
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	public void writeString(final String key, final String stringValue){
		final Editor ed = sharedPreferences.edit();
		ed.putString(key, stringValue);
		ed.commit();
	}


	public String readString(final String key, final String defaultValue){
		return sharedPreferences.getString(key, defaultValue);
	}
	
	/**
	 * Stores the list as one string joined with DELIMITER, so ["a","b"] becomes "a;b", which
	 * readStringArray turns back into a list. If joining throws, for example on a null list, the
	 * exception is caught and nothing is written.
	 */
	public void writeStringList(String key, List<String> list){
		try {
			Editor ed = sharedPreferences.edit();
			ed.putString(key,TextUtils.join(DELIMITER, list));
			ed.commit();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Reads the stored string, or defaultValue, and splits it on DELIMITER: "a;b" gives ["a","b"]
	 * and an empty string gives an empty list. The list comes from Arrays.asList, so it is
	 * fixed-size. If both the stored and the default value are null, the split throws and the
	 * catch returns an empty list.
	 */
	public List<String> readStringArray(String key, String defaultValue){
		List<String> list;
		try {
			String readString = readString(key, defaultValue);
			list = Arrays.asList(TextUtils.split(readString,DELIMITER));
		} catch (Exception e) {
			list = Collections
					.emptyList();
		}
		return list;
	}

	/**
	 * Returns an empty string when no service has been saved.
	 */
	public String getSavedCpService() {
		return readString(CONNECTED_CP_SERVICE, "");
	}

	public void saveSelectedCpService(String serviceToSave) {
		writeString(CONNECTED_CP_SERVICE, serviceToSave);
	}

	public void saveChangeLocationFlag(boolean isChanged) {
		writeBoolean(LOCATION_CHANGED_KEY, isChanged);
	}

	public boolean isLocationChanged() {
		return readBoolean(LOCATION_CHANGED_KEY, false);
	}

	public void saveLocationCaseKey(int key) {
		writeInt(LOCATION_KEY, key);
	}

	/**
	 * The default is the ordinal of LOCATION_CASE_1, so the stored int is read as a LocationCase
	 * ordinal and saveLocationCaseKey is meant to receive one too.
	 */
	public int getLocationCaseKey() {
		return readInt(LOCATION_KEY, LocationCase.LOCATION_CASE_1.ordinal());
	}
	
	/**
	 * After removal, the next read of this key returns the caller's default.
	 */
	public void removePreference(final String key) {
		final Editor ed = sharedPreferences.edit();
		ed.remove(key);
		ed.commit();
	}

}
