package unnamed;

/** An action posted to run later. */
public final class ScheduledAction {
    public Runnable action;

    public static void runAction(ScheduledAction scheduled) {
        scheduled.action.run();
    }
}
