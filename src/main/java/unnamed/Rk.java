package unnamed;

/** Marker interface without members (implemented by NullSeekMap). */
public interface Rk {
}
