/*
 * Reads and writes flags in the context's default shared preferences; getInstance builds a fresh
 * wrapper on each call, and every wrapper works on that same store.
 */
package com.touchtype.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preferences.
 */
public class AppPreferences {
    private final SharedPreferences mPreferences;

    private AppPreferences(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Records that numbers and e-mails were cleaned from the dynamic model.
     */
    public void setDynamicModelNumbersAndEmailsCleaned() {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // reads in this process see true straight away even before the write ends.
        mPreferences.edit().putBoolean("dynamic_model_numbers_and_emails_cleaned", true).apply();
    }
}
