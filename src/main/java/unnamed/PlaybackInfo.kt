/*
 * Title and URL handed to onPlay; Java may omit the title.
 */
package unnamed

data class PlaybackInfo @JvmOverloads constructor(
    @JvmField val title: String? = null,
    @JvmField val url: String,
)
