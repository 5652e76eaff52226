/*
 * Translates ExoPlayer callbacks into the calls the other engines make. State 2 reports 701 (a
 * stall opens), state 3 reports 702, and state 4 clears the shared playing flag and closes the
 * screen. Size, first-frame and error events go straight to CastPlayerActivity.
 */
package unnamed

import com.jallarix.castsink.ui.CastPlayerActivity

/** ExoPlayer engine events → the player screen, the same as MediaPlayerWrapper's listeners report. */
class ExoSessionSink(val activity: CastPlayerActivity) : PlayerEventListener {
    /**
     * Keeps the volume ramp to the first ready state; later ready states after rebuffering only
     * end the stall.
     */
    private var readyOnce = false

    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            2 -> InfoListener.onInfo(activity, 701)
            3 -> {
                InfoListener.onInfo(activity, 702)
                // First ready: start muted and ramp the volume up.
                if (!readyOnce) { readyOnce = true; CastPlayerActivity.startVolumeRamp(activity) }
            }
            4 -> { PlaybackState.playing = false; activity.finish() }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Only the screen that PlaybackState names as active may write the shared flag, so another
        // screen's player cannot overwrite it.
        if (PlaybackState.activeActivity === activity) PlaybackState.playing = isPlaying
    }

    override fun onVideoSizeChanged(width: Int, height: Int) = CastPlayerActivity.onVideoSizeChanged(activity, width, height)

    override fun onRenderedFirstFrame() = CastPlayerActivity.onFirstFrame(activity)

    override fun onPlayerError(code: Int, error: Throwable?) = CastPlayerActivity.onPlaybackError(activity, code)
}
