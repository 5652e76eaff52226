// Stand-in for WorkManager's androidx.work.WorkerParameters: what a worker is created with.
package androidx.work;

import java.util.UUID;
import java.util.concurrent.Executor;

import unnamed.WorkData;
import unnamed.WorkerCreator;

public final class WorkerParameters {
    /** The work item's id. */
    public final UUID id;
    /** Its input data. */
    public final WorkData inputData;
    /** The executor background work runs on. */
    public final Executor backgroundExecutor;
    /** The factory that builds delegate workers. */
    public final WorkerCreator workerFactory;

    public WorkerParameters(UUID id, WorkData inputData, Executor backgroundExecutor, WorkerCreator workerFactory) {
        this.id = id;
        this.inputData = inputData;
        this.backgroundExecutor = backgroundExecutor;
        this.workerFactory = workerFactory;
    }
}
