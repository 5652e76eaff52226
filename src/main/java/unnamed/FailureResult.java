package unnamed;

/** The worker failed (Result.failure) and is not run again. */
public final class FailureResult extends WorkerResult {
}
