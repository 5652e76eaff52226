package unnamed;

import java.util.concurrent.Executor;

/** Where WorkManager's background tasks run (its coroutine dispatcher). */
public final class TaskDispatcher {
    public final Executor executor;

    public TaskDispatcher(Executor executor) {
        this.executor = executor;
    }
}
