package unnamed;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.jallarix.castsink.CastSinkApp;
import com.jallarix.castsink.keepalive.KeepAliveWorker;

import java.util.concurrent.TimeUnit;

/** Keep-alive: the casting core is brought back if it is down, and KeepAliveWorker repeats that. */
public final class CloseUtils {
    private CloseUtils() {
    }

    /**
     * Starts whatever part of the core is not running (the process start has already created
     * CastSinkApp) and enqueues KeepAliveWorker as one unique periodic work every 15 minutes; an
     * already enqueued one is kept.
     */
    public static void startKeepAlive(Context context) {
        CastSinkApp.Companion.getInstance().startCore();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork("keepalive", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(KeepAliveWorker.class, 15, TimeUnit.MINUTES).build());
    }
}
