/*
 * Tells StorIO how to store a LogMessage: DefaultPutResolver first runs the update query matched
 * on id and falls back to the insert query when no row was updated, with both using the same
 * content values.
 */
package org.dortedex.dblog;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

/**
 * Inserts a new message, or updates the row with the same id.
 */
class LogMessageStorIOSQLitePutResolver extends DefaultPutResolver<LogMessage> {
    @NonNull
    @Override
    protected InsertQuery mapToInsertQuery(@NonNull LogMessage object) {
        return InsertQuery.builder()
                .table(DBOpenHelper.T_LOG)
                .build();
    }

    @NonNull
    @Override
    protected UpdateQuery mapToUpdateQuery(@NonNull LogMessage object) {
        // Matches the row by id alone, so putting an object whose id is already stored overwrites
        // that row's tag, timestamp and message.
        return UpdateQuery.builder()
                .table(DBOpenHelper.T_LOG)
                .where(DBOpenHelper.C_ID + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @NonNull
    @Override
    protected ContentValues mapToContentValues(@NonNull LogMessage object) {
        // Capacity 4 matches the four columns; the id is written too, so an inserted row keeps the
        // object's own id.
        ContentValues contentValues = new ContentValues(4);

        contentValues.put(DBOpenHelper.C_ID, object.id);
        contentValues.put(DBOpenHelper.C_TAG, object.tag);
        contentValues.put(DBOpenHelper.C_TIMESTAMP, object.timestamp);
        contentValues.put(DBOpenHelper.C_MESSAGE, object.message);

        return contentValues;
    }
}
