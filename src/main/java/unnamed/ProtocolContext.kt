package unnamed

import android.content.Context

/** What an engine gets from the app: read-only views of the one [CastController]. */
class ProtocolContext(@JvmField val castController: CastController) {
    val context: Context get() = castController.context
    /** The authorization gate (and the room-bound state, hasBlocks()). */
    val stateMachine: HostStateCache get() = castController.stateMachine
    /** The primary route that opens the player / image / mirror screens. */
    val controller: PlaybackController get() = castController.primaryRoute
    fun deviceName(): String = castController.getDisplayName()
    /** The display name, read again on each DLNA description fetch. */
    val deviceInfo: DeviceInfoProvider<String> = object : DeviceInfoProvider<String> {
        override fun get(): String = deviceName()
    }
}
