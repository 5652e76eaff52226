/*
 * Fans DRM session events out to listeners: each method walks listenerAndHandlers and calls the
 * matching DrmEventListener method, tagged with this dispatcher's fixed windowIndex and
 * mediaPeriodId. Because the list is a CopyOnWriteArrayList, each loop iterates a snapshot, so
 * adding or removing a listener during a dispatch does not disturb it. Every element must be a
 * DrmEventListener, or the cast throws ClassCastException.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends DRM session events, tagged with windowIndex and mediaPeriodId, to every DrmEventListener
 * in listenerAndHandlers.
 */
public class DrmEventDispatcher {
    /**
     * Held by reference; CompositeSource builds its dispatcher with a new empty list, window 0 and
     * a null period.
     */
    public final CopyOnWriteArrayList listenerAndHandlers;
    public final int windowIndex;
    public final PeriodId mediaPeriodId;

    public DrmEventDispatcher(CopyOnWriteArrayList listenerAndHandlers, int windowIndex, PeriodId mediaPeriodId) {
        this.listenerAndHandlers = listenerAndHandlers;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
    }

    /**
     * With an empty list, this and every other method does nothing.
     */
    public void sessionAcquired(int state) {
        for (Object listener : listenerAndHandlers) {
            ((DrmEventListener) listener).onBandwidthSample(windowIndex, mediaPeriodId, state);
        }
    }

    public void keysLoaded() {
        for (Object listener : listenerAndHandlers) {
            ((DrmEventListener) listener).onDrmKeysLoaded(windowIndex, mediaPeriodId);
        }
    }

    public void keysRestored() {
        for (Object listener : listenerAndHandlers) {
            ((DrmEventListener) listener).onDrmKeysRestored(windowIndex, mediaPeriodId);
        }
    }

    public void keysRemoved() {
        for (Object listener : listenerAndHandlers) {
            ((DrmEventListener) listener).onDrmKeysRemoved(windowIndex, mediaPeriodId);
        }
    }

    public void sessionReleased() {
        for (Object listener : listenerAndHandlers) {
            ((DrmEventListener) listener).onDrmSessionReleased(windowIndex, mediaPeriodId);
        }
    }

    /**
     * The error is passed to onLoadError rather than thrown; the loop reaches each listener unless
     * one of them throws.
     */
    public void sessionManagerError(Exception error) {
        for (Object listener : listenerAndHandlers) {
            ((DrmEventListener) listener).onLoadError(windowIndex, mediaPeriodId, error);
        }
    }
}
