package unnamed;

/**
 * A reference to a preacquired DRM session, released when no longer needed. EMPTY refers to
 * nothing.
 */
public interface SessionReference {
    SessionReference EMPTY = () -> {
    };

    void release();
}
