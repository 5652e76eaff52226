/*
 * Drives the OTA path end to end against a local backend. The backend serves an update config
 * naming versionCode 2 and two APK files. A heartbeat check starts a background download, and
 * awaitDone waits on OtaUpdater.downloading. The test then inspects the saved file under
 * filesDir/updates, the PackageInstaller sessions and the backend's GET count. Direct startUpdate
 * calls cover the hash, size, version and URL checks.
 */
package com.jallarix.castsink

import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.OtaUpdater
import java.io.File
import kotlin.random.Random

/** OTA update: the backend's update config, download, checks, PackageInstaller session. */
@RunWith(RobolectricTestRunner::class)
class OtaUpdateTest {
    private val host get() = CastSinkApp.instance.castHost
    private val installer get() = host.context.packageManager.packageInstaller
    /**
     * Seeded random bytes give the same 4096-byte content on every run, well above the 1 KiB floor
     * that the 1000-byte tiny file falls under.
     */
    private val apk = Random(7).nextBytes(4096)
    private lateinit var backend: BackendStandIn

    @Before fun setUp() {
        // OtaUpdater keeps this state in static fields, so each test resets whatever an earlier
        // test left behind.
        OtaUpdater.pendingVersionCode = 0
        OtaUpdater.receiverRegistered = false
        backend = AppTestSupport.startBackend("""{"update":{"versionCode":2,"url":"/app.apk"}}""",
            mapOf("app.apk" to apk, "tiny.apk" to ByteArray(1000)))
    }

    @After fun tearDown() {
        backend.stop()
        AppTestSupport.stopApp()
    }

    private fun apkFile(vc: Int) = File(host.context.filesDir, "updates/jallarix-$vc.apk")
    private fun url(name: String) = "http://127.0.0.1:${backend.listeningPort}/$name"
    /**
     * Counts APK fetches only: the heartbeat checks do not add GET lines, as the count of 1 after
     * two checks in the heartbeat test shows.
     */
    private fun downloads() = backend.requests.count { it.startsWith("GET ") }

    private fun awaitDone() {
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, and the final assert fails the test if a download is still running
        // by then.
        while (OtaUpdater.downloading.get() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertFalse(OtaUpdater.downloading.get())
    }

    @Test fun heartbeatUpdateInstallsTheServedApk() {
        assertTrue(host.heartbeatClient.check())
        awaitDone()
        assertTrue(apk.contentEquals(apkFile(2).readBytes()))
        val session = installer.allSessions.single()
        host.heartbeatClient.check() // the same versionCode is not fetched twice
        awaitDone()
        assertEquals(1, downloads())
        // The committed session's result reaches the run-time receiver: a failure lets a later update try.
        shadowOf(installer).setSessionFails(session.sessionId)
        shadowOf(Looper.getMainLooper()).idle()
        // Zero means no version is held as in progress, so a later heartbeat may fetch an update
        // again.
        assertEquals(0, OtaUpdater.pendingVersionCode)
        // setPackage makes the broadcast explicit to this app, and STATUS_PENDING_USER_ACTION with
        // EXTRA_INTENT must make the receiver start that intent as an activity.
        host.context.sendBroadcast(Intent("com.jallarix.castsink.UPDATE_INSTALL").setPackage(host.context.packageName)
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
            .putExtra(Intent.EXTRA_INTENT, Intent("android.content.pm.action.CONFIRM_INSTALL")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", shadowOf(host.context as android.app.Application).nextStartedActivity.action)
    }

    @Test fun badDownloadsAreRefused() {
        OtaUpdater.startUpdate(host.context, 3, "3", url("app.apk"), "0".repeat(64), "")
        awaitDone()
        assertFalse(apkFile(3).exists()) // SHA-256 mismatch
        OtaUpdater.startUpdate(host.context, 4, "4", url("tiny.apk"), null, "")
        awaitDone()
        assertFalse(apkFile(4).exists()) // under 1 KiB
        assertTrue(installer.allSessions.isEmpty())
        OtaUpdater.startUpdate(host.context, 1, "1", url("app.apk"), null, "")
        OtaUpdater.startUpdate(host.context, 5, "5", " ", null, "")
        awaitDone()
        // Only versions 3 and 4 have reached the backend at this point.
        assertEquals(2, downloads()) // versionCode 1 and a blank URL fetch nothing
        OtaUpdater.startUpdate(host.context, 4, "4", url("app.apk"), null, "")
        awaitDone()
        assertTrue(apk.contentEquals(apkFile(4).readBytes())) // a failed version is tried again
    }
}
