package unnamed;

/** The block run over a channel's messages by consume; only passed through here. */
public interface ConsumeCallback {
}
