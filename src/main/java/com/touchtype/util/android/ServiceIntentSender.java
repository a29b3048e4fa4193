/*
 * Starts services by explicit intent: the given action string plus the target class, resolved
 * against the context held from construction.
 */
package com.touchtype.util.android;

import android.content.Context;
import android.content.Intent;

/**
 * Sends intents that start services.
 */
public class ServiceIntentSender {
    private final Context mContext;

    public ServiceIntentSender(Context context) {
        mContext = context;
    }

    /**
     * Starts the given service with the given action.
     */
    public void startService(Class<?> service, String action) {
        // setClass names the component, so only that service gets the action, whatever other
        // services declare for it.
        mContext.startService(new Intent(action).setClass(mContext, service));
    }
}
