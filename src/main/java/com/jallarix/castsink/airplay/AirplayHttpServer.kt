/*
 * Answers AirPlay control requests over HTTP by dispatching on the request path. /play pulls a URL
 * from the body, checks the host with the gate and opens a session that it reports to the
 * listener. /stop and AirSession.stop both lead to endSession. The handshake paths pass the raw
 * body to fairplay and return its bytes, and /stream passes the plist's ekey and eiv to the mirror
 * callback. The only shared state is the volatile session field, which /play sets and endSession
 * clears.
 */
package com.jallarix.castsink.airplay

import com.dd.plist.NSData
import com.dd.plist.NSDictionary
import com.dd.plist.PropertyListParser
import fi.iki.elonen.NanoHTTPD
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.UUID
import unnamed.AuthGate
import unnamed.AuthRequest
import unnamed.CastSession
import unnamed.Logger
import unnamed.MediaKind
import unnamed.PlaybackInfo
import unnamed.PlaybackListener
import unnamed.Protocol
import unnamed.StopReason
import unnamed.UrlRegex

/**
 * AirPlay HTTP 控制服务器（NanoHTTPD）：
 *
 *     /play                                   → 从 body 取 URL，起一个会话
 *     /stream                                 → 镜像开始，交给 [onMirrorSetup]
 *     /pair-setup | /fp-setup | /pair-verify  → FairPlay 握手，交给 [AirplayFairPlay]
 *     /info                                   → 基础设备信息 plist
 *     /stop                                   → 停止当前会话
 *
 * FairPlay 不可用时握手端点与 /stream 都回 501。
 */
class AirplayHttpServer(
    port: Int,
    private val gate: AuthGate,
    private val listener: PlaybackListener,
    private val fairplay: AirplayFairPlay = AirplayFairPlayProvider.current,
    /**
     * 镜像触发入口：/stream 时以 body（plist）里的 ekey、eiv 调用，缺项为空数组；为空则 /stream 回 501。
     */
    private val onMirrorSetup: ((ByteArray, ByteArray) -> Int)? = null,
) : NanoHTTPD(port) {

    private companion object {
        const val TAG = "AirplayHttpServer"

        /** 从 /play 的 body 中提取 URL。 */
        val URL_REGEX = UrlRegex()

        /** /info 返回的文本 plist。 */
        val INFO_PLIST =
            """
            <?xml version="1.0" encoding="UTF-8"?>
            <!DOCTYPE plist PUBLIC "-//Apple//DTD PLIST 1.0//EN" "http://www.apple.com/DTDs/PropertyList-1.0.dtd">
            <plist version="1.0"><dict>
              <key>deviceModel</key><string>DemoReceiver1,1</string>
              <key>features</key><integer>0</integer>
              <key>sourceVersion</key><string>220.68</string>
            </dict></plist>
            """.trimIndent()
    }

    /** 当前 AirPlay 会话（由 /play 建立）。 */
    @Volatile
    private var session: AirSession? = null

    /** AirPlay 会话：id + 来源 + 停止回调。 */
    class AirSession(
        override val id: String,
        override val source: AuthRequest,
        private val onStop: (StopReason) -> Unit,
    ) : CastSession {
        override val mediaType: MediaKind = MediaKind.VIDEO

        /**
         * Invokes the callback that handlePlay supplies, which runs endSession on the server with
         * USER_STOP.
         */
        fun stop() = onStop(StopReason.USER_STOP)
    }

    override fun serve(session: IHTTPSession): Response {
        return try {
            // A failing or null remoteIpAddress becomes an empty string, so logging and
            // AuthRequest still get a value.
            val remote = runCatching { session.remoteIpAddress }.getOrNull() ?: ""
            Logger.i("AirPlay ${session.method} ${session.uri} ← $remote")
            // Matching is on the exact path string, and every unmatched path falls through to the
            // empty 200 branch.
            when (session.uri) {
                "/play" -> handlePlay(session, remote)
                "/stop" -> {
                    // This returns 200 even when no session is open, because endSession returns
                    // early on null.
                    endSession(StopReason.USER_STOP)
                    ok("text/plain", "")
                }
                "/stream" -> handleStream(session)
                // FairPlay 握手：交给 fairplay 处理（详见类注释）。
                "/pair-setup" ->
                    handlePairCapture("pair-setup", session) { fairplay.pairSetup(it) }
                "/fp-setup" ->
                    handlePairCapture("fp-setup", session) { fairplay.fpSetup(it) }
                "/pair-verify" ->
                    handlePairCapture("pair-verify", session) { fairplay.pairVerify(it) }
                "/info" -> ok("text/x-apple-plist+xml", INFO_PLIST)
                // 其余请求回空 200，不 404。
                else -> ok("text/plain", "")
            }
        } catch (t: Exception) {
            // Any exception from a handler, including a failed plist cast, becomes an empty 500
            // and is not logged.
            newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "")
        }
    }

    /**
     * 镜像开始：FairPlay 可用且有 [onMirrorSetup] 时读 body、以其中的 ekey/eiv 触发回调并回空 plist，否则 501。
     */
    private fun handleStream(session: IHTTPSession): Response {
        // The callback is copied to a local, so the null check and the invoke use the same value.
        val setup = onMirrorSetup
        if (!fairplay.isAvailable || setup == null) {
            return newFixedLengthResponse(Response.Status.NOT_IMPLEMENTED, "text/plain", "")
        }
        val body = readBody(session)
        // If the body does not parse or is not a dictionary, plist is null and the callback then
        // gets two empty arrays instead of the request failing.
        val plist = runCatching { PropertyListParser.parse(body) as NSDictionary }.getOrNull()
        // The Int returned by the callback is discarded.
        setup.invoke((plist?.get("ekey") as? NSData)?.bytes() ?: ByteArray(0), (plist?.get("eiv") as? NSData)?.bytes() ?: ByteArray(0))
        return ok("text/x-apple-plist+xml", "<plist version=\"1.0\"><dict></dict></plist>")
    }

    /**
     * 读原始 body 并把 TLV8 摘要记入 log；FairPlay 可用时把 body 交给 [produce] 并回其结果，否则 501。
     */
    private fun handlePairCapture(
        tag: String,
        session: IHTTPSession,
        produce: (ByteArray) -> ByteArray,
    ): Response {
        // The body is read and summarised before the availability check, so the log line appears
        // even when the reply is 501.
        val data = readBody(session)
        val hex = data.joinToString("") { "%02x".format(it.toInt() and 0xFF) }
        val summary = summarizeTlv8(data)
        Logger.i("AirPlay $tag M1 ${data.size}B tlv[$summary]")
        if (!fairplay.isAvailable) {
            return newFixedLengthResponse(Response.Status.NOT_IMPLEMENTED, "text/plain", "")
        }
        // The result of produce is sent unchanged as octet-stream with its exact length.
        val resp = produce(data)
        return newFixedLengthResponse(
            Response.Status.OK, "application/octet-stream",
            ByteArrayInputStream(resp), resp.size.toLong(),
        )
    }

    private fun handlePlay(session: IHTTPSession, remote: String): Response {
        // parseBody fills this map, and the URL is searched for only under the postData key.
        val files = HashMap<String, String>()
        try {
            session.parseBody(files)
        } catch (e: Throwable) {
            // body 解析失败时忽略，按空 body 处理
        }
        // 从 postData 中取第一个匹配的 URL。
        val postData = files["postData"].orEmpty()
        // If parsing failed or postData is absent, the search runs on an empty string and url is
        // null.
        val url = URL_REGEX.find(postData)?.value

        val sourceName = "AirPlay@$remote"
        // The remote address fills both host fields, and the display name has the form
        // AirPlay@<address>.
        val request = AuthRequest(remote, sourceName, remote, Protocol.AIRPLAY)
        if (!gate.isHostBlocked(request)) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "")
        }
        // The gate check runs first, so a rejected host gets 403 even without a URL. A missing or
        // blank URL then gets 501, and no session is created.
        if (url.isNullOrBlank()) {
            return newFixedLengthResponse(Response.Status.NOT_IMPLEMENTED, "text/plain", "")
        }
        val id = UUID.randomUUID().toString()
        val s = AirSession(id, request) { reason -> endSession(reason) }
        // The new session replaces any previous one without onSessionEnded being called for the
        // old one.
        this.session = s
        // The listener hears onSessionStarted before onPlay for the same session.
        listener.onSessionStarted(s)
        listener.onPlay(s, PlaybackInfo(url = url))
        return ok("text/plain", "")
    }

    private fun endSession(reason: StopReason) {
        // The field is cleared before the listener is notified, so a repeated stop finds null and
        // does nothing.
        val current = session ?: return
        session = null
        listener.onSessionEnded(current, reason)
    }

    private fun ok(mime: String, text: String): Response =
        newFixedLengthResponse(Response.Status.OK, mime, text)

    private fun readBody(session: IHTTPSession): ByteArray {
        // 按 content-length 直接从输入流读 body；缺失或非法时返回空数组。
        val len = session.headers["content-length"]?.toIntOrNull() ?: return ByteArray(0)
        if (len <= 0) return ByteArray(0)
        // The initial capacity is capped at 8192, so a large claimed length does not preallocate
        // that much memory.
        val out = ByteArrayOutputStream(minOf(len, 8192))
        val chunk = ByteArray(8192)
        var remaining = len
        while (remaining > 0) {
            // Each read asks for at most the remaining count, so no bytes past content-length are
            // consumed. A length of 10000 reads 8192 and then 1808.
            val r = session.inputStream.read(chunk, 0, minOf(chunk.size, remaining))
            // On early EOF, the bytes read so far are returned.
            if (r < 0) break
            out.write(chunk, 0, r)
            remaining -= r
        }
        return out.toByteArray()
    }

    /**
     * TLV8 扁平摘要：单层遍历，按 type 累加长度，形如 `t6=68B,t3=32B`。
     * 空 body 返回 empty，解析异常返回 parse-fail。
     */
    private fun summarizeTlv8(d: ByteArray): String {
        if (d.isEmpty()) return "empty"
        return try {
            val seen = LinkedHashMap<Int, Int>()
            var o = 0
            // Each record is a type byte, a length byte and that many value bytes. At least two
            // bytes must remain for a header, so a lone trailing byte is ignored.
            while (o + 1 < d.size) {
                val t = d[o].toInt() and 0xFF
                val len = d[o + 1].toInt() and 0xFF
                // Repeated types are summed, so two type-6 records of 255 and 13 bytes give
                // t6=268B.
                seen[t] = (seen[t] ?: 0) + len
                // A length that overruns the data pushes o past the end and the loop stops, with
                // the length still counted. For example, [6, 10, 1, 2] gives t6=10B.
                o += 2 + len
            }
            seen.entries.joinToString(",") { "t${it.key}=${it.value}B" }
        } catch (e: Exception) {
            "parse-fail"
        }
    }
}
