/*
 * Why a cast session ended: user stop or source disconnect.
 */
package unnamed

enum class StopReason { USER_STOP, SOURCE_DISCONNECTED }
