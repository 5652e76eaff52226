package unnamed;

/**
 * A SQL statement with its positional arguments (1-based, as in SQLite). Values are only ever
 * bound as arguments, never written into the SQL text.
 */
public final class SqlQuery {
    public final String sql;
    public final Object[] args;

    private SqlQuery(int argCount, String sql) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    public static SqlQuery acquire(int argCount, String sql) {
        return new SqlQuery(argCount, sql);
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    public void bindLong(int index, long value) {
        args[index - 1] = value;
    }

    /**
     * Drops the bound values once the query has run.
     */
    public void release() {
        java.util.Arrays.fill(args, null);
    }
}
