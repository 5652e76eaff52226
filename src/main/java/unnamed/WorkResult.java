package unnamed;

/** The worker succeeded (Result.success), with its output data. */
public final class WorkResult extends WorkerResult {
    public final ResultCodes outputData;

    public WorkResult(ResultCodes outputData) {
        this.outputData = outputData;
    }
}
