package com.zenrilia.service;

import android.content.Intent;

import com.zenrilia.Sequence;
import com.zenrilia.service.tasks.GetPredictionFluencyTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * Starts the service in its host, Robolectric; run only by the README's start command. It installs
 * the language packs of the folder -Dpacks names, binds to the service, waits until it is ready,
 * prints both load states and the most likely language of the words in -Dwords, then destroys it.
 */
@RunWith(RobolectricTestRunner.class)
public class FluencyServiceStart {

    @Test
    public void start() throws Exception {
        File installed = new File(RuntimeEnvironment.getApplication().getFilesDir(), "languagepacks");
        for (File pack : new File(System.getProperty("packs")).listFiles()) {
            new File(installed, pack.getName()).mkdirs();
            for (File file : pack.listFiles()) {
                Files.copy(file.toPath(), new File(installed, pack.getName() + "/" + file.getName()).toPath());
            }
        }
        ServiceController<FluencyServiceImpl> controller = Robolectric.buildService(FluencyServiceImpl.class).create();
        FluencyService service = ((FluencyServiceImpl.LocalBinder) controller.get().onBind(new Intent())).getService();
        CountDownLatch ready = new CountDownLatch(1);
        service.addListener(ready::countDown);
        ready.await();

        Sequence words = new Sequence();
        words.addAll(Arrays.asList(System.getProperty("words", "").split("\\s+")));
        GetPredictionFluencyTask<String> mainLanguage = new GetPredictionFluencyTask<>(
                predictor -> predictor.getMostLikelyLanguage(words));
        GetPredictionFluencyTask<String> emojiLanguage = new GetPredictionFluencyTask<>(
                predictor -> predictor.getMostLikelyLanguage(words));
        service.submitTask(mainLanguage);
        service.submitSupplementaryEmojiTask(emojiLanguage);
        // Each predictor's language load ran before the task submitted to it after its start.
        String main = mainLanguage.get();
        String emoji = emojiLanguage.get();
        System.out.println("main languages: " + service.mainLanguageLoadState());
        System.out.println("supplementary emoji languages: " + service.supplementaryEmojiLanguageLoadState());
        System.out.println("most likely language of " + words + ": \"" + main + "\"");
        System.out.println("most likely emoji language of " + words + ": \"" + emoji + "\"");
        controller.destroy();
    }
}
