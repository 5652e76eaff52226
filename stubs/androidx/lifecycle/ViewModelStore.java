// Stand-in for AndroidX's androidx.lifecycle.ViewModelStore: the type a fragment host hands out.
package androidx.lifecycle;

public class ViewModelStore {
}
