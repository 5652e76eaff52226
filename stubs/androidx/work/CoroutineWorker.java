// Stand-in for WorkManager's androidx.work.CoroutineWorker: its result future and the job doing the work.
package androidx.work;

import android.content.Context;

import unnamed.BackgroundWorker;
import unnamed.CancellableJob;
import unnamed.ResultFuture;
import unnamed.TaskRunnable;

public abstract class CoroutineWorker extends BackgroundWorker {
    /** The result future. */
    public final ResultFuture future = new ResultFuture();
    /** The job doing the work, set once it runs. */
    public CancellableJob job;

    public CoroutineWorker(Context context, WorkerParameters params) {
        super(context, params);
        // A cancelled result future cancels the job too.
        future.addListener(new TaskRunnable(8, this), params.backgroundExecutor);
    }
}
