/*
 * Drives an IjkMediaPlayer behind PlaybackControls. open builds the player, picks hardware or
 * software decoding from preferences, attaches the surface if ready, and routes callbacks to the
 * shared CastPlayerActivity and InfoListener handlers. Preparation is asynchronous and sets
 * opened; until then, playback calls do nothing and position and duration return 0. Each player
 * call swallows its exceptions.
 */
package unnamed

import android.view.SurfaceHolder
import com.jallarix.castsink.ui.CastPlayerActivity
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/** The IjkPlayer engine: player_decode "hard" uses MediaCodec, "soft" the library's software decoder. */
class IjkPlayerWrapper(val activity: CastPlayerActivity) : PlaybackControls {
    var player: IjkMediaPlayer? = null
    /**
     * Gates play, pause, seek, position and duration so they are not sent to a player that is
     * still preparing.
     */
    var opened = false
    /**
     * Kept so that a volume set before open is applied to the new player at once.
     */
    private var volume = 1f

    override fun open(url: String) {
        val decode = activity.getSharedPreferences("castsink_app", 0).getString("player_decode", "hard") ?: "hard"
        val p = IjkMediaPlayer()
        player = p
        p.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", if (decode == "soft") 0L else 1L)
        p.setScreenOnWhilePlaying(true)
        p.setVolume(volume, volume)
        if (activity.surfaceReady) p.setDisplay(activity.surfaceView.holder)
        p.setOnVideoSizeChangedListener { _, w, h, _, _ -> CastPlayerActivity.onVideoSizeChanged(activity, w, h) }
        p.setOnInfoListener { _, what, _ -> InfoListener.onInfo(activity, what); false }
        p.setOnPreparedListener { opened = true; CastPlayerActivity.startVolumeRamp(activity); play() }
        p.setOnCompletionListener { PlaybackState.playing = false; activity.finish() }
        p.setOnErrorListener { _, what, _ -> CastPlayerActivity.onPlaybackError(activity, what); true }
        p.setDataSource(url)
        p.prepareAsync()
    }

    override fun play() { if (opened) runCatching { player?.start() } }

    override fun pause() { if (opened) runCatching { player?.pause() } }

    override fun isPlaying(): Boolean = runCatching { player?.isPlaying == true }.getOrDefault(false)

    override fun getCurrentPosition(): Long = if (opened) runCatching { player?.currentPosition ?: 0L }.getOrDefault(0L) else 0L

    override fun getDuration(): Long = if (opened) runCatching { player?.duration ?: 0L }.getOrDefault(0L) else 0L

    override fun seekTo(ms: Long) { if (opened) runCatching { player?.seekTo(ms) } }

    override fun setVolume(volume: Float) { this.volume = volume; runCatching { player?.setVolume(volume, volume) } }

    override fun setDisplay(holder: SurfaceHolder?) { runCatching { player?.setDisplay(holder) } }

    override fun release() {
        val p = player ?: return
        // Clearing the field and flag first makes later calls no-ops. Removing the error listener
        // keeps teardown errors from reaching the screen.
        player = null; opened = false
        runCatching { p.setOnErrorListener(null) }
        runCatching { p.reset() }
        runCatching { p.release() }
    }
}
