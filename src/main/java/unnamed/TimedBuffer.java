/*
 * A SampleBuffer of a given size plus a mutable timestamp.
 */
package unnamed;

public class TimedBuffer extends SampleBuffer
{
    public long timestamp;
    
    public TimedBuffer(final int n) {
        super(n);
    }
}
