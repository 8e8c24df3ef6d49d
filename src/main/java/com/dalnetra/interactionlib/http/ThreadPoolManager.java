package com.dalnetra.interactionlib.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the SDK's network and timer work.
 */
public class ThreadPoolManager {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void executeTask(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
