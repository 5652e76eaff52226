/*
 * Sits between an extractor and a downstream track output and turns subtitle samples into cues
 * before passing them on. When a format arrives, the decoder factory decides whether a CueParser
 * is built; without one, every call is forwarded unchanged. With one, sample bytes from c and f
 * collect in a growable buffer between bufferStart and bufferEnd. Then b hands the finished sample
 * to the parser and moves bufferStart past it. The format call must come before sample data, since
 * the translator field selects the path.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * 在向下游传递前，把字幕样本经 {@link CueParser} 解析为 "application/x-media3-cues" 格式的 {@link TrackOutput} 包装。
 */
public final class CueTrackOutput implements TrackOutput {
    public final TrackOutput downstream;
    public final Rw decoderFactory;
    public CueParser cueTranslator;
    public TrackFormat inputFormat;
    public final U7 scratchBytes;
    public byte[] buffer;
    public int bufferStart;
    public int bufferEnd;
    public final ByteReader pendingSamples;

    public CueTrackOutput(TrackOutput extractorOutput, Rw decoderFactory) {
        this.downstream = extractorOutput;
        this.decoderFactory = decoderFactory;
        this.scratchBytes = new U7(24, (byte) 0);
        this.buffer = new byte[0];
        this.pendingSamples = new ByteReader();
    }

    @Override
    public final void a(TrackFormat format) {
        // Throws NullPointerException for a null MIME type before the type check runs.
        format.mimeType.getClass();
        Assertions.checkArgument(Xo.g(format.mimeType) == 3);
        boolean formatChanged = !format.equals(this.inputFormat);
        Rw factory = this.decoderFactory;
        // The parser is rebuilt only when the format differs from the last one, so repeating the
        // same format keeps the existing parser.
        if (formatChanged) {
            this.inputFormat = format;
            this.cueTranslator = factory.b(format) ? factory.e(format) : null;
        }
        CueParser translator = this.cueTranslator;
        if (translator == null) {
            this.downstream.a(format);
            return;
        }
        // Downstream receives a rebuilt copy of the format with the cues MIME type, while the
        // original MIME type is kept in another builder field.
        Eg builder = format.a();
        builder.m = Xo.l("application/x-media3-cues");
        builder.i = format.mimeType;
        builder.r = Long.MAX_VALUE;
        builder.G = factory.h(format);
        TrackFormat translatedFormat = new TrackFormat(builder);
        this.downstream.a(translatedFormat);
    }

    @Override
    public final void b(long timeUs, int sampleFlags, int size, int offset, Sy cryptoData) {
        TrackOutput output = this.downstream;
        if (this.cueTranslator == null) {
            output.b(timeUs, sampleFlags, size, offset, cryptoData);
            return;
        }
        // Encrypted samples are rejected only on the translating path; without a parser they pass
        // straight through.
        Assertions.checkArgument(cryptoData == null, "DRM on subtitles is not supported");
        // offset counts bytes already written after this sample, so the sample spans [bufferEnd -
        // offset - size, bufferEnd - offset). Example: bufferEnd 100, size 30, offset 10 gives
        // start 60 and bytes 60 to 89.
        int sampleStart = (this.bufferEnd - offset) - size;
        this.cueTranslator.decodeBitmapSubtitle(this.buffer, sampleStart, size, ParseOptions.ALL_CUES, new cb(this, timeUs, sampleFlags));
        // Once every buffered byte is consumed, both indices return to 0, so the array is reused
        // from its start without copying.
        this.bufferStart = sampleStart + size;
        if (this.bufferStart == this.bufferEnd) {
            this.bufferStart = 0;
            this.bufferEnd = 0;
        }
    }

    @Override
    public final void d(int i, ByteReader data) {
        c(data, i, 0);
    }

    @Override
    public final void c(ByteReader data, int size, int flags) {
        if (this.cueTranslator == null) {
            this.downstream.c(data, size, flags);
            return;
        }
        // Makes room for size bytes at bufferEnd before the copy, since the array is never grown
        // by the read itself.
        reserveSpace(size);
        data.e(this.buffer, this.bufferEnd, size);
        this.bufferEnd += size;
    }

    @Override
    public final int e(Da input, int length, boolean allowEndOfStream) throws IOException {
        return f(input, length, allowEndOfStream);
    }

    @Override
    public final int f(Da input, int length, boolean allowEndOfStream) throws IOException {
        if (this.cueTranslator == null) {
            return this.downstream.f(input, length, allowEndOfStream);
        }
        reserveSpace(length);
        int readBytes = input.l(this.buffer, this.bufferEnd, length);
        // On end of stream bufferEnd is left unchanged, so no partial data is recorded.
        if (readBytes == -1) {
            if (allowEndOfStream) {
                return -1;
            }
            throw new EOFException();
        }
        this.bufferEnd += readBytes;
        return readBytes;
    }

    /**
     * Guarantees at least length free bytes after bufferEnd by moving the unconsumed bytes
     * [bufferStart, bufferEnd) to index 0. A new array is allocated only when the target size
     * exceeds the current length. Example: length 10, start 4, end 10, need 5 gives existing 6 and
     * target max(12, 11) = 12, so a 12-byte array is used and end becomes 6. With length 20, start
     * 15, end 20, need 3, the target of 10 fits, so the bytes simply shift within the same array.
     */
    public final void reserveSpace(int length) {
        int remaining = this.buffer.length - this.bufferEnd;
        if (remaining >= length) {
            return;
        }
        int existingBufferSize = this.bufferEnd - this.bufferStart;
        int targetBufferSize = Math.max(existingBufferSize * 2, existingBufferSize + length);
        byte[] newBuffer = this.buffer;
        if (targetBufferSize > newBuffer.length) {
            newBuffer = new byte[targetBufferSize];
        }
        System.arraycopy(this.buffer, this.bufferStart, newBuffer, 0, existingBufferSize);
        this.bufferStart = 0;
        this.bufferEnd = existingBufferSize;
        this.buffer = newBuffer;
    }
}
