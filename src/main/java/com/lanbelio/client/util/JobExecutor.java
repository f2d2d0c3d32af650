/*
 * Runs background jobs on one process-wide pool of three threads, reached through getInstance;
 * jobs beyond three wait in the pool's queue until a thread frees.
 */
package com.lanbelio.client.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background jobs.
 */
public class JobExecutor {

    private static final JobExecutor INSTANCE = new JobExecutor();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    public static JobExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
