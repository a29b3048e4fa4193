package com.zenrilia.service;

/**
 * Thrown when the user model, restored and merged with a pulled delta, can't be loaded.
 */
public class CouldNotLoadPullDeltaModelException extends Exception {
}
