package com.zenrilia.service;

import com.zenrilia.Sequence;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the service in its host, Robolectric; run only by the README's start command. It installs
 * the language packs of the folder -Dpacks names, binds to the service, waits until it is ready,
 * prints both load states and the most likely language of the words in -Dwords, then destroys it.
 */
public class FluencyServiceStart extends FluencyServiceTestCase {

    @Test
    public void startAndPrint() throws Exception {
        // Without -Dpacks, new File(null) throws NullPointerException. A path that names no folder
        // makes listFiles return null, and the loop then throws as well. Every entry must itself
        // be a folder of word-list files.
        for (File pack : new File(System.getProperty("packs")).listFiles()) {
            for (File wordList : pack.listFiles()) {
                write("languagepacks/" + pack.getName() + "/" + wordList.getName(),
                        Files.readAllLines(wordList.toPath()).toArray(new String[0]));
            }
        }
        start();
        // A missing -Dwords becomes "", which split turns into the one-term sequence [""]. "\\s+"
        // folds runs of whitespace, so "hi  there" gives [hi, there], but leading whitespace still
        // yields an empty first term.
        Sequence words = words(System.getProperty("words", "").split("\\s+"));
        // Each predictor's language load ran before the task submitted to it after its start.
        String main = call(false, predictor -> predictor.getMostLikelyLanguage(words));
        String emoji = call(true, predictor -> predictor.getMostLikelyLanguage(words));
        System.out.println("main languages: " + service.mainLanguageLoadState());
        System.out.println("supplementary emoji languages: " + service.supplementaryEmojiLanguageLoadState());
        System.out.println("most likely language of " + words + ": \"" + main + "\"");
        System.out.println("most likely emoji language of " + words + ": \"" + emoji + "\"");
        destroy();
    }
}
