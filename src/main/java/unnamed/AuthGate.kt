package unnamed

/** Per-request authorization; [isHostBlocked] returns true when the request is allowed. */
interface AuthGate {
    fun isHostBlocked(r: AuthRequest): Boolean
}
