/*
 * Wraps a RunnableWithPredictor so that any learning code can be queued as a must-run, immediate
 * task. It reports the dynamic model as FILTHY and asks to WAIT, rather than continue, when that
 * model cannot be written.
 */
package com.zenrilia.service.tasks;

import com.zenrilia.service.Predictor;
import com.zenrilia.service.RunnableWithPredictor;
import com.zenrilia.service.UserModelHandler;

/**
 * Fluency task that runs a learning step against the predictor, dirtying the dynamic model.
 */
public class DynamicLearnerTask implements FluencyTask {
    
    /**
     * Set once in the constructor and invoked on each run. The task adds no state of its own.
     */
    private RunnableWithPredictor mRunnable;
    
    public DynamicLearnerTask(RunnableWithPredictor runnable) {
        mRunnable = runnable;
    }
    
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
        return DynamicModelDirtiness.FILTHY;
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
        return UnwritableDynamicModelAction.WAIT;
    }
    
    @Override
    public void run(Predictor predictor) {
        // Exceptions from the runnable reach the caller of run. cancel() is empty, so the runnable
        // cannot be stopped through this task.
        mRunnable.run(predictor);
    }
    
    @Override
    public void cancel() { }
    
    @Override
    public void setUserModelReloadResult(UserModelHandler.UserModelLoadResult result) {}
}
