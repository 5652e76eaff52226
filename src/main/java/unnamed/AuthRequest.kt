package unnamed

/** Who asks to cast: [host] is the phone's address the gate checks. */
data class AuthRequest(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val host: String,
    @JvmField val protocol: Protocol,
)
