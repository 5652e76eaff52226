/*
 * Starts the app from the manifest under Robolectric and checks that startup counts one launch and
 * serves the bind page on 8192. It also checks that the heartbeat and the DLNA engine are running,
 * that Miracast stays stopped, and that the DLNA description carries the display name.
 */
package com.jallarix.castsink

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.DlnaCastService
import unnamed.Logger
import unnamed.MiracastService
import java.net.URL

/** The app's start through the manifest. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Stopping the app after each test frees port 8192 and the engines for the next start.
     */
    @After fun tearDown() = AppTestSupport.stopApp()

    @Test fun manifestStartsBindServerEnginesAndHeartbeat() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is CastSinkApp)
        val host = CastSinkApp.instance.castHost
        assertEquals(1, app.getSharedPreferences("cast_stats", 0).getInt("launch_count", 0))
        assertTrue(URL("http://127.0.0.1:8192/").readText().contains("开始绑定"))
        assertTrue(host.heartbeatClient.running.get())
        assertTrue(host.engines.filterIsInstance<DlnaCastService>().single().running)
        assertFalse(host.engines.filterIsInstance<MiracastService>().single().running) // miracast_enabled unset
        // Reads the logger's lines under its lock, since engine threads may append while the test
        // reads.
        val started = synchronized(Logger) { Logger.lines.last { it.startsWith("DLNA 引擎启动") } }
        // The DLNA port is not fixed, so it is taken from the text after the last colon of the
        // engine's start line.
        val port = started.substringAfterLast(':')
        assertTrue(URL("http://127.0.0.1:$port/dlna/description.xml").readText().contains(host.getDisplayName()))
    }
}
