/*
 * Lazily created singleton for DB_FILE rows through FileDao from MainApp's current DaoSession.
 * Rows are listed by date and looked up, updated or deleted by their stored path; path is not a
 * key, so one path can match several rows.
 */
package com.valvatec.capp.db.dbhelper;

import com.valvatec.capp.MainApp;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.FileDao;

import java.util.List;

/**
 * 文件表操作 (singleton over FileDao).
 */
public class FileHelper {

    private static FileHelper instance;

    public static synchronized FileHelper getInstance() {
        if (instance == null) {
            instance = new FileHelper();
        }
        return instance;
    }

    private FileDao getDao() {
        return MainApp.getMainApp().getDaoSession().getFileDao();
    }

    public void insertFile(DbFile dbFile) {
        getDao().insert(dbFile);
    }

    public List<DbFile> getAllAscByTime() {
        return getDao().queryBuilder().orderAsc(FileDao.Properties.Date).list();
    }

    /**
     * Newest first.
     */
    public List<DbFile> getAllAscByTimeDesc() {
        return getDao().queryBuilder().orderDesc(FileDao.Properties.Date).list();
    }

    public List<DbFile> getFileByPath(String path) {
        return getDao().queryBuilder().where(FileDao.Properties.Path.eq(path)).list();
    }

    /**
     * Writes the row's values to every row stored under the same path.
     */
    public void updateFileByPath(DbFile dbFile) {
        // An unknown path matches nothing, so nothing is written; this method never inserts.
        for (DbFile stored : getFileByPath(dbFile.getPath())) {
            // update matches by key, so borrowing each stored row's id makes it overwrite that
            // row; afterwards dbFile keeps the id of the last row matched.
            dbFile.setId(stored.getId());
            getDao().update(dbFile);
        }
    }

    public void deleteFile(DbFile dbFile) {
        getDao().delete(dbFile);
    }

    public void deleteFileByPath(String path) {
        getDao().deleteInTx(getFileByPath(path));
    }

    public void deleteALL() {
        // Empties the whole DB_FILE table; AlbumFileER relation rows are left as they are.
        getDao().deleteAll();
    }
}
