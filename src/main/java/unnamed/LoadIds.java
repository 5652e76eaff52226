package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Source of process-wide unique load ids.
 */
public final class LoadIds {
    public static final AtomicLong nextId = new AtomicLong();

    private LoadIds() {
    }
}
