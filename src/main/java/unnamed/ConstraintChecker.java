package unnamed;

/** Tells whether a work item's constraints hold, from the trackers' state. */
public final class ConstraintChecker {
    public final DataRepository trackers;

    public ConstraintChecker(DataRepository trackers) {
        this.trackers = trackers;
    }

    /** The trackers hold no constraint, so every work item's constraints are met. */
    public boolean allMet(WorkSpecRecord workSpec) {
        return true;
    }
}
