/*
 * Marker task that does no work. Its only content is its DIRECT_MODEL_ACCESS_COMPLETED access type
 * and DIRECT_MODEL_ACCESS_DONE priority, which set it apart from the tasks that declare
 * DIRECT_MODEL_ACCESS_NEEDED.
 */
package com.zenrilia.service.tasks;

import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler;

public class DirectModelAccessDone implements FluencyTask {
    @Override
    public Lifetime lifetime() {
        return Lifetime.EPHEMERAL;
    }
    
    @Override
    public Priority priority() {
        return Priority.DIRECT_MODEL_ACCESS_DONE;
    }
    
    @Override
    public AccessType accessType() {
        return AccessType.DIRECT_MODEL_ACCESS_COMPLETED;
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
    
    /**
     * Empty: the task's whole content is its declared access type and priority.
     */
    @Override
    public void run(Predictor predictor) {
    }
    
    @Override
    public void cancel() {
    }
    
    @Override
    public void setUserModelReloadResult(UserModelHandler.UserModelLoadResult result) {}
}
