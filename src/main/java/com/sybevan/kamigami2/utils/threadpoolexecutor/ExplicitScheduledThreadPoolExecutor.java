package com.sybevan.kamigami2.utils.threadpoolexecutor;

import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * A scheduled pool that logs the failure of a task instead of keeping it silently in its future.
 */
public class ExplicitScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    private static final String TAG = "ExplicitScheduledThreadPoolExecutor";

    public ExplicitScheduledThreadPoolExecutor(int corePoolSize) {
        super(corePoolSize);
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        super.afterExecute(runnable, throwable);
        // Scheduled tasks run inside a future, which holds their failure
        if (throwable == null && runnable instanceof Future<?> && ((Future<?>) runnable).isDone()) {
            try {
                ((Future<?>) runnable).get();
            } catch (CancellationException e) {
                // a cancelled task did not fail
            } catch (ExecutionException e) {
                throwable = e.getCause();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (throwable != null) {
            LoggerProvider.getInstance().logException(TAG, new Exception(throwable));
        }
    }
}
