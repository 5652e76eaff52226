package unnamed

import java.io.Reader

/** Shared player option lists and text helpers. */
object ReaderUtils {
    // 播放引擎（player_engine）
    @JvmField val engineLabels = arrayOf("系统播放器（默认）", "ExoPlayer", "IjkPlayer")
    @JvmField val engineValues = arrayOf("mediaplayer", "exoplayer", "ijkplayer")

    // 解码方式（player_decode）
    @JvmField val decodeLabels = arrayOf("硬解（默认）", "软解（仅 IjkPlayer）")
    @JvmField val decodeValues = arrayOf("hard", "soft")

    // 画面比例（player_aspect）；下标与 AspectClickListener 一致：0 自适应 1 满屏 2 16:9 3 4:3
    @JvmField val aspectLabels = arrayOf("自适应（等比黑边）", "满屏（拉伸铺满）", "16:9", "4:3")
    @JvmField val aspectValues = arrayOf("auto", "fill", "16:9", "4:3")

    /** Reads the reader to its end. */
    @JvmStatic
    fun readText(reader: Reader): String = reader.readText()

    /** The same read, as DlnaServer names it. */
    @JvmStatic
    fun readAll(reader: Reader): String = readText(reader)

    /** Index of the named column (also found when quoted as `name`); throws when it is missing. */
    @JvmStatic
    fun getColumnIndexOrThrow(cursor: android.database.Cursor, name: String): Int {
        val index = cursor.getColumnIndex(name).takeIf { it >= 0 } ?: cursor.getColumnIndex("`$name`")
        return if (index >= 0) index else cursor.getColumnIndexOrThrow(name)
    }

    /** Lays the surface out in the container: auto/original letterbox, fill stretch, 16:9, 4:3. */
    @JvmStatic
    fun applyAspect(container: android.widget.FrameLayout, surface: android.view.SurfaceView, w: Int, h: Int, mode: String) {
        val dm = container.resources.displayMetrics
        val cw = if (container.width > 0) container.width else dm.widthPixels
        val ch = if (container.height > 0) container.height else dm.heightPixels
        val ratio = when (mode) { "fill" -> 0.0; "16:9" -> 16.0 / 9; "4:3" -> 4.0 / 3; else -> if (w > 0 && h > 0) w.toDouble() / h else 0.0 }
        val lp = if (ratio <= 0.0) android.widget.FrameLayout.LayoutParams(-1, -1, android.view.Gravity.CENTER)
        else if (cw.toDouble() / ch > ratio) android.widget.FrameLayout.LayoutParams((ch * ratio).toInt(), ch, android.view.Gravity.CENTER)
        else android.widget.FrameLayout.LayoutParams(cw, (cw / ratio).toInt(), android.view.Gravity.CENTER)
        surface.layoutParams = lp
    }

    private val pendingEvents = ArrayList<String>()

    /** Logs an event and queues it for the backend; onCheckPassed sends the queue. */
    @JvmStatic
    fun reportEvent(level: String, tag: String, msg: String, t: Throwable?) {
        Logger.log("[$level/$tag] $msg" + (t?.let { " ($it)" } ?: ""))
        val event = org.json.JSONObject().put("time", System.currentTimeMillis()).put("level", level).put("tag", tag).put("msg", msg).put("error", t?.toString() ?: "").toString()
        synchronized(pendingEvents) { pendingEvents.add(event); if (pendingEvents.size > 100) pendingEvents.removeAt(0) }
    }

    @JvmStatic
    fun log(level: String, tag: String, msg: String, t: Throwable?) = reportEvent(level, tag, msg, t)

    /** After a good heartbeat: POSTs the queued events to <server>/api/tv/log; kept on failure. */
    @JvmStatic
    fun onCheckPassed() {
        val events = synchronized(pendingEvents) { ArrayList(pendingEvents).also { pendingEvents.clear() } }
        if (events.isEmpty()) return
        try {
            val base = com.jallarix.castsink.CastSinkApp.instance.getSharedPreferences("castsink_room", 0).getString("server_url", null)
            if (base.isNullOrBlank()) throw java.io.IOException("no server")
            val conn = java.net.URL(base.trimEnd('/') + "/api/tv/log").openConnection() as java.net.HttpURLConnection
            try {
                conn.connectTimeout = 5000; conn.readTimeout = 5000; conn.requestMethod = "POST"; conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write(events.joinToString(",", "[", "]").toByteArray(Charsets.UTF_8)) }
                if (conn.responseCode !in 200..299) throw java.io.IOException("HTTP ${conn.responseCode}")
            } finally { conn.disconnect() }
        } catch (e: Throwable) {
            synchronized(pendingEvents) { pendingEvents.addAll(0, events); while (pendingEvents.size > 100) pendingEvents.removeAt(0) }
        }
    }
}
