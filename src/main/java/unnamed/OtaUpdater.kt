/*
 * Downloads an APK over HTTP into app-private storage, checks its size and optional SHA-256 hash,
 * and installs it through a PackageInstaller full-install session. startUpdate filters requests,
 * records the target version and hash in shared volatile fields, claims the downloading flag and
 * then starts a daemon thread. downloadAndInstall reads pendingSha256 from those fields, so the
 * hash must be recorded before it runs. The install outcome arrives later as a broadcast to a
 * receiver that is registered only once.
 */
package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInstaller
import android.os.Build
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicBoolean

object OtaUpdater {

    /** 是否已有 OTA 下载线程启动过。 */
    @JvmField
    val downloading = AtomicBoolean(false)

    /** 最近一次发起 OTA 的 vc，同版本不重复下载；下载或安装失败时清零。 */
    @Volatile
    @JvmField
    var pendingVersionCode = 0
    /** 该次 OTA 的 SHA-256（可空），由 downloadAndInstall 校验。 */
    @Volatile
    @JvmField
    var pendingSha256: String? = null
    /** 动态注册的 install-result receiver 是否已注册 —— 只注册一次跨调用。 */
    @Volatile
    @JvmField
    var receiverRegistered = false

    @JvmStatic
    fun startUpdate(
        context: Context,
        versionCode: Int,
        versionName: String?,
        absoluteUrl: String,
        apkSha256: String?,
        releaseNotes: String?,
    ) {
        // Version codes of 1 or below are ignored, as are blank URLs.
        if (versionCode <= 1) return
        if (absoluteUrl.isBlank()) return
        // This only compares against the last recorded version, so a request for a different
        // version while a download is running still stops at the compareAndSet.
        if (versionCode == pendingVersionCode) return            // 已下载过同版本不再折腾
        // Only one caller gets past this while downloading is true; the others return without
        // queuing.
        if (!downloading.compareAndSet(false, true)) return

        // These fields are written only after the flag is claimed, so the worker thread checks
        // this call's hash.
        pendingVersionCode = versionCode
        pendingSha256 = apkSha256
        val appContext = context.applicationContext
        // The download runs off the main thread as SwitchRunnable 0, which always clears downloading.
        Thread(SwitchRunnable(appContext, absoluteUrl, versionCode, 0), "castsink-ota").apply { isDaemon = true; start() }
    }

    /**
     * The public entry always uses pendingSha256, so a direct call for another version checks
     * whatever hash was recorded last.
     */
    @JvmStatic
    fun downloadAndInstall(context: Context, versionCode: Int, apkUrl: String) {
        downloadAndInstall(context, versionCode, apkUrl, pendingSha256)
    }

    /**
     * Failures throw IllegalStateException through error(). The file name depends only on
     * versionCode, so a retry overwrites the earlier file.
     */
    private fun downloadAndInstall(context: Context, versionCode: Int, apkUrl: String, apkSha256: String?) {
        val updatesDir = File(context.filesDir, "updates").apply { mkdirs() }
        val apkFile = File(updatesDir, "jallarix-${versionCode}.apk")

        // 1. 流式下载（HttpURLConnection 自动跟重定向）
        val conn = (URL(apkUrl).openConnection() as HttpURLConnection).apply {
            connectTimeout = 15_000
            readTimeout = 30_000
            instanceFollowRedirects = true
        }
        try {
            val code = conn.responseCode
            // Any non-2xx status, such as 404, throws before the output file is opened.
            if (code !in 200..299) error("HTTP ${conn.responseCode}")
            conn.inputStream.use { input ->
                apkFile.outputStream().use { out -> input.copyTo(out, bufferSize = 64 * 1024) }
            }
        } finally {
            conn.disconnect()
        }
        // Bodies under 1024 bytes are deleted and rejected.
        if (apkFile.length() < 1024) {
            apkFile.delete()
            error("APK 过小，疑似下载失败")
        }
        // A null or blank hash skips the check. Otherwise the expected value is trimmed and
        // compared without regard to case, so "AB12 " matches "ab12".
        if (!apkSha256.isNullOrBlank()) {
            val actual = sha256Hex(apkFile)
            if (!actual.equals(apkSha256.trim(), ignoreCase = true)) {
                apkFile.delete()
                error("APK SHA-256 不匹配")
            }
        }
        Logger.log("OTA 下载完成 vc$versionCode(${apkFile.length() / 1024 / 1024}MB)，开始安装")

        // 2. PackageInstaller session 安装
        val installer = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply {
            // runCatching lets the session go ahead without a package name if this call fails.
            runCatching { setAppPackageName(context.packageName) }
        }
        val sessionId = installer.createSession(params)
        val session = installer.openSession(sessionId)
        try {
            FileInputStream(apkFile).use { input ->
                session.openWrite("base.apk", 0, apkFile.length()).use { out ->
                    input.copyTo(out, bufferSize = 64 * 1024)
                    // The written bytes are synced to disk before the stream closes and the
                    // session is committed.
                    session.fsync(out)
                }
            }

            // Install-result receiver 用动态注册，只注册一次。
            if (!receiverRegistered) {
                receiverRegistered = true
                val appCtx = context.applicationContext
                val receiver = AppBroadcastReceiver(1, appCtx)
                val filter = IntentFilter("com.jallarix.castsink.UPDATE_INSTALL")
                if (Build.VERSION.SDK_INT >= 33) {
                    ReceiverRegistration.register(appCtx, receiver, filter)
                } else {
                    @Suppress("UnspecifiedRegisterReceiverFlag")
                    appCtx.registerReceiver(receiver, filter)
                }
            }
            val statusIntent = Intent("com.jallarix.castsink.UPDATE_INSTALL").setPackage(context.packageName)
            // Using sessionId as the request code gives each session its own PendingIntent.
            // FLAG_MUTABLE on API 31+ lets the installer add status extras.
            val pi = PendingIntent.getBroadcast(
                context, sessionId, statusIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or
                    if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE else 0
            )
            // commit returns at once; the result is delivered only through the broadcast.
            session.commit(pi.intentSender)
        } catch (e: Throwable) {
            // Any failure abandons the session before rethrowing, so no partly written session is
            // left behind.
            runCatching { session.abandon() }
            throw e
        } finally {
            runCatching { session.close() }
        }
    }

    private fun sha256Hex(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        // Each byte becomes two lowercase hex digits, so the 32-byte digest yields 64 characters.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

}
