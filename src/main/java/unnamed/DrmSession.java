package unnamed;

/**
 * An open DRM session.
 */
public interface DrmSession {
}
