package unnamed;

import java.security.SecureRandom;

/** The 4-digit PIN the TV shows in PIN mode; one per app process. */
public final class PinCodes {
    private static final String PIN = String.format("%04d", new SecureRandom().nextInt(10000));

    private PinCodes() {
    }

    public static String forCurrentSession() {
        return PIN;
    }
}
