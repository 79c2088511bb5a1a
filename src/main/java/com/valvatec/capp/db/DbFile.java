/*
 * Holds one DB_FILE row. FileDao.readEntity fills it from a cursor and FileDao.bindValues writes
 * it back. Every field is boxed, so a NULL column stays null instead of becoming zero.
 */
package com.valvatec.capp.db;

/**
 * 相册文件: one row per stored photo or recording. type is 0 image, 1 mp4, 2 irgd.
 */
public class DbFile {

    /**
     * Null until the row is inserted; FileDao.updateKeyAfterInsert then stores the new row id
     * here.
     */
    private Long id;
    private String path;
    private Integer type;
    private Long date;
    private Double latitude;
    private Double longtitude;
    private Integer star;
    private Integer storage_type;

    public DbFile() {
    }

    public DbFile(Long id, String path, Integer type, Long date, Double latitude, Double longtitude,
                  Integer star, Integer storage_type) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.date = date;
        this.latitude = latitude;
        this.longtitude = longtitude;
        this.star = star;
        this.storage_type = storage_type;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Takes a primitive, so it cannot clear the field; FileDao.readEntity therefore calls it only
     * for non-NULL columns and leaves the field null otherwise.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Double getLongtitude() {
        return longtitude;
    }

    /**
     * Same as setLatitude: a primitive argument, called only when the LONGTITUDE column is not
     * NULL.
     */
    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public Integer getStar() {
        return star;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public Integer getStorage_type() {
        return storage_type;
    }

    public void setStorage_type(Integer storage_type) {
        this.storage_type = storage_type;
    }
}
