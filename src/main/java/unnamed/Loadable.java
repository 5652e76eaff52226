package unnamed;

/** A task a Loader runs (Loader.Loadable); only passed through here. */
public interface Loadable {
}
