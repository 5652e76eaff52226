package unnamed;

/** The worker should be run again later (Result.retry). */
public final class RetryResult extends WorkerResult {
}
