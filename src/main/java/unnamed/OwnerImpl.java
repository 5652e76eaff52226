package unnamed;

/** The part of an EventOwner that holds its dispatcher. */
public final class OwnerImpl {
    public EventDispatcher dispatcher;
}
