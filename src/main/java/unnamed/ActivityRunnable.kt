package unnamed

import com.jallarix.castsink.ui.CastPlayerActivity

/** Player UI-thread jobs: 0 one step of the volume ramp, 1 init check and PlaybackState poller. */
class ActivityRunnable(val activity: CastPlayerActivity, val kind: Int) : Runnable {
    override fun run() {
        val a = activity
        when (kind) {
            0 -> {
                // startVolumeRamp zeroes the step count; ten steps from mute to full volume.
                a.startCheckRetries++
                val volume = (a.startCheckRetries / 10f).coerceAtMost(1f)
                try { a.engine?.setVolume(volume) } catch (e: Throwable) { ErrorUtils.createFailure(e) }
                if (volume < 1f) a.mainHandler.postDelayed(this, 50)
            }
            1 -> {
                // Started without a URL: nothing will ever play, so the screen closes.
                if (a.currentMediaUrl == null && (a.pendingMediaUrl == null || StringHelpers.isBlank(a.pendingMediaUrl!!))) { a.finish(); return }
                // Publishes what plays for DLNA and the standby screen, once a second.
                val e = a.engine
                if (e != null && PlaybackState.activeActivity === a) {
                    PlaybackState.playing = e.isPlaying
                    PlaybackState.positionMs = e.currentPosition.coerceAtLeast(0L)
                    PlaybackState.durationMs = e.duration.coerceAtLeast(0L)
                }
                a.mainHandler.postDelayed(this, 1000)
            }
        }
    }
}
