/*
 * Drives the service through its test case helpers: files are written under the app folder, the
 * service started, work run with call, which returns a predictor function's result, and effects
 * read back from files, started-service intents, load-state listeners and logs. The tests cover
 * binding and start actions, language reload, ignored actions, rerun flags, listener signalling,
 * and the wrapper's own pack manager and punctuator.
 */
package com.zenrilia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.touchtype.telemetry.Breadcrumb;
import com.zenrilia.service.tasks.LanguageLoadStateModifyingFluencyTask;
import com.zenrilia.service.tasks.LocalPersonalizationTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FluencyServiceImplTest extends FluencyServiceTestCase {
    private final Application application = (Application) context;

    @Test
    public void bindingHandsOutTheServiceStartsItsActionAndDestroyingSavesDirtyModels() throws Exception {
        // Two lines for one term load as hello 3; a single "hello\t3" line after destroy shows the
        // loaded model was written back.
        write("main/user_model.txt", "hello\t1", "hello\t2");
        start();
        // The controller's instance is the service the tests drive.
        assertSame(controller.get(), service);
        controller.get().onBind(new Intent(FluencyServiceImpl.ACTION_FORCED_REFRESH_LANGUAGES)
                .setClass(context, FluencyServiceImpl.class));
        // Binding with an action intent starts the service for that action.
        assertEquals(FluencyServiceImpl.ACTION_FORCED_REFRESH_LANGUAGES,
                shadowOf(application).getNextStartedService().getAction());

        service.submitTask(new LocalPersonalizationTask(predictor -> {}));
        destroy();
        assertEquals(List.of("hello\t3"), Files.readAllLines(file("main/user_model.txt").toPath()));
    }

    @Test
    public void forcedRefreshActionReloadsTheInstalledLanguagePacks() throws Exception {
        installPacks();
        start();
        call(true, predictor -> null);
        BlockingQueue<LanguageLoadState> states = new LinkedBlockingQueue<>();
        // Runnable::run tells the listener on the runner thread; the blocking queue carries the
        // states across threads.
        service.addMainLanguageLoadStateListener(states::add, Runnable::run);
        // Added after start, so only a reload can load it.
        write("languagepacks/fr/words.txt", "bonjour");

        FluencyServiceImpl.startServiceForAction(new Breadcrumb(), FluencyServiceImpl.ACTION_FORCED_REFRESH_LANGUAGES, context);
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(FluencyServiceImpl.class.getName(), started.getComponent().getClassName());
        // The breadcrumb travels as a serializable extra.
        assertNotNull(started.getSerializableExtra("breadcrumb"));
        // Resolving shows the service is declared, so the intent can reach it.
        assertNotNull(application.getPackageManager().resolveService(started, 0));
        controller.withIntent(started).startCommand(0, 1);

        // LOADING, then LOADED, each within ten seconds.
        assertEquals(LanguageLoadState.LOADING, states.poll(10, TimeUnit.SECONDS));
        assertEquals(LanguageLoadState.LOADED, states.poll(10, TimeUnit.SECONDS));
        // After the reload the new pack's word maps to "fr".
        assertEquals("fr", call(false, predictor -> predictor.getMostLikelyLanguage(words("bonjour"))));
    }

    @Test
    public void unknownActionIsLoggedAndIgnored() throws Exception {
        start();
        AtomicInteger signals = new AtomicInteger();
        service.addMainLanguageLoadStateListener(state -> signals.incrementAndGet(), Runnable::run);
        controller.withIntent(new Intent("unknown")).startCommand(0, 1);
        // The intent is handled on the IntentService's worker looper.
        ShadowLooper.getAllLoopers().forEach(looper -> shadowOf(looper).idle());
        call(false, predictor -> null);
        assertTrue(logs("FluencyActionController").contains("Ignoring unknown action unknown"));
        // No state change follows, so the unknown action submitted no language load.
        assertEquals(0, signals.get());
    }

    @Test
    public void actionsFlaggedForRerunStartWhenConnected() {
        SharedPreferences rerun = context.getSharedPreferences("rerun", 0);
        FluencyServiceImpl.rerunActionOnConnection(rerun, FluencyServiceImpl.ACTION_FORCED_REFRESH_LANGUAGES, true);
        FluencyServiceImpl.rerunActionOnConnection(rerun, "unset", false);
        // Only the flag set to true reads back as true.
        assertTrue(rerun.getBoolean(FluencyServiceImpl.ACTION_FORCED_REFRESH_LANGUAGES, false));

        FluencyServiceImpl.rerunActionsNowConnected(new Breadcrumb(), context, rerun);
        // Reading false with a default of true shows the flag was stored as false once its action
        // started.
        assertFalse(rerun.getBoolean(FluencyServiceImpl.ACTION_FORCED_REFRESH_LANGUAGES, true));
        assertEquals(FluencyServiceImpl.ACTION_FORCED_REFRESH_LANGUAGES,
                shadowOf(application).getNextStartedService().getAction());
        // Only one service started: the "unset" action was not flagged.
        assertNull(shadowOf(application).getNextStartedService());
    }

    @Test
    public void readyAndLoadStateListenersAreTold() throws Exception {
        installPacks();
        start();
        call(true, predictor -> null);
        // Both LOADED, so each runner got a readable pack; two packs are installed, one of them
        // the emoji pack.
        assertEquals(LanguageLoadState.LOADED, service.mainLanguageLoadState());
        assertEquals(LanguageLoadState.LOADED, service.supplementaryEmojiLanguageLoadState());
        AtomicInteger ready = new AtomicInteger();
        service.addListener(ready::incrementAndGet);
        // Already ready, so the listener runs at once and the count is 1 before addListener
        // returns.
        assertEquals(1, ready.get());

        BlockingQueue<String> signals = new LinkedBlockingQueue<>();
        LanguageLoadStateListener main = state -> signals.add("main " + state);
        LanguageLoadStateListener emoji = state -> signals.add("emoji " + state);
        // The executor records itself before running the signal, so the list shows each signal
        // going through it.
        service.addMainLanguageLoadStateListener(main, command -> {
            signals.add("main executor");
            command.run();
        });
        service.addSupplementaryEmojiLanguageLoadStateListener(emoji, Runnable::run);
        service.submitTask(new LanguageLoadStateModifyingFluencyTask(predictor -> predictor.loadLanguages(List.of())));
        call(false, predictor -> null);
        // An empty pack list gives LOADING then NOT_LOADED on the main runner; the emoji listener
        // hears nothing, as the task went to main.
        assertEquals(List.of("main executor", "main LOADING", "main executor", "main NOT_LOADED"), List.copyOf(signals));
        assertEquals(LanguageLoadState.NOT_LOADED, service.mainLanguageLoadState());

        signals.clear();
        service.removeMainLanguageLoadStateListener(main);
        service.removeSupplementaryEmojiLanguageLoadStateListener(emoji);
        service.submitTask(new LanguageLoadStateModifyingFluencyTask(predictor -> {}));
        service.submitSupplementaryEmojiTask(new LanguageLoadStateModifyingFluencyTask(predictor -> {}));
        call(false, predictor -> null);
        call(true, predictor -> null);
        // Removed listeners hear neither runner's state changes.
        assertTrue(signals.isEmpty());
    }

    @Test
    public void languagePackManagerAndPunctuatorAreTheWrappersOwn() throws Exception {
        installPacks();
        start();
        assertEquals(2, service.getLanguagePackManager().getInstalledLanguagePacks().size());
        service.getPunctuator().addRules(new ByteArrayInputStream("'\tattach-left".getBytes(StandardCharsets.UTF_8)));
        // The default rules account for 6 and the added line makes 7.
        assertEquals(List.of("rules reset", "rules held: 6", "rules held: 7"), logs("Punctuator"));
    }
}
