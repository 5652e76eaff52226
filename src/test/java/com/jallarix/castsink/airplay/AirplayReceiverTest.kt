/*
 * Exercises the app's AirPlay engines over loopback and by reflection: the HTTP endpoint on port
 * 7000, the gate on /play, the mDNS responder's query check and response, the mirror reader's
 * frame conversion, and the native engine's refusal while no room is bound. The mirror test builds
 * its own AirplayMirrorServer on a free port and does not use the app's engine.
 */
package com.jallarix.castsink.airplay

import com.jallarix.castsink.AppTestSupport
import com.jallarix.castsink.CastSinkApp
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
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

/** Issue 10: the app's AirPlay engines (HTTP on 7000, mDNS, mirror reader, native stand-in). */
@RunWith(RobolectricTestRunner::class)
class AirplayReceiverTest {
    private val host get() = CastSinkApp.instance.castHost

    @After fun tearDown() = AppTestSupport.stopApp()

    /**
     * Sends method to path on port 7000, with body as text/parameters when one is given, and
     * returns the status and body text. For status 400 and above the text comes from the error
     * stream, and a missing stream gives "".
     */
    private fun http(method: String, path: String, body: String? = null): Pair<Int, String> {
        val c = URL("http://127.0.0.1:7000$path").openConnection() as HttpURLConnection
        c.connectTimeout = 3000; c.readTimeout = 5000; c.requestMethod = method
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "text/parameters")
            c.outputStream.use { it.write(body.toByteArray()) }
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
        // The pairing, FairPlay setup and stream paths all answer 501 to a small binary body, so
        // none of them is served.
        for (path in listOf("/pair-setup", "/pair-verify", "/fp-setup", "/stream")) {
            assertEquals(path, 501, http("POST", path, "\u0000\u0001\u0001").first)
        }
    }

    @Test fun playIsRefusedAndStartsNothingWhileTheGateRefuses() {
        // A rebuild fails the signing-certificate check, so the gate refuses every phone.
        val (code, _) = http("POST", "/play", "Content-Location: http://127.0.0.1:9/v.mp4\nStart-Position: 0.0\n")
        assertEquals(403, code)
        // A refused play leaves no session and starts no activity.
        assertNull(host.session)
        assertNull(shadowOf(CastSinkApp.instance).nextStartedActivity)
    }

    @Test fun mdnsResponseCarriesAirplayAndRaopRecords() {
        // The responder answers by multicast only, so its own answer path is reached in-process:
        // the query check, then the packet it sends.
        fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)!!
        // The responder sits two private fields deep: the engine's mdns field, then that object's
        // responder field.
        val responder = field(field(host.engines.filterIsInstance<AirPlayCastEngine>().single(), "mdns"), "responder")
        // Calls the private responder method with that name; single() fails if the name is
        // overloaded.
        fun call(name: String, vararg args: Any) = MdnsResponder::class.java.declaredMethods
            .single { it.name == name }.apply { isAccessible = true }.invoke(responder, *args)
        // Writes each label as a length byte followed by its ISO-8859-1 bytes, the way DNS names
        // are encoded; the caller supplies the closing zero byte.
        fun wire(vararg labels: String) = labels.joinToString("") { l ->
            l.toByteArray(Charsets.ISO_8859_1).let { String(byteArrayOf(it.size.toByte()) + it, Charsets.ISO_8859_1) }
        }
        // Builds a DNS query with one question for service._tcp.local and passes it to queryHitsUs
        // with its length. The responder must claim _airplay and ignore _printer.
        fun hits(service: String) = (byteArrayOf(0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0) +
            wire(service, "_tcp", "local").toByteArray(Charsets.ISO_8859_1) + byteArrayOf(0, 0, 12, 0, 1))
            .let { call("queryHitsUs", it, it.size) as Boolean }
        assertTrue(hits("_airplay"))
        assertFalse(hits("_printer"))
        val text = String(call("buildResponse", -1) as ByteArray, Charsets.ISO_8859_1)
        // The display name is turned into ISO-8859-1 text from its default-charset bytes, the same
        // way the response was decoded, so the two compare byte for byte.
        val name = String(host.getDisplayName().toByteArray(), Charsets.ISO_8859_1)
        // The response must hold the AirPlay instance name, a RAOP instance label ending in @ plus
        // the display name, and the TXT keys carrying the Airplay constants.
        for (want in listOf(wire(name, "_airplay", "_tcp", "local"), "@$name" + wire("_raop", "_tcp", "local"),
            "deviceid=", "features=" + Airplay.FEATURES, "model=" + Airplay.MODEL, "srcvers=", "txtvers=1", "am=" + Airplay.MODEL)) {
            assertTrue(want, text.contains(want))
        }
    }

    @Test fun mirrorReaderTurnsAvccFramesIntoAnnexB() {
        // Binding port 0 yields a free port, and closing the socket at once leaves it free for the
        // server to bind.
        val port = ServerSocket(0).use { it.localPort }
        val sizes = ArrayList<Pair<Int, Int>>(); var unit: ByteArray? = null
        val closed = CountDownLatch(1)
        val server = AirplayMirrorServer(port, ByteArray(0), ByteArray(0), object : AirplayMirrorCallback {
            override fun onCodecData(width: Int, height: Int) { sizes += width to height }
            override fun onAccessUnit(annexB: ByteArray) { unit = annexB }
            override fun onClosed() = closed.countDown()
        })
        server.start()
        // Each frame is a 128-byte header, with the payload length little-endian in bytes 0 to 3
        // and the type in byte 4, followed by the payload.
        fun frame(type: Int, payload: ByteArray) = ByteArray(128).also {
            for (i in 0..3) it[i] = (payload.size shr (8 * i)).toByte()
            it[4] = type.toByte()
        } + payload
        val avcC = byteArrayOf(1, 0x64, 0, 0x1f, 0xff.toByte(), 0xe1.toByte(), 0, 4, 0x67, 1, 2, 3, 1, 0, 3, 0x68, 4, 5)
        val idr = byteArrayOf(0, 0, 0, 3, 0x65, 9, 9, 0, 0, 0, 2, 0x06, 7)
        var s: Socket? = null
        // Retries up to 50 times at 50 ms, about 2.5 s in all, while the server thread starts
        // listening.
        for (i in 0 until 50) { s = runCatching { Socket("127.0.0.1", port) }.getOrNull(); if (s != null) break; Thread.sleep(50) }
        // Sends a codec-data frame (type 1) and then a video frame (type 0); closing the socket
        // afterwards should fire onClosed.
        s!!.use { it.getOutputStream().write(frame(1, avcC) + frame(0, idr)) }
        assertTrue(closed.await(5, TimeUnit.SECONDS))
        server.stop()
        // The codec data must be reported exactly once, as 1280 by 720.
        assertEquals(listOf(1280 to 720), sizes)
        // The access unit must hold the parameter sets from the codec data and then the video
        // frame's two length-prefixed units, each behind a four-byte start code.
        val sc = byteArrayOf(0, 0, 0, 1)
        assertArrayEquals(sc + byteArrayOf(0x67, 1, 2, 3) + sc + byteArrayOf(0x68, 4, 5) +
            sc + byteArrayOf(0x65, 9, 9) + sc + byteArrayOf(0x06, 7), unit)
    }

    @Test fun nativeEngineRefusesMirrorWhileRoomIsUnbound() {
        val engine = host.engines.filterIsInstance<AirplayNativeEngine>().single()
        assertTrue("stand-in engine started without taking 7000", engine.isRunning)
        assertFalse(host.stateMachine.hasBlocks())
        // A connection that starts while hasBlocks() is false must start no session and no player.
        engine.onConnectionInit()
        assertNull(host.session)
        assertNull(shadowOf(CastSinkApp.instance).nextStartedActivity)
    }
}
