/*
 * Posts a JSON heartbeat describing the device to a configured server and turns the server's JSON
 * reply into callbacks. check builds the endpoint URL. postHeartbeat sends the payload and, on a
 * 2xx reply, hands the Date header to onServerDate and the body to applyConfig, which also updates
 * successIntervalMs. start, stop and wakeUp manage one daemon thread and share running, lock and
 * the interval fields with TaskRunnable.
 */
package unnamed

import android.os.Build
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class HeartbeatClient(
    private val serverUrl: DeviceInfoProvider<String?>,
    private val deviceId: DeviceInfoProvider<String>,
    private val room: DeviceInfoProvider<String>,
    private val mac: DeviceInfoProvider<String>,
    private val launchCount: DeviceInfoProvider<Int>,
    private val onHostConfig: (Boolean, String?) -> Unit,
    private val onUpdate: UpdateHandler,
    private val onServerDate: (String?) -> Unit,
    private val onCastEnabled: (Boolean) -> Unit,
    private val onLicense: (String) -> Unit,
    private val onPromo: PromoHandler,
) {
    /**
     * Volatile, so a value that applyConfig writes during a heartbeat is seen by other threads
     * that read it.
     */
    @Volatile
    @JvmField var successIntervalMs: Long = 30_000

    private var heartbeatThread: Thread? = null
    @JvmField val retryIntervalMs: Long = 8000
    @JvmField val running = AtomicBoolean(false)
    @JvmField val lock = Object()

    fun interface UpdateHandler {
        fun update(versionCode: Int, versionName: String, url: String, mode: String, note: String)
    }

    fun interface PromoHandler {
        fun show(imageUrl: String?, link: String?, text: String?)
    }

    private fun applyConfig(configJson: String) {
        runCatching {
            val cfg = JSONObject(configJson)
            val hbSec = cfg.optInt("heartbeatSec", 0)
            // A value of 5 gives 5000 ms, which is raised to 10000. A value of 3600 gives 3600000
            // ms and is kept. Zero, negative or missing values leave the interval unchanged.
            if (hbSec > 0) successIntervalMs = (hbSec * 1000L).coerceIn(10_000L, 604_800_000L)
            cfg.optJSONObject("host")?.let { host ->
                onHostConfig(host.optBoolean("enabled", false), host.optString("room", "").ifBlank { null })
            }
            cfg.optJSONObject("update")?.let { u ->
                val vc = u.optInt("versionCode", 0)
                // A versionCode that is missing or zero means the update callback is never called.
                if (vc > 0) {
                    onUpdate.update(vc, u.optString("versionName", ""), u.optString("url", ""),
                        u.optString("mode", "recommend"), u.optString("note", ""))
                }
            }
            val license = cfg.optString("license", "")
            // A non-blank license wins. castEnabled is reported only when the license is missing
            // or blank.
            when {
                !license.isBlank() -> onLicense(license)
                cfg.has("castEnabled") -> onCastEnabled(cfg.getBoolean("castEnabled"))
            }
            cfg.optJSONObject("promo")?.let { p ->
                onPromo.show(p.optString("image", ""), p.optString("link", ""), p.optString("title", ""))
            }
        }.onFailure { it.message }  // heartbeat parse failed
    }

    fun check(): Boolean {
        // A null or blank server URL returns false without opening any connection.
        val base = serverUrl.get()?.takeUnless { it.isBlank() } ?: return false
        val url = base.trimEnd('/') + "/api/tv/heartbeat"
        // Any failure, a TLS one included, fails the check: nothing is resent over plain HTTP.
        return try { postHeartbeat(url) } catch (e: Exception) { e.message; false }
    }

    private fun postHeartbeat(url: String): Boolean {
        val payload = JSONObject().apply {
            put("deviceId", deviceId.get()); put("room", room.get() ?: ""); put("model", Build.MODEL ?: "")
            put("mac", mac.get()); put("appVersion", "0.1.0-pro"); put("edition", "\u79c1\u5bc6\u52a0\u5f3a\u7248")
            put("versionCode", 1); put("launchCount", launchCount.get())
        }.toString()
        val conn = (URL(url).openConnection() as HttpURLConnection)
        try {
            // Redirects are not followed, so a 3xx reply fails the check below.
            conn.connectTimeout = 5000; conn.readTimeout = 5000; conn.instanceFollowRedirects = false
            conn.requestMethod = "POST"; conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            conn.outputStream.use { it.write(payload.toByteArray(Charsets.UTF_8)) }
            // A non-2xx reply returns before the Date header or body is read, so no callback runs.
            if (conn.responseCode !in 200..299) return false
            onServerDate(conn.getHeaderField("Date"))
            val body = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            // applyConfig catches its own parse errors, so a 2xx reply with an unparseable body
            // still returns true.
            applyConfig(body)
            return true
        } finally { conn.disconnect() }
    }

    /**
     * Wakes any thread waiting on lock, so it can resume before its wait ends.
     */
    fun wakeUp() { synchronized(lock) { lock.notifyAll() } }

    /** Starts the heartbeat loop (TaskRunnable 15) on its own thread, once. */
    fun start() {
        // While running is true, repeated calls do nothing. After stop clears it, start can launch
        // a new thread.
        if (!running.compareAndSet(false, true)) return
        heartbeatThread = Thread(TaskRunnable(15, this), "castsink-heartbeat").apply { isDaemon = true; start() }
    }

    /**
     * The running flag is cleared before the interrupt and notify, so a woken loop sees that it
     * should end.
     */
    fun stop() { running.set(false); heartbeatThread?.interrupt(); wakeUp() }
}
