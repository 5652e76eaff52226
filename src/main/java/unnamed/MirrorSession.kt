package unnamed

import java.io.Closeable

/**
 * The one mirror-screen hub between the mirror engines (Miracast, AirPlay) and MirrorActivity:
 * the render surface MirrorActivity publishes, the video size, the screen's frame and state
 * listeners, and the connection BACK closes.
 */
object MirrorSession {
    /** MirrorActivity's Surface while it exists, else null. */
    @JvmField @Volatile var surface: Any? = null
    @JvmField @Volatile var width: Int = 0
    @JvmField @Volatile var height: Int = 0
    /** Called when [width]/[height] change. */
    @JvmField @Volatile var frameListener: (() -> Unit)? = null
    /** Called when the mirror session ends. */
    @JvmField @Volatile var stateListener: (() -> Unit)? = null
    @JvmField @Volatile var activeConnection: Closeable? = null
}
