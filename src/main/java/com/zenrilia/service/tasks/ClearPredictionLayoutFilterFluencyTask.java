/*
 * Clears the predictor's prediction layout filter as an ephemeral, immediate, normal-access task
 * that reports no change to either model or to quietness.
 */
package com.zenrilia.service.tasks;

import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler;

public class ClearPredictionLayoutFilterFluencyTask implements FluencyTask {
    
    @Override
    public Lifetime lifetime() {
        return Lifetime.EPHEMERAL;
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
        // Exceptions are neither caught nor recorded, so they reach the caller of run.
        predictor.clearPredictionLayoutFilter();
    }
    
    /**
     * Nothing to cancel: the task holds no state and its work is a single call.
     */
    @Override
    public void cancel() {}
    
    @Override
    public void setUserModelReloadResult(UserModelHandler.UserModelLoadResult result) {}
}
