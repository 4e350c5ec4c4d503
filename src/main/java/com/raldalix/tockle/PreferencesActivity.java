/*
 * Shows the preference screen from R.xml.preferences; its values land in the default shared
 * preferences, where BootReceiver reads "startOnBoot".
 */
package com.raldalix.tockle;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings the app reads: start on boot, profile needed, refresh interval.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
