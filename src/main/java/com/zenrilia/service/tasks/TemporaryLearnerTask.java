/*
 * Adapts a RunnableWithPredictor to FluencyTask: run forwards the predictor to the runnable, and
 * every other method returns a constant. It has the same shape as KeyPressLearnerTask, but it
 * reports both the dynamic and key press models UNCHANGED and declares an EPHEMERAL lifetime
 * instead of RUN_BEFORE_SHUTDOWN.
 */
package com.zenrilia.service.tasks;

import com.zenrilia.service.Predictor;
import com.zenrilia.service.RunnableWithPredictor;
import com.zenrilia.service.UserModelHandler.UserModelLoadResult;

/**
 * Temporary learning tasks.  The runnable will (in general) wrap something that adds text to the temporary dynamic model.
 */
public class TemporaryLearnerTask implements FluencyTask {

  private RunnableWithPredictor mRunnable;

  public TemporaryLearnerTask(RunnableWithPredictor runnable) {
    mRunnable = runnable;
  }

  @Override
  public void run(Predictor predictor) {
    // There is no catch, so runnable exceptions surface to the caller of run.
    mRunnable.run(predictor);
  }

  @Override
  public void setUserModelReloadResult(UserModelLoadResult result) {
    // Nothing to do here.
  }

  @Override
  public Priority priority() {
    return Priority.IMMEDIATE;
  }

  @Override
  public Lifetime lifetime() {
    return Lifetime.EPHEMERAL;
  }

  @Override
  public AccessType accessType() {
    return AccessType.NORMAL;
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
