package unnamed;

/** An action posted to run later. */
public final class ScheduledAction {
    public final Runnable action;

    public ScheduledAction(Runnable action) {
        this.action = action;
    }

    public static void runAction(ScheduledAction scheduled) {
        scheduled.action.run();
    }
}
