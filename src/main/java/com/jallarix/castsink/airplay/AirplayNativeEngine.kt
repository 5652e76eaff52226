/*
 * Runs an AirPlay screen-mirroring receiver: it starts a native RAOP server through NativeBridge,
 * advertises it over NSD, and gets the server's events through the RaopCallbackHandler overrides.
 * start() must run first, because it creates the native handle, applies the mirror quality, starts
 * listening and registers the service records; stop() undoes these steps and ends any open
 * session. Incoming video and audio payloads go straight into the shared VideoRenderer and
 * AudioRenderer. Each accepted connection creates a MirrorSession, reports it to the controller
 * and takes audio focus, while background threads wait for a display Surface and log decoder
 * counters once a second until the session ends.
 */
package com.jallarix.castsink.airplay

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.view.Surface
import io.github.jqssun.airplay.bridge.NativeBridge
import io.github.jqssun.airplay.bridge.RaopCallbackHandler
import io.github.jqssun.airplay.discovery.NsdServiceManager
import io.github.jqssun.airplay.renderer.AudioRenderer
import io.github.jqssun.airplay.renderer.VideoRenderer
import java.io.File
import java.util.UUID
import unnamed.AuthRequest
import unnamed.Logger
import unnamed.MediaKind
import unnamed.CastSession
import unnamed.PlayerCompat
import unnamed.ProtocolContext
import unnamed.Protocol
import unnamed.ProtocolService
import unnamed.StopReason

/**
 * AirPlay 镜像引擎: 原生 RAOP 服务 + VideoRenderer/AudioRenderer。
 * RAOP 事件通过 [io.github.jqssun.airplay.bridge.RaopCallbackHandler] 回调。
 */
class AirplayNativeEngine : ProtocolService, RaopCallbackHandler {

    override val protocol = Protocol.AIRPLAY

    /**
     * Set by start() and cleared at the end of stop(); onConnectionInit does nothing while it is
     * null.
     */
    private var ctxRef: ProtocolContext? = null

    // —— 镜像 ——
    private val video = VideoRenderer().apply {
        setScheduledOutputBufferRelease(false)
        setEnforceSdr(false)
    }
    private val audio = AudioRenderer()
    /**
     * 0 means no native server exists; stop() and onConnectionDestroy check for it before passing
     * the handle to NativeBridge.
     */
    private var handle = 0L                // native raop handle
    private var nsd: NsdServiceManager? = null
    /**
     * These fields are volatile because callback threads, the Surface-wait thread and the stats
     * thread read them; lastRealW and lastRealH only feed the stats log line.
     */
    @Volatile private var running = false
    @Volatile private var session: CastSession? = null
    @Volatile private var surfaceSet = false
    @Volatile private var lastRealW = 0
    @Volatile private var lastRealH = 0
    /**
     * Holds the AudioFocusRequest built on API 26 and above, so abandonAudioFocus can release that
     * same request.
     */
    private var audioFocusReq: Any? = null

    /** 从 sysfs 读取网卡 MAC(eth0 优先,其次 wlan0)。 */
    private fun macBytes(): ByteArray {
        // The first interface that yields six octets, not all zero, wins.
        for (f in listOf("eth0", "wlan0")) {
            val s = runCatching { File("/sys/class/net/$f/address").readText().trim() }.getOrNull()
                ?.split(":")?.filter { !it.isBlank() }
            if (s != null && s.size == 6) {
                // Each octet is parsed as hex, so "0a" becomes 10; an octet that does not parse
                // becomes 0.
                val b = ByteArray(6) { (s[it].toIntOrNull(16) ?: 0).toByte() }
                // An all-zero address is rejected, and the loop moves on to the next interface.
                if (b.any { it != 0.toByte() }) return b
            }
        }
        // 读不到有效地址时回退成固定占位(本地管理地址 0x02)
        return byteArrayOf(0x02, 0x00, 0x00, 0x10, 0x20, 0x30)
    }

    override fun start(context: ProtocolContext) {
        // A second call while running is ignored and does not replace ctxRef.
        if (isRunning) return
        ctxRef = context
        val app = context.context.applicationContext
        runCatching {
            val mac = macBytes()
            val name = context.deviceName()
            val keyfile = File(app.filesDir, "airplay.pem").absolutePath
            // Passes this engine as the callback target and a key file kept in the app's private
            // files directory; a 0 handle returns early and leaves running false.
            val h = NativeBridge.nativeInit(this, mac, name, keyfile, true, false)
            if (h == 0L) return
            handle = h
            // 关:H.265
            NativeBridge.nativeSetH265Enabled(h, false)
            NativeBridge.nativeSetCodecs(h, true, true)
            applyQuality(h, app)
            // Records the decoded size for the stats log, and publishes it to
            // unnamed.MirrorSession and its frameListener only while a session and a controller
            // exist.
            video.setOnRealVideoSize { w, h2 ->
                lastRealW = w; lastRealH = h2
                if (session != null && ctxRef?.controller != null) {
                    unnamed.MirrorSession.width = w; unnamed.MirrorSession.height = h2
                    runCatching { unnamed.MirrorSession.frameListener?.invoke() }
                }
            }
            // A negative port means the server did not start; stop() then releases the handle.
            val port = NativeBridge.nativeStart(h, AIRPLAY_PORT)
            if (port < 0) { stop(); return }
            // The multicast lock is taken before registration and released by release() in stop().
            val n = NsdServiceManager(app).also { it.acquireMulticastLock() }
            nsd = n
            val taps = NativeBridge.nativeGetRaopTxtRecords(h).orEmpty()
            val atxt = NativeBridge.nativeGetAirplayTxtRecords(h).orEmpty()
            // Falls back to the device name when the native side returns null.
            val raopName = NativeBridge.nativeGetRaopServiceName(h) ?: name
            val sName = NativeBridge.nativeGetServerName(h) ?: name
            n.registerRaop(raopName, port, taps)
            n.registerAirplay(sName, port, atxt)
            // Set only after both registrations succeed, so any earlier failure leaves isRunning
            // false.
            running = true
            Logger.info("AirPlay(原生镜像) 已启动 port=$port")
        }.onFailure { stop() }
    }

    /**
     * Sizes the renderer and the native display from the same fixed level. onConnectionDestroy
     * calls it again to restore those values.
     */
    private fun applyQuality(h: Long, app: Context) {
        val q = MirrorQuality.fixedLevel(app)
        video.setResolution(q.w, q.h); video.setTargetFps(q.fps)
        NativeBridge.nativeSetDisplaySize(h, q.w, q.h, q.fps)
        Logger.info("镜像 清晰度=${q.name}")
    }

    override fun stop() {
        // Cleared first so the Surface-wait and stats loops exit on their next check.
        running = false
        runCatching { nsd?.unregisterAll() }
        runCatching { nsd?.release() }; nsd = null
        // The handle is stopped before it is destroyed and is then reset to 0, so a repeated
        // stop() skips it. Each step runs in its own runCatching, so one failure does not skip the
        // rest.
        runCatching { if (handle != 0L) { NativeBridge.nativeStop(handle); NativeBridge.nativeDestroy(handle) } }; handle = 0
        runCatching { video.setSurface(null) }
        runCatching { video.release() }
        runCatching { audio.release() }
        // endSession runs before ctxRef is cleared because it needs the context to drop focus and
        // the controller to report the end.
        endSession(StopReason.USER_STOP); ctxRef = null
    }

    // —— 公开状态 ——
    val isRunning: Boolean get() = running

    // —— RaopCallbackHandler ——
    override fun onVideoData(data: ByteArray, ntpTimeNs: Long, isH265: Boolean) {
        video.feedFrame(data, ntpTimeNs, isH265)
    }
    override fun onVideoSize(srcW: Float, srcH: Float, w: Float, h: Float) {
        // Only positive sizes change the renderer; the source dimensions are ignored.
        if (w > 0 && h > 0) video.setResolution(w.toInt(), h.toInt())
    }
    override fun onAudioData(data: ByteArray, ct: Int, ntpTimeNs: Long, seqNum: Int) {
        // Errors are swallowed so a bad audio packet does not throw out of the callback.
        runCatching { audio.feedAudio(data, ct, ntpTimeNs) }
    }
    override fun onDisplayPin(pin: String) { Logger.info("AirPlay(原生) 配对码: $pin") }
    /**
     * These callbacks are accepted and ignored.
     */
    override fun onAudioOnly(audioOnly: Boolean) = Unit
    override fun onProgress(duration: Long, curr: Long, end: Long) = Unit
    override fun onCoverArt(data: ByteArray) = Unit
    override fun onMetadata(data: ByteArray) = Unit
    override fun onDacpId(dacpId: String, activeRemote: String) = Unit
    override fun onAudioFormat(ct: Int, spf: Int, usingScreen: Boolean) = Unit

    override fun onConnectionInit() {
        // Does nothing until start() has stored a context.
        val ctx = ctxRef ?: return
        // 镜像开关判断早于任何副作用(音量/焦点/Session/Surface 等待)。
        if (!ctx.stateMachine.hasBlocks()) {
            Logger.info("AirPlay(原生): host 未开启,拒绝镜像")
            return
        }
        // host 已开启才设置音量基线并请求音频焦点。
        ctx.context.let { c -> setBaselineVolume(c); requestAudioFocus(c) }
        val req = AuthRequest("airplay-mirror", "AirPlay 镜像", "", Protocol.AIRPLAY)
        val s = MirrorSession(UUID.randomUUID().toString(), req)
        // surfaceSet is reset so the stats line shows no Surface until the wait thread attaches
        // one.
        session = s; surfaceSet = false
        ctx.controller.onSessionStarted(s)
        Logger.info("AirPlay(原生): 收到镜像连接")
        // 后台等待 Surface 就绪(最多 5 秒),就绪后挂到解码器。
        Thread({
            // Returns null after 5 seconds or once the engine stops, and the decoder then keeps no
            // Surface.
            val surface = awaitSurface(ctx, s)
            if (surface != null) { video.setSurface(surface); surfaceSet = true; Logger.info("AirPlay(原生): Surface 已挂上解码器") }
            else Logger.info("AirPlay(原生): 无 Surface,镜像无法显示")
        }, "airplay-native-surface").apply { isDaemon = true }.start()
        // A new stats thread starts for each connection and ends when the session is cleared.
        startStats()
    }

    override fun onConnectionDestroy() {
        // Restores the configured quality, because onVideoSize may have changed the renderer
        // resolution during the connection.
        runCatching { if (handle != 0L) ctxRef?.context?.let { applyQuality(handle, it.applicationContext) } }
        runCatching { video.setSurface(null) }
        endSession(reason = StopReason.SOURCE_DISCONNECTED)
    }
    /**
     * A reset is handled like a disconnect but does not restore quality.
     */
    override fun onConnectionReset(reason: Int) { runCatching { video.setSurface(null) }; endSession(reason = StopReason.SOURCE_DISCONNECTED) }
    override fun onVolumeChange(volume: Float) {
        // volume 值 <= -144 视作静音;同时设置 AudioRenderer 与系统媒体音量。
        val silence = volume <= -144f
        runCatching { audio.setVolume(if (silence) -144f else 0f) }
        runCatching {
            val mgr = ctxRef?.context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            if (mgr != null) {
                val maxIdx = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                val minIdx = 5.coerceAtMost(maxIdx)
                val rangeMin = -30f; val rangeMax = 0f
                // Maps -30..0 onto 0..1. For example, with maxIdx 15 and minIdx 5, -15 gives pct
                // 0.5 and index 5 + 0.5 × 10 = 10; -40 clamps to -30 and gives index 5.
                val pct = ((volume.coerceIn(rangeMin, rangeMax) - rangeMin) / (rangeMax - rangeMin))
                val idx = if (silence) 0 else (minIdx + pct * (maxIdx - minIdx)).toInt().coerceIn(minIdx, maxIdx)
                // Flag 1 is AudioManager.FLAG_SHOW_UI, so the system volume panel appears.
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, idx, 1)
            }
        }
    }

    /**
     * A second call returns at once because session is already null; the state is cleared before
     * the controller is notified.
     */
    private fun endSession(reason: StopReason) {
        val s = session ?: return
        session = null; surfaceSet = false
        runCatching {
            val c = ctxRef?.context
            abandonAudioFocus(c)
        }
        ctxRef?.controller?.onSessionEnded(s, reason)
    }

    /**
     * Polls every 100 ms for up to 5000 ms and returns the first valid Surface; it blocks, so it
     * runs only on the background thread.
     */
    private fun awaitSurface(ctx: ProtocolContext, s: CastSession): Surface? {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline && isRunning) {
            val surface = ctx.controller.surfaceFor(s) as? Surface
            if (surface?.isValid == true) return surface
            Thread.sleep(100)
        }
        return null
    }

    private var statsThread: Thread? = null
    private fun startStats() {
        statsThread = Thread({
            while (session != null && isRunning) {
                // An interrupt ends the thread immediately.
                try { Thread.sleep(1000) } catch (_: InterruptedException) { return@Thread }
                Logger.info("镜像 fps=${video.fps} 近丢=${video.recentDropPercent}% 节流跳=${video.throttleSkips} 出帧=${video.outputFrameCount} 尺寸=${lastRealW}x$lastRealH 解码[${video.codecName.ifBlank { "-" }}] Surface=${if (surfaceSet) "有" else "无"} 音[${audio.codecLabel.ifBlank { "-" }}]收=${audio.feedCount}出=${audio.pcmWriteCount}峰=${audio.audioPeak}")
            }
        }, "airplay-stats").apply { isDaemon = true; start() }
    }

    private fun setBaselineVolume(ctx: Context) {
        runCatching {
            val audio = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // Sets the music stream to index 5, or to the maximum if that is lower, with no UI
            // flag.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5.coerceAtMost(max), 0)
        }
    }

    private fun requestAudioFocus(ctx: Context) {
        val audio = ctx.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        runCatching {
            // API 26 and above builds a request through PlayerCompat; older versions use the
            // deprecated call with transient gain. Any failure is ignored.
            if (Build.VERSION.SDK_INT >= 26) {
                val attrs = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build()
                PlayerCompat.prepareFocusRequest()
                val req = PlayerCompat.newFocusRequestBuilder().setAudioAttributes(attrs).setOnAudioFocusChangeListener(focusListener).build()
                audioFocusReq = req
                PlayerCompat.requestFocus(audio, req)
            } else {
                @Suppress("DEPRECATION")
                audio.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            }
        }
    }

    private fun abandonAudioFocus(ctx: Context?) {
        ctx ?: return
        val audio = ctx.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        runCatching {
            if (Build.VERSION.SDK_INT >= 26) {
                // Releases only a request that was stored by requestAudioFocus.
                val req = audioFocusReq as? AudioFocusRequest
                if (req != null) PlayerCompat.abandonFocus(audio, req)
            } else {
                @Suppress("DEPRECATION")
                audio.abandonAudioFocus(focusListener)
            }
        }
        audioFocusReq = null
    }

    /**
     * Only logs focus changes; playback is neither paused nor ducked.
     */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focus ->
        Logger.info("AirPlay 音频焦点变化: $focus")
    }

    private companion object {
        const val TAG = "AirplayNativeEngine"
        /**
         * This is the requested port; registration uses the port that nativeStart returns.
         */
        const val AIRPLAY_PORT = 7000
    }

    /** 镜像会话;停止会话即停止整个引擎。 */
    inner class MirrorSession(override val id: String, override val source: AuthRequest) : CastSession {
        override val mediaType = MediaKind.MIRROR_SCREEN
        fun stop() { this@AirplayNativeEngine.stop() }
    }
}
