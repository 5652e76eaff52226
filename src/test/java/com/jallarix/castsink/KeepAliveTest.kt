/*
 * Checks that the app's keep-alive paths restart the DLNA engine and the bind manager after they
 * have been stopped. The boot test stops both, sends the boot broadcast twice, and reads the
 * shared Logger from a mark taken beforehand, so only lines written during the test count. The
 * periodic test advances the main looper's clock and then polls, because the revive runs off the
 * main thread.
 */
package com.jallarix.castsink

import android.content.Intent
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DlnaCastService
import unnamed.Logger
import java.time.Duration

/** Keep-alive: ReviveReceiver and the periodic KeepAliveWorker bring the casting core back. */
@RunWith(RobolectricTestRunner::class)
class KeepAliveTest {
    private val host get() = CastSinkApp.instance.castHost
    private val dlna get() = host.engines.filterIsInstance<DlnaCastService>().single()

    @After fun tearDown() = AppTestSupport.stopApp()

    /**
     * Reads Logger.lines under the same Logger lock used when taking the mark, and returns only
     * the lines after index mark.
     */
    private fun logSince(mark: Int) = synchronized(Logger) { Logger.lines.drop(mark) }

    @Test fun bootBroadcastRestartsWhatStopped() {
        dlna.stop()
        host.bindManager.stop()
        val mark = synchronized(Logger) { Logger.lines.size }
        host.context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dlna.running)
        assertTrue(host.bindManager.isAlive)
        host.context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED)) // all running now
        shadowOf(Looper.getMainLooper()).idle()
        val log = logSince(mark)
        // Exactly one matching line shows that the second broadcast, sent while everything was
        // running, did not start DLNA again.
        assertEquals(log.toString(), 1, log.count { it.startsWith("DLNA 引擎启动") })
        assertTrue(log.toString(), log.none { it.startsWith("启动失败 bind server") })
    }

    @Test fun periodicWorkerRevives() {
        dlna.stop()
        // Idling 14 minutes without a revive shows that nothing brings the engine back before the
        // worker's first run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14))
        assertFalse(dlna.running)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)) // KeepAliveWorker.doWork on its own thread
        val until = System.currentTimeMillis() + 10_000
        while (!dlna.running && System.currentTimeMillis() < until) Thread.sleep(20)
        assertTrue(dlna.running)
    }
}
