/*
 * Owns two worker threads, one per predictor, and routes every piece of prediction work to one of
 * them as a task in a priority queue. The constructor queues each predictor's start tasks, and for
 * the main one the default punctuation rules and the layout task, before starting either thread.
 * Each task's declared lifetime, access type, unwritable-model action and dirtiness decide whether
 * it runs, waits, is cancelled or dropped, and when models are saved. Ready listeners are told
 * from the last start task, load-state listeners on every language load, and destroy ends both
 * threads through a sentinel task and waits for them.
 */
package com.zenrilia.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.common.base.Optional;
import com.touchtype.preferences.AppPreferences;
import com.touchtype.social.UserNotificationManager;
import com.touchtype.telemetry.TelemetryServiceProxy;
import com.zenrilia.InputMapper;
import com.zenrilia.ParameterSet;
import com.zenrilia.Punctuator;
import com.zenrilia.Session;
import com.zenrilia.Tokenizer;
import com.zenrilia.service.UserModelHandler.UserModelLoadResult;
import com.zenrilia.service.languagepacks.AndroidLanguagePackManager;
import com.zenrilia.service.languagepacks.layouts.LayoutManager;
import com.zenrilia.service.tasks.AddDefaultPunctuationRulesFluencyTask;
import com.zenrilia.service.tasks.DirectModelAccessDone;
import com.zenrilia.service.tasks.DynamicModelLoadFluencyTask;
import com.zenrilia.service.tasks.FluencyTask;
import com.zenrilia.service.tasks.LanguageLoadStateModifyingFluencyTask;
import com.zenrilia.service.tasks.LayoutFluencyTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Builds the main and the supplementary emoji predictors, each with its own session, and runs each
 * one's tasks on its own worker thread. Files live under the app's files directory: the installed
 * language packs in "languagepacks", and each predictor's dynamic models and queues in "main" and
 * "emoji".
 */
public class FluencyWrapper {
    private static final String TAG = "FluencyWrapper";

    /** Told once the main predictor's start tasks have run. */
    public interface onReadyListener {
        void onReady();
    }

    private final AppPreferences mPreferences;
    private final TelemetryServiceProxy mTelemetryProxy;
    private final UserNotificationManager mUserNotificationManager;
    private final SharedPreferences mFluencyPreferences;
    /**
     * Built once with the wrapper and handed out unchanged by the getters below.
     */
    private final InputMapper mInputMapper = new InputMapper();
    private final Tokenizer mTokenizer = new Tokenizer();
    private final ParameterSet mParameterSet = new ParameterSet();
    private final ParameterSet mLearnedParameters = new ParameterSet();
    private final LanguageSetup mLanguageSetup = new LanguageSetup();
    private final LayoutManager mLayoutManager = new LayoutManager();
    private final AndroidLanguagePackManager mLanguagePackManager;
    /**
     * Kept as a field, unlike the emoji session, so getPunctuator and the default punctuation task
     * reach the session the main predictor runs against.
     */
    private final Session mMainSession = new Session();
    private final TaskRunner mMain;
    private final TaskRunner mSupplementaryEmoji;
    /**
     * Guarded by the list's own lock together with mReady; once mReady is true the list stays
     * empty and addListener calls new listeners straight away.
     */
    private final List<onReadyListener> mReadyListeners = new ArrayList<>();
    private boolean mReady;

    public FluencyWrapper(Context context, AppPreferences preferences, TelemetryServiceProxy telemetryProxy,
            UserNotificationManager userNotificationManager, SharedPreferences fluencyPreferences) {
        mPreferences = preferences;
        mTelemetryProxy = telemetryProxy;
        mUserNotificationManager = userNotificationManager;
        mFluencyPreferences = fluencyPreferences;
        File files = context.getFilesDir();
        mLanguagePackManager = new AndroidLanguagePackManager(new File(files, "languagepacks"));
        mMain = new TaskRunner("main", new Predictor(mMainSession, new File(files, "main")));
        mSupplementaryEmoji = new TaskRunner("emoji", new Predictor(new Session(), new File(files, "emoji")));
        mMain.submit(new DynamicModelLoadFluencyTask());
        mSupplementaryEmoji.submit(new DynamicModelLoadFluencyTask());
        // Queues one language load task on each runner; they run on the worker threads once those
        // start.
        reloadLanguages();
        // The resource is opened through the supplier when the task runs, not here.
        mMain.submit(new AddDefaultPunctuationRulesFluencyTask(mMainSession,
                () -> FluencyWrapper.class.getResourceAsStream("default_punctuation_rules.txt")));
        // Queued last with the same priority as the start tasks before it, so it runs after them.
        mMain.submit(new LayoutFluencyTask(predictor -> tellReadyListeners()));
        // Started only after all start tasks are queued, so the queue orders them by priority from
        // the beginning; a thread started earlier could take a lower-priority task before a higher
        // one was queued.
        mMain.start();
        mSupplementaryEmoji.start();
    }

    /**
     * Opens the preferences file named "fluency" in private mode, readable by this app only.
     */
    public static SharedPreferences createFluencyPreferences(Context context) {
        return context.getSharedPreferences("fluency", Context.MODE_PRIVATE);
    }

    /**
     * Reads the installed language packs anew and loads them: the emoji pack into the
     * supplementary emoji predictor, the others into the main one.
     */
    void reloadLanguages() {
        // partitioningBy always holds both keys, so get(false) and get(true) are never null; with
        // no packs both lists are empty and both predictors end NOT_LOADED. Example: packs en,
        // emoji, fr give false to [en, fr] and true to [emoji].
        Map<Boolean, List<File>> packsByEmoji = mLanguagePackManager.getInstalledLanguagePacks().stream()
                .collect(Collectors.partitioningBy(
                        pack -> pack.getName().equals(AndroidLanguagePackManager.EMOJI_LANGUAGE_PACK)));
        // The pack lists are captured now, on the caller's thread; a pack installed after this
        // call but before the task runs waits for the next reload.
        mMain.submit(new LanguageLoadStateModifyingFluencyTask(
                predictor -> predictor.loadLanguages(packsByEmoji.get(false))));
        mSupplementaryEmoji.submit(new LanguageLoadStateModifyingFluencyTask(
                predictor -> predictor.loadLanguages(packsByEmoji.get(true))));
    }

    /**
     * Runs on the main worker thread. Copies and clears the list under the lock, then calls the
     * listeners outside it, so each is told once and a listener may call addListener without
     * blocking.
     */
    private void tellReadyListeners() {
        List<onReadyListener> listeners;
        synchronized (mReadyListeners) {
            mReady = true;
            listeners = new ArrayList<>(mReadyListeners);
            mReadyListeners.clear();
        }
        listeners.forEach(onReadyListener::onReady);
    }

    /**
     * A listener added before ready is called later on the main worker thread; one added after is
     * called at once on the caller's thread, outside the lock.
     */
    public void addListener(onReadyListener listener) {
        synchronized (mReadyListeners) {
            if (!mReady) {
                mReadyListeners.add(listener);
                return;
            }
        }
        listener.onReady();
    }

    /**
     * Keyed by listener in a concurrent map, so adding the same listener again only swaps its
     * executor; each state change is posted through that executor, which decides the thread the
     * listener is told on.
     */
    public void addMainLanguageLoadStateListener(LanguageLoadStateListener listener, Executor signalExecutor) {
        mMain.mLoadStateListeners.put(listener, signalExecutor);
    }

    public void addSupplementaryEmojiLanguageLoadStateListener(LanguageLoadStateListener listener,
            Executor signalExecutor) {
        mSupplementaryEmoji.mLoadStateListeners.put(listener, signalExecutor);
    }

    public void removeMainLanguageLoadStateListener(LanguageLoadStateListener listener) {
        mMain.mLoadStateListeners.remove(listener);
    }

    public void removeSupplementaryEmojiLanguageLoadStateListener(LanguageLoadStateListener listener) {
        mSupplementaryEmoji.mLoadStateListeners.remove(listener);
    }

    public LanguageLoadState mainLanguageLoadState() {
        return mMain.mLoadState;
    }

    public LanguageLoadState supplementaryEmojiLanguageLoadState() {
        return mSupplementaryEmoji.mLoadState;
    }

    /**
     * Ordered by the task's priority ordinal, then behind earlier tasks of the same priority; an
     * ephemeral task is dropped if the runner is shutting down when it is taken.
     */
    public void submitTask(FluencyTask task) {
        mMain.submit(task);
    }

    public void submitSupplementaryEmojiTask(FluencyTask task) {
        mSupplementaryEmoji.submit(task);
    }

    public InputMapper getInputMapper() {
        return mInputMapper;
    }

    public AndroidLanguagePackManager getLanguagePackManager() {
        return mLanguagePackManager;
    }

    public LanguageSetup getLanguageSetup() {
        return mLanguageSetup;
    }

    public LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public ParameterSet getLearnedParameters() {
        return mLearnedParameters;
    }

    public ParameterSet getParameterSet() {
        return mParameterSet;
    }

    public Punctuator getPunctuator() {
        return mMainSession.getPunctuator();
    }

    public Tokenizer getTokenizer() {
        return mTokenizer;
    }

    public UserNotificationManager getUserNotificationManager() {
        return mUserNotificationManager;
    }

    /**
     * Drops the queued ephemeral tasks, runs the others, saves dirty dynamic models and ends the
     * workers, waiting for them.
     */
    public void destroy() {
        // Both sentinels are queued before either join, so the two runners wind down at the same
        // time; a task submitted afterwards with any lower priority ordinal still runs before the
        // sentinel.
        mMain.shutDown();
        mSupplementaryEmoji.shutDown();
        try {
            mMain.join();
            mSupplementaryEmoji.join();
        } catch (InterruptedException exception) {
            // Restores the interrupt flag for the caller; the runners may still be working when
            // destroy returns.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs one predictor's tasks one at a time, lower priority ordinal first and first-in first-out
     * within one, honouring the metadata that each task declares.
     */
    private static class TaskRunner extends Thread {
        private final Predictor mPredictor;
        private final PriorityBlockingQueue<QueuedTask> mQueue = new PriorityBlockingQueue<>();
        /**
         * Submit counter that breaks priority ties, so tasks of equal priority run in the order
         * submitted.
         */
        private final AtomicLong mSubmitted = new AtomicLong();
        /**
         * WAIT tasks taken while the model was not writable; requeued with their first order
         * values, so they sort ahead of later tasks of the same priority. Only the runner thread
         * touches it.
         */
        private final List<QueuedTask> mHeld = new ArrayList<>();
        /**
         * Direct-access tasks that are told the reload result once a DIRECT_MODEL_ACCESS_COMPLETED
         * task runs.
         */
        private final List<FluencyTask> mAwaitingReload = new ArrayList<>();
        /**
         * Written from any thread and read by the runner in setLoadState; the concurrent map lets
         * both happen at once.
         */
        final Map<LanguageLoadStateListener, Executor> mLoadStateListeners = new ConcurrentHashMap<>();
        volatile LanguageLoadState mLoadState = LanguageLoadState.NOT_LOADED;
        /**
         * Set on the caller's thread by shutDown and read by the runner, hence volatile.
         */
        private volatile boolean mShuttingDown;
        private boolean mDirectModelAccess;
        private boolean mDirty;

        TaskRunner(String name, Predictor predictor) {
            super("Fluency-" + name);
            // A daemon runner does not keep the JVM alive; setDaemon must come before start.
            setDaemon(true);
            mPredictor = predictor;
        }

        void submit(FluencyTask task) {
            // Lower ordinals run first: tasks under the first enum constant go ahead of everything
            // queued under later ones.
            mQueue.add(new QueuedTask(task, task.priority().ordinal(), mSubmitted.getAndIncrement()));
        }

        /** Queues the end behind every task. */
        void shutDown() {
            mShuttingDown = true;
            // Integer.MAX_VALUE sorts after every enum ordinal, so the sentinel runs after all
            // queued tasks and after any queued later; tasks still in mHeld when it is taken never
            // run.
            mQueue.add(new QueuedTask(null, Integer.MAX_VALUE, mSubmitted.getAndIncrement()));
        }

        @Override
        public void run() {
            try {
                // take blocks until a task arrives; the null-task sentinel ends the loop.
                for (QueuedTask queued = mQueue.take(); queued.task() != null; queued = mQueue.take()) {
                    execute(queued);
                }
            } catch (InterruptedException exception) {
                Log.e(TAG, "Task runner " + getName() + " interrupted");
            }
            // Saves changes left by GRUBBY tasks that no later FILTHY or CLEAN task settled.
            if (mDirty) {
                saveDynamicModels();
            }
        }

        /**
         * Writable means loaded and not handed over to a direct-access task.
         */
        private boolean isDynamicModelWritable() {
            return mPredictor.isDynamicModelLoaded() && !mDirectModelAccess;
        }

        private void execute(QueuedTask queued) {
            FluencyTask task = queued.task();
            // The flag is checked when a task is taken, not when queued, so ephemeral tasks queued
            // before shutDown are dropped too.
            if (mShuttingDown && task.lifetime() == FluencyTask.Lifetime.EPHEMERAL) {
                return;
            }
            // WAIT holds the task, CANCEL calls its cancel and drops it, and any other value runs
            // it against the unwritable model.
            if (!isDynamicModelWritable()) {
                switch (task.unwritableDynamicModelAction()) {
                    case WAIT:
                        mHeld.add(queued);
                        return;
                    case CANCEL:
                        task.cancel();
                        return;
                    default:
                        break;
                }
            }
            // Saving first puts pending changes in the files before the maps are dropped, so the
            // task sees current data; until the reload the model is not writable and WAIT tasks
            // are held.
            if (task.accessType() == FluencyTask.AccessType.DIRECT_MODEL_ACCESS_NEEDED) {
                saveDynamicModels();
                mPredictor.unloadDynamicModels();
                mDirectModelAccess = true;
            } else if (task.accessType() == FluencyTask.AccessType.LANGUAGE_LOAD_STATE_MODIFICATION) {
                setLoadState(LanguageLoadState.LOADING);
            }
            try {
                // A RuntimeException is logged and the steps below still run, so a failed
                // direct-access task still queues its reload and settles the dirty flag.
                task.run(mPredictor);
            } catch (RuntimeException exception) {
                Log.e(TAG, "Task " + task.getClass().getSimpleName() + " failed", exception);
            }
            switch (task.accessType()) {
                case DIRECT_MODEL_ACCESS_NEEDED:
                    mAwaitingReload.add(task);
                    // The follow-up goes through the queue, so tasks with a lower priority ordinal
                    // may run first while the model is unloaded.
                    submit(new DirectModelAccessDone());
                    break;
                case DIRECT_MODEL_ACCESS_COMPLETED:
                    // Reloads and tells every task in mAwaitingReload the one result, however many
                    // direct-access tasks ran before it.
                    reloadAfterDirectModelAccess();
                    break;
                case LANGUAGE_LOAD_STATE_MODIFICATION:
                    // LOADED only if the predictor read at least one pack, else NOT_LOADED;
                    // LOADING was set before the task ran.
                    setLoadState(mPredictor.languagesLoaded() ? LanguageLoadState.LOADED : LanguageLoadState.NOT_LOADED);
                    break;
                default:
                    break;
            }
            // CLEAN drops the flag without saving, GRUBBY marks for the save at the end of run,
            // FILTHY saves now. Example: GRUBBY then CLEAN leaves nothing to save at shutdown.
            switch (task.dirtiedDynamicModel()) {
                case CLEAN:
                    mDirty = false;
                    break;
                case GRUBBY:
                    mDirty = true;
                    break;
                case FILTHY:
                    mDirty = true;
                    saveDynamicModels();
                    break;
                default:
                    break;
            }
            if (isDynamicModelWritable()) {
                // Re-added with their old order values, so they run before later tasks of the same
                // priority.
                mQueue.addAll(mHeld);
                mHeld.clear();
            }
        }

        private void reloadAfterDirectModelAccess() {
            // Assumed success, turned to FAILED_TO_LOAD if loading throws.
            UserModelLoadResult result = UserModelLoadResult.LOADED_FROM_CURRENT_MODEL;
            try {
                // absent means no terms are cleaned. If reading fails, loadDynamicModels leaves
                // the model unloaded, so it stays unwritable and WAIT tasks stay held.
                mPredictor.loadDynamicModels(Optional.absent());
            } catch (IOException | StorageNotAvailableException exception) {
                Log.e(TAG, "Could not reload the dynamic models after direct access", exception);
                result = UserModelLoadResult.FAILED_TO_LOAD;
            }
            // Direct access ends even when loading fails.
            mDirectModelAccess = false;
            for (FluencyTask task : mAwaitingReload) {
                task.setUserModelReloadResult(result);
            }
            mAwaitingReload.clear();
        }

        private void saveDynamicModels() {
            try {
                mPredictor.saveDynamicModels();
                // Cleared only on success, so a failed save leaves mDirty set and the save at the
                // end of run tries again.
                mDirty = false;
            } catch (IOException | StorageNotAvailableException exception) {
                Log.e(TAG, "Could not save the dynamic models", exception);
            }
        }

        private void setLoadState(LanguageLoadState state) {
            // Written before posting; each posted call carries its own state value, while
            // mLoadState may already hold a later one when a listener runs.
            mLoadState = state;
            mLoadStateListeners.forEach(
                    (listener, executor) -> executor.execute(() -> listener.onLanguageLoadStateChanged(state)));
        }
    }

    /** A queued task, ordered by priority, then by when it was submitted; a null task ends the runner. */
    private record QueuedTask(FluencyTask task, int priority, long order) implements Comparable<QueuedTask> {
        /**
         * Example: (priority 0, order 5) runs before (1, 2), and (1, 2) before (1, 3).
         */
        private static final Comparator<QueuedTask> ORDER =
                Comparator.comparingInt(QueuedTask::priority).thenComparingLong(QueuedTask::order);

        @Override
        public int compareTo(QueuedTask other) {
            return ORDER.compare(this, other);
        }
    }
}
