package unnamed

/** The live mirror connection as CastController reaches it: [release] closes it (casting switched off). */
class DeviceInfoRegistry {
    fun release() {
        MirrorSession.activeConnection?.close()
    }

    companion object {
        @JvmField
        val provider = DeviceInfoRegistry()
    }
}
