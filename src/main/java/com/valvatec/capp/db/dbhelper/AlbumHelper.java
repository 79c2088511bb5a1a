/*
 * Lazily created singleton for album rows: it inserts them, lists them by date, and deletes them
 * by name through the AlbumDao of MainApp's current DaoSession.
 */
package com.valvatec.capp.db.dbhelper;

import com.valvatec.capp.MainApp;
import com.valvatec.capp.db.Album;
import com.valvatec.capp.db.AlbumDao;

import java.util.List;

/**
 * 相册表操作 (singleton over AlbumDao).
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    public static synchronized AlbumHelper getInstance() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    private AlbumDao getDao() {
        return MainApp.getMainApp().getDaoSession().getAlbumDao();
    }

    public void insertAlbum(Album album) {
        getDao().insert(album);
    }

    /**
     * Newest first.
     */
    public List<Album> getAllDesc() {
        return getDao().queryBuilder().orderDesc(AlbumDao.Properties.Date).list();
    }

    public void deleteByName(String name) {
        // Deletes every album with this name, not just the first, and only Album rows; relation
        // rows are removed separately through AlbumFileERHelper.deleteByAlbumName.
        getDao().deleteInTx(getDao().queryBuilder().where(AlbumDao.Properties.Name.eq(name)).list());
    }
}
