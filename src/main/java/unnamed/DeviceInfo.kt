/*
 * Ignores the log text itself; activity.runOnUiThread runs the kind-24 task at once when already
 * on the UI thread, otherwise posts it there.
 */
package unnamed

import com.jallarix.castsink.ui.StandbyActivity

/** 待机页的日志回调：每来一行日志，在界面线程刷新调试浮层（TaskRunnable 24）。 */
class DeviceInfo(private val kind: Int, private val activity: StandbyActivity) : LogListener {
    override fun onLogLine(line: String) {
        activity.runOnUiThread(TaskRunnable(24, activity))
    }
}
