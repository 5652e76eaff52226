/*
 * A click applies one aspect value to the player activity.
 */
package unnamed

import android.view.View
import com.jallarix.castsink.ui.CastPlayerActivity

/** Feedback option: aspect 0 auto, 1 fill, 2 16:9, 3 4:3. */
class AspectClickListener(val actions: PlayerActions, val index: Int) : View.OnClickListener {
    /**
     * The cast requires the player activity, and index must lie inside aspectValues.
     */
    override fun onClick(v: View?) {
        (actions as CastPlayerActivity).setVideoAspect(ReaderUtils.aspectValues[index])
    }
}
