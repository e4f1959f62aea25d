/*
 * Checks that SettingsActivity shares its store with PreferenceUtils. An email saved through
 * PreferenceUtils shows in the email preference. Text set on the email and tel preferences reads
 * back through PreferenceUtils.
 */
package com.obviria.activity;

import android.preference.EditTextPreference;

import com.obviria.Harness;
import com.obviria.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SettingsActivityTest extends Harness {

    @Test
    public void editsTheSavedEmailAndTel() {
        PreferenceUtils.setString("email", "old@example.com");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditTextPreference email = (EditTextPreference) activity.findPreference("email");
        EditTextPreference tel = (EditTextPreference) activity.findPreference("tel");
        assertEquals("old@example.com", email.getText());

        // EditTextPreference.setText persists at once, so no pause is needed before reading back.
        email.setText("new@example.com");
        tel.setText("010-9876-5432");
        assertEquals("new@example.com", PreferenceUtils.getString("email"));
        assertEquals("010-9876-5432", PreferenceUtils.getString("tel"));
    }
}
