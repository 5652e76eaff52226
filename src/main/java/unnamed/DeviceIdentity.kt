/*
 * Returns ContextInfo.describe's result, which is "" when ANDROID_ID is null.
 */
package unnamed

import android.content.Context

/** 本机设备编号：与 CastController.getDeviceName() 相同，后台签发的租约按它匹配。 */
object DeviceIdentity {
    @JvmStatic
    fun deviceId(context: Context): String = ContextInfo.describe(context)
}
