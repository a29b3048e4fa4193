/*
 * Checks what happens to tasks on the main predictor's queue. A layout task that parks the worker
 * lets later tasks pile up, so that their order is decided by the queue rather than by arrival. An
 * unwritable model location shows which tasks are held, cancelled or run. A destroy with tasks
 * still queued shows which ones are dropped. A task cancelled before submission must not run. The
 * ran queue records the name of each runnable in the order it executes.
 */
package com.zenrilia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrilia.service.tasks.ClearUserModelFluencyTask;
import com.zenrilia.service.tasks.DynamicLearnerTask;
import com.zenrilia.service.tasks.DynamicModelLoadFluencyTask;
import com.zenrilia.service.tasks.GetPredictionFluencyTask;
import com.zenrilia.service.tasks.KeyPressLearnerTask;
import com.zenrilia.service.tasks.LayoutFluencyTask;
import com.zenrilia.service.tasks.LocalPersonalizationTask;
import com.zenrilia.service.tasks.TemporaryLearnerTask;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TaskRunnerTest extends FluencyServiceTestCase {
    /**
     * A concurrent queue is used because the worker thread appends while the test thread reads.
     */
    private final ConcurrentLinkedQueue<String> ran = new ConcurrentLinkedQueue<>();

    private RunnableWithPredictor record(String name) {
        return predictor -> ran.add(name);
    }

    /** Holds the main predictor's worker until the returned latch is counted down. */
    private CountDownLatch blockMainWorker() throws InterruptedException {
        CountDownLatch blocked = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The latch named blocked tells the test that the worker is inside this task, so
        // everything submitted afterwards is certain to be queued behind it. An interrupt while
        // parked ends the task with IllegalStateException.
        service.submitTask(new LayoutFluencyTask(predictor -> {
            blocked.countDown();
            try {
                release.await();
            } catch (InterruptedException exception) {
                throw new IllegalStateException(exception);
            }
        }));
        assertTrue(blocked.await(10, TimeUnit.SECONDS));
        return release;
    }

    @Test
    public void tasksRunByPriorityThenInTheOrderSubmitted() throws Exception {
        start();
        CountDownLatch release = blockMainWorker();
        service.submitTask(new LocalPersonalizationTask(record("local personalization")));
        service.submitTask(new TemporaryLearnerTask(record("first immediate")));
        service.submitTask(new TemporaryLearnerTask(record("second immediate")));
        CountDownLatch done = new CountDownLatch(1);
        // This task is submitted last and has the same kind as the recorded local personalization
        // task. The test relies on it running after that task, so once its latch is counted down
        // all four tasks have finished.
        service.submitTask(new LocalPersonalizationTask(predictor -> done.countDown()));
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Both temporary learner tasks overtake the earlier local personalization task but keep
        // their own submission order.
        assertEquals(List.of("first immediate", "second immediate", "local personalization"), List.copyOf(ran));
    }

    @Test
    public void unwritableModelHoldsWaitTasksCancelsCancelTasksAndRunsTheRest() throws Exception {
        // Writing a file named main puts a file where the model folder is expected, so the dynamic
        // model cannot load at start. The expected log message ends in ": " with nothing after it.
        write("main", "storage that is not a folder");
        start();
        assertEquals(List.of("Attempted to load dynamic model when storage unavailable: "),
                logs("DynamicModelLoadFluencyTask"));
        service.submitTask(new DynamicLearnerTask(record("wait")));
        ClearUserModelFluencyTask cancel = new ClearUserModelFluencyTask();
        service.submitTask(cancel);
        service.submitTask(new TemporaryLearnerTask(record("continue")));
        // The no-op call serves as a barrier. The test counts on the three tasks before it having
        // been run, held or cancelled by the time it returns.
        call(false, predictor -> null);
        // The continue task has run, while the dynamic learner task has neither run nor been
        // dropped.
        assertEquals(List.of("continue"), List.copyOf(ran));
        assertTrue(cancel.isCancelled());

        assertTrue(file("main").delete());
        // Once the blocking file is deleted, a fresh load succeeds and the held task runs, so ran
        // becomes [continue, wait].
        service.submitTask(new DynamicModelLoadFluencyTask());
        call(false, predictor -> null);
        assertEquals(List.of("continue", "wait"), List.copyOf(ran));
    }

    @Test
    public void shutdownDropsQueuedEphemeralTasksAndRunsTheOthers() throws Exception {
        start();
        CountDownLatch release = blockMainWorker();
        service.submitTask(new TemporaryLearnerTask(record("ephemeral")));
        service.submitTask(new KeyPressLearnerTask(record("run before shutdown")));
        Thread main = Thread.currentThread();
        // This thread spins on the test thread's stack trace until it shows
        // FluencyWrapper.destroy. Only then does it release the parked worker, so both queued
        // tasks are still waiting when the shutdown begins. It is a daemon so that a hang here
        // cannot keep the JVM alive.
        Thread releaser = new Thread(() -> {
            // Released once destroy waits for the workers, so the tasks queued meet the shutdown.
            while (!Arrays.toString(main.getStackTrace()).contains("FluencyWrapper.destroy")) {
                Thread.onSpinWait();
            }
            release.countDown();
        });
        releaser.setDaemon(true);
        releaser.start();
        destroy();
        // Only the key press learner task survives the shutdown. The temporary learner task is
        // dropped without running.
        assertEquals(List.of("run before shutdown"), List.copyOf(ran));
    }

    @Test
    public void cancelledTaskDoesNotRun() throws Exception {
        start();
        // The + "" converts add's boolean result to a String, so that the lambda fits the task's
        // String callable.
        GetPredictionFluencyTask<String> cancelled = new GetPredictionFluencyTask<>(predictor -> ran.add("cancelled") + "");
        // Passing false means the task is marked cancelled without any interrupt. It is cancelled
        // before it is ever queued.
        cancelled.cancel(false);
        service.submitTask(cancelled);
        call(false, predictor -> null);
        assertTrue(ran.isEmpty());
    }
}
