package com.soldevel.applock;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.android.volley.RequestQueue;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests and the start: launching, waiting on real threads, reading views. */
final class AppTesting {
    private static final List<ActivityController<StartApp>> launched = new ArrayList<>();
    /** AsyncTasks (icon downloads, the install count) handed to the executor and not yet run to their result. */
    private static final AtomicInteger runningTasks = new AtomicInteger();

    private AppTesting() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** StartApp built from the launcher intent, as Android starts it; end it with endLaunched(). */
    static ActivityController<StartApp> launch() {
        // Robolectric drops the override after each test. Tasks still run one at a time on AsyncTask's own executor.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            runningTasks.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    runningTasks.decrementAndGet();
                }
            });
        });
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<StartApp> controller = Robolectric.buildActivity(StartApp.class, intent).setup();
        launched.add(controller);
        return controller;
    }

    /**
     * Lets the ad fetch, clicks, icon downloads and install count of every launched StartApp run to their
     * callbacks on the main looper, then destroys each one, which stops its ad-wait timer, so that none of it
     * reaches the next test. Call it before the stub server stops.
     */
    static void endLaunched() {
        try {
            waitFor("the started work to end", 15000, () -> runningTasks.get() == 0
                    && launched.stream().allMatch(c -> Arrays.stream(queues(c.get())).allMatch(AppTesting::drained))
                    && shadowOf(Looper.getMainLooper()).isIdle());
        } finally {
            for (ActivityController<StartApp> controller : launched) {
                controller.pause().stop().destroy();
                for (RequestQueue q : queues(controller.get())) if (q != null) q.stop();
            }
            // onDestroy cancels the timer, but a tick that its thread was posting meanwhile would still land on the
            // main looper: wait for the timer threads to end and drop such ticks as onDestroy does.
            for (Thread timer : Thread.getAllStackTraces().keySet()) {
                if (!timer.getName().startsWith("Timer-")) continue;
                try {
                    timer.join(5000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                if (timer.isAlive()) throw new AssertionError(timer.getName() + " did not stop");
            }
            for (ActivityController<StartApp> controller : launched) {
                if (controller.get().handler != null) controller.get().handler.removeCallbacksAndMessages(null);
            }
            launched.clear();
        }
    }

    /** The Volley queues that StartApp makes for its ad fetch, its clicks and its install count. */
    private static RequestQueue[] queues(StartApp a) {
        return new RequestQueue[]{a.queue, a.clicksQueue, a.countqueue};
    }

    /** True when queue holds no request that is still to be sent or whose answer is still to be delivered. */
    private static boolean drained(RequestQueue queue) {
        if (queue == null) return true;
        AtomicInteger unfinished = new AtomicInteger();
        // cancelAll shows the filter every unfinished request; this one counts them and cancels none.
        queue.cancelAll(request -> {
            unfinished.incrementAndGet();
            return false;
        });
        return unfinished.get() == 0;
    }

    /** Runs the main looper until done holds; Volley, AsyncTask and Timer work on real threads. */
    static void waitFor(String what, long millis, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of every shown TextView (buttons included) under view, in tree order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
