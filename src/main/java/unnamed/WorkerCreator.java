/*
 * Creates background workers from a class name through reflection, and returns null when the class
 * cannot be loaded or instantiated.
 */
package unnamed;

import android.content.Context;

import androidx.work.WorkerParameters;

public final class WorkerCreator {
    static {
        WorkLog.createTag("WorkerFactory");
    }

    /**
     * The class must extend BackgroundWorker, or asSubclass fails and the result is null. It also
     * needs a (Context, WorkerParameters) constructor that newInstance can call; if that call
     * fails, the result is likewise null.
     */
    public static BackgroundWorker createWorker(Context context, String workerClassName, WorkerParameters workerParameters) {
        BackgroundWorker worker = null;
        Class workerClass;
        try {
            workerClass = Class.forName(workerClassName).asSubclass(BackgroundWorker.class);
        } catch (Throwable th) {
            WorkLog.get();
            workerClass = null;
        }
        if (workerClass != null) {
            try {
                worker = (BackgroundWorker) workerClass.getDeclaredConstructor(Context.class, WorkerParameters.class).newInstance(context, workerParameters);
            } catch (Throwable th) {
                WorkLog.get();
            }
        }
        // An instance already marked as invoked is rejected with an exception instead of being
        // returned.
        if (worker != null && worker.invoked) {
            throw new IllegalStateException("WorkerFactory (" + WorkerCreator.class.getName() + ") returned an instance of a ListenableWorker (" + workerClassName + ") which has already been invoked. createWorker() must always return a new instance of a ListenableWorker.");
        }
        return worker;
    }
}
