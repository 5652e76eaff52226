/*
 * Creates one shared instance lazily, opening the work database by name and making new trackers
 * and a task executor; later calls return that same instance whatever context they pass.
 */
package unnamed;

import android.content.Context;

import androidx.work.impl.WorkDatabase;

/** The process-wide WorkManager: its database, constraint trackers and task executor. */
public final class WorkManagerInstance {
    private static WorkManagerInstance instance;

    public final WorkDatabase database;
    public final DataRepository trackers = new DataRepository();
    public final TaskExecutor taskExecutor = new TaskExecutor();

    private WorkManagerInstance(Context context) {
        this.database = new WorkDatabase(context.openOrCreateDatabase("androidx.work.workdb", 0, null));
    }

    /**
     * Synchronized so that two threads hitting first use at once cannot open two instances and two
     * databases.
     */
    public static synchronized WorkManagerInstance getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManagerInstance(context.getApplicationContext());
        }
        return instance;
    }
}
