/*
 * Lists a camera's FTP server in a grid and lets the user check items, then download or delete
 * them. onCreateExt builds the FTP client and a 3-thread pool, and initView picks the layout from
 * the device type. Each onResume or photo/video switch queues a listing task. Its callbacks fill
 * ftpFileInfraredImgList and post message codes to mHandler, which on the main thread turns the
 * entries into FtpItemObj rows for the adapter. Downloads also run on the pool: they update each
 * row's shared DownloadFtpFileObj, check the size, save a thumbnail and a DbFile record, and post
 * a completion code. The handler then compares the settled rows with downloadCounter plus
 * finishedDownloadCounter to leave download mode.
 */
package com.valvatec.capp.activity.album;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.album.adapter.FtpAdapter;
import com.valvatec.capp.activity.album.adapter.FtpDirAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.bean.DownloadFtpFileObj;
import com.valvatec.capp.bean.FtpItemObj;
import com.valvatec.capp.constant.Config;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.constant.DownLoadStatus;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.dialog.DialogCircleProgress;
import com.valvatec.capp.dialog.DialogNormal;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.utils.BitmapUtils;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.capp.utils.GuideDateUtils;
import com.valvatec.capp.utils.Logger;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.capp.utils.StringUtils;
import com.valvatec.capp.utils.VideoUtils;
import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.capp.version.GuideCameraConfig;
import com.valvatec.capp.version.VersionFactory;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.CustomButtonView;
import com.valvatec.capp.view.Relativelayout;
import com.valvatec.guidejui.ExifParameter;
import com.valvatec.guidejui.GuideJNI;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.image.utils.GuideImage;
import com.valvatec.modules.ftp.GuideFtpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilters;

/**
 * 读FTP服务器上的数据
 */
public class FtpActivity extends BaseActivity {
    /**
     * Log tag used by every Logger call in this class.
     */
    final String TAG = "FtpActivity";
    /**
     * Server folder that holds the thumbnails. The adapter prefixes it to each row's thumbnail
     * name, and delectFile prefixes it when deleting. updateFtpServerPath switches it between the
     * image and video thumbnail folders.
     */
    private String ftpServerPathThumbnall;
    private Context mContext;
    private CustomButtonView mPhotoButtonView, mVideoButtonView;
    private GridView ftpGridView;
    private FtpAdapter ftpAdapter;
    /**
     * Raw listing results. Listing tasks clear and fill this list on the pool side, and
     * convertFtpFile2ListItemFtpObj reads it on the main thread after the success code arrives.
     */
    private List<FTPFile> ftpFileInfraredImgList = new ArrayList<>();
    /**
     * Rows behind the file grid. The same list object goes to FtpAdapter, so changing it and
     * calling notifyDataSetChanged redraws the grid.
     */
    private List<FtpItemObj> ftpItemObjList = new ArrayList<>();
    private ClickImageView mBack;
    private Relativelayout mSelectAll, mUnSelectAll;
    private LinearLayout mSelectLayout;
    private Relativelayout downloadLayout;
    private Relativelayout delectLayout;
    /**
     * Drives getServerPath and updateFtpServerPath. Only the photo and video button listeners
     * change it after creation.
     */
    private int imageOrVideo = 0;//0图片,1视频
    private GuideFtpClient mGuideFtpClient;
    /**
     * Listing, download and delete tasks all queue on this pool, so at most three of them run at
     * the same time.
     */
    private ExecutorService mExecutorService;
    /**
     * Number of downloads started in the current round, which the handler uses in its completion
     * check. getDownloadCounter also overwrites it with the count of checked rows still at
     * NODOWNLOAD.
     */
    private int downloadCounter = 0;
    /**
     * While true, grid taps are ignored and exit asks for confirmation first. It is set when a
     * round starts and cleared by the handler once every started download has settled.
     */
    private boolean isDownloadMode = false;
    /**
     * Rows already FINISH or FAIL when the current round started. This is the baseline the handler
     * adds to downloadCounter before comparing.
     */
    private int finishedDownloadCounter = 0;
    private String deviceType;
    /**
     * One entry per server path of the current listing, keyed by path. The callback that completes
     * the map combines all the results into one message, so the map is cleared before each
     * listing.
     */
    private ConcurrentHashMap<String, Integer> statusMap = new ConcurrentHashMap<>();
    /**
     * Passed to VideoUtils to build thumbnails for IRGD videos.
     */
    private GuideJNI guideJNI;
    /**
     * Shown before a listing starts; each listing result code in the handler dismisses it.
     */
    private DialogCircleProgress pd;
    private boolean isLandscape;
    /**
     * Folder names under the T120V base path. FtpDirAdapter holds this list, which getFtpDirList
     * fills on the pool side.
     */
    private List<String> mDirList = new ArrayList<>();
    private FtpDirAdapter mFtpDirAdapter;
    private GridView mFtpDirGridView;
    private LinearLayout switchLayout;
    /**
     * Folder picked in the folder grid. T120V downloads and deletes build their server paths from
     * it, so it must be set before either can run.
     */
    private String currentDirName;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ftp);
        mContext = this;
        isLandscape = ScreenUtils.isScreenOriatationLandscape(mContext);
        guideJNI = new GuideJNI();
        // Image thumbnails are the default until the photo or video buttons call
        // updateFtpServerPath. initView hands this value to the adapter.
        ftpServerPathThumbnall = "/ThumbnailImage" + File.separator;
        initFtp();
        initView();
    }

    private void initFtp() {
        // The client is built once from the host and port in XmlSettingUtils, with fixed
        // credentials, and every task shares it.
        mExecutorService = Executors.newFixedThreadPool(3);
        mGuideFtpClient = new GuideFtpClient(XmlSettingUtils.getInstance().getCameraHost(), XmlSettingUtils.getInstance().getCameraFtpPort(), "ftp", "ftp");
    }

    private void initView() {
        mPhotoButtonView = (CustomButtonView) findViewById(R.id.photo_button_view);
        mVideoButtonView = (CustomButtonView) findViewById(R.id.video_button_view);
        switchLayout = (LinearLayout) findViewById(R.id.switch_layout);
        mBack = (ClickImageView) findViewById(R.id.ftp_back_clickimageview);
        mSelectLayout = (LinearLayout) findViewById(R.id.select_layout);
        mSelectAll = (Relativelayout) findViewById(R.id.select_all);
        mUnSelectAll = (Relativelayout) findViewById(R.id.unselect_all);
        downloadLayout = (Relativelayout) findViewById(R.id.civ_download);
        delectLayout = (Relativelayout) findViewById(R.id.civ_delect);
        //进度
        pd = new DialogCircleProgress(mContext, mContext.getString(R.string.please_wait));

        mFtpDirGridView = (GridView) findViewById(R.id.ftp_dir_gridview);
        mFtpDirAdapter = new FtpDirAdapter(mDirList, mFtpDirGridView, this);
        mFtpDirGridView.setAdapter(mFtpDirAdapter);

        ftpGridView = (GridView) findViewById(R.id.lv_activity_ftp);
        ftpAdapter = new FtpAdapter(ftpItemObjList, ftpGridView, mContext);
        ftpAdapter.setFtpServerPathThumbnall(ftpServerPathThumbnall);
        ftpGridView.setAdapter(ftpAdapter);

        // Column count follows the orientation: 7 in landscape, 4 otherwise.
        // onConfigurationChanged applies the same values later.
        if (isLandscape) {
            // 横屏
            ftpGridView.setNumColumns(7);
        } else {
            ftpGridView.setNumColumns(4);
        }

        deviceType = ClientManager.getInstance().getDeviceType();
        Logger.i(TAG, "设备类型===" + deviceType);
        // If the client manager has no device type yet, a fixed default type is used, so later
        // equals calls never see null.
        if (deviceType == null) {
            // 未获取到设备类型时使用此默认值
            deviceType = "C640P";
        }

        GuideCameraConfig mGuidePhoneConfig = MainApp.getMainApp().getGuideCameraConfig();
        VersionFactory.VERSION version = mGuidePhoneConfig.getVersion();
        // The T120V build version overrides whatever type the device reported.
        if (version == VersionFactory.VERSION.VERSION_T120V) {
            // 该版本统一以T120V处理
            deviceType = "T120V";
        }
        // For these types the photo/video switch is hidden, so imageOrVideo stays 0 and only
        // images are listed.
        if (deviceType.equals("B320V") || deviceType.equals("B256V") || deviceType.equals("B160V") || deviceType.equals("P120V") || deviceType.equals("UTi120T") || deviceType.equals("T120V")) {
            switchLayout.setVisibility(View.GONE);
        }

        // T120V starts on the folder grid and hides the select-all bar. The file grid appears once
        // a folder is tapped.
        if (deviceType.equals("T120V")) {
            mFtpDirGridView.setVisibility(View.VISIBLE);
            ftpGridView.setVisibility(View.GONE);
            mSelectLayout.setVisibility(View.GONE);
        } else {
            mFtpDirGridView.setVisibility(View.GONE);
            ftpGridView.setVisibility(View.VISIBLE);
            mSelectLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No setup here; all setup happens in onCreateExt.
     */
    @Override
    protected void init() {
    }

    /**
     * 更新FTP服务器缩略图路径（根据imageOrVideo：0图片，1视频）
     */
    private void updateFtpServerPath() {
        // FTP服务器根据设备类型区分其服务器路径
        if (deviceType.equals("D400P") || deviceType.equals("D400")
                || deviceType.equals("D160P") || deviceType.equals("D160")
                || deviceType.equals("D384M") || deviceType.equals("D384F") || deviceType.equals("D384A")
                || deviceType.equals("D192M") || deviceType.equals("D192F")) {
            // Only the device types tested above keep video thumbnails in a separate server
            // folder. Every other type reads image thumbnails even in video mode.
            if (1 == imageOrVideo) {//说明列表现在正在显示视频缩略图
                ftpServerPathThumbnall = "/ThumbnailVideo" + File.separator;
            } else {
                ftpServerPathThumbnall = "/ThumbnailImage" + File.separator;
            }
        } else {
            ftpServerPathThumbnall = "/ThumbnailImage" + File.separator;
        }

        // The adapter must get the new folder before the next listing refreshes the grid, or
        // thumbnails would load from the old path.
        ftpAdapter.setFtpServerPathThumbnall(ftpServerPathThumbnall);
    }

    @Override
    protected void onResume() {
        // onResume runs on every return to the screen, so the grid is rebuilt from scratch each
        // time. Clearing the rows and leaving download mode here prevents converted entries from
        // being appended twice.
        pd.show();
        ftpItemObjList.clear();
        isDownloadMode = false;

        // T120V lists folders first, and its files are listed only after a folder is tapped. Other
        // types list their files straight away.
        if (deviceType.equals("T120V")) {
            getFtpDirList();
        } else {
            getData2FitListView();
        }
        // Listeners are registered again on every resume, after the listing task has been queued.
        setListener();
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the file grid's column count changes, using the same 7/4 split as initView. The
        // folder grid keeps its layout.
        super.onConfigurationChanged(newConfig);
        // 动态更改ListView列数
        // 检测实际方向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            isLandscape = true;
            ftpGridView.setNumColumns(7);
        } else {
            isLandscape = false;
            ftpGridView.setNumColumns(4);
        }
    }

    @Override
    public void onPause() {
        // Nothing is paused here; queued pool tasks keep running.
        super.onPause();
    }


    /**
     * 获取FTP服务器上的文件夹列表
     */
    private void getFtpDirList() {
        // Lists the T120V base path on a pool thread and keeps every entry name as a folder name.
        // The NON_NULL filter only drops null entries, so plain files would be listed as well.
        Runnable getFtpListRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // This overload returns the entries as an array and reports only connection
                    // failures through the listener.
                    FTPFile[] ftpFileArr = mGuideFtpClient.listFiles(Config.T120V_BASE_PATH, FTPFileFilters.NON_NULL, new GuideFtpClient.FtpConnectListener() {
                        @Override
                        public void onFtpConnect(int currentStatus) {
                            switch (currentStatus) {
                                case GuideFtpClient.FTP_CONNECT_FAIL:
                                    // 连接失败
                                    mHandler.sendEmptyMessage(1192738);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                    // A null result posts the get-file failure code.
                    if (ftpFileArr == null) {
                        mHandler.sendEmptyMessage(1192757);
                    }

                    // An empty array posts the no-file code and leaves mDirList as it was.
                    if (ftpFileArr.length == 0) {
                        mHandler.sendEmptyMessage(1192758);
                    } else {
                        // mDirList changes on the pool thread, but the folder adapter is only
                        // notified later, on the main thread, when MSG_FTP_LIST_DIR_SUCCESS
                        // arrives.
                        mDirList.clear();
                        for (FTPFile ftpfile : ftpFileArr) {
                            mDirList.add(ftpfile.getName());
                        }
                        mHandler.sendEmptyMessage(MSG_FTP_LIST_DIR_SUCCESS);
                    }

                } catch (Exception e) {
                    // Exceptions are only printed. No message is posted, so the progress dialog
                    // stays up.
                    e.printStackTrace();
                }
            }
        };
        //异步，提交到线程池
        mExecutorService.execute(getFtpListRunnable);
    }

    /**
     * Lists one T120V folder and keeps only the entries whose names end in "jpg". The match is
     * case-sensitive, so "a.JPG" is left out.
     */
    private void getFtpList(String currentName) {
        Runnable getFtpListRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The previous results are cleared first, because conversion appends every
                    // entry in this list.
                    ftpFileInfraredImgList.clear();
                    //listFiles方法会自动切入到指定的文件目录，不需要再进行目录切换
                    mGuideFtpClient.listFiles(Config.T120V_BASE_PATH + currentName + File.separator, FTPFileFilters.NON_NULL, new GuideFtpClient.FtpListFileListener() {
                        @Override
                        public void onFtpListFile(int currentStatus, List<FTPFile> list) {
                            switch (currentStatus) {
                                case GuideFtpClient.FTP_LISTFILE_SUCCESS:
                                    // 获取成功
                                    for (FTPFile ftpFile : list) {
                                        String ftpName = ftpFile.getName();
                                        Logger.d(TAG, "ftpName===>" + ftpName);
                                        if (ftpName.endsWith("jpg")) {
                                            ftpFileInfraredImgList.add(ftpFile);
                                        }
                                    }
                                    // The success code makes the handler convert the kept entries
                                    // into grid rows.
                                    mHandler.sendEmptyMessage(1192756);
                                    break;
                                case GuideFtpClient.FTP_LISTFILE_FAIL:
                                    // 获取失败
                                    mHandler.sendEmptyMessage(1192757);
                                    break;
                                case GuideFtpClient.FTP_LISTFILE_FORDER_NO_FILE:
                                    // 服务器上没有数据
                                    mHandler.sendEmptyMessage(1192758);
                                    break;
                                default:
                                    break;
                            }

                        }
                    }, new GuideFtpClient.FtpConnectListener() {
                        @Override
                        public void onFtpConnect(int currentStatus) {
                            switch (currentStatus) {
                                case GuideFtpClient.FTP_CONNECT_FAIL:
                                    // 连接失败
                                    mHandler.sendEmptyMessage(1192738);
                                    break;
                                default:
                                    break;
                            }
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        //异步，提交到线程池
        mExecutorService.execute(getFtpListRunnable);
    }

    /**
     * 得到数据以供ListView填充
     */
    private void getData2FitListView() {
        // statusMap is cleared so that its size counts only this listing's paths when the
        // callbacks compare it with the path count.
        statusMap.clear();
        Runnable runnableImg = new Runnable() {
            @Override
            public void run() {
                try {
                    ftpFileInfraredImgList.clear();
                    // One path for images and two for videos (MP4 first, then IRGD). For any other
                    // mode the list is empty and no message is ever posted.
                    ArrayList<String> ftpServerPathList = getServerPath(imageOrVideo);
                    Logger.d(TAG, "size====>" + ftpServerPathList.size());
                    //listFiles方法会自动切入到指定的文件目录，不需要再进行目录切换
                    for (final String currentServerPath : ftpServerPathList) {
                        // Each path is listed in turn, and the kept entries of all paths are
                        // appended to the same list.
                        mGuideFtpClient.listFiles(currentServerPath, FTPFileFilters.NON_NULL, new GuideFtpClient.FtpListFileListener() {
                            @Override
                            public void onFtpListFile(int currentStatus, List<FTPFile> list) {
                                switch (currentStatus) {
                                    case GuideFtpClient.FTP_LISTFILE_SUCCESS:
                                        for (FTPFile ftpFile : list) {
                                            String ftpName = ftpFile.getName();
                                            // Video mode keeps names containing IRI or VIS, and
                                            // image mode keeps only IRI. Both modes drop names
                                            // containing "temp", the name "IRI.mp4", and any name
                                            // whose base is exactly "IRI". For example,
                                            // "IRI_0001.jpg" is kept, while "IRI.jpg" and
                                            // "IRI_temp.mp4" are dropped.
                                            if (imageOrVideo == 1) {
                                                if (ftpName.contains("IRI") || ftpName.contains("VIS")) {
                                                    if (!ftpName.contains("temp") && !ftpName.equals("IRI.mp4") && !FileUtil.getFileNameWithoutExtension(ftpName).equals("IRI")) {
                                                        ftpFileInfraredImgList.add(ftpFile);
                                                    }
                                                }
                                            } else {
                                                if (ftpName.contains("IRI")) {
                                                    if (!ftpName.contains("temp") && !ftpName.equals("IRI.mp4") && !FileUtil.getFileNameWithoutExtension(ftpName).equals("IRI")) {
                                                        ftpFileInfraredImgList.add(ftpFile);
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }

                                // 所有路径都返回结果后再汇总状态
                                statusMap.put(currentServerPath, currentStatus);
                                // Only the callback that completes the map sends a message, so the
                                // grid is built once even when there are two paths.
                                if (statusMap.size() == ftpServerPathList.size()) {
                                    if (ftpServerPathList.size() == 1) {
                                        // With a single path its status maps straight to a message
                                        // code. Any other status posts nothing.
                                        switch (statusMap.get(ftpServerPathList.get(0))) {
                                            case GuideFtpClient.FTP_LISTFILE_SUCCESS:
                                                mHandler.sendEmptyMessage(1192756);
                                                break;
                                            case GuideFtpClient.FTP_LISTFILE_FAIL:
                                                mHandler.sendEmptyMessage(1192757);
                                                break;
                                            case GuideFtpClient.FTP_LISTFILE_FORDER_NO_FILE:
                                                mHandler.sendEmptyMessage(1192758);
                                                break;
                                            default:
                                                break;
                                        }
                                    } else if (ftpServerPathList.size() == 2) {
                                        // With two paths (videos), one success is enough to show
                                        // the list. Both empty sends the no-data message; any other
                                        // mix (both failed, or one failed and one empty) sends the
                                        // failure message.
                                        if (statusMap.get(ftpServerPathList.get(0)) == GuideFtpClient.FTP_LISTFILE_SUCCESS ||
                                                statusMap.get(ftpServerPathList.get(1)) == GuideFtpClient.FTP_LISTFILE_SUCCESS) {
                                            mHandler.sendEmptyMessage(1192756);
                                        } else if (statusMap.get(ftpServerPathList.get(0)) == GuideFtpClient.FTP_LISTFILE_FAIL &&
                                                statusMap.get(ftpServerPathList.get(1)) == GuideFtpClient.FTP_LISTFILE_FAIL) {
                                            mHandler.sendEmptyMessage(1192757);
                                        } else if (statusMap.get(ftpServerPathList.get(0)) == GuideFtpClient.FTP_LISTFILE_FORDER_NO_FILE &&
                                                statusMap.get(ftpServerPathList.get(1)) == GuideFtpClient.FTP_LISTFILE_FORDER_NO_FILE) {
                                            mHandler.sendEmptyMessage(1192758);
                                        } else {
                                            mHandler.sendEmptyMessage(1192757);
                                        }
                                    }
                                }
                            }

                        }, new GuideFtpClient.FtpConnectListener() {
                            @Override
                            public void onFtpConnect(int currentStatus) {
                                switch (currentStatus) {
                                    case GuideFtpClient.FTP_CONNECT_FAIL:
                                        // 连接失败
                                        mHandler.sendEmptyMessage(1192738);
                                        break;
                                    default:
                                        break;
                                }
                            }

                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        //异步，提交到线程池
        mExecutorService.execute(runnableImg);
    }

    /**
     * 得到FTP服务器上的路径
     *
     * @param fileType 0：图片  1：视频
     * @return
     */
    private ArrayList<String> getServerPath(int fileType) {
        // The returned list sets both how many listing results must arrive and how many download
        // tasks start for each checked row.
        ArrayList<String> pathList = new ArrayList<>();
        if (fileType == 0) {//说明是图片
            pathList.add(Config.FTP_SERVER_PATH_IMAGE);
        } else if (1 == fileType) {//说明是视频
            pathList.add(Config.FTP_SERVER_PATH_VIDEO_MP4);

            // For these device types the IRGD videos sit in the D folder; all other types use the
            // C folder.
            if (deviceType.equals("D384M") || deviceType.equals("D384F") || deviceType.equals("D384A") ||
                    deviceType.equals("D192M") || deviceType.equals("D192F") || deviceType.equals("D400P") ||
                    deviceType.equals("D400") || deviceType.equals("D160P") || deviceType.equals("D160")) {
                pathList.add(Config.FTP_SERVER_PATH_VIDEO_IRGD_D);
            } else {
                pathList.add(Config.FTP_SERVER_PATH_VIDEO_IRGD_C);
            }
        }

        return pathList;
    }

    /**
     * 把FtpFile转换为ListItemFtpObj
     */
    private void convertFtpFile2ListItemFtpObj() {
        // Runs on the main thread from the handler and appends to ftpItemObjList. Callers clear
        // that list before starting a listing, so rows are not duplicated.
        for (int i = 0; i < ftpFileInfraredImgList.size(); i++) {
            // Only plain files: directories and links are left out of the grid.
            if (ftpFileInfraredImgList.get(i).getType() == FTPFile.FILE_TYPE) {
                FtpItemObj ftpItemObj = new FtpItemObj();
                ftpItemObj.setChecked(false);
                // The type comes from the file name and selects the local folder used for the
                // existing-file check.
                int ifrType = CommonUtil.getFileTypeByName(ftpFileInfraredImgList.get(i).getName());
                // The existing-file check uses the same local name and folder that a download
                // writes to.
                DownloadFtpFileObj ifrImg = structureDownloadFtpFileObj(ftpFileInfraredImgList.get(i), ifrType);
                ftpItemObj.setInfraredImg(ifrImg);
                // The thumbnail name is built from the base name: "IRI_0001.mp4" becomes
                // "THUMB_IRI_0001.jpg". T120V rows get no thumbnail name.
                if (!deviceType.equals("T120V")) {
                    String baseThumbName = FileUtil.getFileNameWithoutExtension(ftpFileInfraredImgList.get(i).getName());
                    String thumbFileName = "THUMB_" + baseThumbName + ".jpg";
                    ftpItemObj.setThumbnailName(thumbFileName);
                }
                ftpItemObjList.add(ftpItemObj);
            }
        }
    }

    /**
     * 构建是否有下载过
     * <br/>如果有下载才有对应的文件在本地中
     */
    private DownloadFtpFileObj structureDownloadFtpFileObj(FTPFile ftpFile, int fileType) {
        // Status and progress are set only when the entry is null, or when its name is non-blank
        // and its size non-zero. Otherwise the object keeps its defaults.
        DownloadFtpFileObj downLoadFtpFileObj = new DownloadFtpFileObj();
        if (null != ftpFile) {
            downLoadFtpFileObj.setFtpFile(ftpFile);

            if (!StringUtils.isBlank(ftpFile.getName())) {
                if (0 != ftpFile.getSize()) {
                    // The local name comes from the same CommonUtil conversion that the download
                    // writes with, so an earlier download is found here.
                    String localFtpFileName = CommonUtil.convertFileNameWithFtpTag(ftpFile.getName());

                    // A file at the local path counts as downloaded (EXIST, 100%); its size is not
                    // compared here.
                    if (FileUtil.isFileExist(getLocalFileAbsolutePathByName(localFtpFileName, fileType))) {
                        //同时，此时的进度可以设置为100%
                        downLoadFtpFileObj.setDownLoadStatus(DownLoadStatus.EXIST);
                        downLoadFtpFileObj.setProgress(100);
                    } else {
                        //对应的文件可能因为下载没有成功而残留，进行一次删除处理
                        FileUtil.deleteFile(getLocalFileAbsolutePathByName(localFtpFileName, fileType));
                        downLoadFtpFileObj.setDownLoadStatus(DownLoadStatus.NODOWNLOAD);
                        downLoadFtpFileObj.setProgress(0);
                    }
                }
            }
        } else {
            downLoadFtpFileObj.setDownLoadStatus(DownLoadStatus.NODOWNLOAD);
            downLoadFtpFileObj.setProgress(0);
        }

        return downLoadFtpFileObj;
    }

    /**
     * 根据文件名，获取到本地文件的绝对路径
     *
     * @param fileName
     * @param fileType 文件类型
     * @return
     */
    private String getLocalFileAbsolutePathByName(String fileName, int fileType) {
        // The folder depends on the type: images go to SourceImage, MP4 and IRGD videos to
        // SourceVideo, and thumbnails to ThumbnailImage, all under the app's storage root.
        String dirName = null;
        if (fileType == Constants.MEDIA_TYPE_IMAGE) {
            dirName = CommonUtil.getAbsoluteEnvironmentRootPath(mContext) + "/SourceImage" + File.separator;
        } else if (Constants.MEDIA_TYPE_VIDEO_MP4 == fileType || Constants.MEDIA_TYPE_VIDEO_IRGD == fileType) {
            dirName = CommonUtil.getAbsoluteEnvironmentRootPath(mContext) + "/SourceVideo" + File.separator;
        } else if (Constants.MEDIA_TYPE_THUMBNAIL == fileType) {
            dirName = CommonUtil.getAbsoluteEnvironmentRootPath(mContext) + "/ThumbnailImage" + File.separator;
        }

        Logger.d(TAG, dirName);
        // For any other type dirName stays null, and new File(null) throws NullPointerException.
        File file = new File(dirName);

        // The folder is created on demand, so callers can write straight to the returned path.
        // Even a plain lookup creates it.
        if (!file.exists()) {
            file.mkdirs();
        }

        return dirName + fileName;
    }

    /**
     * 将图片或视频从FTP发到手机SD下的指定目录下
     *
     * @param ftpServerPath      FTP服务器上的路径
     * @param ftpFileObj
     * @param listItemFtpObjInex index of the item when the download started; the item may move or
     *                           go while it runs, so its state is kept on ftpFileObj
     * @param type               为1时更新列表项的下载状态
     * @param isRetry            true for the one download again after a failed size check
     */
    private void downloadFileFromFtpServer(final String ftpServerPath, final DownloadFtpFileObj ftpFileObj, final int listItemFtpObjInex, final int type, final boolean isRetry) {
        // The remote path is the server folder plus the file's own name. The local copy uses the
        // converted name.
        final String fileName = ftpFileObj.getFtpFile().getName();
        final String serverPathWithFileName = ftpServerPath + fileName;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String localFilePath = null;
                // The local folder is chosen like in getLocalFileAbsolutePathByName. Any other
                // type returns before downloading and posts no message.
                int fileType = CommonUtil.getFileTypeByName(fileName);
                //开始下载
                if (fileType == Constants.MEDIA_TYPE_IMAGE) {
                    localFilePath = CommonUtil.getAbsoluteEnvironmentRootPath(mContext) + "/SourceImage" + File.separator;
                } else if (Constants.MEDIA_TYPE_VIDEO_MP4 == fileType || Constants.MEDIA_TYPE_VIDEO_IRGD == fileType) {
                    localFilePath = CommonUtil.getAbsoluteEnvironmentRootPath(mContext) + "/SourceVideo" + File.separator;
                } else {
                    return;
                }

                try {
                    Logger.d(TAG, "serverPathWithFileName===>" + serverPathWithFileName);
                    Logger.d(TAG, "localPath===>" + localFilePath);
                    Logger.d(TAG, "fileName===>" + fileName);
                    Logger.d(TAG, "CommonUtil.convertFileNameWithFtpTag(fileName)===>" + CommonUtil.convertFileNameWithFtpTag(fileName));
                    // The file is written under the converted name in localFilePath, which is the
                    // same path that srcfilePath rebuilds on success.
                    mGuideFtpClient.downloadSingleFile(serverPathWithFileName, localFilePath, CommonUtil.convertFileNameWithFtpTag(fileName), new GuideFtpClient.FtpProgressListener() {
                        @Override
                        public void onFtpProgress(int currentStatus, long process, File targetFile) {
                            Logger.d(TAG, "currentStatus===>" + currentStatus + "  process===>" + process);
                            switch (currentStatus) {
                                case GuideFtpClient.FTP_DOWN_LOADING:
                                    // 下载中
                                    if (1 == type) {
                                        ftpFileObj.setDownLoadStatus(DownLoadStatus.DOWNLOADING);
                                        ftpFileObj.setProgress((int) process);
                                    }
                                    mHandler.sendEmptyMessage(1192745);
                                    break;
                                case GuideFtpClient.FTP_DOWN_SUCCESS:
                                    // 下载成功
                                    String srcfilePath = getLocalFileAbsolutePathByName(CommonUtil.convertFileNameWithFtpTag(ftpFileObj.getFtpFile().getName()), fileType);
                                    Logger.d(TAG, "srcfilePath===>" + srcfilePath);
                                    // The local file is checked against the size reported by the
                                    // server listing.
                                    if (CommonUtil.verifyFile(srcfilePath, ftpFileObj.getFtpFile().getSize())) {
                                        Logger.d(TAG, "type===>" + type);
                                        if (1 == type) {
                                            ftpFileObj.setDownLoadStatus(DownLoadStatus.FINISH);
                                            ftpFileObj.setProgress(100);
                                        }

                                        DbFile dbFile;

                                        Logger.d(TAG, "fileType===>" + fileType);
                                        //生成缩略图
                                        if (fileType == Constants.MEDIA_TYPE_IMAGE) {
                                            Logger.d(TAG, "-------->" + "THUMB_" + FileUtil.getFileNameWithoutExtension(srcfilePath) + ".jpg");
                                            CommonUtil.saveThumbnailImage(srcfilePath, getLocalFileAbsolutePathByName("THUMB_" + FileUtil.getFileNameWithoutExtension(srcfilePath) + ".jpg", Constants.MEDIA_TYPE_THUMBNAIL));
                                        } else if (Constants.MEDIA_TYPE_VIDEO_MP4 == fileType) {
                                            BitmapUtils.saveThumbnailImage(VideoUtils.createVideoThumbnail(srcfilePath), new File(getLocalFileAbsolutePathByName("THUMB_" + FileUtil.getFileNameWithoutExtension(srcfilePath) + ".jpg", Constants.MEDIA_TYPE_THUMBNAIL)), 4);
                                        } else if (Constants.MEDIA_TYPE_VIDEO_IRGD == fileType) {
                                            Bitmap videoBitmap = VideoUtils.createIrgdVideoThumbnail(guideJNI, srcfilePath);
                                            BitmapUtils.saveThumbnailImage(videoBitmap, new File(getLocalFileAbsolutePathByName("THUMB_" + FileUtil.getFileNameWithoutExtension(srcfilePath) + ".jpg", Constants.MEDIA_TYPE_THUMBNAIL)), 2);
                                            // The IRGD frame is only needed to write the
                                            // thumbnail, so it is recycled right after saving.
                                            videoBitmap.recycle();
                                        }

                                        String filePath = getLocalFileAbsolutePathByName(CommonUtil.convertFileNameWithFtpTag(ftpFileObj.getFtpFile().getName()), fileType);
                                        dbFile = new DbFile();
                                        dbFile.setPath(filePath);
                                        dbFile.setType(fileType);
                                        dbFile.setStorage_type(Constants.STORAGE_TYPE_INNER_SD);
                                        //由于FTP下载过来的文件默认为没有收藏
                                        dbFile.setStar(0);
                                        //经纬度默认为0
                                        dbFile.setLatitude(0);
                                        dbFile.setLongtitude(0);
                                        // 同步获取日期
                                        synchronized (FtpActivity.this) {
                                            if (fileType == Constants.MEDIA_TYPE_IMAGE) {
                                                boolean isTp = false;
                                                long date = 0;
                                                GuideImage guideImage = new GuideImage();
                                                guideImage.openFile(filePath);
                                                // For a TP image the date comes from its stored
                                                // create time in "yyyy-MM-dd HH:mm:ss" form. Other
                                                // JPEGs use the server timestamp plus EXIF GPS, and
                                                // stay at 0 if the wrapper cannot open the file.
                                                isTp = guideImage.isTpFile();
                                                if (isTp) {
                                                    String dateString = guideImage.getPhotoCreateTime();
                                                    date = GuideDateUtils.stringToLong(dateString, "yyyy-MM-dd HH:mm:ss");
                                                } else {
                                                    GuideJniJpegWrapper mGuideJniJpegWrapper = new GuideJniJpegWrapper();
                                                    if (mGuideJniJpegWrapper.openFile(filePath)) {
                                                        date = ftpFileObj.getFtpFile().getTimestamp().getTimeInMillis();
                                                        ExifParameter exifParameter = mGuideJniJpegWrapper.getExif();
                                                        int gps_latitude_d = exifParameter.GPSLatitudeD;
                                                        int gps_latitude_m = exifParameter.GPSLatitudeM;
                                                        double gps_latitude_s = exifParameter.GPSLatitudeS;
                                                        int gps_longitude_d = exifParameter.GPSLongitudeD;
                                                        int gps_longitude_m = exifParameter.GPSLongitudeM;
                                                        double gps_longitude_s = exifParameter.GPSLongitudeS;
                                                        // Degrees, minutes and seconds become decimal
                                                        // degrees: 30, 15 and 36 give 30 + 15/60 + 36/3600 =
                                                        // 30.26.
                                                        double latitude = gps_latitude_d + (double) gps_latitude_m / 60 + gps_latitude_s / (60 * 60);
                                                        double longitude = gps_longitude_d + (double) gps_longitude_m / 60 + gps_longitude_s / (60 * 60);
                                                        // A reference of "S" or "W" makes the value
                                                        // negative, so 30.26 with "S" is stored as -30.26.
                                                        dbFile.setLatitude("S".equals(exifParameter.GPSLatitudeRef) ? -latitude : latitude);
                                                        dbFile.setLongtitude("W".equals(exifParameter.GPSLongitudeRef) ? -longitude : longitude);
                                                    }
                                                    mGuideJniJpegWrapper.closeFile();
                                                    mGuideJniJpegWrapper.clearField();
                                                }
                                                dbFile.setDate(date);
                                            } else {
                                                // Videos take their date from the server timestamp
                                                // in milliseconds.
                                                dbFile.setDate(ftpFileObj.getFtpFile().getTimestamp().getTimeInMillis());
                                            }
                                        }
                                        // The record is inserted only after its date and
                                        // coordinates are set. The media scanner broadcast that
                                        // follows lets gallery apps see the file.
                                        FileHelper.getInstance().insertFile(dbFile);
                                        //让系统知道，并把媒体文件加入到系统库中,主要是让系统图库APP可以识别
                                        Uri data = Uri.fromFile(new File(filePath));
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
                                        //通知主线程下载完成，刷新列表
                                        mHandler.sendEmptyMessage(1192746);
                                    } else {
                                        // 校验失败，删除后重新下载: once, from the same folder; a
                                        // second mismatch is a failed download.
                                        FileUtil.deleteFile(getLocalFileAbsolutePathByName(CommonUtil.convertFileNameWithFtpTag(ftpFileObj.getFtpFile().getName()), fileType));
                                        if (1 == type && !isRetry) {
                                            downloadFileFromFtpServer(ftpServerPath, ftpFileObj, listItemFtpObjInex, type, true);
                                        } else {
                                            ftpFileObj.setDownLoadStatus(DownLoadStatus.FAIL);
                                            mHandler.sendEmptyMessage(1192753);
                                        }
                                    }
                                    break;
                                case GuideFtpClient.FTP_DOWN_FAIL:
                                    // 下载失败
                                    ftpFileObj.setDownLoadStatus(DownLoadStatus.FAIL);
                                    mHandler.sendEmptyMessage(1192753);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, null);
                } catch (Exception e) {
                    // Exceptions are logged only, and no message is posted for that file.
                    Logger.d(TAG, "e=====>" + e.getMessage());
                    e.printStackTrace();
                }
            }
        };
        mExecutorService.execute(runnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true when the first back press is handled by exit(). Repeated presses fall
        // through to the default handling.
        boolean res = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) { // 响应按键事件
                    //退出
                    exit();
                    res = true;
                    break;
                }
                // 重复按键时交给默认处理
            default:
                res = super.onKeyDown(keyCode, event);// 默认动作
                break;
        }
        return res;
    }

    private void setListener() {
        mPhotoButtonView.setOnButtonClickListener(new CustomButtonView.OnButtonClickListener() {
            @Override
            public void onClick() {
                // The button is cleared first, then the mode is switched, the thumbnail folder is
                // updated, the rows are cleared, and the list is reloaded.
                mVideoButtonView.setParamButtonUnSelected();
                imageOrVideo = 0;

                updateFtpServerPath();

                getDownloadCounter();

                pd.show();
                ftpItemObjList.clear();
                isDownloadMode = false;
                getData2FitListView();
            }
        });
        mVideoButtonView.setOnButtonClickListener(new CustomButtonView.OnButtonClickListener() {
            @Override
            public void onClick() {
                // Mirrors the photo button with mode 1, so getServerPath returns the two video
                // folders.
                mPhotoButtonView.setObjButtonUnSelected();
                imageOrVideo = 1;

                updateFtpServerPath();

                getDownloadCounter();

                pd.show();
                ftpItemObjList.clear();
                isDownloadMode = false;
                getData2FitListView();
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        mFtpDirGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The dialog is shown only if it is not already up, because folder listing posts
                // the same result codes as file listing.
                if (pd != null) {
                    if (!pd.isShowing()) {
                        pd.show();
                    }
                }
                // The folder is remembered before the listing starts, because the T120V download
                // and delete paths are built from it.
                currentDirName = mDirList.get(position);
                mFtpDirGridView.setVisibility(View.GONE);
                ftpGridView.setVisibility(View.VISIBLE);

                Logger.d(TAG, "currentDirName===>" + currentDirName);
                getFtpList(currentDirName);
            }
        });

        ftpGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps toggle the row's check only outside download mode. The count is recomputed
                // after each toggle.
                if (!isDownloadMode) {
                    FtpItemObj ftpItemObj = ftpItemObjList.get(position);

                    if (ftpItemObj.isChecked()) {
                        ftpItemObj.setChecked(false);
                    } else {
                        ftpItemObj.setChecked(true);
                    }
                    ftpAdapter.notifyDataSetChanged();
                    getDownloadCounter();
                }
            }
        });
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row is checked; the adapter and the count are refreshed once per row.
                for (FtpItemObj mFtpItemObj : ftpItemObjList) {
                    mFtpItemObj.setChecked(true);
                    ftpAdapter.notifyDataSetChanged();
                    getDownloadCounter();
                }
            }
        });

        mUnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This inverts each row rather than clearing it. For example, checked A and
                // unchecked B become unchecked A and checked B.
                for (FtpItemObj mFtpItemObj : ftpItemObjList) {
                    if (mFtpItemObj.isChecked()) {
                        mFtpItemObj.setChecked(false);
                    } else {
                        mFtpItemObj.setChecked(true);
                    }
                    ftpAdapter.notifyDataSetChanged();
                    getDownloadCounter();
                }
            }
        });
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceType.equals("T120V")) {
                    downloadCounter = 0;
                    finishedDownloadCounter = 0;
                    Logger.d(TAG, "getSelectCount()===>" + getSelectCount());
                    // T120V handles a single file at a time: the one checked item is examined. It
                    // must still be NODOWNLOAD to start.
                    if (getSelectCount() == 1) {
                        // getSelectCount() == 1 guarantees a checked row exists, so this scan
                        // stops at it.
                        int index = 0;
                        while (!ftpItemObjList.get(index).isChecked()) {
                            index++;
                        }
                        FtpItemObj ftpItemObj = ftpItemObjList.get(index);
                        // The single checked row starts only if it is still NODOWNLOAD; otherwise
                        // the nothing-to-download toast is shown.
                        if (ftpItemObj.isChecked() && DownLoadStatus.NODOWNLOAD == ftpItemObj.getDownLoadStatus()) {
                            downloadCounter++;
                            isDownloadMode = true;
                            FTPFile ftpFile = ftpItemObj.getInfraredImg().getFtpFile();
                            if (ftpFile != null) {
                                // Any leftover local file is deleted first, and the file is then
                                // fetched from the chosen folder with row updates on (type 1).
                                FileUtil.deleteFile(getLocalFileAbsolutePathByName(CommonUtil.convertFileNameWithFtpTag(ftpFile.getName()), CommonUtil.getFileTypeByName(ftpFile.getName())));
                                downloadFileFromFtpServer(Config.T120V_BASE_PATH + currentDirName + File.separator, ftpItemObj.getInfraredImg(), index, 1, false);
                                ftpItemObj.getInfraredImg().setDownLoadStatus(DownLoadStatus.WAITTIINGDOWNLOAD);
                            } else {
                                showToast(mContext.getString(R.string.download_tip_server_data_error_before) + ftpItemObjList.get(0).getInfraredImg().getFtpFile().getName() + mContext.getString(R.string.download_tip_server_data_error_after));
                            }
                        } else {
                            showToast(R.string.select_no_download);
                        }

                        // Settled items of the whole list, as the completion check counts them.
                        for (FtpItemObj mFtpItemObj : ftpItemObjList) {
                            if (mFtpItemObj.getDownLoadStatus() == DownLoadStatus.FINISH || mFtpItemObj.getDownLoadStatus() == DownLoadStatus.FAIL) {
                                finishedDownloadCounter++;
                            }
                        }
                    } else {
                        showToast("请只选择1个文件下载");
                    }

                    // Check marks are cleared whether or not a download started.
                    for (FtpItemObj mFtpItemObj : ftpItemObjList) {
                        if (mFtpItemObj.isChecked()) {
                            mFtpItemObj.setChecked(false);
                        }
                    }

                    ftpAdapter.notifyDataSetChanged();

                } else {
                    // Both counters are rebuilt from the whole list: checked rows still at
                    // NODOWNLOAD, and rows already FINISH or FAIL.
                    downloadCounter = 0;
                    finishedDownloadCounter = 0;
                    //要下载的文件
                    for (FtpItemObj mFtpItemObj : ftpItemObjList) {
                        if (mFtpItemObj.isChecked()) {
                            // Only checked items that have never been downloaded count toward this
                            // round. Settled (finished or failed) items are counted separately for
                            // the completion check.
                            if (DownLoadStatus.NODOWNLOAD == mFtpItemObj.getDownLoadStatus()) {
                                downloadCounter++;
                            }
                        }
                        if (mFtpItemObj.getDownLoadStatus() == DownLoadStatus.FINISH || mFtpItemObj.getDownLoadStatus() == DownLoadStatus.FAIL) {
                            finishedDownloadCounter++;
                        }
                    }

                    if (downloadCounter > 0) {
                        isDownloadMode = true;
                    } else {
                        showToast(R.string.select_no_download);
                    }

                    // Only checked rows still at NODOWNLOAD start, matching what downloadCounter
                    // counted above.
                    for (int i = 0; i < ftpItemObjList.size(); i++) {
                        FtpItemObj listItemFtpObj = ftpItemObjList.get(i);
                        if (listItemFtpObj.isChecked()) {
                            if (listItemFtpObj.getDownLoadStatus() == DownLoadStatus.NODOWNLOAD) {
                                FTPFile ftpFile = listItemFtpObj.getInfraredImg().getFtpFile();
                                if (ftpFile != null) {
                                    FileUtil.deleteFile(getLocalFileAbsolutePathByName(CommonUtil.convertFileNameWithFtpTag(ftpFile.getName()), CommonUtil.getFileTypeByName(ftpFile.getName())));
                                    // One download task is started for each server path. In video
                                    // mode that means two tasks for the same row, and both share
                                    // its DownloadFtpFileObj.
                                    ArrayList<String> fileServerPathList = getServerPath(imageOrVideo);
                                    for (String fileServerPath : fileServerPathList) {
                                        downloadFileFromFtpServer(fileServerPath, listItemFtpObj.getInfraredImg(), i, 1, false);
                                        listItemFtpObj.getInfraredImg().setDownLoadStatus(DownLoadStatus.WAITTIINGDOWNLOAD);
                                    }
                                } else {
                                    showToast(mContext.getString(R.string.download_tip_server_data_error_before) + ftpItemObjList.get(i).getInfraredImg().getFtpFile().getName() + mContext.getString(R.string.download_tip_server_data_error_after));
                                }

                            }
                        }
                    }

                    // Checks are cleared right away; the rows keep their WAITTIINGDOWNLOAD status
                    // until their tasks report back.
                    for (FtpItemObj mFtpItemObj : ftpItemObjList) {
                        if (mFtpItemObj.isChecked()) {
                            mFtpItemObj.setChecked(false);
                        }
                    }
                    ftpAdapter.notifyDataSetChanged();
                }
            }
        });

        delectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs at least one checked row, and T120V needs exactly one.
                if (isSelected()) {
                    if (deviceType.equals("T120V")) {
                        if (getSelectCount() == 1) {
                            delectFile();
                        } else {
                            showToast("请只选择1个文件删除");
                        }
                    } else {
                        delectFile();
                    }
                } else {
                    showToast(R.string.select_resource);
                }
            }
        });
    }

    /**
     * Counts the checked rows; an empty list gives 0.
     */
    private int getSelectCount() {
        int count = 0;
        for (FtpItemObj mFtpItemObj : ftpItemObjList) {
            if (mFtpItemObj.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Stops at the first checked row, so this is true exactly when any row is checked.
     */
    private boolean isSelected() {
        int count = 0;
        for (FtpItemObj mFtpItemObj : ftpItemObjList) {
            if (mFtpItemObj.isChecked()) {
                count++;
                break;
            }
        }
        return count > 0;
    }

    private void delectFile() {
        final DialogNormal dialogNormal = new DialogNormal(getResources().getString(R.string.delete_photo), getResources().getString(R.string.sure_delect_ftp_file), mContext);
        dialogNormal.show(new DialogNormal.DialogNormalClickListener() {
            @Override
            public void onDialogNormalOkBtnClick() {
                dialogNormal.dismiss();
                // Rows are walked from the end, so remove(i) never shifts rows not yet visited.
                // With checked rows at 1 and 3 of 5, removing 3 first leaves row 1 where it was.
                final LinkedList<String> serverFilePathList = new LinkedList<>();
                for (int i = ftpItemObjList.size() - 1; i >= 0; i--) {
                    FtpItemObj ftpItemObj = ftpItemObjList.get(i);
                    if (ftpItemObj.isChecked()) {
                        // Each checked file is deleted under every server path for the current
                        // mode, or under the picked folder for T120V.
                        ArrayList<String> fileServerPathList = getServerPath(imageOrVideo);
                        if (deviceType.equals("T120V")) {
                            // T120V files live in the picked /DCIM folder, as for the download
                            fileServerPathList.clear();
                            fileServerPathList.add(Config.T120V_BASE_PATH + currentDirName + File.separator);
                        }
                        for (String fileServerPath : fileServerPathList) {
                            serverFilePathList.add(fileServerPath + ftpItemObj.getInfraredImg().getFtpFile().getName());
                        }
                        //把对应的缩略图也删除
                        serverFilePathList.add(ftpServerPathThumbnall + ftpItemObj.getThumbnailName());
                        // Rows leave the grid before the server delete runs, and the empty
                        // listeners below do not report the result.
                        ftpItemObjList.remove(i);
                        ftpAdapter.notifyDataSetChanged();
                    }
                }

                // 开启线程去删除ftp服务器上的文件
                Runnable deleteFile = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // All collected paths go to a single call on a pool thread.
                            mGuideFtpClient.deleteMultiFileFast(serverFilePathList, new GuideFtpClient.FtpDeleteFileListener() {
                                @Override
                                public void onFtpDelete(int currentStatus, String file) {

                                }
                            }, new GuideFtpClient.FtpConnectListener() {
                                @Override
                                public void onFtpConnect(int currentStatus) {
                                }

                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                //异步，提交到线程池
                mExecutorService.execute(deleteFile);
            }

            @Override
            public void onDialogNormalCancelBtnClick() {

            }
        });
    }

    private void exit() {
        // During a download round the user must confirm before leaving; otherwise the screen
        // closes with the slide-out animation.
        if (isDownloadMode) {
            showQuitDialog();
        } else {
            finish();
            overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
        }
    }

    private void showQuitDialog() {
        // OK closes the screen with the same animation as exit(); Cancel keeps it open.
        final DialogNormal dialogNormal = new DialogNormal(getResources().getString(R.string.ftp_quit_tip_title), getResources().getString(R.string.ftp_quit_tip_content), mContext);
        dialogNormal.show(new DialogNormal.DialogNormalClickListener() {
            @Override
            public void onDialogNormalOkBtnClick() {
                dialogNormal.dismiss();
                finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
            }

            @Override
            public void onDialogNormalCancelBtnClick() {

            }
        });
    }

    private int getDownloadCounter() {
        // Counts the checked rows still at NODOWNLOAD and stores the result in downloadCounter as
        // well as returning it.
        downloadCounter = 0;
        for (FtpItemObj mFtpItemObj : ftpItemObjList) {
            if (mFtpItemObj.isChecked()) {
                if (DownLoadStatus.NODOWNLOAD == mFtpItemObj.getDownLoadStatus()) {
                    downloadCounter++;
                }
            }
        }
        return downloadCounter;
    }


    /**
     * Folder-listing success code. The other codes in this class are written as literal ints.
     */
    public static final int MSG_FTP_LIST_DIR_SUCCESS = 10;

    /**
     * Built without a Looper while the activity is created, so it runs on the main thread. That is
     * where pool tasks hand off changes to the grid.
     */
    private Handler mHandler = new Handler() {
        // Time of the last progress message, used to throttle grid refreshes.
        private long lastReflashTime = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The result codes below each dismiss the dialog if it is showing, then show a
                // toast.
                case 1192757:
                    // 获取文件失败
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    showToast(mContext.getString(R.string.download_tip_get_file_fail));
                    break;
                case 1192753:
                    // 文件下载失败
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    showToast(mContext.getString(R.string.download_tip_file_download_error));
                    // A failed file settles like a finished one, so the round can end.
                    mHandler.sendEmptyMessage(1192746);
                    break;
                case 1192758:
                    // 设备上没有文件
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    showToast(mContext.getString(R.string.download_tip_no_file));
                    break;
                case 1192738:
                    // 连接失败
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    showToast(getResources().getString(R.string.app_connnect_fail));
                    break;
                case 1192756:
                    //说明数据获取成功，由于listFile()在获取远程文件目前为一个耗时方法，所以放到子线程中做
                    convertFtpFile2ListItemFtpObj();
                    ftpAdapter.notifyDataSetChanged();
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    break;
                case 1192745:
                    // 更新下载进度，限制刷新频率
                    long curTime = System.currentTimeMillis();
                    // lastReflashTime is updated on every progress message, not only on a refresh.
                    // A refresh therefore happens only after a gap of more than 20 ms, and
                    // messages 10 ms apart cause none.
                    if (Math.abs(curTime - lastReflashTime) > 20) {
                        ftpAdapter.notifyDataSetChanged();
                    }
                    lastReflashTime = curTime;
                    break;
                case 1192746:
                    // 单个文件下载完成
                    int selectItemCounter = 0;
                    // Counts every FINISH or FAIL row in the list and unchecks all rows on each
                    // completion.
                    for (FtpItemObj listItemFtpObj : ftpItemObjList) {
                        if (listItemFtpObj.getDownLoadStatus() == DownLoadStatus.FINISH || listItemFtpObj.getDownLoadStatus() == DownLoadStatus.FAIL) {
                            selectItemCounter++;
                        }
                        listItemFtpObj.setChecked(false);
                    }

                    // Download mode ends once the number of FINISH or FAIL items equals what was
                    // already settled plus what this round started. For example, 2 settled before
                    // and 3 started means mode ends at the fifth settled item. The loop above also
                    // clears every check mark on each completion.
                    if (finishedDownloadCounter + downloadCounter == selectItemCounter) {
                        downloadCounter = 0;
                        isDownloadMode = false;
                        // Leaving download mode recomputes downloadCounter from the current
                        // checks.
                        getDownloadCounter();
                    }
                    ftpAdapter.notifyDataSetChanged();
                    break;
                case MSG_FTP_LIST_DIR_SUCCESS:
                    // mDirList was filled on the pool thread; the folder adapter is told here, on
                    // the main thread.
                    mFtpDirAdapter.notifyDataSetChanged();
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so none reach the handler after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
