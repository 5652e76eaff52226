// Stand-in for WorkManager's androidx.work.WorkManager: unique periodic work on the main looper's clock.
// Each period creates the worker through WorkerCreator and starts it; nothing is persisted.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import unnamed.BackgroundWorker;
import unnamed.WorkData;
import unnamed.WorkerCreator;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Executor backgroundExecutor = Executors.newSingleThreadExecutor();
    private final Set<String> enqueued = new HashSet<>();

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new WorkManager(appContext);
        }
        return instance;
    }

    /** With KEEP, a name already enqueued keeps its work; new work first runs one period from now. */
    public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        if (!enqueued.add(uniqueWorkName)) {
            return;
        }
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), WorkData.EMPTY, backgroundExecutor, new WorkerCreator());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BackgroundWorker worker = WorkerCreator.createWorker(context, request.workerClass.getName(), params);
                if (worker != null) {
                    worker.invoked = true;
                    worker.startWork();
                }
                handler.postDelayed(this, request.intervalMs);
            }
        }, request.intervalMs);
    }
}
