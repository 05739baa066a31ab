/*
 * Shares one cached thread pool for background work. The pool creates threads on demand and reuses
 * idle ones, so a task never waits in a queue behind another task.
 */
package com.elritra.ailove.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池（阻塞的网络请求在这里执行）。
 */
public class ThreadUtils {

    private static final AtomicInteger COUNT = new AtomicInteger();

    /**
     * Daemon threads do not keep the JVM alive. The shared counter gives each thread a name such
     * as app-worker-1, then app-worker-2.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "app-worker-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Runs the task on a pooled background thread.
     */
    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
