// Stand-in for io.github.jqssun.airplay's JNI bridge (the native AirPlay/RAOP library, not available
// here). It hands out a handle and reports the requested port without opening it: no AirPlay
// protocol runs behind it, so TCP 7000 stays free for the HTTP engine and no callbacks ever arrive.
package io.github.jqssun.airplay.bridge;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class NativeBridge {
    private static final AtomicLong nextHandle = new AtomicLong(1);

    private NativeBridge() {
    }

    public static long nativeInit(RaopCallbackHandler callbacks, byte[] mac, String name, String keyFile,
                                  boolean hwDecode, boolean pinRequired) {
        return nextHandle.getAndIncrement();
    }

    public static void nativeSetH265Enabled(long handle, boolean enabled) {
    }

    public static void nativeSetCodecs(long handle, boolean h264, boolean aac) {
    }

    public static void nativeSetDisplaySize(long handle, int width, int height, int fps) {
    }

    /** The port the services are announced on; nothing is bound here. */
    public static int nativeStart(long handle, int port) {
        return port;
    }

    public static Map<String, String> nativeGetRaopTxtRecords(long handle) {
        return null;
    }

    public static Map<String, String> nativeGetAirplayTxtRecords(long handle) {
        return null;
    }

    public static String nativeGetRaopServiceName(long handle) {
        return null;
    }

    public static String nativeGetServerName(long handle) {
        return null;
    }

    public static void nativeStop(long handle) {
    }

    public static void nativeDestroy(long handle) {
    }
}
