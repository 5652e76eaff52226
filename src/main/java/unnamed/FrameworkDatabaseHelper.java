/*
 * Holds the settings a platform SQLite helper was built with: context, database name, callback,
 * whether the file goes in the no-backup directory, and whether recovery may lose data; the
 * constructor only stores them.
 */
package unnamed;

import android.content.Context;

/**
 * A database helper on the platform's SQLite, set up with the factory's configuration.
 */
public class FrameworkDatabaseHelper implements DatabaseHelper {
    public final Context context;
    public final String name;
    public final DatabaseCallback callback;
    public final boolean useNoBackupDirectory;
    public final boolean allowDataLossOnRecovery;

    public FrameworkDatabaseHelper(Context context, String name, DatabaseCallback callback, boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackupDirectory = useNoBackupDirectory;
        this.allowDataLossOnRecovery = allowDataLossOnRecovery;
    }
}
