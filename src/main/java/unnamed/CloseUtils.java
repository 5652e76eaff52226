package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jallarix.castsink.CastSinkApp;
import com.jallarix.castsink.keepalive.ReviveReceiver;

/** Keep-alive: the casting core is brought back if it is down, and the next revival is arranged. */
public final class CloseUtils {
    /** How long until the next revival broadcast. */
    public static final long REVIVE_INTERVAL_MS = 15 * 60 * 1000L;

    private CloseUtils() {
    }

    /**
     * Starts whatever part of the core is not running (the process start has already created
     * CastSinkApp) and sets one alarm that sends ReviveReceiver the next revival; a new call
     * replaces the pending alarm.
     */
    public static void startKeepAlive(Context context) {
        CastSinkApp.Companion.getInstance().startCore();
        Context appContext = context.getApplicationContext();
        PendingIntent revive = PendingIntent.getBroadcast(appContext, 0,
                new Intent(appContext, ReviveReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + REVIVE_INTERVAL_MS, revive);
    }
}
