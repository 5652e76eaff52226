package unnamed;

import java.util.Collection;

/** A payload waiting to be handed to its receiver, at most once. */
public final class PendingDelivery {
    public boolean delivered;
    public Receiver receiver;
    public Object payload;
    public Queue owner;

    /** Holds the deliveries not yet made. */
    public static final class Queue {
        public final Collection pendingDeliveries = new java.util.concurrent.ConcurrentLinkedQueue();
    }
}
