/*
 * Adapts a HostActivity to the ContextHost, StoreHost and DelegateHost interfaces, forwarding its
 * activity context and view-model store and using the activity itself as the context.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public final class ActivityDelegate implements ContextHost, StoreHost, DelegateHost {
    public final HostActivity activity;
    public final ComponentRegistry registry;
    public final Context context;
    public final Handler handler;

    public ActivityDelegate(HostActivity activity) {
        this.activity = activity;
        // A no-argument Handler binds to the calling thread's Looper, so this must be constructed
        // on a thread that has one.
        Handler handler = new Handler();

        this.registry = new ComponentRegistry();
        this.context = activity;
        this.handler = handler;
    }

    @Override
    public final ActivityContext getActivityContext() {
        return this.activity.getActivityContext();
    }

    @Override
    public final androidx.lifecycle.ViewModelStore getViewModelStore() {
        return this.activity.viewModelStore;
    }
}
