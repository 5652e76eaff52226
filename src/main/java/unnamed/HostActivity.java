/*
 * Keeps a view-model store and an activity context in public fields; getActivityContext returns
 * the field as set.
 */
package unnamed;

import android.app.Activity;

/** An activity that hosts fragments (FragmentActivity). */
public class HostActivity extends Activity {
    public androidx.lifecycle.ViewModelStore viewModelStore;
    public ActivityContext activityContext;

    public ActivityContext getActivityContext() {
        return this.activityContext;
    }
}
