package unnamed;

/** Computes its provider's value on the first read and keeps it. */
public final class LazyValue {
    private final DeviceInfoProvider provider;
    private volatile boolean computed;
    private volatile Object value;

    public LazyValue(DeviceInfoProvider provider) {
        this.provider = provider;
    }

    public Object getValue() {
        if (!computed) {
            synchronized (this) {
                if (!computed) {
                    value = provider.get();
                    computed = true;
                }
            }
        }
        return value;
    }
}
