/*
 * Maps one cursor row onto a new LogMessage. StorIO calls mapFromCursor once per row of a query
 * result, so reading n rows builds n new LogMessage objects.
 */
package org.dortedex.dblog;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

/**
 * Builds a LogMessage from the current cursor row.
 */
class LogMessageStorIOSQLiteGetResolver extends DefaultGetResolver<LogMessage> {
    @NonNull
    @Override
    public LogMessage mapFromCursor(@NonNull Cursor cursor) {
        LogMessage object = new LogMessage();

        // Each column is looked up by name on every row, so the query's column order does not
        // matter here.
        object.id = cursor.getLong(cursor.getColumnIndex(DBOpenHelper.C_ID));
        object.tag = cursor.getString(cursor.getColumnIndex(DBOpenHelper.C_TAG));
        object.timestamp = cursor.getLong(cursor.getColumnIndex(DBOpenHelper.C_TIMESTAMP));
        object.message = cursor.getString(cursor.getColumnIndex(DBOpenHelper.C_MESSAGE));

        return object;
    }
}
