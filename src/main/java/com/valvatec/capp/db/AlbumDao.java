/*
 * Maps Album objects to rows of the ALBUM table for greenDAO. createTable and dropTable make and
 * remove the table, bindValues writes an entity into a statement, and readKey and the readEntity
 * methods rebuild entities from a cursor. Every one of these uses the same column order: _id,
 * NAME, DATE, REMARK. getKey reads the id back, giving null for a null entity or an unsaved one.
 */
package com.valvatec.capp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ALBUM".
 */
public class AlbumDao extends AbstractDao<Album, Long> {

    public static final String TABLENAME = "ALBUM";

    /**
     * Properties of entity Album.
     */
    public static class Properties {
        /**
         * These ordinals must match the cursor offsets in readEntity and the bind positions minus
         * one in bindValues; reordering one without the others mixes up columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Date = new Property(2, Long.class, "date", false, "DATE");
        public final static Property Remark = new Property(3, String.class, "remark", false, "REMARK");
    }

    public AlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"NAME\" TEXT," +
                "\"DATE\" INTEGER," +
                "\"REMARK\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Album entity) {
        // Clearing resets every parameter to NULL before the four binds, so nothing from the
        // statement's earlier use remains.
        stmt.clearBindings();
        // Bind positions start at 1, so _id is bound at 1 and REMARK at 4.
        DaoValues.bind(stmt, 1, entity.getId());
        DaoValues.bind(stmt, 2, entity.getName());
        DaoValues.bind(stmt, 3, entity.getDate());
        DaoValues.bind(stmt, 4, entity.getRemark());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return DaoValues.getLong(cursor, offset);
    }

    @Override
    protected Album readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 0, _id is column
        // 0 and REMARK is column 3.
        return new Album(DaoValues.getLong(cursor, offset), DaoValues.getString(cursor, offset + 1),
                DaoValues.getLong(cursor, offset + 2), DaoValues.getString(cursor, offset + 3));
    }

    @Override
    protected void readEntity(Cursor cursor, Album entity, int offset) {
        entity.setId(DaoValues.getLong(cursor, offset));
        entity.setName(DaoValues.getString(cursor, offset + 1));
        entity.setDate(DaoValues.getLong(cursor, offset + 2));
        entity.setRemark(DaoValues.getString(cursor, offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(Album entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Album entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
