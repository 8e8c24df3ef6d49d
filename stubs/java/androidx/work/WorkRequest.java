// Stand-in for AndroidX WorkManager's WorkRequest (obfuscated build); not the real library.
package androidx.work;

public abstract class WorkRequest {
    private final Class<? extends ListenableWorker> workerClass;

    WorkRequest(Class<? extends ListenableWorker> workerClass) {
        this.workerClass = workerClass;
    }

    Class<? extends ListenableWorker> getWorkerClass() {
        return workerClass;
    }
}
