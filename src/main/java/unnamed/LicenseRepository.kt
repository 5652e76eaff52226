package unnamed

import org.json.JSONObject

/** 读取后台下发的租约（castsink_license/lease_token）。 */
object LicenseRepository {
    class Lease(val deviceId: String, val expiresAt: Long, val enabled: Boolean, val serviceEnd: Long)

    /** The lease as the backend issued it, a JSON object; null when absent or unreadable. */
    @JvmStatic
    fun parseLease(token: String?): Lease? = token?.takeIf { it.isNotBlank() }?.let {
        runCatching {
            val json = JSONObject(it)
            Lease(json.getString("deviceId"), json.getLong("expiresAt"), json.getBoolean("enabled"), json.optLong("serviceEnd", 0L))
        }.getOrNull()
    }
}
