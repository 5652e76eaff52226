package unnamed;

/** Marker of a fragment host callback object. */
public interface DelegateHost {
}
