/*
 * Central controller that builds the receiver's shared parts: a preference wrapper, a host state
 * cache, two playback routes, one protocol context and a fixed list of four protocol engines. It
 * hands the HTTP server and the heartbeat client StateQuery callbacks, each keyed by an integer
 * code, so that they read back into this controller. Static helpers resolve relative URLs against
 * the stored backend URL and pick a local IPv4 address. Instance methods toggle casting, build the
 * display name, save and restore promo data in the cast_promo preferences, and stop the Miracast
 * engine.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallarix.castsink.airplay.AirPlayCastEngine;
import com.jallarix.castsink.airplay.AirplayNativeEngine;
import com.jallarix.castsink.ui.CastPlayerActivity;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class CastController {
    /**
     * Volatile so a write on one thread is seen by readers on other threads without locking; the
     * same holds for promo, active and promoUrl.
     */
    public volatile CastSession session;
    /**
     * Set only by restorePromo, and only when a stored URL exists together with the promo file.
     */
    public volatile PromoInfo promo;
    public volatile boolean active;
    public ControllerListener listener;
    public final Context context;
    public final CodecAdapter prefs;
    public final HostStateCache stateMachine;
    public final LazyValue deviceNameProvider;
    public final PlaybackController primaryRoute;
    public final PlaybackController secondaryRoute;
    /** The one context every engine is started with. */
    public final ProtocolContext receiverContext;
    public final List engines;
    public final BindTracker bindTracker;
    public final LazyValue promoFileProvider;
    /**
     * Starts empty and is replaced by restorePromo.
     */
    public volatile String promoUrl;
    public final CastHttpServer bindManager;
    public final HeartbeatClient heartbeatClient;

    public CastController(Context context) {
        this.context = context;
        CodecAdapter codecAdapter = new CodecAdapter();
        // Mode 0 is Context.MODE_PRIVATE.
        codecAdapter.prefs = context.getApplicationContext().getSharedPreferences("castsink_room", 0);
        this.prefs = codecAdapter;
        // Each StateQuery holds this controller and an integer code. Codes 1 to 3 go here, 0 and
        // 16 to the lazy values, 4 to 8 to the heartbeat client and 9 to 15 to the server, so no
        // code is shared between collaborators.
        this.stateMachine = new HostStateCache(new StateQuery(this, 1), new StateQuery(this, 2), new StateQuery(this, 3));
        this.deviceNameProvider = new LazyValue(new StateQuery(this, 0));
        this.primaryRoute = new PlaybackController(this);
        this.secondaryRoute = new PlaybackController(this);
        this.receiverContext = new ProtocolContext(this);
        // The engines are kept in this order: DLNA, native AirPlay, Miracast, then the second
        // AirPlay engine.
        this.engines = CollectionUtils.asList(new ProtocolService[]{new DlnaCastService(),
                new AirplayNativeEngine(), new MiracastService(),
                new AirPlayCastEngine()});
        this.bindTracker = new BindTracker();
        this.promoFileProvider = new LazyValue(new StateQuery(this, 16));
        this.promoUrl = "";
        // The TTL is stored in minutes and defaults to 0 when unset.
        int bindTtlMin = this.prefs.prefs.getInt("bind_ttl_min", 0);
        // bindTtlMin * 60000L is computed in long arithmetic, so large minute counts do not
        // overflow int; for example, 5 minutes becomes 300000 ms.
        this.bindManager = new CastHttpServer(this.stateMachine, new StateQuery(this, 9),
                new StateQuery(this, 10),
                bindTtlMin * 60000L, this.bindTracker, new StateQuery(this, 11), new StateQuery(this, 12), new StateQuery(this, 13), new StateQuery(this, 14), new StateQuery(this, 15));
        // The three HeartbeatAction instances are built with codes 2, 0 and 1 and passed in that
        // order, followed by the failure handler.
        this.heartbeatClient = new HeartbeatClient(new StateQuery(this, 4),
                new StateQuery(this, 5), new StateQuery(this, 6), new StateQuery(this, 7), new StateQuery(this, 8),
                new HeartbeatStatusHandler(this), new HeartbeatCommandHandler(this), new HeartbeatAction(this, 2), new HeartbeatAction(this, 0),
                new HeartbeatAction(this, 1), new HeartbeatFailureHandler(this));
    }

    // Prefixes relative paths with the configured server URL; absolute http(s) URLs are returned unchanged.
    public static final String resolveUrl(CastController controller, String url) {
        // A URL is left as it is when it is blank, when it already starts with http, or when no
        // backend URL is stored.
        if (!StringHelpers.isBlank(url) && !StringHelpers.startsWith(url, "http", true)) {
            String serverUrl = controller.prefs.backendUrl();
            if (serverUrl != null) {
                // Trailing '/' is trimmed from the base, and a separator is added only when url
                // lacks a leading slash, so a base ending in "/api" with either "/x" or "x" gives
                // ".../api/x".
                String base = StringHelpers.trimEnd(serverUrl, '/');
                if (base != null) {
                    url = StringHelpers.startsWith(url, "/", false) ? base.concat(url) : base + "/" + url;
                }
            }
        }
        return url;
    }

    /**
     * The host state keeps the inverse flag, and its listeners are notified only when that flag
     * actually changes. Disabling also releases the device-info provider and posts a UI action to
     * the current player activity, if one exists. Each of these two steps catches its own failure,
     * so one cannot stop the other.
     */
    public final void setCastingActive(boolean enabled) {
        HostStateCache hostState = this.stateMachine;
        boolean disabled = !enabled;
        if (hostState.disabled != disabled) {
            hostState.disabled = disabled;
            hostState.notifyListeners(hostState.hasBlocks(), hostState.currentState());
        }
        if (!enabled) {
            try {
                DeviceInfoRegistry provider = DeviceInfoRegistry.provider;
                if (provider != null) {
                    provider.release();
                }
            } catch (Throwable th) {
                Assertions.createFailure(th);
            }
            try {
                ActivityHolder holder = PlaybackState.activeActivity;
                if (holder != null) {
                    // The holder is assumed to be a CastPlayerActivity; a failed cast is caught
                    // below like any other error.
                    CastPlayerActivity castActivity = (CastPlayerActivity) holder;
                    castActivity.runOnUiThread(new UiRunnable(castActivity, 3));
                }
            } catch (Throwable th2) {
                Assertions.createFailure(th2);
            }
        }
    }

    public final String getDeviceName() {
        return (String) deviceNameProvider.getValue();
    }

    public final String getDisplayName() {
        String ipAddress = getLocalIpAddress();
        String fallback = "DemoCast-" + (ipAddress != null ? StringHelpers.substringAfterLast(ipAddress, '.') : "TV");
        CodecAdapter settings = this.prefs;
        String device = settings.getCustomName();
        if (device == null || StringHelpers.isBlank(device)) {
            return fallback;
        }
        return "DemoCast-" + device;
    }

    public final File getPromoFile() {
        return (File) promoFileProvider.getValue();
    }

    /**
     * When the URL is blank or the promo file is missing, promoUrl and promo keep their previous
     * values. Any null read from preferences falls back to an empty string.
     */
    public final void restorePromo() {
        SharedPreferences prefs = context.getSharedPreferences("cast_promo", 0);
        String url = prefs.getString("url", "");
        if (url == null) {
            url = "";
        }
        if (!StringHelpers.isBlank(url) && getPromoFile().exists()) {
            promoUrl = url;
            String link = prefs.getString("link", "");
            if (link == null) {
                link = "";
            }
            String title = prefs.getString("title", "");
            this.promo = new PromoInfo(link, title != null ? title : "");
        }
    }

    /**
     * apply() writes asynchronously; restorePromo reads these same three keys back.
     */
    public final void savePromo(String url, String link, String title) {
        context.getSharedPreferences("cast_promo", 0).edit().putString("url", url).putString("link", link).putString("title", title).apply();
    }

    // Picks the first IPv4 address of an active interface, skipping the Wi-Fi Direct subnet 192.168.49.x.
    public static String getLocalIpAddress() {
        // Holds either the address string, null, or a Failure marker when something threw.
        Object result;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            List<NetworkInterface> interfaceList = Collections.list(interfaces);
            ArrayList activeInterfaces = new ArrayList();
            for (Object obj : interfaceList) {
                NetworkInterface networkInterface = (NetworkInterface) obj;
                Object check;
                try {
                    // An interface whose flags cannot be read is treated as inactive rather than
                    // aborting the scan.
                    check = Boolean.valueOf(networkInterface.isUp() && !networkInterface.isLoopback() && !networkInterface.isVirtual());
                } catch (Throwable th) {
                    check = Assertions.createFailure(th);
                }
                if (check instanceof Failure) {
                    check = Boolean.FALSE;
                }
                if (((Boolean) check).booleanValue()) {
                    activeInterfaces.add(obj);
                }
            }
            ArrayList filtered = new ArrayList();
            for (Object next : activeInterfaces) {
                String name = ((NetworkInterface) next).getName();
                String lowercase = name.toLowerCase(Locale.ROOT);
                // Names are lowercased first, so interfaces named P2P0 or Dummy0 are dropped as
                // well.
                if (!StringHelpers.startsWith(lowercase, "p2p", false) && !StringHelpers.startsWith(lowercase, "dummy", false)) {
                    filtered.add(next);
                }
            }
            ArrayList allAddresses = new ArrayList();
            for (NetworkInterface networkInterface : (List<NetworkInterface>) filtered) {
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                List<InetAddress> addressList = Collections.list(addresses);
                allAddresses.addAll(addressList);
            }
            ArrayList inet4Addresses = new ArrayList();
            for (Object address : allAddresses) {
                if (address instanceof Inet4Address) {
                    inet4Addresses.add(address);
                }
            }
            Iterator iterator2 = inet4Addresses.iterator();
            Object candidate;
            // Addresses are checked in interface order, and the loop stops at the first one that
            // is neither loopback nor link-local. If none qualifies, candidate ends as null.
            while (true) {
                if (!iterator2.hasNext()) {
                    candidate = null;
                    break;
                } else {
                    candidate = iterator2.next();
                    Inet4Address inetAddress = (Inet4Address) candidate;
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        String address = inetAddress.getHostAddress();
                        if (!(address != null && StringHelpers.startsWith(address, "192.168.49.", false))) {
                            break;
                        }
                    }
                }
            }
            Inet4Address bestAddress = (Inet4Address) candidate;
            if (bestAddress != null) {
                result = bestAddress.getHostAddress();
            } else {
                result = null;
            }
        } catch (Throwable th) {
            result = Assertions.createFailure(th);
        }
        // Any exception during enumeration yields null, the same result as finding no usable
        // address.
        return (String) (!(result instanceof Failure) ? result : null);
    }

    /**
     * Only the first Miracast engine in the list is stopped. The preference is cleared even if
     * stopping threw, because that failure is caught separately.
     */
    public final void stopMiracast() {
        try {
            List engineList = this.engines;
            ArrayList miracastEngines = new ArrayList();
            for (Object engine : engineList) {
                if (engine instanceof MiracastService) {
                    miracastEngines.add(engine);
                }
            }
            MiracastService miracast = (MiracastService) CollectionUtils.firstOrNull(miracastEngines);
            if (miracast != null) {
                miracast.stop();
            }
        } catch (Throwable th) {
            Assertions.createFailure(th);
        }
        Context appContext = this.context;
        SharedPreferences preferences = appContext.getSharedPreferences("castsink_app", 0);
        preferences.edit().putBoolean("miracast_enabled", false).apply();
        Logger logger = Logger.instance;
        logger.log("镜像模式：已关闭，网络自动恢复");
    }
}
