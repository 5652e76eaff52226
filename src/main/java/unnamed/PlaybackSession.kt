package unnamed

/** A session a Java engine opens (DLNA, Miracast); the route calls [onStop] when it ends it. */
class PlaybackSession @JvmOverloads constructor(
    override val id: String,
    override val source: AuthRequest,
    override val mediaType: MediaKind = MediaKind.MIRROR_SCREEN,
    @JvmField val onStop: SessionListener? = null,
) : CastSession
