package com.touchtype.cloud.sync.a.a;

import java.io.File;

/**
 * A delta model pulled by cloud sync: a file of term&lt;TAB&gt;count lines.
 */
public class f {
    private final File mFile;

    public f(File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }
}
