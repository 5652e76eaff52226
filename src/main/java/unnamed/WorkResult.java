package unnamed;

/** The worker succeeded (Result.success), with its output data. */
public final class WorkResult extends WorkerResult {
    public final WorkData outputData;

    public WorkResult(WorkData outputData) {
        this.outputData = outputData;
    }
}
