package unnamed;

/** Receives messages sent to a player component. */
public interface MessageTarget {
    void handleMessage(int messageType, Object message);
}
