// Stand-in for AndroidX's androidx.savedstate.Recreator: the lifecycle observer that restores a saved-state owner.
package androidx.savedstate;

import unnamed.hu;

public final class Recreator {
    public final hu owner;

    public Recreator(hu owner) {
        this.owner = owner;
    }
}
