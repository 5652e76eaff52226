/*
 * Runs an AirPlay receiver on Android: start finds a LAN IPv4 address, holds a Wi-Fi multicast
 * lock, starts an HTTP server on port 7000 and then announces it over mDNS. The engine is marked
 * running only once both are up. When FairPlay is available, the HTTP server gets startMirror as
 * its hook, which derives a stream key, registers a MirrorSession on the primary route and starts
 * a mirror server on port 7100. That server's callbacks create and feed a VideoDecoder.
 * startMirror, stopMirror and the server's close callback share the engine's monitor, and a
 * session identity check keeps a replaced mirror from touching its successor.
 */
package com.jallarix.castsink.airplay

import android.content.Context
import android.net.wifi.WifiManager
import android.view.Surface
import unnamed.ProtocolContext
import unnamed.CastSession
import unnamed.Logger
import unnamed.MediaKind
import unnamed.Protocol
import unnamed.ProtocolService
import unnamed.AuthRequest
import unnamed.StopReason
import unnamed.VideoDecoder
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import java.util.UUID

class AirPlayCastEngine : ProtocolService {

    private companion object {
        const val TAG = "AirPlayCastEngine"
        /** AirPlay HTTP 端口。常规值 7000。 */
        const val AIRPLAY_PORT = 7000
        /** RAOP(音频) 端口，仅对外宣告用。 */
        const val RAOP_PORT = 5000
        /** 镜像视频数据的固定端口。 */
        const val MIRROR_DATA_PORT = 7100
    }

    /**
     * Set by start and cleared by stop. startMirror and stopMirror read it, and a null value makes
     * startMirror return the port without starting anything.
     */
    private var ctxRef: ProtocolContext? = null
    private var http: AirplayHttpServer? = null
    private var mdns: AirplayMdns? = null
    private var multicastLock: WifiManager.MulticastLock? = null
    /**
     * Volatile so that a stop is seen by awaitSurface's polling loop, which ends early once this
     * turns false.
     */
    @Volatile
    private var running = false

    /** 等待渲染 Surface 就绪（最多 5 秒），再创建 [VideoDecoder]。 */
    private fun awaitSurface(ctx: ProtocolContext, session: CastSession): android.view.Surface? {
        // Polls every 100 ms, so about 50 checks fit in the 5000 ms budget. Null is returned on
        // timeout or when the engine stops first.
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline && isRunning()) {
            val s = unnamed.MirrorSession.surface as? Surface
            if (s != null && s.isValid) return s
            Thread.sleep(100)
        }
        return null
    }

    /** 首个可用的局域网 IPv4 地址（跳过 p2p/dummy 接口与 192.168.49.x 网段），失败返回 null。 */
    private fun localIpv4(): String? = runCatching {
        // Interface checks run in their own runCatching, so an interface whose checks throw is
        // skipped instead of ending the scan. Any other exception during the scan makes the
        // function return null.
        Collections.list(NetworkInterface.getNetworkInterfaces())
            .filter { ni -> runCatching { ni.isUp && !ni.isLoopback && !ni.isVirtual }.getOrDefault(false) }
            .filter { ni ->
                val name = ni.name.lowercase(Locale.ROOT)
                !name.startsWith("p2p") && !name.startsWith("dummy")
            }
            .flatMap { ni -> Collections.list(ni.inetAddresses) }
            .filterIsInstance<Inet4Address>()
            .firstOrNull { addr ->
                !addr.isLoopbackAddress && !addr.isLinkLocalAddress &&
                    addr.hostAddress?.startsWith("192.168.49.") != true
            }
            ?.hostAddress
    }.getOrNull()

    /**
     * The current mirror server, cleared only by stopMirror and stop.
     */
    private var mirror: AirplayMirrorServer? = null
    private var decoder: VideoDecoder? = null
    /**
     * Volatile because onCodecData compares it to its own session after the Surface wait.
     */
    @Volatile
    private var mirrorSession: MirrorSession? = null

    /** AirPlay 镜像会话，作为组合成员加入 primary route。 */
    inner class MirrorSession(override val id: String, override val source: AuthRequest) : CastSession {
        override val mediaType: MediaKind = MediaKind.MIRROR_SCREEN
        /**
         * Delegates to the engine's stopMirror, so ending the session also ends its server and
         * decoder under the engine lock.
         */
        fun stop() = stopMirror()
    }

    override val protocol = Protocol.AIRPLAY

    override fun start(context: ProtocolContext) {
        if (isRunning()) return
        ctxRef = context
        val ctx = (context.castController.context as Context).applicationContext
        // With no usable address, start returns before any server or lock exists, and running
        // stays false.
        val ip = localIpv4() ?: return // 无可用 LAN，静默跳过
        // The id comes from a seed kept in preferences, so it stays the same across restarts.
        val deviceId = Airplay.deviceId(stableSeed(ctx))

        acquireMulticastLock(ctx) // mDNS 必须

        try {
            // FairPlay 可用时才挂上镜像启动钩子。
            http = AirplayHttpServer(
                port = AIRPLAY_PORT,
                gate = context.castController.stateMachine,
                listener = context.castController.primaryRoute,
                fairplay = fairplay,
                onMirrorSetup = if (fairplay.isAvailable) ::startMirror else null,
            ).also { it.start() }
            if (fairplay.isAvailable) {
                Logger.i("AirPlay: FairPlay 已就绪，镜像可用")
            } else {
                Logger.i("AirPlay: 视频URL投屏可用；镜像需集成 FairPlay(seam) 后启用")
            }

            // mDNS 解决"可发现性"，仅在 HTTP 已起来后宣告。
            mdns = AirplayMdns(ip, AIRPLAY_PORT, RAOP_PORT, context.castController.getDisplayName(), deviceId)
                .also { it.start() }

            // Set only after HTTP and mDNS have both started. An exception before this leaves it
            // false, and stop undoes whatever was created.
            running = true
        } catch (e: Exception) {
            stop() // 部分启动失败→回滚，不留半死资源
        }
    }

    override fun stop() {
        // Cleared first so a waiting awaitSurface gives up. Each teardown step sits in runCatching
        // so one failing stop doesn't skip the rest.
        running = false
        runCatching { mirror?.stop() }; mirror = null
        runCatching { decoder?.let { it.running = false; it.thread?.interrupt() } }; decoder = null
        runCatching { mdns?.stop() }; mdns = null
        runCatching { http?.stop() }; http = null
        runCatching {
            multicastLock?.let { if (it.isHeld) it.release() }
        }
        multicastLock = null
        // stop ends the mirror session with USER_STOP, whereas stopMirror reports
        // SOURCE_DISCONNECTED.
        mirrorSession?.let { s -> ctxRef?.castController?.primaryRoute?.onSessionEnded(s, StopReason.USER_STOP) }
        mirrorSession = null
        ctxRef = null
    }

    /** mDNS 组播需要持有 MulticastLock。 */
    private fun acquireMulticastLock(ctx: Context) {
        val wm = ctx.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return
        multicastLock = wm.createMulticastLock("castsink-airplay").apply {
            // Reference counted, so each acquire needs a matching release. stop releases once, and
            // only if the lock is held.
            setReferenceCounted(true)
            acquire()
        }
    }

    /**
     * Re-read from the provider on each access, not cached.
     */
    private val fairplay: AirplayFairPlay
        get() = AirplayFairPlayProvider.current

    /**
     * 镜像启动钩子。
     *
     * 由 ekey/eiv 经 [AirplayFairPlay.deriveStreamAesKey] 解出流密钥，
     * 在 [MIRROR_DATA_PORT] 上由 [AirplayMirrorServer] 接收镜像并硬件解码。返回镜像数据端口。
     */
    @Synchronized
    private fun startMirror(ekey: ByteArray, eiv: ByteArray): Int {
        // Every path returns the fixed port, including refusals where no server is started.
        val ctx = ctxRef ?: return MIRROR_DATA_PORT
        if (!ctx.castController.stateMachine.hasBlocks()) {
            Logger.i("AirPlay: host 未开启，拒绝镜像")
            return MIRROR_DATA_PORT
        }

        // A new /stream replaces a running mirror: its server, decoder and session end first.
        stopMirror()

        // 1) FairPlay 解出流密钥；失败时使用空 key。
        val streamAesKey16 = runCatching { fairplay.deriveStreamAesKey(ekey, eiv) }
            .getOrDefault(ByteArray(0))

        // 2) 创建镜像会话并加入 primary route。
        val route = ctx.castController.primaryRoute
        val source = AuthRequest("airplay-mirror", "AirPlay 镜像", "", Protocol.AIRPLAY)
        // Each mirror gets a fresh random id. mirrorSession is set before the route is told, so
        // the callbacks below compare against this instance.
        val session = MirrorSession(UUID.randomUUID().toString(), source).also {
            mirrorSession = it
            route.onSessionStarted(it)
        }

        // 3) 在固定端口上启动镜像视频接收。
        val srv = AirplayMirrorServer(
            port = MIRROR_DATA_PORT,
            streamKey = streamAesKey16,
            streamIv = eiv,
            callback = object : AirplayMirrorCallback {
                // Example: if a second /stream arrives during the Surface wait, mirrorSession then
                // points at the new session, and this callback returns without creating a decoder.
                override fun onCodecData(width: Int, height: Int) {
                    // 阻塞等待 Surface（最多 5 秒）后再起解码。
                    val surface = awaitSurface(ctx, session)
                    // Stopped or replaced while waiting: no decoder is started for this session.
                    if (mirrorSession !== session) return
                    if (surface == null) {
                        Logger.i("AirPlay: 无 Surface，结束镜像")
                        stopMirror()
                        return
                    }
                    decoder = VideoDecoder(surface, width, height).also { it.start() }
                    Logger.i("AirPlay: 镜像开始 ${width}x${height}")
                }

                // Units that arrive before onCodecData has created a decoder, or after teardown,
                // are dropped because decoder is null.
                override fun onAccessUnit(annexB: ByteArray) {
                    decoder?.feed(annexB)
                }

                override fun onClosed() {
                    // A replaced mirror's server closing ends nothing of the new one.
                    synchronized(this@AirPlayCastEngine) { if (mirrorSession === session) stopMirror() }
                }
            },
        ).also { it.start() }
        // Stored after start so stopMirror and stop can shut this server down.
        mirror = srv
        return MIRROR_DATA_PORT
    }

    /** 结束镜像解码 + 释放，并从 primary route 移出镜像会话（停组合成员）。 */
    @Synchronized
    private fun stopMirror() {
        // Captured first. If stop has already cleared ctxRef, the session is dropped without
        // notifying the route.
        val ctx = ctxRef
        runCatching { mirror?.stop() }; mirror = null
        // Stopping sets the decoder's running flag false and interrupts its thread. The reference
        // is cleared even if that throws.
        runCatching { decoder?.let { it.running = false; it.thread?.interrupt() } }; decoder = null
        mirrorSession?.let { s -> ctx?.castController?.primaryRoute?.onSessionEnded(s, StopReason.SOURCE_DISCONNECTED) }
        mirrorSession = null
    }

    /** 稳定的设备种子，使接收端 ID 在同一安装的会话间保持一致。 */
    private fun stableSeed(ctx: Context): String {
        val prefs = ctx.getSharedPreferences("castsink_airplay", Context.MODE_PRIVATE)
        // The first call stores a new UUID with apply, which writes asynchronously. Later calls
        // read it back until the app's data is cleared.
        return prefs.getString("seed", null) ?: run {
            val v = UUID.randomUUID().toString()
            prefs.edit().putString("seed", v).apply()
            v
        }
    }

    /**
     * Reads the volatile flag, which is true only between a fully successful start and the next
     * stop.
     */
    fun isRunning(): Boolean = running
}
