package unnamed;

/** Called when a channel is closed; only passed through here. */
public interface CloseHandler {
}
