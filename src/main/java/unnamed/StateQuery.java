/*
 * Answers one device or session query per instance. The taskId fixed at construction picks a
 * branch of get, which reads from the shared CastController's context, preferences and helpers.
 * The signature check caches its Boolean in CachedChecks so that later calls skip the lookup, and
 * the file branches turn any thrown error into null. Return types differ by branch, so a caller
 * must cast to what its taskId yields.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.io.File;
import java.security.MessageDigest;

/**
 * One instance per taskId; get() dispatches on it. Any id outside 0-16 takes the default
 * branch, which ends the mirror session.
 */
public final class StateQuery extends kotlin.jvm.internal.Lambda implements DeviceInfoProvider {
    public final int taskId;
    public final CastController state;

    public StateQuery(CastController castController, int i) {
        // Arity 0 matches the argument-free get.
        super(0);
        this.taskId = i;
        this.state = castController;
    }

    @Override
    public final Object get() {
        switch (this.taskId) {
            case 0:
                return ContextInfo.describe(this.state.context);
            case 1:
                return CastController.getLocalIpAddress();
            case 2: {
                String name = this.state.prefs.mode();
                // True only when the stored mode parses to AuthMode.PIN.
                return AuthMode.parse(name) == AuthMode.PIN;
            }
            case 3: {
                Context context = this.state.context;
                // A cached result, true or false, short-circuits the package lookup; the cache is
                // static, so all instances share it for the process lifetime.
                Boolean cached = CachedChecks.signatureValid;
                if (cached != null) {
                    return cached.booleanValue();
                }
                Object outcome;
                try {
                    PackageManager packageManager = context.getPackageManager();
                    String packageName = context.getPackageName();
                    Signature[] signatures;
                    // From API 28 the code uses SigningInfo via GET_SIGNING_CERTIFICATES
                    // (134217728); older versions use GET_SIGNATURES (64).
                    if (Build.VERSION.SDK_INT >= 28) {
                        SigningInfo signingInfo = packageManager.getPackageInfo(packageName, 134217728).signingInfo;
                        if (signingInfo == null) {
                            signatures = new Signature[0];
                        } else if (signingInfo.hasMultipleSigners()) {
                            signatures = signingInfo.getApkContentsSigners();
                        } else {
                            signatures = signingInfo.getSigningCertificateHistory();
                        }
                    } else {
                        signatures = packageManager.getPackageInfo(packageName, 64).signatures;
                    }
                    // A null array is treated like no signatures, which leaves matched false.
                    if (signatures == null) {
                        signatures = new Signature[0];
                    }
                    boolean matched = false;
                    for (Signature signature : signatures) {
                        // Each certificate's SHA-256 digest is rendered as hex and compared with a
                        // fixed string, and the first equal digest ends the loop.
                        byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                        if (ArrayStrings.joinToString(digest, "", ByteFormats.HEX)
                                .equals("026BD309E6AF9F20242B1898D4F0ADFAF67CE0FCD3A61A31C1382702084BC496")) {
                            matched = true;
                            break;
                        }
                    }
                    outcome = matched;
                } catch (Throwable e) {
                    // Any throwable from the lookup or the digest is captured as a Failure instead
                    // of propagating.
                    outcome = RuntimeSupport.failureOf(e);
                }
                // A failed check counts as an unknown signature
                Boolean valid = (Boolean) (outcome instanceof Failure ? Boolean.FALSE : outcome);
                // A false that came from a failure is cached as well, so later calls return it
                // without retrying.
                CachedChecks.signatureValid = valid;
                return valid.booleanValue();
            }
            case 4:
                return this.state.prefs.backendUrl();
            case 5:
                return this.state.getDeviceName();
            case 6:
                return this.state.prefs.roomId();
            case 7:
                return ContextInfo.query(this.state.context);
            case 8:
                // Launch counter from the private cast_stats preferences, 0 when never stored.
                return this.state.context.getSharedPreferences("cast_stats", 0).getInt("launch_count", 0);
            case 9:
                return this.state.getDisplayName();
            case 10:
                return this.state.prefs.roomId();
            case 11: {
                String name = this.state.prefs.mode();
                return AuthMode.parse(name);
            }
            case 12: {
                CastController controller = this.state;
                boolean enabled = false;
                // Enabling needs both the cast_enabled preference, which defaults to true when
                // unset, and a compatible device name.
                if (((SharedPreferences) controller.prefs.prefs).getBoolean("cast_enabled", true)) {
                    String deviceName = controller.getDeviceName();
                    if (DeviceSupport.isCompatible(controller.context, deviceName)) {
                        enabled = true;
                    }
                }
                return enabled;
            }
            case 13:
                return this.state.promo;
            case 14: {
                CastController controller = this.state;
                Object outcome;
                try {
                    // A missing promo file yields null, and a read error is also turned into null,
                    // so callers cannot tell the two apart.
                    if (controller.getPromoFile().exists()) {
                        outcome = RuntimeSupport.readFileBytes(controller.getPromoFile());
                    } else {
                        outcome = null;
                    }
                } catch (Throwable e) {
                    outcome = RuntimeSupport.failureOf(e);
                }
                return (byte[]) (outcome instanceof Failure ? null : outcome);
            }
            case 15: {
                CastController controller = this.state;
                Object outcome;
                try {
                    // The standby background is read from standby_bg.img in the app files
                    // directory; absence and a read failure both give null.
                    File file = new File(controller.context.getFilesDir(), "standby_bg.img");
                    if (!file.exists()) {
                        file = null;
                    }
                    if (file != null) {
                        outcome = RuntimeSupport.readFileBytes(file);
                    } else {
                        outcome = null;
                    }
                } catch (Throwable e) {
                    outcome = RuntimeSupport.failureOf(e);
                }
                return (byte[]) (outcome instanceof Failure ? null : outcome);
            }
            case 16:
                // Returns only the path; the file may not exist.
                return new File(this.state.context.getFilesDir(), "promo.img");
            default: {
                CastController controller = this.state;
                // With no registered provider nothing is released, but Unit is still returned.
                DeviceInfoRegistry session = DeviceInfoRegistry.provider;
                if (session != null) {
                    // Daemon thread so shutdown of the session cannot keep the process alive;
                    // get returns without waiting.
                    Thread thread = new Thread(session::release, "mirror-exit");
                    thread.setDaemon(true);
                    thread.start();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
