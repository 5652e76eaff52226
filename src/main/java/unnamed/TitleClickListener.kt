/*
 * Toggles the debug_overlay flag in the cast host's preferences on each click, then has the
 * standby activity refresh its overlay.
 */
package unnamed

import android.view.View
import com.jallarix.castsink.CastSinkApp
import com.jallarix.castsink.ui.StandbyActivity

/** 标题点击：开/关调试浮层（castsink_room/debug_overlay）。 */
class TitleClickListener(private val activity: StandbyActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val prefs = CastSinkApp.instance.castHost.prefs.prefs
        prefs.edit().putBoolean("debug_overlay", !prefs.getBoolean("debug_overlay", false)).apply()
        activity.refreshDebugOverlay()
    }
}
