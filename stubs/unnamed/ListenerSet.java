// Stand-in for ExoPlayer's ListenerSet: the player's event listeners.
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerSet extends CopyOnWriteArrayList<Object> {
    // Events without a listener method here (22 = volume) reach nobody.
    public void sendEvent(int eventFlag, Object event) {
    }

    public void release() {
        clear();
    }
}
