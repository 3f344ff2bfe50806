/*
 * Creates and versions the SQLite database behind the log: one table of tagged, timestamped
 * messages and a trigger that trims each tag to a row cap after every insert. The cap is written
 * into the trigger text when the schema is built.
 */
package org.dortedex.dblog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DBOpenHelper extends SQLiteOpenHelper {
    /**
     * Read only when the schema is built, so a different value passed to a later instance leaves
     * an existing database's cap unchanged.
     */
    private final int MAX_LOG_ROWS;

    private static final int DB_VERSION = 1;

    public static final String T_LOG = "log";

    public static final String C_ID = "c_id";
    public static final String C_TAG = "c_tag";
    public static final String C_TIMESTAMP = "C_timestamp";
    public static final String C_MESSAGE = "c_message";

    public static final String TR_DELETE_LOG = "t_delete_log";

    public DBOpenHelper(Context context, int maxLogRows) {
        super(context, "db_log", null, DB_VERSION);
        MAX_LOG_ROWS = maxLogRows;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // c_id is the INTEGER PRIMARY KEY, so the trigger's newest rows are the largest ids, not
        // the latest timestamps.
        db.execSQL("CREATE TABLE " + T_LOG + "(" +
                        C_ID + " INTEGER PRIMARY KEY, " +
                        C_TAG + " TEXT NOT NULL, " +
                        C_TIMESTAMP + " INTEGER NOT NULL, " +
                        C_MESSAGE + " TEXT NOT NULL" +
                        ")"
        );

        // After each insert keep only the newest MAX_LOG_ROWS rows of the inserted tag
        db.execSQL("CREATE TRIGGER " + TR_DELETE_LOG + " AFTER INSERT ON " + T_LOG + " BEGIN " +
                " DELETE FROM " + T_LOG + " WHERE " + C_TAG + " = NEW." + C_TAG + " AND " + C_ID + " NOT IN " +
                "(SELECT " + C_ID + " FROM (SELECT " + C_ID + " FROM " + T_LOG + " WHERE " + C_TAG + " = NEW." + C_TAG +
                " ORDER BY " + C_ID + " DESC LIMIT " + MAX_LOG_ROWS + ")" + ");" +
                "END"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reached when DB_VERSION rises; all stored rows are dropped and the schema is rebuilt
        // with the current cap.
        db.execSQL("DROP TABLE IF EXISTS " + T_LOG + "; VACUUM");

        onCreate(db);
    }
}
