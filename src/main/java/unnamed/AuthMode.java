package unnamed;

/**
 * 认证模式。
 */
public enum AuthMode {
    SAME_SUBNET,
    VERIFY_CODE,
    HOTEL_BACKEND,
    MANUAL
}
