package unnamed;

import java.io.ByteArrayOutputStream;

/** Exposes the {@code byte[]} buffer of an {@link ByteArrayOutputStream}. */
public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {

  /** Creates a new output stream. */
  public ExposedByteArrayOutputStream(int initialSize) {
    super(initialSize);
  }

  /** Returns the underlying buffer. See {@link ByteArrayOutputStream#buf}. */
  public byte[] getBuffer() {
    // This is the live buffer, not a copy. Only the first size() bytes are valid, and a later
    // write that grows the stream replaces this array.
    return buf;
  }
}
