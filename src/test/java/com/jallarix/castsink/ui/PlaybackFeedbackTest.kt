/*
 * Exercises the player's feedback flow with CastPlayerTest's helpers: media() prepares a test URL,
 * play() launches the player, and idle() advances the main looper. Submitting the check dialog
 * with some boxes ticked opens a second guidance dialog. That dialog's clickable text rows are its
 * options. Each test clicks one option and checks the stored preference and the player's engine or
 * aspect.
 */
package com.jallarix.castsink.ui

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.jallarix.castsink.AppTestSupport
import com.jallarix.castsink.ui.CastPlayerTest.Companion.URL1
import com.jallarix.castsink.ui.CastPlayerTest.Companion.app
import com.jallarix.castsink.ui.CastPlayerTest.Companion.idle
import com.jallarix.castsink.ui.CastPlayerTest.Companion.media
import com.jallarix.castsink.ui.CastPlayerTest.Companion.platformPlayer
import com.jallarix.castsink.ui.CastPlayerTest.Companion.play
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.IjkPlayerWrapper

/** The player's check opens the feedback dialog; its answers switch the engine or the aspect. */
@RunWith(RobolectricTestRunner::class)
class PlaybackFeedbackTest {
    @After fun tearDown() = AppTestSupport.stopApp()

    private val prefs get() = app.getSharedPreferences("castsink_app", 0)

    /**
     * Flattens a view tree depth first, each group before its children, so dialogs built in code
     * can be searched by view type.
     */
    private fun views(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /** Ticks the check dialog's boxes at the given indexes, submits, and returns the guidance dialog's options. */
    private fun submit(vararg ticks: Int): List<TextView> {
        val check = ShadowAlertDialog.getLatestAlertDialog()
        // Boxes are matched by their order in the tree: index i is ticked only if it is listed in
        // ticks, and every other box is cleared.
        views(shadowOf(check).view).filterIsInstance<CheckBox>().forEachIndexed { i, b -> b.isChecked = i in ticks }
        check.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        val guide = ShadowAlertDialog.getLatestAlertDialog()
        // The guidance dialog must be a newly shown dialog, not the check dialog still reported as
        // latest.
        assertNotSame(check, guide)
        // Only clickable TextViews are kept, so plain non-clickable text in the dialog is left out
        // of the options.
        return views(shadowOf(guide).view).filterIsInstance<TextView>().filter { it.isClickable }
    }

    @Test fun stutterFeedbackAtTheMinuteSwitchesToTheNextEngineAndRestarts() {
        media(URL1)
        val a = play(URL1, "mediaplayer").get()
        // Advances 61 000 ms, just past one minute of playback.
        idle(61_000)
        // Box 0 is ticked. single() then requires exactly one option mentioning IjkPlayer, and it
        // fails if none or several do.
        submit(0).single { it.text.contains("IjkPlayer") }.performClick(); idle()
        assertEquals("ijkplayer", prefs.getString("player_engine", null))
        assertTrue(a.engine is IjkPlayerWrapper)
        // The switch must also restart playback on the same URL, not only store the new engine
        // name.
        assertTrue(a.engine!!.isPlaying)
        assertEquals(URL1, a.currentMediaUrl)
    }

    @Test fun anEarlyErrorOpensTheDialogAtOnceAndAspectChoicesAreStored() {
        media(URL1, frames = false)
        val a = play(URL1).get()
        // Raises an error from the platform player directly. The dialog then opens without waiting
        // a minute, and the error is counted exactly once.
        platformPlayer(a).invokeErrorListener(1, -1004); idle()
        assertEquals(1, a.stats.errorCount)
        val options = submit(1)
        assertEquals(listOf("自适应（等比黑边）", "满屏（拉伸铺满）", "16:9", "4:3"), options.map { it.text.toString() })
        // Index 3 is the last of the four options listed above.
        options[3].performClick(); idle()
        assertEquals("4:3", prefs.getString("player_aspect", null))
    }
}
