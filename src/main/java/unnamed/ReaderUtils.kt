package unnamed

import android.util.Log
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

    /** Writes an event to the system log under its tag, at its level ("error", "warn", "info"). */
    @JvmStatic
    fun reportEvent(level: String, tag: String, msg: String, t: Throwable?) {
        val priority = when (level) { "error" -> Log.ERROR; "warn" -> Log.WARN; "info" -> Log.INFO; else -> Log.DEBUG }
        Log.println(priority, tag, if (t == null) msg else msg + "\n" + Log.getStackTraceString(t))
    }

    /** Called after each heartbeat that passed; nothing in the app waits on it. */
    @JvmStatic
    fun onCheckPassed() {
    }
}
