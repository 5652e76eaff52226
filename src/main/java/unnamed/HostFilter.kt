package unnamed

/** Decides whether an SSDP search from this address gets an answer. */
fun interface HostFilter {
    fun invoke(ip: String): Boolean
}
