package unnamed;

/** The events that move a lifecycle between states (Lifecycle.Event). */
public enum LifecycleEvent {
    ON_PAUSE, ON_STOP;

    /** The state a lifecycle is in right after this event. */
    public LifecycleState targetState() {
        return this == ON_PAUSE ? LifecycleState.STARTED : LifecycleState.CREATED;
    }
}
