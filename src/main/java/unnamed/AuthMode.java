package unnamed;

/**
 * 认证模式。
 */
public enum AuthMode {
    SAME_SUBNET,
    VERIFY_CODE,
    HOTEL_BACKEND,
    BOTH,
    EITHER,
    PIN;

    /** The stored mode name (any case); a missing or unknown name is SAME_SUBNET. */
    public static AuthMode parse(String name) {
        for (AuthMode mode : values()) {
            if (mode.name().equalsIgnoreCase(name == null ? "" : name.trim())) {
                return mode;
            }
        }
        return SAME_SUBNET;
    }
}
