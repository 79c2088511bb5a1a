/*
 * Wraps the Apache Commons Net FTPClient to upload, download, delete and list files on one server,
 * whose host, port and login are kept in four fields. Each public operation builds a new
 * FTPClient, opens it through openConnect (connect, log in, passive mode, binary type), does its
 * work and closes it through closeConnect. The multi-file uploads and deleteMultiFileFast share
 * one connection across the whole list, while downloadMultiFile and deleteMultiFile open one
 * connection per item. Results go to optional listeners as the int status codes below, and connect
 * and disconnect events go to FtpConnectListener. Between calls the only shared state is the four
 * connection fields.
 */
package com.valvatec.modules.ftp;

import com.valvatec.modules.ftp.utils.FileUtils;
import com.valvatec.modules.ftp.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.commons.net.ftp.FTPReply;

public class GuideFtpClient {
    private static final String TAG = "GuideFtpClient";
    private static final boolean DEBUG = true;
    /*文件不存在*/
    public static final int FTP_FILE_NOTEXISTS = 4;
    /*上传成功*/
    public static final int FTP_UPLOAD_SUCCESS = 5;
    /*上传失败*/
    public static final int FTP_UPLOAD_FAIL = 6;
    /*上传中...*/
    public static final int FTP_UPLOAD_LOADING = 7;
    /*下载中...*/
    public static final int FTP_DOWN_LOADING = 8;
    /*下载完成*/
    public static final int FTP_DOWN_SUCCESS = 9;
    /*连接成功*/
    public static final int FTP_CONNECT_SUCCESS = 0;
    /*连接失败*/
    public static final int FTP_CONNECT_FAIL = 1;
    /*断开连接成功*/
    public static final int FTP_DISCONNECT_SUCCESS = 2;
    /*断开连接失败*/
    public static final int FTP_DISCONNECT_FAIL = 3;
    /*下载失败*/
    public static final int FTP_DOWN_FAIL = 16;
    /*删除成功*/
    public static final int FTP_DELETEFILE_SUCCESS = 17;
    /*删除失败*/
    public static final int FTP_DELETEFILE_FAIL = 18;
    /*listFile成功*/
    public static final int FTP_LISTFILE_SUCCESS = 19;
    /*listFile失败*/
    public static final int FTP_LISTFILE_FAIL = 20;
    /*listFile成功但文件夹无文件*/
    public static final int FTP_LISTFILE_FORDER_NO_FILE = 21;
    /**
     * Connection settings are read by openConnect each time a connection opens, so a setter call
     * affects only operations started after it.
     */
    private String hostName = "192.168.42.1";
    private int serverPort = 21210;
    private String userName = "ftp";
    private String password = "ftp";
    /**
     * Keeps the built-in connection defaults in the fields above.
     */
    public GuideFtpClient() {
    }

    /**
     * Stores the four values as given, with no checks; they are first used when an operation
     * connects.
     */
    public GuideFtpClient(String hostName, int serverPort, String userName, String password) {
        this.hostName = hostName;
        this.serverPort = serverPort;
        this.userName = userName;
        this.password = password;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 上传单个文件
     *
     * @param singleLocalFile
     *            本地文件
     * @param remotePath
     *            目标目录，从根目录开始
     * @param ftpProgressListener
     *            ftp上传回调监听器
     * @param ftpConnectListener
     *            ftp连接回调监听器
     * @throws Exception
     */
    public void uploadSingleFile(File singleLocalFile, String remotePath,
                                 FtpProgressListener ftpProgressListener,
                                 FtpConnectListener ftpConnectListener) throws Exception {
        // A missing local file or an empty remotePath returns before any connection is made, and
        // no listener is called at all.
        if (!singleLocalFile.exists()) {
            return;
        }

        if (StringUtils.isEmpty(remotePath)) {
            return;
        }

        FTPClient ftpClient = new FTPClient();
        // The && short-circuits, so nothing is stored when the connection or the change into
        // remotePath fails; any failure, including a false from storeFile, is reported as
        // FTP_UPLOAD_FAIL with progress 0.
        boolean flag = uploadBeforeOperate(ftpClient, remotePath, ftpConnectListener)
                && uploadingSingle(ftpClient, singleLocalFile, ftpProgressListener);
        if (ftpProgressListener != null) {
            if (flag) {
                ftpProgressListener.onFtpProgress(FTP_UPLOAD_SUCCESS,
                        100, singleLocalFile);
            } else {
                ftpProgressListener.onFtpProgress(FTP_UPLOAD_FAIL, 0,
                        singleLocalFile);
            }
        }
        // Runs on success and on failure; if the connection never opened, closeConnect finds it
        // unconnected and still reports FTP_DISCONNECT_SUCCESS.
        uploadAfterOperate(ftpClient, ftpConnectListener);
    }

    /**
     * 上传单个文件
     *
     * @param singleLocalFile
     *            本地文件
     * @param remotePath
     *            目标目录，从根目录开始
     */
    public boolean uploadSingleFile(File singleLocalFile, String remotePath) throws Exception {
        // Same checks as the listener version, but here they surface to the caller as false.
        if (!singleLocalFile.exists()) {
            return false;
        }

        if (StringUtils.isEmpty(remotePath)) {
            return false;
        }

        FTPClient ftpClient = new FTPClient();
        // Connecting, entering remotePath and storing must all succeed for true; the connection is
        // closed before the result is returned.
        boolean flag = uploadBeforeOperate(ftpClient, remotePath, null)
                && uploadingSingle(ftpClient, singleLocalFile);
        uploadAfterOperate(ftpClient, null);
        return flag;

    }

    /**
     * 上传多个文件
     *
     * @param localFileList
     *            本地文件列表
     * @param remotePath
     *            目标目录，从根目录开始
     * @param ftpProgressListener
     *            ftp上传回调监听器
     * @param ftpConnectListener
     *            ftp连接回调监听器
     * @throws Exception
     */
    public void uploadMultiFile(LinkedList<File> localFileList,
                                String remotePath, FtpProgressListener ftpProgressListener,
                                FtpConnectListener ftpConnectListener) throws Exception {

        // The path is checked first, so an empty remotePath returns quietly even for an empty
        // list; a null list also returns quietly, but an empty list throws.
        if (StringUtils.isEmpty(remotePath)) {
            return;
        }

        if (localFileList == null) {
            return;
        }
        if (localFileList.size() == 0) {
            throw new Exception("fileList size is 0");
        }

        FTPClient ftpClient = new FTPClient();
        // One connection serves every file. If it fails, ready is false and each file is still
        // reported, as FTP_UPLOAD_FAIL with 0, without a transfer attempt.
        boolean ready = uploadBeforeOperate(ftpClient, remotePath, ftpConnectListener);
        for (File singleFile : localFileList) {
            // A file that is missing locally, or that the server refuses, is reported as failed
            // and the loop moves on to the next file.
            boolean flag = ready && uploadingSingle(ftpClient, singleFile,
                    ftpProgressListener);
            if (ftpProgressListener != null) {
                if (flag) {
                    ftpProgressListener.onFtpProgress(FTP_UPLOAD_SUCCESS,
                            100, singleFile);
                } else {
                    ftpProgressListener.onFtpProgress(FTP_UPLOAD_FAIL, 0,
                            singleFile);
                }
            }
        }
        uploadAfterOperate(ftpClient, ftpConnectListener);
    }

    /**
     * 上传多个文件
     *
     * @param localFileList
     *            本地文件列表
     * @param remotePath
     *            目标目录，从根目录开始
     * @throws Exception
     */
    public void uploadMultiFile(LinkedList<File> localFileList,
                                String remotePath) throws Exception {
        if (StringUtils.isEmpty(remotePath)) {
            return;
        }

        if (localFileList == null) {
            return;
        }
        if (localFileList.size() == 0) {
            throw new Exception("fileList size is 0");
        }

        FTPClient ftpClient = new FTPClient();
        // Per-file results are dropped, so the caller cannot tell which files were stored; a
        // failed connection or directory change skips the loop entirely.
        if (uploadBeforeOperate(ftpClient, remotePath, null)) {
            for (File singleFile : localFileList) {
                uploadingSingle(ftpClient, singleFile);
            }
        }
        uploadAfterOperate(ftpClient, null);
    }


    /**
     * Returns false without opening anything when the local file is gone. An IOException from
     * opening or storing propagates to the public caller.
     */
    private boolean uploadingSingle(FTPClient ftpClient, File localFile,
                                    FtpProgressListener listener) throws IOException {
        boolean flag = false;
        if (!localFile.exists()) {
            return flag;
        }
        BufferedInputStream buffIn = new BufferedInputStream(
                new FileInputStream(localFile));
        // The listener and file go to ProgressInputStream along with the buffered stream, and
        // storeFile reads the file's bytes through that wrapper.
        ProgressInputStream progressInput = new ProgressInputStream(buffIn,
                listener, localFile);
        // Stores under the bare local name, relative to the working directory that
        // uploadBeforeOperate changed into.
        flag = ftpClient.storeFile(localFile.getName(), progressInput);
        // Closing the BufferedInputStream also closes the FileInputStream beneath it.
        buffIn.close();
        return flag;
    }


    /**
     * Same as the listener version but reads the file directly, with no progress wrapper.
     */
    private boolean uploadingSingle(FTPClient ftpClient, File localFile) throws IOException {
        boolean flag = false;
        if (!localFile.exists()) {
            return flag;
        }
        InputStream inputStream = new FileInputStream(localFile);
        flag = ftpClient.storeFile(localFile.getName(), inputStream);
        inputStream.close();
        return flag;
    }

    /**
     * Returns false when the connection fails or remotePath cannot be entered; nothing may be
     * stored then.
     */
    private boolean uploadBeforeOperate(FTPClient ftpClient,
                                     String remotePath, FtpConnectListener ftpConnectListener)
            throws IOException {
        // openConnect has already told the connect listener whether the connection worked; here a
        // failure only stops the upload.
        if (!openConnect(ftpClient, ftpConnectListener)) {
            return false;
        }
        // 设置成流传输模式
        ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
        // 设置远程目录,
        ftpClient.makeDirectory(remotePath);
        // makeDirectory's result is ignored, so an existing directory is fine. Changing into the
        // directory lets storeFile use the bare local file name, and every upload lands in
        // remotePath under its local name. If it cannot be entered (a parent is missing, or it
        // could not be made), the upload fails rather than landing in the login directory.
        return ftpClient.changeWorkingDirectory(remotePath);
    }

    /**
     * Shared closing step for every upload path, run whether or not the upload succeeded.
     */
    private void uploadAfterOperate(FTPClient ftpClient,
                                    FtpConnectListener ftpConnectListener) throws IOException {
        // 上传完成之后关闭连接
        closeConnect(ftpClient, ftpConnectListener);
    }

    /**
     * 传输进度回调
     */
    public interface FtpProgressListener {
        /**
         * @param currentStep
         *            ftp传输状态
         * @param uploadSize
         *            传输进度
         * @param file
         *            目前正在传输的文件
         */
        void onFtpProgress(int currentStep, long uploadSize, File file);
    }

    /**
     * 打开/关闭连接回调
     */
    public interface FtpConnectListener {
        /**
         * @param currentStep
         *            ftp连接状态
         */
        void onFtpConnect(int currentStep);
    }

    /**
     * 下载单个文件
     *
     * @param serverFilePath
     *            服务器上的文件路径，服务器上的根路径+文件夹+文件名
     * @param localPath
     *            本地文件夹绝对路径
     * @param fileName
     *            文件名
     * @param ftpProgressListener
     *            ftp下载回调监听器
     * @param ftpConnectListener
     *            ftp连接回调监听器
     * @throws Exception
     */
    public void downloadSingleFile(String serverFilePath, String localPath,
                                   String fileName, FtpProgressListener ftpProgressListener,
                                   FtpConnectListener ftpConnectListener) throws Exception {
        // Any empty argument returns before connecting, with no listener call.
        if (StringUtils.isEmpty(serverFilePath)
                || StringUtils.isEmpty(localPath)
                || StringUtils.isEmpty(fileName)) {
            return;
        }
        FTPClient ftpClient = new FTPClient();
        // A failed connection is reported as FTP_DOWN_FAIL with a null file, since no local file
        // has been chosen yet.
        if (!openConnect(ftpClient, ftpConnectListener)) {
            if (ftpProgressListener != null) {
                ftpProgressListener.onFtpProgress(FTP_DOWN_FAIL, 0, null);
            }
            return;
        }
        // The listing of serverFilePath serves both as the existence check and as the source of
        // the remote size, taken from its first entry.
        FTPFile[] files = ftpClient.listFiles(serverFilePath);
        if (files == null || files.length == 0) {
            if (ftpProgressListener != null) {
                ftpProgressListener.onFtpProgress(FTP_FILE_NOTEXISTS, 0, null);
            }
            closeConnect(ftpClient, ftpConnectListener);
            return;
        }

        // 本地文件夹路径
        File mkFile = new File(localPath);
        // The result of mkdirs is not checked; if the folder cannot be made, opening the output
        // stream below throws.
        if (!mkFile.exists()) {
            mkFile.mkdirs();
        }

        // Plain concatenation, so localPath must already end in a separator, e.g. "/data/dl/" +
        // "a.bin"; the four-argument overload appends File.separator for this reason.
        String localFullPath = localPath + fileName;
        long serverSize = files[0].getSize();
        File localFile = new File(localFullPath);
        long localSize = 0;
        // Resume rule: a shorter local file is kept and continued from its length; one as large as
        // or larger than the remote file is deleted and fetched again. Example: remote 1000 bytes,
        // local 400 gives offset 400; local 1000 gives delete and offset 0.
        if (localFile.exists()) {
            localSize = localFile.length();
            if (localSize >= serverSize) {
                localFile.delete();
                // 本地文件已删除，从头重新下载
                localSize = 0;
            }
        }

        // step is one percent of the remote size in bytes. For a file under 100 bytes it is 0, and
        // no FTP_DOWN_LOADING events are sent.
        long step = serverSize / 100;
        long process = 0;
        long currentSize = 0;
        // Append mode puts resumed bytes after the ones already on disk; after a delete it simply
        // creates a new file.
        OutputStream out = new FileOutputStream(localFile, true);
        // The restart offset makes the next retrieve ask the server to start at that byte, which
        // matches the append above.
        ftpClient.setRestartOffset(localSize);
        InputStream input = ftpClient.retrieveFileStream(serverFilePath);
        // A refused transfer (no permission, no data connection) gives no stream: a failed download.
        if (input == null) {
            out.close();
            if (ftpProgressListener != null) {
                ftpProgressListener.onFtpProgress(FTP_DOWN_FAIL, 0, localFile);
            }
            closeConnect(ftpClient, ftpConnectListener);
            return;
        }
        // 1 KB read buffer; each read may return fewer bytes, so only length bytes are written.
        byte[] b = new byte[1024];
        int length = 0;
        while ((length = input.read(b)) != -1) {
            out.write(b, 0, length);
            // currentSize counts only bytes received in this call, not bytes already on disk.
            // Example: remote 1000, local 400, step 10: the 600 new bytes bring process to 60.
            currentSize = currentSize + length;
            // A callback fires only when the whole percent changes and lands on a multiple of 5.
            // One read can move several percents, so some multiples are skipped. Example: remote
            // 2000, step 20, a first read of 1024 gives 51, and no event is sent.
            if (step > 0 && (currentSize / step) != process) {
                process = (currentSize / step);
                if (process % 5 == 0) {
                    if (ftpProgressListener != null) {
                        ftpProgressListener.onFtpProgress(FTP_DOWN_LOADING,
                                process, localFile);
                    }
                }
            }

        }
        // Both streams must be closed before completePendingCommand, which reads the server's
        // final reply for this transfer.
        out.flush();
        out.close();
        input.close();

        // Success is decided by that final reply, not by the byte count, so a transfer the server
        // ends with an error still reports FTP_DOWN_FAIL.
        if (ftpClient.completePendingCommand()) {
            if (ftpProgressListener != null) {
                ftpProgressListener.onFtpProgress(FTP_DOWN_SUCCESS, 100,
                        localFile);
            }
        } else {
            if (ftpProgressListener != null) {
                ftpProgressListener.onFtpProgress(FTP_DOWN_FAIL, 0,
                        localFile);
            }
        }
        closeConnect(ftpClient, ftpConnectListener);
    }

    /**
     * 下载单个文件
     *
     * @param serverFilePath
     *            服务器上的文件路径，服务器上的根路径+文件夹+文件名
     * @param localFilePath
     *            本地文件路径，文件夹+文件名
     * @param ftpProgressListener
     *            ftp下载回调监听器
     * @param ftpConnectListener
     *            ftp连接回调监听器
     * @throws Exception
     */
    public void downloadSingleFile(String serverFilePath,
                                   String localFilePath, FtpProgressListener ftpProgressListener,
                                   FtpConnectListener ftpConnectListener) throws Exception {
        if (StringUtils.isEmpty(serverFilePath)
                || StringUtils.isEmpty(localFilePath)) {
            return;
        }
        // Splits the local path into its folder, plus a trailing separator, and its file name so
        // the five-argument version can join them again.
        String localPath = FileUtils.getFolderName(localFilePath)
                + File.separator;
        String fileName = FileUtils.getFileName(localFilePath);
        downloadSingleFile(serverFilePath, localPath, fileName,
                ftpProgressListener, ftpConnectListener);
    }

    /**
     * 下载单个文件
     *
     * @param serverFilePath
     *            服务器上的文件路径，服务器上的根路径+文件夹+文件名
     * @param localFilePath
     *            本地文件路径，文件夹+文件名
     * @throws Exception
     */
    public void downloadSingleFile(String serverFilePath, String localFilePath)
            throws Exception {
        // No listeners, so progress and connect events are dropped; failures show only as thrown
        // exceptions.
        downloadSingleFile(serverFilePath, localFilePath, null, null);
    }

    /**
     * 下载多个文件
     *
     * @param serverFilePathList
     *            服务器上的文件路径，服务器上的根路径+文件夹+文件名
     * @param localFilePathList
     *            本地文件路径，文件夹+文件名
     * @param ftpProgressListener
     *            ftp下载回调监听器
     * @param ftpConnectListener
     *            ftp连接回调监听器
     * @throws Exception
     */
    public void downloadMultiFile(LinkedList<String> serverFilePathList,
                                  LinkedList<String> localFilePathList,
                                  FtpProgressListener ftpProgressListener,
                                  FtpConnectListener ftpConnectListener) throws Exception {
        // Null lists return quietly, while empty or unequal lists throw, before any connection is
        // made.
        if (serverFilePathList == null || localFilePathList == null) {
            return;
        }
        if (serverFilePathList.size() == 0 || localFilePathList.size() == 0) {
            throw new Exception(
                    "serverFilePathList or localFilePathList size is 0");
        }
        if (serverFilePathList.size() != localFilePathList.size()) {
            throw new Exception(
                    "serverFilePathList size don't equals localFilePathList size");
        }

        // Pairs are matched by index, and each download opens and closes its own connection. An
        // exception from one item stops the loop, and later items are not tried.
        for (int i = 0; i < serverFilePathList.size(); i++) {
            downloadSingleFile(serverFilePathList.get(i), localFilePathList.get(i),
                    ftpProgressListener, ftpConnectListener);
        }

    }

    /**
     * 下载多个文件
     *
     * @param serverFilePathList
     *            服务器上的文件路径，服务器上的根路径+文件夹+文件名
     * @param localFilePathList
     *            本地文件路径，文件夹+文件名
     * @throws Exception
     */
    public void downloadMultiFile(LinkedList<String> serverFilePathList,
                                  LinkedList<String> localFilePathList) throws Exception {
        downloadMultiFile(serverFilePathList, localFilePathList, null, null);
    }

    /**
     * 删除单个文件
     *
     * @param serverPath
     *            服务器要删的的文件路径，服务器上的根路径+文件夹+文件名
     * @param ftpDeleteFileListener
     *            ftp删除文件回调监听器
     * @param ftpConnectListener
     *            ftp连接回调监听器
     * @throws Exception
     */
    public void deleteSingleFile(String serverPath,
                                 FtpDeleteFileListener ftpDeleteFileListener,
                                 FtpConnectListener ftpConnectListener) throws Exception {
        // An empty path returns before connecting, with no listener call.
        if (StringUtils.isEmpty(serverPath)) {
            return;
        }
        FTPClient ftpClient = new FTPClient();
        // deleteFile reports failure through its return value, so a missing file (or a failed
        // connection) gives the fail code rather than an exception.
        boolean flag = openConnect(ftpClient, ftpConnectListener) && ftpClient.deleteFile(serverPath);
        if (ftpDeleteFileListener != null) {
            if (flag) {
                ftpDeleteFileListener.onFtpDelete(FTP_DELETEFILE_SUCCESS,
                        serverPath);
            } else {
                ftpDeleteFileListener.onFtpDelete(FTP_DELETEFILE_FAIL,
                        serverPath);
            }
        }
        // Closes even when the connection failed; the unconnected client is skipped inside
        // closeConnect.
        closeConnect(ftpClient, ftpConnectListener);
    }

    /**
     * 删除单个文件
     *
     * @param serverPath
     *            服务器要删的的文件路径，服务器上的根路径+文件夹+文件名
     * @throws Exception
     */
    public void deleteSingleFile(String serverPath) throws Exception {
        // With no listeners the outcome is not visible to the caller; only exceptions reach it.
        deleteSingleFile(serverPath, null, null);
    }

    /**
     * 删除多个文件
     *
     * @param serverFilePathList
     *            服务器要删除的文件路径列表，服务器上的根路径+文件夹+文件名
     * @param ftpDeleteFileListener
     *            ftp删除文件回调监听器
     * @param ftpConnectListener
     *            ftp连接回调监听器
     * @throws Exception
     */
    public void deleteMultiFile(LinkedList<String> serverFilePathList,
                                FtpDeleteFileListener ftpDeleteFileListener,
                                FtpConnectListener ftpConnectListener) throws Exception {
        // Null returns quietly, while an empty list throws.
        if (serverFilePathList == null) {
            return;
        }
        if (serverFilePathList.size() == 0) {
            throw new Exception("serverFilePathList size is 0");
        }
        // Each path gets its own connection, so the connect listener sees one connect and one
        // disconnect per path.
        for (int i = 0; i < serverFilePathList.size(); i++) {
            deleteSingleFile(serverFilePathList.get(i), ftpDeleteFileListener,
                    ftpConnectListener);
        }

    }

    /**
     * 删除多个文件，所有文件共用同一个连接
     *
     * @param serverFilePathList
     *            服务器要删除的文件路径列表，服务器上的根路径+文件夹+文件名
     * @param ftpDeleteFileListener
     *            ftp删除文件回调监听器
     * @param ftpConnectListener
     *            ftp连接回调监听器
     * @throws Exception
     */
    public void deleteMultiFileFast(LinkedList<String> serverFilePathList,
                                    FtpDeleteFileListener ftpDeleteFileListener,
                                    FtpConnectListener ftpConnectListener) throws Exception {
        // Same input rules as deleteMultiFile, but every deletion below shares one connection.
        if (serverFilePathList == null) {
            return;
        }
        if (serverFilePathList.size() == 0) {
            throw new Exception("serverFilePathList size is 0");
        }

        FTPClient ftpClient = new FTPClient();
        // If connecting fails, connected is false and every path is reported as
        // FTP_DELETEFILE_FAIL without a delete being sent.
        boolean connected = openConnect(ftpClient, ftpConnectListener);
        for (int i = 0; i < serverFilePathList.size(); i++) {
            String path = serverFilePathList.get(i);
            // Paths are used as given, relative to the login directory unless absolute; a failure
            // on one path does not stop the rest.
            boolean flag = connected && ftpClient.deleteFile(path);
            if (ftpDeleteFileListener != null) {
                if (flag) {
                    ftpDeleteFileListener.onFtpDelete(FTP_DELETEFILE_SUCCESS,
                            path);
                } else {
                    ftpDeleteFileListener.onFtpDelete(FTP_DELETEFILE_FAIL,
                            path);
                }
            }
        }
        closeConnect(ftpClient, ftpConnectListener);
    }

    /**
     * 删除多个文件
     *
     * @param serverFilePathList
     *            服务器要删除的文件路径列表，服务器上的根路径+文件夹+文件名
     * @throws Exception
     */
    public void deleteMultiFile(LinkedList<String> serverFilePathList)
            throws Exception {
        // Listener-free form of deleteMultiFile, with one connection per path.
        deleteMultiFile(serverFilePathList, null, null);
    }

    public FTPFile[] listFiles(String serverPath, FTPFileFilter filter, FtpConnectListener ftpConnectListener) throws Exception {
        if (StringUtils.isEmpty(serverPath)) {
            return null;
        }
        // A null filter or empty path returns null without connecting; a failed connection too.
        if (filter == null) {
            return null;
        }

        FTPClient ftpClient = new FTPClient();
        if (!openConnect(ftpClient, ftpConnectListener)) {
            return null;
        }

        // The filter is applied to the server listing before it is returned; an IOException here
        // propagates to the caller.
        FTPFile[] files = ftpClient.listFiles(serverPath, filter);
        // Closed after the listing, and the returned array stays usable because it no longer needs
        // the connection.
        closeConnect(ftpClient, ftpConnectListener);
        return files;

    }

    /**
     * Gets FTP_LISTFILE_FAIL with null, FTP_LISTFILE_FORDER_NO_FILE with an empty list, or
     * FTP_LISTFILE_SUCCESS with the entries.
     */
    public interface FtpListFileListener {
        /**
         * @param currentStep
         *            ftp获取文件列表状态
         * @param listFile
         *            获取到的文件列表
         */
        void onFtpListFile(int currentStep, List<FTPFile> listFile);
    }

    /**
     * Called once per path with FTP_DELETEFILE_SUCCESS or FTP_DELETEFILE_FAIL and the path as it
     * was passed in.
     */
    public interface FtpDeleteFileListener {
        /**
         * @param currentStep
         *            ftp删除文件状态
         * @param serverPath
         *            要删除的文件的完整路径
         */
        void onFtpDelete(int currentStep, String serverPath);
    }


    /**
     * Like the array form, but also reports the outcome to ftpListFileListener and returns a List.
     */
    public List<FTPFile> listFiles(String serverPath,
                                   FTPFileFilter filter, FtpListFileListener ftpListFileListener, FtpConnectListener ftpConnectListener) throws Exception {
        // An empty path or a null filter returns null before connecting, without calling either
        // listener.
        if (StringUtils.isEmpty(serverPath)) {
            return null;
        }
        if (filter == null) {
            return null;
        }

        FTPClient ftpClient = new FTPClient();
        // The result is kept instead of returning early, so a failed connection flows into the
        // same failure report as a null listing.
        boolean connected = openConnect(ftpClient, ftpConnectListener);

        List<FTPFile> ftpFileList = new ArrayList<>();
        FTPFile[] ftpFiles = connected ? ftpClient.listFiles(serverPath, filter) : null;
        // A failed connection or a null listing is reported as a failure and returns null to the
        // caller.
        if (ftpFiles == null) {
            if (ftpListFileListener != null) {
                ftpListFileListener.onFtpListFile(FTP_LISTFILE_FAIL, null);
            }
            return null;
        }

        // An empty listing still returns the empty list, so callers can tell "nothing matched"
        // (empty) from failure (null).
        if (ftpFiles.length == 0) {
            if (ftpListFileListener != null) {
                ftpListFileListener.onFtpListFile(FTP_LISTFILE_FORDER_NO_FILE, ftpFileList);
            }
        } else {
            // Prints each entry's name to standard output before the entries are copied.
            System.out.println("GuideFtpClient --FTP_LISTFILE_SUCCESS--");
            for (FTPFile ftpfile : ftpFiles) {
                System.out.println("GuideFtpClient ftpfile = " + ftpfile.getName());
            }
            // Copies the entries in server order into the list handed to the listener and returned
            // to the caller.
            for (FTPFile ftpfile : ftpFiles) {
                ftpFileList.add(ftpfile);
            }

            if (ftpListFileListener != null) {
                ftpListFileListener.onFtpListFile(FTP_LISTFILE_SUCCESS, ftpFileList);
            }
        }

        // Both non-null outcomes close the connection before returning the same list that the
        // listener received.
        closeConnect(ftpClient, ftpConnectListener);
        return ftpFileList;

    }


    /**
     * 打开ftp连接
     *
     * @param ftpClient
     * @param ftpConnectListener
     *            ftp连接回调监听器
     * @return 是否连接成功
     */
    private boolean openConnect(FTPClient ftpClient,
                                FtpConnectListener ftpConnectListener) {
        // Turns an IOException into false plus FTP_CONNECT_FAIL; runtime exceptions are not caught
        // and reach the caller.
        try {
            openConnect(ftpClient);
            if (ftpConnectListener != null) {
                ftpConnectListener.onFtpConnect(FTP_CONNECT_SUCCESS);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (ftpConnectListener != null) {
                ftpConnectListener.onFtpConnect(FTP_CONNECT_FAIL);
            }
            return false;
        }
    }

    /**
     * A null client does nothing, so the wrapper above would report success without a connection.
     */
    private void openConnect(FTPClient ftpClient) throws IOException {
        if (ftpClient != null) {
            // 设置ftp用UTF-8编码
            ftpClient.setControlEncoding("UTF-8");
            // 设置传输超时时间
            ftpClient.setDataTimeout(3 * 1000);
            // 连接超时时间
            ftpClient.setConnectTimeout(6 * 1000);
            // 连接ftp服务器
            ftpClient.connect(hostName, serverPort);
            // The server's greeting must be a 2xx reply. Otherwise the socket is closed and the
            // failure becomes an IOException with the code.
            int reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                throw (new IOException("connect fail: " + reply));
            } else {
                // 登录ftp服务器
                ftpClient.login(userName, password);
                reply = ftpClient.getReplyCode();
                if (!FTPReply.isPositiveCompletion(reply)) {
                    ftpClient.disconnect();
                    throw (new IOException("connect fail: " + reply));
                }
            }
            // The first word of the SYST reply (e.g. "UNIX" from "UNIX Type: L8") selects the
            // listing parser; if SYST fails, the IOException counts as a connection failure.
            FTPClientConfig config = new FTPClientConfig(
                    ftpClient.getSystemType().split(" ")[0]);
            // 使用中文
            config.setServerLanguageCode("zh");
            ftpClient.configure(config);
            // Passive mode makes the client open each data connection to the server, and every
            // transfer and listing after this uses it.
            ftpClient.enterLocalPassiveMode();
            // 设置成2进制传输
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        }
    }

    /**
     * 关闭ftp连接
     *
     * @param ftpClient
     * @param ftpConnectListener
     *            ftp连接回调监听器
     * @return 是否关闭成功
     */
    private boolean closeConnect(FTPClient ftpClient,
                                 FtpConnectListener ftpConnectListener) {
        // An IOException becomes FTP_DISCONNECT_FAIL. An unconnected client still reports
        // FTP_DISCONNECT_SUCCESS, because the inner close does nothing for it.
        try {
            closeConnect(ftpClient);
            if (ftpConnectListener != null) {
                ftpConnectListener.onFtpConnect(FTP_DISCONNECT_SUCCESS);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (ftpConnectListener != null) {
                ftpConnectListener.onFtpConnect(FTP_DISCONNECT_FAIL);
            }
            return false;
        }
    }

    /**
     * logout sends QUIT before the socket is closed. If logout throws, disconnect is skipped. A
     * client whose connection failed has nothing to close.
     */
    private void closeConnect(FTPClient ftpClient) throws IOException {
        if (ftpClient != null && ftpClient.isConnected()) {
            ftpClient.logout();
            ftpClient.disconnect();
        }
    }
}
