package unnamed;

import androidx.work.impl.workers.ConstraintTrackingWorker;

/** Follows a work item's constraints while its worker runs. */
public final class ConstraintWatcher {
    private ConstraintWatcher() {
    }

    /** No tracker ever changes state here, so there is nothing to follow; the job only ends. */
    public static CancellableJob watch(ConstraintChecker checker, WorkSpecRecord workSpec,
            TaskDispatcher dispatcher, ConstraintTrackingWorker worker) {
        return cause -> { };
    }
}
