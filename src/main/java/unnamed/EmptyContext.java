package unnamed;

import java.io.Serializable;

/**
 * Identity context: get finds nothing, minusKey changes nothing, and plus returns the other
 * context.
 */
public final class EmptyContext implements Visitor, Serializable {
    public static final EmptyContext instance = new EmptyContext();

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }

    @Override
    public final ContextElement get(ContextKey key) {
        return null;
    }

    @Override
    public final Visitor minusKey(ContextKey key) {
        return this;
    }

    @Override
    public final Object fold(Object obj, FoldOperation operation) {
        // Folding over no elements returns the initial value unchanged.
        return obj;
    }

    @Override
    public final Visitor plus(Visitor context) {
        return context;
    }
}
