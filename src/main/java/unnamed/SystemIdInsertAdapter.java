package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Writes SystemIdEntry rows, replacing the row of the same work spec and generation.
 */
public class SystemIdInsertAdapter {
    public SQLiteDatabase database;

    public void insert(SystemIdEntry entry) {
        database.execSQL("INSERT OR REPLACE INTO SystemIdInfo (work_spec_id,generation,system_id) VALUES (?,?,?)",
                new Object[]{entry.workSpecId, entry.generation, entry.systemId});
    }
}
