/*
 * Treats each subfolder of one folder as a language pack and ignores plain files beside them. Each
 * call lists the disk again, so packs added or removed show up at the next reload, where
 * FluencyWrapper splits off the emoji pack by its name.
 */
package com.zenrilia.service.languagepacks;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the installed language packs: a folder each, named after its language, holding a plain
 * word list (see {@link #WORD_LIST}). The pack named {@link #EMOJI_LANGUAGE_PACK} is the emoji pack.
 */
public class AndroidLanguagePackManager {
    public static final String WORD_LIST = "words.txt";
    public static final String EMOJI_LANGUAGE_PACK = "emoji";
    private final File mLanguagePacksDirectory;

    public AndroidLanguagePackManager(File languagePacksDirectory) {
        mLanguagePacksDirectory = languagePacksDirectory;
    }

    /**
     * @return the installed language packs, read anew from the language packs folder on each call
     */
    public List<File> getInstalledLanguagePacks() {
        // The cast picks the FileFilter overload; listFiles gives null for a missing or unreadable
        // folder, and its order is not fixed.
        File[] packs = mLanguagePacksDirectory.listFiles((FileFilter) File::isDirectory);
        // Arrays.asList gives a fixed-size list backed by the array.
        return packs == null ? List.of() : Arrays.asList(packs);
    }
}
