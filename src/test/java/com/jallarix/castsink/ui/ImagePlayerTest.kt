/*
 * Runs a small HTTP server on loopback for each test instance and opens ImagePlayerActivity on its
 * URLs. Because loads finish off the main thread, settle first waits on the served counter and
 * then on the main looper before the test reads the bitmap width shown in imageView. The tests
 * check that a later URL wins over a slower earlier one, that a failed load clears the picture,
 * and that a blank URL closes the screen.
 */
package com.jallarix.castsink.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import com.jallarix.castsink.AppTestSupport
import com.jallarix.castsink.ui.CastPlayerTest.Companion.app
import com.jallarix.castsink.ui.CastPlayerTest.Companion.idle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlin.concurrent.thread

/** The image screen loads off the main thread and shows only the newest load. */
@RunWith(RobolectricTestRunner::class)
class ImagePlayerTest {
    private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val base = "http://127.0.0.1:${server.localPort}"
    private val served = AtomicInteger()

    init {
        // /slow/* answers after 600 ms; a.png is 40x30, b.png 20x10, anything else 404.
        thread(isDaemon = true) {
            while (!server.isClosed) {
                // accept throws once tearDown closes the socket, and the null then ends the loop.
                val s = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) {
                    s.use {
                        val r = it.getInputStream().bufferedReader()
                        // Takes the path from the request line, then skips headers up to the blank
                        // line; each reply is HTTP/1.0 and the socket closes after it.
                        val path = r.readLine().split(" ")[1]
                        while (!r.readLine().isNullOrEmpty()) Unit
                        if (path.startsWith("/slow")) Thread.sleep(600)
                        val size = mapOf("a.png" to (40 to 30), "b.png" to (20 to 10))[path.substringAfterLast('/')]
                        val body = size?.let { (w, h) -> ByteArrayOutputStream().also { o -> ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", o) }.toByteArray() }
                        val head = if (body == null) "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n" else "HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: ${body.size}\r\n\r\n"
                        it.getOutputStream().apply { write(head.toByteArray()); body?.let(::write); flush() }
                        // The counter rises only after the response is flushed, so settle knows
                        // the bytes were sent.
                        served.incrementAndGet()
                    }
                }
            }
        }
    }

    @After fun tearDown() { server.close(); AppTestSupport.stopApp() }

    private fun open(url: String) = Robolectric.buildActivity(ImagePlayerActivity::class.java, Intent(app, ImagePlayerActivity::class.java).putExtra("url", url)).setup()

    /** Waits until count requests were answered and their results had time to reach the UI thread. */
    private fun settle(count: Int) {
        val end = System.currentTimeMillis() + 5000
        while (served.get() < count && System.currentTimeMillis() < end) Thread.sleep(20)
        // The 400 ms covers the load finishing off the main thread, and idle then runs whatever
        // result was posted to it.
        Thread.sleep(400); idle()
    }

    private fun shownWidth(a: ImagePlayerActivity) = (a.imageView.drawable as? BitmapDrawable)?.bitmap?.width

    @Test fun twoLoadsInARowShowOnlyTheNewer() {
        val c = open("$base/slow/a.png")
        c.newIntent(Intent().putExtra("url", "$base/b.png"))
        settle(2)
        // The slow a.png, 40 wide, is answered after b.png, 20 wide, so a width of 20 means the
        // older result was dropped.
        assertEquals(20, shownWidth(c.get()))
    }

    @Test fun aFailingLoadLeavesNoStaleImageAndABlankUrlCloses() {
        val c = open("$base/a.png")
        settle(1)
        assertEquals(40, shownWidth(c.get()))
        c.newIntent(Intent().putExtra("url", "$base/missing.png"))
        settle(2)
        // A 404 clears the view: there is no drawable at all, rather than the 40-wide a.png.
        assertNull(shownWidth(c.get()))
        c.newIntent(Intent().putExtra("url", " "))
        assertTrue(c.get().isFinishing)
    }
}
