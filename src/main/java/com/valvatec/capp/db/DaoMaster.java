/*
 * Sets up the database behind FileDao, AlbumDao and AlbumFileERDao. It registers these three DAO
 * classes with greenDAO and hands out sessions over them, and OpenHelper creates their tables in a
 * new database. An upgrade drops all three tables and creates them again empty, so raising
 * SCHEMA_VERSION discards every stored row.
 */
package com.valvatec.capp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the album database: creates the tables and hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        FileDao.createTable(db, ifNotExists);
        AlbumDao.createTable(db, ifNotExists);
        AlbumFileERDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        FileDao.dropTable(db, ifExists);
        AlbumDao.dropTable(db, ifExists);
        AlbumFileERDao.dropTable(db, ifExists);
    }

    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // A DAO class must be registered here before the sessions can build a DAO for it.
        registerDaoClass(FileDao.class);
        registerDaoClass(AlbumDao.class);
        registerDaoClass(AlbumFileERDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With session scope, loading the same row twice in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
