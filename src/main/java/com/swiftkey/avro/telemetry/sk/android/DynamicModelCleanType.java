/*
 * Selects which pattern Predictor.loadDynamicModels strips from both loaded models.
 */
package com.swiftkey.avro.telemetry.sk.android;

/**
 * What is cleaned from the dynamic model when it is loaded and repaired.
 */
public enum DynamicModelCleanType {
    NUMBERS_AND_EMAILS,
    CREDIT_CARDS
}
