package unnamed;

/** Input an extractor reads from (ExtractorInput). */
public interface ByteSource {
    /** Reads exactly length bytes into target; with allowEndOfInput, false when the input ended first. */
    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput);
}
