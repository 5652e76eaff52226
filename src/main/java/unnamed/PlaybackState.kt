/*
 * Shared fields that the player writes and other threads read, marked volatile so those threads
 * see current values. It also holds the text for the standby screen's status line and builds the
 * clickable option rows of the guide dialog.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

/** The process-wide record of what is playing; the player writes it, DLNA and the standby screen read it. */
object PlaybackState {
    @JvmField @Volatile var activeActivity: ActivityHolder? = null
    @JvmField @Volatile var positionMs: Long = 0L
    @JvmField @Volatile var durationMs: Long = 0L
    @JvmField @Volatile var playing: Boolean = false

    // 待机页第二行状态
    @JvmStatic
    fun describe(context: Context): String {
        // With no player activity held, the idle text is shown whatever the other fields say.
        if (activeActivity == null) return "当前空闲，等待投屏"
        val state = if (playing) "正在播放" else "已暂停"
        // A zero or unknown duration shows only playing or paused, with no times.
        return if (durationMs > 0) "$state ${clock(positionMs)} / ${clock(durationMs)}" else state
    }

    /**
     * Minutes are not wrapped into hours: 125000 ms gives 2:05, and 3725000 ms gives 62:05.
     */
    private fun clock(ms: Long): String = "%d:%02d".format(ms / 60000, ms / 1000 % 60)

    // 指引对话框里的一行可点选项：先关闭对话框，再执行选项
    @JvmStatic
    fun createOptionView(activity: Activity, dialogHolder: ObjectHolder, text: String, listener: View.OnClickListener?): View {
        val pad = (12 * activity.resources.displayMetrics.density).toInt()
        return TextView(activity).apply {
            this.text = text
            textSize = 18f
            setPadding(pad, pad, pad, pad)
            isFocusable = true
            isClickable = true
            // The dialog is closed before the option runs, so an option that opens another dialog
            // is not hidden behind this one.
            setOnClickListener { v ->
                (dialogHolder.value as? Dialog)?.dismiss()
                listener?.onClick(v)
            }
        }
    }
}
