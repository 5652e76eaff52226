/*
 * Concrete exception that passes an integer code and a cause straight to BaseCodedException.
 */
package unnamed;

public final class CodedException extends BaseCodedException {
    public CodedException(int i, Throwable th) {
        super(i, th);
    }
}
