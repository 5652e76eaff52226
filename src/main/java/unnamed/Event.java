package unnamed;

/** An event handed to each listener (ListenerSet.Event). */
public interface Event {
    void invoke(Object listener);
}
