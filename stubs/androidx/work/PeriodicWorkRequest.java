// Stand-in for WorkManager's androidx.work.PeriodicWorkRequest: which worker runs, and how often.
package androidx.work;

import java.util.concurrent.TimeUnit;

import unnamed.BackgroundWorker;

public final class PeriodicWorkRequest {
    public final Class<? extends BackgroundWorker> workerClass;
    public final long intervalMs;

    private PeriodicWorkRequest(Class<? extends BackgroundWorker> workerClass, long intervalMs) {
        this.workerClass = workerClass;
        this.intervalMs = intervalMs;
    }

    public static final class Builder {
        private final PeriodicWorkRequest request;

        public Builder(Class<? extends BackgroundWorker> workerClass, long repeatInterval, TimeUnit repeatIntervalTimeUnit) {
            // Intervals under fifteen minutes stay as given here; WorkManager raises them to
            // fifteen minutes.
            this.request = new PeriodicWorkRequest(workerClass, repeatIntervalTimeUnit.toMillis(repeatInterval));
        }

        public PeriodicWorkRequest build() {
            return request;
        }
    }
}
