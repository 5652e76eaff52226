package unnamed;

/**
 * Creates the helper that opens a database.
 */
public interface SqliteHelperFactory {
    DatabaseHelper create(DatabaseHelperConfig config);
}
