// Stand-in for WorkManager's androidx.work.Worker: doWork() runs on the parameters' background executor.
package androidx.work;

import android.content.Context;

import unnamed.BackgroundWorker;
import unnamed.Failure;
import unnamed.PendingResult;
import unnamed.ResultFuture;
import unnamed.WorkerResult;

public abstract class Worker extends BackgroundWorker {
    public Worker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /** The work itself, run synchronously on a background thread. */
    public abstract WorkerResult doWork();

    @Override
    public PendingResult startWork() {
        ResultFuture future = new ResultFuture();
        params.backgroundExecutor.execute(() -> {
            try {
                future.set(doWork());
            } catch (Throwable t) {
                future.set(Failure.of(t));
            }
        });
        return future;
    }
}
