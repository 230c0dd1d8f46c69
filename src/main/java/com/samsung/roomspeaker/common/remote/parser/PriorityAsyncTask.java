package com.samsung.roomspeaker.common.remote.parser;

import android.os.Handler;
import android.os.Looper;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An AsyncTask-like task whose background work runs on its own thread at the highest priority,
 * so speaker replies are never queued behind the app's other AsyncTasks. Tasks run one at a time
 * in the order they were executed; onPostExecute runs on the main thread.
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new BasicThreadFactory.Builder()
            .namingPattern("PriorityAsyncTaskThread-%d").priority(Thread.MAX_PRIORITY).build());

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final void execute(final Params... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
