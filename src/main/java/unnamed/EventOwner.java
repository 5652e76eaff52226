package unnamed;

/** Owns the event dispatching of a media source, through its impl (an OwnerImpl). */
public final class EventOwner {
    public Object impl;
}
