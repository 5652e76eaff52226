package unnamed;

/**
 * Callbacks for creating and upgrading a database.
 */
public class DatabaseCallback {
}
