package unnamed

import android.util.Log

/**
 * The app's log: every line goes to logcat and into [lines] (newest last, the last 200 kept),
 * which the debug overlays show; each of the two callback slots ([sink], set by the standby screen,
 * and [listener], set by the mirror screen) hears each new line. Readers lock `synchronized(Logger)`
 * while they copy [lines].
 */
object Logger {
    /** Java callers reach the object as `Logger.instance`. */
    @JvmField
    val instance: Logger = this

    private const val MAX_LINES = 200

    val lines: MutableList<String> = ArrayList()

    @Volatile
    var listener: LogListener? = null

    @Volatile
    var sink: LogListener? = null

    fun log(msg: String) {
        Log.i("CastSink", msg)
        synchronized(this) {
            lines.add(msg)
            if (lines.size > MAX_LINES) lines.subList(0, lines.size - MAX_LINES).clear()
        }
        listener?.onLogLine(msg)
        sink?.onLogLine(msg)
    }

    fun i(msg: String) = log(msg)

    fun info(msg: String) = log(msg)
}
