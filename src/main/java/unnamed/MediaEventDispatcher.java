/*
 * Fans each media load event out to every registered MediaLoadEventListener. Each method loops
 * over listenerAndHandlers and calls the matching callback, adding this dispatcher's fixed
 * windowIndex and mediaPeriodId to the event data. No state changes; the dispatcher only forwards.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends media load events, tagged with windowIndex and mediaPeriodId, to every
 * MediaLoadEventListener in listenerAndHandlers.
 */
public class MediaEventDispatcher {
    /**
     * A raw list. Every element is cast to MediaLoadEventListener when an event is sent, so any
     * other element type fails with ClassCastException at dispatch time.
     */
    public final CopyOnWriteArrayList listenerAndHandlers;
    public final int windowIndex;
    /**
     * Stored as Object although the constructor only accepts a PeriodId. Each dispatch casts it
     * back to PeriodId.
     */
    public final Object mediaPeriodId;

    public MediaEventDispatcher(CopyOnWriteArrayList listenerAndHandlers, int windowIndex, PeriodId mediaPeriodId) {
        this.listenerAndHandlers = listenerAndHandlers;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }

    public void downstreamFormatChanged(LoadData loadData) {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener added or removed during
        // dispatch only counts from the next event. An exception thrown by one listener ends the
        // loop, and the listeners after it miss the event.
        for (Object listener : listenerAndHandlers) {
            ((MediaLoadEventListener) listener).onDownstreamFormatChanged(windowIndex, (PeriodId) mediaPeriodId, loadData);
        }
    }

    public void upstreamDiscarded(LoadData loadData) {
        for (Object listener : listenerAndHandlers) {
            ((MediaLoadEventListener) listener).onUpstreamDiscarded(windowIndex, (PeriodId) mediaPeriodId, loadData);
        }
    }

    public void loadStarted(LoadInfo loadInfo, LoadData loadData) {
        for (Object listener : listenerAndHandlers) {
            ((MediaLoadEventListener) listener).onLoadStarted(windowIndex, (PeriodId) mediaPeriodId, loadInfo, loadData);
        }
    }

    public void loadStartedWithSink(LoadInfo loadInfo, LoadData loadData) {
        for (Object listener : listenerAndHandlers) {
            ((MediaLoadEventListener) listener).onLoadStartedWithSink(windowIndex, (PeriodId) mediaPeriodId, loadInfo, loadData);
        }
    }

    public void loadCompletedWithSink(LoadInfo loadInfo, LoadData loadData) {
        for (Object listener : listenerAndHandlers) {
            ((MediaLoadEventListener) listener).onLoadCompletedWithSink(windowIndex, (PeriodId) mediaPeriodId, loadInfo, loadData);
        }
    }

    /**
     * The error and wasCanceled are handed on unchanged. The dispatcher never decides anything
     * from them.
     */
    public void loadErrorDetailed(LoadInfo loadInfo, LoadData loadData, IOException error, boolean wasCanceled) {
        for (Object listener : listenerAndHandlers) {
            ((MediaLoadEventListener) listener).onLoadErrorDetailed(windowIndex, (PeriodId) mediaPeriodId, loadInfo, loadData, error, wasCanceled);
        }
    }
}
