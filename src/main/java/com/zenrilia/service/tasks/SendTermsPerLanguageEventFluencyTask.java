/*
 * Builds a word sequence from the stored context followed by the candidate's terms, asks the
 * predictor for the most likely language of that sequence, and sends the given term count to
 * telemetry under that language. Every input is captured at construction, so the work waits until
 * the task runs with a predictor.
 */
package com.zenrilia.service.tasks;

import com.touchtype.keyboard.TelemetryWrapper;
import com.zenrilia.Sequence;
import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler.UserModelLoadResult;
import com.zenrilia.service.candidates.Candidate;

public class SendTermsPerLanguageEventFluencyTask implements FluencyTask {

  private final TelemetryWrapper mTelemetryWrapper;
  private final Sequence mContext;
  private final Candidate mCandidate;
  private final int mTermCount;

  public SendTermsPerLanguageEventFluencyTask(TelemetryWrapper telemetryWrapper, Sequence context, Candidate candidate, int termCount) {
    mTelemetryWrapper = telemetryWrapper;
    mContext = context;
    mCandidate = candidate;
    mTermCount = termCount;
  }

  @Override
  public void run(Predictor predictor) {
    // A new Sequence collects the context first and then the candidate terms, e.g. context [the,
    // quick] and terms [fox] give [the, quick, fox].
    Sequence full = new Sequence();
    full.addAll(mContext);
    full.addAll(mCandidate.getTerms());
    
    String likelyLanguage = predictor.getMostLikelyLanguage(full);
    // An empty-string result sends nothing; only a non-empty language reaches telemetry, paired
    // with mTermCount.
    if (!likelyLanguage.equals("")) {
      mTelemetryWrapper.sendTermsPerLanguageEvent(
              likelyLanguage,
              mTermCount);
    }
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
    return Lifetime.RUN_BEFORE_SHUTDOWN;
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
