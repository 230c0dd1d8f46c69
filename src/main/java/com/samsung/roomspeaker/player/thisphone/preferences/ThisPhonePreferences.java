/*
 * Static helpers that read and write ThisPhone player settings in one private SharedPreferences
 * file named by PRE_NAME. Each setter opens the file, puts a single key and calls commit(), which
 * writes synchronously and returns whether the write succeeded. Each getter reads one key with a
 * fixed default, so a key never written yields that default. The class keeps no state of its own;
 * every call goes back through the given Context.
 */
package com.samsung.roomspeaker.player.thisphone.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is ThisPhone share-preference a manager class
 */
public class ThisPhonePreferences {

    /**
     * Shared by every method; changing it would leave values already saved under the old name
     * unread.
     */
    private static final String PRE_NAME = "com.samsung.roomspeaker.player.thisphone.preferences";
    private static final String PRE_SONG_INDEX = "PRE_SONG_INDEX";
    private static final String PLAY_ON = "PLAY_ON";
    private static final String PLAY_ON_ASK = "PLAY_ON_ASK";
    private static final String PLAY_ON_MC_MS = "PLAY_ON_MC_MS";
    private static final String PLAY_ON_MC_COUNT = "PLAY_ON_MC_COUNT";
    private static final String PLAY_ON_SPEAKER_NAME = "PLAY_ON_SPEAKER_NAME";
    private static final String THISPHONE_SHUFFLE = "THISPHONE_SHUFFLE";
    private static final String THISPHONE_REPEAT = "THISPHONE_REPEAT";
    private static final String IS_FIRST_BOOT = "IS_FIRST_BOOT";
    /**
     * NONE, MC and MS are the values meant for PLAY_ON_MC_MS, and NONE is also its read default;
     * setPlayOnMC_MS still stores any string passed.
     */
    public static final String NONE = "NONE";
    public static final String MC = "MC";
    public static final String MS = "MS";
    private static final String TIPS = "TIPS";
    @SuppressLint("WorldWriteableFiles")
    public static boolean setCurrentPlaySongIndex(Context context, int pPlayIndex) {
        // commit() blocks until the write finishes, so calling any setter on the main thread does
        // file I/O there.
        SharedPreferences sPref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(PRE_SONG_INDEX, pPlayIndex);
        return editor.commit();
    }

    @SuppressLint("WorldReadableFiles")
    public static int getCurrentPlaySongIndex(Context context) {
        // Returns 0 when no index was saved, which looks the same as a saved index of 0.
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getInt(PRE_SONG_INDEX, 0);
    }
    
    @SuppressLint("WorldWriteableFiles")
    public static boolean setPlayOn(Context context, boolean pPlayOn) {
        SharedPreferences sPref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(PLAY_ON, pPlayOn);
        return editor.commit();
    }

    @SuppressLint("WorldReadableFiles")
    public static boolean getPlayOn(Context context) {
        // Defaults to false until true is stored.
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getBoolean(PLAY_ON, false);
    }
    
    @SuppressLint("WorldWriteableFiles")
    public static boolean setPlayAskMePop(Context context, boolean pPlayOn) {
        SharedPreferences sPref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(PLAY_ON_ASK, pPlayOn);
        return editor.commit();
    }

    @SuppressLint("WorldReadableFiles")
    public static boolean getPlayAskMePop(Context context) {
        // Defaults to true, so it reads true until false is stored.
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getBoolean(PLAY_ON_ASK, true);
    }
    
    @SuppressLint("WorldWriteableFiles")
    public static boolean setPlayOnMC_MS(Context context, String pType) {
        SharedPreferences sPref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        // Passing null to putString removes the key, so the getter then returns NONE again.
        editor.putString(PLAY_ON_MC_MS, pType);
        return editor.commit();
    }
    
    @SuppressLint("WorldReadableFiles")
    public static String getPlayOnMC_MS(Context context) {
        // Returns NONE when the key is unset or was removed.
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getString(PLAY_ON_MC_MS, NONE);
    }
    
    @SuppressLint("WorldWriteableFiles")
    public static boolean setPlayOnMcCount(Context context, int pType) {
        SharedPreferences sPref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(PLAY_ON_MC_COUNT, pType);
        return editor.commit();
    }
    
    @SuppressLint("WorldReadableFiles")
    public static int getPlayOnMcCount(Context context) {
        // Defaults to 0 when never written.
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getInt(PLAY_ON_MC_COUNT, 0);
    }
    
    @SuppressLint("WorldWriteableFiles")
    public static boolean setPlayONname(Context context, String pName) {
        SharedPreferences sPref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        // A null name removes the key, after which getPlayONname returns the empty-string default.
        editor.putString(PLAY_ON_SPEAKER_NAME, pName);
        return editor.commit();
    }
    
    @SuppressLint("WorldReadableFiles")
    public static String getPlayONname(Context context) {
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getString(PLAY_ON_SPEAKER_NAME, "");
    }
    
    
    @SuppressLint("WorldWriteableFiles")
    public static boolean setShuffleMode(Context context, boolean pShuffleMode) {
        SharedPreferences sPref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(THISPHONE_SHUFFLE, pShuffleMode);
        return editor.commit();
    }
    
    @SuppressLint("WorldReadableFiles")
    public static boolean getShuffleMode(Context context) {
        // Defaults to false until a shuffle mode is stored.
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getBoolean(THISPHONE_SHUFFLE, false);
    }
    
    @SuppressLint("WorldWriteableFiles")
    public static boolean setRepeatMode(Context context, int pMode) {
        SharedPreferences sPref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putInt(THISPHONE_REPEAT, pMode);
        return editor.commit();
    }
    
    @SuppressLint("WorldReadableFiles")
    public static int getRepeatMode(Context context) {  
        // Defaults to 0; the meaning of each stored int is left to the callers that write it.
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getInt(THISPHONE_REPEAT, 0);
    }
    
    @SuppressLint("WorldWriteableFiles")
    public static boolean setFirstBootApp(Context context , boolean pBoot)
    {
        SharedPreferences sPref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(IS_FIRST_BOOT, pBoot);
        return editor.commit();
    }
    
    @SuppressLint("WorldReadableFiles")
    public static boolean getFirstBootApp(Context context)
    {
        // Defaults to true, so a fresh install reads true until setFirstBootApp(context, false) is
        // committed.
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getBoolean(IS_FIRST_BOOT, true);
    }
    
    @SuppressLint("WorldWriteableFiles")
    public static void setTipsEnable(Context context, boolean pFalg) {
        SharedPreferences sPref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(TIPS, pFalg);
        // The commit result is dropped here, so callers of this setter cannot learn that a write
        // failed.
        editor.commit();
    }

    @SuppressLint("WorldReadableFiles")
    public static boolean getTipsEnable(Context context) {
        // Defaults to true until false is stored.
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getBoolean(TIPS, true);
    }
}
