package unnamed;

/**
 * Base of the models a model factory creates.
 */
public class Model {
}
