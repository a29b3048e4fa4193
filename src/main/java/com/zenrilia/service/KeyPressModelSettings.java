package com.zenrilia.service;

/**
 * The settings a key press model is loaded with; the predictor hands them to its session.
 */
public class KeyPressModelSettings {
}
