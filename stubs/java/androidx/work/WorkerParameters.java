// Stand-in for AndroidX WorkManager's WorkerParameters (obfuscated build); not the real library.
package androidx.work;

public class WorkerParameters {
    public WorkerParameters() {
    }
}
