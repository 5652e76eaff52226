/*
 * Downloads this device's standby image from the backend and checks that it decodes. It saves the
 * image through a temporary file, then posts a UI-thread update that sets it under a dark overlay
 * on the standby root view. Any exception is logged and the current background stays.
 */
package unnamed

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import com.jallarix.castsink.ui.StandbyActivity
import com.jallarix.privatepro.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** 从后台取待机背景，存到 [target] 并显示（不再调用 loadStandbyBackground，免得再起一次）。 */
class BackgroundLoader(private val activity: StandbyActivity, private val backend: String, private val target: File) : Runnable {
    override fun run() {
        runCatching {
            // Encoded because the id goes into a query string.
            val id = URLEncoder.encode(DeviceIdentity.deviceId(activity), "UTF-8")
            // trimEnd avoids a double slash when the backend URL ends with one.
            val conn = URL("${backend.trimEnd('/')}/api/tv/standby_bg?deviceId=$id").openConnection() as HttpURLConnection
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            val bytes = try {
                // A non-200 status returns silently, and the finally block still disconnects.
                if (conn.responseCode != 200) return
                conn.inputStream.use { it.readBytes() }
            } finally {
                conn.disconnect()
            }
            // Bytes that do not decode return before anything is written, so a bad reply never
            // replaces the saved file.
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return
            // Writing a .tmp file first and renaming it keeps a half-written file from appearing
            // under the target's name.
            val tmp = File(target.path + ".tmp")
            tmp.writeBytes(bytes)
            tmp.renameTo(target)
            activity.runOnUiThread {
                // The screen may have closed during the download; then the view is left alone.
                if (!activity.isFinishing) {
                    // Black at alpha 0x8C, which is 140 of 255, dims the image by about 55
                    // percent.
                    activity.findViewById<View>(R.id.root_standby).background = LayerDrawable(
                        arrayOf<Drawable>(BitmapDrawable(activity.resources, bitmap), ColorDrawable(0x8C000000.toInt())))
                }
            }
        }.onFailure { Logger.log("待机背景下载失败: ${it.message}") }
    }
}
