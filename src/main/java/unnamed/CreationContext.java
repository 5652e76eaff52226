package unnamed;

/**
 * The first argument of ItemFactory.create.
 */
public class CreationContext {
}
