/*
 * Like Callable, but handed the predictor it works on; may throw any checked exception.
 */
package com.zenrilia.service;

/**
 * Work run against a predictor that returns a result.
 *
 * @param <T> The return type of the call.
 */
public interface CallableWithPredictor<T> {
    T callWithPredictor(Predictor predictor) throws Exception;
}
