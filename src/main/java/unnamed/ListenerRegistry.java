package unnamed;

import java.util.ArrayList;

/** Listeners told of a change under {@code lock} (DispatchRunnable mode 0). */
public final class ListenerRegistry {
    public final Object lock = new Object();
    public final ArrayList<StateListener> listeners = new ArrayList<>();
}
