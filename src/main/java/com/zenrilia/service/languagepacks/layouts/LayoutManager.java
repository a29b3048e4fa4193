package com.zenrilia.service.languagepacks.layouts;

/**
 * The layout manager that the service hands out.
 */
public class LayoutManager {
}
