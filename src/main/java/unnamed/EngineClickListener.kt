package unnamed

import android.view.View
import com.jallarix.castsink.ui.CastPlayerActivity

/** Feedback option: store the chosen engine (kind 0) and restart the current URL with it. */
class EngineClickListener(val engineId: String, val kind: Int, val actions: PlayerActions) : View.OnClickListener {
    override fun onClick(v: View?) {
        val a = actions as CastPlayerActivity
        a.getSharedPreferences("castsink_app", 0).edit().putString("player_engine", engineId).apply()
        Logger.log("切换播放器: $engineId")
        a.doStartPlayback(a.currentMediaUrl)
    }
}
