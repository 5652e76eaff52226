/*
 * Refreshes the standby page's QR code and status from the host state machine. Kind 1 posts itself
 * again every 240 000 ms (4 minutes) on the main handler; any other kind runs once.
 */
package unnamed

import com.jallarix.castsink.CastSinkApp
import com.jallarix.castsink.ui.StandbyActivity

/** 待机页定时任务：0 未就绪时复查，1 定时刷新（4 分钟后再次执行自己）；两者都刷新二维码与状态文案。 */
class StandbyTask(private val activity: StandbyActivity, private val kind: Int) : Runnable {
    /**
     * Reads hasBlocks() and cachedState on each run, so a repeating task always shows the current
     * state.
     */
    override fun run() {
        val state = CastSinkApp.instance.castHost.stateMachine
        activity.updateQrCode()
        activity.updateStatus(state.hasBlocks(), state.cachedState)
        if (kind == 1) activity.mainHandler.postDelayed(this, 240_000L)
    }
}
