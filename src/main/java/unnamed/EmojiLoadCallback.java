package unnamed;

/** Told when an emoji font load ends: the built repository, or why it failed. */
public abstract class EmojiLoadCallback {
    public abstract void onLoaded(CastPlayerWrapper repository);

    public abstract void onFailed(Throwable error);
}
