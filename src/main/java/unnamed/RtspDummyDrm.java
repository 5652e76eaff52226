/*
 * Implements many player, DRM, extractor, codec and database interfaces with fixed, empty or
 * failing answers, with the constructor's variant selecting a few alternate branches. It also
 * carries static helpers that need no instance. deleteSurroundingText removes text around a
 * collapsed cursor, widening the range over AtomicSpans. The RTSP helpers share one text layout: a
 * start line, header lines and a blank line, each ended by CRLF, then the body. readMessage reads
 * one such message from a reader and hands it to parseResponse, and buildRequest and buildResponse
 * write messages in that layout.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaDrmException;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.view.inputmethod.InputConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.RandomAccess;
import java.util.Set;

public final class RtspDummyDrm implements DrmSessionSource, MediaDrmHandle, SampleStreamSource, Pipeline, SqliteHelperFactory, SessionAcquirer, CodecListSource, ChunkIterator {
    /**
     * Set at construction; only 6, 8 and 23 take a non-default branch: 6 makes endTracks, track
     * and attach throw, 8 selects FlagModel(true) in createCrypto, and 23 silences onEvent.
     */
    public final int variant;

    @Override
    public final void acquire() {
    }

    @Override
    public final void maybeThrowError() {
    }

    /**
     * isReady stays false and isEnded true from the start, whatever has been read.
     */
    @Override
    public final boolean isReady() {
        return false;
    }

    /**
     * No session can ever be opened, and the key, provisioning and status methods below that would
     * need one throw IllegalStateException.
     */
    @Override
    public final byte[] openSession() throws MediaDrmException {
        throw new MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.");
    }

    @Override
    public final void setPlayerInfo(PlayerIdentity playerId) {
    }

    @Override
    public final byte[] provideKeyResponse(byte[] sessionId, byte[] keyState) {
        throw new IllegalStateException();
    }

    /**
     * The requested class is ignored; variant 8 gets FlagModel(true) and every other variant gets
     * an EmptyModel.
     */
    public final Model createCrypto(Class modelClass) {
        switch (this.variant) {
            case 8:
                return new FlagModel(true);
            default:
                return new EmptyModel();
        }
    }

    @Override
    public final boolean isEnded() {
        return true;
    }

    @Override
    public final ProvisionRequest getProvisionRequest() {
        throw new IllegalStateException();
    }

    @Override
    public final void provideProvisionResponse(byte[] response) {
        throw new IllegalStateException();
    }

    @Override
    public final boolean requiresSecureDecoder(String mimeType, byte[] sessionId) {
        throw new IllegalStateException();
    }

    @Override
    public final void closeSession(byte[] sessionId) {
    }

    @Override
    public final void restoreKeys(byte[] sessionId, byte[] serverResponse) {
        throw new IllegalStateException();
    }

    @Override
    public final Map queryKeyStatus(byte[] sessionId) {
        throw new IllegalStateException();
    }

    @Override
    public final int getCryptoType() {
        return 1;
    }

    @Override
    public final CryptoConfig createCryptoConfig(byte[] bytes) {
        throw new IllegalStateException();
    }

    @Override
    public final KeyRequest getKeyRequest(byte[] scope, List schemeDatas, int keyType, HashMap optionalParameters) {
        throw new IllegalStateException();
    }

    /**
     * Variant 6 rejects extractor-output calls (endTracks, track, attach) with
     * UnsupportedOperationException; other variants accept them and do nothing.
     */
    @Override
    public final void endTracks() {
        switch (this.variant) {
            case 6:
                throw new UnsupportedOperationException();
            default:
                return;
        }
    }

    @Override
    public final void release() {
        int currentVariant = this.variant;
    }

    /**
     * Sets the buffer flags to 4 and returns -4 on every call, leaving formatHolder untouched, so
     * repeated reads give the same answer.
     */
    @Override
    public final int readData(FormatHolder formatHolder, SampleBuffer buffer, int readFlags) {
        buffer.flags = 4;
        return -4;
    }

    /**
     * getCryptoType answers 1 regardless of format, while this gives 1 only when the format
     * carries DRM init data and 0 otherwise.
     */
    @Override
    public final int getCryptoTypeForFormat(TrackFormat format) {
        return format.drmInitData != null ? 1 : 0;
    }

    /**
     * Formats without DRM init data need no session and get null. Protected formats get a session
     * already failed with error code 6001 around a ProcessException, so the failure reaches the
     * player through the session instead of being thrown here.
     */
    @Override
    public final DrmSession acquireSession(DrmEventDispatcher drmSessionManager, TrackFormat format) {
        if (format.drmInitData == null) {
            return null;
        }
        return new FailedDrmSession(new DrmSessionError(6001, new ProcessException()));
    }

    @Override
    public final SessionReference preacquireSession(DrmEventDispatcher drmSessionManager, TrackFormat format) {
        return SessionReference.EMPTY;
    }

    /**
     * Each call builds a fresh DiscardingTrackOutput; both arguments are ignored.
     */
    @Override
    public final TrackOutput track(int infoHash, int length) {
        switch (this.variant) {
            case 6:
                throw new UnsupportedOperationException();
            default:
                return new DiscardingTrackOutput();
        }
    }

    @Override
    public final void attach(SeekMap output) {
        switch (this.variant) {
            case 6:
                throw new UnsupportedOperationException();
            default:
                return;
        }
    }

    /**
     * Variant 23 ignores every event. Other variants cast extra to Throwable for events 6, 7 and
     * 8, so those events need a Throwable or null extra, and then do nothing more.
     */
    @Override
    public final void onEvent(int event, Serializable extra) {
        switch (this.variant) {
            case 23:
                break;
            default:
                switch (event) {
                    case 6:
                    case 7:
                    case 8:
                        Throwable error = (Throwable) extra;
                        break;
                }
                return;
        }
    }

    @Override
    public final void setPlayer(Looper looper, PlayerIdentity playerId) {
    }

    @Override
    public final LookupResult lookup(String key) {
        return EmptyLookupResult.INSTANCE;
    }

    /**
     * Together with next returning false, this acts as an iterator with no current chunk, so
     * asking for either chunk time throws NoSuchElementException.
     */
    @Override
    public final long getChunkEndTimeUs() {
        throw new NoSuchElementException();
    }

    /**
     * Each call creates a new helper from the config's five fields, passing context first and name
     * second.
     */
    @Override
    public final DatabaseHelper create(DatabaseHelperConfig params) {
        String name = params.name;
        DatabaseCallback callback = params.callback;
        Context context = params.context;
        boolean useNoBackupDirectory = params.useNoBackupDirectory;
        boolean allowDataLossOnRecovery = params.allowDataLossOnRecovery;
        return new FrameworkDatabaseHelper(context, name, callback, useNoBackupDirectory, allowDataLossOnRecovery);
    }

    @Override
    public final void setPlayerIdForSession(byte[] hlsEncryptionKeys, PlayerIdentity playerId) {
    }

    @Override
    public final long getChunkStartTimeUs() {
        throw new NoSuchElementException();
    }

    /**
     * Codec enumeration goes straight to the platform MediaCodecList.
     */
    @Override
    public final int getCodecCount() {
        return MediaCodecList.getCodecCount();
    }

    @Override
    public final MediaCodecInfo getCodecInfoAt(int index) {
        return MediaCodecList.getCodecInfoAt(index);
    }

    /**
     * Reports only secure-playback for video/avc as supported, ignoring the capabilities;
     * isFeatureRequired below reports no feature as required.
     */
    @Override
    public final boolean isFeatureSupported(String feature, String mimeType, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return "secure-playback".equals(feature) && "video/avc".equals(mimeType);
    }

    @Override
    public final boolean isFeatureRequired(String feature, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return false;
    }

    @Override
    public final boolean next() {
        return false;
    }

    @Override
    public final int skipData(long timeUs) {
        return 0;
    }

    /**
     * Every variant ends in createCrypto, so format is never consulted and the result matches
     * createCrypto(modelClass).
     */
    public final Model createCryptoChecked(Class modelClass, ModelExtras format) {
        switch (this.variant) {
            case 8:
                return createCrypto(modelClass);
            default:
                return createCrypto(modelClass);
        }
    }

    private final void onDataReady(SeekMap output) {
    }

    private final void onError(int error, Serializable message) {
    }

    private final void onReset() {
    }

    private final void onStart() {
    }

    private final void onStop() {
    }

    public RtspDummyDrm(int variant) {
        this.variant = variant;
    }

    /**
     * The extra argument is not stored, so this behaves like the one-argument constructor.
     */
    public RtspDummyDrm(int variant, Object o) {
        this.variant = variant;
    }

    /**
     * Acts only when both objects are non-null, both lengths are non-negative and the selection is
     * a collapsed cursor; otherwise returns false. Text is deleted only if the computed range
     * overlaps an AtomicSpan, and the result is true exactly then.
     */
    public static boolean deleteSurroundingText(InputConnection connection, Editable content, int beforeLength, int afterLength, boolean fromCodePoint) {
        boolean deleted = false;
        if (content != null && connection != null && beforeLength >= 0 && afterLength >= 0) {
            int start = Selection.getSelectionStart(content);
            int end = Selection.getSelectionEnd(content);
            if (start != -1 && end != -1 && start == end) {
                int deleteEnd;
                // In code-point mode the counts are code points, so a surrogate pair counts as one
                // and neither end of the range lands between its halves.
                if (fromCodePoint) {
                    // Walk back over the requested code points; -1 marks a broken surrogate pair.
                    int beforeLengthInCodePoints = Math.max(beforeLength, 0);
                    int textLength = content.length();
                    findStart: {
                        if (start >= 0 && textLength >= start && beforeLengthInCodePoints >= 0) {
                            invalidStart: while (true) {
                                boolean waitingForHigh = false;
                                while (true) {
                                    if (beforeLengthInCodePoints == 0) {
                                        break findStart;
                                    }
                                    // Running off the start with no half pair pending clamps to 0,
                                    // so asking for more code points than exist deletes back to
                                    // the beginning.
                                    if (--start < 0) {
                                        if (waitingForHigh) {
                                            break invalidStart;
                                        }
                                        start = 0;
                                        break findStart;
                                    }
                                    char c = content.charAt(start);
                                    if (waitingForHigh) {
                                        if (!Character.isHighSurrogate(c)) {
                                            break invalidStart;
                                        }
                                        beforeLengthInCodePoints--;
                                        break;
                                    }
                                    // Example: text a, high, low, b with the cursor at 3 and
                                    // beforeLength 1; start moves to 2 and sees the low half, then
                                    // to 1 and sees the high half, uses up the count and ends at
                                    // 1.
                                    if (!Character.isSurrogate(c)) {
                                        beforeLengthInCodePoints--;
                                        continue;
                                    }
                                    // A high surrogate met first has no low half after it inside
                                    // the range, so the boundary would split a pair.
                                    if (Character.isHighSurrogate(c)) {
                                        break invalidStart;
                                    }
                                    waitingForHigh = true;
                                }
                            }
                        }
                        // Reached through an unpaired surrogate or a start outside the text; -1
                        // makes the method return false below.
                        start = -1;
                    }
                    // Walk forward over the requested code points; -1 marks a broken surrogate pair.
                    int afterLengthInCodePoints = Math.max(afterLength, 0);
                    deleteEnd = content.length();
                    findEnd: {
                        if (end >= 0 && deleteEnd >= end && afterLengthInCodePoints >= 0) {
                            invalidEnd: while (true) {
                                boolean waitingForLow = false;
                                while (true) {
                                    if (afterLengthInCodePoints == 0) {
                                        deleteEnd = end;
                                        break findEnd;
                                    }
                                    // Past the end with no half pair pending, deleteEnd keeps
                                    // content.length(), clamping the forward count to the text.
                                    if (end >= deleteEnd) {
                                        if (waitingForLow) {
                                            break invalidEnd;
                                        }
                                        break findEnd;
                                    }
                                    char c = content.charAt(end);
                                    if (waitingForLow) {
                                        if (!Character.isLowSurrogate(c)) {
                                            break invalidEnd;
                                        }
                                        afterLengthInCodePoints--;
                                        end++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(c)) {
                                        afterLengthInCodePoints--;
                                        end++;
                                        continue;
                                    }
                                    // A low surrogate met first has no high half before it inside
                                    // the range, so the end would split a pair.
                                    if (Character.isLowSurrogate(c)) {
                                        break invalidEnd;
                                    }
                                    end++;
                                    waitingForLow = true;
                                }
                            }
                        }
                        deleteEnd = -1;
                    }
                    // A broken pair on either side cancels the whole deletion.
                    if (start == -1 || deleteEnd == -1) {
                        return deleted;
                    }
                } else {
                    // Code-unit mode only clamps to the text: with the cursor at 5, beforeLength 2
                    // and afterLength 10 on 8 chars, the range is 3 to 8.
                    start = Math.max(start - beforeLength, 0);
                    deleteEnd = Math.min(end + afterLength, content.length());
                }
                // The range grows to the union with every overlapping AtomicSpan, so no span is
                // left partly cut.
                AtomicSpan[] spans = content.getSpans(start, deleteEnd, AtomicSpan.class);
                if (spans != null && spans.length > 0) {
                    for (AtomicSpan span : spans) {
                        int spanStart = content.getSpanStart(span);
                        int spanEnd = content.getSpanEnd(span);
                        start = Math.min(spanStart, start);
                        deleteEnd = Math.max(spanEnd, deleteEnd);
                    }
                    // Span bounds can extend the range, so it is clamped to the text again before
                    // deleting.
                    int from = Math.max(start, 0);
                    int to = Math.min(deleteEnd, content.length());
                    // The delete sits inside a batch edit on the connection, so it is grouped as
                    // one edit.
                    connection.beginBatchEdit();
                    content.delete(from, to);
                    connection.endBatchEdit();
                    deleted = true;
                }
            }
        }
        return deleted;
    }

    /**
     * Splits on CRLF. The first line is the start line, and the lines that follow up to the first
     * empty one are headers, stored under trimmed, lower-cased names, so callers look them up in
     * lower case, as readMessage does with content-length. Lines with no colon, or one at position
     * 0, are skipped, and a repeated name keeps its last value.
     */
    public static RtspMessage parseResponse(String raw) {
        List lines = StringHelpers.split(raw, new String[]{"\r\n"});
        String startLine = (String) CollectionUtils.firstOrNull(lines);
        String body = "";
        if (startLine == null)
            startLine = "";
        LinkedHashMap headers = new LinkedHashMap();
        int statusCode = 0;
        int i = 1;
        while (i < lines.size()
               && ((CharSequence) lines.get(i)).length() > 0) {
            int colonIdx = StringHelpers.indexOf((CharSequence) lines.get(i), ':');
            if (colonIdx > 0) {
                String name = ((String) lines.get(i)).substring(0, colonIdx);
                String key = StringHelpers.trim(name).toString().toLowerCase(Locale.ROOT);
                String value = ((String) lines.get(i)).substring(colonIdx + 1);
                headers.put(key, StringHelpers.trim(value).toString());
            }
            i++;
        }
        // Everything after the empty line that ends the headers is the body.
        int bodyStart = i + 1;
        // With no blank line, i ends at lines.size(), bodyStart is one past the end and the body
        // stays empty.
        if (bodyStart <= lines.size()) {
            if (bodyStart < 0) {
                String message = StringHelpers.joinNumber(bodyStart, "Requested element count ", " is less than zero.").toString();
                throw new IllegalArgumentException(message);
            }
            List bodyLines;
            if (bodyStart == 0) {
                bodyLines = CollectionUtils.toList(lines);
            } else {
                int remaining = lines.size() - bodyStart;
                if (remaining <= 0) {
                    bodyLines = EmptyList.INSTANCE;
                } else if (remaining == 1) {
                    bodyLines = CollectionUtils.listOf(CollectionUtils.last(lines));
                } else {
                    ArrayList tail = new ArrayList(remaining);
                    if (lines instanceof RandomAccess) {
                        int size = lines.size();
                        for (; bodyStart < size; bodyStart++) {
                            tail.add(lines.get(bodyStart));
                        }
                    } else {
                        Iterator iterator = lines.listIterator(bodyStart);
                        while (iterator.hasNext()) {
                            tail.add(iterator.next());
                        }
                    }
                    bodyLines = tail;
                }
            }
            body = CollectionUtils.joinToString(bodyLines, "\r\n", null, null, null, 62);
        }
        // A start line beginning RTSP/ is a response whose second space-separated token is the
        // status: "RTSP/1.0 454 Session Not Found" gives 454, a missing or non-numeric token
        // leaves 0, and the method stays null.
        if (StringHelpers.startsWith(startLine, "RTSP/", false)) {
            String code = (String) CollectionUtils.getOrNull(StringHelpers.split(startLine, new String[]{" "}), 1);
            if (code != null) {
                Integer parsed = NumberUtils.toIntOrNull(10, code);
                if (parsed != null) {
                    statusCode = parsed;
                }
            }
            return new RtspMessage(null, statusCode, headers, body);
        }
        // Any other start line is a request: the first token becomes the method and the status
        // stays 0.
        List parts = StringHelpers.split(startLine, new String[]{" "});
        String method = (String) CollectionUtils.getOrNull(parts, 0);
        String uri = (String) CollectionUtils.getOrNull(parts, 1);
        return new RtspMessage(method, 0, headers, body);
    }

    /**
     * Returns one message, or null when the stream ends before the blank line or a blank line
     * arrives before any header. readLine drops line endings, so the header text is rebuilt with
     * CRLF whatever the input used. It is parsed once only to find content-length, and a missing
     * or non-numeric value means no body.
     */
    public static RtspMessage readMessage(BufferedReader reader) throws IOException {
        StringBuilder lines = new StringBuilder();
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                return null;
            } else if (line.length() == 0) {
                if (lines.length() == 0) {
                    return null;
                } else {
                    String rawMessage = lines + "\r\n";
                    
                    String contentLengthStr = parseResponse(rawMessage).header("content-length");
                    Integer parsedLength = contentLengthStr != null ? NumberUtils.toIntOrNull(10, contentLengthStr) : null;
                    int contentLength = parsedLength != null ? parsedLength : 0;
                    if (contentLength > 0) {
                        StringBuilder body = new StringBuilder();
                        // The chunk is at most 8192 chars. content-length counts UTF-8 bytes, as
                        // buildResponse writes it; a char takes at most 3 of them, so reading a
                        // third of the bytes left as chars never reaches into the next message.
                        char[] chunk = new char[Math.min(contentLength, 8192)];
                        int read = 0;
                        while (read < contentLength) {
                            // The max(1, ...) still reads one char when fewer than 3 bytes remain;
                            // with contentLength 10 the first request is min(10, 3) = 3 chars.
                            int count = reader.read(chunk, 0, Math.min(chunk.length, Math.max(1, (contentLength - read) / 3)));
                            // End of stream stops the loop, and the message is parsed with
                            // whatever body has arrived.
                            if (count < 0) {
                                break;
                            }
                            body.append(chunk, 0, count);
                            // Counts the UTF-8 bytes each char takes: 1 below 0x80, 2 below 0x800,
                            // 2 for each surrogate so a pair makes 4, and 3 otherwise; "é" adds 2.
                            for (int i = 0; i < count; i++) {
                                read += chunk[i] < 0x80 ? 1 : chunk[i] < 0x800 || Character.isSurrogate(chunk[i]) ? 2 : 3;
                            }
                        }
                        // The full text is parsed again, now with the body after the blank line.
                        return parseResponse(lines + "\r\n" + body);
                    } else {
                        return parseResponse(lines + "\r\n");
                    }
                }
            } else {
                lines.append(line);
                lines.append("\r\n");
            }
        }
    }

    /**
     * Writes the start line, CSeq and the extra headers in the map's iteration order, then the
     * blank line. The body text is empty, so no Content-Type or Content-Length is written and the
     * request ends at the blank line.
     */
    public static String buildRequest(
            int cSeq, String method, String uri, Map extraHeaders) {
        boolean hasBody = "".length() > 0;
        StringBuilder sb =
                new StringBuilder(method + " " + uri + " RTSP/1.0\r\n");
        sb.append("CSeq: " + cSeq + "\r\n");
        for (Map.Entry entry : (Set<Map.Entry>) extraHeaders.entrySet()) {
            sb.append(((String) entry.getKey()) + ": " +  entry.getValue() + "\r\n");
        }
        if (hasBody) {
            sb.append("Content-Type: text/parameters\r\n");
            byte[] bytes = "".getBytes(Charsets.UTF_8);
            sb.append("Content-Length: " + bytes.length + "\r\n");
        }
        sb.append("\r\n");
        sb.append("");
        String result = sb.toString();
        return result;
    }

    public static String buildResponse(
            int statusCode,
            String cSeq,
            String body,
            Map extraHeaders) {
        // statusCode is read as bit flags and never placed on the status line, which is always
        // RTSP/1.0 200 OK: bit 4 drops extraHeaders and bit 8 drops the body, so 12 sends neither.
        if ((statusCode & 4) != 0) {
            extraHeaders = EmptyMap.INSTANCE;
        }
        if ((statusCode & 8) != 0) {
            body = "";
        }
        boolean hasBody = body.length() > 0;
        StringBuilder sb =
                new StringBuilder(StringHelpers.joinText("RTSP/1.0 200 ", "OK", "\r\n"));
        // A null cSeq leaves out the CSeq header.
        if (cSeq != null) {
            sb.append("CSeq: " + cSeq + "\r\n");
        }
        for (Map.Entry entry : (Set<Map.Entry>) extraHeaders.entrySet()) {
            sb.append(((String) entry.getKey()) + ": " +  entry.getValue() + "\r\n");
        }
        // Content-Length counts UTF-8 bytes rather than chars, matching how readMessage counts
        // while reading: a body "é" is 1 char but gives Content-Length: 2.
        if (hasBody) {
            sb.append("Content-Type: text/parameters\r\n");
            byte[] bytes = body.getBytes(Charsets.UTF_8);
            sb.append("Content-Length: " + bytes.length + "\r\n");
        }
        sb.append("\r\n");
        sb.append(body);
        String result = sb.toString();
        return result;
    }
}
