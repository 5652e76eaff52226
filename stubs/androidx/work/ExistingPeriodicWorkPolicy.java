// Stand-in for WorkManager's androidx.work.ExistingPeriodicWorkPolicy: what happens to work already enqueued under the name.
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    KEEP
}
