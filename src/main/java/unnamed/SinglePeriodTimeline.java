/*
 * Timeline with exactly one window and one period for a given MediaEntry, whose window is flagged
 * as a placeholder. Period lookups recognise only PlaceholderUids.PERIOD_UID. The getters fill the
 * caller's period and window objects in place with fixed values and return those same objects.
 */
package unnamed;

/** A timeline for a single period of a given {@link MediaEntry}. */
public final class SinglePeriodTimeline extends MediaTimeline {

  public final MediaEntry mediaItem;

  public SinglePeriodTimeline(MediaEntry mediaItem) {
    this.mediaItem = mediaItem;
  }

  @Override
  public final int getIndexOfPeriod(Object uid) {
    // The uid is compared by reference, so only that exact object maps to index 0; anything else,
    // including an equal copy, returns -1.
    return uid == PlaceholderUids.PERIOD_UID ? 0 : -1;
  }

  @Override
  public final TimelinePeriod getPeriod(int periodIndex, TimelinePeriod period, boolean setIds) {
    period.set(
      setIds ? 0 : null,
      setIds ? PlaceholderUids.PERIOD_UID : null,
      0,
      -9223372036854775807L,
      0,
      AdGroups.NONE,
      true
    );
    return period;
  }

  @Override
  public final int getPeriodCount() {
    return 1;
  }

  @Override
  public final Object getUidOfPeriod(int periodIndex) {
    return PlaceholderUids.PERIOD_UID;
  }

  @Override
  public final TimelineWindow getWindow(
      int windowIndex,
      TimelineWindow window,
      long defaultPositionProjectionUs) {
    window.set(
      mediaItem,
      null,
      -9223372036854775807L,
      -9223372036854775807L,
      -9223372036854775807L,
      false,
      true,
      null,
      0,
      -9223372036854775807L,
      0
    );
    window.isPlaceholder = true;
    return window;
  }

  @Override
  public final int getWindowCount() {
    return 1;
  }

}
