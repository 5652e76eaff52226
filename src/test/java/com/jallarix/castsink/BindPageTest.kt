package com.jallarix.castsink

import android.os.Looper
import android.widget.TextView
import com.jallarix.castsink.ui.StandbyActivity
import com.jallarix.privatepro.R
import fi.iki.elonen.NanoHTTPD
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AuthRequest
import unnamed.BindTracker
import unnamed.CastController
import unnamed.PinCodes
import unnamed.Protocol
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The room-binding page on 8192, through the running app's bind server. */
@RunWith(RobolectricTestRunner::class)
class BindPageTest {
    /**
     * A getter, so each use reads the app instance running for the current test.
     */
    private val host get() = CastSinkApp.instance.castHost
    private val hostState get() = host.stateMachine

    @After fun tearDown() = AppTestSupport.stopApp()

    private fun setMode(mode: String) = host.prefs.prefs.edit().putString("mode", mode).commit()

    /**
     * Reading responseCode sends the request before returning, so a 404 can be checked; reading
     * inputStream on a 404 would throw instead.
     */
    private fun get(path: String): HttpURLConnection =
        (URL("http://127.0.0.1:8192$path").openConnection() as HttpURLConnection).also { it.responseCode }

    private fun body(path: String) = get(path).inputStream.readBytes().toString(Charsets.UTF_8)

    /** The page a phone at [ip] gets (the server's own serve(), with the caller's address given). */
    private fun serveFrom(ip: String, path: String): String {
        // Only the URI, the GET method and the remote address carry values; every other part of
        // the session is empty or null.
        val session = object : NanoHTTPD.IHTTPSession {
            override fun execute() {}
            override fun getCookies(): NanoHTTPD.CookieHandler? = null
            override fun getHeaders(): Map<String, String> = emptyMap()
            override fun getInputStream() = null
            override fun getMethod() = NanoHTTPD.Method.GET
            @Deprecated("") override fun getParms(): Map<String, String> = emptyMap()
            override fun getParameters(): Map<String, List<String>> = emptyMap()
            override fun getQueryParameterString(): String? = null
            override fun getUri() = path
            override fun parseBody(files: MutableMap<String, String>?) {}
            override fun getRemoteIpAddress() = ip
            override fun getRemoteHostName() = ip
        }
        return host.bindManager.serve(session).data.readBytes().toString(Charsets.UTF_8)
    }

    /**
     * A DLNA auth request from the given address, used to ask whether that host is blocked.
     */
    private fun request(ip: String) = AuthRequest("s", "phone", ip, Protocol.DLNA)

    /**
     * No mode is set, so this runs in the default mode.
     */
    @Test fun subnetModeBindsTheTvSubnetOnly() {
        val tvIp = CastController.getLocalIpAddress()!!
        val phone = tvIp.substringBeforeLast('.') + ".77"
        assertTrue(body("/").contains("开始绑定"))
        assertTrue(body("/enableHost").contains("绑定失败")) // 127.0.0.1 is not the TV's subnet
        assertFalse(hostState.hasBlocks())
        // After this bind the phone's address is a key of expiryByHost, and hasBlocks() turns
        // true.
        assertTrue(serveFrom(phone, "/enableHost").contains("本设备已授权"))
        assertTrue(hostState.hasBlocks())
        assertTrue(hostState.expiryByHost.containsKey(phone))
        // The bind works, but a rebuild's signing certificate still refuses every cast.
        assertFalse(hostState.isHostBlocked(request(phone)))
    }

    @Test fun tokenModeTakesCurrentAndPreviousTokenOnly() {
        // Setting the mode writes straight to the room settings and takes effect on the next
        // request.
        setMode("VERIFY_CODE")
        val tracker = host.bindTracker
        val previous = tracker.now()
        // The landing page carries the current token in its enableHost link.
        assertTrue(body("/?t=$previous").contains("/enableHost?t=$previous"))
        assertTrue(body("/enableHost?t=stale0").contains("绑定失败"))
        // Lowering issuedAt ages the tracker without waiting, so now() yields the next token.
        tracker.issuedAt -= BindTracker.PERIOD_MS * 19 / 10 // 1.9 periods later: a new token, the old one still valid
        val current = tracker.now()
        assertTrue(current != previous)
        assertTrue(body("/enableHost?t=$previous").contains("本设备已授权"))
        // Empties the bound hosts so that the next success comes from the current token alone.
        hostState.expiryByHost.clear()
        assertTrue(body("/enableHost?t=$current").contains("本设备已授权"))
        tracker.issuedAt -= BindTracker.PERIOD_MS / 5 // 2.1 periods after the first: it is stale, the second is not
        assertTrue(body("/enableHost?t=$previous").contains("绑定失败"))
        assertTrue(body("/enableHost?t=$current").contains("本设备已授权"))
        tracker.issuedAt -= 2 * BindTracker.PERIOD_MS // two periods later both are stale
        assertTrue(body("/enableHost?t=$current").contains("绑定失败"))
    }

    @Test fun pinModeAsksForTheTvPin() {
        setMode("PIN")
        assertTrue(body("/").contains("pinbox"))
        val pin = PinCodes.forCurrentSession()
        // The next PIN after the right one, wrapping and padded to four digits: 0042 gives 0043,
        // 9999 gives 0000.
        val wrong = ((pin.toInt() + 1) % 10000).toString().padStart(4, '0')
        assertTrue(body("/enableHost?pin=$wrong").contains("PIN 不对"))
        assertFalse(hostState.hasBlocks())
        assertTrue(body("/enableHost?pin=$pin").contains("本设备已授权"))
        assertTrue(hostState.expiryByHost.containsKey("127.0.0.1"))
        // These five misses come after the successful bind and are enough to bring the lockout.
        repeat(5) { assertTrue(body("/enableHost?pin=$wrong").contains("PIN 不对")) }
        assertTrue(body("/enableHost?pin=$pin").contains("输错次数过多")) // five misses lock PIN entry for a minute
    }

    @Test fun hotelModeCastDisabledAndTrialOverRefuseLocalBinding() {
        setMode("HOTEL_BACKEND")
        // In HOTEL_BACKEND mode a valid local token still fails to bind.
        assertTrue(body("/enableHost?t=${host.bindTracker.now()}").contains("绑定失败"))
        setMode("EITHER")
        host.prefs.prefs.edit().putBoolean("cast_enabled", false).commit()
        assertTrue(body("/enableHost?t=${host.bindTracker.now()}").contains("暂不可用"))
        host.prefs.prefs.edit().putBoolean("cast_enabled", true).commit()
        // Setting first_run_ms to 1 puts the first run at the epoch, far past the trial.
        host.context.getSharedPreferences("castsink_license", 0).edit().putLong("first_run_ms", 1L).commit()
        assertTrue(body("/enableHost?t=${host.bindTracker.now()}").contains("暂不可用")) // 7-day trial over, no lease
        assertFalse(hostState.hasBlocks())
    }

    @Test fun imagesAnswerWithTheirType() {
        // Neither image file exists yet, so both answer 404.
        assertEquals(404, get("/bg.img").responseCode)
        assertEquals(404, get("/promo.img").responseCode)
        // Starts with the PNG signature bytes, while the .img name carries no type.
        File(host.context.filesDir, "standby_bg.img").writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4e, 0x47, 1, 2))
        // Starts with the JPEG marker FF D8 FF.
        host.promoFile.writeBytes(byteArrayOf(0xff.toByte(), 0xd8.toByte(), 0xff.toByte(), 1))
        assertEquals("image/png", get("/bg.img").contentType)
        val promo = get("/promo.img")
        assertEquals("image/jpeg", promo.contentType)
        // The whole 4-byte file is sent back as it is.
        assertEquals(4, promo.inputStream.readBytes().size)
    }

    @Test fun boundPhoneTurnsStandbyReady() {
        // Written before the activity is built so that it reads the accepted agreement on
        // creation.
        host.context.getSharedPreferences("castsink_app", 0).edit().putBoolean("agreement_accepted", true).commit()
        setMode("VERIFY_CODE")
        val standby = Robolectric.buildActivity(StandbyActivity::class.java).setup().get()
        val status = standby.findViewById<TextView>(R.id.tv_status)
        assertFalse(status.text.startsWith("已就绪"))
        assertTrue(body("/enableHost?t=${host.bindTracker.now()}").contains("本设备已授权"))
        // Runs the main-looper work queued by the bind, which refreshes the status text.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(status.text.toString(), status.text.startsWith("已就绪"))
    }
}
