package com.zenrilia.service.tasks;

import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler.UserModelLoadResult;

/**
 * Task with zero cost to make sure we should save the user model after local personalization run.
 */
public class LocalPersonalizationFinshedTask implements FluencyTask {

  @Override
  public void run(Predictor predictor) {
    // Nothing to run; the task only marks the dynamic model as dirty.
  }

  @Override
  public void setUserModelReloadResult(UserModelLoadResult result) {
    // Nothing to do here.
  }

  @Override
  public Priority priority() {
    // Same LOCAL_PERSONALIZATION priority as LocalPersonalizationTask.
    return Priority.LOCAL_PERSONALIZATION;
  }

  @Override
  public DynamicModelDirtiness dirtiedDynamicModel() {
    // FILTHY, where LocalPersonalizationTask reports GRUBBY. Since run does nothing, this mark is
    // the task's only effect.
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
    // WAIT rather than CONTINUE, shared only with LocalPersonalizationTask.
    return UnwritableDynamicModelAction.WAIT;
  }

}
