package unnamed;

import android.graphics.Typeface;

/**
 * Delivers a result on the thread it is posted to. Kind 4: target is a FontCallback and value the
 * retrieved Typeface.
 */
public class DeliverRunnable implements Runnable {
    public final Object target;
    public final Object value;
    public final int kind;
    public final boolean flag;

    public DeliverRunnable(Object target, Object value, int kind, boolean flag) {
        this.target = target;
        this.value = value;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                // The recreation watcher learns the activity's token.
                ((RecreationWatcher) target).token = value;
                return;
            case 2:
                ((android.app.Application) target).unregisterActivityLifecycleCallbacks((RecreationWatcher) value);
                return;
            case 4:
                ((FontCallback) target).onFontRetrieved((Typeface) value);
                return;
            default:
                return;
        }
    }
}
