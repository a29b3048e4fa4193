/*
 * Checked, so callers of the model load, save and queue methods must catch or declare it.
 */
package com.zenrilia.service;

/**
 * Thrown when the folder that holds a predictor's dynamic models can't be had.
 */
public class StorageNotAvailableException extends Exception {
    public StorageNotAvailableException(String message) {
        super(message);
    }
}
