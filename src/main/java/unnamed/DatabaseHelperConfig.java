package unnamed;

import android.content.Context;

/**
 * What a database helper factory needs to open a database.
 */
public class DatabaseHelperConfig {
    public Context context;
    public String name;
    public DatabaseCallback callback;
    public boolean useNoBackupDirectory;
    public boolean allowDataLossOnRecovery;
}
