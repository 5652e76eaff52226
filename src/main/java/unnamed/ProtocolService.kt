package unnamed

/** A casting engine (DLNA, AirPlay, Miracast) that CastController starts with the app's context. */
interface ProtocolService {
    val protocol: Protocol
    fun start(ctx: ProtocolContext)
    fun stop()
}
