// Stand-in for the native prediction engine's session, which can't be had here. It holds what the
// service gives it (the punctuator, the languages' word lists, the layout filter, the key press
// model) and logs what it is told, a temporary model included.
package com.zenrilia;

import android.util.Log;

import com.zenrilia.service.KeyPressModelSettings;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Session {
    private static final String TAG = "Session";
    private final Punctuator mPunctuator = new Punctuator();
    private Map<String, Set<String>> mLanguages = new HashMap<>();
    private Set<String> mPredictionLayoutFilter;
    private KeyPressModelSettings mKeyPressModelSettings;

    public Punctuator getPunctuator() {
        return mPunctuator;
    }

    /** Replaces the loaded languages with the given word lists, by language name. */
    public synchronized void setLanguages(Map<String, Set<String>> wordListsByLanguage) {
        mLanguages = wordListsByLanguage;
        Log.i(TAG, "languages loaded: " + wordListsByLanguage.keySet());
    }

    /** @return the loaded language whose word list holds most of the terms, "" when none holds any */
    public synchronized String getMostLikelyLanguage(Collection<String> terms) {
        String mostLikely = "";
        long mostFound = 0;
        for (Map.Entry<String, Set<String>> language : mLanguages.entrySet()) {
            long found = terms.stream().filter(language.getValue()::contains).count();
            if (found > mostFound) {
                mostLikely = language.getKey();
                mostFound = found;
            }
        }
        Log.i(TAG, "most likely language of " + terms + ": \"" + mostLikely + "\"");
        return mostLikely;
    }

    /** @param filter the layouts that predictions are filtered to, or null for no filter */
    public synchronized void setPredictionLayoutFilter(Set<String> filter) {
        mPredictionLayoutFilter = filter;
        Log.i(TAG, "prediction layout filter: " + filter);
    }

    public synchronized void loadKeyPressModel(KeyPressModelSettings settings) {
        mKeyPressModelSettings = settings;
        Log.i(TAG, "key press model loaded: " + settings);
    }

    public synchronized void createTemporaryModel() {
        Log.i(TAG, "temporary model created");
    }
}
