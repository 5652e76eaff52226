package unnamed;

/** Scratch buffer of a fixed size, filled with an initial byte. */
public final class ScratchBuffer {
    public final byte[] data;

    public ScratchBuffer(int size, byte fill) {
        this.data = new byte[size];
        java.util.Arrays.fill(this.data, fill);
    }
}
