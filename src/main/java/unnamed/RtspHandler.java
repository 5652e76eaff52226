/*
 * Plays the receiving side of a Wi-Fi Display RTSP negotiation over one accepted socket. It sends
 * OPTIONS first, then loops reading messages: it answers the source's requests, and on a
 * SET_PARAMETER trigger for SETUP it picks a resolution, starts the controller's session and sends
 * its own SETUP. When that SETUP is answered with a session, it sends PLAY and starts playback.
 * The loop ends on end of stream, TEARDOWN, any exception or running turning false; the socket is
 * then closed and the service is told of the disconnect.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class RtspHandler {
    public final ComponentHolder controller;
    /**
     * Every request takes its CSeq from here with getAndIncrement, so the first OPTIONS uses 1 and
     * SETUP and PLAY take the following numbers. Responses instead echo the peer's own cseq
     * header.
     */
    public final AtomicInteger cseq = new AtomicInteger(1);
    public ServerSocket serverSocket;
    /**
     * handleClient checks this only between messages, so a change from another thread is seen only
     * after the current read returns. If it is false at entry, the loop never runs and the method
     * goes straight to cleanup.
     */
    public volatile boolean running;

    public RtspHandler(ComponentHolder comp) {
        this.controller = comp;
    }

    /**
     * Blocks the calling thread for the whole session.
     */
    public final void handleClient(Socket socket) throws IOException {
        InetAddress inetAddress = socket.getInetAddress();
        String sourceAddress = inetAddress != null ? inetAddress.getHostAddress() : null;
        if (sourceAddress == null) {
            // The placeholder still ends up in the log, on the service, and in the SETUP and PLAY
            // URLs.
            sourceAddress = "?";
        }
        Logger.instance.log("Miracast: \u624b\u673a\u5df2\u8fde\u63a5 " + sourceAddress + "\uff0c\u5f00\u59cb RTSP \u534f\u5546");
        ((MiracastService) this.controller.primary).sourceAddress = sourceAddress;
        // BACK on the mirror screen closes this connection, which ends the session.
        MirrorSession.activeConnection = socket;
        // RTSP messages are small, so this sends each one at once instead of letting them be
        // coalesced.
        socket.setTcpNoDelay(true);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), Charsets.UTF_8));
        OutputStream outputStream = socket.getOutputStream();
        try {
            Intrinsics.checkNotNull(outputStream);
            writeRequest(outputStream, RtspDummyDrm.buildRequest(this.cseq.getAndIncrement(), "OPTIONS", "*", CollectionUtils.mapOf(new Pair("Require", "org.wfa.wfd1.0"))));
            // Becomes 1 once our SETUP is sent and 0 again once PLAY is sent; other responses are
            // ignored.
            int n = 0;
            readLoop: while (this.running && !socket.isClosed()) {
                // A null message means the stream ended, which ends the session like TEARDOWN.
                RtspMessage message = RtspDummyDrm.readMessage(bufferedReader);
                if (message == null) break;
                String method = message.method;
                if (method == null) {
                    // A response: once SETUP was answered with a session, start playback
                    if (n == 0 || message.statusCode != 200 || message.header("session") == null) continue;
                    String session = message.header("session");
                    Intrinsics.checkNotNull(session);
                    // Drops session parameters, so "ABC123;timeout=30" becomes "ABC123".
                    String sessionId = StringHelpers.substringBefore(session, ';');
                    String url = "rtsp://" + sourceAddress + "/wfd1.0/streamid=0";
                    writeRequest(outputStream, RtspDummyDrm.buildRequest(this.cseq.getAndIncrement(), "PLAY", url, CollectionUtils.mapOf(new Pair("Session", sessionId))));
                    n = 0;
                    // Runs only after PLAY has been written, so the source already has the request
                    // before any wait here.
                    this.controller.awaitSurfaceAndStart();
                    Logger.instance.log("Miracast: \u534f\u5546\u5b8c\u6210\uff0c\u5f00\u59cb\u63a5\u6536\u955c\u50cf\u6d41");
                    continue;
                }
                String response;
                switch (method) {
                    case "TEARDOWN":
                        // The reply is written before leaving the loop, so the source gets it
                        // before the socket closes in finally.
                        writeRequest(outputStream, RtspDummyDrm.buildResponse(12, message.header("cseq"), null, null));
                        break readLoop;
                    case "GET_PARAMETER":
                        // Sends the same fixed body whatever parameters were asked for. Its RTP
                        // port matches the client_port sent in SETUP.
                        response = RtspDummyDrm.buildResponse(4, message.header("cseq"), "wfd_audio_codecs: LPCM 00000002 00\r\nwfd_video_formats: 30 00 01 02 00000060 00000000 00000000 00 0000 0000 00 none none\r\nwfd_3d_video_formats: none\r\nwfd_content_protection: none\r\nwfd_client_rtp_ports: RTP/AVP/UDP;unicast 19000 0 mode=play\r\n", null);
                        break;
                    case "OPTIONS":
                        response = RtspDummyDrm.buildResponse(8, message.header("cseq"), null, CollectionUtils.mapOf(new Pair("Public", "org.wfa.wfd1.0, GET_PARAMETER, SET_PARAMETER, SETUP, PLAY, TEARDOWN")));
                        break;
                    case "SET_PARAMETER":
                        // Answered before acting on the trigger, so the source sees this reply
                        // before our SETUP. The continue skips the shared write below.
                        writeRequest(outputStream, RtspDummyDrm.buildResponse(12, message.header("cseq"), null, null));
                        // Matching ignores case and position, so a body line such as
                        // "wfd_trigger_method: SETUP" passes.
                        if (StringHelpers.contains(message.body, "wfd_trigger_method", true) && StringHelpers.contains(message.body, "SETUP", true)) {
                            Pair size = parseVideoResolution(message.body);
                            int width = ((Number) size.getFirst()).intValue();
                            int height = ((Number) size.getSecond()).intValue();
                            this.controller.startSession(width, height);
                            String url = "rtsp://" + sourceAddress + "/wfd1.0/streamid=0";
                            int requestSeq = this.cseq.getAndIncrement();
                            String transport = "RTP/AVP/UDP;unicast;client_port=19000";
                            writeRequest(outputStream, RtspDummyDrm.buildRequest(requestSeq, "SETUP", url, CollectionUtils.mapOf(new Pair("Transport", transport))));
                            n = 1;
                        }
                        continue;
                    default:
                        // Unknown methods still get a reply, so the source is not left waiting.
                        response = RtspDummyDrm.buildResponse(12, message.header("cseq"), null, null);
                        break;
                }
                writeRequest(outputStream, response);
            }
        }
        catch (Exception var2_8) {
            // Any failure ends the session; cleanup follows below
        }
        finally {
            try {
                socket.close();
            }
            catch (Throwable throwable) {
                ErrorUtils.wrapFailure(throwable);
            }
            ((MiracastService) this.controller.primary).onDisconnected((PlaybackController) this.controller.secondary);
            Logger.instance.log("Miracast: \u624b\u673a\u65ad\u5f00");
        }
    }

    // Chooses 1080p when the CEA format mask has bit 7 or 8 set, otherwise 720p
    public static Pair parseVideoResolution(String body) {
        MappedSequence lines = StringHelpers.lines(body);
        Iterator iterator = lines.source.iterator();
        String formats = null;
        while (iterator.hasNext()) {
            String line = (String) lines.transform.invoke(iterator.next());
            // Only the first matching line is used, compared without regard to case.
            if (StringHelpers.startsWith(line, "wfd_video_formats", true)) {
                formats = line;
                break;
            }
        }
        // With no formats line, 720p is the default.
        if (formats == null) return new Pair(1280, 720);
        // Split on single spaces, so a doubled space shifts the index; index 0 is the key itself
        // and index 5 the CEA resolution mask.
        String mask = (String) CollectionUtils.getOrNull(StringHelpers.split(formats, new String[]{" "}), 5);
        if (mask == null) return new Pair(1280, 720);
        // For "wfd_video_formats: 30 00 01 02 00000080 …", index 5 is "00000080", which parses as
        // hex to 128 and gives 1080p. The sent value "00000060" gives 96, so 720p.
        Long parsed = NumberUtils.parseLongOrNull(16, mask);
        if (parsed == null) return new Pair(1280, 720);
        long l = parsed;
        if ((l & 256L) != 0L || (l & 128L) != 0L) {
            return new Pair(1920, 1080);
        }
        return new Pair(1280, 720);
    }

    /**
     * Used for both requests and responses. Each message is flushed at once so the peer does not
     * wait on buffered bytes.
     */
    public static void writeRequest(OutputStream outputStream, String message) throws IOException {
        outputStream.write(message.getBytes(Charsets.UTF_8));
        outputStream.flush();
    }
}
