package unnamed;

/** The part of an EventOwner that holds its dispatcher. */
public final class OwnerImpl {
    public final EventDispatcher dispatcher;

    public OwnerImpl(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
