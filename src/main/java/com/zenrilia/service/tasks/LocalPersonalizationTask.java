/*
 * Runs a wrapped RunnableWithPredictor against the predictor at LOCAL_PERSONALIZATION priority
 * rather than IMMEDIATE. It reports the dynamic model as GRUBBY and asks to WAIT when the dynamic
 * model is unwritable, the two answers that set it apart from the plain runnable wrappers here.
 * LocalPersonalizationFinshedTask gives the same priority but reports FILTHY.
 */
package com.zenrilia.service.tasks;

import com.zenrilia.service.Predictor;
import com.zenrilia.service.RunnableWithPredictor;
import com.zenrilia.service.UserModelHandler.UserModelLoadResult;

/**
 * Basic local personalization task.
 */
public class LocalPersonalizationTask implements FluencyTask {

  private RunnableWithPredictor mRunnable;

  public LocalPersonalizationTask(RunnableWithPredictor runnable) {
    mRunnable = runnable;
  }

  @Override
  public void run(Predictor predictor) {
    // Exceptions from the runnable are not caught here.
    mRunnable.run(predictor);
  }

  @Override
  public void setUserModelReloadResult(UserModelLoadResult result) {
    // Nothing to do here.
  }

  @Override
  public Priority priority() {
    return Priority.LOCAL_PERSONALIZATION;
  }

  @Override
  public DynamicModelDirtiness dirtiedDynamicModel() {
    return DynamicModelDirtiness.GRUBBY;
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
  public Lifetime lifetime() {
    return Lifetime.RUN_BEFORE_SHUTDOWN;
  }

  @Override
  public AccessType accessType() {
    return AccessType.NORMAL;
  }

  @Override
  public void cancel() {
    // Not possible to be cancelled.
  }

  @Override
  public UnwritableDynamicModelAction unwritableDynamicModelAction() {
    // WAIT, where most tasks in this package return CONTINUE.
    return UnwritableDynamicModelAction.WAIT;
  }

}
