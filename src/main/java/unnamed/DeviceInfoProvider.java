package unnamed;

/** Supplies one value of the device's state on each call (StateQuery answers each of them). */
public interface DeviceInfoProvider<T> {
    T get();
}
