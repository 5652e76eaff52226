// Stand-in for io.github.jqssun.airplay's service announcer: registers _raop._tcp and _airplay._tcp
// through android.net.nsd, holding a Wi-Fi multicast lock meanwhile.
package io.github.jqssun.airplay.discovery;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NsdServiceManager {
    private final Context context;
    private final List<NsdManager.RegistrationListener> registered = new ArrayList<>();
    private WifiManager.MulticastLock multicastLock;

    public NsdServiceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void acquireMulticastLock() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) return;
        multicastLock = wm.createMulticastLock("castsink-nsd");
        multicastLock.setReferenceCounted(false);
        multicastLock.acquire();
    }

    public void registerRaop(String name, int port, Map<String, String> txt) {
        register(name, "_raop._tcp", port, txt);
    }

    public void registerAirplay(String name, int port, Map<String, String> txt) {
        register(name, "_airplay._tcp", port, txt);
    }

    private void register(String name, String type, int port, Map<String, String> txt) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(type);
        info.setPort(port);
        for (Map.Entry<String, String> e : txt.entrySet()) info.setAttribute(e.getKey(), e.getValue());
        NsdManager.RegistrationListener listener = new NsdManager.RegistrationListener() {
            @Override public void onRegistrationFailed(NsdServiceInfo s, int errorCode) { }
            @Override public void onUnregistrationFailed(NsdServiceInfo s, int errorCode) { }
            @Override public void onServiceRegistered(NsdServiceInfo s) { }
            @Override public void onServiceUnregistered(NsdServiceInfo s) { }
        };
        nsd().registerService(info, NsdManager.PROTOCOL_DNS_SD, listener);
        registered.add(listener);
    }

    public void unregisterAll() {
        for (NsdManager.RegistrationListener l : registered) nsd().unregisterService(l);
        registered.clear();
    }

    public void release() {
        if (multicastLock != null && multicastLock.isHeld()) multicastLock.release();
        multicastLock = null;
    }

    private NsdManager nsd() {
        return (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }
}
