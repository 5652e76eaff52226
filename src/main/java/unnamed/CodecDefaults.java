package unnamed;

public interface CodecDefaults
{
    /**
     * Single shared adapter instance exposed as the default.
     */
    public static final CodecAdapter DEFAULT = new CodecAdapter(6);
}
