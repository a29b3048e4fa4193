/*
 * Replaces the session punctuator's rules with a default set. Run clears the current rules, then
 * feeds in a stream taken from the supplied loader. The task declares itself ephemeral, immediate
 * and normal-access, and reports no change to the dynamic model, the key-press model or quietness.
 */
package com.zenrilia.service.tasks;

import android.util.Log;

import com.google.common.base.Supplier;
import com.zenrilia.DependencyNotFoundException;
import com.zenrilia.Punctuator;
import com.zenrilia.Session;
import com.zenrilia.service.Predictor;
import com.zenrilia.service.UserModelHandler;

import java.io.IOException;
import java.io.InputStream;

public class AddDefaultPunctuationRulesFluencyTask implements FluencyTask {
    private final static String TAG = "AddDefaultPunctuationRulesFluencyTask";
    /**
     * Session whose punctuator is looked up at run time, not at construction.
     */
    private final Session mSession;
    private final Supplier<InputStream> mDefaultPunctuationRulesLoader;
    
    public AddDefaultPunctuationRulesFluencyTask(Session session, Supplier<InputStream> defaultPunctuationRulesLoader ) {
        mSession = session;
        mDefaultPunctuationRulesLoader = defaultPunctuationRulesLoader;
    }
    
    @Override
    public Lifetime lifetime() {
        return Lifetime.EPHEMERAL;
    }
    
    @Override
    public Priority priority() {
        return Priority.IMMEDIATE;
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
        Punctuator punctuator = mSession.getPunctuator();
        // The reset comes before the load, so a failed load leaves the punctuator with no rules
        // rather than the previous set.
        punctuator.resetRules();

        // The stream is fetched from the loader on every run, not once at construction, and
        // closed once the rules are added or fail.
        try (InputStream rules = mDefaultPunctuationRulesLoader.get()) {
            punctuator.addRules(rules);
        }  catch (IOException | DependencyNotFoundException exception) {
            // Failures are only logged. Run returns normally and makes no retry.
            Log.d(TAG, "LanguageLoadException when loading default punctuation rules: ", exception);
        }
    }
    
    @Override
    public void cancel() { }
    
    @Override
    public void setUserModelReloadResult(UserModelHandler.UserModelLoadResult result) {}
}
