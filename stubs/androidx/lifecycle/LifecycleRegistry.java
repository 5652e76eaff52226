// Stand-in for AndroidX's LifecycleRegistry: the current lifecycle state and its observers.
package androidx.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.LifecycleEvent;
import unnamed.LifecycleState;

public class LifecycleRegistry {
    /** The current state. */
    public LifecycleState state = LifecycleState.INITIALIZED;
    public final CopyOnWriteArrayList<Object> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Object observer) {
        observers.add(observer);
    }

    /** Moves to the state the event leads to. */
    public void handleLifecycleEvent(LifecycleEvent event) {
        state = event.targetState();
    }
}
