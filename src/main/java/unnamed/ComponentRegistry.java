package unnamed;

/** The fragment manager of a host (FragmentManager); only created here. */
public final class ComponentRegistry {
}
