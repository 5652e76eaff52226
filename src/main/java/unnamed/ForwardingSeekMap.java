/*
 * Base for SeekMap wrappers: each call goes to the delegate given at construction. Subclasses may
 * override getSeekPoints and getDurationUs, but isSeekable is final.
 */
package unnamed;

public abstract class ForwardingSeekMap implements SeekMap {

    public final SeekMap delegate;

    /**
     * @param delegate The SeekMap to delegate to.
     */
    public ForwardingSeekMap(SeekMap delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean isSeekable() {
        return delegate.isSeekable();
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        return delegate.getSeekPoints(timeUs);
    }

    @Override
    public long getDurationUs() {
        return delegate.getDurationUs();
    }
}
