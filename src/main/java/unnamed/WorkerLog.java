package unnamed;

/** Another name for WorkLog. */
public final class WorkerLog extends WorkLog {
    private WorkerLog() {
    }
}
