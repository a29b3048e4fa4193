/*
 * Resets the user model as a must-run, immediate task. It reports the dynamic model as CLEAN and
 * asks to be cancelled when that model cannot be written. The outcome is published through its own
 * Future<Void>, and unlike the two sync-queue tasks its cancel() really cancels that future.
 */
package com.zenrilia.service.tasks;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.AbstractFuture;
import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler;

/** Unloads the dynamic models, clears the user model, then loads the dynamic models again. */
public class ClearUserModelFluencyTask extends AbstractFuture<Void> implements FluencyTask {
    
    @Override
    public Lifetime lifetime() {
        return Lifetime.RUN_BEFORE_SHUTDOWN;
    }
    
    @Override
    public Priority priority() {
        return Priority.IMMEDIATE;
    }
    
    @Override
    public AccessType accessType() {
        return AccessType.NORMAL;
    }
    
    @Override
    public DynamicModelDirtiness dirtiedDynamicModel() {
        return DynamicModelDirtiness.CLEAN;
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
        return UnwritableDynamicModelAction.CANCEL;
    }
    
    @Override
    public void run(Predictor predictor) {
        if (!isCancelled()) {
            try {
                // If any step throws, the later steps are skipped and the exception completes the
                // future. A failure in clearUserModel can therefore leave the dynamic models
                // unloaded.
                predictor.unloadDynamicModels();
                predictor.clearUserModel();
                // Reloads with no clean type given.
                predictor.loadDynamicModels(Optional.absent());
                set(null);
            } catch (Exception exception) {
                setException(exception);
            }
        }
    }
    
    @Override
    public void cancel() {
        // false means a run already in progress is not interrupted. A run that starts later sees
        // isCancelled() and does nothing.
        super.cancel(false);
    }
    
    @Override
    public void setUserModelReloadResult(UserModelHandler.UserModelLoadResult result) {}
    
}
