package unnamed;

/** Second argument of ResultCallback.onResult. */
public interface py {
}
