/*
 * Five possible overall outcomes of a license check, carrying no data.
 */
package unnamed;

/**
 * License 的总体判定。
 */
public enum LicenseStatus {
    ALLOWED,
    DISABLED_BY_ADMIN,
    SERVICE_EXPIRED,
    EXPIRED,
    BOOTSTRAP
}
