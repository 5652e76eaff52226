package unnamed;

/** The callback held beside a Handler in HandlerHolder. */
public interface HandlerCallback {
}
