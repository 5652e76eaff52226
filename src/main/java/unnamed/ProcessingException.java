/*
 * Checked exception that carries a cause together with an associated TrackFormat.
 */
package unnamed;

public final class ProcessingException extends Exception {
    public final TrackFormat format;

    public ProcessingException(Exception exc, TrackFormat format) {
        super(exc);
        this.format = format;
    }
}
