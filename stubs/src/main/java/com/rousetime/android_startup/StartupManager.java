/* Stand-in for AndroidStartup (io.github.idisfkj:android-startup, not served): orders the tasks by
   their dependencies, runs main-thread tasks on the calling thread and the rest on a background pool. */
package com.rousetime.android_startup;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.rousetime.android_startup.model.CostTimesModel;
import com.rousetime.android_startup.model.LoggerLevel;
import com.rousetime.android_startup.model.StartupConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StartupManager {

    private static final String TAG = "StartupManager";
    // Unbounded, so a task blocked on a dependency never starves the dependency of a thread.
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "startup");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final List<AndroidStartup<?>> startups;
    private final StartupConfig config;
    private final Map<Class<?>, CountDownLatch> doneLatches = new HashMap<>();
    private final List<CostTimesModel> costs = Collections.synchronizedList(new ArrayList<>());
    private CountDownLatch waitLatch;
    private CountDownLatch allLatch;
    private long mainThreadCost;

    private StartupManager(Context context, List<AndroidStartup<?>> startups, StartupConfig config) {
        this.context = context;
        this.startups = startups;
        this.config = config;
    }

    public StartupManager start() {
        long begin = SystemClock.elapsedRealtime();
        List<AndroidStartup<?>> sorted = sort();
        int waiting = 0;
        for (AndroidStartup<?> s : sorted) {
            doneLatches.put(s.getClass(), new CountDownLatch(1));
            if (!s.callCreateOnMainThread() && s.waitOnMainThread()) waiting++;
        }
        waitLatch = new CountDownLatch(waiting);
        allLatch = new CountDownLatch(sorted.size());
        // Background tasks first (in order), so the main-thread ones may depend on them.
        for (AndroidStartup<?> s : sorted) {
            if (!s.callCreateOnMainThread()) EXECUTOR.execute(() -> run(s));
        }
        for (AndroidStartup<?> s : sorted) {
            if (s.callCreateOnMainThread()) run(s);
        }
        mainThreadCost = SystemClock.elapsedRealtime() - begin;
        return this;
    }

    /** Blocks until every task with waitOnMainThread() has finished. */
    public void await() {
        if (waitLatch == null) throw new IllegalStateException("start() must be called first");
        try {
            // This waits with no limit; the library gives up after the await timeout set in its
            // config.
            waitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void run(AndroidStartup<?> s) {
        try {
            List<Class<? extends Startup<?>>> deps = s.dependencies();
            if (deps != null) {
                for (Class<? extends Startup<?>> dep : deps) doneLatches.get(dep).await();
            }
            long t0 = SystemClock.elapsedRealtime();
            // The value that create() returns is dropped here; the library keeps each result in
            // its cache for later lookup.
            s.create(context);
            long t1 = SystemClock.elapsedRealtime();
            costs.add(new CostTimesModel(s.getClass().getName(), s.callCreateOnMainThread(), t0, t1));
            if (config != null && config.getLoggerLevel() == LoggerLevel.DEBUG) {
                Log.d(TAG, s.getClass().getSimpleName() + " finished in " + (t1 - t0) + "ms on "
                        + Thread.currentThread().getName());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            doneLatches.get(s.getClass()).countDown();
            if (!s.callCreateOnMainThread() && s.waitOnMainThread()) waitLatch.countDown();
            allLatch.countDown();
            if (allLatch.getCount() == 0) onAllDone();
        }
    }

    private synchronized void onAllDone() {
        if (config != null && config.getListener() != null) {
            config.getListener().onCompleted(mainThreadCost, new ArrayList<>(costs));
        }
    }

    /** Topological order (Kahn); fails on a missing dependency or a cycle. */
    private List<AndroidStartup<?>> sort() {
        Map<Class<?>, AndroidStartup<?>> byClass = new HashMap<>();
        for (AndroidStartup<?> s : startups) byClass.put(s.getClass(), s);
        Map<AndroidStartup<?>, Integer> pending = new HashMap<>();
        Map<Class<?>, List<AndroidStartup<?>>> dependents = new HashMap<>();
        Deque<AndroidStartup<?>> ready = new ArrayDeque<>();
        for (AndroidStartup<?> s : startups) {
            List<Class<? extends Startup<?>>> deps = s.dependencies();
            int n = deps == null ? 0 : deps.size();
            if (deps != null) {
                for (Class<? extends Startup<?>> dep : deps) {
                    if (!byClass.containsKey(dep)) {
                        throw new IllegalStateException(dep.getName() + " is not added (needed by "
                                + s.getClass().getName() + ")");
                    }
                    dependents.computeIfAbsent(dep, k -> new ArrayList<>()).add(s);
                }
            }
            pending.put(s, n);
            if (n == 0) ready.add(s);
        }
        List<AndroidStartup<?>> sorted = new ArrayList<>();
        while (!ready.isEmpty()) {
            AndroidStartup<?> s = ready.poll();
            sorted.add(s);
            List<AndroidStartup<?>> next = dependents.get(s.getClass());
            if (next == null) continue;
            for (AndroidStartup<?> d : next) {
                int left = pending.get(d) - 1;
                pending.put(d, left);
                if (left == 0) ready.add(d);
            }
        }
        if (sorted.size() != startups.size()) throw new IllegalStateException("startup dependencies form a cycle");
        return sorted;
    }

    public static class Builder {
        private final List<AndroidStartup<?>> startups = new ArrayList<>();
        private StartupConfig config;

        public Builder setConfig(StartupConfig config) {
            this.config = config;
            return this;
        }

        public Builder addStartup(AndroidStartup<?> startup) {
            startups.add(startup);
            return this;
        }

        public StartupManager build(Context context) {
            return new StartupManager(context, new ArrayList<>(startups), config);
        }
    }
}
