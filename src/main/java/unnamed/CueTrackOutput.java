/*
 * Wraps another track output and, when the factory can parse the incoming subtitle format, holds
 * each sample's bytes in a local buffer. At sampleMetadata it parses them into cues and sends the
 * result downstream through a CueSampleWriter; otherwise every call passes straight through.
 * format() has to be called first, because it sets cueTranslator, and whether that field is null
 * picks the path in every other method. Unparsed bytes live in buffer between bufferStart and
 * bufferEnd, and sampleMetadata takes each sample from the end of that window using the size and
 * offset it is given.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * 在向下游传递前，把字幕样本经 {@link CueParser} 解析为 "application/x-media3-cues" 格式的 {@link TrackOutput} 包装。
 */
public final class CueTrackOutput implements TrackOutput {
    public final TrackOutput downstream;
    public final SubtitleParserFactory decoderFactory;
    /**
     * Null before the first format() call or while the current format is unsupported, and a null
     * value switches every method to pass-through.
     */
    public CueParser cueTranslator;
    public TrackFormat inputFormat;
    public final ScratchBuffer scratchBytes;
    public byte[] buffer;
    /**
     * Bytes from bufferStart (inclusive) to bufferEnd (exclusive) have been received but not yet
     * parsed.
     */
    public int bufferStart;
    public int bufferEnd;
    public final ByteReader pendingSamples;

    public CueTrackOutput(TrackOutput extractorOutput, SubtitleParserFactory decoderFactory) {
        this.downstream = extractorOutput;
        this.decoderFactory = decoderFactory;
        this.scratchBytes = new ScratchBuffer(24, (byte) 0);
        this.buffer = new byte[0];
        this.pendingSamples = new ByteReader();
    }

    @Override
    public final void format(TrackFormat format) {
        Checks.requireNonNull(format.mimeType);
        // The mime type must map to track type 3; any other value makes checkArgument throw before
        // any state changes.
        Assertions.checkArgument(MimeTypes.getTrackType(format.mimeType) == 3);
        // The parser is rebuilt only when the format differs from the last one seen, so repeating
        // an identical format keeps the existing parser.
        boolean formatChanged = !format.equals(this.inputFormat);
        SubtitleParserFactory factory = this.decoderFactory;
        if (formatChanged) {
            this.inputFormat = format;
            this.cueTranslator = factory.supportsFormat(format) ? factory.create(format) : null;
        }
        CueParser translator = this.cueTranslator;
        if (translator == null) {
            this.downstream.format(format);
            return;
        }
        FormatBuilder builder = format.buildUpon();
        builder.sampleMimeType = MimeTypes.normalize("application/x-media3-cues");
        builder.codecs = format.mimeType;
        builder.subsampleOffsetUs = Long.MAX_VALUE;
        builder.cueReplacementBehavior = factory.getCueReplacementBehavior(format);
        TrackFormat translatedFormat = new TrackFormat(builder);
        this.downstream.format(translatedFormat);
    }

    @Override
    public final void sampleMetadata(long timeUs, int sampleFlags, int size, int offset, CryptoData cryptoData) {
        TrackOutput output = this.downstream;
        if (this.cueTranslator == null) {
            output.sampleMetadata(timeUs, sampleFlags, size, offset, cryptoData);
            return;
        }
        Assertions.checkArgument(cryptoData == null, "DRM on subtitles is not supported");
        // The sample sits just before the trailing offset bytes. For example, bufferEnd 100,
        // offset 10 and size 30 give sampleStart 60, so bytes 60 to 89 are parsed.
        int sampleStart = (this.bufferEnd - offset) - size;
        this.cueTranslator.decodeBitmapSubtitle(this.buffer, sampleStart, size, ParseOptions.ALL_CUES, new CueSampleWriter(this, timeUs, sampleFlags));
        this.bufferStart = sampleStart + size;
        // Once every buffered byte is consumed the window is reset to zero, so the next sample is
        // written from the start of the array instead of forcing growth.
        if (this.bufferStart == this.bufferEnd) {
            this.bufferStart = 0;
            this.bufferEnd = 0;
        }
    }

    @Override
    public final void mainSampleData(int i, ByteReader data) {
        // The argument order differs here: size comes first and flags are always 0.
        sampleData(data, i, 0);
    }

    @Override
    public final void sampleData(ByteReader data, int size, int flags) {
        if (this.cueTranslator == null) {
            this.downstream.sampleData(data, size, flags);
            return;
        }
        reserveSpace(size);
        data.readBytes(this.buffer, this.bufferEnd, size);
        this.bufferEnd += size;
    }

    @Override
    public final int mainSampleData(DataReader input, int length, boolean allowEndOfStream) throws IOException {
        return sampleData(input, length, allowEndOfStream);
    }

    @Override
    public final int sampleData(DataReader input, int length, boolean allowEndOfStream) throws IOException {
        if (this.cueTranslator == null) {
            return this.downstream.sampleData(input, length, allowEndOfStream);
        }
        reserveSpace(length);
        // read may return fewer than length bytes, and only the bytes actually read advance
        // bufferEnd.
        int readBytes = input.read(this.buffer, this.bufferEnd, length);
        // -1 means the input is exhausted. It is reported as -1 only when the caller allows end of
        // stream; otherwise it becomes an EOFException.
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
     * Makes room for length more bytes after bufferEnd by compacting unparsed bytes to index 0,
     * and allocates a new array only when the target size exceeds the current one. For example,
     * with length 10, start 4, end 10 and a request of 5, the target is max(12, 11) = 12, so a
     * 12-byte array receives the 6 unparsed bytes and ends up with start 0 and end 6.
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
