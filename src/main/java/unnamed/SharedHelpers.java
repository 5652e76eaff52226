package unnamed;

/** Small hash and flag helpers of the media and WorkManager pieces. */
public final class SharedHelpers {
    private SharedHelpers() {
    }

    /** Adds the string's hash to acc and multiplies by mul. */
    public static int combineHash(int acc, int mul, String s) {
        return (acc + s.hashCode()) * mul;
    }

    /** Hash of an int state value. */
    public static int stateHash(int state) {
        return Integer.hashCode(state);
    }

    /** True when the renderer supports the format (flags & 7 == 4), or when exceeding limits is allowed and it only exceeds them (3). */
    public static boolean isSupported(int flags, boolean exceedLimits) {
        int support = flags & 7;
        return support == 4 || (exceedLimits && support == 3);
    }
}
