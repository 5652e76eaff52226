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
    public final Context j;
    /** Parameters (input data, executor, factory). */
    public final WorkerParameters k;
    /** Parameters handed to the delegate. */
    public final WorkerParameters n;
    /** Lock for {@link #p}. */
    public final Object o = new Object();
    /** True once the constraints went unmet. */
    public volatile boolean p;
    /** This worker's result. */
    public final ResultFuture q = new ResultFuture();
    /** The delegate worker, once created. */
    public volatile BackgroundWorker r;

    public ConstraintTrackingWorker(Context context, WorkerParameters params) {
        super(context, params);
        this.j = context;
        this.k = params;
        this.n = params;
    }

    @Override
    public PendingResult startWork() {
        k.c.execute(new TaskRunnable(6, this));
        return q;
    }
}
