/*
 * Preference screen built from R.xml.settings that shows the current values of three preferences
 * as summaries and copies two of them into AppDatabase properties. onCreate calls
 * onSharedPreferenceChanged by hand once per key to fill the summaries, and later edits reach the
 * same method through the listener. That listener is registered in onResume and removed in
 * onPause, so changes are mirrored only while the screen is in front. Pressing back restarts
 * MainActivity as the root of a fresh task.
 */
package com.tordatra.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import ir.prirator.monies.MainActivity;
import ir.prirator.monies.R;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {

	@Override
	public void onBackPressed() {
		Intent myIntent = new Intent(SettingsActivity.this, MainActivity.class);
		// CLEAR_TASK together with NEW_TASK discards the existing task, so MainActivity becomes
		// its only activity; super.onBackPressed then finishes this screen.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		SettingsActivity.this.startActivity(myIntent);
        super.onBackPressed();
		
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		// Display the current preference value in the summary text
		this.onSharedPreferenceChanged(null, "layout");
		this.onSharedPreferenceChanged(null, "medium");
		this.onSharedPreferenceChanged(null, "loghistory");
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// The listener fires for any changed key, and findPreference gives null for keys not on
		// this screen; that is harmless only because no branch below matches such keys.
		Preference pref = findPreference(key);

		if (key.equals("layout")) {
			// The cast assumes "layout" is declared as a ListPreference in the XML; any other type
			// throws ClassCastException.
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());

			// Stores the raw list value, not the displayed entry, and runs on every change and
			// once from onCreate.
			AppDatabase.setProperty(this, 4,
					listPref.getValue());
		}

		if (key.equals("medium")) {
			ListPreference listPref = (ListPreference) pref;
			pref.setSummary(listPref.getEntry());

			Preference msisdnPref = findPreference("msisdn");

			String value = AppDatabase.getProperty(this,
					1, "");

			// Show only the last three digits of the stored number
			if (!Base64Codec.isNullOrEmpty(value)) {
				// Example: "12345678" becomes "#######678"; a stored value of three or fewer
				// characters, or an empty one, leaves the msisdn summary unchanged.
				if (value.length() > 3) {
					value = "#######"
							+ value.substring(value.length() - 3);
					msisdnPref.setSummary(value);
				}
			}
		}

		if (key.equals("loghistory")) {
			EditTextPreference editTextPref = (EditTextPreference) pref;
			pref.setSummary(editTextPref.getText());
			// The entered text is stored as is, with no parsing or range check.
			AppDatabase.setProperty(this, 3,
					editTextPref.getText());
		}
	}
}
