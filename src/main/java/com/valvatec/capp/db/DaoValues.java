/*
 * Moves nullable columns between entities and SQLite for the DAOs. bind writes a boxed value by
 * its runtime type, and the get methods return Java null for a NULL column instead of reading it
 * as a number.
 */
package com.valvatec.capp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * Null-aware binding and reading of the nullable columns the DAOs share.
 */
class DaoValues {

    /**
     * A null value, or a type none of the branches match, binds nothing, so the slot keeps what
     * clearBindings left, which is SQL NULL; FileDao.bindValues clears the statement first for
     * this reason.
     */
    static void bind(SQLiteStatement stmt, int index, Object value) {
        if (value instanceof String) {
            stmt.bindString(index, (String) value);
        } else if (value instanceof Double) {
            // Double is tested before Number so that it binds as REAL; Integer and Long fall
            // through to bindLong.
            stmt.bindDouble(index, (Double) value);
        } else if (value instanceof Number) {
            stmt.bindLong(index, ((Number) value).longValue());
        }
    }

    static Long getLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    static Integer getInt(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    static String getString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
