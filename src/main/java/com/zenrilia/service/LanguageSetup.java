package com.zenrilia.service;

/**
 * The language setup that the service hands out.
 */
public class LanguageSetup {
}
