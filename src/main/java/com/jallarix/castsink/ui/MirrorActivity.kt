/*
 * Hosts the screen-mirroring surface and hands it to MirrorSession, together with frame and state
 * callbacks that are MirrorCallback instances tied to this activity. The layout is a black frame
 * holding the video surface, an optional debug log overlay, and a quality hint that hides after 10
 * s. The menu or info key opens a dialog for aspect and quality, and applyVideoSize applies the
 * saved mirror_aspect mode to a given video size. Back closes the active connection, and onDestroy
 * removes the session hooks only if they still belong to this instance.
 */
package com.jallarix.castsink.ui

import android.app.AlertDialog
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.jallarix.castsink.CastSinkApp
import com.jallarix.castsink.airplay.MirrorQuality
import unnamed.BaseActivity
import unnamed.CollectionUtils
import unnamed.ErrorUtils
import unnamed.Failure
import unnamed.Logger
import unnamed.MirrorCallback
import unnamed.MirrorMenuListener
import unnamed.MirrorRunnable
import unnamed.MirrorSession
import unnamed.ReaderUtils

/**
 * 镜像投屏窗口
 * - 保持常亮
 * - 按【菜单】键打开投屏设置（画面比例 / 清晰度）
 */
class MirrorActivity : BaseActivity(), SurfaceHolder.Callback {

    lateinit var surfaceView: SurfaceView
    lateinit var root: FrameLayout
    lateinit var qualityHintView: TextView   // 档位提示：进入时显示，10s 后自动隐藏

    // ===== 开发者诊断：调试信息叠加层（左上角，默认隐藏） =====
    lateinit var debugView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        root = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }

        surfaceView = SurfaceView(this)
        surfaceView.holder.addCallback(this)
        root.addView(surfaceView, FrameLayout.LayoutParams(-1, -1))

        // 调试信息叠加层（左上角，默认隐藏，需在设置开关开）
        debugView = TextView(this).apply {
            setTextColor(Color.parseColor("#88FF88"))
            setBackgroundColor(Color.parseColor("#88000000"))
            textSize = 12f
            setPadding(20, 20, 20, 20)
        }
        // -2 is WRAP_CONTENT, and the overlay sits in the top-start corner.
        root.addView(debugView, FrameLayout.LayoutParams(-2, -2).apply {
            gravity = Gravity.START or Gravity.TOP
        })

        // 档位提示（底部居中，半透明，10s 后隐藏）
        qualityHintView = TextView(this).apply {
            val mode = MirrorQuality.mode(this@MirrorActivity)
            // Marks the current level: with levels named A, B and C and mode 1, the line reads A ｜
            // ▶ B ◀ ｜ C under the heading.
            text = MirrorQuality.LEVELS.mapIndexed { i, lv ->
                if (i == mode) "▶ ${lv.name} ◀" else lv.name
            }.joinToString("　｜　", "清晰度档位（按【菜单/MENU】键可调）：\n")
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#99000000"))
            textSize = 14f
            setPadding(28, 14, 28, 14)
        }
        root.addView(qualityHintView, FrameLayout.LayoutParams(-2, -2).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            bottomMargin = 60
        })

        setContentView(root)
        // 10s 后自动隐藏档位提示
        root.postDelayed({ qualityHintView.visibility = View.GONE }, 10000)

        // 调试开关：debug_overlay 打开时在左上角叠加显示日志
        val key = try { (CastSinkApp.instance.castHost.prefs.prefs as SharedPreferences).getBoolean("debug_overlay", false) } catch (e: Throwable) { ErrorUtils.createFailure(e) }
        // If the preferences cannot be read or cast, the try yields a Failure and the overlay
        // stays off.
        val debugEnabled = (if (key is Failure) false else key) as Boolean
        debugView.visibility = if (debugEnabled) View.VISIBLE else View.GONE
        if (debugEnabled) {
            // Logger.listener is set only when the overlay is on, and refreshDebugText fills the
            // overlay from lines already logged.
            Logger.listener = MirrorCallback(this, 0)
            refreshDebugText()
        }

        // 注册帧回调
        MirrorSession.frameListener = MirrorCallback(this, 1)

        // 注册镜像状态回调
        MirrorSession.stateListener = MirrorCallback(this, 2)

        // The posted runnable runs on the main thread after onCreate returns.
        root.post(MirrorRunnable(this, 1))
    }

    override fun onBackPressed() {
        // Errors from closing are ignored, so back always leaves the screen.
        try { MirrorSession.activeConnection?.close() } catch (e: Throwable) { ErrorUtils.createFailure(e) }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Every listener and surface this activity gave to MirrorSession and Logger is cleared, so
        // none of them outlive it; a newer mirror window's own are left in place.
        if ((MirrorSession.frameListener as? MirrorCallback)?.activity === this) {
            MirrorSession.frameListener = null
            MirrorSession.stateListener = null
            Logger.listener = null
            MirrorSession.surface = null
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 【菜单】键（KEYCODE_MENU=82）/【OPTION】键（部分 TV 遥控器=KEYCODE_INFO=165）→ 清晰度 + 画面比例 选择
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_INFO) {
            val builder = AlertDialog.Builder(this).setTitle("投屏设置")
            builder.setItems(arrayOf("画面比例（立即生效）", "投屏清晰度（下次投屏生效）"), MirrorMenuListener(this, 0))
            builder.setNegativeButton("取消", null)
            builder.show()
            // Returning true consumes the key, and other keys keep their default handling;
            // MirrorMenuListener with index 0 handles the chosen item.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Each new or changed surface replaces the one the session draws to.
        MirrorSession.surface = holder.surface
        Logger.log("MirrorActivity: Surface 就绪")
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Surface 变化时更新给 Session
        MirrorSession.surface = holder.surface
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Cleared only if the session still holds this holder's surface, so a surface set since by
        // another window is kept.
        if (MirrorSession.surface === holder.surface) MirrorSession.surface = null
    }

    /** 按当前设置的画面比例（mirror_aspect）调整视频显示 */
    fun applyVideoSize(vw: Int, vh: Int) {
        // Sizes of zero or below change nothing; the mode defaults to original.
        if (vw <= 0 || vh <= 0) return
        val mode = getSharedPreferences("castsink_app", 0).getString("mirror_aspect", "original") ?: "original"
        ReaderUtils.applyAspect(root, surfaceView, vw, vh, mode)
    }

    // ===== 开发者诊断叠加层 =====
    fun refreshDebugText() {
        // 加锁取快照，和 Logger 写入错开，避免并发快照出脏数据
        val snapshot: List<String>
        synchronized(Logger) { snapshot = CollectionUtils.toList(Logger.lines) }
        // The snapshot and the count 14 go to CollectionUtils.limit, and the lines it returns are
        // shown one per line.
        debugView.text = CollectionUtils.limit(snapshot, 14).joinToString("\n")
    }

}
