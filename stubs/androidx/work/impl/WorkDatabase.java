// Stand-in for WorkManager's Room database androidx.work.impl.WorkDatabase, over android.database.sqlite.
package androidx.work.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import unnamed.SqlQuery;
import unnamed.WorkSpecRecord;
import unnamed.WorkSpecStore;

public class WorkDatabase {
    public final SQLiteDatabase db;

    public WorkDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    /** Room's check that no suspending transaction is open on this thread; none exists here. */
    public void assertNotSuspendingTransaction() {
    }

    /** Runs the query with its arguments bound as values. */
    public Cursor query(SqlQuery query, CancellationSignal signal) {
        // Arguments other than null and Long are bound as text here, so a Double or byte array
        // becomes its string form, whereas Room binds them as real or blob values.
        return db.rawQueryWithFactory((database, driver, table, q) -> {
            for (int i = 0; i < query.args.length; i++) {
                Object arg = query.args[i];
                if (arg == null) {
                    q.bindNull(i + 1);
                } else if (arg instanceof Long) {
                    q.bindLong(i + 1, (Long) arg);
                } else {
                    q.bindString(i + 1, arg.toString());
                }
            }
            return new SQLiteCursor(driver, table, q);
        }, query.sql, null, null, signal);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public WorkSpecStore workSpecDao() {
        return id -> {
            SqlQuery query = SqlQuery.acquire(1, "SELECT id FROM workspec WHERE id=?");
            query.bindString(1, id);
            try (Cursor cursor = query(query, null)) {
                return cursor.moveToFirst() ? new WorkSpecRecord(cursor.getString(0)) : null;
            } finally {
                query.release();
            }
        };
    }
}
