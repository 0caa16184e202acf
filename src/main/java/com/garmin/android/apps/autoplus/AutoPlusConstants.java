/*
 * Holds shared constants: a debug flag, and the key names this app uses with SharedPreferences.
 */
package com.garmin.android.apps.autoplus;

public class AutoPlusConstants {
    public static final class Debug {
    	public final static boolean D = true;
    }
    
	/**
	 * The two debug keys also serve as preference keys in the development screen, which looks them
	 * up with findPreference and stores them in the default preferences.
	 */
	public static final class SharedPreferences {
		public static final String AUTOPLUS_PREF = "AutoPlusPref";		
		public static final String AUTOPLUS_PREF_CONNECTED_BT_ADDR = "BtAddr";		
		public static final String AUTOPLUS_PREF_USED = "used";
		public static final String AUTOPLUS_PREF_LEGAL_CHECKED = "legal_checked";
		public static final String AUTOPLUS_PREF_GOT_SUPPORTED_FEATURE = "have_connected_and_got_supported_features";
		public static final String AUTOPLUS_PREF_OFFLINE_SUPPORTED_HEADUNIT = "last_connected_headunit_supports_offline_features";
		public static final String AUTOPLUS_PREF_ENABLE_USAGE_ACCESS = "is_enable_usage_access_for_watch_foreground_app";
		public static final String AUTOPLUS_PREF_DEBUG_ENABLE_FACEBOOK = "enable_facebook";
		public static final String AUTOPLUS_PREF_DEBUG_LIVE_TRAFFIC = "debug_livetraffic";
	}
}
