/*
 * Builds one database session that owns a DAO for each of three entity types, each with its own
 * cloned config and identity scope; the getters hand out those DAOs and clear() empties every
 * cache.
 */
package com.valvatec.capp.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * 数据库会话
 */
public class DaoSession extends AbstractDaoSession {

    private final FileDao fileDao;
    private final AlbumDao albumDao;
    private final AlbumFileERDao albumFileERDao;

    private final DaoConfig albumDaoConfig;
    private final DaoConfig fileDaoConfig;
    private final DaoConfig albumFileERDaoConfig;

    /**
     * The map must hold an entry for each of the three DAO classes; a missing one makes get return
     * null and clone throw NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here on this session's copy, leaving the shared
        // map entries untouched.
        fileDaoConfig = daoConfigMap.get(FileDao.class).clone();
        fileDaoConfig.initIdentityScope(type);
        albumDaoConfig = daoConfigMap.get(AlbumDao.class).clone();
        albumDaoConfig.initIdentityScope(type);
        albumFileERDaoConfig = daoConfigMap.get(AlbumFileERDao.class).clone();
        albumFileERDaoConfig.initIdentityScope(type);


        fileDao = new FileDao(fileDaoConfig, this);
        albumDao = new AlbumDao(albumDaoConfig, this);
        albumFileERDao = new AlbumFileERDao(albumFileERDaoConfig, this);

        // Registration links each entity class to its DAO, so base-class methods that take an
        // entity find the right DAO.
        registerDao(DbFile.class, fileDao);
        registerDao(Album.class, albumDao);
        registerDao(AlbumFileER.class, albumFileERDao);
    }

    /**
     * Empties all three identity caches, so later loads read rows from the database instead of
     * returning cached objects.
     */
    public void clear() {
        fileDaoConfig.getIdentityScope().clear();
        albumDaoConfig.getIdentityScope().clear();
        albumFileERDaoConfig.getIdentityScope().clear();
    }

    public FileDao getFileDao() {
        return fileDao;
    }

    public AlbumDao getAlbumDao() {
        return albumDao;
    }

    public AlbumFileERDao getAlbumFileERDao() {
        return albumFileERDao;
    }

}
