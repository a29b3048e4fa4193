/*
 * Gives each service test the same lifecycle. Files are written under the Robolectric
 * application's files directory before start(). start() creates the service, binds it and blocks
 * until its listener fires. call() routes a callable to the main or the emoji queue and waits for
 * its result. The @After hook destroys any service still running, so no test leaves a live service
 * behind. The controller field is the shared marker: it is non-null exactly while a service
 * started by start() has not been destroyed.
 */
package com.zenrilia.service;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.zenrilia.Sequence;
import com.zenrilia.service.tasks.GetPredictionFluencyTask;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts and binds a FluencyServiceImpl as the host does, over files laid out under the app's files directory. */
@RunWith(RobolectricTestRunner.class)
public abstract class FluencyServiceTestCase {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected ServiceController<FluencyServiceImpl> controller;
    protected FluencyService service;

    protected File file(String path) {
        return new File(context.getFilesDir(), path);
    }

    protected File write(String path, String... lines) throws IOException {
        File file = file(path);
        // The parent folders are created so nested paths such as languagepacks/en/words.txt can be
        // written in one call. The boolean result is not checked, so a path whose parent is an
        // existing file fails in Files.write instead.
        file.getParentFile().mkdirs();
        // Files.write with no options truncates an existing file and writes UTF-8 text, ending
        // each line with the platform line separator.
        return Files.write(file.toPath(), Arrays.asList(lines)).toFile();
    }

    protected void installPacks() throws IOException {
        write("languagepacks/en/words.txt", "hello", "world");
        write("languagepacks/emoji/words.txt", "😀");
    }

    /** @return the model in the file, each term's counts summed, as the predictor reads it */
    protected Map<String, Integer> model(String path) throws IOException {
        // A TreeMap keeps the terms sorted, and it still compares equal to the Map.of values that
        // the tests expect.
        Map<String, Integer> model = new TreeMap<>();
        for (String line : Files.readAllLines(file(path).toPath())) {
            // A line without a tab throws ArrayIndexOutOfBoundsException, and a count that is not
            // an integer throws NumberFormatException. Repeated terms are summed: "hello\t1" on
            // two lines gives {hello=2}.
            String[] termAndCount = line.split("\t");
            model.merge(termAndCount[0], Integer.parseInt(termAndCount[1]), Integer::sum);
        }
        return model;
    }

    protected static Sequence words(String... words) {
        Sequence sequence = new Sequence();
        sequence.addAll(Arrays.asList(words));
        return sequence;
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).toList();
    }

    /** Creates and binds the service, then waits until it is ready. */
    protected FluencyService start() throws InterruptedException {
        controller = Robolectric.buildService(FluencyServiceImpl.class).create();
        // onBind is called directly rather than through bindService, so the cast requires the
        // service to return its LocalBinder for any intent, including this empty one.
        service = ((FluencyServiceImpl.LocalBinder) controller.get().onBind(new Intent())).getService();
        CountDownLatch ready = new CountDownLatch(1);
        service.addListener(ready::countDown);
        // If the listener has not fired within ten seconds, the assertion fails the test instead
        // of letting it hang.
        assertTrue(ready.await(10, TimeUnit.SECONDS));
        return service;
    }

    /** Runs the callable on the main or the emoji predictor, after the tasks of its priority queued before it. */
    protected <T> T call(boolean emoji, CallableWithPredictor<T> callable) throws Exception {
        GetPredictionFluencyTask<T> task = new GetPredictionFluencyTask<>(callable);
        if (emoji) {
            service.submitSupplementaryEmojiTask(task);
        } else {
            service.submitTask(task);
        }
        // get throws TimeoutException after ten seconds, and ExecutionException when the callable
        // itself threw.
        return task.get(10, TimeUnit.SECONDS);
    }

    protected void destroy() {
        controller.destroy();
        // Clearing the field stops destroyIfStarted from destroying the service a second time.
        controller = null;
    }

    @After
    public void destroyIfStarted() {
        if (controller != null) {
            destroy();
        }
    }
}
