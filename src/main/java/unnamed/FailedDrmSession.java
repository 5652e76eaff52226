package unnamed;

/**
 * A DRM session that failed when it was acquired.
 */
public class FailedDrmSession implements DrmSession {
    public final DrmSessionError error;

    public FailedDrmSession(DrmSessionError error) {
        this.error = error;
    }
}
