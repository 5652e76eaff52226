package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A future completed by hand (SettableFuture): {@link #set} stores the value once, later calls are
 * ignored, and then every listener runs on its executor.
 */
public class ResultFuture extends Owner implements PendingResult {
    private final List<Object[]> pending = new ArrayList<>();
    private boolean done;

    public boolean set(Object result) {
        List<Object[]> toRun;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            value = result;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Object[] entry : toRun) {
            ((Executor) entry[1]).execute((Runnable) entry[0]);
        }
        return true;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!done) {
                pending.add(new Object[]{listener, executor});
                return;
            }
        }
        executor.execute(listener);
    }
}
