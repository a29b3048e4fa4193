// Stand-in for the native prediction engine's punctuator, which can't be had here. It holds the
// rules it is given, one a line, and logs what it is told.
package com.zenrilia;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Punctuator {
    private static final String TAG = "Punctuator";
    private final List<String> mRules = new ArrayList<>();

    public synchronized void resetRules() {
        mRules.clear();
        Log.i(TAG, "rules reset");
    }

    public synchronized void addRules(InputStream rules) throws IOException, DependencyNotFoundException {
        if (rules == null) {
            throw new DependencyNotFoundException("no punctuation rules to add");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(rules, StandardCharsets.UTF_8))) {
            for (String rule; (rule = reader.readLine()) != null; ) {
                if (!rule.isEmpty()) {
                    mRules.add(rule);
                }
            }
        }
        Log.i(TAG, "rules held: " + mRules.size());
    }
}
