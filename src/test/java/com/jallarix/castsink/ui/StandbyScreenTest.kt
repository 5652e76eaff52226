/*
 * Tests the launch flow and the standby screen under Robolectric. The standby activity finishes
 * and forwards to the agreement screen until agreement_accepted is stored; the other tests pass
 * that gate through launchStandby. The screen's device name, status line, QR image, PIN card,
 * debug overlay, licence text and background are then checked against shared app state:
 * CastSinkApp's castHost and its preferences, the Logger and a local backend. The companion
 * helpers are also used by StaffSettingsTest, and qr() reads back the rendered QR bitmap with
 * ZXing.
 */
package com.jallarix.castsink.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.jallarix.castsink.AppTestSupport
import com.jallarix.castsink.CastSinkApp
import com.jallarix.privatepro.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.CastController
import unnamed.DeviceIdentity
import unnamed.Logger
import unnamed.PinCodes
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.time.Duration

/** Agreement gate, standby screen, licence status. */
@RunWith(RobolectricTestRunner::class)
class StandbyScreenTest {
    @After fun tearDown() = AppTestSupport.stopApp()

    @Test fun firstLaunchGoesToAgreementAgreeOpensStandbyDisagreeLeaves() {
        // No agreement is stored yet, so this first launch finishes at once and starts the
        // agreement screen instead.
        val first = Robolectric.buildActivity(StandbyActivity::class.java).setup().get()
        assertTrue(first.isFinishing)
        assertEquals(AgreementActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)

        val agreement = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        agreement.findViewById<Button>(R.id.btn_privacy).performClick()
        // The privacy dialog's view is a ScrollView whose first child is the text body.
        val body = (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as ScrollView).getChildAt(0) as TextView
        assertTrue(body.text.startsWith("隐私政策"))
        agreement.findViewById<Button>(R.id.btn_disagree).performClick()
        assertTrue(agreement.isFinishing)
        // Disagreeing only finishes the activity: no next activity is started and the flag stays
        // false.
        assertNull(shadowOf(agreement).nextStartedActivity)
        assertFalse(prefs("castsink_app").getBoolean("agreement_accepted", false))

        // A fresh agreement activity is built, since the first one has already finished.
        val second = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        second.findViewById<Button>(R.id.btn_agree).performClick()
        assertTrue(prefs("castsink_app").getBoolean("agreement_accepted", false))
        assertTrue(second.isFinishing)
        assertEquals(StandbyActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
        // With the flag now stored, a new standby screen stays open.
        assertFalse(Robolectric.buildActivity(StandbyActivity::class.java).setup().get().isFinishing)
    }

    @Test fun standbyShowsNameTrialQrAndPinCardOnlyInPinMode() {
        val a = launchStandby()
        val host = CastSinkApp.instance.castHost
        assertEquals(host.getDisplayName(), text(a, R.id.tv_device_name))
        assertTrue(text(a, R.id.tv_status).startsWith("请用手机扫码完成本房间绑定后投屏"))
        // Outside PIN mode, the QR encodes the device's local address on port 8192.
        assertEquals("http://${CastController.getLocalIpAddress()}:8192/", qr(a))
        assertEquals(View.GONE, a.findViewById<View>(R.id.pin_card).visibility)

        host.prefs.prefs.edit().putString("mode", "PIN").commit()
        // Only the preference changed, so updateStatus is called by hand to redraw the card.
        a.updateStatus(false, null)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.pin_card).visibility)
        // The shown PIN must equal the code PinCodes gives for the current session.
        assertEquals(PinCodes.forCurrentSession(), text(a, R.id.tv_pin))

        // The title switches the debug overlay, which then follows the log.
        a.findViewById<View>(R.id.tv_title).performClick()
        // Idling the main looper lets the overlay pick up this log line before the check.
        Logger.log("overlay-check")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_debug).visibility)
        assertTrue(text(a, R.id.tv_debug).endsWith("overlay-check"))
        // A mirror screen (its own overlay on) opening and closing leaves the standby overlay following the log.
        Robolectric.buildActivity(MirrorActivity::class.java).setup().destroy()
        Logger.log("after-mirror")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(text(a, R.id.tv_debug).endsWith("after-mirror"))
    }

    @Test fun qrTokenIsRenewedEveryFourMinutesWhileStandbyStaysInFront() {
        // Renewal is checked in VERIFY_CODE mode, where the QR carries a ?t= token.
        CastSinkApp.instance.castHost.prefs.prefs.edit().putString("mode", "VERIFY_CODE").commit()
        val a = launchStandby()
        val tracker = CastSinkApp.instance.castHost.bindTracker
        repeat(3) { // 12 minutes in front, the token's age moving with the screen's clock
            // Each pass ages the tracker's issue time by four minutes and advances the looper by
            // the same amount, so the screen's timer and the token's age move together. After
            // three passes, 12 minutes have gone by.
            tracker.issuedAt -= 240_000L
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
        }
        val token = qr(a).substringAfter("?t=")
        // The token decoded from the latest QR is sent back to the local server on 8192, and the
        // reply must report this device as authorised.
        assertTrue(URL("http://127.0.0.1:8192/enableHost?t=$token").readText().contains("本设备已授权"))
    }

    @Test fun licenceRules() {
        val a = launchStandby()
        val id = DeviceIdentity.deviceId(a)
        // now is taken once, so every lease and first-run time below is relative to the same
        // instant.
        val now = System.currentTimeMillis()
        val day = 86_400_000L
        // Writes a lease and a first-run time into castsink_license, forces a status redraw, and
        // returns the status text.
        fun status(lease: String?, firstRunMs: Long): String {
            // Passing a null lease to putString removes the key, which covers the no-lease case.
            prefs("castsink_license").edit().putString("lease_token", lease).putLong("first_run_ms", firstRunMs).commit()
            a.updateStatus(false, null)
            return text(a, R.id.tv_status)
        }
        // Builds the lease as plain JSON text with the four fields these cases vary.
        fun lease(device: String, expiresAt: Long, enabled: Boolean, serviceEnd: Long) = JSONObject()
            .put("deviceId", device).put("expiresAt", expiresAt).put("enabled", enabled).put("serviceEnd", serviceEnd).toString()
        val expired = "授权已过期，请联系管理员续期"
        // Trial over, no lease / a lease issued for another device.
        assertEquals(expired, status(null, now - 8 * day))
        // A lease naming another device is ignored, even though it is enabled and not yet expired.
        assertEquals(expired, status(lease("another-device", now + day, true, 0), now - 8 * day))
        // This device's lease: expiry, then admin disable, then service end.
        assertEquals(expired, status(lease(id, now - 1, false, now - 1), now))
        // The lease is still valid but disabled; the disabled text takes precedence over the past
        // serviceEnd.
        assertEquals("投屏已停用，请联系管理员开通", status(lease(id, now + day, false, now - 1), now))
        // The lease is valid and enabled, leaving only the past serviceEnd, which gives the
        // service-ended text.
        assertEquals("服务已到期，请联系管理员续费", status(lease(id, now + day, true, now - 1), now))
    }

    @Test fun backgroundIsFetchedFromTheBackendCachedAndShown() {
        // An 8x8 PNG encoded in memory is the image the backend hands out.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // The backend's folder holds the files it serves, so the image is written under api/tv
        // before the screen launches.
        val backend = AppTestSupport.startBackend("{}")
        try {
            File(backend.folder, "api/tv").mkdirs()
            File(backend.folder, "api/tv/standby_bg").writeBytes(png)
            val a = launchStandby()
            val root = a.findViewById<View>(R.id.root_standby)
            // Polls up to 50 times, 100 ms apart (about 5 s), draining the main looper each round,
            // because the background is replaced at some later point after launch.
            for (i in 0 until 50) if (root.background !is LayerDrawable) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
            assertTrue(root.background is LayerDrawable)
            // The fetched bytes must also be cached unchanged as standby_bg.img under filesDir.
            assertArrayEquals(png, File(a.filesDir, "standby_bg.img").readBytes())
        } finally {
            // Stopped in finally so that a failed check does not leave the backend running.
            backend.stop()
        }
    }

    companion object {
        fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

        fun launchStandby(): StandbyActivity {
            // Stores the agreement first so that StandbyActivity does not finish and redirect.
            prefs("castsink_app").edit().putBoolean("agreement_accepted", true).commit()
            return Robolectric.buildActivity(StandbyActivity::class.java).setup().get()
        }

        fun text(a: StandbyActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

        fun qr(a: StandbyActivity): String {
            // Reads the QR ImageView's bitmap; the cast fails if the drawable is not a
            // BitmapDrawable.
            val bmp = (a.findViewById<ImageView>(R.id.iv_qr).drawable as BitmapDrawable).bitmap
            val px = IntArray(bmp.width * bmp.height)
            bmp.getPixels(px, 0, bmp.width, 0, 0, bmp.width, bmp.height)
            // PURE_BARCODE tells ZXing the image holds only the code with no surrounding scene, so
            // it need not locate the code first.
            return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px))), mapOf(DecodeHintType.PURE_BARCODE to true)).text
        }
    }
}
