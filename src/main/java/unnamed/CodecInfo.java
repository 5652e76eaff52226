package unnamed;

/**
 * A codec, by name.
 */
public class CodecInfo {
    public String name;
}
