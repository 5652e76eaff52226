package unnamed;

import android.content.Context;

import androidx.work.WorkerParameters;

/** A unit of background work (ListenableWorker): started once, it hands back a pending result. */
public abstract class BackgroundWorker {
    public final Context appContext;
    public final WorkerParameters params;
    /** Set once the worker was started; a started worker is not handed out again. */
    public boolean invoked;

    public BackgroundWorker(Context appContext, WorkerParameters params) {
        this.appContext = appContext;
        this.params = params;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public abstract PendingResult startWork();
}
