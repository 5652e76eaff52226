/*
 * Plays the source side of a Miracast session against the app's sink over loopback. connect()
 * stores the enable flag, starts the engine and opens the RTSP socket on 7236. send() and read()
 * then exchange RTSP messages in the order the sink expects: its OPTIONS, the source's OPTIONS and
 * GET_PARAMETER, the SETUP trigger, the SETUP and PLAY answers, and TEARDOWN. Session and
 * MirrorSession state are checked on CastSinkApp's host, and a teardown or a dropped connection
 * must turn mirroring off. The last test builds RTP packets carrying MPEG-TS by hand and sends
 * them to 19000 to check that one H.264 access unit reaches the decoder.
 */
package unnamed

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import com.jallarix.castsink.AppTestSupport
import com.jallarix.castsink.CastSinkApp
import com.jallarix.castsink.ui.MirrorActivity
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.Socket
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Miracast sink (RTSP on 7236, RTP/MPEG-TS on 19000) as a phone on 127.0.0.1 sees it. */
@RunWith(RobolectricTestRunner::class)
class MiracastSinkTest {
    private lateinit var host: CastController
    private lateinit var engine: MiracastService
    private lateinit var socket: Socket
    private lateinit var reader: BufferedReader

    @Before fun setUp() {
        host = CastSinkApp.instance.castHost
        engine = host.engines.filterIsInstance<MiracastService>().single()
    }

    @After fun tearDown() {
        // MirrorSession is static, so a surface set by one test is cleared before the next.
        MirrorSession.surface = null
        AppTestSupport.stopApp()
    }

    /** Starts the sink as the 5x DOWN toggle does, connects as the source and reads the sink's OPTIONS. */
    private fun connect() {
        // The flag is stored before start, leaving it the way the key toggle would.
        host.context.getSharedPreferences("castsink_app", Context.MODE_PRIVATE).edit().putBoolean("miracast_enabled", true).commit()
        engine.start(host.receiverContext)
        // Retries the connection every 50 ms for up to 5 s in case the listener is not accepting
        // yet; the last failure is rethrown.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            try { socket = Socket("127.0.0.1", 7236); break } catch (e: Exception) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(50)
            }
        }
        socket.soTimeout = 10000
        reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
        // The sink speaks first, and its OPTIONS must require org.wfa.wfd1.0.
        val options = read()
        assertEquals("OPTIONS", options.method)
        assertEquals("org.wfa.wfd1.0", options.header("require"))
    }

    /**
     * A null from readMessage, as at end of stream, fails here through !!.
     */
    private fun read(): RtspMessage = RtspDummyDrm.readMessage(reader)!!

    private fun send(startLine: String, cseq: Int, headers: String = "", body: String = "") {
        // Content headers are added only when there is a body. Content-Length counts UTF-8 bytes,
        // not characters, which matters for the multibyte body sent later.
        val len = if (body.isEmpty()) "" else "Content-Type: text/parameters\r\nContent-Length: ${body.toByteArray().size}\r\n"
        // CSeq follows the start line, then the extra headers, then a blank line and the body.
        socket.getOutputStream().write("$startLine\r\nCSeq: $cseq\r\n$headers$len\r\n$body".toByteArray())
    }

    private fun trigger(formats: String): RtspMessage {
        // Sends formats with a SETUP trigger. The sink first answers 200, then sends its own SETUP
        // request, which is returned.
        send("SET_PARAMETER rtsp://localhost/wfd1.0 RTSP/1.0", 3, body = "wfd_video_formats: $formats\r\nwfd_trigger_method: SETUP\r\n")
        assertEquals(200, read().statusCode)
        return read().also { assertEquals("SETUP", it.method) }
    }

    /**
     * Off means the engine is stopped and the stored flag is false; the default of true makes a
     * missing flag count as on.
     */
    private fun mirroringOff() = !engine.running &&
        !host.context.getSharedPreferences("castsink_app", Context.MODE_PRIVATE).getBoolean("miracast_enabled", true)

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // Polls every 20 ms and fails with the message in what once 5 s have passed.
        while (!cond()) { assertTrue(what, System.currentTimeMillis() < end); Thread.sleep(20) }
    }

    @Test fun negotiationOpensTheMirrorSessionAndTeardownEndsIt() {
        host.stateMachine.blockHost("127.0.0.1", 600000)
        // A surface built on an unattached SurfaceTexture is placed in MirrorSession before
        // negotiation starts.
        MirrorSession.surface = Surface(SurfaceTexture(false))
        connect()
        send("OPTIONS * RTSP/1.0", 1, "Require: org.wfa.wfd1.0\r\n")
        read().let { assertEquals(200, it.statusCode); assertEquals("1", it.header("cseq")); assertTrue(it.header("public")!!.contains("SETUP")) }
        send("GET_PARAMETER rtsp://localhost/wfd1.0 RTSP/1.0", 2, body = "wfd_video_formats\r\nwfd_client_rtp_ports\r\n")
        // The sink reports RTP port 19000 for the source to send to.
        read().let { assertEquals("2", it.header("cseq")); assertTrue(it.body, it.body.contains("wfd_client_rtp_ports: RTP/AVP/UDP;unicast 19000 0 mode=play")) }
        // This formats line must lead to a 1920-wide session, checked below; the line in the next
        // test leads to 720p.
        val setup = trigger("00 00 02 04 00000080 00000000 00000000 00 0000 0000 00 none none")
        assertTrue(setup.header("transport")!!.contains("client_port=19000"))
        // Answers the sink's SETUP with its own CSeq, a session id and the client port; the sink
        // then sends PLAY carrying that session id.
        send("RTSP/1.0 200 OK", setup.header("cseq")!!.toInt(), "Session: 6B8B4567;timeout=30\r\nTransport: RTP/AVP/UDP;unicast;client_port=19000\r\n")
        assertEquals("6B8B4567", read().also { assertEquals("PLAY", it.method) }.header("session"))
        // The answer to PLAY sends nothing more; a body with multibyte text (Content-Length in
        // bytes) is read whole, and the GET_PARAMETER sent right after it is answered as one.
        send("RTSP/1.0 200 OK", 5, "Session: 6B8B4567;timeout=30\r\n")
        send("SET_PARAMETER rtsp://localhost/wfd1.0 RTSP/1.0", 6, body = "wfd_vendor: 酒店电视\r\n")
        send("GET_PARAMETER rtsp://localhost/wfd1.0 RTSP/1.0", 7, body = "wfd_client_rtp_ports\r\n")
        // Two messages sent back to back are answered separately and in order, so the multibyte
        // body was read to its byte length and not into the next request.
        read().let { assertEquals(200, it.statusCode); assertEquals("6", it.header("cseq")) }
        read().let { assertEquals("7", it.header("cseq")); assertTrue(it.body, it.body.contains("wfd_client_rtp_ports")) }

        // The route opened the mirror screen for a 1080p Miracast session from the phone's address.
        val session = host.session!!
        assertEquals(MediaKind.MIRROR_SCREEN, session.mediaType)
        assertEquals(Protocol.MIRACAST, session.source.protocol)
        assertEquals("127.0.0.1", session.source.host)
        assertEquals(1920, MirrorSession.width)
        // The sink started the mirror activity through the application; that intent is used to
        // build the screen here.
        val intent = shadowOf(host.context as android.app.Application).nextStartedActivity
        assertEquals(MirrorActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(MirrorActivity::class.java, intent).setup().get()
        // Decoder and receiver state is polled rather than checked once.
        waitFor("decoder and RTP receiver run") { engine.renderer?.running == true && engine.receiver?.socket != null }

        send("TEARDOWN rtsp://localhost/wfd1.0 RTSP/1.0", 4)
        assertEquals(200, read().statusCode)
        // readMessage returns null at end of stream, showing that the sink closed the connection.
        assertNull("the sink closes the connection", RtspDummyDrm.readMessage(reader))
        waitFor("mirroring turned off") { mirroringOff() }
        assertNull(host.session)
        assertNull(engine.renderer)
        // The main looper is drained before checking that the screen has finished.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the mirror screen closes", screen.isFinishing)
    }

    @Test fun unboundRoomRefusesTheSessionAndSmallFormatsGive720p() {
        connect()
        // Here the sink still sends SETUP with a transport header, but no session opens on the
        // engine or the host and no activity starts.
        val setup = trigger("00 00 02 04 00000040 00000000 00000000 00 0000 0000 00 none none")
        assertNotNull(setup.header("transport"))
        assertNull(engine.session)
        assertNull(host.session)
        assertNull(shadowOf(host.context as android.app.Application).nextStartedActivity)
        // A formats line with 00000040 and a line with only audio codecs both give 1280x720;
        // 00000100 in the first field gives 1920x1080.
        assertEquals(Pair(1280, 720), RtspHandler.parseVideoResolution("wfd_video_formats: 00 00 02 04 00000040 00000180 00000000"))
        assertEquals(Pair(1280, 720), RtspHandler.parseVideoResolution("wfd_audio_codecs: LPCM 00000002 00"))
        assertEquals(Pair(1920, 1080), RtspHandler.parseVideoResolution("wfd_video_formats: 00 00 02 04 00000100 00000000 00000000"))
        // Closing the socket without a TEARDOWN must also turn mirroring off.
        socket.close()
        waitFor("a disconnect turns mirroring off") { mirroringOff() }
    }

    // --- RTP carrying MPEG-TS ---

    private fun ts(pid: Int, start: Boolean, payload: ByteArray): ByteArray {
        // Builds one 188-byte TS packet: sync byte 0x47, then the payload-unit-start bit and the
        // 13-bit PID across bytes 1 and 2, then the adaptation control in byte 3.
        val p = ByteArray(188)
        p[0] = 0x47; p[1] = ((if (start) 0x40 else 0) or (pid shr 8)).toByte(); p[2] = pid.toByte()
        val stuff = 184 - payload.size
        // A payload of exactly 184 bytes needs no adaptation field (0x10, payload only). A shorter
        // payload uses 0x30, with byte 4 holding stuff - 1 and byte 5 left zero. For example, a
        // 154-byte payload gives stuff 30, length 29, and 0xFF in bytes 6 to 33. A payload over
        // 184 bytes makes stuff negative and fails.
        if (stuff == 0) p[3] = 0x10 else {
            // Adaptation field of stuffing bytes fills what the payload leaves.
            p[3] = 0x30; p[4] = (stuff - 1).toByte()
            for (i in 6 until 4 + stuff) p[i] = 0xFF.toByte()
        }
        // The payload always ends at byte 187.
        System.arraycopy(payload, 0, p, 4 + stuff, payload.size)
        return p
    }

    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    private fun rtp(csrc: Int, vararg tsPackets: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        // Writes the 12-byte RTP header: version 2 in the top bits of the first byte with csrc as
        // the CSRC count, sequence number 1 and SSRC 1. csrc extra 4-byte entries follow, which
        // the receiver has to skip to reach the TS packets.
        out.write(bytes(0x80 or csrc, 33, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1))
        repeat(csrc) { out.write(bytes(0, 0, 0, 9)) }
        tsPackets.forEach { out.write(it) }
        return out.toByteArray()
    }

    /**
     * Prefixes a zero pointer field so the section starts right after it, then pads with 0xFF to
     * the 184 bytes, so ts() adds no stuffing.
     */
    private fun psi(vararg section: Int) = bytes(0, *section).copyOf(184).also { it.fill(0xFF.toByte(), section.size + 1, 184) }

    @Test fun rtpPacketsCarryingTsReachTheDecoderAsAnnexBUnits() {
        // Built with a null first argument; only its frameQueue is read here.
        val decoder = VideoDecoder(null, 1280, 720)
        val receiver = RtpReceiver(FrameSink(3, decoder))
        receiver.running = true
        // Runs as a daemon thread so that a receive loop still blocked cannot keep the JVM alive
        // after the test.
        Thread(TaskRunnable(20, receiver)).apply { isDaemon = true }.start()
        waitFor("RTP socket bound") { receiver.socket != null }
        // PAT: program 1 -> PMT PID 0x1000. PMT: LPCM audio on 0x1100, then H.264 (0x1B) on 0x1011.
        val pat = ts(0, true, psi(0x00, 0xB0, 13, 0, 1, 0xC1, 0, 0, 0, 1, 0xF0, 0x00, 1, 2, 3, 4))
        val pmt = ts(0x1000, true, psi(0x02, 0xB0, 23, 0, 1, 0xC1, 0, 0, 0xF0, 0x11, 0xF0, 0, 0x83, 0xF1, 0x00, 0xF0, 0, 0x1B, 0xF0, 0x11, 0xF0, 0, 1, 2, 3, 4))
        val sps = bytes(0, 0, 0, 1, 0x67, 0x42, 0xC0, 0x1F, 0x8C, 0x8D)
        val pps = bytes(0, 0, 0, 1, 0x68, 0xCE, 0x3C, 0x80)
        // The IDR slice is padded with 300 nonzero bytes (1 to 200, repeating), so the unit spans
        // two TS packets and contains no stray start code.
        val idr = bytes(0, 0, 1, 0x65, 0x88, 0x84) + ByteArray(300) { (it % 200 + 1).toByte() }
        val unit = sps + pps + idr
        val pesHeader = bytes(0, 0, 1, 0xE0, 0, 0, 0x80, 0x80, 5, 0x21, 0, 1, 0, 1)
        // pesHeader is 14 bytes, so the first packet carries 170 bytes of the 324-byte unit and is
        // exactly 184 bytes. The remaining 154 bytes go in a second packet with 30 bytes of
        // stuffing.
        val first = pesHeader + unit.copyOf(184 - pesHeader.size)
        val rest = unit.copyOfRange(184 - pesHeader.size, unit.size)
        // A packet on the audio PID from the PMT sits between the two video packets and must not
        // end up in the unit.
        val audio = ts(0x1100, true, ByteArray(184) { 0x11 })
        // A second PES start on the video PID follows the split unit, so the first access unit has
        // a following start that ends it.
        val next = ts(0x1011, true, pesHeader + bytes(0, 0, 0, 1, 0x41, 0x9A))
        DatagramSocket().use { out ->
            for (packet in listOf(rtp(0, pat, pmt), rtp(1, ts(0x1011, true, first), audio), rtp(0, ts(0x1011, false, rest), next))) {
                out.send(DatagramPacket(packet, packet.size, InetAddress.getByName("127.0.0.1"), 19000))
                // Short pauses space the datagrams out for the receiver.
                Thread.sleep(20)
            }
        }
        // Waits up to 5 s; a null result means no unit arrived, which the next assert reports.
        val received = decoder.frameQueue.poll(5, TimeUnit.SECONDS)
        receiver.stop()
        assertNotNull("an access unit reached the decoder", received)
        // The unit must arrive whole and unchanged, with the PES header removed and nothing from
        // the audio packet or the next unit.
        assertArrayEquals(unit, received)
        assertArrayEquals(sps, VideoDecoder.findNalUnit(7, received))
        assertArrayEquals(pps, VideoDecoder.findNalUnit(8, received))
    }
}
