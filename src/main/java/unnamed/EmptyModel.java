package unnamed;

/**
 * A model with no state.
 */
public class EmptyModel extends Model {
}
