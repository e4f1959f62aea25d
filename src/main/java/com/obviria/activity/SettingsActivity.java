package com.obviria.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.obviria.R;

/**
 * Edits the saved "email" and "tel" in the app's "pref" file, which prefill the purchase form.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before addPreferencesFromResource, so that the email and tel preferences
        // read and write the "pref" file and not the default one.
        getPreferenceManager().setSharedPreferencesName("pref");
        addPreferencesFromResource(R.xml.preferences);
    }
}
