/*
 * Plays one cast media URL at a time in a full-screen SurfaceView and builds a new playback engine
 * for each URL, chosen by the player_engine preference. A URL from the launch intent or a new
 * intent starts at once if the surface exists; otherwise it waits in pendingMediaUrl until
 * surfaceCreated, because the engine can only get a display after that. The static companion
 * callbacks take the activity and fold engine events into the shared PlaybackStats, which
 * doStartPlayback resets for each URL. All timers run on mainHandler. They are cancelled on each
 * restart and in onDestroy, which also releases the engine and clears PlaybackState if this
 * instance still owns it.
 */
package com.jallarix.castsink.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import android.widget.FrameLayout
import unnamed.ActivityHolder
import unnamed.ActivityRunnable
import unnamed.BaseActivity
import unnamed.CastPlayerWrapper
import unnamed.ErrorUtils
import unnamed.ExoListeners
import unnamed.ExoSessionSink
import unnamed.IjkPlayerWrapper
import unnamed.Logger
import unnamed.MediaPlayerWrapper
import unnamed.PlaybackControls
import unnamed.PlayerActions
import unnamed.PlaybackState
import unnamed.PlaybackStats
import unnamed.ReaderUtils
import unnamed.UiRunnable
import unnamed.StringHelpers

/**
 * 统一播放器 Activity
 *
 * - 每次起播按 SharedPreferences player_engine 创建引擎
 */
class CastPlayerActivity : BaseActivity(), ActivityHolder, SurfaceHolder.Callback, PlayerActions {

    lateinit var container: FrameLayout
    lateinit var surfaceView: SurfaceView

    // 当前引擎（运行时创建）
    var engine: PlaybackControls? = null
    /**
     * Only the surface callbacks set and clear this flag; doStartPlayback and onNewIntent read it
     * to decide whether a display can be attached now.
     */
    @JvmField var surfaceReady = false
    var pendingResetForSeek = false
    /**
     * Holds a URL until the surface exists; surfaceCreated consumes and nulls it, and a newer
     * intent overwrites it.
     */
    var pendingMediaUrl: String? = null
    var currentMediaUrl: String? = null

    /**
     * Stays 0 until the engine reports a size for the current URL; onPlaybackError treats 0 as no
     * picture sized yet.
     */
    var videoWidth = 0
    var videoHeight = 0
    var startCheckRetries = 0

    /**
     * Every delayed runnable here is posted on this main-thread handler, so removeCallbacks on it
     * cancels them.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    // 统一统计数据
    val stats = PlaybackStats().apply { firstFrameTime = -1; autoStartSpeedTest = true }

    // Runnables
    val applyVolumeRunnable = ActivityRunnable(this, 0)
    /**
     * doStartPlayback schedules startCheckRunnable 2 s and networkCheckRunnable 60 s after each
     * successful open; onPlaybackError can post the second one immediately.
     */
    val startCheckRunnable = UiRunnable(this, 0)
    val networkCheckRunnable = UiRunnable(this, 1)
    val initRunnable = ActivityRunnable(this, 1)

    companion object {
        // 卡顿结束：首帧之后才计入卡顿次数和时长
        @JvmStatic
        fun onStallEnd(activity: CastPlayerActivity) {
            val stats = activity.stats
            // A start time of 0 means no stall is open, so an end event then changes nothing.
            if (stats.stallStartMs > 0L) {
                if (stats.firstFrameTime >= 0L) {
                    stats.stallCount++
                    stats.stallTotalMs += SystemClock.elapsedRealtime() - stats.stallStartMs
                }
                // The start time is cleared even when the stall is not counted, so a stall that
                // began before the first frame is dropped. Example: a stall from 10 000 ms to 12
                // 500 ms, ending after the first frame, adds one stall and 2 500 ms.
                stats.stallStartMs = 0L
            }
        }

        @JvmStatic
        fun onPlaybackError(activity: CastPlayerActivity, code: Int) {
            val stats = activity.stats
            stats.errorCount++
            stats.lastErrorCode = code
            Logger.log("播放错误 code=$code engine=${activity.getSharedPreferences("castsink_app", 0).getString("player_engine", "mediaplayer") ?: "mediaplayer"}")
            ReaderUtils.reportEvent("error", "player", "code=$code engine=${activity.getSharedPreferences("castsink_app", 0).getString("player_engine", "mediaplayer") ?: "mediaplayer"}", null)
            // A width of 0 means the current URL never reported a size. The queued network check
            // is removed and then posted to run right away, so only one copy is queued.
            if (activity.videoWidth == 0) {
                activity.mainHandler.removeCallbacks(activity.networkCheckRunnable)
                activity.mainHandler.post(activity.networkCheckRunnable)
            }
        }

        @JvmStatic
        fun onFirstFrame(activity: CastPlayerActivity) {
            val stats = activity.stats
            // Records only the first frame after each start, because doStartPlayback sets
            // firstFrameTime back to -1; the recorded value also allows onStallEnd to count
            // stalls.
            if (stats.firstFrameTime < 0L) {
                stats.firstFrameTime = stats.elapsedSinceStart()
            }
        }

        // 从静音开始，22ms 后逐步恢复音量
        @JvmStatic
        fun startVolumeRamp(activity: CastPlayerActivity) {
            // The queued runnable is removed first, so repeated calls restart the 22 ms delay
            // instead of queuing it twice; start-check retries also go back to 0.
            activity.mainHandler.removeCallbacks(activity.applyVolumeRunnable)
            activity.startCheckRetries = 0
            try { activity.engine?.setVolume(0f) } catch (e: Throwable) { ErrorUtils.createFailure(e) }
            activity.mainHandler.postDelayed(activity.applyVolumeRunnable, 22)
        }

        @JvmStatic
        fun onVideoSizeChanged(activity: CastPlayerActivity, width: Int, height: Int) {
            val stats = activity.stats
            // Sizes of zero or below are ignored, so the last valid size stays in stats and on
            // screen.
            if (width > 0 && height > 0) {
                stats.width = width
                stats.height = height
            }
            if (width > 0 && height > 0) {
                activity.videoWidth = width
                activity.videoHeight = height
                activity.applyAspectRatio()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        container = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        surfaceView = SurfaceView(this)
        // -1 is MATCH_PARENT in both directions, so the surface fills the black container.
        container.addView(surfaceView, FrameLayout.LayoutParams(-1, -1, Gravity.CENTER))
        surfaceView.holder.addCallback(this)
        setContentView(container)
        PlaybackState.activeActivity = this
        // The posted runnable runs after onCreate returns, so pendingMediaUrl is already set when
        // it runs; surfaceCreated may start that URL once the surface exists.
        mainHandler.post(initRunnable)
        pendingMediaUrl = intent.getStringExtra("url")
    }

    override fun onDestroy() {
        mainHandler.removeCallbacks(initRunnable)
        mainHandler.removeCallbacks(applyVolumeRunnable)
        mainHandler.removeCallbacks(startCheckRunnable)
        mainHandler.removeCallbacks(networkCheckRunnable)
        // Shared state is cleared only if this instance is still the active activity, so a newer
        // player that replaced it keeps its position and playing flag.
        if (PlaybackState.activeActivity === this) { PlaybackState.activeActivity = null; PlaybackState.positionMs = 0; PlaybackState.durationMs = 0; PlaybackState.playing = false }
        // Release failures are swallowed, so destruction always completes.
        try { engine?.release() } catch (e: Throwable) { ErrorUtils.createFailure(e) }
        engine = null
        super.onDestroy()
    }

    // 播放中离开时的提示，3 秒内不重复
    var lastExitPromptTime = 0L

    override fun onStop() {
        super.onStop()
        // A stop only counts while playing and not finishing. Example: stops at 10 000 ms and 12
        // 000 ms post the prompt once, and a stop at 13 500 ms posts it again, because 3 500 is
        // above 3000.
        if (!isFinishing && PlaybackState.playing) {
            val now = System.currentTimeMillis()
            if (now - lastExitPromptTime > 3000) {
                lastExitPromptTime = now
                mainHandler.postDelayed(UiRunnable(this, 2), 600)
            }
        }
    }

    /**
     * applyAspectRatio reads the mode back from preferences, so the mode must be saved first.
     */
    fun setVideoAspect(mode: String) {
        getSharedPreferences("castsink_app", 0).edit().putString("player_aspect", mode).apply()
        applyAspectRatio()
    }
    /**
     * Before a size is known, both dimensions are passed as 0; the mode defaults to auto.
     */
    fun applyAspectRatio() {
        ReaderUtils.applyAspect(container, surfaceView, videoWidth, videoHeight, getSharedPreferences("castsink_app", 0).getString("player_aspect", "auto") ?: "auto")
    }

    // 按 SharedPreferences 选择引擎并起播
    fun doStartPlayback(mediaUrl: String?) {
        // A null or blank URL closes the player.
        if (mediaUrl == null || StringHelpers.isBlank(mediaUrl)) { finish(); return }
        currentMediaUrl = mediaUrl
        startCheckRetries = 0
        // Timers from the previous URL are cancelled so they cannot act on the new one.
        mainHandler.removeCallbacks(applyVolumeRunnable)
        mainHandler.removeCallbacks(startCheckRunnable)
        mainHandler.removeCallbacks(networkCheckRunnable)

        val am = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Only a fully muted music stream is raised, to half its maximum but at least 1: a maximum
        // of 15 gives 7, and a maximum of 1 gives 0, which becomes 1. Flag 0 shows no system
        // volume UI.
        if (am != null && am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            val restore = (am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5f).toInt()
            try { am.setStreamVolume(AudioManager.STREAM_MUSIC, if (restore < 1) 1 else restore, 0) } catch (e: Throwable) { ErrorUtils.createFailure(e) }
            Logger.log("媒体音量为 0，已自动恢复到约 50%")
        }

        // Statistics start fresh for each URL, and startTime becomes the base for later elapsed
        // times.
        stats.startTime = SystemClock.elapsedRealtime(); stats.firstFrameTime = -1
        stats.stallCount = 0; stats.stallTotalMs = 0; stats.stallStartMs = 0; stats.bufferingCount = 0
        stats.errorCount = 0; stats.lastErrorCode = 0; stats.autoStartSpeedTest = true; stats.width = 0; stats.height = 0
        videoWidth = 0; videoHeight = 0 // no size from the previous URL

        // The previous engine is released and dropped before a new one is created.
        try { engine?.release() } catch (e: Throwable) { ErrorUtils.createFailure(e) }
        engine = null

        val prefs = getSharedPreferences("castsink_app", 0)
        val engineType = prefs.getString("player_engine", "mediaplayer") ?: "mediaplayer"

        // Only the exact strings exoplayer and ijkplayer pick those engines; any other value,
        // including the default, uses MediaPlayerWrapper.
        val newEngine: PlaybackControls = when (engineType) {
            "exoplayer" -> CastPlayerWrapper().apply { holder = this@CastPlayerActivity; sessionSink = ExoSessionSink(this@CastPlayerActivity); listeners = ExoListeners(this@CastPlayerActivity) }
            "ijkplayer" -> IjkPlayerWrapper(this@CastPlayerActivity)
            else -> MediaPlayerWrapper().apply { host = this@CastPlayerActivity }
        }
        // The engine is stored before open, so companion callbacks such as startVolumeRamp reach
        // it even if they fire during open.
        engine = newEngine

        try {
            // With no surface yet, surfaceCreated attaches the display later.
            if (surfaceReady) newEngine.setDisplay(surfaceView.holder)
            newEngine.setVolume(0f)
            newEngine.open(mediaUrl)
        } catch (e: Throwable) {
            Logger.log("起播失败: ${e.message}")
            ReaderUtils.reportEvent("error", "player", "open: ${e.message}", e)
            finish(); return
        }

        // Both checks are armed only after a successful open.
        mainHandler.postDelayed(startCheckRunnable, 2000)
        mainHandler.postDelayed(networkCheckRunnable, 60000)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // An intent with no URL, or a blank one, leaves current playback running.
        val newUrl = intent.getStringExtra("url") ?: return
        if (StringHelpers.isBlank(newUrl)) return
        pendingResetForSeek = false
        // With no surface, the URL waits; a later intent that arrives before surfaceCreated
        // replaces it.
        if (surfaceReady) doStartPlayback(newUrl) else pendingMediaUrl = newUrl
    }

    // DLNA 遥控（DlnaServer 在 UI 线程调用）
    fun play() { engine?.play() }
    /**
     * Remote commands act on the current engine and do nothing while none exists; stop finishes
     * the activity, and onDestroy then releases the engine.
     */
    fun pause() { engine?.pause() }
    fun stop() { finish() }
    fun seekTo(ms: Long) { engine?.seekTo(ms) }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        engine?.setDisplay(holder)
        // The pending URL is cleared before starting, so it plays only once even if the surface is
        // recreated.
        pendingMediaUrl?.let { url -> pendingMediaUrl = null; doStartPlayback(url) }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The engine is kept but has no display until the next surfaceCreated gives it one again.
        surfaceReady = false
        try { engine?.setDisplay(null) } catch (e: Throwable) { ErrorUtils.createFailure(e) }
    }
}
