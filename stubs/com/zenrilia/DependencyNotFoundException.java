// Stand-in for the native prediction engine's exception for a missing dependency, which can't be
// had here.
package com.zenrilia;

public class DependencyNotFoundException extends Exception {
    public DependencyNotFoundException(String message) {
        super(message);
    }
}
