package com.valvatec.capp.bean;

import com.valvatec.capp.db.DbFile;

/**
 * One cell of an album grid: a date header ("yyyyMMdd", no file) or a file, with its selection.
 */
public class AlbumDetailFile {

    private DbFile dbFile;
    private String date;
    private boolean isHeader;
    private boolean isSelected;

    public AlbumDetailFile(DbFile dbFile, String date, boolean isHeader, boolean isSelected) {
        this.dbFile = dbFile;
        this.date = date;
        this.isHeader = isHeader;
        this.isSelected = isSelected;
    }

    public DbFile getDbFile() {
        return dbFile;
    }

    public String getDate() {
        return date;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
