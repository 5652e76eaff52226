/*
 * Callbacks for a session's start, each play request and its end.
 */
package unnamed

interface PlaybackListener {
    fun onSessionStarted(s: CastSession)
    fun onPlay(s: CastSession, info: PlaybackInfo)
    fun onSessionEnded(s: CastSession, reason: StopReason)
}
