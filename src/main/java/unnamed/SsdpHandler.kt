package unnamed

/** SSDP answers only devices the gate authorizes, so the TV shows up on a phone after binding. */
class SsdpHandler(private val gate: AuthGate) : HostFilter {
    override fun invoke(ip: String): Boolean =
        gate.isHostBlocked(AuthRequest(ip, "DLNA@$ip", ip, Protocol.DLNA))
}
