package unnamed;

/** The set of event flags reported together (FlagSet); only passed through here. */
public final class EventFlags {
}
