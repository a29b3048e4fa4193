package com.touchtype.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preferences.
 */
public class k {
    private final SharedPreferences mPreferences;

    private k(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static k b(Context context) {
        return new k(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Records that numbers and e-mails were cleaned from the dynamic model.
     */
    public void bX() {
        mPreferences.edit().putBoolean("dynamic_model_numbers_and_emails_cleaned", true).apply();
    }
}
