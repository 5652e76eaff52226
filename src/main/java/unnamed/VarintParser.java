package unnamed;

/** Reads EBML variable-length integers (VarintReader); only created here. */
public final class VarintParser {
    public final byte[] scratch;

    public VarintParser(int size) {
        this.scratch = new byte[size];
    }
}
