package unnamed;

import java.io.IOException;

/**
 * Why a DRM session failed, with an error code.
 */
public class DrmSessionError extends IOException {
    public final int errorCode;

    public DrmSessionError(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }
}
