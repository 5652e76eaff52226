package com.jallarix.castsink

import backend.BackendStandIn
import unnamed.ProtocolService
import java.io.File
import java.nio.file.Files

/** Shared by every test that lets the app start: stops what CastSinkApp started. */
object AppTestSupport {
    /** Stops the engines, the bind server (8192) and the heartbeat loop of the current app. */
    fun stopApp() {
        val host = runCatching { CastSinkApp.instance.castHost }.getOrNull() ?: return
        for (engine in host.engines) runCatching { (engine as ProtocolService).stop() }
        runCatching { host.bindManager.stop() }
        runCatching { host.heartbeatClient.stop() }
    }

    /**
     * Starts the backend stand-in on a free loopback port, answering [config] and serving [files]
     * (name to bytes), and points the room settings' backend URL at it ([scheme] "https" for a TLS
     * attempt). The heartbeat loop is stopped so that only the test's check() calls reach it.
     */
    fun startBackend(config: String, files: Map<String, ByteArray> = emptyMap(), scheme: String = "http"): BackendStandIn {
        val dir = Files.createTempDirectory("backend").toFile()
        files.forEach { (name, bytes) -> File(dir, name).writeBytes(bytes) }
        val configFile = File(dir, "config.json").apply { writeText(config) }
        val backend = BackendStandIn(0, configFile, dir).apply { start(500, true) } // a stalled TLS hello is dropped fast
        val host = CastSinkApp.instance.castHost
        host.heartbeatClient.stop()
        host.prefs.prefs.edit().putString("server_url", "$scheme://127.0.0.1:${backend.listeningPort}/").commit()
        return backend
    }
}
