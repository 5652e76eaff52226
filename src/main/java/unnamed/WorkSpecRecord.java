package unnamed;

/** One stored work item (WorkSpec). */
public final class WorkSpecRecord {
    public final String id;

    public WorkSpecRecord(String id) {
        this.id = id;
    }
}
