package unnamed;

/**
 * A DRM key request to send to the license server.
 */
public class KeyRequest {
}
