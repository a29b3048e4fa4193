/*
 * Maps an action string that the service was started with onto a FluencyWrapper call; the forced
 * language refresh is the only action it knows.
 */
package com.zenrilia.service;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Performs the actions that the service is started with.
 */
public class FluencyActionController {
    private static final String TAG = "FluencyActionController";
    private final FluencyWrapper mFluencyWrapper;

    public FluencyActionController(FluencyWrapper fluencyWrapper) {
        mFluencyWrapper = fluencyWrapper;
    }

    public void performAction(Context context, String action, Bundle extras) {
        // Calling equals on the constant keeps a null action from throwing; it falls to the log
        // branch.
        if (FluencyServiceImpl.ACTION_FORCED_REFRESH_LANGUAGES.equals(action)) {
            mFluencyWrapper.reloadLanguages();
        } else {
            Log.e(TAG, "Ignoring unknown action " + action);
        }
    }
}
