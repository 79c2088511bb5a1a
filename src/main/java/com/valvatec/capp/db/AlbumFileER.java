/*
 * Entity for one row of ALBUM_FILE_ER, read and written by AlbumFileERDao. Its id starts null and
 * is set after insert. Path and album_name are stored as plain text, and the database enforces no
 * link between them and other tables.
 */
package com.valvatec.capp.db;

/**
 * 相册与文件的关系: one row links a file path to an album name.
 */
public class AlbumFileER {

    private Long id;
    private String path;
    private String album_name;

    public AlbumFileER() {
    }

    public AlbumFileER(Long id, String path, String album_name) {
        this.id = id;
        this.path = path;
        this.album_name = album_name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }
}
