// Stand-in for WorkManager's androidx.work.impl.workers.ConstraintTrackingWorker: runs the named
// delegate worker while its constraints hold (the work is TaskRunnable case 6).
package androidx.work.impl.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import unnamed.BackgroundWorker;
import unnamed.PendingResult;
import unnamed.ResultFuture;
import unnamed.TaskRunnable;

public class ConstraintTrackingWorker extends BackgroundWorker {
    /** Application context. */
    public final Context appContext;
    /** Parameters (input data, executor, factory). */
    public final WorkerParameters workerParameters;
    /** Parameters handed to the delegate. */
    public final WorkerParameters delegateParameters;
    /** Lock for {@link #areConstraintsUnmet}. */
    public final Object lock = new Object();
    /** True once the constraints went unmet. */
    public volatile boolean areConstraintsUnmet;
    /** This worker's result. */
    public final ResultFuture future = new ResultFuture();
    /** The delegate worker, once created. */
    public volatile BackgroundWorker delegate;

    public ConstraintTrackingWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.appContext = context;
        this.workerParameters = params;
        this.delegateParameters = params;
    }

    @Override
    public PendingResult startWork() {
        workerParameters.backgroundExecutor.execute(new TaskRunnable(6, this));
        return future;
    }
}
