package unnamed

import android.content.Intent
import com.jallarix.castsink.ui.CastPlayerActivity
import com.jallarix.castsink.ui.ImagePlayerActivity
import com.jallarix.castsink.ui.MirrorActivity

/**
 * The route from the engines to the screens: holds the current session in [owner].session, opens
 * the player, image or mirror screen for it and closes that screen when the session ends.
 */
class PlaybackController(@JvmField val owner: CastController) : PlaybackListener {

    override fun onSessionStarted(s: CastSession) {
        val previous = owner.session
        owner.session = s
        // A new session replaces the previous one; its screen is closed only if another screen
        // takes over (a singleTop player receives the new URL instead).
        if (previous != null && previous !== s) {
            if (previous.mediaType != s.mediaType) closeScreen(previous.mediaType)
            (previous as? PlaybackSession)?.onStop?.invoke(StopReason.USER_STOP)
        }
        if (s.mediaType == MediaKind.MIRROR_SCREEN) open(MirrorActivity::class.java, null)
        Logger.log("投屏开始 ${s.source.name} ${s.mediaType}")
    }

    override fun onPlay(s: CastSession, info: PlaybackInfo) {
        if (s.mediaType == MediaKind.IMAGE) open(ImagePlayerActivity::class.java, info.url)
        else open(CastPlayerActivity::class.java, info.url)
    }

    override fun onSessionEnded(s: CastSession, reason: StopReason) {
        // Only the current session's end closes the screen; a replaced one's was handled already.
        if (owner.session === s) { owner.session = null; closeScreen(s.mediaType) }
        (s as? PlaybackSession)?.onStop?.invoke(reason)
        Logger.log("投屏结束 ${s.source.name} $reason")
    }

    /** The mirror screen's surface, published by MirrorActivity. */
    fun surfaceFor(s: CastSession): Any? = MirrorSession.surface

    private fun open(cls: Class<*>, url: String?) {
        val intent = Intent(owner.context, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (url != null) intent.putExtra("url", url)
        owner.context.startActivity(intent)
    }

    private fun closeScreen(kind: MediaKind) {
        when (kind) {
            MediaKind.MIRROR_SCREEN -> MirrorSession.stateListener?.invoke()
            // The image screen finishes itself on an intent without a URL.
            MediaKind.IMAGE -> open(ImagePlayerActivity::class.java, null)
            else -> (PlaybackState.activeActivity as? CastPlayerActivity)?.let { a -> a.runOnUiThread { a.finish() } }
        }
    }
}
