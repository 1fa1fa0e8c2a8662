/*
 * Runs database work off the calling thread through one process-wide instance that lazily builds a
 * single executor. Runnables go through execute and Callables that yield entities or entity lists
 * go through the submit methods. Those methods return a Future, or null once the executor reports
 * shutdown. One LOCK guards creation of both the instance and the executor.
 */
package com.drasatia.talk.dao;

import com.drasatia.talk.executor.CatchExceptionThreadPool;
import com.drasatia.talk.entity.BaseEntity;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    private static final Object LOCK = new Object();
    private static BackgroundExecutor instance = null;

    /**
     * volatile, so a thread that skips the synchronized block in getExecutor still sees a fully
     * built executor.
     */
    private volatile ExecutorService executor;

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        // After shutdown the runnable is dropped without any error reaching the caller.
        if (!getExecutor().isShutdown()) {
            getExecutor().submit(runnable);
        }
    }

    public <T extends BaseEntity> Future<T> submitEntity(Callable<T> callable) {
        // Callers must check for null, which comes back instead of a Future once the executor is
        // shut down.
        return !getExecutor().isShutdown() ? getExecutor().submit(callable) : null;
    }

    public <T extends BaseEntity> Future<List<T>> submitList(Callable<List<T>> callable) {
        return !getExecutor().isShutdown() ? getExecutor().submit(callable) : null;
    }

    private ExecutorService getExecutor() {

        if (executor == null) {
            synchronized (LOCK) {
                if (executor == null) {
                    // The pool is given one core thread, one maximum thread and an unbounded
                    // queue.
                    executor = new CatchExceptionThreadPool.DelegatingExecutorService(new CatchExceptionThreadPool(1, 1, 0L,
                            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()));
                }
            }
        }
        return executor;
    }
}
