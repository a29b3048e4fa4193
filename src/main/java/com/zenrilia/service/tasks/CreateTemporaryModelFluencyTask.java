/*
 * Runs as an ephemeral, normal-access task at dynamic-model-load priority, reports no change to
 * the models or quietness, and does a single predictor call.
 */
package com.zenrilia.service.tasks;

import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler;

/** Asks the predictor to create a temporary model. */
public class CreateTemporaryModelFluencyTask implements FluencyTask {

    @Override
    public Lifetime lifetime() {
        return Lifetime.EPHEMERAL;
    }

    /**
     * Shares this priority level with the dynamic model load tasks in this package.
     */
    @Override
    public Priority priority() {
        return Priority.DYNAMIC_MODEL_LOAD;
    }

    @Override
    public AccessType accessType() {
        return AccessType.NORMAL;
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
        predictor.createTemporaryModel();
    }

    @Override
    public void cancel() {}

    @Override
    public DynamicModelDirtiness dirtiedDynamicModel() {
        return DynamicModelDirtiness.UNCHANGED;
    }

    @Override
    public KeyPressModelDirtiness dirtiedKeyPressModel() {
        return KeyPressModelDirtiness.UNCHANGED;
    }

    @Override
    public void setUserModelReloadResult(UserModelHandler.UserModelLoadResult result) {}
}
