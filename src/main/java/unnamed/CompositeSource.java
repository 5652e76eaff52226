package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A media source made of child sources. Children's window indices, period ids and media times
 * are mapped to the composite's; by default they stay as they are.
 */
public class CompositeSource {
    public MediaEventDispatcher mediaEventDispatcher = new MediaEventDispatcher(new CopyOnWriteArrayList(), 0, null);
    public DrmEventDispatcher drmEventDispatcher = new DrmEventDispatcher(new CopyOnWriteArrayList(), 0, null);

    public PeriodId mapChildPeriodId(Object childId, PeriodId periodId) {
        return periodId;
    }

    public int mapChildWindowIndex(int windowIndex, Object childId) {
        return windowIndex;
    }

    public long mapChildMediaTime(long mediaTimeMs, Object childId) {
        return mediaTimeMs;
    }
}
