/*
 * Checks two staff controls on the standby screen. MENU opens a settings form whose fields are
 * found by child position, and saving it rewrites the player preferences, the Wi-Fi hint and the
 * binding QR. Five DOWN presses in a row toggle both the Miracast engine and its stored flag, and
 * a gap between presses restarts the count. The launch, prefs, text and qr helpers come from
 * StandbyScreenTest.
 */
package com.jallarix.castsink.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import com.jallarix.castsink.AppTestSupport
import com.jallarix.castsink.CastSinkApp
import com.jallarix.castsink.ui.StandbyScreenTest.Companion.launchStandby
import com.jallarix.castsink.ui.StandbyScreenTest.Companion.prefs
import com.jallarix.castsink.ui.StandbyScreenTest.Companion.qr
import com.jallarix.castsink.ui.StandbyScreenTest.Companion.text
import com.jallarix.privatepro.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.DeviceIdentity
import unnamed.MiracastService

/** Staff settings dialog and the 5× DOWN mirror toggle. */
@RunWith(RobolectricTestRunner::class)
class StaffSettingsTest {
    @After fun tearDown() = AppTestSupport.stopApp()

    /**
     * Sends only ACTION_DOWN events straight to onKeyDown, once per press.
     */
    private fun press(a: StandbyActivity, key: Int, times: Int) = repeat(times) { a.onKeyDown(key, KeyEvent(KeyEvent.ACTION_DOWN, key)) }

    @Test fun savedSettingsChangePlayerOptionsAndQr() {
        // The form still opens with engine position 0 for this stored value; after saving, the
        // value is replaced.
        prefs("castsink_app").edit().putString("player_engine", "vlc").commit()
        val a = launchStandby()
        // Backend mode and server URL go into the host's own preferences, which the QR built after
        // saving reflects.
        CastSinkApp.instance.castHost.prefs.prefs.edit()
            .putString("mode", "HOTEL_BACKEND").putString("server_url", "http://127.0.0.1:9/").commit()
        press(a, KeyEvent.KEYCODE_MENU, 1)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val form = shadowOf(dialog).view as LinearLayout
        // Fields are read by position in the form: 1 and 3 are text inputs, while 5, 7 and 9 are
        // spinners. Reordering the form breaks these casts.
        val engine = form.getChildAt(5) as Spinner
        assertEquals(0, engine.selectedItemPosition)
        (form.getChildAt(1) as EditText).setText("8088")
        (form.getChildAt(3) as EditText).setText("Hotel-5G")
        // Engine position 2 is expected to save as ijkplayer. Position 1 of the next two spinners
        // is expected to save soft decoding and the fill aspect.
        engine.setSelection(2)
        (form.getChildAt(7) as Spinner).setSelection(1)
        (form.getChildAt(9) as Spinner).setSelection(1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The main looper is drained so that anything the save queued has run before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        val app = prefs("castsink_app")
        assertEquals("ijkplayer", app.getString("player_engine", null))
        assertEquals("soft", app.getString("player_decode", null))
        assertEquals("fill", app.getString("player_aspect", null))
        assertEquals("请连接 Wi-Fi：Hotel-5G", text(a, R.id.tv_wifi))
        // The QR joins the server URL, bind, this device's id and the room typed into field 1,
        // here 8088.
        assertEquals("http://127.0.0.1:9/bind?deviceId=${DeviceIdentity.deviceId(a)}&room=8088", qr(a))
    }

    @Test fun fiveDownPressesToggleMiracastAndAPauseRestartsTheCount() {
        val a = launchStandby()
        val engine = CastSinkApp.instance.castHost.engines.filterIsInstance<MiracastService>().first()
        val enabled = { prefs("castsink_app").getBoolean("miracast_enabled", false) }
        press(a, KeyEvent.KEYCODE_DPAD_DOWN, 4)
        // The 3.1 s real-time gap breaks the first run of four, so four more presses still leave
        // mirroring off, and one further press makes five in a row.
        Thread.sleep(3100) // the screen counts presses on the wall clock
        press(a, KeyEvent.KEYCODE_DPAD_DOWN, 4)
        assertFalse(enabled())
        assertFalse(engine.running)
        press(a, KeyEvent.KEYCODE_DPAD_DOWN, 1)
        assertTrue(enabled())
        assertTrue(engine.running)
        // Another five presses turn it back off, so each toggle flips both the stored flag and the
        // engine.
        press(a, KeyEvent.KEYCODE_DPAD_DOWN, 5)
        assertFalse(enabled())
        assertFalse(engine.running)
    }
}
