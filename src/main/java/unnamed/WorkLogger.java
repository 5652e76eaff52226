package unnamed;

/** Another name for WorkLog. */
public final class WorkLogger extends WorkLog {
    private WorkLogger() {
    }
}
