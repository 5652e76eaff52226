package unnamed

import com.jallarix.castsink.ui.CastPlayerActivity

/** ExoPlayer analytics listener of the player screen; the stand-in sends it no analytics events. */
class ExoListeners(val activity: CastPlayerActivity) : AnalyticsEventListener
