package unnamed;

/**
 * Identifies the player a component works for.
 */
public class PlayerIdentity {
}
