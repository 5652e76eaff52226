// Stand-in for AndroidX's androidx.savedstate.Recreator: the lifecycle observer that restores a saved-state owner.
package androidx.savedstate;

import unnamed.SavedStateRegistryOwner;

public final class Recreator {
    public final SavedStateRegistryOwner owner;

    public Recreator(SavedStateRegistryOwner owner) {
        this.owner = owner;
    }
}
