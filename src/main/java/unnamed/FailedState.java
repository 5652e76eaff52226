package unnamed;

/** The state of a job that completed with an exception (CompletedExceptionally). */
public class FailedState {
    public final Throwable cause;

    public FailedState(Throwable cause) {
        this.cause = cause;
    }
}
