package unnamed;

/** A source of bytes that is opened on a DataSpec, read, and closed. */
public interface DataSource {
    /** Opens the source; returns the number of bytes that can be read, or -1 if unknown. */
    long open(DataSpec dataSpec) throws SourceException, DataException;

    /** Reads up to length bytes into buffer; -1 at the end of the data. */
    int read(byte[] buffer, int offset, int length) throws SourceException;

    void close() throws CodedException;
}
