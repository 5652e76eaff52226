// Stand-in for WorkManager's androidx.work.WorkerParameters: what a worker is created with.
package androidx.work;

import java.util.UUID;
import java.util.concurrent.Executor;

import unnamed.ResultCodes;
import unnamed.WorkerCreator;

public final class WorkerParameters {
    /** The work item's id. */
    public final UUID a;
    /** Its input data. */
    public final ResultCodes b;
    /** The executor background work runs on. */
    public final Executor c;
    /** The factory that builds delegate workers. */
    public final WorkerCreator e;

    public WorkerParameters(UUID id, ResultCodes inputData, Executor backgroundExecutor, WorkerCreator workerFactory) {
        this.a = id;
        this.b = inputData;
        this.c = backgroundExecutor;
        this.e = workerFactory;
    }
}
