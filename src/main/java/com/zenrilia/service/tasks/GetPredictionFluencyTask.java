package com.zenrilia.service.tasks;

import com.google.common.util.concurrent.AbstractFuture;
import com.zenrilia.service.CallableWithPredictor;
import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler.UserModelLoadResult;

/**
 * A task that calls the given callable with the predictor and hands its return value back through
 * {@link com.google.common.util.concurrent.AbstractFuture#set}, or its exception through setException.
 *
 * @param <T> The return type of the call.
 */
public class GetPredictionFluencyTask<T> extends AbstractFuture<T> implements FluencyTask {

  private CallableWithPredictor<T> mCallable;

  public GetPredictionFluencyTask(CallableWithPredictor<T> callable) {
    mCallable = callable;
  }

  @Override
  public void run(Predictor predictor) {
    // A task already cancelled returns at once, so the callable never runs and neither set nor
    // setException is called.
    if (isCancelled()) {
      return;
    }
    // Any Exception from the callable goes to setException instead of leaving run. Errors are not
    // caught and reach whoever calls run.
    try {
      set(mCallable.callWithPredictor(predictor));
    } catch (Exception e) {
      setException(e);
    }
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
    // EPHEMERAL, where the learning, loading and restore tasks here return RUN_BEFORE_SHUTDOWN.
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
  }
}
