package com.touchtype.util.android;

import android.content.Context;
import android.content.Intent;

/**
 * Sends intents that start services.
 */
public class q {
    private final Context mContext;

    public q(Context context) {
        mContext = context;
    }

    /**
     * Starts the given service with the given action.
     */
    public void a(Class<?> service, String action) {
        mContext.startService(new Intent(action).setClass(mContext, service));
    }
}
