/*
 * Holds a value with its timestamp and a flag, plus a mutable retries counter that starts at zero.
 */
package unnamed;

public final class TimedValue {
    public final boolean flag;
    public int retries;
    public final long timestamp;
    public final Object value;

    public TimedValue(long timestamp, boolean flag, long extraTime, Object value) {
        this.timestamp = timestamp;
        this.flag = flag;
        this.value = value;
    }
}
