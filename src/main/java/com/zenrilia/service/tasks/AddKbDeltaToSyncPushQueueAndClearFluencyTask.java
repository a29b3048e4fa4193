/*
 * Moves the keyboard delta model into the sync push queue, clears it, and optionally starts a
 * manual sync. It reports the outcome through its own Future<Void>, which completes with null on
 * success or with the thrown exception. The task needs direct model access and must run before
 * shutdown.
 */
package com.zenrilia.service.tasks;

import com.google.common.util.concurrent.AbstractFuture;
import com.touchtype.cloud.sync.SyncService;
import com.touchtype.util.android.ServiceIntentSender;
import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler;

public class AddKbDeltaToSyncPushQueueAndClearFluencyTask extends AbstractFuture<Void> implements FluencyTask {
    private final ServiceIntentSender mServiceIntentSender;
    private final boolean mForceManualSync;

    public AddKbDeltaToSyncPushQueueAndClearFluencyTask(ServiceIntentSender intentSender, boolean shouldForceManualSync) {
        mServiceIntentSender = intentSender;
        mForceManualSync = shouldForceManualSync;
    }

    @Override
    public Lifetime lifetime() {
        return Lifetime.RUN_BEFORE_SHUTDOWN;
    }

    @Override
    public Priority priority() {
        return Priority.DIRECT_MODEL_ACCESS;
    }

    @Override
    public AccessType accessType() {
        return AccessType.DIRECT_MODEL_ACCESS_NEEDED;
    }
    
    @Override
    public DynamicModelDirtiness dirtiedDynamicModel() {
        return DynamicModelDirtiness.UNCHANGED;
    }
    
    @Override
    public KeyPressModelDirtiness dirtiedKeyPressModel() {
        return KeyPressModelDirtiness.UNCHANGED;
    }
    
    @Override
    public QuietnessChange quietnessChange() {
        return QuietnessChange.UNCHANGED;
    }
    
    @Override
    public UnwritableDynamicModelAction unwritableDynamicModelAction() {
        return UnwritableDynamicModelAction.CONTINUE;
    }
    
    @Override
    public void run(Predictor predictor) {
        // A future that is already cancelled skips all work. The FluencyTask cancel() here is
        // empty, so cancellation only comes through the inherited Future cancel.
        if (!isCancelled()) {
            try {
                predictor.addKeyboardDeltaToSyncPushQueue();
                // Clearing comes after queueing, so a failure while queueing leaves the delta in
                // place.
                predictor.clearKeyboardDeltaModel();
                if (mForceManualSync) {
                    // The sync service is started only once the delta has been queued and cleared.
                    mServiceIntentSender.startService(SyncService.class, "CloudService.performManualSync");
                }
                set(null);
            } catch (Exception exception) {
                // Any exception from the steps above goes to waiters on the future instead of
                // reaching the caller of run.
                setException(exception);
            }
        }
    }
    
    @Override
    public void cancel() {}
    
    @Override
    public void setUserModelReloadResult(UserModelHandler.UserModelLoadResult result) {}
}
