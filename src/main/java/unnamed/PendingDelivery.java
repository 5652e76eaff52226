package unnamed;

import java.util.Collection;

/** A payload waiting to be handed to its receiver, at most once. */
public final class PendingDelivery {
    public boolean delivered;
    public final Receiver receiver;
    public final Object payload;
    public final Queue owner;

    public PendingDelivery(Queue owner, Receiver receiver, Object payload) {
        this.owner = owner;
        this.receiver = receiver;
        this.payload = payload;
    }

    /** Holds the deliveries not yet made. */
    public static final class Queue {
        public final Collection pendingDeliveries = new java.util.concurrent.ConcurrentLinkedQueue();
    }
}
