/*
 * Exposes the log database through StorIO: the constructor wires the open helper and the
 * LogMessage put, get and delete resolvers into one StorIOSQLite, and the other methods build
 * queries on the log table against it. Reads return observables that emit the current rows and
 * emit again when the table changes. Writes subscribe themselves, so they start at once and
 * callers get no result or error back.
 */
package org.dortedex.dblog;

import android.content.Context;
import android.database.Cursor;

import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio.sqlite.queries.Query;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class DatabaseLog {
    final StorIOSQLite db;

    /**
     * maxRows becomes the per-tag cap in the trigger, but only when this call creates the
     * database.
     */
    public DatabaseLog(Context context, int maxRows) {
        this.db = DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(new DBOpenHelper(context, maxRows))
                .addTypeMapping(LogMessage.class, SQLiteTypeMapping.<LogMessage> builder()
                        .putResolver(new LogMessageStorIOSQLitePutResolver())
                        .getResolver(new LogMessageStorIOSQLiteGetResolver())
                        .deleteResolver(new LogMessageStorIOSQLiteDeleteResolver())
                        .build()
                ).build();
    }

    public Observable<List<String>> getTags() {
        return db.get()
                .cursor()
                .withQuery(Query.builder()
                        .table(DBOpenHelper.T_LOG)
                        .columns(DBOpenHelper.C_TAG)
                        .distinct(true)
                        .build())
                .prepare()
                .createObservable()
                .map(new Func1<Cursor, List<String>>() {
                    @Override
                    public List<String> call(Cursor cursor) {
                        // getCount only sizes the list; the loop starts before the first row.
                        List<String> result = new ArrayList<>(cursor.getCount());

                        while (cursor.moveToNext()) {
                            result.add(cursor.getString(cursor.getColumnIndex(DBOpenHelper.C_TAG)));
                        }

                        // Each emission brings a new cursor that nothing else sees, so close it here.
                        cursor.close();

                        return result;
                    }
                });
    }

    /**
     * The tag is matched exactly as a bound argument; the query has no ORDER BY, so list order is
     * left to SQLite.
     */
    public Observable<List<LogMessage>> getLog(String tag) {
        return db.get()
                .listOfObjects(LogMessage.class)
                .withQuery(Query.builder()
                        .table(DBOpenHelper.T_LOG)
                        .where(DBOpenHelper.C_TAG + " = ?")
                        .whereArgs(tag)
                        .build())
                .prepare()
                .createObservable();
    }

    /**
     * The LogMessage constructor takes the timestamp and id from the clock; the insert then fires
     * the trimming trigger for this tag.
     */
    public void message(String tag, String message) {
        db.put().object(new LogMessage(tag, message)).prepare().createObservable().subscribe();
    }

    /**
     * Deletes every row with this tag, so the tag also drops out of getTags.
     */
    public void clear(String tag) {
        db.delete().byQuery(DeleteQuery.builder()
                .table(DBOpenHelper.T_LOG)
                .where(DBOpenHelper.C_TAG + " = ?")
                .whereArgs(tag)
                .build()
        ).prepare().createObservable().subscribe();
    }
}
