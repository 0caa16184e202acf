/*
 * Shows a developer settings screen loaded from the development preference XML. It removes the
 * apps and send-key categories and the Facebook entry at start-up. The live-traffic checkbox is
 * set from the default SharedPreferences, and its changes are written back there. Click handling
 * sends a location or a BACK button message through the Bluetooth service held by
 * AutoPlusMainActivity.
 */
package com.garmin.android.apps.autoplus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import com.garmin.android.lib.cupidlib.SendMsg;

public class AutoPlusDevelopment extends PreferenceActivity 
		implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    
    private final static String TAG = "AutoPlusDevelopment";
    
    private CheckBoxPreference mFacebookPref;
    private CheckBoxPreference mLiveTrafficPref;
    private SharedPreferences mPrefSettings;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.development);
        
        mPrefSettings = PreferenceManager.getDefaultSharedPreferences(this);
        
        PreferenceScreen ps = this.getPreferenceScreen();
        PreferenceCategory appsCategory = (PreferenceCategory) this.findPreference("category_apps");
        PreferenceCategory keyCategory = (PreferenceCategory) this.findPreference("category_send_key");
        PreferenceCategory otherCategory = (PreferenceCategory) this.findPreference("category_others");
        
        // Removing these categories from the screen also drops every preference inside them.
        ps.removePreference(appsCategory);
        ps.removePreference(keyCategory);

        //Remove Facebook
        otherCategory.removePreference(this.findPreference(AutoPlusConstants.SharedPreferences.AUTOPLUS_PREF_DEBUG_ENABLE_FACEBOOK));
        
        // The checkbox is set from the stored value, default false, and this activity receives its
        // changes.
        mLiveTrafficPref = (CheckBoxPreference) this.findPreference(AutoPlusConstants.SharedPreferences.AUTOPLUS_PREF_DEBUG_LIVE_TRAFFIC);
        boolean isLiveTrafficEnabled = mPrefSettings.getBoolean(AutoPlusConstants.SharedPreferences.AUTOPLUS_PREF_DEBUG_LIVE_TRAFFIC, false);
        mLiveTrafficPref.setChecked(isLiveTrafficEnabled);
        mLiveTrafficPref.setOnPreferenceChangeListener(this);
        
        
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Preferences are matched by object identity with the stored fields.
        if (preference == mFacebookPref) {  
            boolean isEnable = ((Boolean)newValue).booleanValue();
            mPrefSettings.edit().putBoolean(AutoPlusConstants.SharedPreferences.AUTOPLUS_PREF_DEBUG_ENABLE_FACEBOOK, isEnable).apply();
            return true;
        } else if (preference == mLiveTrafficPref) {
        	boolean isLiveEnable = ((Boolean)newValue).booleanValue();
        	// apply writes the value in the background; returning true lets the checkbox take the
        	// new state.
        	mPrefSettings.edit().putBoolean(AutoPlusConstants.SharedPreferences.AUTOPLUS_PREF_DEBUG_LIVE_TRAFFIC, isLiveEnable).apply();
        	return true;
        }
		// Returning false rejects the change for any other preference.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Log.v(TAG, "on click : " + preference.getKey());
		try {
			// Dispatches on the preference key; a RemoteException from the service call is caught
			// and printed below.
			if (preference.getKey().equals("send_location")) {
				SendMsg.sendLocationMessage(AutoPlusMainActivity.getIBtService(), "Garmin Taiwan");
			} else if (preference.getKey().equals("send_back")) {				
				SendMsg.sendBtnMessage(AutoPlusMainActivity.getIBtService(), "BACK");				
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}				
		// Returns false so the click is not marked as handled.
		return false;
	}
}
