package unnamed;

/**
 * Marks a drawable that wraps another one.
 */
public interface WrappingDrawable {
}
