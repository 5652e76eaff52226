/*
 * Exposes one shared default CodecSelector, built with the argument 6.
 */
package unnamed;

public interface CodecDefaults
{
    public static final CodecSelector DEFAULT = new CodecSelector(6);
}
