// Stand-in for the cloud sync service, which can't be had here: it logs each action it is started
// with.
package com.touchtype.cloud.sync;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class SyncService extends IntentService {
    private static final String TAG = "SyncService";

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "sync requested: " + (intent == null ? null : intent.getAction()));
    }
}
