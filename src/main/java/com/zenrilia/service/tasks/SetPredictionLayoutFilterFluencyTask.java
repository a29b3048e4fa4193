/*
 * Stores a set of strings at construction and passes that same set reference to
 * predictor.setPredictionLayoutFilter when run. Because the field holds the caller's set itself,
 * any change the caller makes to it before the task runs is what the predictor receives. Its fixed
 * answers are IMMEDIATE, EPHEMERAL and NORMAL, with no model or quietness changes reported.
 */
package com.zenrilia.service.tasks;

import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler.UserModelLoadResult;

import java.util.Set;

/**
 * Task for setting a prediction layout filter.
 */
public class SetPredictionLayoutFilterFluencyTask implements FluencyTask {

  private Set<String> mPredictionLayoutFilter;

  public SetPredictionLayoutFilterFluencyTask(Set<String> predictionLayoutFilter) {
    mPredictionLayoutFilter = predictionLayoutFilter;
  }

  @Override
  public void run(Predictor predictor) {
    // Any exception from the predictor propagates out of run.
    predictor.setPredictionLayoutFilter(mPredictionLayoutFilter);
  }

  @Override
  public void setUserModelReloadResult(UserModelLoadResult result) {
    // Not worried in this case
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
    return Lifetime.EPHEMERAL;
  }

  @Override
  public AccessType accessType() {
    return AccessType.NORMAL;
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
