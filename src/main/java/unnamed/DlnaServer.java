/*
 * Runs a small HTTP server that acts as a DLNA media renderer. GET requests return the device
 * description, with the friendly name and UDN filled in, and the service SCPD files from app
 * assets. POST requests are SOAP control calls, routed by path and by the SOAPACTION header.
 * AVTransport keeps the address and metadata from SetAVTransportURI in volatile fields, and a
 * later Play turns them into a PlaybackSession handed to the PlaybackListener. Pause, Seek and
 * resume go straight to the active player activity on its UI thread, while the status queries read
 * PlaybackState. SoapResponse and SoapError build every SOAP reply.
 */
package unnamed;

import android.app.Activity;
import android.content.res.AssetManager;
import android.media.AudioManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallarix.castsink.ui.CastPlayerActivity;

import fi.iki.elonen.NanoHTTPD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;

/**
 * DLNA 服务端。
 * <p>
 * 基于 NanoHTTPD：提供 description.xml + AVTransport / RenderingControl / ConnectionManager
 * 三个 SOAP 控制点。经 SetAVTransportURI + Play 下达的媒体地址通过 PlaybackListener 交给播放端。
 */
public final class DlnaServer extends NanoHTTPD {

    /**
     * Holds the last address from SetAVTransportURI, with XML entities turned back into
     * characters. Stop leaves it in place, so a later Play with no new URI starts a fresh session
     * for the same address.
     */
    public volatile String currentUri;
    /**
     * Holds the metadata exactly as getArgument returned it, without the entity decoding applied
     * to the URI. Play reads it for media kind and title, and GetPositionInfo and GetMediaInfo
     * echo it back.
     */
    public volatile String currentUriMetaData;
    /**
     * SetAVTransportURI sets this; Play clears it when it starts a session, and Stop clears it
     * too. While it is true, Play starts a new session even if one is already running.
     */
    public volatile boolean uriPending; // SetAVTransportURI 收到但尚未 Play
    /**
     * 当前播放会话。只有在没有会话或刚收到新 URL 时 Play 才创建新会话；否则仅恢复播放。
     */
    public volatile PlaybackSession currentSession;

    public final AssetManager assets;
    public final DeviceInfoProvider deviceInfo;
    /**
     * Substituted into the description at %UDN% as is, without the XML escaping applied to the
     * friendly name.
     */
    public final String udn;
    /**
     * SetAVTransportURI and Play both consult this gate for the caller's address before acting.
     */
    public final AuthGate authGate;
    public final PlaybackListener listener;
    /**
     * May be null. The volume and mute actions then report 100 and not muted, and skip every
     * change.
     */
    public final AudioManager audioManager;

    public DlnaServer(
        @NonNull final AssetManager assets,
        @NonNull final DeviceInfoProvider deviceInfo,
        @NonNull final String udn,
        @NonNull final AuthGate authGate,
        @NonNull final PlaybackListener listener,
        @Nullable final AudioManager audioManager
    ) {
        // Port 0 lets the OS pick a free port when the server starts, so the listening port is
        // known only after start.
        super(0);
        this.assets = assets;
        this.deviceInfo = deviceInfo;
        this.udn = udn;
        this.authGate = authGate;
        this.listener = listener;
        this.audioManager = audioManager;
    }

    @NonNull
    @Override
    public Response serve(@NonNull final IHTTPSession s) {
        try {
            final Method method = s.getMethod();

            // A null method, or any method other than GET and POST, gets an empty 200 text reply
            // rather than an error.
            return method == null ? newFixedLengthResponse(Response.Status.OK, "text/plain", "") : switch (method) {
                case GET -> serveGet(s);
                case POST -> handleSoap(s);
                default -> newFixedLengthResponse(Response.Status.OK, "text/plain", "");
            };
        } catch (final Exception t) {
            // Any exception from either handler lands here: a missing asset, a body parse failure
            // or a bad cast. It is logged with the request path and answered with a 500 whose body
            // is "error".
            Logger.instance.info("HTTP错误 " + s.getUri() + ": " + t.getMessage());
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "error");
        }
    }

    // 静态资源：设备描述 + 三个 SCPD
    @NonNull
    public Response serveGet(@NonNull final IHTTPSession s) throws IOException {
        // The friendly name is XML-escaped with & replaced first, so the entities added afterwards
        // are not escaped again. For example, "Tom & Jerry's" becomes "Tom &amp; Jerry&apos;s".
        if (s.getUri().equals("/dlna/description.xml")) {
            Logger.instance.info("手机拉取设备描述 description.xml");
            return newFixedLengthResponse(
                Response.Status.OK,
                "text/xml; charset=\"utf-8\"",
                readAsset("dlna/description.xml")
                    .replace("%FRIENDLY_NAME%", ((String) deviceInfo.get()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;"))
                    .replace("%UDN%", udn)
            );

        } else if (s.getUri().startsWith("/dlna/") && s.getUri().endsWith("_scpd.xml")) {
            // The path maps straight to an asset name, e.g. "/dlna/AVTransport_scpd.xml" becomes
            // "dlna/AVTransport_scpd.xml". A name with no matching asset makes assets.open throw,
            // which serve turns into a 500.
            String p = s.getUri();
            if (p.startsWith("/")) {
                p = p.substring(1);
            }

            return newFixedLengthResponse(Response.Status.OK, "text/xml; charset=\"utf-8\"", readAsset(p));
        } else {
            // Every other GET path gets a plain 404.
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
        }
    }

    // ===== SOAP 控制点分发 =====
    @NonNull
    public Response handleSoap(@NonNull final IHTTPSession s) throws IOException, NanoHTTPD.ResponseException {
        // NanoHTTPD stores a non-form request body under "postData". A missing body becomes "", so
        // the argument lookups below see empty text rather than null.
        final Map<String, String> files = new HashMap<>();
        s.parseBody(files);

        final String postData = files.get("postData");
        final String body = postData == null ? "" : postData;

        // The action is the part of SOAPACTION after '#', e.g.
        // "urn:schemas-upnp-org:service:AVTransport:1#Play" gives "Play". NanoHTTPD lowercases
        // header names, hence "soapaction". An absent header or empty action ends here with a 401
        // fault, before any routing.
        String action = null;
        final String h = s.getHeaders().get("soapaction");
        if (h != null) {
            final String u = StringHelpers.unwrap(h, '"', ' ');
            final String pk = u == null ? null : StringHelpers.substringAfter(u, '#');
            if (pk != null && !StringHelpers.isEmpty(pk)) action = pk;
        }
        if (action == null) {
            Logger.instance.info("控制请求 " + s.getUri() + "，动作解析失败: " + s.getHeaders().get("soapaction"));
            return SoapError(401, "Invalid Action");
        }

        // The three status queries are left out of the log. Every other action is logged with the
        // path after its first slash.
        if (!action.equals("GetTransportInfo") && !action.equals("GetPositionInfo")
            && !action.equals("GetMediaInfo")) {

            Logger.instance.info("控制 " + StringHelpers.substringAfter(s.getUri(), '/') + "#" + action);
        }

        // If the remote address is null or the lookup throws, it falls back to "". The AuthRequest
        // built below therefore always gets a non-null string.
        final String remote; {
            String tmp;
            try {
                tmp = s.getRemoteIpAddress();
            } catch (final Throwable t) {
                tmp = null;
            }
            remote = tmp == null ? "" : tmp;
        }

        // Routing is by exact path. A known path with an unknown action returns a 401 fault; an
        // unknown path falls through to the 404 at the end.
        final String path = s.getUri();
        if (path != null) {
            switch (path) {
                case "/ConnectionManager/control": {
                    switch (action) {
                        // Declares no source and a sink for http-get of any video, audio or image
                        // type, or of octet-stream.
                        case "GetProtocolInfo":
                            return SoapResponse(
                                "urn:schemas-upnp-org:service:ConnectionManager:1",
                                action,
                                List.of(
                                    new Pair("Source", ""),
                                    new Pair("Sink", "http-get:*:video/*:*,http-get:*:audio/*:*,http-get:*:image/*:*,http-get:*:application/octet-stream:*")
                                )
                            );
                        // Only one connection exists, with fixed ID 0.
                        case "GetCurrentConnectionIDs":
                            return SoapResponse(
                                "urn:schemas-upnp-org:service:ConnectionManager:1",
                                action,
                                List.of(new Pair("ConnectionIDs", "0"))
                            );
                        // Answers with fixed values for connection 0, with direction Input,
                        // whatever ID was asked for.
                        case "GetCurrentConnectionInfo":
                            return SoapResponse(
                                "urn:schemas-upnp-org:service:ConnectionManager:1",
                                action,
                            List.of(
                                new Pair("RcsID", "0"),
                                new Pair("AVTransportID", "0"),
                                new Pair("ProtocolInfo", ""),
                                new Pair("PeerConnectionManager", ""),
                                new Pair("PeerConnectionID", "-1"),
                                new Pair("Direction", "Input"),
                                new Pair("Status", "OK")
                            )
                        );
                        default:
                            return SoapError(401, "Invalid Action");
                    }
                }
                case "/RenderingControl/control": {
                    switch (action) {
                        // Scales the music stream volume to 0–100 by integer division, which
                        // rounds down. For example, index 7 of max 15 gives 700/15 = 46. A max
                        // below 1 is treated as 1 so the division cannot fail.
                        case "GetVolume": {
                            final AudioManager am = audioManager;
                            int vol = 100;
                            if (am != null) {
                                int maxV = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                if (maxV < 1) maxV = 1;
                                final int cur = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                                vol = cur * 100 / maxV;
                            }

                            return SoapResponse(
                                "urn:schemas-upnp-org:service:RenderingControl:1",
                                action,
                                List.of(new Pair("CurrentVolume", String.valueOf(vol)))
                            );
                        }
                        // Maps 0–100 to the stream index, rounding to nearest with +50. With max
                        // 15, 50 gives (750+50)/100 = 8, and 150 is clamped to 100 and gives 15. A
                        // missing or non-integer value changes nothing but still gets the empty
                        // success reply. The log shows the requested value before clamping.
                        case "SetVolume": {
                            final String dv = SoapUtils.getArgument(body, "DesiredVolume");
                            if (dv != null) {
                                final String dvtrim = StringHelpers.trim(dv).toString();
                                final Number dvnum = NumberUtils.toIntOrNull(10, dvtrim);
                                if (dvnum != null) {
                                    final int v = dvnum.intValue();
                                    final AudioManager am = this.audioManager;
                                    if (am != null) {
                                        final int maxV = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                        final int idx = (SoapUtils.clamp(v, 0, 100) * maxV + 50) / 100;
                                        try {
                                            am.setStreamVolume(AudioManager.STREAM_MUSIC, idx, 0);
                                        } catch (final Throwable ignored) { }
                                    }
                                    Logger.instance.info("音量 → " + v);
                                }
                            }
                            break;
                        }
                        // Without an AudioManager this reports "0" (not muted).
                        case "GetMute": {
                            final AudioManager am = this.audioManager;
                            final boolean m = am != null && am.isStreamMute(AudioManager.STREAM_MUSIC);
                            return SoapResponse(
                                "urn:schemas-upnp-org:service:RenderingControl:1",
                                action,
                                List.of(new Pair("CurrentMute", m ? "1" : "0"))
                            );
                        }
                        // Only a trimmed "1" or a case-insensitive "true" mutes. Any other value,
                        // or a missing argument, unmutes.
                        case "SetMute": {
                            final String desiredMute = SoapUtils.getArgument(body, "DesiredMute");
                            final boolean mute = desiredMute != null && ((StringHelpers.trim(desiredMute).toString().equals("1")) || (StringHelpers.trim(desiredMute).toString().equalsIgnoreCase("true")));
                            final AudioManager am = audioManager;
                            if (am != null) {
                                try {
                                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
                                } catch (final Throwable ignored) { }
                            }
                            Logger.instance.info("静音 → " + mute);
                            break;
                        }
                        // SetVolume and SetMute break out of this switch to share the empty
                        // success reply below. Unknown actions return a 401 fault instead.
                        default:
                            return SoapError(401, "Invalid Action");
                    }
                    // Produces an empty <u:ActionResponse> element, with no output arguments.
                    return SoapResponse("urn:schemas-upnp-org:service:RenderingControl:1", action, List.of());
                }
                case "/AVTransport/control": {
                    switch (action) {
                        case "SetAVTransportURI": {
                            final AuthRequest req = new AuthRequest(remote, "DLNA@" + remote, remote, Protocol.DLNA);
                            // The request goes on only when isHostBlocked returns true for this
                            // address. Otherwise it gets a 701 fault and nothing is stored.
                            if (!authGate.isHostBlocked(req)) {
                                Logger.instance.info("SetAVTransportURI 未授权 → 拒绝，不留地址 (" + remote + ")");
                                return SoapError(701, "未认证：请先扫码并输入电视上的 PIN");
                            }
                            final String uri = SoapUtils.getArgument(body, "CurrentURI");
                            // Entities are decoded with &amp; last, so "&amp;lt;" becomes "&lt;"
                            // and not "<". A missing CurrentURI stores null but still returns
                            // success; the next Play then answers with 716.
                            currentUri = uri == null ? null : StringHelpers.trim(uri).toString()
                                .replace("&lt;", "<")
                                .replace("&gt;", ">")
                                .replace("&quot;", "\"")
                                .replace("&apos;", "'")
                                .replace("&amp;", "&");
                            currentUriMetaData = SoapUtils.getArgument(body, "CurrentURIMetaData");
                            // The flag marks that a fresh address is waiting for Play, which makes
                            // Play start a new session instead of resuming.
                            uriPending = true;
                            Logger.instance.info("收到视频地址: " + (currentUri != null ? currentUri : "(空!)"));
                            return SoapResponse("urn:schemas-upnp-org:service:AVTransport:1", action, List.of());
                        }
                        case "Play": {
                            final AuthRequest playReq = new AuthRequest(remote, "DLNA@" + remote, remote, Protocol.DLNA);
                            // The address is read once here, so a SetAVTransportURI arriving
                            // during this call does not change which address this Play uses.
                            final String playUri = currentUri;
                            if (!authGate.isHostBlocked(playReq)) {
                                Logger.instance.info("Play 未授权 → 拒绝 (" + remote + ")");
                                return SoapError(701, "未认证：请先扫码并输入电视上的 PIN");
                            }
                            final PlaybackSession current = currentSession;
                            // A new session starts when none exists or a new address is pending.
                            // Otherwise the branch at 334 only resumes the current player.
                            if (current == null || uriPending) {
                                // A null or empty address returns a 716 fault and leaves
                                // uriPending set.
                                if (playUri == null || StringHelpers.isEmpty(playUri)) {
                                    Logger.instance.info("Play 无URL（可能是镜像，需native）");
                                    return SoapError(716, "Resource not found");
                                } else {
                                    // Clearing the flag before building the session means a
                                    // repeated Play for the same address resumes instead of
                                    // starting over.
                                    uriPending = false;

                                    final String meta = currentUriMetaData;
                                    // Falls back to "" when there is no metadata, so the
                                    // item-class checks below never see null.
                                    final String metaLc = (meta != null ? meta.toLowerCase(Locale.ROOT) : null) != null ? (meta != null ? meta.toLowerCase(Locale.ROOT) : null) : "";

                                    // 先看元数据里的 item 类型，再按地址扩展名判断
                                    final MediaKind kind = StringHelpers.contains(metaLc, "imageitem", false) ? MediaKind.IMAGE
                                        : StringHelpers.contains(metaLc, "audioitem", false) ? MediaKind.AUDIO
                                            : StringHelpers.contains(metaLc, "videoitem", false) ? MediaKind.VIDEO
                                        : (
                                            switch (
                                                StringHelpers.substringBefore(playUri, '?').toLowerCase(Locale.ROOT)
                                            ) {
                                                case String p when p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png")
                                                    || p.endsWith(".gif") || p.endsWith(".bmp") || p.endsWith(".webp") -> MediaKind.IMAGE;
                                                case String p when p.endsWith(".mp3") || p.endsWith(".flac") || p.endsWith(".aac")
                                                    || p.endsWith(".wav") || p.endsWith(".m4a") || p.endsWith(".ogg") -> MediaKind.AUDIO;
                                                default -> MediaKind.VIDEO;
                                            }
                                        );

                                    Logger.instance.info("Play 放行 → " + kind + " 播放");

                                    // Each session gets a random UUID as its ID and a
                                    // SessionListener bound to this server.
                                    final String sessionId = UUID.randomUUID().toString();
                                    final SessionListener sessionListener = new SessionListener(this);
                                    final PlaybackSession session = new PlaybackSession(
                                        sessionId,
                                        playReq,
                                        kind,
                                        sessionListener
                                    );
                                    // currentSession is set before onSessionStarted runs, so a
                                    // GetTransportInfo arriving during that callback already sees
                                    // a session.
                                    currentSession = session;
                                    listener.onSessionStarted(session);

                                    String title;
                                    String rawTitle;
                                    // The title is the metadata's "title" argument, entity-decoded
                                    // in the same order as the URI. It is null when there is no
                                    // metadata or no such argument.
                                    if (meta != null && !StringHelpers.isEmpty(meta) && (rawTitle = SoapUtils.getArgument(meta, "title")) != null) {
                                        title = rawTitle.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
                                    } else {
                                        title = null;
                                    }

                                    // onPlay receives the new session plus the title and address;
                                    // this method does nothing further with playback.
                                    listener.onPlay(
                                        session,
                                        new PlaybackInfo(
                                            title,
                                            playUri
                                        )
                                    );
                                    return SoapResponse("urn:schemas-upnp-org:service:AVTransport:1", action, List.of());
                                }

                            } else {
                                // Resuming posts play() to the activity's UI thread, because this
                                // code runs on an HTTP worker thread. With no active activity
                                // nothing happens, and success is still returned.
                                ActivityHolder act = PlaybackState.activeActivity;
                                if (act != null) {
                                    Activity v = (CastPlayerActivity) act;
                                    v.runOnUiThread(() -> ((CastPlayerActivity) v).play());
                                }

                                Logger.instance.info("Play → 继续播放");
                                return SoapResponse("urn:schemas-upnp-org:service:AVTransport:1", action, List.of());
                            }
                        }
                        case "Pause": {
                            // Pause works like resume: it is posted to the UI thread when an
                            // activity exists, and succeeds either way.
                            final ActivityHolder pos = PlaybackState.activeActivity;
                            if (pos != null) { { Activity v = (CastPlayerActivity) pos; v.runOnUiThread(() -> ((CastPlayerActivity) v).pause()); } }
                            Logger.instance.info("Pause → 暂停");
                            return SoapResponse("urn:schemas-upnp-org:service:AVTransport:1", action, List.of());
                        }
                        case "Stop": {
                            ActivityHolder pos = PlaybackState.activeActivity;
                            // stop() is queued on the UI thread. The session bookkeeping below
                            // runs right away, without waiting for it.
                            if (pos != null) { ((Activity) ((CastPlayerActivity) pos)).runOnUiThread(() -> ((CastPlayerActivity) ((Activity) ((CastPlayerActivity) pos))).stop()); }

                            final StopReason reason = StopReason.USER_STOP;
                            // The session reference is cleared before onSessionEnded runs, and
                            // nothing happens when there is no session. uriPending is cleared in
                            // both cases, so the next Play reuses currentUri in a new session.
                            final PlaybackSession current = currentSession;
                            if (current != null) {
                                currentSession = null;
                                listener.onSessionEnded(current, reason);
                            }
                            uriPending = false;

                            Logger.instance.info("Stop → 停止");
                            return SoapResponse("urn:schemas-upnp-org:service:AVTransport:1", action, List.of());
                        }
                        case "Seek": {
                            // Parses "H:MM:SS[.frac]" or "M:SS[.frac]" and drops the fraction. For
                            // example, "01:02:03.500" gives 3600+120+3 = 3723 s = 3723000 ms. A
                            // single field, an unparsable number or a missing target leaves ms at
                            // 0, so the player is sent to the start.
                            String target = SoapUtils.getArgument(body, "Target");
                            long ms = 0L;
                            if (target != null && !StringHelpers.isEmpty(target)) {
                                final List<String> parts = StringHelpers.split(StringHelpers.trim(target).toString(), new String[]{":"});

                                try {
                                    long seconds = switch (parts.size()) {
                                        case 2 -> Long.parseLong(parts.get(0)) * 60 + Long.parseLong(StringHelpers.substringBefore(parts.get(1), '.'));
                                        case 3 -> Long.parseLong(parts.get(0)) * 3600 + (Long.parseLong(parts.get(1)) * 60) + Long.parseLong(StringHelpers.substringBefore(parts.get(2), '.'));
                                        default -> 0L;
                                    };

                                    ms = seconds * 1000;
                                } catch (final Exception ignored) { }
                            }

                            final long seekMs = ms;
                            ActivityHolder pos = PlaybackState.activeActivity;
                            // The parsed position is copied into a final local so the lambda can
                            // capture it; the seek then runs on the UI thread when an activity
                            // exists.
                            if (pos != null) { ((Activity) ((CastPlayerActivity) pos)).runOnUiThread(() -> ((CastPlayerActivity) ((Activity) ((CastPlayerActivity) pos))).seekTo(seekMs)); }
                            Logger.instance.info("Seek → 快进到 " + target);
                            return SoapResponse("urn:schemas-upnp-org:service:AVTransport:1", action, List.of());
                        }
                        case "GetTransportInfo": {
                            final String info;
                            // Reports NO_MEDIA_PRESENT only when there is no session. Otherwise
                            // the shared playing flag picks PLAYING or PAUSED_PLAYBACK; a stopped
                            // state is never reported.
                            if (currentSession == null) { info = "NO_MEDIA_PRESENT"; }
                            else { info = PlaybackState.playing ? "PLAYING" : "PAUSED_PLAYBACK"; }

                            final List<Pair> response = List.of(
                                new Pair("CurrentTransportState", info),
                                new Pair("CurrentTransportStatus", "OK"),
                                new Pair("CurrentSpeed", "1")
                            );

                            return SoapResponse("urn:schemas-upnp-org:service:AVTransport:1", action, response);
                        }
                        case "GetPositionInfo": {
                            // Duration and position come from the shared PlaybackState values,
                            // formatted by SoapUtils.formatTime. RelTime and AbsTime carry the
                            // same value, and Track is always 1.
                            final List<Pair> response = List.of(
                                new Pair("Track", "1"),
                                new Pair("TrackDuration", SoapUtils.formatTime(PlaybackState.durationMs)),
                                new Pair("TrackMetaData", currentUriMetaData != null ? currentUriMetaData : ""),
                                new Pair("TrackURI", currentUri != null ? currentUri : ""),
                                new Pair("RelTime", SoapUtils.formatTime(PlaybackState.positionMs)),
                                new Pair("AbsTime", SoapUtils.formatTime(PlaybackState.positionMs)),
                                new Pair("RelCount", "0"),
                                new Pair("AbsCount", "0")
                            );

                            return SoapResponse("urn:schemas-upnp-org:service:AVTransport:1", action, response);
                        }
                        case "GetMediaInfo": {
                            // Media duration is always "00:00:00" here; the real duration is only
                            // available through GetPositionInfo.
                            final List<Pair> response = List.of(
                                new Pair("NrTracks", "1"),
                                new Pair("MediaDuration", "00:00:00"),
                                new Pair("CurrentURI", currentUri != null ? currentUri : ""),
                                new Pair("CurrentURIMetaData", currentUriMetaData != null ? currentUriMetaData : ""),
                                new Pair("NextURI", ""),
                                new Pair("NextURIMetaData", ""),
                                new Pair("PlayMedium", "NETWORK"),
                                new Pair("RecordMedium", "NOT_IMPLEMENTED"),
                                new Pair("WriteStatus", "NOT_IMPLEMENTED")
                            );

                            return SoapResponse("urn:schemas-upnp-org:service:AVTransport:1", action, response);
                        }
                        default:
                            return SoapError(401, "Invalid Action");
                    }
                }
            }
        }

        // Reached only for a null or unknown control path.
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
    }

    @NonNull
    public String readAsset(@NonNull final String path) throws IOException {
        // Reads the whole asset as UTF-8 text. Try-with-resources closes the stream even when
        // reading fails.
        try (final BufferedReader br = new BufferedReader(new InputStreamReader(assets.open(path), StandardCharsets.UTF_8), 8192)) {
            return ReaderUtils.readText(br);
        }
    }

    // SOAP 错误响应
    @NonNull
    public static Response SoapError(final int code, @NonNull final String msg) {
        // Builds a SOAP Client fault with a UPnPError detail. The description is XML-escaped, &
        // first, and the response uses HTTP 500, the status SOAP uses for faults.
        final String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
            "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" +
            "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>" +
            "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">" +
            "<errorCode>" + code + "</errorCode>" +
            "<errorDescription>" + msg
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;") +
            "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>";
        return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/xml; charset=\"utf-8\"", fault);
    }

    @NonNull
    public static Response SoapResponse(
        @NonNull final String serviceType,
        @NonNull final String action,
        @NonNull final List<Pair> args
    ) {
        // Wraps the arguments in <u:{action}Response xmlns:u="{serviceType}">. For example,
        // GetMute with ("CurrentMute","0") gives <u:GetMuteResponse
        // ...><CurrentMute>0</CurrentMute></u:GetMuteResponse>.
        final StringBuilder inner = new StringBuilder();
        inner.append("<u:").append(action).append("Response xmlns:u=\"").append(serviceType).append("\">");
        for (final Pair pair : args) {
            String name = (String) pair.getFirst();
            String value = (String) pair.getSecond();

            // Only values are escaped, with & first so the entities added afterwards stay intact.
            // Element names are written as given and must already be valid XML names.
            inner.append("<").append(name).append(">")
                .append(value
                    .replace("&", "&amp;")
                    .replace("<", "&lt;")
                    .replace(">", "&gt;")
                    .replace("\"", "&quot;")
                    .replace("'", "&apos;"))
                .append("</").append(name).append(">");
        }
        inner.append("</u:").append(action).append("Response>");

        final String soapEnvelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
            "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" +
            inner +
            "</s:Body></s:Envelope>";
        // Every successful action reply goes out as HTTP 200 with a UTF-8 XML content type.
        return NanoHTTPD.newFixedLengthResponse(
            Response.Status.OK,
            "text/xml; charset=\"utf-8\"",
            soapEnvelope
        );
    }
}
