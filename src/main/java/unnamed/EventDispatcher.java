package unnamed;

/** Sends an event for a window and media period to the listeners. */
public interface EventDispatcher {
    void dispatch(Integer windowIndex, MediaId mediaId, int event);
}
