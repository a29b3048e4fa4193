/*
 * Wraps only the file; Predictor.restoreUserModelFromFile appends its lines to the restored user
 * model file.
 */
package com.touchtype.cloud.sync;

import java.io.File;

/**
 * A delta model pulled by cloud sync: a file of term&lt;TAB&gt;count lines.
 */
public class PullDeltaModel {
    private final File mFile;

    public PullDeltaModel(File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}
