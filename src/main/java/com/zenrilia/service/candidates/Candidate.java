/*
 * Keeps the list it is given and returns that same list, not a copy.
 */
package com.zenrilia.service.candidates;

import java.util.List;

/**
 * A prediction candidate: the terms it would enter.
 */
public class Candidate {
    private final List<String> mTerms;

    public Candidate(List<String> terms) {
        mTerms = terms;
    }

    public List<String> getTerms() {
        return mTerms;
    }
}
