// Stand-in for AndroidX WorkManager's OneTimeWorkRequest (obfuscated build); not the real library.
package androidx.work;

import android.util.Log;

public class OneTimeWorkRequest extends WorkRequest {
    private static final String TAG = "OneTimeWorkRequest";

    OneTimeWorkRequest(Class<? extends ListenableWorker> workerClass) {
        super(workerClass);
    }

    public static final class Builder {
        private final Class<? extends ListenableWorker> workerClass;

        public Builder(Class<? extends ListenableWorker> workerClass) {
            Log.d(TAG, "Builder " + workerClass.getName());
            this.workerClass = workerClass;
        }

        public WorkRequest e() {
            Log.d(TAG, "Builder.e " + workerClass.getName());
            return new OneTimeWorkRequest(workerClass);
        }
    }
}
