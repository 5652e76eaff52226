package unnamed;

/** Takes delivered payloads. */
public interface Receiver {
    void accept(Object payload);
}
