/*
 * Abstract timeline of windows and periods. Subclasses supply the window and period counts,
 * index-to-uid lookups and uid-to-index lookups, and they fill the passed period or window
 * holders.
 */
package unnamed;

/** A sequence of windows and periods of media (Timeline). */
public abstract class MediaTimeline {
    public MediaTimeline() {
    }

    public abstract int getIndexOfPeriod(Object uid);

    public abstract TimelinePeriod getPeriod(int periodIndex, TimelinePeriod period, boolean setIds);

    public abstract int getPeriodCount();

    public abstract Object getUidOfPeriod(int periodIndex);

    public abstract TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs);

    public abstract int getWindowCount();
}
