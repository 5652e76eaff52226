/*
 * Drives CastPlayerActivity under Robolectric with the platform player shadowed. media registers a
 * URL with ShadowMediaPlayer, play stores the chosen engine, builds the activity with the URL
 * extra and hands it its surface, and idle advances the main looper. Tests then read the
 * activity's engine, stats and layout, the global PlaybackState and Logger, and the DLNA engine's
 * SOAP control endpoint, which must reach the open player.
 */
package com.jallarix.castsink.ui

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import com.jallarix.castsink.AppTestSupport
import com.jallarix.castsink.CastSinkApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import unnamed.CastPlayerWrapper
import unnamed.DlnaCastService
import unnamed.DlnaServer
import unnamed.IjkPlayerWrapper
import unnamed.Logger
import unnamed.MediaPlayerWrapper
import unnamed.PlaybackState
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The player screen with its three engines, stats, aspect and DLNA remote control. */
@RunWith(RobolectricTestRunner::class)
class CastPlayerTest {
    companion object {
        const val URL1 = "http://127.0.0.1:9/one.mp4"
        val app: Context get() = CastSinkApp.instance

        /**
         * With ms above zero the main looper's clock advances by that amount and runs every task
         * due by then; otherwise only the tasks already due run.
         */
        fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).run { if (ms > 0) idleFor(Duration.ofMillis(ms)) else idle() }

        /** Registers a 10-minute medium for the platform player; optionally it reports a 1280x720 first frame. */
        fun media(url: String, frames: Boolean = true) {
            val info = MediaInfo(600_000, 0)
            if (frames) {
                // The video-size listener is read by reflection from the player and called at
                // offset 1 ms with 1280x720.
                info.scheduleEventAtOffset(1) { mp, _ ->
                    ReflectionHelpers.getField<MediaPlayer.OnVideoSizeChangedListener>(mp, "mOnVideoSizeChangedListener").onVideoSizeChanged(mp, 1280, 720)
                }
                // Info code 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, the first-frame
                // signal.
                info.scheduleInfoAtOffset(1, 3, 0)
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info)
        }

        /** Opens the player on url with engine, as the route does, and lets its surface appear. */
        fun play(url: String?, engine: String = "mediaplayer"): ActivityController<CastPlayerActivity> {
            // commit() stores the engine choice synchronously, before the activity is built.
            app.getSharedPreferences("castsink_app", 0).edit().putString("player_engine", engine).commit()
            val c = Robolectric.buildActivity(CastPlayerActivity::class.java, Intent(app, CastPlayerActivity::class.java).putExtra("url", url)).setup()
            // The test calls surfaceCreated itself so the engine is given a surface; idle(10) then
            // lets the events scheduled at 1 ms fire.
            c.get().surfaceCreated(c.get().surfaceView.holder)
            idle(10)
            return c
        }

        /**
         * Works only for the mediaplayer engine; with any other engine the cast fails.
         */
        fun platformPlayer(a: CastPlayerActivity) = shadowOf((a.engine as MediaPlayerWrapper).player as MediaPlayer)
    }

    @After fun tearDown() = AppTestSupport.stopApp()

    @Test fun eachEnginePlaysTheUrlAndReportsItsVideoSize() {
        media(URL1)
        for ((engine, type) in listOf("mediaplayer" to MediaPlayerWrapper::class.java, "exoplayer" to CastPlayerWrapper::class.java, "ijkplayer" to IjkPlayerWrapper::class.java)) {
            val c = play(URL1, engine)
            val a = c.get()
            assertTrue(engine, type.isInstance(a.engine))
            assertTrue(engine, a.engine!!.isPlaying)
            assertEquals(engine, 1280, a.stats.width)
            assertEquals(engine, 720, a.videoHeight)
            assertTrue(engine, a.stats.firstFrameTime >= 0)
            idle(1500)
            assertTrue(engine, PlaybackState.playing)
            assertEquals(engine, 600_000L, PlaybackState.durationMs)
            c.pause().stop().destroy()
            // Destroying the activity clears PlaybackState.activeActivity, so the next engine in
            // the loop starts from an empty state.
            assertEquals(null, PlaybackState.activeActivity)
        }
    }

    @Test fun blankUrlOrFailedOpenClosesTheScreen() {
        assertTrue(play("  ").get().isFinishing)
        assertTrue(play(null).get().isFinishing)
        val bad = "http://127.0.0.1:9/broken.mp4"
        // setDataSource for this URL throws, so the open fails, and the activity must log to both
        // Logger and the player tag and then finish.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), IOException("boom"))
        val a = play(bad).get()
        assertTrue(a.isFinishing)
        assertTrue(synchronized(Logger) { Logger.lines.any { it.contains("起播失败: boom") } })
        assertTrue(ShadowLog.getLogsForTag("player").any { it.type == Log.ERROR && it.msg.startsWith("open: boom") })
    }

    @Test fun newIntentReplacesTheUrl() {
        val url2 = "http://127.0.0.1:9/two.mp4"
        media(URL1); media(url2)
        val c = play(URL1)
        c.newIntent(Intent().putExtra("url", "   "))
        // A blank URL in a new intent is ignored and the current URL is kept.
        assertEquals(URL1, c.get().currentMediaUrl)
        c.newIntent(Intent().putExtra("url", url2))
        idle()
        assertEquals(url2, c.get().currentMediaUrl)
        // The platform player's data source is checked too, so the new URL must have reached the
        // engine and not only the field.
        assertEquals(DataSource.toDataSource(url2), platformPlayer(c.get()).dataSource)
        assertTrue(c.get().engine!!.isPlaying)
    }

    @Test fun stallsCountOnlyAfterTheFirstFrame() {
        media(URL1, frames = false)
        val a = play(URL1).get()
        val mp = platformPlayer(a)
        // 701 and 702 are MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END. This pair comes
        // before the first frame, so it counts as buffering but not as a stall.
        mp.invokeInfoListener(701, 0); idle(400); mp.invokeInfoListener(702, 0)
        assertEquals(0, a.stats.stallCount)
        assertEquals(1, a.stats.bufferingCount)
        mp.invokeInfoListener(3, 0)
        mp.invokeInfoListener(701, 0); idle(800); mp.invokeInfoListener(702, 0)
        // The second 702 has no open 701 to close, so neither count rises: 1 stall and 2
        // bufferings in all, with about 800 ms of stall time.
        mp.invokeInfoListener(702, 0)
        assertEquals(1, a.stats.stallCount)
        assertEquals(2, a.stats.bufferingCount)
        assertTrue(a.stats.stallTotalMs in 800..1200)
    }

    @Test fun aspectModesLayOutTheSurface() {
        media(URL1)
        val a = play(URL1).get()
        fun ratio(): Double = (a.surfaceView.layoutParams as FrameLayout.LayoutParams).let { it.width.toDouble() / it.height }
        // The automatic aspect follows the reported video size: 1280/720 is about 1.78.
        assertEquals(1280.0 / 720, ratio(), 0.02)
        a.setVideoAspect("4:3")
        assertEquals(4.0 / 3, ratio(), 0.02)
        a.setVideoAspect("16:9")
        assertEquals(16.0 / 9, ratio(), 0.02)
        a.setVideoAspect("fill")
        // -1 is MATCH_PARENT, so fill stretches the surface in both directions, and the choice is
        // saved under player_aspect.
        assertEquals(-1, a.surfaceView.layoutParams.width)
        assertEquals(-1, a.surfaceView.layoutParams.height)
        assertEquals("fill", app.getSharedPreferences("castsink_app", 0).getString("player_aspect", null))
    }

    @Test fun mutedStreamIsRestoredToAboutHalfAndSoundRampsUp() {
        val am = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        media(URL1)
        val a = play(URL1).get()
        // A muted music stream is raised to half its maximum, but at least 1: a maximum of 15
        // gives 7, and a maximum of 1 gives 1.
        assertEquals(maxOf(1, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2), am.getStreamVolume(AudioManager.STREAM_MUSIC))
        // The player volume starts below 1 and has ramped up to full after one second of looper
        // time.
        assertTrue(platformPlayer(a).leftVolume < 1f)
        idle(1000)
        assertEquals(1f, platformPlayer(a).leftVolume, 0.001f)
    }

    @Test fun dlnaPauseSeekStopReachTheEngine() {
        val engine = CastSinkApp.instance.castHost.engines.filterIsInstance<DlnaCastService>().single()
        // The DLNA server's private field supplies the listening port for the SOAP calls.
        val server = ReflectionHelpers.getField<DlnaServer>(engine, "server")
        // Posts one AVTransport SOAP action for instance 0 and returns the reply body, then drains
        // the main looper so the action has reached the player.
        fun soap(action: String, args: String = ""): String {
            val type = "urn:schemas-upnp-org:service:AVTransport:1"
            val c = URL("http://127.0.0.1:${server.listeningPort}/AVTransport/control").openConnection() as HttpURLConnection
            c.requestMethod = "POST"; c.doOutput = true; c.connectTimeout = 3000; c.readTimeout = 5000
            c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"")
            c.setRequestProperty("SOAPACTION", "\"$type#$action\"")
            c.outputStream.use { it.write("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:$action xmlns:u=\"$type\"><InstanceID>0</InstanceID>$args</u:$action></s:Body></s:Envelope>".toByteArray()) }
            return c.inputStream.use { it.readBytes().decodeToString() }.also { idle() }
        }
        media(URL1)
        val a = play(URL1).get()
        val mp = platformPlayer(a)
        soap("Pause")
        assertFalse(a.engine!!.isPlaying)
        soap("Seek", "<Unit>REL_TIME</Unit><Target>00:01:05</Target>")
        // 00:01:05 is 65 s, so the platform player must sit at 65000 ms.
        assertEquals(65_000, mp.currentPositionRaw)
        idle(1000)
        val position = soap("GetPositionInfo")
        // While paused, the position stays at 00:01:05 through the second of idle, and 00:10:00 is
        // the 600000 ms duration registered by media.
        assertTrue(position, position.contains("00:10:00") && position.contains("00:01:05"))
        soap("Stop")
        assertTrue(a.isFinishing)
    }
}
