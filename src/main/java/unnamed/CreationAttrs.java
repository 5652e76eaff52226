package unnamed;

/**
 * The second argument of ItemFactory.create.
 */
public class CreationAttrs {
}
