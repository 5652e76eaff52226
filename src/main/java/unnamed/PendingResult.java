package unnamed;

import java.util.concurrent.Executor;

/** A result that arrives later (ListenableFuture): listeners run on their executor once it is set. */
public interface PendingResult {
    void addListener(Runnable listener, Executor executor);
}
