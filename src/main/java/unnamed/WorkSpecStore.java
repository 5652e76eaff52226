package unnamed;

/** Reads stored work items (WorkSpecDao). */
public interface WorkSpecStore {
    WorkSpecRecord getWorkSpec(String id);
}
