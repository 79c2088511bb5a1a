package com.valvatec.capp.bean;

import com.valvatec.capp.constant.DownLoadStatus;

/**
 * One cell of the FTP grid: the server file, its server thumbnail name and the check mark.
 */
public class FtpItemObj {

    private boolean checked;
    private DownloadFtpFileObj infraredImg;
    private String thumbnailName;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public DownloadFtpFileObj getInfraredImg() {
        return infraredImg;
    }

    public void setInfraredImg(DownloadFtpFileObj infraredImg) {
        this.infraredImg = infraredImg;
    }

    /** Name of the thumbnail on the server, null when the camera keeps none (T120V). */
    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    /** The state lives on the file object, where the downloads set it. */
    public DownLoadStatus getDownLoadStatus() {
        return infraredImg.getDownLoadStatus();
    }
}
