/*
 * Maps DbFile to the DB_FILE table for greenDAO's AbstractDao, which calls these hooks for
 * inserts, updates, loads and key lookups. The column order is shared by createTable, Properties,
 * bindValues and readEntity, so adding or moving a column means changing all four together. Null
 * handling is delegated to DaoValues, so an empty field becomes NULL and a NULL column comes back
 * as null.
 */
package com.valvatec.capp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DB_FILE".
 */
public class FileDao extends AbstractDao<DbFile, Long> {

    public static final String TABLENAME = "DB_FILE";

    /**
     * Properties of entity DbFile.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal: bind index minus one and the
         * readEntity offset step. "_id" is the only primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Date = new Property(3, Long.class, "date", false, "DATE");
        public final static Property Latitude = new Property(4, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longtitude = new Property(5, Double.class, "longtitude", false, "LONGTITUDE");
        public final static Property Star = new Property(6, Integer.class, "star", false, "STAR");
        public final static Property Storage_type = new Property(7, Integer.class, "storage_type", false, "STORAGE_TYPE");
    }

    public FileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ifNotExists adds IF NOT EXISTS, so the call does nothing when the table is already present
     * instead of failing.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DB_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PATH\" TEXT," +
                "\"TYPE\" INTEGER," +
                "\"DATE\" INTEGER," +
                "\"LATITUDE\" REAL," +
                "\"LONGTITUDE\" REAL," +
                "\"STAR\" INTEGER," +
                "\"STORAGE_TYPE\" INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_FILE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbFile entity) {
        // Resets every slot to NULL so that fields left unbound by DaoValues.bind are stored as
        // NULL, not as the previous entity's values.
        stmt.clearBindings();
        // With a null id the _id slot stays NULL, so SQLite's AUTOINCREMENT picks the key, which
        // updateKeyAfterInsert then copies back.
        DaoValues.bind(stmt, 1, entity.getId());
        DaoValues.bind(stmt, 2, entity.getPath());
        DaoValues.bind(stmt, 3, entity.getType());
        DaoValues.bind(stmt, 4, entity.getDate());
        DaoValues.bind(stmt, 5, entity.getLatitude());
        DaoValues.bind(stmt, 6, entity.getLongtitude());
        DaoValues.bind(stmt, 7, entity.getStar());
        DaoValues.bind(stmt, 8, entity.getStorage_type());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return DaoValues.getLong(cursor, offset);
    }

    @Override
    protected DbFile readEntity(Cursor cursor, int offset) {
        DbFile entity = new DbFile();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, DbFile entity, int offset) {
        entity.setId(DaoValues.getLong(cursor, offset));
        entity.setPath(DaoValues.getString(cursor, offset + 1));
        entity.setType(DaoValues.getInt(cursor, offset + 2));
        entity.setDate(DaoValues.getLong(cursor, offset + 3));
        // Needed because setLatitude takes a primitive double: passing a null Double would unbox
        // it and throw.
        if (!cursor.isNull(offset + 4)) {
            entity.setLatitude(cursor.getDouble(offset + 4));
        }
        if (!cursor.isNull(offset + 5)) {
            entity.setLongtitude(cursor.getDouble(offset + 5));
        }
        entity.setStar(DaoValues.getInt(cursor, offset + 6));
        entity.setStorage_type(DaoValues.getInt(cursor, offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(DbFile entity, long rowId) {
        // Gives the inserted entity its generated key; for example, a DbFile inserted with id null
        // has id 42 afterwards if SQLite assigned row 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(DbFile entity) {
        // Returns null both for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
