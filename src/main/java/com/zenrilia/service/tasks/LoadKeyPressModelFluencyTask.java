/*
 * Holds a KeyPressModelSettings and, when run, passes it to the predictor's loadKeyPressModel. The
 * settings are fixed at construction, so each task loads one configuration. It declares a
 * RUN_BEFORE_SHUTDOWN lifetime and reports the key press model as UNCHANGED even though it loads
 * one.
 */
package com.zenrilia.service.tasks;

import com.zenrilia.service.KeyPressModelSettings;
import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler.UserModelLoadResult;

/**
 * A fluency task to load the key press model with the given settings into the predictor.
 */
public class LoadKeyPressModelFluencyTask implements FluencyTask {

  /**
   * Package-private and final, so it is set once in the constructor and never reassigned.
   */
  final KeyPressModelSettings mNewSettings;

  public LoadKeyPressModelFluencyTask(KeyPressModelSettings newSettings) {
    mNewSettings = newSettings;
  }

  @Override
  public void run(Predictor predictor) {
    // There is no exception handling, so failures from loadKeyPressModel go to the caller of run.
    predictor.loadKeyPressModel(mNewSettings);
  }

  @Override
  public void setUserModelReloadResult(UserModelLoadResult result) {
    // Nothing to do here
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
