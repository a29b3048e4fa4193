/*
 * Clears the keyboard delta model, then queues the whole user model for sync push. It completes
 * its own Future<Void> with null on success or with the thrown exception. The task needs direct
 * model access and must run before shutdown.
 */
package com.zenrilia.service.tasks;

import com.google.common.util.concurrent.AbstractFuture;
import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler;

public class AddUserModelToSyncPushQueueFluencyTask extends AbstractFuture<Void> implements FluencyTask {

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
        // Does nothing if the future was already cancelled, so it stays cancelled.
        if (!isCancelled()) {
            try {
                // The delta is cleared before the user model is queued. If clearing throws,
                // nothing is queued.
                predictor.clearKeyboardDeltaModel();
                predictor.addUserModelToSyncPushQueue();
                set(null);
            } catch (Exception exception) {
                setException(exception);
            }
        }
    }
    
    @Override
    public void cancel() {}
    
    @Override
    public void setUserModelReloadResult(UserModelHandler.UserModelLoadResult result) {}
}
