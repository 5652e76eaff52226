package unnamed;

/**
 * The app process's lifecycle (ProcessLifecycleOwner): counts of started and resumed activities,
 * and whether the delayed pause and stop were sent.
 */
public final class ProcessLifecycleTracker {
    public int resumedCount;
    public int startedCount;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final androidx.lifecycle.LifecycleRegistry registry = new androidx.lifecycle.LifecycleRegistry();
}
