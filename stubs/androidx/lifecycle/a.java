// Stand-in for AndroidX's LifecycleRegistry (androidx.lifecycle.a): the current lifecycle state and its observers.
package androidx.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.LifecycleEvent;
import unnamed.LifecycleState;

public class a {
    /** The current state. */
    public LifecycleState c = LifecycleState.INITIALIZED;
    public final CopyOnWriteArrayList<Object> observers = new CopyOnWriteArrayList<>();

    /** addObserver. */
    public void a(Object observer) {
        observers.add(observer);
    }

    /** handleLifecycleEvent: moves to the state the event leads to. */
    public void d(LifecycleEvent event) {
        c = event.targetState();
    }
}
