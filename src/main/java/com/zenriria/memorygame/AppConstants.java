package com.zenriria.memorygame;

/**
 * Keys and limits shared by the classes that implement this interface. The string values are keys
 * in the PREFS_NAME preferences file, so renaming one leaves earlier saved data unread.
 */
public interface AppConstants {
	public static final String NOAD = "NOAD";
	public static final String LEVEL = "LEVEL";
	public static final String NO_LEVELS = "NO_LEVELS";
	public static final String PLAY_NUMBER = "PLAY_NUMBER";
	public static final String ADS_LEVEL_COUNT = "ADS_LEVEL_COUNT";
	public static final String SOUND_SETTING = "SOUNDSETTING";
	public static final String HIGHSCORES = "HIGHSCORES";
	public static final String PREFS_NAME = "MemoryGame";
	public static final String APP_IS_RATED = "AppIsRated";
	/**
	 * Counter for the rate prompt; GameActivity resets it to 0 on reaching 7.
	 */
	public static final String NUMBER_OF_PLAYS= "numberofplays";
	public static final String UPDATE = "UPDATE";
	/**
	 * Maximum number of sessions that can end in full screen ads being shown
	 * per app session
	 */
	public static final int MAX_ADS_PER_SSESSION = 6;
	
	/* String to save the number of app launches since the very first launch this app */
	public static final String PREF_LAUNCH_COUNT = "launch_count";
	/* String to save the time date of very first launch of this app */
	public static final String PREF_DATE_FIRST_LAUNCH = "date_firstlaunch";
	/* String to save if user is not interested to rate this app. */
	public static final String PREF_DONT_SHOW_AGAIN = "dont_show_again";
	/* String to save if app crashed before exiting it normally. */
	public static final String PREF_APP_HAS_CRASHED = "pref_app_has_crashed";
	
	
}
