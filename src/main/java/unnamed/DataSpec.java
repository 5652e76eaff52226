package unnamed;

/** Which data a DataSource opens (DataSpec); only passed through here. */
public final class DataSpec {
}
