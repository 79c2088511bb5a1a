/*
 * Lazily created singleton for the album-to-file relation rows (AlbumFileER). Each call gets the
 * DAO from the application's DaoSession. A relation is matched by album name, by full file path,
 * or by both. Deletes first query the matching rows and then remove them together in one
 * transaction.
 */
package com.valvatec.capp.db.dbhelper;

import com.valvatec.capp.MainApp;
import com.valvatec.capp.db.AlbumFileER;
import com.valvatec.capp.db.AlbumFileERDao;

import java.util.List;

/**
 * 相册与文件关系表操作 (singleton over AlbumFileERDao).
 */
public class AlbumFileERHelper {

    private static AlbumFileERHelper instance;

    /**
     * synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized AlbumFileERHelper getInstance() {
        if (instance == null) {
            instance = new AlbumFileERHelper();
        }
        return instance;
    }

    private AlbumFileERDao getDao() {
        // Looked up on every call rather than cached, so each operation uses the session MainApp
        // holds at that moment.
        return MainApp.getMainApp().getDaoSession().getAlbumFileERDao();
    }

    public void insertAlbumFileER(AlbumFileER albumFileER) {
        getDao().insert(albumFileER);
    }

    public List<AlbumFileER> getAllByAlbumName(String albumName) {
        return getDao().queryBuilder().where(AlbumFileERDao.Properties.Album_name.eq(albumName)).list();
    }

    public void deleteByAlbumName(String albumName) {
        // Removes only relation rows; the files' own DB_FILE rows and the album row itself are not
        // touched.
        getDao().deleteInTx(getAllByAlbumName(albumName));
    }

    /**
     * Removes the file, given by its full path, from every album.
     */
    public void deleteByFileName(String path) {
        getDao().deleteInTx(getDao().queryBuilder().where(AlbumFileERDao.Properties.Path.eq(path)).list());
    }

    /**
     * Removes the file, given by its full path, from the named album only.
     */
    public void deleteByAlbumNameAndFileName(String albumName, String path) {
        getDao().deleteInTx(getDao().queryBuilder().where(AlbumFileERDao.Properties.Album_name.eq(albumName),
                AlbumFileERDao.Properties.Path.eq(path)).list());
    }
}
