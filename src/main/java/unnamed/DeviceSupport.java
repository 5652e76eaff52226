package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether this device may offer casting: a lease issued for its device id that is in force, or,
 * without one, the 7-day trial from the first run (the same rules the standby screen shows).
 */
public final class DeviceSupport {
    private static final long TRIAL_MS = 7L * 24 * 60 * 60 * 1000;

    private DeviceSupport() {
    }

    public static boolean isCompatible(Context context, String deviceId) {
        SharedPreferences prefs = context.getSharedPreferences("castsink_license", 0);
        LicenseRepository.Lease lease = LicenseRepository.parseLease(prefs.getString("lease_token", null));
        long now = System.currentTimeMillis();
        if (lease != null && lease.getDeviceId().equals(deviceId)) {
            long serviceEnd = lease.getServiceEnd();
            return now < lease.getExpiresAt() && lease.getEnabled() && !(serviceEnd >= 1 && serviceEnd <= now);
        }
        long first = prefs.getLong("first_run_ms", 0L);
        if (first <= 0) {
            // The trial starts on the first check, as on the standby screen.
            first = now;
            prefs.edit().putLong("first_run_ms", first).apply();
        }
        return now < first + TRIAL_MS;
    }
}
