package com.fenvania.aly.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Runs a task on the main thread every delay milliseconds, the first time one delay after start.
 */
public class TimeTask {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mDelay;
    private final TimerTask mTask;
    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            mTask.run();
            mHandler.postDelayed(this, mDelay);
        }
    };

    public TimeTask(int delay, TimerTask task) {
        mDelay = delay;
        mTask = task;
    }

    public void start() {
        mHandler.removeCallbacks(mRepeat);
        mHandler.postDelayed(mRepeat, mDelay);
    }

    public void stop() {
        mHandler.removeCallbacks(mRepeat);
    }
}
