package unnamed;

import androidx.work.impl.workers.ConstraintTrackingWorker;

/**
 * Runs when a worker's inner result is ready. Kind 4: hand the delegate's result on to the
 * ConstraintTrackingWorker's own future, or a retry when its constraints went unmet meanwhile.
 */
public final class FutureListenerTask implements Runnable {
    public final Object worker;
    public final int kind;
    public final Object future;

    public FutureListenerTask(Object worker, int kind, Object future) {
        this.worker = worker;
        this.kind = kind;
        this.future = future;
    }

    @Override
    public void run() {
        if (kind == 4) {
            ConstraintTrackingWorker w = (ConstraintTrackingWorker) worker;
            synchronized (w.lock) {
                w.future.set(w.areConstraintsUnmet ? new RetryResult() : ((ResultFuture) future).value);
            }
        }
    }
}
