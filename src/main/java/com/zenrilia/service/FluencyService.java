package com.zenrilia.service;

import com.touchtype.social.UserNotificationManager;
import com.zenrilia.InputMapper;
import com.zenrilia.ParameterSet;
import com.zenrilia.Punctuator;
import com.zenrilia.Tokenizer;
import com.zenrilia.service.languagepacks.AndroidLanguagePackManager;
import com.zenrilia.service.languagepacks.layouts.LayoutManager;
import com.zenrilia.service.tasks.FluencyTask;

import java.util.concurrent.Executor;

/**
 * Operations exposed by the Fluency service to its clients.
 */
public interface FluencyService {

    /**
     * Add a listener for when Fluency has loaded
     */
    void addListener(FluencyWrapper.onReadyListener listener);

    /**
     * Add a listener to listen for the load state of the Main Languages
     */
    void addMainLanguageLoadStateListener(LanguageLoadStateListener listener, Executor signalExecutor);

    /**
     * Add a listener to listen for the load state of the Supplementary Emoji Predictor
     */
    void addSupplementaryEmojiLanguageLoadStateListener(LanguageLoadStateListener listener, Executor signalExecutor);

    /**
     * @return the input mapper
     */
    InputMapper getInputMapper();

    /**
     * @return the language pack manager
     */
    AndroidLanguagePackManager getLanguagePackManager();

    /**
     * @return the language setup
     */
    LanguageSetup getLanguageSetup();

    /**
     * @return the layout manager
     */
    LayoutManager getLayoutManager();

    /**
     * @return the parameterset learned by the fluency service
     */
    ParameterSet getLearnedParameters();

    /**
     * @return the parameter set
     */
    ParameterSet getParameterSet();

    /**
     * @return the punctuator stored within the service
     */
    Punctuator getPunctuator();

    /**
     * @return the tokenizer
     */
    Tokenizer getTokenizer();

    /**
     * @return the usernotificationmanager
     */
    UserNotificationManager getUserNotificationManager();

    /**
     * @return the Load state of the main languages
     */
    LanguageLoadState mainLanguageLoadState();

    /**
     * Remove a load state listener for the main languages
     */
    void removeMainLanguageLoadStateListener(LanguageLoadStateListener listener);

    /**
     * Remove a load state listener for the supplementary emoji predictor
     */
    void removeSupplementaryEmojiLanguageLoadStateListener(LanguageLoadStateListener listener);

    /**
     * Submit a Fluency Task to be run against the supplementary emoji predictor
     * @param task The Fluency Task to be run
     */
    void submitSupplementaryEmojiTask(FluencyTask task);

    /**
     * Submit a Fluency Task to be run by a resource
     * @param task The Fluency Task to be run
     */
    void submitTask(FluencyTask task);

    /**
     * @return the Load state of the supplementary emoji language
     */
    LanguageLoadState supplementaryEmojiLanguageLoadState();

}
