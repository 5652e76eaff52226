/*
 * Drives the mirror activity under Robolectric. A MENU key press opens a two-item dialog, and the
 * test walks each branch: the aspect choice must land in the castsink_app preferences, and the
 * quality choice is read back through MirrorQuality.mode. It then opens a second mirror activity
 * before destroying the first, to check that MirrorSession's frame and state listeners stay bound
 * to the newer one. MirrorSession is static shared state, and cleanup after each test is left to
 * AppTestSupport.stopApp.
 */
package com.jallarix.castsink.ui

import android.content.Context
import android.view.KeyEvent
import com.jallarix.castsink.AppTestSupport
import com.jallarix.castsink.airplay.MirrorQuality
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.MirrorCallback
import unnamed.MirrorSession

/** MENU on the mirror screen offers aspect and quality; both choices are stored. */
@RunWith(RobolectricTestRunner::class)
class MirrorScreenTest {
    @After fun tearDown() = AppTestSupport.stopApp()

    @Test fun menuOffersAspectAndQualityAndStoresTheChoices() {
        // Set before setup() so the activity is created while the session holds a known 1280x720
        // size.
        MirrorSession.width = 1280
        MirrorSession.height = 720
        val controller = Robolectric.buildActivity(MirrorActivity::class.java).setup()
        val screen = controller.get()
        // Each call sends MENU and returns the shadow of the newest dialog, so the top menu can be
        // reopened after a choice has closed it.
        val menu = {
            screen.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
            shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        }
        val top = menu()
        assertEquals(listOf("画面比例（立即生效）", "投屏清晰度（下次投屏生效）"), top.items.map { it.toString() })
        top.clickOnItem(0)
        val aspect = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(4, aspect.items.size)
        // Index 2 of the four aspect entries is expected to store the value 16:9.
        aspect.clickOnItem(2)
        assertEquals("16:9", screen.getSharedPreferences("castsink_app", Context.MODE_PRIVATE).getString("mirror_aspect", null))

        menu().clickOnItem(1)
        val quality = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(MirrorQuality.uiNames, quality.items.map { it.toString() })
        quality.clickOnItem(0)
        assertEquals(0, MirrorQuality.mode(screen))

        // A newer mirror window keeps its callbacks when this one is destroyed after it opened.
        val next = Robolectric.buildActivity(MirrorActivity::class.java).setup().get()
        controller.pause().stop().destroy()
        // The listeners are cast to MirrorCallback only to read which activity they forward to.
        assertSame(next, (MirrorSession.frameListener as MirrorCallback).activity)
        assertSame(next, (MirrorSession.stateListener as MirrorCallback).activity)
    }
}
