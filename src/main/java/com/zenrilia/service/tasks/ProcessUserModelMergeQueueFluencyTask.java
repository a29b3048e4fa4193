/*
 * When run, makes one call, predictor.processUserModelMergeQueue, and holds no state, so every
 * instance behaves the same. Along with RestoreUserModelFluencyTask, it is one of the two tasks
 * here that pair DIRECT_MODEL_ACCESS priority with DIRECT_MODEL_ACCESS_NEEDED access. It also
 * declares a RUN_BEFORE_SHUTDOWN lifetime.
 */
package com.zenrilia.service.tasks;

import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler.UserModelLoadResult;

/**
 * A fluency task to finalise any merges coming in from the user model merge queue.
 */
public class ProcessUserModelMergeQueueFluencyTask implements FluencyTask {

  @Override
  public void run(Predictor predictor) {
    // Exceptions thrown by processUserModelMergeQueue are not caught and reach the caller of run.
    predictor.processUserModelMergeQueue();
  }

  @Override
  public void setUserModelReloadResult(UserModelLoadResult result) {
    // Nothing to do here.
  }

  @Override
  public Priority priority() {
    return Priority.DIRECT_MODEL_ACCESS;
  }

  @Override
  public Lifetime lifetime() {
    return Lifetime.RUN_BEFORE_SHUTDOWN;
  }

  @Override
  public AccessType accessType() {
    return AccessType.DIRECT_MODEL_ACCESS_NEEDED;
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
  public DynamicModelDirtiness dirtiedDynamicModel() {
    return DynamicModelDirtiness.UNCHANGED;
  }

  @Override
  public UnwritableDynamicModelAction unwritableDynamicModelAction() {
    return UnwritableDynamicModelAction.CONTINUE;
  }

  @Override
  public void cancel() {
    // Not possible to be cancelled.
  }

}
