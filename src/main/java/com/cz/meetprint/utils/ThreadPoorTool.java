/*
 * Holds two lazily built executors behind one shared object: a general pool used by
 * execute(Runnable), and a single-thread executor used by executeSingle that runs its tasks one at
 * a time in submission order. getInstance creates the shared object with double-checked locking on
 * the volatile field. Every other public method is synchronized, so creating, using and discarding
 * an executor never overlap across threads. Call order decides which general pool exists:
 * whichever of the two execute methods runs first builds it.
 */
package com.cz.meetprint.utils;

import android.support.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoorTool {
    private int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();// 线程池核心数
    private int KEEP_ALIVE_TIME = 60;// 非核心线程闲置时超时时长
    private TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    private BlockingQueue<Runnable> taskQueue = new LinkedBlockingDeque<Runnable>();
    private ExecutorService executor;
    private ExecutorService executorSingle;
    /**
     * Volatile so a thread taking the unlocked fast path in getInstance sees a fully constructed
     * object.
     */
    private static volatile ThreadPoorTool mInstance;

    public static ThreadPoorTool getInstance() {
        if (mInstance == null) {
            synchronized (ThreadPoorTool.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (mInstance == null) {
                    mInstance = new ThreadPoorTool();
                }
            }
        }
        return mInstance;
    }

    public synchronized void execute() {
        if (executor == null) {
            // Only builds the pool if none exists yet. On 4 processors it gets 4 core threads and
            // a maximum of 8, and idle non-core threads end after 60 seconds.
            executor = new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES * 2, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, taskQueue,
                    new BackgroundThreadFactory(), new DefaultRejectedExecutionHandler());
        }
    }

    public synchronized void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (executor == null) {
            // Reached only when the no-arg execute has not run first; the cached pool reuses idle
            // threads and starts new ones on demand with no upper limit.
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(runnable);
    }

    public synchronized void executeSingle(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (executorSingle == null) {
            // One worker thread, so tasks passed here never run concurrently with each other.
            executorSingle = Executors.newSingleThreadExecutor();
        }
        executorSingle.execute(runnable);
    }

    public synchronized void shutDownSingle() {
        if (executorSingle != null) {
            // shutdown lets already queued tasks finish but accepts no new ones.
            executorSingle.shutdown();
            // The next executeSingle builds a new executor.
            executorSingle = null;
        }
    }

    class BackgroundThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return null;
        }
    }

    class DefaultRejectedExecutionHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

        }
    }
}
