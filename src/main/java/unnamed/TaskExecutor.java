package unnamed;

import java.util.concurrent.Executors;

/** WorkManager's task executor: one background thread, shared as a dispatcher. */
public final class TaskExecutor {
    public final Object dispatcher = new TaskDispatcher(Executors.newSingleThreadExecutor());
}
