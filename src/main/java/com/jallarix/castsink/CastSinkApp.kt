package com.jallarix.castsink

import android.app.Application
import android.content.Context
import unnamed.CastController
import unnamed.CloseUtils
import unnamed.Logger
import unnamed.MiracastService
import unnamed.ProtocolService

/** The application: one [CastController], started with the process and kept up by keep-alive. */
class CastSinkApp : Application() {
    lateinit var castHost: CastController

    override fun onCreate() {
        super.onCreate()
        instance = this
        castHost = CastController(this)
        val stats = getSharedPreferences("cast_stats", Context.MODE_PRIVATE)
        stats.edit().putInt("launch_count", stats.getInt("launch_count", 0) + 1).apply()
        guarded("promo") { castHost.restorePromo() }
        CloseUtils.startKeepAlive(this)
    }

    /**
     * Starts what is not running: the bind server (8192), each engine with the one engine context
     * (Miracast only while miracast_enabled is set: it takes the Wi-Fi chip) and the heartbeat loop.
     * Each start is guarded, so one failure does not stop the rest; running parts are left alone.
     * KeepAliveWorker calls it from a background thread, hence one caller at a time.
     */
    @Synchronized fun startCore() {
        val host = castHost
        guarded("bind server") { if (!host.bindManager.isAlive) host.bindManager.start() }
        val miracast = getSharedPreferences("castsink_app", Context.MODE_PRIVATE).getBoolean("miracast_enabled", false)
        for (engine in host.engines.filterIsInstance<ProtocolService>()) {
            if (engine is MiracastService && (!miracast || engine.running)) continue
            guarded("engine ${engine.javaClass.simpleName}") { engine.start(host.receiverContext) }
        }
        guarded("heartbeat") { host.heartbeatClient.start() }
    }

    private inline fun guarded(what: String, start: () -> Unit) {
        try { start() } catch (e: Throwable) { Logger.log("启动失败 $what: ${e.message}") }
    }

    companion object {
        lateinit var instance: CastSinkApp
    }
}
