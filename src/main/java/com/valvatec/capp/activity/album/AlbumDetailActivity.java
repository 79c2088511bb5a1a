/*
 * Shows a date-grouped grid of media files and lets the user open, select, share, turn into a PDF
 * or delete them. The grid holds either every row of the file table or only the files linked to
 * one named album. When the activity is created, the file table's row count is compared with the
 * local file count and the thumbnail count; on a mismatch the table is rebuilt in a background
 * task and the lists are reloaded. Each onResume reloads fileList, and convertFile2AlbumDetailFile
 * turns it into albumDetailFileList (one header row per day plus one row per file) and pathList,
 * which feed the adapter, the map screen and the image viewer. An edit toggle decides whether a
 * tap opens a file or flips its selection. Deletion works on copies of the lists in a background
 * task, and the copies replace the originals when it finishes.
 */
package com.valvatec.capp.activity.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.album.adapter.AlbumAdapter;
import com.valvatec.capp.activity.album.popupwindow.ImportImagePopupwindow;
import com.valvatec.capp.activity.album.view.MarginDecoration;
import com.valvatec.capp.activity.home.ImageMainActivity;
import com.valvatec.capp.activity.map.googlemap.GoogleMapActivity;
import com.valvatec.capp.activity.map.guidemap.GuideMapActivity;
import com.valvatec.capp.activity.pdf.BuildPdfActivity;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.bean.AlbumDetailFile;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.db.AlbumFileER;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.AlbumFileERHelper;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.dialog.DialogCircleProgress;
import com.valvatec.capp.dialog.DialogNormal;
import com.valvatec.capp.utils.AppManager;
import com.valvatec.capp.utils.DataUtils;
import com.valvatec.capp.utils.DateUtils;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.capp.utils.SdCardUtils;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.ClickLinearlayout;
import com.valvatec.capp.view.Relativelayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AlbumDetailActivity extends BaseActivity implements AlbumAdapter.OnItemClickListener {
    private String TAG = "AlbumDetailActivity";
    /**
     * Every Log.d call in this class is gated on this flag, so with it false none of them runs.
     */
    private boolean DEBUG = false;

    private Context mContext;
    private ImportImagePopupwindow mImportImagePopupwindow;
    private TextView mTextView, mNameTextView, mImportTextView;
    /**
     * When true, convertFile2AlbumDetailFile adds no date header rows, so the grid holds only file
     * rows; read from the launching intent in init.
     */
    boolean isAddMode = false;
    private RecyclerView mRecyclerView;
    private AlbumAdapter albumAdapter;
    private GridLayoutManager gridLayoutManager;
    private boolean isLandscape;
    /**
     * Backing list of the adapter: a header row for each day followed by that day's file rows, in
     * fileList order. It is created once in initViews and afterwards only cleared and refilled, so
     * every AlbumAdapter built in onResume shares this instance.
     */
    private List<AlbumDetailFile> albumDetailFileList;
    /**
     * Reassigned on every reload, either to the whole file table or to a fresh list filled by
     * notifyData from the album's links.
     */
    private List<DbFile> fileList; //相册详情的数据源
    private DialogCircleProgress pd;
    private DialogCircleProgress refreshDialogCircleProgress; //数据初始化的圈圈
    /**
     * Edit toggle flipped by the album_textView button and read by checkSelectMode; it is separate
     * from the isSelected() method, which asks whether any row is selected.
     */
    private boolean isSelected = false;
    /**
     * True means browse mode, where onItemClick opens the tapped file; false means taps toggle
     * selection. checkSelectMode, the only writer, always sets it to the inverse of isSelected.
     */
    private boolean isEdit = true;
    private RelativeLayout mBottomLayout; //底部的布局，删除、分享、pdf
    private String albumName;
    private ClickImageView mBackGuide;
    /**
     * From the intent. It hides the back-guide button and decides whether a tap opens
     * ImageMainActivity or returns the path to the caller.
     */
    private boolean isMainActivity;
    /**
     * Paths of every file in fileList, in the same order, rebuilt by convertFile2AlbumDetailFile
     * and passed on to the map screen and the image viewer.
     */
    private ArrayList<String> pathList;
    /**
     * True shows the whole file table and makes deletion remove the files themselves; false shows
     * only files linked to albumName, and deletion then removes only those links.
     */
    private boolean isAllPic = true; //判断是否是全部资源
    private RelativeLayout mapLayout;
    private LinearLayout mapClickLayout;
    private ImageView mapImageView;
    private TextView mapInfoTv;
    /**
     * Set by convertFile2AlbumDetailFile when at least one file has coordinates that are not both
     * zero; updateGpsUiInfo reads it.
     */
    private boolean isHasGPSInfo;//是否有GPS信息

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        if (DEBUG) Log.d(TAG, "onCreateExt()");
        setContentView(R.layout.album_detail_activity);
        mContext = this;
        isMainActivity = getIntent().getBooleanExtra("is_main_activity", false);
        // isLandscape must be known before initViews, which picks the grid's column count from it.
        isLandscape = ScreenUtils.isScreenOriatationLandscape(mContext);
        syncData();
        initViews();
    }

    /**
     * Starts a rebuild when the table's row count differs from the local file count or exceeds the
     * thumbnail count. E.g. 10 rows, 10 local files and 8 thumbnails trigger a refresh; 10, 10 and
     * 12 do not.
     */
    private void syncData() {
        if (DEBUG) Log.d(TAG, "syncData()");
        // The whole table is loaded only to get its size.
        int dataBaseSize = FileHelper.getInstance().getAllAscByTime().size();
        int thumbnailSize = DataUtils.getThumbnailImageCount(mContext);
        int localFileCount = DataUtils.getLocalFileCount(mContext);
        if (dataBaseSize != localFileCount || dataBaseSize > thumbnailSize) {
            refreshDialogCircleProgress = new DialogCircleProgress(mContext, mContext.getString(R.string.refresh_tip));
            new RefreshFileTask().execute();
        }
    }


    /**
     * Runs off the UI thread from RefreshFileTask.doInBackground. The delete must come first so
     * the two refresh passes fill an empty table instead of adding duplicate rows.
     */
    private void refresh() {
        if (DEBUG) Log.d(TAG, "refresh()");
        //刷新数据库
        FileHelper.getInstance().deleteALL();
        DataUtils.refreshDat2DbByType(mContext, 0);
        DataUtils.refreshDat2DbByType(mContext, 1);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        if (DEBUG) Log.d(TAG, "initViews()");
        // Every clickable view found here is routed to this activity's onClick, which dispatches
        // on the view id.
        mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
        mapClickLayout = (LinearLayout) findViewById(R.id.map_click_layout);
        mapImageView = (ImageView) findViewById(R.id.map_iv);
        mapInfoTv = (TextView) findViewById(R.id.map_info);
        mapClickLayout.setOnClickListener(this);

        mNameTextView = (TextView) findViewById(R.id.album_title);
        mImportTextView = (TextView) findViewById(R.id.import_img);
        mImportTextView.setOnClickListener(this);
        Relativelayout mSelectAll = (Relativelayout) findViewById(R.id.select_all);
        Relativelayout mUncheckAll = (Relativelayout) findViewById(R.id.uncheck_all);
        mSelectAll.setOnClickListener(this);
        mUncheckAll.setOnClickListener(this);
        ClickLinearlayout mLayout = (ClickLinearlayout) findViewById(R.id.album_clicklayout);
        mLayout.setOnClickListener(this);
        mTextView = (TextView) findViewById(R.id.album_textView);
        mTextView.setOnClickListener(this);
        mBottomLayout = (RelativeLayout) findViewById(R.id.album_detail_bottom_ll);
        Relativelayout mAlbumShareLayout = (Relativelayout) findViewById(R.id.album_share_layout);
        mAlbumShareLayout.setOnClickListener(this);
        RelativeLayout mAlbumPdfLayout = (RelativeLayout) findViewById(R.id.album_pdf_layout);
        mAlbumPdfLayout.setOnClickListener(this);
        RelativeLayout mAlbumDelectLayout = (RelativeLayout) findViewById(R.id.album_delect_layout);
        mAlbumDelectLayout.setOnClickListener(this);
        mBackGuide = (ClickImageView) findViewById(R.id.back_guide);
        mBackGuide.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.album_detail_recyclerView);
        mRecyclerView.addItemDecoration(new MarginDecoration(this));
        mRecyclerView.setHasFixedSize(true);
        // Seven columns in landscape and four in portrait; onConfigurationChanged switches between
        // the same two values.
        gridLayoutManager = new GridLayoutManager(this, isLandscape ? 7 : 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The only place this list is created; all later code clears and refills this same
        // instance.
        albumDetailFileList = new ArrayList<>();
    }

    @Override
    protected void init() {
        if (DEBUG) Log.d(TAG, "init()");
        // isAddMode, albumName and isAllPic decide what onResume loads and how rows are built;
        // albumName also labels the title and the import popup.
        isAddMode = getIntent().getBooleanExtra(Constants.ALBUM_DETAIL_ACTIVITY_IS_SELECTED_MODE, false);
        albumName = getIntent().getStringExtra(Constants.ALBUM_DETAIL_ACTIVITY_ALBUM_NAME_TAG);
        isAllPic = getIntent().getBooleanExtra("isallpic", true);
        pd = new DialogCircleProgress(mContext, mContext.getString(R.string.delete_tip));
        mImportImagePopupwindow = new ImportImagePopupwindow(mContext, albumName);
    }


    @Override
    protected void onResume() {
        if (DEBUG) Log.d(TAG, "onResume()");
        // Everything is rebuilt on each resume: both lists are emptied, a new adapter is bound to
        // the emptied albumDetailFileList, and fileList is loaded again.
        if (fileList != null) {
            fileList.clear();
        }
        if (albumDetailFileList != null) {
            albumDetailFileList.clear();
        }
        mNameTextView.setText(albumName);
        albumAdapter = new AlbumAdapter(this, mRecyclerView, albumDetailFileList, isLandscape);
        mRecyclerView.setAdapter(albumAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows span the full width (4 or 7 cells) while file rows take one cell;
                // getSpanCount() is read on each call, so the lookup follows rotation.
                return albumAdapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        albumAdapter.setOnItemClickListener(this);

        if (isMainActivity) {
            mBackGuide.setVisibility(View.GONE);
        }

        // For all resources the import button is hidden and the whole table is loaded; for an
        // album, notifyData fills a fresh list from the album's links.
        if (isAllPic) {
            mImportTextView.setVisibility(View.GONE);
            fileList = FileHelper.getInstance().getAllAscByTimeDesc();
        } else {
            mImportTextView.setVisibility(View.VISIBLE);
            fileList = new ArrayList<>();
            notifyData();
        }
        // pathList must exist before convertFile2AlbumDetailFile, which clears and refills it;
        // updateGpsUiInfo then reads the isHasGPSInfo flag that this conversion sets.
        pathList = new ArrayList<>();

        convertFile2AlbumDetailFile();
        updateGpsUiInfo();
        super.onResume();
    }


    /**
     * With GPS data the map entry becomes clickable and dims to 0.3 alpha while pressed; without
     * it the entry shows the no-GPS image and is made unclickable.
     */
    private void updateGpsUiInfo() {
        //判断地图数据是否包含GPS地理信息，如果包含，就跳转到该地图的界面
        if (isHasGPSInfo) {
            mapImageView.setImageResource(R.drawable.image_map);
            mapInfoTv.setText(mContext.getResources().getString(R.string.enter_the_map));
            mapClickLayout.setClickable(true);
            mapClickLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setAlpha(0.3f);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_UP:
                            v.setAlpha(0.99f);
                            break;
                        default:
                            break;
                    }

                    // Returning false leaves the event to the view, so the click listener still
                    // runs after the alpha change.
                    return false;
                }
            });
        } else {
            mapImageView.setImageResource(R.drawable.no_gps_info);
            mapInfoTv.setText(mContext.getResources().getString(R.string.no_gps_info));
            mapClickLayout.setClickable(false);
        }
    }

    private void notifyData() {
        // Only links whose file still exists on disk and has a row in the file table are shown (the
        // table is empty while RefreshFileTask rebuilds it).
        List<AlbumFileER> albumFileERList = AlbumFileERHelper.getInstance().getAllByAlbumName(albumName);
        if (albumFileERList != null) {
            for (AlbumFileER albumFileER : albumFileERList) {
                String filePath = albumFileER.getPath();
                File f = new File(filePath);
                // Only the first matching row is kept when several rows share a path.
                List<DbFile> dbFiles = FileHelper.getInstance().getFileByPath(filePath);
                if (f.exists() && !dbFiles.isEmpty()) {
                    fileList.add(dbFiles.get(0));
                }
            }
        }
        // Puts the album's files newest first.
        fileList = sortOtherAlumList();
    }

    /**
     * Sorts fileList in place by date, descending, and returns the same list; e.g. dates 100, 300,
     * 200 become 300, 200, 100.
     */
    private List<DbFile> sortOtherAlumList() {
        Collections.sort(fileList, new Comparator<DbFile>() {
            @Override
            public int compare(DbFile first, DbFile second) {
                // Comparing second against first reverses the natural order, which gives the
                // descending result.
                return Long.valueOf(second.getDate()).compareTo(Long.valueOf(first.getDate()));
            }
        });
        return fileList;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is hidden when the screen leaves; a running DeleteFileTask keeps going, and
        // its onPostExecute cancels pd only if pd is still showing.
        if (pd != null && pd.isShowing()) {
            pd.cancel();
        }
    }


    @Override
    protected void onDestroy() {
        if (DEBUG) Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 brings back a new album name and mode; Android calls onActivityResult
        // before onResume, so the reload in onResume already uses them.
        if (2 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                albumName = data.getStringExtra(Constants.ALBUM_DETAIL_ACTIVITY_ALBUM_NAME_TAG);
                isAllPic = data.getBooleanExtra("isallpic", true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album_textView:
                isSelected = !isSelected;
                checkSelectMode();
                break;

            case R.id.album_clicklayout:
                // Plain close: the back-guide flag is cleared before finishing.
                MainApp.getMainApp().setIsBackGuide(false);
                finish();
                break;

            case R.id.import_img:
                mImportImagePopupwindow.setImportImagePopupWindowListener(new ImportImagePopupwindow.ImportImagePopupWindowListener() {
                    @Override
                    public void importImage(List<AlbumDetailFile> mAlbumDetailFileList) {
                        //选中图片，只是导入到数据库表，并没有将图片加入文件夹
                        for (int i = mAlbumDetailFileList.size() - 1; i >= 0; i--) {
                            AlbumDetailFile mFile = mAlbumDetailFileList.get(i);
                            if (mAlbumDetailFileList.size() != 0 && !mFile.isHeader() && mFile.isSelected()) {
                                String filePath = mAlbumDetailFileList.get(i).getDbFile().getPath();
                                AlbumFileER albumFileER = new AlbumFileER();
                                albumFileER.setPath(filePath);
                                albumFileER.setAlbum_name(albumName);
                                AlbumFileERHelper.getInstance().insertAlbumFileER(albumFileER);
                            }
                        }
                        mImportImagePopupwindow.dismiss();

                        // The grid is then rebuilt the way onResume does it for an album: clear
                        // both lists, read the links again, convert them and update the map entry.
                        if (fileList != null) {
                            fileList.clear();
                        }
                        if (albumDetailFileList != null) {
                            albumDetailFileList.clear();
                        }
                        notifyData();
                        convertFile2AlbumDetailFile();
                        updateGpsUiInfo();
                    }
                });
                mImportImagePopupwindow.showAtLocation(mImportTextView, Gravity.BOTTOM, 0, 0);
                break;

            case R.id.select_all:
                // Marks every row, headers included; share, PDF and delete ignore header rows.
                for (AlbumDetailFile mFile : albumDetailFileList) {
                    mFile.setSelected(true);
                }
                albumAdapter.notifyDataSetChanged();
                break;
            case R.id.uncheck_all:
                // This inverts each row's selection: selected rows are cleared and unselected ones
                // are selected.
                for (AlbumDetailFile mFile : albumDetailFileList) {
                    if (mFile.isSelected()) {
                        mFile.setSelected(false);
                    } else {
                        mFile.setSelected(true);
                    }
                }
                albumAdapter.notifyDataSetChanged();
                break;
            case R.id.back_guide:
                // Closes every activity tracked by AppManager and sets the back-guide flag to
                // true, unlike the plain close above, which sets it to false.
                AppManager.getAppManager().finishAllActivity();
                MainApp.getMainApp().setIsBackGuide(true);
                finish();
                break;
            case R.id.album_share_layout:
                // Share, PDF and delete each need isSelected() to be true, which counts any
                // selected row, header rows included.
                if (isSelected()) {
                    share();
                } else {
                    showToast(R.string.select_resource);
                }
                break;
            case R.id.album_pdf_layout:
                if (isSelected()) {
                    createPdf();
                } else {
                    showToast(R.string.select_resource);
                }
                break;
            case R.id.album_delect_layout:
                if (isSelected()) {
                    // 调用确认弹窗
                    delect();
                } else {
                    showToast(R.string.select_resource);
                }
                break;
            case R.id.map_click_layout:
                //判断地图数据是否包含GPS地理信息，如果包含，就跳转到该地图的界面
                String mapCategory = AppSettingManager.getMapCategory(mContext);
                Intent mapIntent = new Intent();
                // A stored category of exactly "Guide" opens the guide map; any other value opens
                // the Google map. Both receive every path in pathList, with or without
                // coordinates.
                if (mapCategory.equals("Guide")) {
                    mapIntent.setClass(mContext, GuideMapActivity.class);
                } else {
                    mapIntent.setClass(mContext, GoogleMapActivity.class);
                }
                mapIntent.putStringArrayListExtra("dbfile_bean_list", pathList);
                startActivity(mapIntent);
                overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                break;
            default:
                break;
        }
    }

    /**
     * 是否选中数据
     */
    private boolean isSelected() {
        // The loop stops at the first selected row, so count is only ever 0 or 1.
        int count = 0;
        for (AlbumDetailFile mFile : albumDetailFileList) {
            if (mFile.isSelected()) {
                count++;
                break;
            }
        }
        return count > 0;
    }

    /**
     * 判断是否处于编辑状态
     */
    private void checkSelectMode() {
        // Entering edit mode shows the bottom action bar and hides the map entry. Leaving it first
        // clears every row's selection, so nothing is still selected at the next edit.
        if (isSelected) {
            isEdit = false;
            mBottomLayout.setVisibility(View.VISIBLE);
            mTextView.setText(mContext.getResources().getString(R.string.cancel));
            mapLayout.setVisibility(View.GONE);
        } else {
            isEdit = true;
            for (AlbumDetailFile mFile : albumDetailFileList) {
                mFile.setSelected(false);
            }
            albumAdapter.notifyDataSetChanged();

            mapLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.GONE);
            mTextView.setText(mContext.getResources().getString(R.string.edit));
        }
    }

    /**
     * 分享选中的文件
     */
    private void share() {
        // Builds a content URI for each selected file row whose file still exists on disk, and
        // counts the selected files by type.
        ArrayList<Uri> uriList = new ArrayList<>();
        int imgCount = 0, videoCount = 0, selectCount = 0;
        int type = 0;
        // After the loop, dbFile and type hold the last selected file in list order; the
        // single-video branch and the MIME choice below use them.
        DbFile dbFile = null;
        for (AlbumDetailFile mFile : albumDetailFileList) {
            if (mFile.isSelected() && !mFile.isHeader()) {
                dbFile = mFile.getDbFile();
                type = dbFile.getType();
                selectCount++;
                if (type == Constants.MEDIA_TYPE_IMAGE) {
                    imgCount++;
                }

                if (type == Constants.MEDIA_TYPE_VIDEO_MP4 || type == Constants.MEDIA_TYPE_VIDEO_IRGD) {
                    videoCount++;
                }
                File ifrFile = new File(dbFile.getPath());
                if (ifrFile.exists()) {
                    Uri uri = FileUtil.getImageContentUri(mContext, ifrFile);
                    uriList.add(uri);

                }
            }
        }
        // Sharing goes ahead only when every selected file is an image or every one is a video.
        // E.g. 3 images and 1 MP4 give imgCount 3, videoCount 1 and selectCount 4, so a toast is
        // shown and nothing is shared.
        if (imgCount == selectCount || videoCount == selectCount) {
            //如果选中的都是视频
            if (videoCount == 1) {
                File ifrFile = new File(dbFile.getPath());
                if (ifrFile.exists()) {
                    //分享单个视频
                    Uri uri = FileUtil.getImageContentUri(mContext, ifrFile);
                    Intent sharedIntent = new Intent();
                    sharedIntent.setAction(Intent.ACTION_SEND);
                    sharedIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sharedIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    sharedIntent.setType("video/*");
                    mContext.startActivity(sharedIntent);
                }
            } else {
                // More than 9 images are refused with a toast, while videos have no count limit
                // here. uriList can be shorter than selectCount when some files are missing from
                // disk.
                if (imgCount > 9) {
                    showToast(R.string.share_tip);
                } else {
                    //分享多个图片
                    Intent sharedIntent = new Intent();
                    sharedIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    sharedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    sharedIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                    // The MIME type follows the last selected file, which matches the whole batch
                    // because all of its files are of one kind.
                    if (type == Constants.MEDIA_TYPE_IMAGE) {
                        sharedIntent.setType("image/*");
                    } else {
                        sharedIntent.setType("video/*");
                    }
                    mContext.startActivity(sharedIntent);
                }
            }
        } else {
            showToast(R.string.select_image_or_video);
        }
    }

    /**
     * 生产PDF
     */
    private void createPdf() {
        // Videos are left out of the PDF; images and any other type that is not a video are kept.
        boolean isHaveVideo = false;
        // This local list hides the field of the same name, which stays unchanged.
        final ArrayList<String> pathList = new ArrayList<>();
        for (AlbumDetailFile mFile : albumDetailFileList) {
            if (mFile.isSelected() && !mFile.isHeader()) {
                int type = mFile.getDbFile().getType();
                if (type == Constants.MEDIA_TYPE_VIDEO_MP4 || type == Constants.MEDIA_TYPE_VIDEO_IRGD) {
                    isHaveVideo = true;
                } else {
                    pathList.add(mFile.getDbFile().getPath());
                }
            }
        }

        // The checks run in order: no images, then more than 5, then the video warning. E.g. 6
        // images plus a video only show the limit toast; 1 to 5 images plus a video open a
        // confirmation, and the PDF screen starts only on OK.
        if (pathList.size() == 0) {
            showToast(R.string.only_images_can_be_generated_PDF);
        } else if (pathList.size() > 5) {
            showToast(R.string.output_pdf_max_toast_tip);
        } else if (isHaveVideo) {
            final DialogNormal dialogNormal = new DialogNormal(getResources().getString(R.string.warm_prompt), getResources().getString(R.string.pdf_create_dialog_tip), mContext);
            dialogNormal.show(new DialogNormal.DialogNormalClickListener() {
                @Override
                public void onDialogNormalOkBtnClick() {
                    dialogNormal.dismiss();
                    //跳转到BuildPdfActivity界面
                    Intent intent = new Intent(mContext, BuildPdfActivity.class);
                    intent.putExtra(Constants.PDF_LIST, pathList);
                    startActivity(intent);
                }

                @Override
                public void onDialogNormalCancelBtnClick() {
                }
            });
        } else {
            Intent intent = new Intent(mContext, BuildPdfActivity.class);
            intent.putExtra(Constants.PDF_LIST, pathList);
            startActivity(intent);
        }
    }

    /**
     * 删除
     */
    private void delect() {
        // Deletion starts only after the user confirms; cancelling leaves the selection as it is.
        final DialogNormal dialogNormal = new DialogNormal(getResources().getString(R.string.delete_photo), getResources().getString(R.string.sure2delete), mContext);
        dialogNormal.show(new DialogNormal.DialogNormalClickListener() {
            @Override
            public void onDialogNormalOkBtnClick() {
                dialogNormal.dismiss();
                //删除数据库数据
                DeleteFileTask deleteFileTask = new DeleteFileTask();
                deleteFileTask.execute();
            }

            @Override
            public void onDialogNormalCancelBtnClick() {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (DEBUG) Log.d(TAG, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
        // Rotation is handled in place: the column count switches between 7 and 4, and
        // checkSelectMode is applied again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  // 横屏
            isLandscape = true;
            gridLayoutManager.setSpanCount(7);
        } else { // 竖屏
            isLandscape = false;
            gridLayoutManager.setSpanCount(4);
        }
        // In browse mode this also clears every selection; in edit mode the selection is kept.
        checkSelectMode();
        if (null != mImportImagePopupwindow) {
            // The import popup's grid gets the same orientation.
            mImportImagePopupwindow.updateRecyclerViewCount(isLandscape);
        }
    }


    /**
     * 处理数据
     */
    private void convertFile2AlbumDetailFile() {
        // lastHeader starts empty, so unless isAddMode is set the first file always opens a
        // header. E.g. files from days A, A and B give the rows header A, file, file, header B,
        // file.
        String lastHeader = "";
        String date;
        int headerCount = 0;
        int hasGpsCount = 0;
        // Every file goes into pathList, with or without GPS data, in fileList order.
        pathList.clear();
        for (int i = 0; i < fileList.size(); i++) {
            DbFile dbFile = fileList.get(i);
            String path = dbFile.getPath();
            pathList.add(path);
            //判断地图数据是否包含GPS地理信息
            Double latitude = dbFile.getLatitude();
            Double longtitude = dbFile.getLongtitude();
            if (latitude != null && longtitude != null) {
                // A file counts as having GPS data when both values are non-null and not both
                // zero; (0, 12.5) counts, (0, 0) does not.
                if (latitude != 0 || longtitude != 0) {
                    hasGpsCount++;
                }
            }
            isHasGPSInfo = hasGpsCount > 0;

            //按日期生成分组标题
            long dateStamp = dbFile.getDate();
            // The first eight characters of this pattern are the year, month and day, so files are
            // grouped by calendar day in the default time zone.
            String dateString = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date(dateStamp));
            date = dateString.substring(0, 8);
            // A new header is added whenever the day differs from the previous file's day, so
            // grouping relies on fileList being sorted by date.
            if (!DateUtils.equals(lastHeader, date) && !isAddMode) {
                headerCount++;
                lastHeader = date;
                AlbumDetailFile albumDetailFileHeader = new AlbumDetailFile(null, lastHeader, true, false);
                albumDetailFileList.add(albumDetailFileHeader);
            }
            //图片和视频
            AlbumDetailFile albumDetailFile = new AlbumDetailFile(dbFile, null, false, false);
            albumDetailFileList.add(albumDetailFile);
        }
        // The adapter already holds this list, so a data change notification is enough to redraw
        // the grid.
        albumAdapter.notifyDataSetChanged();
    }



    @Override
    public void onItemClick(int position, boolean isSelect) {
        // position indexes albumDetailFileList directly, headers included, so it must match the
        // adapter's positions.
        if (isEdit) {
            String path = albumDetailFileList.get(position).getDbFile().getPath();
            // When started from the main screen, the tapped file opens in ImageMainActivity
            // together with the full path list; otherwise the path is returned as the result and
            // this screen closes.
            if (isMainActivity) {
                Intent intent = new Intent(mContext, ImageMainActivity.class);
                intent.putExtra("ifr_full_path", path);
                intent.putExtra("is_main_activity", true);
                intent.putStringArrayListExtra("ifr_full_path_list", pathList);
                startActivity(intent);
                overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
            } else {
                if (DEBUG) Log.d(TAG, "实时界面，从缩略图界面回到大图浏览界面！");
                Intent intent = new Intent();
                intent.putExtra("ifr_full_path", path);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            // In edit mode the tap flips the row's selection, starting from the state the adapter
            // reported.
            albumDetailFileList.get(position).setSelected(!isSelect);
            albumAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // 如果当前Activity销毁后,相册为没有资源时,返回不再跳转到实时界面
                if (FileHelper.getInstance().getAllAscByTime().size() == 0) {
                    AppManager.getAppManager().finishAllActivity();
                    MainApp.getMainApp().setIsBackGuide(false);
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 同步数据的圈圈
     */
    private class RefreshFileTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            // The spinner is created in syncData; it is shown before the rebuild and cancelled
            // once the lists are reloaded.
            if (refreshDialogCircleProgress != null && !refreshDialogCircleProgress.isShowing()) {
                refreshDialogCircleProgress.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            //更新数据库
            refresh();
            // The result is always true, and onPostExecute does not read it.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // As in onResume: all resources, or only the album's linked files.
            if (isAllPic) {
                fileList = FileHelper.getInstance().getAllAscByTimeDesc();
            } else {
                fileList = new ArrayList<>();
                notifyData();
            }
            // fileList is reloaded first, then the grid list is emptied, and
            // convertFile2AlbumDetailFile refills both it and pathList.
            if (albumDetailFileList != null) {
                albumDetailFileList.clear();
            }
            convertFile2AlbumDetailFile();
            if (refreshDialogCircleProgress != null && refreshDialogCircleProgress.isShowing()) {
                refreshDialogCircleProgress.cancel();
            }
        }
    }

    /**
     * 删除文件的圈圈
     */
    private class DeleteFileTask extends AsyncTask<String, Integer, Boolean> {
        // The background step prunes copies taken on the UI thread; onPostExecute hands them to
        // the lists the grid reads.
        private final List<AlbumDetailFile> remainingFiles = new ArrayList<>(albumDetailFileList);
        private final List<String> remainingPaths = new ArrayList<>(pathList);

        @Override
        protected void onPreExecute() {
            if (pd != null && !pd.isShowing()) {
                pd.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The loop runs backwards so that removing row i, and possibly the header at i-1,
            // never shifts rows not yet visited.
            for (int i = remainingFiles.size() - 1; i >= 0; i--) {
                AlbumDetailFile albumDetailFile = remainingFiles.get(i);
                if (remainingFiles.size() != 0 && !albumDetailFile.isHeader() && albumDetailFile.isSelected()) {

                    DbFile dbFile = albumDetailFile.getDbFile();
                    // For all resources the file, its thumbnail and its table row are deleted,
                    // along with every album link to the path; inside an album only this album's
                    // link is removed and the file stays on disk.
                    if (isAllPic) {
                        //删除SD图片和缩略图
                        SdCardUtils.deleteFile(mContext, dbFile);
                        //删除数据库记录
                        FileHelper.getInstance().deleteFile(dbFile);
                    }
                    //删除自定义文件夹中的图片
                    if (isAllPic) {
                        AlbumFileERHelper.getInstance().deleteByFileName(dbFile.getPath());
                    } else {
                        AlbumFileERHelper.getInstance().deleteByAlbumNameAndFileName(albumName, dbFile.getPath());
                    }

                    // A header directly before the deleted file is removed when no file of its day
                    // follows (the next item is another header, or there is none). i is
                    // decremented first, so after that removal i points at the file again.
                    if (i > 0) {
                        if (remainingFiles.get(i - 1).isHeader()) {
                            // E.g. rows [H1, f, H2, g] with g selected at i=3: row 2 is a header
                            // and i+1 equals the size 4, so H2 is removed, i becomes 2, and g is
                            // then removed from index 2, leaving [H1, f].
                            if (i + 1 == remainingFiles.size() || remainingFiles.get(i + 1).isHeader()) {
                                remainingFiles.remove(--i);
                            }
                        }
                    }
                    // The path is taken before the row is removed; List.remove(Object) drops only
                    // the first equal path.
                    remainingPaths.remove(remainingFiles.get(i).getDbFile().getPath());
                    remainingFiles.remove(i);
                }
                // 清理内存和磁盘中的图片缓存
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The pruned copies replace the grid's lists, with the selection cleared. fileList is
            // reloaded from the database but not converted again.
            albumDetailFileList.clear();
            albumDetailFileList.addAll(remainingFiles);
            pathList.clear();
            pathList.addAll(remainingPaths);
            // Rows that survive lose their selection, so the grid shows nothing selected after a
            // delete.
            for (AlbumDetailFile file : albumDetailFileList) {
                file.setSelected(false);
            }
            fileList = FileHelper.getInstance().getAllAscByTimeDesc();
            // The adapter still holds albumDetailFileList, which has just been refilled in place,
            // so this notification redraws it.
            albumAdapter.notifyDataSetChanged();
            if (pd != null && pd.isShowing()) {
                pd.cancel();
            }
        }
    }
}
