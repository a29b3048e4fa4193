package com.touchtype.social;

import android.content.Context;

import com.touchtype.preferences.k;

/**
 * Notifications for the user. It holds what it is built with.
 */
public class UserNotificationManager {
    private final Context mContext;
    private final k mPreferences;
    private final long mCreationTime;

    private UserNotificationManager(Context context, k preferences, long creationTime) {
        mContext = context;
        mPreferences = preferences;
        mCreationTime = creationTime;
    }

    public static UserNotificationManager a(Context context, k preferences, long creationTime) {
        return new UserNotificationManager(context, preferences, creationTime);
    }
}
