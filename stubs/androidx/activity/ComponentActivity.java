// Stand-in for AndroidX's androidx.activity.ComponentActivity: an activity with a lifecycle registry.
package androidx.activity;

import android.app.Activity;

import unnamed.SavedStateRegistryOwner;

public class ComponentActivity extends Activity implements SavedStateRegistryOwner {
    /** The activity's lifecycle. */
    public final androidx.lifecycle.LifecycleRegistry lifecycleRegistry = new androidx.lifecycle.LifecycleRegistry();
}
