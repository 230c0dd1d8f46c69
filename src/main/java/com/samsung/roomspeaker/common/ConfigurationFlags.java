package com.samsung.roomspeaker.common;

/**
 * Flags used to turn on or off specific functionality ...
 * 
 */
public class ConfigurationFlags {

	
	/**
	 * These two flags are mutable, but FAKE_QUERIES and FAKE_REMOCON copy debug once, when the
	 * class loads. Changing debug later does not affect them.
	 */
	public static boolean	debug = false;
	public static boolean	DEV_DEBUG = false;

	/**
	 * allows to use fake data from queries
	 */
	public static final boolean	FAKE_QUERIES = debug;
	
	/**
	 * Creates fake remote controllers for all speakers
	 */
	public static final boolean	FAKE_REMOCON = debug;
	
    /**
     * Flag enabling multi channel support
     */
   public static final boolean MULTI_CH_SUPPORT = true;

    /**
	 * shows list of speakers in the drawer
	 */
	public static final boolean DRAWER_SPEAKER_LIST = true;

	/**
	 * Show all possible services
	 */
	public static final boolean ALL_SERVICES_VISIBILITY = false;
	
	/**
	 * Add control of speaker group volume
	 */
	public static final boolean ENABLE_GROUP_VOLUME_CONTROL = true;
	
	
	
	
	/**
	 * The flags from here on are compile-time constants, inlined into the code that reads them.
	 * Classes that use them must be rebuilt after a change.
	 */
	public static final boolean ENABLE_HIDDEN_MODE = false;
	
	public static final boolean ENABLE_SHOP_MODE = false;
	
	public static final boolean ENABLE_CES_MODE = false;
	
	public static final boolean ENABLE_SERVER_NOTICE = true;
	
	public static final boolean ENABLE_WRITE_HISTORY = false;
	
	public static final boolean ENABLE_AA_SURROUND_DEMO = true;
	
	public static final boolean ENABLE_WEARABLE_MODE = true;
	
	public static final boolean ENABLE_LOCKSCREEN_ACTIVITY = true;
	
	public static final boolean EASY_CONNECTION_SUPPORT = true;
	
	public static final boolean USE_FULL_QUEUE = true;

	/**
	 * For testing only. Enables updated full queue control
	 */
	public static final boolean USE_FULL_QUEUE_TEST = true;
	
	
	public static final boolean  WRITE_ACTIONS_TO_FILE = false;

	
}
