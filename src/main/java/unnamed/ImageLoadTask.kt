package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.jallarix.castsink.ui.ImagePlayerActivity
import java.net.HttpURLConnection
import java.net.URL

/** Kind 0: fetch and decode the image off the main thread; show it only if no newer load began. */
class ImageLoadTask(val activity: ImagePlayerActivity, val url: String, val generation: Long, val kind: Int) : Runnable {
    override fun run() {
        val bitmap: Bitmap? = try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 10000; conn.readTimeout = 20000
            val bytes = try { conn.inputStream.use { it.readBytes() } } finally { conn.disconnect() }
            // Sampled down by powers of two until it fits the screen.
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
            val dm = activity.resources.displayMetrics
            var sample = 1
            while (opts.outWidth / (sample * 2) >= dm.widthPixels && opts.outHeight / (sample * 2) >= dm.heightPixels) sample *= 2
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: throw IllegalArgumentException("not an image")
        } catch (e: Throwable) {
            Logger.log("图片加载失败: ${e.message}")
            ReaderUtils.reportEvent("error", "image", "load: ${e.message}", e)
            null
        }
        activity.runOnUiThread {
            // A failed newest load shows black rather than the previous picture.
            if (activity.generation == generation && !activity.isFinishing) activity.imageView.setImageBitmap(bitmap)
        }
    }
}
