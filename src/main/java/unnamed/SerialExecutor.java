/*
 * Runs tasks one at a time on backing. Each wrapper's finally calls scheduleNext, which polls the
 * next task even when a command throws. backing must be set before the first execute.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs tasks one at a time, in the order given, on a backing executor.
 */
public class SerialExecutor implements Executor {
    public Executor backing;
    public final ArrayDeque tasks = new ArrayDeque();
    public Runnable active;

    @Override
    public synchronized void execute(Runnable command) {
        tasks.add((Runnable) () -> {
            try {
                command.run();
            } finally {
                scheduleNext();
            }
        });
        // Starts the chain only when idle; otherwise the running wrapper's finally picks this task
        // up.
        if (active == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        active = (Runnable) tasks.poll();
        if (active != null) {
            backing.execute(active);
        }
    }
}
