/*
 * Adapts a RunnableWithPredictor to FluencyTask: run passes the predictor straight to the
 * runnable, and every other method returns a constant. It pairs a RUN_BEFORE_SHUTDOWN lifetime
 * with a DIRTY key press model flag, and leaves the dynamic model and quietness UNCHANGED.
 */
package com.zenrilia.service.tasks;

import com.zenrilia.service.Predictor;
import com.zenrilia.service.RunnableWithPredictor;
import com.zenrilia.service.UserModelHandler.UserModelLoadResult;

/**
 * Does key press learning tasks.  The runnable will (in general) wrap something that updates the key press model.
 */
public class KeyPressLearnerTask implements FluencyTask {

  private RunnableWithPredictor mRunnable;

  public KeyPressLearnerTask(RunnableWithPredictor runnable) {
    mRunnable = runnable;
  }

  @Override
  public void run(Predictor predictor) {
    // There is no catch, so any exception thrown by the runnable propagates to whoever calls run.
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
    return Lifetime.RUN_BEFORE_SHUTDOWN;
  }

  @Override
  public AccessType accessType() {
    return AccessType.NORMAL;
  }

  @Override
  public KeyPressModelDirtiness dirtiedKeyPressModel() {
    // DIRTY is reported after every run, whether or not the runnable actually changed the key
    // press model.
    return KeyPressModelDirtiness.DIRTY;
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
