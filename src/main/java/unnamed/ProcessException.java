package unnamed;

/**
 * Checked exception that either wraps a cause or carries none.
 */
public final class ProcessException extends Exception
{
    public ProcessException(final Throwable t) {
        super(t);
    }
    
    public ProcessException() {
    }
}
