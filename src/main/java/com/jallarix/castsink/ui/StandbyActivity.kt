/*
 * Runs the receiver's standby screen, which shows the device name, binding QR code, status text,
 * Wi-Fi hint, footer, PIN card and an optional log overlay. onCreate first checks the agreement
 * flag in the "castsink_app" prefs and leaves early if it is not set, so every view binding
 * depends on that gate. onStart subscribes to the host state machine and redraws, and onStop
 * unsubscribes. onResume posts two StandbyTask runnables on the main handler, and onPause removes
 * them. onKeyDown counts remote presses to open a staff settings dialog or toggle phone mirroring,
 * and updateStatus combines a stored license lease with the bound flag and the auth mode.
 */
package com.jallarix.castsink.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.jallarix.castsink.CastSinkApp
import com.jallarix.castsink.airplay.MirrorQuality
import com.jallarix.privatepro.R

import java.io.File
import java.net.URLEncoder

import unnamed.BackgroundLoader
import unnamed.BaseActivity
import unnamed.CastController
import unnamed.DeviceIdentity
import unnamed.DeviceInfo
import unnamed.HostStateListener
import unnamed.LicenseRepository
import unnamed.LicenseStatus
import unnamed.Logger
import unnamed.MiracastService
import unnamed.PinCodes
import unnamed.PlaybackState
import unnamed.AuthMode
import unnamed.ReaderUtils
import unnamed.BackendState
import unnamed.SettingsSaveListener
import unnamed.StandbyTask
import unnamed.TitleClickListener
import unnamed.BackgroundThreads

/**
 * 待机画面：设备名、投屏状态、扫码二维码、Wi-Fi 提示、PIN 卡与底部品牌页脚。
 *
 * 按【菜单】或 3 秒内连按【上】10 次：打开投屏设置弹窗。
 * 连按【下】5 次：开/关手机镜像。
 * 待机背景读取 filesDir/standby_bg.img；配置了后台地址时另交后台任务处理。
 */
class StandbyActivity : BaseActivity(), HostStateListener {
    // 根视图
    private lateinit var rootView: View
    private lateinit var deviceNameView: TextView
    private lateinit var statusView: TextView
    // 二维码
    private lateinit var qrCard: View
    private lateinit var qrView: ImageView
    /** 辅助调试浮层（默认不显示） */
    private lateinit var debugView: TextView
    private lateinit var wifiView: TextView
    private lateinit var privacyView: TextView
    private lateinit var pinCard: View
    private lateinit var pinView: TextView

    // 【上】连按计数：3 秒内 10 次打开设置弹窗。
    private var upPressCount = 0
    /**
     * Time of the previous UP press. The 3000 ms test compares each press only with the one before
     * it, so ten presses spaced 2 s apart (18 s in total) still open the dialog.
     */
    private var lastUpPressMs = 0L

    // 【菜单】连按计数（当前未使用）。
    private var menuPressCount = 0
    private var menuPressTimeMs = 0L

    /** 【下】连按计数：5 次开/关手机镜像。 */
    private var downPressCount = 0
    /**
     * Time of the previous DOWN press. As with UP, the 3000 ms window is measured between
     * consecutive presses, not over the whole streak.
     */
    private var lastDownPressMs = 0L

    /**
     * Runs on the main looper, so the posted runnables can touch views. onResume posts to it and
     * onPause clears it.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as a field because removeCallbacks in onPause matches by Runnable instance. A new
     * StandbyTask created for each post could not be cancelled.
     */
    private val recheckRunnable = StandbyTask(this, 0)
    /** 定时刷新任务（onResume 后每 4 分钟执行） */
    private val refreshRunnable = StandbyTask(this, 1)

    /**
     * 进入点。
     *
     * @param savedInstanceState 恢复状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Nothing below may run before the agreement gate. If the gate finishes early, the
        // lateinit views stay unbound, which is why onStart checks isInitialized.
        super.onCreate(savedInstanceState)
        // 尚未同意协议：跳到协议页
        val accepted = applicationContext.getSharedPreferences("castsink_app", Context.MODE_PRIVATE)
            .getBoolean("agreement_accepted", false)
        // The flag defaults to false, so a fresh install with no prefs always goes to
        // AgreementActivity first.
        if (!accepted) {
            startActivity(Intent(this, AgreementActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_standby)
        rootView = findViewById(R.id.root_standby)
        deviceNameView = findViewById(R.id.tv_device_name)
        statusView = findViewById(R.id.tv_status)
        qrCard = findViewById(R.id.qr_card)
        qrView = findViewById(R.id.iv_qr)
        debugView = findViewById(R.id.tv_debug)

        // Wi-Fi 名 + 品牌页脚 + PIN 卡
        wifiView = findViewById(R.id.tv_wifi)
        // A manual Wi-Fi name from prefs wins over the detected SSID. See currentWifiLabel.
        wifiView.text = currentWifiLabel()
        privacyView = findViewById(R.id.tv_privacy)
        // A null provider gives the footer with no provider suffix.
        privacyView.text = buildFooterText(null)
        pinCard = findViewById(R.id.pin_card)
        pinView = findViewById(R.id.tv_pin)

        // 填入初始数据
        deviceNameView.text = CastSinkApp.instance.castHost.getDisplayName()
        // pinCard and pinView are bound above this point. That order matters because updateStatus
        // toggles the PIN card and would fail on an unbound lateinit.
        updateQrCode()
        // 待机状态文案
        updateStatus(CastSinkApp.instance.castHost.stateMachine.hasBlocks(), null)
        // Needs rootView bound, because a decoded cached image replaces the root background.
        loadStandbyBackground()

        // 标题点击入口
        findViewById<TextView>(R.id.tv_title).setOnClickListener(TitleClickListener(this, 4))
        // 日志回调 + 调试浮层
        Logger.sink = DeviceInfo(4, this)
        // Must come after debugView is bound, since it sets that view's visibility.
        refreshDebugOverlay()
    }

    /**
     * 释放日志 sink，避免继续持有已销毁的 Activity。
     */
    override fun onDestroy() {
        // Cleared before super.onDestroy so no further log output reaches this instance.
        Logger.sink = null
        super.onDestroy()
    }

    /**
     * 遥控按键：
     * - [KeyEvent.KEYCODE_MENU]：打开投屏设置弹窗。
     * - 连按 [KeyEvent.KEYCODE_DPAD_UP] 3 秒内 10 次：打开投屏设置弹窗。
     * - 连按 [KeyEvent.KEYCODE_DPAD_DOWN] 3 秒内 5 次：开/关手机镜像。
     * 其余交给父类。
     *
     * @param keyCode 按键
     * @param event   事件
     * @return true 表示已处理
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 设置入口：按【菜单】或 3 秒内连按【上】10 次
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Returns before either counter is touched, so MENU neither adds to nor resets an UP
            // or DOWN streak.
            showSettingsDialog()
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            val now = System.currentTimeMillis()
            // If more than 3000 ms have passed since the last UP, the streak restarts at 0 before
            // this press is counted as 1.
            if (now - lastUpPressMs > 3000L) upPressCount = 0
            lastUpPressMs = now
            upPressCount++
            if (upPressCount >= 10) {
                upPressCount = 0
                showSettingsDialog()
                return true
            }
        } else {
            // Any other key that reaches here, including DOWN, breaks an UP streak.
            upPressCount = 0
        }

        // 连按【下】5 次开/关手机镜像
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            val now = System.currentTimeMillis()
            if (now - lastDownPressMs > 3000L) downPressCount = 0
            lastDownPressMs = now
            downPressCount++
            if (downPressCount >= KEY_PRESS_THRESHOLD) {
                downPressCount = 0
                toggleMirrorFromEntry()
                return true
            }
        } else {
            // Any non-DOWN key, including UP, resets the DOWN streak. Alternating UP and DOWN
            // therefore never reaches either threshold.
            downPressCount = 0
        }

        // Reached by every key that did not complete a streak.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 【下】5 击：切换手机镜像。
     */
    private fun toggleMirrorFromEntry() {
        // The on/off decision comes from the "miracast_enabled" pref, not from whether the engine
        // is running.
        val host = CastSinkApp.instance.castHost
        val prefs = host.context.getSharedPreferences("castsink_app", Context.MODE_PRIVATE)
        // A missing pref counts as off, so the first five-press streak always takes the enable
        // branch.
        if (prefs.getBoolean("miracast_enabled", false)) {
            host.stopMiracast()
            Toast.makeText(this, "手机镜像已关闭，网络自动恢复", Toast.LENGTH_SHORT).show()
        } else {
            // The flag is written before the engine starts. A throwing start turns mirroring off
            // again and shows no dialog.
            prefs.edit().putBoolean("miracast_enabled", true).apply()
            // With no MiracastService among the engines, nothing is started or logged, but the
            // dialog is still shown.
            host.engines.filterIsInstance<MiracastService>().firstOrNull()?.let { engine ->
                if (!engine.running) {
                    // An engine that is already running is not started again. The branch only logs
                    // and shows the dialog.
                    runCatching { engine.start(host.receiverContext) }.onFailure {
                        host.stopMiracast()
                        Toast.makeText(this, "手机镜像开启失败", Toast.LENGTH_SHORT).show()
                        // onFailure and let are inline, so this return leaves
                        // toggleMirrorFromEntry itself.
                        return
                    }
                }
                // Logged both after a fresh start and when the engine was already running.
                Logger.log("镜像模式：已开启，等待手机连接（结束/超时自动关闭并恢复网络）")
            }
            // 提示手机端如何连接
            val panel = AlertDialog.Builder(this)
                .setTitle("手机镜像已开启")
                .setMessage(
                    "请在手机【设置 → 无线投屏 / 屏幕镜像】中选择「" + host.getDisplayName() + "」。\n\n" +
                        "说明：本机为单 Wi-Fi 芯片，镜像时会短暂断网，镜像结束后自动恢复网络。\n" +
                        "再次连按 5 次【下】键可手动关闭镜像。",
                )
                .setPositiveButton("我知道了", null)
                .setNegativeButton("关闭镜像") { _, _ ->
                    host.stopMiracast()
                    Toast.makeText(this, "手机镜像已关闭，网络自动恢复", Toast.LENGTH_SHORT).show()
                }
            // The positive button only dismisses the dialog. Only the negative button calls
            // stopMiracast.
            panel.show()
        }
    }

    /**
     * 回到待机：未就绪时 3 秒后执行 [recheckRunnable]，并每 4 分钟执行 [refreshRunnable]。
     */
    override fun onResume() {
        super.onResume()
        val host = CastSinkApp.instance.castHost
        // The recheck is posted once, 3 s after resume, and only while hasBlocks() is false. The
        // refresh is posted on every resume, and onPause cancels both.
        if (!host.stateMachine.hasBlocks()) {
            mainHandler.postDelayed(recheckRunnable, 3_000L)
        }
        // 4 分钟后刷新展示，之后每 4 分钟一次（见 StandbyTask）
        mainHandler.postDelayed(refreshRunnable, 240_000L)
    }

    /**
     * 可见时订阅状态变化并刷新展示。
     */
    override fun onStart() {
        super.onStart()
        // Skips subscribing and redrawing when onCreate returned before binding views.
        if (!::deviceNameView.isInitialized) return
        val host = CastSinkApp.instance.castHost
        // Paired with remove in onStop, so the activity is registered at most once per start/stop
        // cycle.
        host.stateMachine.listeners.add(this)
        // 刷新设备名
        deviceNameView.text = host.getDisplayName()
        updateQrCode()
        updateStatus(host.stateMachine.hasBlocks(), null)
    }

    /**
     * Unsubscribes before super.onStop, so no state callbacks arrive for a stopped screen.
     */
    override fun onStop() {
        CastSinkApp.instance.castHost.stateMachine.listeners.remove(this)
        super.onStop()
    }

    // ──────────────────────────────────────────────
    // 待机展示
    // ──────────────────────────────────────────────

    /**
     * 加载本地缓存的待机背景图；配置了后台地址时启动后台任务。
     */
    private fun loadStandbyBackground() {
        // The same file is read here and handed to BackgroundLoader.
        val target = File(filesDir, "standby_bg.img")
        // A missing file, a null from decodeFile or an exception all leave cached null, and the
        // layout's own background stays.
        val cached = target.takeIf { it.exists() }?.let {
            runCatching { BitmapFactory.decodeFile(it.absolutePath) }.getOrNull()
        }
        if (cached != null) {
            // 背景上叠加半透明黑色遮罩
            val background = BitmapDrawable(resources, cached)
            val scrim = ColorDrawable(0x8C000000.toInt())
            // The scrim is the second layer, so it is drawn over the bitmap.
            rootView.background = LayerDrawable(arrayOf<Drawable>(background, scrim))
        }
        // A null or blank backend URL ends the method here, and no loader thread is started.
        val backend = CastSinkApp.instance.castHost.prefs.backendUrl()
            ?.takeIf { it.isNotBlank() } ?: return
        // Starts a daemon thread named "standby-bg" using the backend URL and the target file.
        BackgroundThreads.startDaemon("standby-bg", BackgroundLoader(this, backend, target))
    }

    /**
     * 构建底部品牌页脚。
     *
     * 格式（App 名取自资源，提供方可选追加）：
     * - 有提供方：「「App 名」无线投屏接收端 · 版本 0.1.0-pro · 提供方 XXX」
     * - 无提供方：「「App 名」无线投屏接收端 · 版本 0.1.0-pro」
     *
     * @param provider 提供方名称；空/空白视为无提供方
     */
    private fun buildFooterText(provider: String?): String {
        // A blank provider becomes null. For example, "  " gives an empty suffix, while "X" gives
        // " · 提供方 X".
        val p = provider?.takeIf { !it.isBlank() }
        val supply = p?.let { " · 提供方 $it" }.orEmpty()
        return "「${getString(R.string.app_name)}」无线投屏接收端 · 版本 0.1.0-pro$supply"

    }

    /** 调试浮层：按 debug_overlay 开关显示，内容为最近 14 行日志 */
    fun refreshDebugOverlay() {
        // A false or missing debug_overlay flag hides the view and leaves its old text in place.
        val prefs = CastSinkApp.instance.castHost.prefs.prefs
        val enabled = prefs.getBoolean("debug_overlay", false)
        debugView.visibility = if (enabled) View.VISIBLE else View.GONE
        if (enabled) {
            // 持锁快照日志，再取最近 14 行
            val tail = synchronized(Logger) { Logger.lines.toList() }.takeLast(14)
            debugView.text = tail.joinToString("\n")
        }
    }

    /**
     * 按授权状态与绑定情况刷新状态文案，并按模式显隐 PIN 卡。
     */
    fun updateStatus(subnetBound: Boolean, room: BackendState?) {
        // A lease only counts if its deviceId equals this device's id. Otherwise the grace-period
        // branch decides.
        val deviceId = DeviceIdentity.deviceId(this)
        val now = System.currentTimeMillis()
        val lease = LicenseRepository.parseLease(
            applicationContext.getSharedPreferences("castsink_license", Context.MODE_PRIVATE).getString("lease_token", null),
        )
        val status = when {
            lease != null && lease.deviceId == deviceId ->
                when {
                    // The checks run in order. An expired lease reports EXPIRED even if it is also
                    // disabled.
                    now >= lease.expiresAt -> LicenseStatus.EXPIRED
                    !lease.enabled -> LicenseStatus.DISABLED_BY_ADMIN
                    // serviceEnd must be between 1 and now. A value of 0 or less never triggers
                    // SERVICE_EXPIRED, so 0 means no service end.
                    lease.serviceEnd in 1..now -> LicenseStatus.SERVICE_EXPIRED
                    else -> LicenseStatus.ALLOWED
                }
            else -> {
                val prefs = applicationContext.getSharedPreferences("castsink_license", Context.MODE_PRIVATE)
                // The first call without a valid lease writes first_run_ms, and later calls reuse
                // that value.
                val first = prefs.getLong("first_run_ms", 0L).takeIf { it > 0L } ?: System.currentTimeMillis().also {
                    prefs.edit().putLong("first_run_ms", it).apply()
                }
                // 7 days in milliseconds, which is 604,800,000.
                val grace = 7L * 24 * 60 * 60 * 1000
                // With a first run at T, the status is BOOTSTRAP until T + 604,800,000 ms and
                // EXPIRED from then on.
                if (now < first + grace) LicenseStatus.BOOTSTRAP else LicenseStatus.EXPIRED
            }
        }
        // An admin disable and cast_enabled=false share one message and take priority. BOOTSTRAP
        // and ALLOWED fall through to the bound/unbound text.
        statusView.text = when {
            status == LicenseStatus.DISABLED_BY_ADMIN ->
                "投屏已停用，请联系管理员开通"
            !CastSinkApp.instance.castHost.prefs.prefs.getBoolean("cast_enabled", true) ->
                "投屏已停用，请联系管理员开通"
            status == LicenseStatus.SERVICE_EXPIRED ->
                "服务已到期，请联系管理员续费"
            status == LicenseStatus.EXPIRED ->
                "授权已过期，请联系管理员续期"
            subnetBound -> buildString {
                append("已就绪")
                // The room name is appended only when a BackendState with a non-null roomName was
                // passed in.
                room?.roomName?.let { append("（房间 ").append(it).append("）") }
                append("：在手机投屏列表选择「")
                    .append(CastSinkApp.instance.castHost.getDisplayName())
                    .append("」即可")
                append('\n').append(PlaybackState.describe(this@StandbyActivity))
            }
            else ->
                "请用手机扫码完成本房间绑定后投屏\n" + PlaybackState.describe(this@StandbyActivity)
        }
        // PIN 卡：仅 PIN 模式显示
        val mode = CastSinkApp.instance.castHost.prefs.mode()
        // The PIN text is fetched again on every status refresh, not only once.
        if (AuthMode.parse(mode) == AuthMode.PIN) {
            pinCard.visibility = View.VISIBLE
            pinView.text = PinCodes.forCurrentSession()
        } else {
            pinCard.visibility = View.GONE
        }
    }

    /**
     * Internal so it can be called from outside this class when binding data changes. It is also
     * called from onCreate and onStart.
     */
    internal fun updateQrCode() {
        // 二维码卡常驻显示
        qrCard.visibility = View.VISIBLE

        val host = CastSinkApp.instance.castHost
        val mode = AuthMode.parse(host.prefs.mode())
        // In HOTEL_BACKEND mode with a non-blank backend URL, the code builds a bind URL. Trailing
        // slashes are trimmed so a base ending in "/" does not produce "//bind", and a missing
        // room id is encoded as an empty room parameter.
        val content = (if (mode == AuthMode.HOTEL_BACKEND) {
            host.prefs.backendUrl()?.takeIf { it.isNotBlank() }?.let { base ->
                URLEncoder.encode(host.prefs.roomId().orEmpty(), "UTF-8").let { room ->
                    "${base.trimEnd('/')}/bind?deviceId=${URLEncoder.encode(host.getDeviceName(), "UTF-8")}&room=$room"
                }
            }
        } else {
            // In other modes, or with no backend URL, content falls back to the local IP URL.
            null
        }) ?: CastController.getLocalIpAddress()?.let { ip ->
            // 同网段模式不带时间参数
            "http://$ip:8192/" +
                if (mode == AuthMode.SAME_SUBNET) "" else "?t=${host.bindTracker.now()}"
        } ?: return

        runCatching {
            // Encoded at 480×480 to match the bitmap size. Any encoding exception becomes null,
            // and the image is left as it was.
            val matrix = MultiFormatWriter().encode(
                content,
                BarcodeFormat.QR_CODE,
                480,
                480,
            )
            val bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.RGB_565)
            for (x in 0 until 480) {
                for (y in 0 until 480) {
                    // matrix[x, y] is the bit at column x, row y. Set bits are drawn black and the
                    // rest white.
                    bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
            bitmap
        }.getOrNull()?.let { qrView.setImageBitmap(it) }
    }

    // ──────────────────────────────────────────────
    // 设置弹窗（按【菜单】或连按【上】10 次触发）
    // ──────────────────────────────────────────────

    /**
     * 工作人员投屏设置：
     *   1. 房间号
     *   2. Wi-Fi 名称（有线场景手填）
     *   3. 播放引擎
     *   4. 解码方式
     *   5. 画面比例
     *   6. 投屏清晰度（iPhone 镜像）
     */
    private fun showSettingsDialog() {
        val host = CastSinkApp.instance.castHost
        // For example, at density 2.0, pad is 32 px. The bottom padding is 0.
        val dp = resources.displayMetrics.density
        val pad = (16 * dp).toInt()
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, 0)
        }

        val roomEdit = EditText(this).apply {
            hint = "房间号，如 8088"
            setText(host.prefs.roomId().orEmpty())
        }
        root.addView(makeLabel(this, pad, "房间号"))
        root.addView(roomEdit)

        val wifiEdit = EditText(this).apply {
            hint = "留空则自动读取已连 Wi-Fi"
            setText(host.prefs.prefs.getString("wifi_name", null).orEmpty())
        }
        root.addView(makeLabel(this, pad, "Wi-Fi 名称（给客人提示，有线盒子可手填）"))
        root.addView(wifiEdit)

        // 播放引擎
        val engineLabels = ReaderUtils.engineLabels
        val engineValues = ReaderUtils.engineValues
        // Read straight from "castsink_app". An unknown stored value makes indexOf return -1, and
        // the spinner then starts at index 0.
        val currentEngine = getSharedPreferences("castsink_app", Context.MODE_PRIVATE)
            .getString("player_engine", "mediaplayer")
            ?: "mediaplayer"
        val initialEngineIndex = engineValues.indexOf(currentEngine).takeIf { it >= 0 } ?: 0
        val engineSpinner = makeSpinner(this, engineLabels, initialEngineIndex)
        root.addView(makeLabel(this, pad, "播放引擎（默认系统播放器；卡顿/放不了再换，下次投屏生效）"))
        root.addView(engineSpinner)

        // 解码方式
        val decodeLabels = ReaderUtils.decodeLabels
        val decodeValues = ReaderUtils.decodeValues
        val currentDecode = getSharedPreferences("castsink_app", Context.MODE_PRIVATE)
            .getString("player_decode", "hard")
            ?: "hard"
        val initialDecodeIndex = decodeValues.indexOf(currentDecode).takeIf { it >= 0 } ?: 0
        val decodeSpinner = makeSpinner(this, decodeLabels, initialDecodeIndex)
        root.addView(makeLabel(this, pad, "解码方式（软解仅 IjkPlayer 生效；花屏/放不了时用）"))
        root.addView(decodeSpinner)

        // 画面比例
        val aspectLabels = ReaderUtils.aspectLabels
        val aspectValues = ReaderUtils.aspectValues
        val currentAspect = getSharedPreferences("castsink_app", Context.MODE_PRIVATE)
            .getString("player_aspect", "auto")
            ?: "auto"
        val initialAspectIndex = aspectValues.indexOf(currentAspect).takeIf { it >= 0 } ?: 0
        val aspectSpinner = makeSpinner(this, aspectLabels, initialAspectIndex)
        root.addView(makeLabel(this, pad, "画面比例（拉伸/黑边异常时调）"))
        root.addView(aspectSpinner)

        // 镜像清晰度
        val qualityNames = MirrorQuality.uiNames
        // The starting index comes from MirrorQuality.uiPosition rather than from a value stored
        // in prefs.
        val qualitySpinner = makeSpinner(
            this, qualityNames.toTypedArray(), MirrorQuality.uiPosition(this))
        root.addView(makeLabel(this, pad, "投屏清晰度（iPhone 镜像，默认自动·固定档仅测试）"))
        root.addView(qualitySpinner)

        // Edits are only passed on through SettingsSaveListener when Save is pressed. Cancel
        // discards them.
        AlertDialog.Builder(this)
            .setTitle("投屏设置 · 仅工作人员")
            .setView(root)
            .setPositiveButton("保存", SettingsSaveListener(host.prefs, roomEdit, wifiEdit, this,
                engineSpinner, decodeSpinner, aspectSpinner, qualitySpinner))
            .setNegativeButton("取消", null)
            .show()
    }

    /** 当前 Wi-Fi 名称：优先手填，否则尝试读取（读不到给通用提示） */
    internal fun currentWifiLabel(): String {
        val prefs = CastSinkApp.instance.castHost.prefs.prefs
        // A non-blank manual name returns right away, without querying WifiManager.
        prefs.getString("wifi_name", null)?.takeIf { it.isNotBlank() }?.let { return "请连接 Wi-Fi：$it" }
        val manager = applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        // Any exception from reading connectionInfo becomes null. Surrounding quotes are trimmed
        // from the SSID.
        val detected = manager?.runCatching { connectionInfo?.ssid?.trim('"') }?.getOrNull()
        // Blank, "<unknown ssid>" and "0x" values (any case) fall back to the generic prompt.
        return detected?.takeIf { it.isNotBlank() && it != "<unknown ssid>" && !it.equals("0x", ignoreCase = true) }?.let { "请连接 Wi-Fi：$it" } ?: "请连接与本设备相同的 Wi-Fi"
    }

    override fun onPause() {
        // 离开前台：取消待执行的任务
        mainHandler.removeCallbacks(recheckRunnable)
        mainHandler.removeCallbacks(refreshRunnable)
        super.onPause()
    }

    companion object {
        /** 【下】连按触发次数。 */
        private const val KEY_PRESS_THRESHOLD = 5

        /** 由 TaskRunnable 24 读取。 */
        @JvmField var refreshState = 0

        /**
         * 生成带顶部间距的标签控件。
         *
         * @param gapPx 顶部间距（像素）
         * @param text  标签文字
         * @return 配置好的 TextView
         */
        fun makeLabel(host: StandbyActivity, gapPx: Int, text: String): TextView {
            // The top padding is the caller's gap, and the bottom padding is a fixed 4 px.
            return TextView(host).apply {
                this.text = text
                setPadding(0, gapPx, 0, 4)
            }
        }

        /**
         * 构造下拉选择框。
         *
         * @param labels  展示标签
         * @param initial 初始选中索引
         * @return 配置好的 Spinner
         */
        fun makeSpinner(host: StandbyActivity, labels: Array<String>, initial: Int): Spinner {
            return Spinner(host).apply {
                // The dropdown item layout is used for both the closed spinner and its list.
                adapter = ArrayAdapter(
                    host,
                    android.R.layout.simple_spinner_dropdown_item,
                    labels,
                )
                // Callers pass an index that was already clamped to 0 when the stored value was
                // not found.
                setSelection(initial)
            }
        }
    }
}
