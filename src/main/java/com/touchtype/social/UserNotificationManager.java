/*
 * Holds the context, app preferences and creation time it is built with; the private constructor
 * leaves create as the only way to get one, and the fields never change afterwards.
 */
package com.touchtype.social;

import android.content.Context;

import com.touchtype.preferences.AppPreferences;

/**
 * Notifications for the user. It holds what it is built with.
 */
public class UserNotificationManager {
    private final Context mContext;
    private final AppPreferences mPreferences;
    private final long mCreationTime;

    private UserNotificationManager(Context context, AppPreferences preferences, long creationTime) {
        mContext = context;
        mPreferences = preferences;
        mCreationTime = creationTime;
    }

    public static UserNotificationManager create(Context context, AppPreferences preferences, long creationTime) {
        return new UserNotificationManager(context, preferences, creationTime);
    }
}
