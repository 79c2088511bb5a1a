/*
 * Entity for one row of the ALBUM table, read and written by AlbumDao. The id is a nullable Long,
 * so a new album can be inserted without one. After the insert, updateKeyAfterInsert sets it to
 * the new row id.
 */
package com.valvatec.capp.db;

/**
 * 用户相册
 */
public class Album {

    private Long id;
    private String name;
    private Long date;
    private String remark;

    public Album() {
    }

    public Album(Long id, String name, Long date, String remark) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.remark = remark;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
