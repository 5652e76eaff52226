package unnamed

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.SurfaceHolder
import com.jallarix.castsink.AppTestSupport
import com.jallarix.castsink.CastSinkApp
import com.jallarix.castsink.ui.CastPlayerActivity
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's own DLNA renderer (description, SOAP control, SSDP), reached on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class DlnaRendererTest {
    private lateinit var host: CastController
    private lateinit var engine: DlnaCastService
    private lateinit var server: DlnaServer

    @Before fun setUp() {
        host = CastSinkApp.instance.castHost
        engine = host.engines.filterIsInstance<DlnaCastService>().single()
        assertTrue("DLNA engine started with the app", engine.running)
        // server is private in the engine, so it is read by reflection; renaming that field breaks
        // every test here.
        server = field(engine, "server") as DlnaServer
    }

    @After fun tearDown() = AppTestSupport.stopApp()

    /**
     * getDeclaredField looks only at o's own class, so a field inherited from a superclass is not
     * found and throws.
     */
    private fun field(o: Any, name: String): Any? =
        o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)

    private fun get(path: String): Pair<Int, String> = call(path, null, null)

    /**
     * Wraps the action in a SOAP envelope with InstanceID 0 plus any extra argument XML, and posts
     * it to /<service>/control. A null action still builds a body, with the text null as the
     * element name, but no SOAPACTION header is sent.
     */
    private fun soap(service: String, action: String?, args: String = ""): Pair<Int, String> {
        val type = "urn:schemas-upnp-org:service:$service:1"
        val body = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" +
            "<u:$action xmlns:u=\"$type\"><InstanceID>0</InstanceID>$args</u:$action></s:Body></s:Envelope>"
        // The header is the quoted service type and action joined by #, for example
        // "urn:schemas-upnp-org:service:AVTransport:1#Play".
        return call("/$service/control", body, action?.let { "\"$type#$it\"" })
    }

    private fun call(path: String, body: String?, soapAction: String?): Pair<Int, String> {
        val c = URL("http://127.0.0.1:${server.listeningPort}$path").openConnection() as HttpURLConnection
        // Short timeouts stop an unresponsive server from hanging the test.
        c.connectTimeout = 3000; c.readTimeout = 5000
        if (body != null) {
            // A body switches the request to POST; without a body, it stays a GET.
            c.requestMethod = "POST"; c.doOutput = true
            c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"")
            if (soapAction != null) c.setRequestProperty("SOAPACTION", soapAction)
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = c.responseCode
        // Responses of 400 and above are read from errorStream, which can be null. The
        // empty-string fallback keeps the status code checkable.
        val text = (if (code < 400) c.inputStream else c.errorStream)?.use { it.readBytes().decodeToString() } ?: ""
        return code to text
    }

    @Test fun descriptionCarriesNameAndUdnAndConnectionManagerAnswers() {
        // The UDN the engine keeps in castsink_dlna must already exist; !! fails the test if it is
        // missing.
        val udn = host.context.getSharedPreferences("castsink_dlna", Context.MODE_PRIVATE).getString("udn", null)!!
        val (code, xml) = get("/dlna/description.xml")
        assertEquals(200, code)
        // The display name is XML-escaped here, so names containing &, <, > or quotes must appear
        // escaped in the description.
        val escaped = host.getDisplayName().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&apos;")
        assertTrue(xml, xml.contains("<friendlyName>$escaped</friendlyName>"))
        assertTrue(xml, xml.contains("<UDN>uuid:$udn</UDN>"))
        // Every SCPD the description names is served.
        Regex("<SCPDURL>([^<]+)</SCPDURL>").findAll(xml).map { it.groupValues[1] }.toList().also { assertEquals(3, it.size) }
            .forEach { assertTrue(it, get(it).second.contains("<scpd")) }

        val info = soap("ConnectionManager", "GetProtocolInfo")
        assertEquals(200, info.first)
        // The sink protocol info must list http-get for any video type.
        assertTrue(info.second, info.second.contains("<Sink>http-get:*:video/*:*"))
        val ids = soap("ConnectionManager", "GetCurrentConnectionIDs")
        // The only connection ID reported is 0.
        assertTrue(ids.second, ids.second.contains("<ConnectionIDs>0</ConnectionIDs>"))
    }

    @Test fun volumeAndMuteWorkOnTheMusicStream() {
        val am = host.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // DesiredVolume is on a 0 to 100 scale and is mapped onto the music stream's index range.
        assertEquals(200, soap("RenderingControl", "SetVolume", "<Channel>Master</Channel><DesiredVolume>40</DesiredVolume>").first)
        // Rounded mapping: with max 15, index = (40*15 + 50)/100 = 650/100 = 6.
        val idx = (40 * max + 50) / 100
        assertEquals(idx, am.getStreamVolume(AudioManager.STREAM_MUSIC))
        // GetVolume maps back by truncation: with max 15, 6*100/15 = 40.
        assertTrue(soap("RenderingControl", "GetVolume").second.contains("<CurrentVolume>${idx * 100 / max}</CurrentVolume>"))

        // Mute is set with 1 and cleared with false, so both forms must be accepted; GetMute
        // answers 1 or 0.
        soap("RenderingControl", "SetMute", "<Channel>Master</Channel><DesiredMute>1</DesiredMute>")
        assertTrue(am.isStreamMute(AudioManager.STREAM_MUSIC))
        assertTrue(soap("RenderingControl", "GetMute").second.contains("<CurrentMute>1</CurrentMute>"))
        soap("RenderingControl", "SetMute", "<Channel>Master</Channel><DesiredMute>false</DesiredMute>")
        assertTrue(soap("RenderingControl", "GetMute").second.contains("<CurrentMute>0</CurrentMute>"))
    }

    @Test fun unauthorizedPhoneIsRefusedAndBadActionsAnswer401() {
        // A rebuild fails the signing-certificate check, so every phone is refused.
        val (code, fault) = soap("AVTransport", "SetAVTransportURI",
            "<CurrentURI>http://127.0.0.1/v.mp4</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>")
        // SetAVTransportURI is refused with HTTP 500 and a fault carrying UPnP error 701, and no
        // URI is kept.
        assertEquals(500, code)
        assertTrue(fault, fault.contains("<errorCode>701</errorCode>"))
        assertNull(server.currentUri)
        assertTrue(soap("AVTransport", "Play", "<Speed>1</Speed>").second.contains("<errorCode>701</errorCode>"))
        // Play is refused too, and nothing further happens: there is no server or host session and
        // no player activity is started.
        assertNull(server.currentSession)
        assertNull(host.session)
        assertNull(shadowOf(CastSinkApp.instance).nextStartedActivity)
        // The transport state stays NO_MEDIA_PRESENT after the refusals.
        assertTrue(soap("AVTransport", "GetTransportInfo").second
            .contains("<CurrentTransportState>NO_MEDIA_PRESENT</CurrentTransportState>"))

        // A missing SOAPACTION header and an action the renderer does not handle both fault with
        // error 401.
        assertTrue(soap("AVTransport", null).second.contains("<errorCode>401</errorCode>"))
        assertTrue(soap("AVTransport", "Record").second.contains("<errorCode>401</errorCode>"))
    }

    /**
     * Implements PlaybackControls only to record each seekTo target in milliseconds; every other
     * call does nothing or returns 0 or false.
     */
    private class SeekRecorder : PlaybackControls {
        val seeks = ArrayList<Long>()
        override fun open(url: String) = Unit
        override fun play() = Unit
        override fun pause() = Unit
        override fun isPlaying() = false
        override fun getCurrentPosition() = 0L
        override fun getDuration() = 0L
        override fun seekTo(ms: Long) { seeks += ms }
        override fun setVolume(volume: Float) = Unit
        override fun setDisplay(holder: SurfaceHolder?) = Unit
        override fun release() = Unit
    }

    @Test fun seekParsesClockTimes() {
        val intent = Intent(host.context, CastPlayerActivity::class.java).putExtra("url", "http://127.0.0.1/v.mp4")
        // Only create() is run, then the looper is idled, so the activity exists before its engine
        // is replaced.
        val activity = Robolectric.buildActivity(CastPlayerActivity::class.java, intent).create()
        val player = activity.get()
        shadowOf(Looper.getMainLooper()).idle()
        val recorder = SeekRecorder()
        // The recorder replaces the engine, so seeks from the SOAP handler are captured rather
        // than played.
        player.engine = recorder
        // 1:02:03.500 is 3600 + 120 + 3 s plus 500 ms, which is 3 723 000 ms, and 02:05 is 125 000
        // ms. An unparsable target still seeks, to 0.
        for (target in listOf("1:02:03.500", "02:05", "bad")) {
            soap("AVTransport", "Seek", "<Unit>REL_TIME</Unit><Target>$target</Target>")
        }
        // The main looper is drained so that any seek handed to it has run before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(3_723_000L, 125_000L, 0L), recorder.seeks)
        activity.destroy()
    }

    @Test fun ssdpDoesNotAnswerAnUnauthorizedSearch() {
        val ssdp = field(engine, "discovery") as SsdpService
        // running is an atomic flag, and the receive thread must be alive before the probe is
        // sent.
        assertTrue("SSDP receive loop runs", ssdp.running.get() && ssdp.receiverThread.isAlive)
        DatagramSocket().use { s ->
            s.soTimeout = 1500
            val search = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n" +
                "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n"
            s.send(DatagramPacket(search.toByteArray(), search.length, InetAddress.getByName("127.0.0.1"), 1900))
            val reply = DatagramPacket(ByteArray(2048), 2048)
            val answered = try { s.receive(reply); true } catch (e: SocketTimeoutException) { false }
            assertTrue("no SSDP answer for an unauthorized phone", !answered)
        }
        // The receive loop must survive the refused search.
        assertTrue(ssdp.receiverThread.isAlive)
    }
}
