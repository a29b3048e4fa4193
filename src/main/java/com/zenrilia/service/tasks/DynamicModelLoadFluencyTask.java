/*
 * Asks the predictor to load the dynamic models with no clean type, as a must-run task at
 * dynamic-model-load priority that reports no change to either model or to quietness. It holds no
 * state, so one instance behaves the same on every run.
 */
package com.zenrilia.service.tasks;

import android.util.Log;

import com.google.common.base.Optional;
import com.zenrilia.service.Predictor;
import com.zenrilia.service.StorageNotAvailableException;
import com.zenrilia.service.UserModelHandler;

import java.io.IOException;

/** Load the dynamic language model from disk. */
public class DynamicModelLoadFluencyTask implements FluencyTask {

    private final static String TAG = "DynamicModelLoadFluencyTask";
    
    @Override
    public Lifetime lifetime() {
        return Lifetime.RUN_BEFORE_SHUTDOWN;
    }
    
    @Override
    public Priority priority() {
        return Priority.DYNAMIC_MODEL_LOAD;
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
        try {
            // Unlike the load-and-repair task, nothing is saved afterwards and no preference is
            // touched.
            predictor.loadDynamicModels(Optional.absent());            
        } catch (IOException exception) {
            Log.d(TAG, "IOException when loading dynamic model: ", exception);
        } catch (StorageNotAvailableException exception) {
            Log.d(TAG, "Attempted to load dynamic model when storage unavailable: ", exception);
        }
    }
    
    /**
     * Cancel has no effect on whether or how the load runs.
     */
    @Override
    public void cancel() {}
    
    @Override
    public void setUserModelReloadResult(UserModelHandler.UserModelLoadResult result) {}
}
