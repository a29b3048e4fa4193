/*
 * Adapts a RunnableWithPredictor to FluencyTask: run hands the predictor to the runnable, and each
 * other method returns a constant. It asks for IMMEDIATE priority, NORMAL access and an EPHEMERAL
 * lifetime, and reports no change to either model or to quietness.
 */
package com.zenrilia.service.tasks;

import com.zenrilia.service.Predictor;
import com.zenrilia.service.RunnableWithPredictor;
import com.zenrilia.service.UserModelHandler.UserModelLoadResult;

public class LayoutFluencyTask implements FluencyTask {

  private RunnableWithPredictor mRunnable;

  public LayoutFluencyTask(RunnableWithPredictor runnable) {
    mRunnable = runnable;
  }

  @Override
  public void run(Predictor predictor) {
    // Any exception from the runnable is left to propagate out of run.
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
  public Lifetime lifetime() {
    // EPHEMERAL, in contrast to the tasks here that declare RUN_BEFORE_SHUTDOWN.
    return Lifetime.EPHEMERAL;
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
    return UnwritableDynamicModelAction.CONTINUE;
  }

}
