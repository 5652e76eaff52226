/*
 * Final subclass that passes an integer code and its cause straight to BaseCodedException.
 */
package unnamed;

public final class CodedException extends BaseCodedException {
    public CodedException(int code, Throwable cause) {
        super(code, cause);
    }
}
