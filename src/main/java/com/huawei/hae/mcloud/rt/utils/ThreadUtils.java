/*
 * Helpers for running work on the main thread or on a shared background pool. The main-thread
 * helpers run work inline when already on the main thread; otherwise they post it to a Handler on
 * the main Looper. executeOnUiThread and runOnUiThread then block the caller until the work
 * completes, while createTaskOnUiThread returns the FutureTask without waiting. sExecutor uses a
 * queue that accepts at most two offered tasks before the pool adds threads. Once the pool is at
 * its maximum, tasks are queued anyway instead of rejected.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hae.mcloud.bundle.logbundle.utils.MLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {

    /**
     * Bound to the main Looper no matter which thread first loads the class.
     */
    private static final Handler mMainHandler = new Handler(
            Looper.getMainLooper());

    /**
     * 4 core threads and at most 16. Idle threads above the core count end after 60000 ms, one
     * minute.
     */
    public static Executor sExecutor = newAutoResizeExecutor(4, 16, 60000);

    public static boolean isInUiThread() {
        // Compares Loopers. A thread without a Looper gets null from myLooper and counts as not
        // the main thread.
        return mMainHandler.getLooper() == Looper.myLooper();
    }

    public static <T> FutureTask<T> createTaskOnUiThread(Callable<T> action) {
        FutureTask<T> task = new FutureTask<T>(action);
        if (isInUiThread()) {
            // On the main thread the task runs inline, so it is already done when returned.
            task.run();
        } else {
            mMainHandler.post(task);
        }
        return task;
    }

    public static FutureTask<Void> createTaskOnUiThread(Runnable action) {
        FutureTask<Void> task = new FutureTask<Void>(action, null);
        if (isInUiThread()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
        return task;
    }

    public static <T> T executeOnUiThread(Callable<T> action) {
        T result = null;
        if (isInUiThread()) {
            try {
                result = action.call();
            } catch (Exception e) {
                // Exceptions from action are wrapped in UIThreadExecutionException on both paths,
                // so the caller gets an unchecked exception either way.
                throw new UIThreadExecutionException(e);
            }
        } else {
            FutureTask<T> task = new FutureTask<T>(action);
            mMainHandler.post(task);
            // The caller blocks until the main thread has run the task. It must not hold anything
            // the main thread is waiting for.
            result = getTaskResult(task);
        }
        return result;
    }

    /**
     * This is the reverse of the UI helpers. From the main thread the work goes to sExecutor; on
     * any other thread it runs inline on the caller.
     */
    public static void executeOnThread(Runnable runnable) {
        if (isInUiThread()) {
            sExecutor.execute(runnable);
        } else {
            runnable.run();
        }
    }

    public static void runOnUiThread(Runnable action) {
        if (isInUiThread()) {
            action.run();
        } else {
            FutureTask<Void> task = new FutureTask<Void>(action, null);
            mMainHandler.post(task);
            getTaskResult(task);
        }
    }

    public static <T> T getTaskResult(FutureTask<T> task) {
        while (true) {
            try {
                // An interrupt does not end this wait. get is called again until the task
                // completes or is cancelled.
                return task.get();
            } catch (ExecutionException e) {
                throw new UIThreadExecutionException(e);
            } catch (InterruptedException e) {
                // keep waiting until the task completes
            } catch (CancellationException e) {
                // A cancelled task returns null, the same as a task whose result is null.
                break;
            }
        }
        return null;
    }

    private static class UIThreadExecutionException extends RuntimeException {

        public UIThreadExecutionException(Exception e) {
            super(e);
        }
    }

    public static Executor newAutoResizeExecutor(int corePoolSize,
                                                 int maximumPoolSize, long keepAliveTimeInMs) {
        // a nearly full queue refuses offers so the pool grows up to maximumPoolSize
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>() {

            private static final long serialVersionUID = -6903933921423432194L;

            @Override
            public boolean offer(Runnable e) {
                // Succeeds only when 0 or 1 tasks are queued, so the queue holds at most two
                // offered tasks. A refused offer makes ThreadPoolExecutor add a thread, up to
                // maximumPoolSize.
                return size() <= 1 && super.offer(e);
            }
        };
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(corePoolSize,
                maximumPoolSize, keepAliveTimeInMs, TimeUnit.MILLISECONDS,
                queue) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                // Called on the worker after every task, whether the task finished normally or
                // threw. MLog.removeOid gets the thread that ran it.
                MLog.removeOid(Thread.currentThread());
            }
        };
        threadPool.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                try {
                    // Reached when the pool cannot add a thread after a refused offer. put does
                    // not go through the overridden offer, and the unbounded LinkedBlockingQueue
                    // accepts the task, so it waits in the queue instead of being dropped.
                    executor.getQueue().put(r);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        return threadPool;
    }
}
