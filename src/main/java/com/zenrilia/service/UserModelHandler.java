/*
 * Only a holder for UserModelLoadResult; the private constructor stops instances. TaskRunner
 * reports FAILED_TO_LOAD when its reload throws.
 */
package com.zenrilia.service;

/**
 * What handling the user model reports.
 */
public final class UserModelHandler {

    private UserModelHandler() {}

    /**
     * The outcome of reloading the user model after direct model access.
     */
    public enum UserModelLoadResult {
        LOADED_FROM_CURRENT_MODEL,
        FAILED_TO_LOAD
    }
}
