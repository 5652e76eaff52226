package unnamed;

/** The context a host activity hands to its fragments; only passed through here. */
public class ActivityContext {
}
