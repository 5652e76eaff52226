package unnamed;

/**
 * An owner of saved state (SavedStateRegistryOwner).
 */
public interface SavedStateRegistryOwner {
}
