package unnamed;

/**
 * Extra values handed to a model factory.
 */
public class ModelExtras {
}
