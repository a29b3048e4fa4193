/*
 * Exercises each task type against a started service. The Session, Punctuator and telemetry proxy
 * classes log what they are given, so many checks read those logs. Each test lays out model files,
 * starts the service and submits tasks. It then waits on the task's own get, on a latch counted
 * down by a later task, on a no-op call() used as a barrier, or on destroy, before checking files,
 * logs, preferences or started intents. Model files hold one term a line, followed by a tab and a
 * count. They are read back through model(), which sums repeated terms.
 */
package com.zenrilia.service.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.touchtype.cloud.sync.PullDeltaModel;
import com.touchtype.cloud.sync.SyncService;
import com.touchtype.keyboard.TelemetryWrapper;
import com.touchtype.preferences.AppPreferences;
import com.touchtype.telemetry.TelemetryServiceProxy;
import com.touchtype.util.android.ServiceIntentSender;
import com.zenrilia.Session;
import com.zenrilia.service.CouldNotLoadPullDeltaModelException;
import com.zenrilia.service.FluencyServiceTestCase;
import com.zenrilia.service.KeyPressModelSettings;
import com.zenrilia.service.RunnableWithPredictor;
import com.zenrilia.service.candidates.Candidate;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class FluencyTasksTest extends FluencyServiceTestCase {

    @Test
    public void defaultPunctuationRulesReachTheMainPunctuatorAndAFailingStreamIsLogged() throws Exception {
        start();
        // At start, the punctuator is reset and then given the default rules. The Punctuator
        // counts only non-empty lines, so these rules hold six of them.
        assertEquals(List.of("rules reset", "rules held: 6"), logs("Punctuator"));

        // Every read throws, so loading rules from this stream fails on its first byte.
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        };
        // A separate new Session is passed with a supplier of the failing stream. The expected log
        // is the task's message for the failure, and its text ends after the colon.
        service.submitTask(new AddDefaultPunctuationRulesFluencyTask(new Session(), () -> failing));
        call(false, predictor -> null);
        assertEquals(List.of("LanguageLoadException when loading default punctuation rules: "),
                logs("AddDefaultPunctuationRulesFluencyTask"));
    }

    @Test
    public void keyboardDeltaAndUserModelAreQueuedForSync() throws Exception {
        write("main/keyboard_delta.txt", "hi\t1");
        write("main/user_model.txt", "hello\t2");
        start();
        AddKbDeltaToSyncPushQueueAndClearFluencyTask delta = new AddKbDeltaToSyncPushQueueAndClearFluencyTask(new ServiceIntentSender(context), true);
        service.submitTask(delta);
        // Waiting on the task's own future is enough here, because the file and intent checks
        // follow only after it completes.
        delta.get(10, TimeUnit.SECONDS);
        assertFalse(file("main/keyboard_delta.txt").exists());
        // Robolectric records the services started through the application. getNextStartedService
        // takes the earliest one that has not been taken yet.
        Intent sync = shadowOf((Application) context).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        assertEquals("CloudService.performManualSync", sync.getAction());

        AddUserModelToSyncPushQueueFluencyTask userModel = new AddUserModelToSyncPushQueueFluencyTask();
        service.submitTask(userModel);
        userModel.get(10, TimeUnit.SECONDS);
        // Exactly two files are expected: the user model, under a name beginning with user_model,
        // and the keyboard delta. The delta's content survives although its own file was deleted,
        // so it was queued before being cleared.
        File[] queued = file("main/sync_push_queue").listFiles();
        assertEquals(2, queued.length);
        for (File model : queued) {
            assertEquals(model.getName().startsWith("user_model") ? Map.of("hello", 2) : Map.of("hi", 1),
                    model("main/sync_push_queue/" + model.getName()));
        }
    }

    @Test
    public void layoutFilterKeyPressModelAndTemporaryModelReachTheSession() throws Exception {
        start();
        KeyPressModelSettings settings = new KeyPressModelSettings();
        service.submitTask(new SetPredictionLayoutFilterFluencyTask(Set.of("qwerty")));
        service.submitTask(new ClearPredictionLayoutFilterFluencyTask());
        service.submitTask(new LoadKeyPressModelFluencyTask(settings));
        service.submitTask(new CreateTemporaryModelFluencyTask());
        // containsAll ignores order, so this checks only that each of the four calls reached the
        // Session's log. It relies on the KeyPressModelSettings toString being the same object's
        // text in both places.
        call(false, predictor -> null);
        assertTrue(logs("Session").containsAll(List.of("prediction layout filter: [qwerty]",
                "prediction layout filter: null", "key press model loaded: " + settings, "temporary model created")));
    }

    @Test
    public void clearUserModelEmptiesItAndReloads() throws Exception {
        write("main/user_model.txt", "hello\t2");
        start();
        ClearUserModelFluencyTask clear = new ClearUserModelFluencyTask();
        service.submitTask(clear);
        clear.get(10, TimeUnit.SECONDS);
        // The user model file is gone after the clear.
        assertFalse(file("main/user_model.txt").exists());
        CountDownLatch learned = new CountDownLatch(1);
        // A dynamic learner task still runs afterwards. It is not held the way it is when the
        // model cannot load, which shows the model was reloaded after clearing.
        service.submitTask(new DynamicLearnerTask(predictor -> learned.countDown()));
        assertTrue(learned.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void loadAndRepairCleansCardNumbersOrNumbersAndEmails() throws Exception {
        // The model holds a plain word, a number, an email and a card number, each with a count of
        // 1.
        write("main/user_model.txt", "hello\t1", "12,345\t1", "me@example.com\t1", "4111 1111 1111 1111\t1");
        start();
        service.submitTask(new DynamicModelLoadAndRepairFluencyTask(AppPreferences.getInstance(context), false));
        call(false, predictor -> null);
        // With false, only the card number is removed, and the cleaned flag stays unset.
        assertEquals(Map.of("hello", 1, "12,345", 1, "me@example.com", 1), model("main/user_model.txt"));
        String cleaned = "dynamic_model_numbers_and_emails_cleaned";
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(cleaned, false));

        service.submitTask(new DynamicModelLoadAndRepairFluencyTask(AppPreferences.getInstance(context), true));
        call(false, predictor -> null);
        // With true, the number and the email are removed as well, leaving {hello=1}, and the
        // preference flag is set.
        assertEquals(Map.of("hello", 1), model("main/user_model.txt"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(cleaned, false));
    }

    @Test
    public void runnablesAndCallableRunAgainstThePredictorTheyWereSubmittedTo() throws Exception {
        installPacks();
        start();
        List<Function<RunnableWithPredictor, FluencyTask>> kinds = List.of(DynamicLearnerTask::new,
                TemporaryLearnerTask::new, KeyPressLearnerTask::new, LayoutFluencyTask::new,
                LanguageLoadStateModifyingFluencyTask::new, LocalPersonalizationTask::new);
        // There are six task kinds, each submitted to both predictors, so twelve runnables must
        // count the latch down.
        CountDownLatch ran = new CountDownLatch(2 * kinds.size());
        ConcurrentLinkedQueue<String> languages = new ConcurrentLinkedQueue<>();
        for (Function<RunnableWithPredictor, FluencyTask> kind : kinds) {
            for (boolean emoji : new boolean[] {false, true}) {
                FluencyTask task = kind.apply(predictor -> {
                    // Each runnable records "<emoji flag> <language>". The en pack holds hello and
                    // the emoji pack holds 😀, so the answer shows which predictor's languages the
                    // runnable saw.
                    languages.add(emoji + " " + predictor.getMostLikelyLanguage(words("hello", "😀")));
                    ran.countDown();
                });
                if (emoji) {
                    service.submitSupplementaryEmojiTask(task);
                } else {
                    service.submitTask(task);
                }
            }
        }
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        // Six matches on each side mean that every kind of task ran on the predictor it was
        // submitted to.
        assertEquals(6, languages.stream().filter("false en"::equals).count());
        assertEquals(6, languages.stream().filter("true emoji"::equals).count());
        // Reversing the terms checks that the emoji answer comes from the predictor's languages,
        // not from which term comes first.
        assertEquals("emoji", call(true, predictor -> predictor.getMostLikelyLanguage(words("😀", "hello"))));
    }

    @Test
    public void localPersonalizationFinishedSavesTheUserModel() throws Exception {
        // The duplicate lines load as a single hello with a count of 2, and after saving the file
        // holds exactly one line, "hello\t2".
        write("main/user_model.txt", "hello\t1", "hello\t1");
        start();
        service.submitTask(new LocalPersonalizationFinshedTask());
        CountDownLatch after = new CountDownLatch(1);
        // This task is the latch. It is assumed to run only after the finished task submitted
        // before it, so the file is read after the save.
        service.submitTask(new LocalPersonalizationTask(predictor -> after.countDown()));
        assertTrue(after.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("hello\t2"), Files.readAllLines(file("main/user_model.txt").toPath()));
    }

    @Test
    public void mergeQueueIsMergedIntoTheUserModel() throws Exception {
        write("main/user_model.txt", "hello\t1");
        write("main/user_model_merge_queue/1.txt", "hello\t2", "new\t1");
        write("main/user_model_merge_queue/2.txt", "new\t4");
        start();
        service.submitTask(new ProcessUserModelMergeQueueFluencyTask());
        // destroy is the barrier here. The merge task is expected to run during shutdown rather
        // than be dropped.
        destroy();
        // The counts add across the user model and the merge queue: hello 1+2=3 and new 1+4=5. The
        // queue folder is emptied afterwards.
        assertEquals(Map.of("hello", 3, "new", 5), model("main/user_model.txt"));
        assertEquals(0, file("main/user_model_merge_queue").list().length);
    }

    @Test
    public void restoredUserModelIsMergedAndReloadedOrFailsWhenItCanNotBeLoaded() throws Exception {
        write("main/user_model.txt", "old\t1");
        File delta = write("pulled.txt", "new\t1");
        start();
        RestoreUserModelFluencyTask restore = new RestoreUserModelFluencyTask(write("backup.txt", "hello\t2"), new PullDeltaModel(delta));
        service.submitTask(restore);
        restore.get(10, TimeUnit.SECONDS);
        // old is absent, so the backup replaces the user model rather than adding to it. The
        // pulled delta is then merged in: {hello=2} plus {new=1}.
        assertEquals(Map.of("hello", 2, "new", 1), model("main/user_model.txt"));

        // "hello" has no tab, so this backup cannot be read as a model. The failure surfaces from
        // get as an ExecutionException whose cause is CouldNotLoadPullDeltaModelException.
        RestoreUserModelFluencyTask unloadable = new RestoreUserModelFluencyTask(write("corrupt.txt", "hello"), new PullDeltaModel(delta));
        service.submitTask(unloadable);
        try {
            unloadable.get(10, TimeUnit.SECONDS);
            throw new AssertionError("restored an unloadable model");
        } catch (ExecutionException expected) {
            assertTrue(expected.getCause() instanceof CouldNotLoadPullDeltaModelException);
        }
    }

    @Test
    public void termsPerLanguageReachTelemetryOnlyWhenALanguageIsFound() throws Exception {
        installPacks();
        start();
        TelemetryWrapper telemetry = new TelemetryWrapper(TelemetryServiceProxy.getInstance(context));
        // The context hello plus the candidate world contains two en words, so the language found
        // is en and the term count 2 is sent.
        service.submitTask(new SendTermsPerLanguageEventFluencyTask(telemetry, words("hello"), new Candidate(List.of("world")), 2));
        // bonjour is in no installed pack and the candidate is empty, so no language is found and
        // no event is expected.
        service.submitTask(new SendTermsPerLanguageEventFluencyTask(telemetry, words("bonjour"), new Candidate(List.of()), 1));
        call(false, predictor -> null);
        assertEquals(1, logs("TelemetryServiceProxy").size());
        // The order of keys in a Map's toString is not fixed, so the pattern accepts either order
        // of the two properties.
        assertTrue(logs("TelemetryServiceProxy").get(0).matches("TermsPerLanguage \\{(language=en, termCount=2|termCount=2, language=en)}"));
        // The language is judged on the context and the candidate together, [hello, world], not on
        // the context alone.
        assertTrue(logs("Session").contains("most likely language of [hello, world]: \"en\""));
    }
}
