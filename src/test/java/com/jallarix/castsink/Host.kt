package com.jallarix.castsink

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.time.Duration

/**
 * The host run (not part of the suite): the device's part only. Robolectric creates CastSinkApp from
 * the manifest; this starts the launcher activity, keeps the main looper turning, starts each
 * activity the app asks for (or hands a running singleTop/singleTask one onNewIntent), prints each
 * start, saves a PNG of the top screen under target/host/ when it changes, and stops after
 * -Dhost.seconds. -Dhost.backend and -Dhost.mode write the backend URL and bind mode into the room
 * settings first, as an installer would.
 *   mvn -o test -Dtest=Host -Dhost.seconds=600 -Dhost.backend=http://127.0.0.1:8080 -Dhost.mode=PIN
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Host {
    private val stack = ArrayList<ActivityController<out Activity>>()

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        println("host: app ${app.javaClass.name}")
        val host = CastSinkApp.instance.castHost
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "castsink-host") // the device's id
        val room = host.prefs.prefs.edit()
        System.getProperty("host.backend")?.let { room.putString("server_url", it) }
        System.getProperty("host.mode")?.let { room.putString("mode", it) }
        room.commit()
        val outDir = File("target/host").apply { mkdirs() }
        var shots = 0
        var lastShot = 0
        launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val end = System.currentTimeMillis() + (System.getProperty("host.seconds") ?: "20").toLong() * 1000
        var last = System.currentTimeMillis()
        try {
            while (System.currentTimeMillis() < end) {
                val now = System.currentTimeMillis()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last)) // the host's clock follows the wall clock
                last = now
                shadowOf(app).nextStartedActivity?.let { launch(it) }
                val finished = stack.filter { it.get().isFinishing }
                if (finished.isNotEmpty()) {
                    val wasTop = finished.contains(stack.last())
                    finished.forEach { c -> runCatching { if (c === stack.last()) c.pause().stop(); c.destroy() } }
                    stack.removeAll(finished)
                    if (wasTop) stack.lastOrNull()?.let { runCatching { it.restart().resume() } }
                }
                val top = stack.lastOrNull()?.get() ?: continue
                val shot = screen(top.window.decorView)
                val hash = ByteBuffer.allocate(shot.byteCount).also { shot.copyPixelsToBuffer(it) }.array().contentHashCode()
                if (hash != lastShot) {
                    lastShot = hash
                    val file = File(outDir, "%03d-%s.png".format(++shots, top.javaClass.simpleName))
                    FileOutputStream(file).use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("host: screen ${file.path}")
                }
                Thread.sleep(100)
            }
        } finally {
            AppTestSupport.stopApp()
        }
    }

    private fun launch(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val info = app.packageManager.getActivityInfo(intent.component!!, 0)
        val top = stack.lastOrNull()
        if (top != null && top.get().javaClass == cls && info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
            top.newIntent(intent)
            println("host: onNewIntent ${cls.simpleName} url=${intent.getStringExtra("url")}")
            return
        }
        top?.let { runCatching { it.pause().stop() } }
        stack.add(Robolectric.buildActivity(cls, intent).setup())
        println("host: started ${cls.simpleName} url=${intent.getStringExtra("url")}")
    }

    private fun screen(view: View): Bitmap {
        val w = 1280
        val h = 720
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, w, h)
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }
}
