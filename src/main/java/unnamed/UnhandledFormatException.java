package unnamed;

/** Thrown by AudioProcessor.configure for an input format it does not handle. */
public final class UnhandledFormatException extends Exception {
}
