package unnamed;

/** What a worker's run ended with (ListenableWorker.Result): WorkResult, RetryResult or FailureResult. */
public abstract class WorkerResult {
}
