// Stand-in for AndroidX WorkManager's WorkManager (obfuscated build); not the real library.
package androidx.work;

import android.util.Log;

public class WorkManager {
    private static final String TAG = "WorkManager";
    private static WorkManager instance;

    private WorkManager() {
    }

    public static synchronized WorkManager a() {
        Log.d(TAG, "a");
        if (instance == null) {
            instance = new WorkManager();
        }
        return instance;
    }

    public WorkContinuation a(WorkRequest request) {
        Log.d(TAG, "a " + request.getWorkerClass().getName());
        return new WorkContinuation(request);
    }
}
