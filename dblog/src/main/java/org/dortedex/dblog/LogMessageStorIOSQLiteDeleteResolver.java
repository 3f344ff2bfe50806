/*
 * Turns a LogMessage into a delete of the one row whose c_id equals its id, the same field
 * LogMessage.equals compares, so tag, timestamp and message play no part.
 */
package org.dortedex.dblog;

import android.support.annotation.NonNull;

import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

class LogMessageStorIOSQLiteDeleteResolver extends DefaultDeleteResolver<LogMessage> {
    @NonNull
    @Override
    protected DeleteQuery mapToDeleteQuery(@NonNull LogMessage object) {
        return DeleteQuery.builder()
                .table(DBOpenHelper.T_LOG)
                .where(DBOpenHelper.C_ID + " = ?")
                .whereArgs(object.id)
                .build();
    }
}
