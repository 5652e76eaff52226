package unnamed;

import android.os.Handler;

/**
 * A DRM session waiting for device provisioning. keySystem makes the provisioning request, which
 * is sent on requestHandler; a failed provisioning is recorded as errorCode and error.
 */
public class LicenseSession {
    public MediaDrmHandle keySystem;
    public ProvisionRequest pendingProvisionRequest;
    public Handler requestHandler;
    public int errorCode;
    public Exception error;

    public void onProvisionFailed(int errorCode, Exception error) {
        this.pendingProvisionRequest = null;
        this.errorCode = errorCode;
        this.error = error;
    }
}
