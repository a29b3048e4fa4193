// Stand-in for the telemetry service proxy, which can't be had here: it logs each event it is
// handed.
package com.touchtype.telemetry;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TelemetryServiceProxy {
    private static final String TAG = "TelemetryServiceProxy";

    public static TelemetryServiceProxy getInstance(Context context) {
        return new TelemetryServiceProxy();
    }

    public void sendEvent(String eventName, Map<String, ?> properties) {
        Log.i(TAG, eventName + " " + properties);
    }
}
