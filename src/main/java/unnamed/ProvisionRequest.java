package unnamed;

/**
 * A request to provision the device for DRM.
 */
public class ProvisionRequest {
}
