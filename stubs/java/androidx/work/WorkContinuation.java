// Stand-in for AndroidX WorkManager's WorkContinuation (obfuscated build); not the real library.
package androidx.work;

import android.app.ActivityThread;
import android.content.Context;
import android.util.Log;

public class WorkContinuation {
    private static final String TAG = "WorkContinuation";
    private final WorkRequest request;

    WorkContinuation(WorkRequest request) {
        this.request = request;
    }

    public void a() {
        final Class<? extends ListenableWorker> workerClass = request.getWorkerClass();
        Log.d(TAG, "a enqueue " + workerClass.getName());
        new Thread(() -> {
            try {
                Worker worker = (Worker) workerClass
                        .getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(ActivityThread.currentApplication(), new WorkerParameters());
                ListenableWorker.Result result = worker.doWork();
                Log.d(TAG, "doWork " + workerClass.getName() + " -> " + result);
            } catch (Throwable e) {
                Log.e(TAG, "work failed " + workerClass.getName(), e);
            }
        }).start();
    }
}
