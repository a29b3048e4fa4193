/*
 * Loads the dynamic models with a clean type chosen by a constructor flag and saves them back.
 * When numbers and emails were cleaned, it records that in the app preferences. It runs at
 * dynamic-model-load priority and must run before shutdown. I/O failures and unavailable storage
 * are logged and swallowed, so run returns normally in those two cases.
 */
package com.zenrilia.service.tasks;

import android.util.Log;

import com.google.common.base.Optional;
import com.swiftkey.avro.telemetry.sk.android.DynamicModelCleanType;
import com.touchtype.preferences.AppPreferences;
import com.zenrilia.service.Predictor;
import com.zenrilia.service.StorageNotAvailableException;
import com.zenrilia.service.UserModelHandler;

import java.io.IOException;

/**
 * Loads the dynamic models with the chosen clean type applied, then saves them.
 */
public class DynamicModelLoadAndRepairFluencyTask implements FluencyTask {
    
    private final static String TAG = "DynamicModelLoadAndRepairFluencyTask";
    final AppPreferences mSwiftKeyPreferences;
    /**
     * For example, true loads with NUMBERS_AND_EMAILS and sets the preference after saving, while
     * false loads with CREDIT_CARDS and leaves preferences alone.
     */
    final boolean mShouldCleanNumbersAndEmails;
    
    public DynamicModelLoadAndRepairFluencyTask(AppPreferences swiftKeyPreferences, boolean shouldCleanNumbersAndEmails) {
        mSwiftKeyPreferences = swiftKeyPreferences;
        mShouldCleanNumbersAndEmails = shouldCleanNumbersAndEmails;
    }
    
    @Override
    public Lifetime lifetime() {
        return Lifetime.RUN_BEFORE_SHUTDOWN;
    }
    
    @Override
    public Priority priority() {
        return Priority.DYNAMIC_MODEL_LOAD;
    }
    
    @Override
    public AccessType accessType() {
        return AccessType.NORMAL;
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
    public UnwritableDynamicModelAction unwritableDynamicModelAction() {
        return UnwritableDynamicModelAction.CONTINUE;
    }
    
    @Override
    public void run(Predictor predictor) {
        try {
            DynamicModelCleanType dynamicModelCleanType = (mShouldCleanNumbersAndEmails ?
                    DynamicModelCleanType.NUMBERS_AND_EMAILS : DynamicModelCleanType.CREDIT_CARDS);
            predictor.loadDynamicModels(Optional.of(dynamicModelCleanType));
            // Saved right after loading. If either call throws, the later steps are skipped.
            predictor.saveDynamicModels();
            if (mShouldCleanNumbersAndEmails) {
                // Reached only after both load and save succeed, so any failure leaves the
                // preference unset.
                mSwiftKeyPreferences.setDynamicModelNumbersAndEmailsCleaned();
            }
        } catch (IOException exception) {
            // Logged at debug level only. Like the storage case below, it does not reach the
            // caller.
            Log.d(TAG, "IOException when loading and repairing dynamic model: ", exception);
        } catch (StorageNotAvailableException exception) {
            Log.d(TAG, "Attempted to load and repair dynamic model when storage unavailable: ", exception);
        }
    }
    
    @Override
    public void cancel() {}
    
    @Override
    public void setUserModelReloadResult(UserModelHandler.UserModelLoadResult result) {}
    
}
