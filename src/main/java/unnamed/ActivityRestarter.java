/*
 * Looks up the ActivityThread class, two private Activity fields and up to three ActivityThread
 * methods by reflection, once, when the class loads, and makes each one accessible. Any lookup
 * that throws yields null, and the method lookups also yield null when the class was not found, so
 * every handle must be null-checked before use.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reflective handles on the framework's ActivityThread used to recreate an activity
 * (ActivityRecreator). A handle the platform does not have stays null.
 */
public final class ActivityRestarter {
    /**
     * Bound to the main looper when the class loads.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Class activityThreadClass = find("android.app.ActivityThread");
    public static final Field mainThreadField = field("mMainThread");
    public static final Field tokenField = field("mToken");
    /**
     * Two signatures of performStopActivity are probed, one with a trailing String and one
     * without; either may be null.
     */
    public static final Method stopMethod = method("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method legacyStopMethod = method("performStopActivity", IBinder.class, boolean.class);
    /**
     * Looked up only on API 26 and 27; on every other level this is null without any reflection.
     */
    public static final Method relaunchMethod = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
            ? method("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class, boolean.class,
                    android.content.res.Configuration.class, android.content.res.Configuration.class, boolean.class,
                    boolean.class)
            : null;

    private ActivityRestarter() {
    }

    /**
     * Catches Throwable, so linkage errors as well as a missing class give null.
     */
    private static Class find(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field field(String name) {
        try {
            // Searches only fields declared on Activity itself, not its superclasses.
            Field f = Activity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method method(String name, Class... params) {
        // Static fields initialize in order, so activityThreadClass is already set when the method
        // fields call this.
        if (activityThreadClass == null) {
            return null;
        }
        try {
            Method m = activityThreadClass.getDeclaredMethod(name, params);
            m.setAccessible(true);
            return m;
        } catch (Throwable t) {
            return null;
        }
    }
}
