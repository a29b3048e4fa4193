package com.zenrilia.service;

/**
 * Told each time a predictor's language load state changes.
 */
public interface LanguageLoadStateListener {
    void onLanguageLoadStateChanged(LanguageLoadState state);
}
