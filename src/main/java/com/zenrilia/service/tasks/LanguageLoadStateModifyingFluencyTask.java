/*
 * Runs a wrapped RunnableWithPredictor against the predictor when executed and adds no logic of
 * its own. Its fixed answers match LayoutFluencyTask's except for the access type. It returns
 * LANGUAGE_LOAD_STATE_MODIFICATION instead of NORMAL, which is the only way it sets itself apart
 * to the caller.
 */
package com.zenrilia.service.tasks;

import com.zenrilia.service.Predictor;
import com.zenrilia.service.RunnableWithPredictor;
import com.zenrilia.service.UserModelHandler.UserModelLoadResult;

public class LanguageLoadStateModifyingFluencyTask implements FluencyTask {

  private RunnableWithPredictor mRunnable;

  public LanguageLoadStateModifyingFluencyTask(RunnableWithPredictor runnable) {
    mRunnable = runnable;
  }

  @Override
  public void run(Predictor predictor) {
    // Exceptions from the runnable are not caught and reach the caller of run.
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
    // EPHEMERAL, unlike the tasks in this package that declare RUN_BEFORE_SHUTDOWN.
    return Lifetime.EPHEMERAL;
  }

  @Override
  public AccessType accessType() {
    return AccessType.LANGUAGE_LOAD_STATE_MODIFICATION;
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
