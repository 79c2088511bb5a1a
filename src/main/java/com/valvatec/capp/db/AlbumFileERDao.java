/*
 * Maps AlbumFileER objects to the ALBUM_FILE_ER table for greenDAO, in the same pattern as
 * AlbumDao. createTable, bindValues, readKey and both readEntity methods share one column order:
 * _id, PATH, ALBUM_NAME. After an insert, updateKeyAfterInsert leaves the new row id on the
 * entity. getKey reads it back and gives null for a null entity or an unsaved one.
 */
package com.valvatec.capp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ALBUM_FILE_ER".
 */
public class AlbumFileERDao extends AbstractDao<AlbumFileER, Long> {

    public static final String TABLENAME = "ALBUM_FILE_ER";

    /**
     * Properties of entity AlbumFileER.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Album_name = new Property(2, String.class, "album_name", false, "ALBUM_NAME");
    }

    public AlbumFileERDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Path and album name are plain text columns with no unique or foreign-key constraint, so
        // the same pair can be stored more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM_FILE_ER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PATH\" TEXT," +
                "\"ALBUM_NAME\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM_FILE_ER\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AlbumFileER entity) {
        stmt.clearBindings();
        DaoValues.bind(stmt, 1, entity.getId());
        DaoValues.bind(stmt, 2, entity.getPath());
        DaoValues.bind(stmt, 3, entity.getAlbum_name());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return DaoValues.getLong(cursor, offset);
    }

    @Override
    protected AlbumFileER readEntity(Cursor cursor, int offset) {
        // Reads three columns starting at offset; with offset 0, PATH is column 1 and ALBUM_NAME
        // is column 2.
        return new AlbumFileER(DaoValues.getLong(cursor, offset), DaoValues.getString(cursor, offset + 1),
                DaoValues.getString(cursor, offset + 2));
    }

    @Override
    protected void readEntity(Cursor cursor, AlbumFileER entity, int offset) {
        entity.setId(DaoValues.getLong(cursor, offset));
        entity.setPath(DaoValues.getString(cursor, offset + 1));
        entity.setAlbum_name(DaoValues.getString(cursor, offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(AlbumFileER entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(AlbumFileER entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this entity by their _id key.
        return true;
    }
}
