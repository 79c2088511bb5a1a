package com.valvatec.capp.bean;

import com.valvatec.capp.constant.DownLoadStatus;

import org.apache.commons.net.ftp.FTPFile;

/**
 * A file on the camera's FTP server with its download state and progress (0..100). The state is
 * written by download threads and read by the grid.
 */
public class DownloadFtpFileObj {

    private FTPFile ftpFile;
    private volatile DownLoadStatus downLoadStatus = DownLoadStatus.NODOWNLOAD;
    private volatile int progress = 0;

    public FTPFile getFtpFile() {
        return ftpFile;
    }

    public void setFtpFile(FTPFile ftpFile) {
        this.ftpFile = ftpFile;
    }

    public DownLoadStatus getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(DownLoadStatus downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
