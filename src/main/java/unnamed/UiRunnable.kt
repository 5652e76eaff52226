/*
 * Runs one of four player-screen jobs on the UI thread, chosen by kind, and keeps all its state on
 * the CastPlayerActivity. Kind 0 calls play again while the engine is not playing and reposts
 * itself; kind 1 turns the activity's stats into a log line, a reported event and a dialog of
 * pre-checked problem boxes; kind 2 shows a toast; kind 3 logs and stops the player. Unknown kinds
 * do nothing.
 */
package unnamed

import android.app.AlertDialog
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast
import com.jallarix.castsink.ui.CastPlayerActivity

/** Player UI-thread jobs: 0 start check, 1 network check, 2 leave prompt, 3 casting disabled. */
class UiRunnable(val activity: CastPlayerActivity, val kind: Int) : Runnable {
    override fun run() {
        val a = activity
        when (kind) {
            0 -> {
                // Not playing 2 s after the start: ask again, at most 3 times. Once prepared, the
                // volume ramp takes the counter over.
                val e = a.engine ?: return
                // The counter allows three retries, so the job runs at most four times: the first
                // post, then reposts at 2000 ms intervals while the counter goes 1, 2, 3; at 3 it
                // stops even if still not playing.
                if (!e.isPlaying && a.startCheckRetries < 3) {
                    a.startCheckRetries++
                    e.play()
                    a.mainHandler.postDelayed(this, 2000)
                }
            }
            1 -> {
                val stats = a.stats
                // One report per start.
                if (!stats.autoStartSpeedTest || a.isFinishing) return
                stats.autoStartSpeedTest = false
                // The three flags come from the stats: at least 3 stalls or 5000 ms stalled in
                // total (two stalls of 3000 ms give 6000 ms and count), no first frame time
                // recorded (negative), and an engine that is missing or not playing.
                val flags = AnomalyFlags(
                    stats.stallCount >= 3 || stats.stallTotalMs >= 5000,
                    stats.firstFrameTime < 0,
                    a.engine?.isPlaying != true
                )
                Logger.log("播放检测: 卡顿${stats.stallCount}次/${stats.stallTotalMs}ms 缓冲${stats.bufferingCount} 错误${stats.errorCount}(${stats.lastErrorCode}) 画面${stats.width}x${stats.height}")
                ReaderUtils.reportEvent("info", "player", "stalls=${stats.stallCount} stallMs=${stats.stallTotalMs} errors=${stats.errorCount} size=${stats.width}x${stats.height}", null)
                val cbStutter = CheckBox(a).apply { text = "画面卡顿"; isChecked = flags.stutter }
                val cbAspect = CheckBox(a).apply { text = "画面比例不对" }
                val cbAudio = CheckBox(a).apply { text = "没有声音"; isChecked = flags.noAudio }
                // 16 dp of padding turned into pixels with the screen density, e.g. 32 px at
                // density 2.0; the bottom gets none.
                val pad = (16 * a.resources.displayMetrics.density).toInt()
                val box = LinearLayout(a).apply {
                    orientation = LinearLayout.VERTICAL; setPadding(pad, pad, pad, 0)
                    addView(cbStutter); addView(cbAspect); addView(cbAudio)
                }
                // The aspect box starts unchecked since no flag covers it; Submit passes the
                // boxes, the flags and the activity to FeedbackClickListener, while the other
                // button only dismisses.
                AlertDialog.Builder(a).setTitle("播放是否正常？").setView(box)
                    .setPositiveButton("提交", FeedbackClickListener(cbStutter, cbAspect, cbAudio, flags, a, a))
                    .setNegativeButton("正常", null).show()
            }
            2 -> Toast.makeText(a, "投屏仍在播放", Toast.LENGTH_SHORT).show()
            3 -> {
                Logger.log("投屏已停用，关闭播放器")
                a.stop()
            }
        }
    }
}
