// Stand-in for AndroidX WorkManager's Worker (obfuscated build); not the real library.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    public abstract ListenableWorker.Result doWork();
}
