/*
 * Contract for a stage that is configured with an input format, takes queued input buffers and
 * exposes output, with end-of-stream, flush and reset controls.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public interface AudioProcessor {
    ByteBuffer EMPTY_BUFFER = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());

    boolean isActive();

    ByteBuffer getOutput();

    StreamFormat configure(StreamFormat inputFormat) throws UnhandledFormatException;

    void queueEndOfStream();

    boolean isEnded();

    void queueInput(ByteBuffer inputBuffer);

    void flush();

    void reset();
}
