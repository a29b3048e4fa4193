package com.zenrilia.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.touchtype.preferences.AppPreferences;
import com.touchtype.social.UserNotificationManager;
import com.touchtype.telemetry.Breadcrumb;
import com.touchtype.telemetry.TelemetryServiceProxy;
import com.zenrilia.InputMapper;
import com.zenrilia.ParameterSet;
import com.zenrilia.Punctuator;
import com.zenrilia.Tokenizer;
import com.zenrilia.service.languagepacks.AndroidLanguagePackManager;
import com.zenrilia.service.languagepacks.layouts.LayoutManager;
import com.zenrilia.service.tasks.FluencyTask;

import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Fluency Service {@link IntentService} handles action intents asynchronously and 
 * exposes the Fluency wrapper to local clients through a {@link LocalBinder}.
 */
public class FluencyServiceImpl extends IntentService implements FluencyService {
    
    private static final String TAG = "FluencyServiceImpl";
    public static final String ACTION_FORCED_REFRESH_LANGUAGES = "com.zenrilia.service.ACTION_FORCED_REFRESH_LANGUAGES";
    private FluencyWrapper mFluencyWrapper;
    private FluencyActionController mFluencyActionController;
    
    public FluencyServiceImpl() {
        // The name is used for the IntentService worker thread.
        super("FluencyService");
    }
    
    /**
     * If there is an action set on the intent, start the service so that it 
     * can handle the action.
     * @param intent the intent passed to onBind
     */
    private void handleActionIfPresent(Intent intent) {
        // Binding alone never reaches onHandleIntent, so an intent that carries an action is also
        // started to get it handled on the worker thread.
        if (null != intent.getAction()) {
            startService(intent);
        }
    }

    /**
     * Puts a boolean in shared preferences for the key indicated by the second parameter,
     * marking whether the action should be rerun once a connection is available.
     */
    public static void rerunActionOnConnection(SharedPreferences preferences, String actionName, boolean value) {
        // commit writes synchronously, so the flag is stored before this returns.
        preferences.edit().putBoolean(actionName, value).commit();
    }
    
    /**
     * If an action was queued as the user wasn't connected the first time it was tried
     * it's indicated by the appropriate key in preferences containing true. 
     * This method should be called on transition to connected state.
     */
    public static void rerunActionsNowConnected(Breadcrumb breadcrumb, Context context, SharedPreferences preferences) {
        // The key set is read once up front, and every key in preferences is read as a boolean, so
        // this store should hold only action flags.
        Set<String> rerunnableActions = preferences.getAll().keySet();
        for (String actionToCheck : rerunnableActions) {
            if (preferences.getBoolean(actionToCheck, false)) {
                // The flag is cleared before the service starts, so an action whose start fails
                // here is not retried on the next connection.
                rerunActionOnConnection(preferences, actionToCheck, false);
                startServiceForAction(breadcrumb, actionToCheck, context);
            }
        }
    }
    
    /**
     * Starts the service for the given action and passes the breadcrumb
     * as an extra.
     */
    public static void startServiceForAction(Breadcrumb breadcrumb, String action, Context context) {

        try {
            Intent intent = new Intent(action);
            // The explicit class means the action string is delivered only to this service.
            intent.setClass(context, FluencyServiceImpl.class);
            intent.putExtra("breadcrumb", breadcrumb);
            context.startService(intent);
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException when attempting to start FluencyServiceImpl.ACTION_FORCED_REFRESH_LANGUAGES");
            Log.e(TAG, "error", e);
        }
    }

    /**
     * Every delegating method needs mFluencyWrapper, which exists only once onCreate has run.
     */
    @Override
    public void addListener(FluencyWrapper.onReadyListener listener) {
        mFluencyWrapper.addListener(listener);
    }

    @Override
    public void addMainLanguageLoadStateListener(LanguageLoadStateListener listener, Executor signalExecutor) {
        mFluencyWrapper.addMainLanguageLoadStateListener(listener, signalExecutor);
    }

    @Override
    public void addSupplementaryEmojiLanguageLoadStateListener(LanguageLoadStateListener listener, Executor signalExecutor) {
        mFluencyWrapper.addSupplementaryEmojiLanguageLoadStateListener(listener, signalExecutor);
    }

    @Override
    public InputMapper getInputMapper() {
        return mFluencyWrapper.getInputMapper();
    }

    @Override
    public AndroidLanguagePackManager getLanguagePackManager() {
        return mFluencyWrapper.getLanguagePackManager();
    }

    @Override
    public LanguageSetup getLanguageSetup() {
        return mFluencyWrapper.getLanguageSetup();
    }

    @Override
    public LayoutManager getLayoutManager() {
        return mFluencyWrapper.getLayoutManager();
    }

    @Override
    public ParameterSet getLearnedParameters() {
        return mFluencyWrapper.getLearnedParameters();
    }

    @Override
    public ParameterSet getParameterSet() {
        return mFluencyWrapper.getParameterSet();
    }

    @Override
    public Punctuator getPunctuator() {
        return mFluencyWrapper.getPunctuator();
    }

    @Override
    public Tokenizer getTokenizer() {
        return mFluencyWrapper.getTokenizer();
    }

    @Override
    public UserNotificationManager getUserNotificationManager() {
        return mFluencyWrapper.getUserNotificationManager();
    }

    @Override
    public LanguageLoadState mainLanguageLoadState() {
        return mFluencyWrapper.mainLanguageLoadState();
    }

    /**
     * If there is an action specified then start the service to handle it, then return a 
     * {@link FluencyServiceImpl.LocalBinder LocalBinder}.
     */
    @Override
    public IBinder onBind(Intent intent) {
        handleActionIfPresent(intent);
        // A new binder is returned on each bind, and each one hands out this same service
        // instance.
        return new LocalBinder();
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        Context context = this.getApplicationContext();
        AppPreferences preferences = AppPreferences.getInstance(context);
        mFluencyWrapper = new FluencyWrapper(context,
            preferences,
            TelemetryServiceProxy.getInstance(context),
            UserNotificationManager.create(context, preferences, System.currentTimeMillis()),
            FluencyWrapper.createFluencyPreferences(context)
        );
        // The controller acts on the wrapper, so it is built after it.
        mFluencyActionController = new FluencyActionController(mFluencyWrapper);
    }    
    
    @Override
    public void onDestroy() {
        // The wrapper is destroyed before the base class tears down the service.
        mFluencyWrapper.destroy();
        super.onDestroy();
    }
    
    /**
     * Perform the intent's action through the action controller.
     * @param intent The intent with action.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // The intent can be null when the system restarts the service, and intents without an
        // action are ignored.
        if (intent != null && intent.getAction() != null) {
            // IntentService runs this on its single worker thread, so queued actions are performed
            // one at a time, in arrival order.
            mFluencyActionController.performAction(this.getApplicationContext(), intent.getAction(), intent.getExtras());
        }
    }

    @Override
    public void removeMainLanguageLoadStateListener(LanguageLoadStateListener listener) {
        mFluencyWrapper.removeMainLanguageLoadStateListener(listener);
    }

    @Override
    public void removeSupplementaryEmojiLanguageLoadStateListener(LanguageLoadStateListener listener) {
        mFluencyWrapper.removeSupplementaryEmojiLanguageLoadStateListener(listener);
    }

    @Override
    public void submitSupplementaryEmojiTask(FluencyTask task) {
        mFluencyWrapper.submitSupplementaryEmojiTask(task);
    }

    @Override
    public void submitTask(FluencyTask task) {
        mFluencyWrapper.submitTask(task);
    }

    @Override
    public LanguageLoadState supplementaryEmojiLanguageLoadState() {
        return mFluencyWrapper.supplementaryEmojiLanguageLoadState();
    }

    /**
     * Binder that gives local clients the FluencyServiceImpl instance
     */
    public class LocalBinder extends Binder {
        /**
         * Local clients use the returned service directly, so this works only in the same process.
         */
        public FluencyService getService() {
            return FluencyServiceImpl.this;
        }
    }

}
