// Stand-in for AndroidX WorkManager's ListenableWorker (obfuscated build); not the real library.
package androidx.work;

import android.content.Context;
import android.util.Log;

public abstract class ListenableWorker {
    private static final String TAG = "ListenableWorker";

    public ListenableWorker(Context appContext, WorkerParameters params) {
        Log.d(TAG, "<init> " + appContext + " " + params);
    }

    public abstract static class Result {
        private static final Result SUCCESS = new Success();

        public static Result a() {
            Log.d(TAG, "Result.a success");
            return SUCCESS;
        }

        private static final class Success extends Result {
            @Override
            public String toString() {
                return "Success";
            }
        }
    }
}
