/*
 * Shows stored photos and recordings in a swipeable pager. Above the pager it shows the capture
 * date and time of the selected file. A bottom bar lets the user share, edit, view info, delete or
 * open a map for that file. onCreateExt inflates a landscape or portrait layout and sizes it, init
 * wires the pager, and each onResume rebuilds the file list and jumps to the page whose path
 * equals ifrImagePath. ifrImagePath and currentSelectPage are the shared state: paging, deleting
 * and album results rewrite them, and updateImage reads that file to fill the labels and enable or
 * grey out the edit and map buttons.
 */
package com.valvatec.capp.activity.home;

import GuideProto.ZGKJIMAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvatec.blur.BlurUtil;
import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.album.AlbumDetailActivity;
import com.valvatec.capp.activity.home.switchview.CustomTextView;
import com.valvatec.capp.activity.map.googlemap.SingleImgGoogleMapActivity;
import com.valvatec.capp.activity.map.guidemap.SingleImgGuideMapActivity;
import com.valvatec.capp.adapter.GuidePageAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.AlbumFileERHelper;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.dialog.DialogNormal;
import com.valvatec.capp.guideimage.GuideImageProtocol;
import com.valvatec.capp.popupwindow.ImageInfoPopupWindow;
import com.valvatec.capp.utils.AppManager;
import com.valvatec.capp.utils.ByteUtils;
import com.valvatec.capp.utils.DateUtils;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.capp.utils.ImgUtil;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.capp.utils.SdCardUtils;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.ClickLinearlayout;
import com.valvatec.image.activity.TPImageEditActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageMainActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, View.OnTouchListener {
    private static final String TAG = ImageMainActivity.class.getSimpleName();
    private Context mContext;
    private LayoutInflater inflater;
    private ViewPager mViewPager;
    private GuidePageAdapter guidePageAdapter;
    /**
     * Path of the file on screen, first taken from the intent. It is read by updateImage, edit,
     * map and the info popup, and replaced by paging, deletion and the album result.
     */
    private String ifrImagePath;

    /**
     * Backing list handed to the adapter; an index here is the pager position, so
     * currentSelectPage indexes into it.
     */
    private List<DbFile> localDbFileList;

    private LinearLayout.LayoutParams viewpagerLp;

    private ImageInfoPopupWindow mImageInfoPopupWindow;
    private DialogNormal delectDialog;

    /**
     * Pager position of the shown file; it keeps its old value when no path in the list matches.
     */
    private int currentSelectPage = 0;
    private boolean isLandscape;
    /**
     * From the intent: true shows the back icon and hides the all-photos entry, false hides the
     * date and time labels.
     */
    private boolean isMainActivity;

    private ClickImageView mBackClickImageView;
    private ClickLinearlayout mAllPhothLayout;
    private CustomTextView mDateTextView, mTimeTextView;

    private LinearLayout mInfolayout, mMaplayout, mDelectlayout, mSharelayout, mEditlayout, mainLayout, mBottomLayout,
            mTimeLayout;
    /**
     * Set by updateImage when the file's last 16 bytes equal GuideImageProtocol.FILE_END_TYPE; it
     * picks which editor the edit button opens.
     */
    private boolean isTp;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image);
        mContext = this;
        mainLayout = (LinearLayout) findViewById(R.id.image_layout);
        isLandscape = ScreenUtils.isScreenOriatationLandscape(mContext);
        inflater = LayoutInflater.from(mContext);
        isMainActivity = getIntent().getBooleanExtra("is_main_activity", false);
        ifrImagePath = getIntent().getStringExtra("ifr_full_path");
        localDbFileList = new ArrayList<DbFile>();
        // addLayout must run before calculateifrWh, because the sizing reads mViewPager and
        // mBottomLayout from the freshly inflated view.
        if (isLandscape) {
            addLayout(R.layout.activity_image_main_land);
        } else {
            addLayout(R.layout.activity_image_main_port);
        }
        calculateifrWh();
        delectDialog = new DialogNormal(getResources().getString(R.string.delete_photo),
                getResources().getString(R.string.sure2delete), mContext);
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Each given path is looked up and the first matching record kept, in the given order; with no
     * list, every record from FileHelper.getAllAscByTimeDesc is used instead, replacing the list
     * object, so callers pass the field to the adapter only after this returns.
     */
    private void initLocalDbFileList(ArrayList<String> imgList) {
        localDbFileList.clear();
        if (null != imgList) {
            for (String imageFilePath : imgList) {
                List<DbFile> dbList = FileHelper.getInstance().getFileByPath(imageFilePath);
                localDbFileList.add(dbList.get(0));
            }
        } else {
            localDbFileList = FileHelper.getInstance().getAllAscByTimeDesc();
        }
    }

    /**
     * Clearing mainLayout first keeps a rotation from stacking a second layout on the old one;
     * every view field and click listener is then rebound to the new views, so references to the
     * old views go stale.
     */
    private void addLayout(int resource) {
        if (null != mainLayout) {
            mainLayout.removeAllViews();
        }
        View view = inflater.inflate(resource, null);

        mBackClickImageView = (ClickImageView) view.findViewById(R.id.back_guide);
        mBackClickImageView.setOnClickListener(this);
        mTimeLayout = (LinearLayout) view.findViewById(R.id.time_layout);
        mDateTextView = (CustomTextView) view.findViewById(R.id.title_date);
        mTimeTextView = (CustomTextView) view.findViewById(R.id.title_time);

        mAllPhothLayout = (ClickLinearlayout) view.findViewById(R.id.enter_all_photo_layout);
        mAllPhothLayout.setOnClickListener(this);
        mBottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        mSharelayout = (LinearLayout) view.findViewById(R.id.share_layout);
        mSharelayout.setOnClickListener(this);
        mEditlayout = (LinearLayout) view.findViewById(R.id.edit_layout);
        mEditlayout.setOnClickListener(this);
        mInfolayout = (LinearLayout) view.findViewById(R.id.info_layout);
        mInfolayout.setOnClickListener(this);
        mDelectlayout = (LinearLayout) view.findViewById(R.id.delect_layout);
        mDelectlayout.setOnClickListener(this);
        mMaplayout = (LinearLayout) view.findViewById(R.id.map_layout);
        mMaplayout.setOnClickListener(this);

        mViewPager = (ViewPager) view.findViewById(R.id.mainviewpager);
        mainLayout.addView(view);

    }

    /**
     * Both screen helpers read the default display's metrics in pixels, so they follow the current
     * orientation.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * The pager takes the 4:3 size from the camera config and the bottom bar fills what is left
     * beside or below it after the navigation bar height. Landscape example: screen width 1920,
     * bar 96, pager width 1440 gives a bottom bar 1920 - 96 - 1440 = 384 wide and as tall as the
     * pager. Portrait swaps this: height = screen height - bar - pager height.
     */
    private void calculateifrWh() {
        viewpagerLp = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        int[] layoutSize = MainApp.getMainApp().getGuideCameraConfig()
                .getLayoutSize(isLandscape, 4f / 3f);
        viewpagerLp.width = layoutSize[0];
        viewpagerLp.height = layoutSize[1];
        viewpagerLp.gravity = Gravity.CENTER;
        mViewPager.setLayoutParams(viewpagerLp);

        LinearLayout.LayoutParams bottomLp = (LinearLayout.LayoutParams) mBottomLayout.getLayoutParams();
        if (isLandscape) {
            bottomLp.width = getScreenWidth()
                    - mContext.getResources()
                            .getDimensionPixelSize(R.dimen.navigation_bar_height)
                    - layoutSize[0];
            bottomLp.height = layoutSize[1];
        } else {
            bottomLp.width = layoutSize[0];
            bottomLp.height = getScreenHeight()
                    - mContext.getResources()
                            .getDimensionPixelSize(R.dimen.navigation_bar_height)
                    - layoutSize[1];
        }
        mBottomLayout.setLayoutParams(bottomLp);
    }

    @Override
    protected void init() {
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnTouchListener(this);

        // Same visibility rules as onConfigurationChanged, which repeats them after re-inflating.
        if (isMainActivity) {
            mBackClickImageView.setImageResource(R.drawable.back_img);
            mAllPhothLayout.setVisibility(View.GONE);
        } else {
            mTimeLayout.setVisibility(View.GONE);
        }
        // Labels are filled before the adapter exists; the adapter gets its data in onResume.
        updateImage(ifrImagePath);

        guidePageAdapter = new GuidePageAdapter(ImageMainActivity.this);
        mViewPager.setAdapter(guidePageAdapter);
    }

    /**
     * Does nothing when the file is missing, so the labels and buttons keep the previous file's
     * state. The whole file is read into memory. The time text comes from the embedded IR record
     * when the trailer matches, or else from the database date.
     */
    private void updateImage(String ifrPath) {
        File ifrFile = new File(ifrPath);
        if (ifrFile.exists()) {
            DbFile dbFile = FileHelper.getInstance().getFileByPath(ifrPath).get(0);

            String timeStr;
            FileInputStream ifrStream = null;
            try {
                ifrStream = new FileInputStream(ifrPath);
                byte[] ifr_dst = ByteUtils.inputStream2Byte(ifrStream);
                int ifrLength = ifr_dst.length;
                // the last 16 bytes mark the file end type
                byte[] endtype_data = new byte[16];
                // A file shorter than 16 bytes makes this copy throw; the catch below swallows it,
                // so the labels and isTp keep their previous values.
                System.arraycopy(ifr_dst, ifrLength - 16, endtype_data, 0, 16);

                isTp = Arrays.equals(endtype_data, GuideImageProtocol.FILE_END_TYPE);
                if (isTp) {
                    // 4-byte offset of the IR data, stored 21 bytes before the end
                    byte[] ir_info_data = new byte[4];
                    // The offset sits in bytes [len-21, len-17). The IR data runs from that offset
                    // up to len-21. For example, with len 1000 and a stored offset of 600, the IR
                    // data is 379 bytes, from 600 to 978.
                    System.arraycopy(ifr_dst, ifrLength - GuideImageProtocol.TRAILER_LENGTH, ir_info_data, 0, 4);
                    int ir_info_index = ByteUtils.bytesToInt(ir_info_data);
                    // The offset must lie within [0, len - TRAILER_LENGTH]; an offset equal to the
                    // upper bound yields zero IR bytes, anything outside throws and is caught
                    // below.
                    if (ir_info_index < 0 || ir_info_index > ifrLength - GuideImageProtocol.TRAILER_LENGTH) {
                        throw new IOException("Invalid IR data offset: " + ir_info_index);
                    }
                    int ir_data_length = ifrLength - ir_info_index - GuideImageProtocol.TRAILER_LENGTH;
                    byte[] ir_data = new byte[ir_data_length];
                    System.arraycopy(ifr_dst, ir_info_index, ir_data, 0, ir_data.length);
                    // Protocol-buffer parse of the IR block; a malformed block throws and is
                    // caught below, leaving the labels unchanged.
                    ZGKJIMAGE.GuideIrImageData irImageData = ZGKJIMAGE.GuideIrImageData
                            .parseFrom(ir_data);
                    ZGKJIMAGE.GuideIrImageBaseInfo irImageBaseInfoPacket = irImageData
                            .getImageBaseInfo();
                    timeStr = irImageBaseInfoPacket.getPhotoCreateTime();
                } else {
                    timeStr = DateUtils.getStringDateStamp(dbFile.getDate());
                }

                // The text is split at its last space: for "D T" the date label gets "D" and the
                // time label "T". Text with no space makes substring(0, -1) throw, which the
                // generic catch absorbs.
                mDateTextView.setText(timeStr.substring(0, timeStr.lastIndexOf(" ")));
                mTimeTextView.setText(
                        timeStr.substring(timeStr.lastIndexOf(" ") + 1, timeStr.length()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the stream on every path, including after a parse or bounds failure.
                if (ifrStream != null) {
                    try {
                        ifrStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Editing is offered only for files ImgUtil accepts as ifr images; alpha 0.3 is the
            // greyed-out look shared with the map button.
            if (!ImgUtil.isIfrImage(ifrPath)) {
                mEditlayout.setClickable(false);
                mEditlayout.setAlpha(0.3f);
            } else {
                mEditlayout.setClickable(true);
                mEditlayout.setAlpha(1.0f);
            }

            Double latitude = dbFile.getLatitude();
            Double longtitude = dbFile.getLongtitude();
            // The map button turns on when both coordinates exist and they are not both zero:
            // (0.0, 12.5) enables it, (0.0, 0.0) or a null latitude disables it.
            if (null != latitude && null != longtitude
                    && (latitude.doubleValue() != 0.0
                            || longtitude.doubleValue() != 0.0)) {
                mMaplayout.setClickable(true);
                mMaplayout.setAlpha(1.0f);
            } else {
                mMaplayout.setClickable(false);
                mMaplayout.setAlpha(0.3f);
            }
        }
    }

    @Override
    protected void onResume() {

        ArrayList<String> imgList = getIntent().getStringArrayListExtra("ifr_full_path_list");
        initLocalDbFileList(imgList);
        guidePageAdapter.setDelete();
        guidePageAdapter.setData(localDbFileList);
        if (localDbFileList.size() == 0
                || MainApp.getMainApp().isBackGuide()) {
            finish();
            overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
        } else {
            getCurrentSelectPage(ifrImagePath);
        }
        mViewPager.setCurrentItem(currentSelectPage);
        super.onResume();
    }

    /**
     * Scans the whole list, so with duplicate paths the last match wins; no match leaves
     * currentSelectPage as it was.
     */
    private void getCurrentSelectPage(String path) {
        for (int i = 0; i < localDbFileList.size(); i++) {
            if (localDbFileList.get(i).getPath().equals(path)) {
                currentSelectPage = i;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (3 == requestCode
                && Activity.RESULT_OK == resultCode) {
            ifrImagePath = data.getStringExtra("ifr_full_path");// 需要更新查看的
            localDbFileList.clear();
            localDbFileList = FileHelper.getInstance().getAllAscByTimeDesc();
            getCurrentSelectPage(ifrImagePath);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            addLayout(R.layout.activity_image_main_land);
        } else {
            isLandscape = false;
            addLayout(R.layout.activity_image_main_port);
        }
        if (isMainActivity) {
            mBackClickImageView.setImageResource(R.drawable.back_img);
            mAllPhothLayout.setVisibility(View.GONE);
        } else {
            mTimeLayout.setVisibility(View.GONE);
        }
        updateImage(ifrImagePath);

        calculateifrWh();
        refreshViewPager();
    }

    /**
     * The new pager has no listeners or adapter yet; they are set before the data so the adapter
     * is attached when setData runs, and the position is restored last.
     */
    private void refreshViewPager() {
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnTouchListener(this);
        mViewPager.setAdapter(guidePageAdapter);
        guidePageAdapter.setDelete();
        guidePageAdapter.setData(localDbFileList);
        mViewPager.setCurrentItem(currentSelectPage);
    }

    /**
     * Returns null when the list is null or the position is past its end, rather than throwing.
     */
    private DbFile getCurrentDbFile() {
        DbFile dbFile = null;
        if (null != localDbFileList && localDbFileList.size() > currentSelectPage) {
            dbFile = localDbFileList.get(currentSelectPage);
        }
        return dbFile;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentSelectPage = position;
        ImageView imageView = (ImageView) mViewPager.findViewWithTag(currentSelectPage);
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        ifrImagePath = getCurrentDbFile().getPath().toString();// 当前翻页所展示的信息
        updateImage(ifrImagePath);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_guide:// 退回到Guide拍照
                finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
                break;
            case R.id.enter_all_photo_layout:// 进入所有照片的相册
                Intent intentAll = new Intent(mContext, AlbumDetailActivity.class);
                intentAll.putExtra(Constants.ALBUM_DETAIL_ACTIVITY_ALBUM_NAME_TAG,
                        getResources().getString(R.string.all_photos));
                // The request code 3 here is the one onActivityResult checks.
                startActivityForResult(intentAll, 3);
                overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                break;
            case R.id.share_layout:
                share();
                break;
            case R.id.edit_layout:
                Intent intent = new Intent();
                // isTp reflects the last file updateImage read, which is the one on screen.
                if (isTp) {
                    intent.setClass(mContext, TPImageEditActivity.class);
                } else {
                    intent.setClass(mContext, ImageEditActivity.class);
                }
                intent.putExtra("ifr_full_path", ifrImagePath);
                startActivity(intent);
                overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                break;
            case R.id.info_layout:
                showInfoPopupWindow(v);
                break;
            case R.id.delect_layout:
                delete();
                break;
            case R.id.map_layout:
                map();
                break;
            default:
                break;
        }
    }

    /**
     * Works on the file at currentSelectPage; a file no longer on disk, or a type other than the
     * three listed, shares nothing.
     */
    private void share() {
        DbFile dbFile = localDbFileList.get(currentSelectPage);
        String filePath = dbFile.getPath();
        File ifrFile = new File(filePath);
        if (ifrFile.exists()) {
            // Type 0 is shared as an image through a content URI. Types 1 and 2 are shared as
            // video through a content URI and a chooser.
            switch (dbFile.getType()) {
                case Constants.MEDIA_TYPE_IMAGE:
                    ArrayList<Uri> uriList = new ArrayList<Uri>();
                    Uri uri = FileUtil.getImageContentUri(mContext, ifrFile);
                    uriList.add(uri);
                    Intent sharedIntent = new Intent();
                    sharedIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    sharedIntent
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    sharedIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                    sharedIntent.setType("image/*");
                    startActivity(sharedIntent);
                    break;
                case Constants.MEDIA_TYPE_VIDEO_MP4:
                case Constants.MEDIA_TYPE_VIDEO_IRGD:
                    Uri ifrUri = FileUtil.getImageContentUri(mContext, ifrFile);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, ifrUri);
                    startActivity(Intent.createChooser(intent, mContext.getString(R.string.share_to)));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The window is captured, shrunk to a tenth on each side (1080x1920 becomes 108x192), blurred
     * with radius 10 and used as the popup background. The full-size capture is recycled once the
     * scaled copy exists.
     */
    private void showInfoPopupWindow(View view) {
        Bitmap bm = getWindowBitmap(this);
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bm, bm.getWidth() / 10, bm.getHeight() / 10,
                true);
        mImageInfoPopupWindow = new ImageInfoPopupWindow(mContext, ifrImagePath,
                BlurUtil.doBlurJniBitMap(scaleBitmap, 10, true));
        if (!mImageInfoPopupWindow.isShowing()) {
            mImageInfoPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
        bm.recycle();
    }

    /**
     * The drawing cache is built before it is read and destroyed afterwards; the copy is cropped
     * to the screen size in pixels.
     */
    private Bitmap getWindowBitmap(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.buildDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, getScreenWidth(),
                getScreenHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * Confirming removes the file from storage, from the file table and from album links, then
     * drops it from the list. The item that moves into the same position becomes the shown file;
     * an emptied list backs out of the screen.
     */
    private void delete() {
        delectDialog.show(new DialogNormal.DialogNormalClickListener() {

            @Override
            public void onDialogNormalOkBtnClick() {
                delectDialog.dismiss();
                if (null != localDbFileList && localDbFileList.size() > currentSelectPage) {
                    DbFile dbFile = localDbFileList.get(currentSelectPage);
                    SdCardUtils.deleteFile(mContext, dbFile);
                    FileHelper.getInstance().deleteFile(dbFile);
                    AlbumFileERHelper.getInstance().deleteByFileName(dbFile.getPath());
                    localDbFileList.remove(currentSelectPage);
                }

                guidePageAdapter.setDelete();
                guidePageAdapter.setData(localDbFileList);

                if (null == localDbFileList || localDbFileList.size() == 0) {
                    onBackPressed();
                } else {
                    ifrImagePath = getCurrentDbFile().getPath().toString();
                    updateImage(ifrImagePath);
                }
            }

            @Override
            public void onDialogNormalCancelBtnClick() {
            }
        });

        // This check runs right after the dialog is shown, before the user chooses.
        if (localDbFileList.size() == 0)
            finish();
    }

    /**
     * The map setting "Guide" opens the guide map; any other value opens the Google map. Both get
     * the current file path.
     */
    private void map() {
        String mapCategory = AppSettingManager.getMapCategory(mContext);
        Intent mapIntent = new Intent();
        if (mapCategory.equals("Guide")) {
            mapIntent.setClass(mContext, SingleImgGuideMapActivity.class);
        } else {
            mapIntent.setClass(mContext, SingleImgGoogleMapActivity.class);
        }
        mapIntent.putExtra("ifr_full_path", ifrImagePath);
        startActivity(mapIntent);
    }

    @Override
    protected void onPause() {
        // A popup still shown when the screen finishes goes with it; a mere pause keeps it.
        if (null != mImageInfoPopupWindow && isFinishing()) {
            mImageInfoPopupWindow.dismiss();
            mImageInfoPopupWindow = null;
        }
        // The delete dialog is closed on every pause, unlike the info popup.
        if (delectDialog != null) {
            delectDialog.dismiss();
        }
        // The image loader's memory cache is cleared only when this screen was not opened as the
        // main activity.
        if (!isMainActivity) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
