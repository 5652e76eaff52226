package unnamed

/** Per-request authorization: [isHostAllowed] tells whether the request may go on. */
interface AuthGate {
    fun isHostAllowed(r: AuthRequest): Boolean
}
