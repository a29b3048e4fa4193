// Stand-in for the telemetry service proxy, which can't be had here: it logs each event it is
// handed.
package com.touchtype.telemetry;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class x {
    private static final String TAG = "x";

    public static x b(Context context) {
        return new x();
    }

    public void a(String eventName, Map<String, ?> properties) {
        Log.i(TAG, eventName + " " + properties);
    }
}
