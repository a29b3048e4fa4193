/*
 * Restores the user model from a file, merges a PullDeltaModel into it, and reports the outcome
 * through a Guava future. run only starts the work, and the future completes in
 * setUserModelReloadResult, or at once in run if an exception is caught. So a successful run on
 * its own leaves the future pending until a reload result arrives.
 */
package com.zenrilia.service.tasks;

import com.google.common.util.concurrent.AbstractFuture;
import com.touchtype.cloud.sync.PullDeltaModel;
import com.zenrilia.service.CouldNotLoadPullDeltaModelException;
import com.zenrilia.service.Predictor;
import com.zenrilia.service.StorageNotAvailableException;
import com.zenrilia.service.UserModelHandler.UserModelLoadResult;

import java.io.File;
import java.io.IOException;

/**
 * A fluency task to restore the user model from a file and then merge into it.
 */
public class RestoreUserModelFluencyTask extends AbstractFuture<Void> implements FluencyTask {

  private final File mFileToRestoreFrom;
  private final PullDeltaModel mToMergeAfterRestore;

  public RestoreUserModelFluencyTask(File fileToRestoreFrom, PullDeltaModel toMergeAfterRestore) {
    mFileToRestoreFrom = fileToRestoreFrom;
    mToMergeAfterRestore = toMergeAfterRestore;
  }

  @Override
  public void run(Predictor predictor) {
    if (isCancelled()) {
      return;
    }
    try {
      predictor.restoreUserModelFromFile(mFileToRestoreFrom, mToMergeAfterRestore);
    } catch (StorageNotAvailableException | IOException | RuntimeException e) {
      // Completes the future with the failure; Errors fall outside this catch and propagate from
      // run instead.
      setException(e);
    }
  }

  @Override
  public void setUserModelReloadResult(UserModelLoadResult result) {
    // Only LOADED_FROM_CURRENT_MODEL counts as success and completes the future with null; every
    // other result fails it with CouldNotLoadPullDeltaModelException.
    if (result == UserModelLoadResult.LOADED_FROM_CURRENT_MODEL) {
      set(null);
    } else {
      setException(new CouldNotLoadPullDeltaModelException());
    }
  }

  @Override
  public Priority priority() {
    return Priority.DIRECT_MODEL_ACCESS;
  }

  @Override
  public DynamicModelDirtiness dirtiedDynamicModel() {
    return DynamicModelDirtiness.CLEAN;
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
  public AccessType accessType() {
    return AccessType.DIRECT_MODEL_ACCESS_NEEDED;
  }

  @Override
  public Lifetime lifetime() {
    return Lifetime.RUN_BEFORE_SHUTDOWN;
  }

  @Override
  public UnwritableDynamicModelAction unwritableDynamicModelAction() {
    return UnwritableDynamicModelAction.CONTINUE;
  }

  @Override
  public void cancel() {
    // Passing false means cancelling never interrupts a thread; it only moves the future to the
    // cancelled state, so a later run returns early.
    super.cancel(false);
  }

}
