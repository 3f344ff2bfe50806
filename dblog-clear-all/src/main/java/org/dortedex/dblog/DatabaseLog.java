/*
 * Keeps tagged log messages in a SQLite table named "log" through StorIO. The constructor builds
 * one StorIOSQLite instance with a LogMessage type mapping, and every other method shares it. The
 * read methods return Observables that query only when subscribed. The message and clear methods
 * subscribe at once, so each write runs at call time. The c_tag value picks which rows getLog
 * returns and clear(tag) deletes.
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
    /**
     * Built once in the constructor and used by every read and write.
     */
    final StorIOSQLite db;

    public DatabaseLog(Context context, int maxRows) {
        // The LogMessage mapping lets put and listOfObjects convert between objects and rows.
        // maxRows goes to the open helper unchanged.
        db = DefaultStorIOSQLite
                .builder()
                .sqliteOpenHelper(new DBOpenHelper(context, maxRows))
                .addTypeMapping(
                        LogMessage.class,
                        SQLiteTypeMapping.<LogMessage>builder()
                                .putResolver(new LogMessageStorIOSQLitePutResolver())
                                .getResolver(new LogMessageStorIOSQLiteGetResolver())
                                .deleteResolver(new LogMessageStorIOSQLiteDeleteResolver())
                                .build()
                )
                .build();
    }

    /**
     * distinct(true) collapses repeated c_tag values, so three rows tagged "net" and one tagged
     * "ui" yield two entries.
     */
    public Observable<List<String>> getTags() {
        return db.get()
                .cursor()
                .withQuery(
                        Query.builder()
                                .table("log")
                                .columns("c_tag")
                                .distinct(true)
                                .build()
                )
                .prepare()
                .createObservable()
                .map(new Func1<Cursor, List<String>>() {
                    @Override public List<String> call(Cursor cursor) {
                        // Presizing to the cursor's row count avoids regrowth while copying.
                        List<String> result = new ArrayList<>(cursor.getCount());

                        while (cursor.moveToNext()) {
                            result.add(cursor.getString(cursor.getColumnIndex("c_tag")));
                        }

                        // The mapper closes the cursor here because it is done with it once the
                        // list is filled.
                        cursor.close();

                        return result;
                    }
                });
    }

    /**
     * Binding tag as a whereArg keeps quotes inside a tag from changing the SQL.
     */
    public Observable<List<LogMessage>> getLog(String tag) {
        return db.get()
                .listOfObjects(LogMessage.class)
                .withQuery(
                        Query.builder()
                                .table("log")
                                .where("c_tag = ?")
                                .whereArgs(tag)
                                .build()
                )
                .prepare()
                .createObservable();
    }

    /**
     * subscribe() with no callbacks starts the insert. Without it the prepared put would never
     * run.
     */
    public void message(final String tag, final String message) {
        db.put()
                .object(new LogMessage(tag, message))
                .prepare()
                .createObservable()
                .subscribe();
    }

    public void clear(String tag) {
        db.delete()
                .byQuery(
                        DeleteQuery.builder()
                                .table("log")
                                .where("c_tag = ?")
                                .whereArgs(tag)
                                .build()
                )
                .prepare()
                .createObservable()
                .subscribe();
    }

    /**
     * With no where clause, this DeleteQuery removes every row, across all tags.
     */
    public void clear() {
        db.delete()
                .byQuery(
                        DeleteQuery.builder()
                                .table("log")
                                .build()
                )
                .prepare()
                .createObservable()
                .subscribe();
    }
}
