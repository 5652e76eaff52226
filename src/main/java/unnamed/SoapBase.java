/*
 * Declares an abstract subclass of SoapUtils that adds no members.
 */
package unnamed;

public abstract class SoapBase extends SoapUtils {
}
