/*
 * Wraps a stream and counts bytes as they pass through, reporting the running total and the file
 * after every read that returns data. The total covers everything read through this instance.
 */
package com.valvatec.modules.ftp;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传进度: reports FTP_UPLOAD_LOADING with the bytes read so far while the upload reads it.
 */
public class ProgressInputStream extends FilterInputStream {

    private final GuideFtpClient.FtpProgressListener listener;
    private final File file;
    /**
     * Only bytes actually returned count, so end of stream (-1) and zero-length reads add nothing.
     */
    private long readSize;

    public ProgressInputStream(InputStream in, GuideFtpClient.FtpProgressListener listener, File file) {
        super(in);
        this.listener = listener;
        this.file = file;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            report(1);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = super.read(b, off, len);
        if (count > 0) {
            report(count);
        }
        return count;
    }

    /**
     * The total grows even without a listener, so it stays right if reporting is unused.
     */
    private void report(int count) {
        readSize += count;
        if (listener != null) {
            listener.onFtpProgress(GuideFtpClient.FTP_UPLOAD_LOADING, readSize, file);
        }
    }
}
