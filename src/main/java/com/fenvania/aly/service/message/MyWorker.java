/*
 * A WorkManager worker that MyFirebaseMessagingService.scheduleJob can enqueue as a one-time
 * request. It always returns success, so WorkManager records the work as finished and never
 * retries it.
 */
package com.fenvania.aly.service.message;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

 /**
 * Sample Worker Class
 */
public class MyWorker extends Worker {
    private static final String TAG = "MyWorker";

    /**
     * WorkManager's default factory creates the worker reflectively, which needs this exact
     * (Context, WorkerParameters) constructor.
     */
    public MyWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * Does nothing besides one log line before returning ListenableWorker.Result.success().
     */
    @Override
    public ListenableWorker.Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");
        return ListenableWorker.Result.success();
    }
}
