/*
 * Implements Rk and declares no members of its own.
 */
package unnamed;

public final class NullSeekMap implements Rk {
}
