package com.jallarix.castsink

import android.os.Looper
import android.provider.Settings
import backend.BackendStandIn
import com.jallarix.castsink.ui.CastPlayerActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ContextInfo
import unnamed.PinCodes
import unnamed.PlaybackState
import java.net.URL

/** Heartbeat to the hotel backend and its config, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HeartbeatTest {
    private val host get() = CastSinkApp.instance.castHost
    private var backend: BackendStandIn? = null

    @After fun tearDown() {
        backend?.stop()
        AppTestSupport.stopApp()
    }

    /**
     * Keeps only the heartbeat posts; each recorded line holds the path and then the JSON body.
     */
    private fun heartbeats() = backend!!.requests.filter { it.startsWith("POST ") }

    @Test fun postsTheDeviceState() {
        Settings.Secure.putString(host.context.contentResolver, Settings.Secure.ANDROID_ID, "tv-42")
        host.prefs.prefs.edit().putString("room_id", "808").commit()
        backend = AppTestSupport.startBackend("{}")
        assertTrue(host.heartbeatClient.check())
        val sent = JSONObject(heartbeats().single().substringAfter("/api/tv/heartbeat "))
        assertEquals("tv-42", sent.getString("deviceId"))
        assertEquals("808", sent.getString("room"))
        // The mac field must match what ContextInfo.query returns for the same context.
        assertEquals(ContextInfo.query(host.context), sent.getString("mac"))
        assertEquals("0.1.0-pro", sent.getString("appVersion"))
        assertEquals(1, sent.getInt("launchCount"))
    }

    @Test fun configReachesItsHandlers() {
        val png = byteArrayOf(0x89.toByte(), 0x50, 0x4e, 0x47, 9, 9)
        backend = AppTestSupport.startBackend(
            """{"host":{"enabled":true,"room":"808"},"license":"{\"deviceId\":\"\",\"expiresAt\":9e15,\"enabled\":true}",
               "castEnabled":true,"heartbeatSec":5,"promo":{"image":"promo.png","link":"http://x/y","title":"欢迎入住"}}""",
            mapOf("promo.png" to png))
        assertTrue(host.heartbeatClient.check())
        assertEquals("808", host.stateMachine.currentState()!!.roomName)
        assertTrue(host.stateMachine.hasBlocks())
        // heartbeatSec 5 is 5 000 ms, raised to the floor of 10 000 ms.
        assertEquals(10_000L, host.heartbeatClient.successIntervalMs) // 5 s is clamped up
        // The stand-in never issues a licence, whatever its file holds.
        assertNull(host.context.getSharedPreferences("castsink_license", 0).getString("lease_token", null))
        assertTrue(png.contentEquals(host.promoFile.readBytes()))
        host.prefs.prefs.edit().putString("mode", "PIN").commit()
        // The PIN is set after the config, and the correct PIN shows the promo title, image and
        // link on the success page.
        val page = URL("http://127.0.0.1:8192/enableHost?pin=${PinCodes.forCurrentSession()}").readText()
        assertTrue(page, page.contains("欢迎入住") && page.contains("/promo.img") && page.contains("http://x/y"))

        // A reply that lengthens the period: its room state lives until the new period's next heartbeat.
        backend!!.config.writeText("""{"host":{"enabled":true,"room":"808"},"heartbeatSec":120}""")
        assertTrue(host.heartbeatClient.check())
        // Ages the room state to 119 s, still inside the new 120 s period, so it is kept.
        host.stateMachine.stateTimestamp -= 119_000L
        assertEquals("808", host.stateMachine.currentState()!!.roomName)

        val player = Robolectric.buildActivity(CastPlayerActivity::class.java).setup().get()
        // Registers the player as active so that turning casting off can close it.
        PlaybackState.activeActivity = player
        backend!!.config.writeText("""{"host":{"enabled":false},"castEnabled":false,"heartbeatSec":99999999}""")
        assertTrue(host.heartbeatClient.check())
        // 99 999 999 s is past the cap, so the period becomes 604 800 000 ms.
        assertEquals(604_800_000L, host.heartbeatClient.successIntervalMs) // clamped to 7 days
        assertNull(host.stateMachine.currentState())
        assertFalse(host.prefs.prefs.getBoolean("cast_enabled", true))
        assertFalse(host.stateMachine.hasBlocks()) // casting is off, though a phone is bound
        // The player is finished by work posted to the main looper, so the looper is run first.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(player.isFinishing)
    }

    @Test fun failedChecksAndNoPlainHttpRetry() {
        // No backend URL is in the room settings, so the check fails.
        assertFalse(host.heartbeatClient.check()) // no backend URL
        backend = AppTestSupport.startBackend("{}")
        backend!!.config.delete()
        assertFalse(host.heartbeatClient.check()) // the stand-in answers 500
        backend!!.stop()
        backend = AppTestSupport.startBackend("""{"host":{"enabled":true,"room":"1"},"heartbeatSec":60}""", scheme = "https")
        assertFalse(host.heartbeatClient.check()) // TLS fails, and nothing is resent over plain HTTP
        assertEquals(0, heartbeats().size)
        // The 60 s from the config was never received, so the interval stays at 30 000 ms.
        assertEquals(30_000L, host.heartbeatClient.successIntervalMs)
        assertNull(host.stateMachine.currentState())
    }
}
