/*
 * Starts a DLNA renderer: it picks a local IPv4 address, loads or creates a persistent device UDN
 * and takes a Wi-Fi multicast lock. It then starts a DlnaServer and an SsdpService that advertises
 * that server's port under the same UDN. The server must start first because SSDP needs its
 * listening port. Any exception during startup goes to stop, which tears down discovery, server
 * and lock and clears each reference.
 */
package unnamed

import android.content.Context
import android.media.AudioManager
import android.net.wifi.WifiManager
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID

class DlnaCastService : ProtocolService {

    override val protocol: Protocol = Protocol.DLNA

    @Volatile
    var running = false
        private set
    private var server: DlnaServer? = null
    private var discovery: SsdpService? = null
    private var multicastLock: WifiManager.MulticastLock? = null

    override fun start(ctx: ProtocolContext) {
        // A repeat call while running does nothing; after a failed start running stays false, so
        // start can be tried again.
        if (running) return
        val application = ctx.context.applicationContext

        // Takes the first IPv4 address of an up, non-loopback, non-virtual interface whose name
        // does not start with p2p or dummy, skipping loopback, link-local and 192.168.49.x
        // addresses; if none is found or enumeration throws, start returns before taking the lock.
        val ip = runCatching<String?> {
            NetworkInterface.getNetworkInterfaces().toList()
                .filter { ni ->
                    runCatching { ni.isUp && !ni.isLoopback && !ni.isVirtual }.getOrDefault(false)
                }
                .filter {
                    val n = it.name.lowercase()
                    !n.startsWith("p2p") && !n.startsWith("dummy")
                }
                .flatMap { it.inetAddresses.toList() }
                .filterIsInstance<Inet4Address>()
                .firstOrNull {
                    !it.isLoopbackAddress && !it.isLinkLocalAddress &&
                        !(it.hostAddress?.startsWith("192.168.49.") == true)
                }
                ?.hostAddress
        }.getOrNull() ?: return

        val prefs = application.getSharedPreferences("castsink_dlna", Context.MODE_PRIVATE)
        // Generated once and saved, so later starts advertise the same UDN.
        val udn = prefs.getString("udn", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("udn", it).apply()
        }

        // If the Wi-Fi service is unavailable, no lock is taken and startup continues.
        multicastLock = (application.getSystemService(Context.WIFI_SERVICE) as? WifiManager)
            ?.createMulticastLock("castsink-dlna")
            ?.apply { setReferenceCounted(true); acquire() }

        try {
            val srv = DlnaServer(
                application.assets,
                ctx.deviceInfo,
                udn,
                ctx.stateMachine,
                ctx.controller,
                application.getSystemService(Context.AUDIO_SERVICE) as? AudioManager,
            )
            srv.start()
            server = srv

            val ssdp = SsdpService(
                ip,
                srv.listeningPort,
                udn,
                SsdpHandler(ctx.stateMachine),
            )
            ssdp.start()
            discovery = ssdp

            running = true
            Logger.log("DLNA \u5f15\u64ce\u542f\u52a8 $ip:${srv.listeningPort}")
        } catch (e: Exception) {
            // Releases whatever had started before the failure; the exception is not rethrown.
            stop()
        }
    }

    override fun stop() {
        running = false
        runCatching { discovery?.stopDiscovery() }
        discovery = null
        runCatching { server?.stop() }
        server = null
        // The isHeld check avoids releasing a lock that is not held.
        runCatching { multicastLock?.takeIf { it.isHeld }?.release() }
        multicastLock = null
    }
}
