package unnamed;

/** Track selector parameters (DefaultTrackSelector.Parameters); only the flag read here. */
public final class SelectorParameters {
    /** Whether tracks that exceed the renderer's capabilities may still be selected. */
    public boolean exceedLimits;
}
