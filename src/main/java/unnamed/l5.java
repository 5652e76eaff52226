package unnamed;

/** First argument of ResultCallback.onResult. */
public interface l5 {
}
