package unnamed;

import java.io.EOFException;

/**
 * 在向下游传递前，把字幕样本经 {@link Tw} 解析为 "application/x-media3-cues" 格式的 {@link Ty} 包装。
 */
public final class CueTrackOutput implements Ty {
    public final Ty downstream;
    public final Rw decoderFactory;
    public Tw cueTranslator;
    public Fg inputFormat;
    public final U7 scratchBytes;
    public byte[] buffer;
    public int bufferStart;
    public int bufferEnd;
    public final Nq pendingSamples;

    public CueTrackOutput(Ty extractorOutput, Rw decoderFactory) {
        this.downstream = extractorOutput;
        this.decoderFactory = decoderFactory;
        this.scratchBytes = new U7(24, (byte) 0);
        this.buffer = Qz.f;
        this.pendingSamples = new Nq();
    }

    @Override
    public final void a(Fg format) {
        format.n.getClass();
        Na.g(Xo.g(format.n) == 3);
        boolean formatChanged = !format.equals(this.inputFormat);
        Rw factory = this.decoderFactory;
        if (formatChanged) {
            this.inputFormat = format;
            this.cueTranslator = factory.b(format) ? factory.e(format) : null;
        }
        Tw translator = this.cueTranslator;
        if (translator == null) {
            this.downstream.a(format);
            return;
        }
        Eg builder = format.a();
        builder.m = Xo.l("application/x-media3-cues");
        builder.i = format.n;
        builder.r = Long.MAX_VALUE;
        builder.G = factory.h(format);
        Fg translatedFormat = new Fg(builder);
        this.downstream.a(translatedFormat);
    }

    @Override
    public final void b(long timeUs, int sampleFlags, int size, int offset, Sy cryptoData) {
        Ty output = this.downstream;
        if (this.cueTranslator == null) {
            output.b(timeUs, sampleFlags, size, offset, cryptoData);
            return;
        }
        Na.f("DRM on subtitles is not supported", cryptoData == null);
        int sampleStart = (this.bufferEnd - offset) - size;
        this.cueTranslator.b(this.buffer, sampleStart, size, Sw.c, new cb(this, timeUs, sampleFlags));
        this.bufferStart = sampleStart + size;
        if (this.bufferStart == this.bufferEnd) {
            this.bufferStart = 0;
            this.bufferEnd = 0;
        }
    }

    @Override
    public final void d(int i, Nq data) {
        c(data, i, 0);
    }

    @Override
    public final void c(Nq data, int size, int flags) {
        if (this.cueTranslator == null) {
            this.downstream.c(data, size, flags);
            return;
        }
        reserveSpace(size);
        data.e(this.buffer, this.bufferEnd, size);
        this.bufferEnd += size;
    }

    @Override
    public final int e(Da input, int length, boolean allowEndOfStream) throws EOFException, Cz, F9, I3, Vf, Zi, vs {
        return f(input, length, allowEndOfStream);
    }

    @Override
    public final int f(Da input, int length, boolean allowEndOfStream) throws EOFException, Cz, F9, I3, Vf, Zi, vs {
        if (this.cueTranslator == null) {
            return this.downstream.f(input, length, allowEndOfStream);
        }
        reserveSpace(length);
        int readBytes = input.l(this.buffer, this.bufferEnd, length);
        if (readBytes == -1) {
            if (allowEndOfStream) {
                return -1;
            }
            throw new EOFException();
        }
        this.bufferEnd += readBytes;
        return readBytes;
    }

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
