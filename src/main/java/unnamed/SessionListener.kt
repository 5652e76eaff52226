package unnamed

/** DLNA: when the route ends the server's current session, the server forgets it and its URI. */
class SessionListener(private val server: DlnaServer) : (StopReason) -> Unit {
    override fun invoke(reason: StopReason) {
        val s = server.currentSession
        if (s != null && s.onStop === this) {
            server.currentSession = null
            server.uriPending = false
        }
    }
}
