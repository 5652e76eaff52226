package unnamed;

/** What a Loader does after a load error (LoadErrorAction); only passed through here. */
public final class LoadErrorAction {
}
