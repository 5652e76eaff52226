package unnamed;

/** The ad groups of a period (AdPlaybackState); NONE has none. */
public final class AdGroups {
    public static final AdGroups NONE = new AdGroups();
}
