package com.valvatec.capp.constant;

/**
 * Download state of a file listed on the camera's FTP server.
 */
public enum DownLoadStatus {
    /** not on the phone */
    NODOWNLOAD,
    /** queued for download (sic) */
    WAITTIINGDOWNLOAD,
    DOWNLOADING,
    /** downloaded in this visit */
    FINISH,
    /** already on the phone when listed */
    EXIST,
    FAIL
}
