// Stand-in for the Guava Supplier that ExoPlayer.Builder takes (kind 1: a fixed load control).
package unnamed;

public final class ValueSupplier {
    public final int kind;
    public final Object value;

    public ValueSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
