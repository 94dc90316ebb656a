/*
 * Wraps one single-thread executor that the whole process shares.
 */
package com.syvinor.sdk.floating.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the network calls off the UI thread, one at a time: FloatingApiClient's single AccountApi
 * keeps the current request on its one HttpClient, so two calls must never overlap. The callers post
 * their results back to the UI thread themselves.
 */
public class TaskRunner {
    private static final TaskRunner instance = new TaskRunner();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sdk.f.task");
        // A daemon thread does not keep the process's JVM alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    public static TaskRunner getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        // Tasks run in the order they are submitted; a task that throws ends only itself, and the
        // executor replaces the thread.
        worker.execute(task);
    }
}
