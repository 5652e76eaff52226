/*
 * Immutable value pairing a Uri with a descendants flag; equality and hashing both use the two
 * fields.
 */
package unnamed

import android.net.Uri

/** 内容 Uri 触发条件：Uri 及是否对其子路径也触发。 */
class ContentUriTrigger(
    @JvmField val uri: Uri,
    @JvmField val triggerForDescendants: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ContentUriTrigger
        if (uri != other.uri) return false
        return triggerForDescendants == other.triggerForDescendants
    }

    /**
     * 1231 and 1237 are the values Boolean.hashCode gives, so flipping only the flag shifts the
     * hash by 6.
     */
    override fun hashCode(): Int = uri.hashCode() * 31 + (if (triggerForDescendants) 1231 else 1237)
}
