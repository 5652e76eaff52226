package unnamed;

public class TimedBuffer extends DecoderBuffer
{
    /**
     * Set by callers; stays 0 until one does.
     */
    public long timestamp;
    
    public TimedBuffer(final int n) {
        super(n);
    }
}
