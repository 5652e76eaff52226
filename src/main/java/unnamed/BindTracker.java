package unnamed;

import java.security.SecureRandom;

/**
 * The rotating token the QR code carries (?t=). A new token is drawn once a period has passed;
 * the previous one stays valid for one more period, so a QR shown a little earlier still binds.
 */
public final class BindTracker {
    /** Longer than the standby screen's 4-minute QR refresh. */
    public static final long PERIOD_MS = 5 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    public volatile String currentToken;
    public volatile String previousToken;
    public volatile long issuedAt;

    public synchronized void refresh() {
        long now = System.currentTimeMillis();
        long age = now - issuedAt;
        if (currentToken == null || age >= PERIOD_MS) {
            previousToken = age < 2 * PERIOD_MS ? currentToken : null;
            currentToken = Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
            // The new token's period starts where the old one's ended, so that one stays valid for
            // exactly one more period however late this call comes.
            issuedAt = age < 2 * PERIOD_MS ? issuedAt + PERIOD_MS : now;
        }
    }

    /** The token to show now. */
    public synchronized String now() {
        refresh();
        return currentToken;
    }
}
