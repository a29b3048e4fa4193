/*
 * The no-result form of CallableWithPredictor; run may throw no checked exception.
 */
package com.zenrilia.service;

/**
 * Work run against a predictor.
 */
public interface RunnableWithPredictor {
    void run(Predictor predictor);
}
