package com.zenrilia.service;

/**
 * The load state of a predictor's languages.
 */
public enum LanguageLoadState {
    NOT_LOADED,
    LOADING,
    LOADED
}
