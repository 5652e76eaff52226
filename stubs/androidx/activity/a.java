// Stand-in for AndroidX's ComponentActivity (androidx.activity.a): an activity with a lifecycle registry.
package androidx.activity;

import android.app.Activity;

import unnamed.SavedStateRegistryOwner;

public class a extends Activity implements SavedStateRegistryOwner {
    /** The activity's lifecycle. */
    public final androidx.lifecycle.a m = new androidx.lifecycle.a();
}
