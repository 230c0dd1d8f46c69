/*
 * Keeps boolean flags in their own private SharedPreferences file, separate from
 * AppSharedPreference's file. Each write or removal commits before returning, and reads return the
 * caller's default when a key is absent.
 */
package com.samsung.roomspeaker.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class KPISharedPreference {

	public static final String SHARED_PREFERENCES_KPI = "com.samsung.roomspeaker.IS_DO_NOT_SHOW_AGAIN_KPI";
	private final SharedPreferences sharedPreferences;
	
	public KPISharedPreference(final Context context){
		sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_KPI, Context.MODE_PRIVATE);
	}
	
	public void writeBoolean(final String key, final boolean booleanValue){
		final Editor ed = sharedPreferences.edit();
		ed.putBoolean(key, booleanValue);
		ed.commit();
	}
	
	public boolean readBoolean(final String key, final boolean defaultValue){
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	
	/**
	 * After removal, readBoolean returns the given default again, for example false when the
	 * caller passes false.
	 */
	public void removePreference(final String key) {
		final Editor ed = sharedPreferences.edit();
		ed.remove(key);
		ed.commit();
	}

}
