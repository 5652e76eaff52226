/*
 * Stops parts of the casting core and checks that a boot broadcast, or a KeepAliveWorker run
 * directly, starts them again. The boot test records Logger's line count first, so only lines
 * written after that mark are checked. It ends by reading the alarm the receiver leaves scheduled.
 */
package com.jallarix.castsink

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.work.WorkerParameters
import com.jallarix.castsink.keepalive.KeepAliveWorker
import com.jallarix.castsink.keepalive.ReviveReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DlnaCastService
import unnamed.Logger
import unnamed.ResultCodes
import unnamed.WorkResult
import java.util.UUID

/** Keep-alive (issue 16): ReviveReceiver and KeepAliveWorker bring the casting core back. */
@RunWith(RobolectricTestRunner::class)
class KeepAliveTest {
    private val host get() = CastSinkApp.instance.castHost
    /**
     * The one DLNA engine among the host's engines; single() fails if there are none or several.
     */
    private val dlna get() = host.engines.filterIsInstance<DlnaCastService>().single()

    @After fun tearDown() = AppTestSupport.stopApp()

    /**
     * Logger's lines are read under its monitor, and mark is the number of earlier lines to skip.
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
        // A second broadcast while everything is up must start nothing again: the log since the
        // mark holds one line with the DLNA prefix and none with the bind-server failure prefix.
        host.context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED)) // all running now
        shadowOf(Looper.getMainLooper()).idle()
        val log = logSince(mark)
        assertEquals(log.toString(), 1, log.count { it.startsWith("DLNA 引擎启动") })
        assertTrue(log.toString(), log.none { it.startsWith("启动失败 bind server") })
        val alarms = shadowOf(host.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The next alarm's PendingIntent targets ReviveReceiver, so the receiver is called again
        // later.
        val next = shadowOf(alarms.peekNextScheduledAlarm()!!.operation).savedIntent
        assertEquals(ReviveReceiver::class.java.name, next.component!!.className)
    }

    @Test fun workerRevivesAndSucceeds() {
        dlna.stop()
        // The executor runs each task inline on the calling thread; doWork() is then called
        // directly, with no WorkManager involved.
        val params = WorkerParameters(UUID.randomUUID(), ResultCodes.EMPTY, { it.run() }, null)
        val result = KeepAliveWorker(host.context, params).doWork()
        // An identity check: the output data must be the ResultCodes.EMPTY object itself.
        assertTrue(result is WorkResult && result.outputData === ResultCodes.EMPTY)
        assertTrue(dlna.running)
    }
}
