/*
 * Wraps a DataSource as an InputStream. The source is opened lazily by the first read, or earlier
 * by an explicit open(), and every read forwards to DataSource.read. The opened and closed flags
 * make open and close run at most once, and a read after close fails the state check.
 */
package unnamed;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/* Adapts a {@link DataSource} to provide data as an {@link InputStream}. */
public final class DataSourceInputStream extends InputStream {

  public final DataSource source;
  public final DataSpec dataSpec;
  public final byte[] singleByteBuffer;

  public boolean opened;
  public boolean closed;

  public DataSourceInputStream(DataSource source, DataSpec dataSpec) {
    this.source = source;
    this.dataSpec = dataSpec;
    singleByteBuffer = new byte[1];
  }

  public void open() throws UnsupportedEncodingException, SourceException, DataException {
    if (!opened) {
      source.open(dataSpec);
      opened = true;
    }
  }

  @Override
  public void close() throws CodedException, ReleaseException, CleanupException, ShutdownException, TeardownException {
    if (!closed) {
      source.close();
      closed = true;
    }
  }

  @Override
  public int read() throws UnsupportedEncodingException, SourceException, DataException {
    int result = read(singleByteBuffer, /* offset= */ 0, singleByteBuffer.length);
    // Masking with 0xFF turns a stored byte of -1 into 255, so only end of input makes this method
    // return -1.
    return result == -1 ? -1 : singleByteBuffer[0] & 0xFF;
  }

  @Override
  public int read(byte[] buffer) throws UnsupportedEncodingException, SourceException, DataException {
    return read(buffer, /* offset= */ 0, buffer.length);
  }

  @Override
  public int read(byte[] buffer, int offset, int length)
      throws UnsupportedEncodingException, SourceException, DataException {
    Assertions.checkState(!closed);
    open();
    int bytesRead = source.read(buffer, offset, length);
    return bytesRead == -1 ? -1 : bytesRead;
  }
}
