/*
 * Exercises the AirPlay side of the casting host over loopback sockets: the HTTP engine on port
 * 7000, the mDNS responder's query check and packet builder, the mirror stream reader, and the
 * native engine. Where a path needs FairPlay, a test implementation is installed through
 * AirplayFairPlayProvider, and tearDown puts the Unavailable one back for later tests. The private
 * members mirror, serverSocket, mdns, responder, queryHitsUs and buildResponse are reached by
 * reflection, so renaming any of them breaks these tests.
 */
package com.jallarix.castsink.airplay

import com.dd.plist.BinaryPropertyListWriter
import com.dd.plist.NSData
import com.dd.plist.NSDictionary
import com.jallarix.castsink.AppTestSupport
import com.jallarix.castsink.CastSinkApp
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's AirPlay engines (HTTP on 7000, mDNS, mirror reader, native stand-in). */
@RunWith(RobolectricTestRunner::class)
class AirplayReceiverTest {
    private val host get() = CastSinkApp.instance.castHost

    @After fun tearDown() {
        AirplayFairPlayProvider.install(AirplayFairPlayProvider.Unavailable)
        AppTestSupport.stopApp()
    }

    private fun http(method: String, path: String, body: String? = null, bytes: ByteArray? = body?.toByteArray()): Pair<Int, String> {
        val c = URL("http://127.0.0.1:7000$path").openConnection() as HttpURLConnection
        c.connectTimeout = 3000; c.readTimeout = 5000; c.requestMethod = method
        if (bytes != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "text/parameters")
            c.outputStream.use { it.write(bytes) }
        }
        val code = c.responseCode
        val text = (if (code < 400) c.inputStream else c.errorStream)?.use { it.readBytes().decodeToString() } ?: ""
        return code to text
    }

    @Test fun httpEngineAnswersInfoStopAndKeepsFairPlayClosed() {
        assertTrue(host.engines.filterIsInstance<AirPlayCastEngine>().single().isRunning())
        val (code, plist) = http("GET", "/info")
        assertEquals(200, code)
        assertTrue(plist, plist.contains("<plist") && plist.contains("deviceModel"))
        assertEquals(200, http("POST", "/stop", "").first)
        for (path in listOf("/pair-setup", "/pair-verify", "/fp-setup", "/stream")) {
            // With the Unavailable provider installed, these pairing and stream endpoints answer
            // 501 even to a non-empty body.
            assertEquals(path, 501, http("POST", path, "\u0000\u0001\u0001").first)
        }
    }

    @Test fun mirrorStreamHandsOnItsKeysAndANewStreamOrStopEndsTheRunningMirror() {
        val keys = ArrayList<Pair<ByteArray, ByteArray>>()
        AirplayFairPlayProvider.install(object : AirplayFairPlay {
            override val isAvailable = true
            override fun pairSetup(request: ByteArray) = ByteArray(0)
            override fun pairVerify(request: ByteArray) = ByteArray(0)
            override fun fpSetup(request: ByteArray) = ByteArray(0)
            // Records each ekey/eiv pair it is handed and returns a fresh 16-byte array as the
            // stream key.
            override fun deriveStreamAesKey(ekey: ByteArray, eiv: ByteArray) = ByteArray(16).also { keys += ekey to eiv }
        })
        val engine = host.engines.filterIsInstance<AirPlayCastEngine>().single()
        engine.stop(); engine.start(host.receiverContext) // the mirror hook is chosen at start
        host.stateMachine.blockHost("127.0.0.1", 600000)
        val ekey = ByteArray(72) { it.toByte() }; val eiv = ByteArray(16) { 7 }
        val body = BinaryPropertyListWriter.writeToArray(NSDictionary().apply { put("ekey", NSData(ekey)); put("eiv", NSData(eiv)) })
        // Reads a private field by reflection; a null object gives null, so a missing mirror reads
        // the same as a mirror that is not yet listening.
        fun field(o: Any?, name: String) = o?.let { o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o) }
        fun awaitListening() {
            val end = System.currentTimeMillis() + 5000
            // Polls every 20 ms until the engine's current mirror holds a server socket, and fails
            // after 5 s.
            while (field(field(engine, "mirror"), "serverSocket") == null) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(20) }
        }
        assertEquals(200, http("POST", "/stream", bytes = body).first)
        assertArrayEquals(ekey, keys.single().first)
        assertArrayEquals(eiv, keys.single().second)
        val first = host.session!!
        awaitListening()
        assertEquals(200, http("POST", "/stream", bytes = body).first)
        awaitListening() // the first mirror gave up port 7100 to the second
        // The session is compared by identity, so the second stream must have created a new mirror
        // session rather than reusing the first.
        assertTrue(host.session !== first && host.session!!.mediaType == unnamed.MediaKind.MIRROR_SCREEN)
        engine.stop()
        assertNull(host.session) // stopping the engine ends its mirror session
    }

    @Test fun playIsRefusedAndStartsNothingWhileTheGateRefuses() {
        // A rebuild fails the signing-certificate check, so the gate refuses every phone.
        val (code, _) = http("POST", "/play", "Content-Location: http://127.0.0.1:9/v.mp4\nStart-Position: 0.0\n")
        assertEquals(403, code)
        assertNull(host.session)
        assertNull(shadowOf(CastSinkApp.instance).nextStartedActivity)
    }

    @Test fun mdnsResponseCarriesAirplayAndRaopRecords() {
        // The responder answers by multicast only, so its own answer path is reached in-process:
        // the query check, then the packet it sends.
        fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)!!
        // Walks engine.mdns.responder by reflection; the non-null assertion in field makes a
        // missing value fail at once.
        val responder = field(field(host.engines.filterIsInstance<AirPlayCastEngine>().single(), "mdns"), "responder")
        fun call(name: String, vararg args: Any) = MdnsResponder::class.java.declaredMethods
            .single { it.name == name }.apply { isAccessible = true }.invoke(responder, *args)
        // Encodes labels in DNS wire form, each as a length byte followed by its ISO-8859-1 bytes.
        // The result is returned as a string so it can be searched for in the response text.
        fun wire(vararg labels: String) = labels.joinToString("") { l ->
            l.toByteArray(Charsets.ISO_8859_1).let { String(byteArrayOf(it.size.toByte()) + it, Charsets.ISO_8859_1) }
        }
        // Wraps one service name in a fixed query packet and asks the private queryHitsUs, with
        // the packet and its length, whether the responder would answer.
        fun hits(service: String) = (byteArrayOf(0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0) +
            wire(service, "_tcp", "local").toByteArray(Charsets.ISO_8859_1) + byteArrayOf(0, 0, 12, 0, 1))
            .let { call("queryHitsUs", it, it.size) as Boolean }
        assertTrue(hits("_airplay"))
        assertFalse(hits("_printer"))
        // The response is read as ISO-8859-1, so each byte maps to one char and the wire-form
        // labels can be matched as substrings.
        val text = String(call("buildResponse", -1) as ByteArray, Charsets.ISO_8859_1)
        // The display name is turned into UTF-8 bytes and read back as ISO-8859-1, so a non-ASCII
        // name matches its byte form in the packet.
        val name = String(host.getDisplayName().toByteArray(), Charsets.ISO_8859_1)
        // The RAOP instance label ends with @ and the display name, directly followed by the _raop
        // service labels; the TXT keys are checked by their text.
        for (want in listOf(wire(name, "_airplay", "_tcp", "local"), "@$name" + wire("_raop", "_tcp", "local"),
            "deviceid=", "features=" + Airplay.FEATURES, "model=" + Airplay.MODEL, "srcvers=", "txtvers=1", "am=" + Airplay.MODEL)) {
            assertTrue(want, text.contains(want))
        }
    }

    @Test fun mirrorReaderTurnsAvccFramesIntoAnnexB() {
        // Opening and closing a socket on port 0 picks a free port for the mirror server.
        val port = ServerSocket(0).use { it.localPort }
        val sizes = ArrayList<Pair<Int, Int>>(); val units = LinkedBlockingQueue<ByteArray>()
        val closed = CountDownLatch(1)
        val key = ByteArray(16) { it.toByte() }; val iv = ByteArray(16) { (it + 16).toByte() }
        val server = AirplayMirrorServer(port, key, iv, object : AirplayMirrorCallback {
            override fun onCodecData(width: Int, height: Int) { sizes += width to height }
            override fun onAccessUnit(annexB: ByteArray) { units += annexB }
            override fun onClosed() = closed.countDown()
        })
        server.start()
        // Each frame is a 128-byte header followed by the payload. The header's first four bytes
        // hold the payload size, least significant byte first, and its fifth byte holds the type.
        fun frame(type: Int, payload: ByteArray) = ByteArray(128).also {
            for (i in 0..3) it[i] = (payload.size shr (8 * i)).toByte()
            it[4] = type.toByte()
        } + payload
        val avcC = byteArrayOf(1, 0x64, 0, 0x1f, 0xff.toByte(), 0xe1.toByte(), 0, 4, 0x67, 1, 2, 3, 1, 0, 3, 0x68, 4, 5)
        val idr = byteArrayOf(0, 0, 0, 3, 0x65, 9, 9, 0, 0, 0, 2, 0x06, 7)
        val next = byteArrayOf(0, 0, 0, 3, 0x41, 8, 8)
        var s: Socket? = null
        // Retries the connect for up to about 2.5 s, because start() may return before the server
        // accepts connections.
        for (i in 0 until 50) { s = runCatching { Socket("127.0.0.1", port) }.getOrNull(); if (s != null) break; Thread.sleep(50) }
        // Video frames are encrypted with one AES-CTR keystream running across frames.
        val ctr = Cipher.getInstance("AES/CTR/NoPadding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }
        s!!.soTimeout = 5000
        // The type-1 codec config goes in the clear; only the type-0 frames are encrypted.
        s.getOutputStream().write(frame(1, avcC) + frame(0, ctr.update(idr)) + frame(0, ctr.update(next)))
        val sc = byteArrayOf(0, 0, 0, 1)
        // The first access unit holds the config's parameter sets and then the NAL units of the
        // first frame. Each sits behind a four-byte start code in place of its length prefix.
        assertArrayEquals(sc + byteArrayOf(0x67, 1, 2, 3) + sc + byteArrayOf(0x68, 4, 5) +
            sc + byteArrayOf(0x65, 9, 9) + sc + byteArrayOf(0x06, 7), units.poll(5, TimeUnit.SECONDS))
        assertArrayEquals(sc + byteArrayOf(0x41, 8, 8), units.poll(5, TimeUnit.SECONDS))
        server.stop() // the phone still holds its connection: stop() ends it
        assertTrue(closed.await(5, TimeUnit.SECONDS))
        // A read of -1 means the server closed the socket from its end.
        assertEquals(-1, s.getInputStream().read())
        s.close()
        // sizes collects every onCodecData call, so this also checks that only the config frame
        // reported a size.
        assertEquals(listOf(1280 to 720), sizes)
    }

    @Test fun nativeEngineRefusesMirrorWhileRoomIsUnbound() {
        val engine = host.engines.filterIsInstance<AirplayNativeEngine>().single()
        assertTrue("stand-in engine started without taking 7000", engine.isRunning)
        assertFalse(host.stateMachine.hasBlocks())
        // onConnectionInit is called directly, and it must open no session and start no activity.
        engine.onConnectionInit()
        assertNull(host.session)
        assertNull(shadowOf(CastSinkApp.instance).nextStartedActivity)
    }
}
