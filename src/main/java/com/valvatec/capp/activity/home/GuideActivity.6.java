package com.valvatec.capp.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.analyze.bean.WheelDialogBean;
import com.valvatec.capp.activity.analyze.utils.DrawBitmapMarkHelper;
import com.valvatec.capp.activity.home.bean.GuideParcelableData;
import com.valvatec.capp.activity.home.popupwindow.VoicePopupWindow;
import com.valvatec.capp.activity.home.view.AnalyserIfrCameraShow;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.adapter.ViewPagerAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.cache.ImageFileCache;
import com.valvatec.capp.calc.RealTimeCalcTempUtils;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.dialog.DialogCircleProgress;
import com.valvatec.capp.dialog.HsbDialog;
import com.valvatec.capp.dialog.IntegerWheelDialog;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.http.HumanParam;
import com.valvatec.capp.model.CursorInfo;
import com.valvatec.capp.model.CursorsInfo;
import com.valvatec.capp.service.RtspService;
import com.valvatec.capp.utils.ImgUtil;
import com.valvatec.capp.utils.NetWorkUtils;
import com.valvatec.capp.utils.SdCardUtils;
import com.valvatec.capp.utils.XmlUtils;
import com.valvatec.capp.version.GuideCameraConfig;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.CustomButtonView;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements GuideCameraSurface, ViewPager.OnPageChangeListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, PalletGLAdapter.OnGuideItemClickApplyListener,
		ColoredTapeView.OnColoredTapeListener, DialogInterface.OnDismissListener {

	private boolean DEBUG = false;
	private Context mContext;

	private ImageView mFocusImageView;
	private ImageView mVoiceImageView;

	private View isothermView;
	private ImageView[] tips;
	private ClickImageView mRecentImgView;
	private Bitmap mDefaultBitmap;
	private ColoredTapeView mColoredTapeView;

	private CustomButtonView mObjectButtonView;
	private CustomButtonView mParamButtonView;
	private ImageView mTempDiffImageView;
	private TextView mTempDiffTextView;
	private LinearLayout indicatorLayout;
	private boolean isDeltaTMode;
	private boolean isIsothermMode;

	private Intent mSpeechIntent;
	private String mRecentImgPath;
	private ImageView mMiddleImageView;
	private ImageView mLowIsothermImageView;
	private ImageView mHighIsothermImageView;
	private ImageView mNoneImageView;
	private ImageView mHighLowImageView;
	private int isothermType;//0,中间isotherm,1没有中间Isotherm，2,只有无isrotherm
	private boolean isScoping;
	private boolean isRtspOpenSuc;
	private WheelDialogBean wheelDialogBean;
	private String mImageVideoPath;
	private int mPhotoVideoType = 1;
	private boolean isExitActivity;
	private File mVideoFile;
	//分析模块
	private ManagerAnalyser mManagerAnalyser;
	private List<AnalyserBean> analyserBeanList;
	private AnalyserIfrCameraShow mAnalyserIfrCameraShow;
	private DrawBitmapMarkHelper mDrawBitmapMarkHelper;
	private CursorsInfo mCursorsInfo;
	//标记温度的三个点
	private String maxtarget;
	private String mintarget;
	private String centreTarget;
	private PointF maxTemperaturePoint;
	private PointF minTemperaturePoint;
	private int ifrNormalWidth;
	private int ifrNoramlHeight;

	private boolean isBSeries;
	private boolean isC400M;
	private boolean isLandscape;

	private String deviceType;
	private GuideCameraConfig guideCameraConfig;
	private HumanParam humanParam;
	private RealTimeCalcTempUtils mRealTimeCalcUtils;
	private VoicePopupWindow mVoicePopupWindow;
	private boolean isTransferData;
	private int mY8Y16state = 0;
	//调色版参数
	private PopupWindow mPalletPopupWindow;
	private HsbDialog mHsbDialog;
	private int mCurrentPalletIndex = 2;

	private Intent rtspIntent;

	//是否展开，展开时按返回键先收起
	private boolean isExtend = false;

	private Handler mainHandler;
	private String mVideoName;
	private int videoType;

	private ServiceConnection mServiceConnection;
	private RtspBroadcastReceiver broadcast;

	private IntegerWheelDialog integerWheelDialog;
	private boolean delectAnalyserPopStatus;
	private boolean palletPopupWindowStatus;
	private boolean isShowCustomColotTapeDialog;

	private int widgetStatus = 1;//0，1，2

	private DialogCircleProgress mProgressDialog;
	private boolean isRotateScreen;

	@SuppressLint("HandlerLeak")
	private Handler mHandler;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (DEBUG) Log.d("GuideActivity", "onRestoreInstanceState()");
		super.onRestoreInstanceState(savedInstanceState);
		// Marks this instance as recreated from saved state, so onResume skips the progress dialog
		// and the delayed connection check.
		isRotateScreen = true;
		//重新设置应用层面监听
		RtspService.setGuideMediaCallBack(this);
		RtspService.setRealTimeCalcTempUtils(mRealTimeCalcUtils);

		Bundle mBundle = savedInstanceState.getBundle("guide_bandle");
		if (null != mBundle) {
			GuideParcelableData mGuideParcelableData = mBundle.getParcelable("guide_parcelable_data");
			mY8Y16state = mGuideParcelableData.getY8Y16State();
			isRtspOpenSuc = mGuideParcelableData.isRtspOpenSuc();
			widgetStatus = mGuideParcelableData.getWidgetStatus();
			// widgetStatus: 0 is the guide view, 1 the object button and 2 the param button. Other
			// values leave the widgets as they are.
			if (widgetStatus == 0) {
				switchToGuide();
			} else if (widgetStatus == 1) {
				switchToObjectButton();
			} else if (widgetStatus == 2) {
				mParamButtonView.setParamButtonSelected();
				mObjectButtonView.setObjButtonUnSelected();
				switchToParamButton();
			}
			delectAnalyserPopStatus = mGuideParcelableData.isDelectAnalyserPopStatus();
			palletPopupWindowStatus = mGuideParcelableData.getPalletPopupWindowStatus();
			isShowCustomColotTapeDialog = mGuideParcelableData.isShowCustomColotTapeDialog();
			// Runs the page-change handler by hand so the indicator dots match the restored page.
			onPageSelected(mGuideParcelableData.getViewPagerPosition());
			wheelDialogBean = mGuideParcelableData.getWheelDialogBean();
			analyserBeanList = mGuideParcelableData.getAnalyserBeanList();
		}
	}

	@Override
	protected void onResume() {
		if (DEBUG) Log.d("GuideActivity", "onResume()");
		humanParam = null;
		calculateLayoutSize();
		rtspIntent = new Intent(GuideActivity.this, RtspService.class);
		startService(rtspIntent);
		setListener();
		reloadConfig();

		if (!isRotateScreen) {
			mProgressDialog.show();
		}

		// onPause clears mDefaultBitmap, so the recent thumbnail is reloaded on every resume.
		if (mDefaultBitmap == null) {
			loadRectImg();
			mRecentImgView.setImageBitmap(mDefaultBitmap);
		}

		//延迟一定时间判断Rtsp是否连接成功
		if (!isRotateScreen) {
			// Gives the RTSP service one second (1000 * 1 ms) to open before checking its state.
			// Only state 1 counts as success. The dialog is dismissed whatever the result.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// With no Wi-Fi the service state is not read, and the failure toast is shown.
					if (NetWorkUtils.isWifiConnected(GuideActivity.this)) {
						int state = RtspService.returnOpenState();
						isRtspOpenSuc = state == 1;
						if (!isRtspOpenSuc) {
							showToast(R.string.app_connnect_fail);
						}
					} else {
						showToast(R.string.app_connnect_fail);
					}
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
				}
			}, 1000 * 1);
		}

		super.onResume();
	}

	//重置一些配置信息
	private void reloadConfig() {
		mVoicePopupWindow.setHoldToTalkEnable(true);
		mVoicePopupWindow.setReceiveTalkUnreceived();
		isDeltaTMode = false;
		mAnalyserIfrCameraShow.setDiffTempMode(isDeltaTMode);
		mAnalyserIfrCameraShow.setLockMove(isDeltaTMode);
		isIsothermMode = false;
		isExitActivity = false;
		isTransferData = true;

		if (isC400M) {
			mColoredTapeView.setPaletteResIds(new int[]{R.drawable.color_tape_c400m, R.drawable.color_tape_1,
					R.drawable.color_tape_2, R.drawable.color_tape_3, R.drawable.color_tape_4,
					R.drawable.color_tape_5, R.drawable.color_tape_6, R.drawable.color_tape_7,
					R.drawable.color_tape_8, R.drawable.color_tape_9});
		} else if (isBSeries) {
			mColoredTapeView.setPaletteResIds(new int[]{R.drawable.color_tape_0, R.drawable.color_tape_2,
					R.drawable.color_tape_5, R.drawable.color_tape_7, R.drawable.color_tape_3, R.drawable.b5});
		}
		// Reapplied after the palette list is replaced so the selected palette index carries over.
		mColoredTapeView.setCurrentIndex(mCurrentPalletIndex);
	}

	private void initViewPager() {
		List<View> mViewList = new ArrayList<>();
		// isothermType must be 0, 1 or 2. It is the only thing that inflates isothermView, which
		// the lookups below depend on.
		if (isothermType == 0) {
			isothermView = View.inflate(this, R.layout.isotherm_item_view_guide_all, null);
			mMiddleImageView = (ImageView) isothermView.findViewById(R.id.guide_middle_isotherm);
			mMiddleImageView.setOnClickListener(this);
			mHighLowImageView = (ImageView) isothermView.findViewById(R.id.guide_highlow_isotherm);
			mHighLowImageView.setOnClickListener(this);
		} else if (isothermType == 1) {
			// deviceType must be non-null here.
			if (!deviceType.equals("D384A")) {
				mFocusImageView.setAlpha(0.3f);
				mFocusImageView.setClickable(false);
			}
			mVoiceImageView.setAlpha(0.3f);
			mVoiceImageView.setClickable(false);
			isothermView = View.inflate(this, R.layout.isotherm_item_view_guide_nomiddle, null);
			mHighLowImageView = (ImageView) isothermView.findViewById(R.id.guide_highlow_isotherm);
			mHighLowImageView.setOnClickListener(this);
		} else if (isothermType == 2) {
			isothermView = View.inflate(this, R.layout.isotherm_item_view_guide_nomiddle_hl, null);
			if (isBSeries) {
				mFocusImageView.setAlpha(0.3f);
				mFocusImageView.setClickable(false);
				mVoiceImageView.setAlpha(0.3f);
				mVoiceImageView.setClickable(false);
			}
		}
		// These three ids are looked up in every isotherm layout, so each of the three layouts has
		// to contain them.
		mLowIsothermImageView = (ImageView) isothermView.findViewById(R.id.guide_low_isotherm);
		mLowIsothermImageView.setOnClickListener(this);
		mHighIsothermImageView = (ImageView) isothermView.findViewById(R.id.guide_high_isotherm);
		mHighIsothermImageView.setOnClickListener(this);
		mNoneImageView = (ImageView) isothermView.findViewById(R.id.guide_none_isotherm);
		mNoneImageView.setOnClickListener(this);

		View objectView = View.inflate(this, R.layout.object_item_view_guide, null);
		View tempDiffView = View.inflate(this, R.layout.temp_diff_item_view_guide, null);

		ImageView mLineObjectImageView = (ImageView) objectView.findViewById(R.id.guide_object_line);
		mLineObjectImageView.setOnClickListener(this);
		ImageView mSquareObjectImageView = (ImageView) objectView.findViewById(R.id.guide_object_square);
		mSquareObjectImageView.setOnClickListener(this);
		ImageView mCircleObjectImageView = (ImageView) objectView.findViewById(R.id.guide_object_circle);
		mCircleObjectImageView.setOnClickListener(this);
		ImageView mPointObjectImageView = (ImageView) objectView.findViewById(R.id.guide_object_point);
		mPointObjectImageView.setOnClickListener(this);

		if (isC400M) {
			mLineObjectImageView.setVisibility(View.GONE);
			mCircleObjectImageView.setVisibility(View.GONE);
			mPointObjectImageView.setVisibility(View.GONE);
		}

		LinearLayout mTempDiffLayout = (LinearLayout) tempDiffView.findViewById(R.id.guide_temp_diff_layout);
		mTempDiffImageView = (ImageView) tempDiffView.findViewById(R.id.guide_temp_diff_img);
		mTempDiffTextView = (TextView) tempDiffView.findViewById(R.id.guide_temp_diff_text);
		mTempDiffLayout.setOnClickListener(this);

		// C400M gets two pages with no isotherm page, so page positions differ by one from the
		// other devices.
		if (isC400M) {
			mViewList.add(objectView); mViewList.add(tempDiffView);
		} else {
			mViewList.add(isothermView); mViewList.add(objectView);
			mViewList.add(tempDiffView);
		}

		// One indicator dot per page. Dot 0 starts focused because the pager opens on page 0.
		tips = new ImageView[mViewList.size()];
		for (int i = 0; i < tips.length; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_cycle_viewpager_indicator, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image_indicator);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			indicatorLayout.addView(view);
		}

		DirectionalViewPager mViewPager = (DirectionalViewPager) findViewById(R.id.guide_pager);
		ViewPagerAdapter adapter = new ViewPagerAdapter(mViewList);
		mViewPager.setAdapter(adapter);

		// 横屏时纵向翻页，否则横向翻页
		if (isLandscape) {
			mViewPager.setOrientation(1);
		} else {
			mViewPager.setOrientation(0);
		}
		mViewPager.setOnPageChangeListener(this);
	}

	//加载最近一次图片，默认图片
	private void loadRectImg() {
		List<DbFile> dbFileList = FileHelper.getInstance().getAllAscByTimeDesc();
		// The list is newest first, so index 0 is the latest capture. With an empty list
		// mRecentImgPath keeps its earlier value.
		if (dbFileList != null && dbFileList.size() != 0) {
			DbFile recentDbFile = dbFileList.get(0);
			mImageVideoPath = recentDbFile.getPath();
			mRecentImgPath = SdCardUtils.getGuideFileThumbnallPath(mContext, recentDbFile);
		}
		mDefaultBitmap = getRecentBitmap(mRecentImgPath);
	}

	//加载最近一次图片
	private Bitmap getRecentBitmap(String path) {
		Bitmap tempBitmap;
		if (path == null) {
			tempBitmap = mDefaultBitmap;
		} else {
			File file = new File(path);
			if (file != null && file.exists()) {
				Bitmap bitmap = ImageFileCache.getImage(path, mRecentImgView.getWidth(), mRecentImgView.getHeight());
				if (bitmap != null) {
					tempBitmap = ImgUtil.makeRoundCorner(bitmap);
					if (null != bitmap && !bitmap.isRecycled()) {
						bitmap.isRecycled();
					}
				} else {
					tempBitmap = mDefaultBitmap;
				}
			} else {
				tempBitmap = mDefaultBitmap;
			}
		}
		return tempBitmap;
	}

	//绘制三个点温
	private Bitmap drawMarkOnIrBitmap(Bitmap bitmap) {
		// Float positions are truncated to whole pixels, for example 120.8 becomes 120.
		mCursorsInfo.setHighCursor(new CursorInfo(true, new Point((int) maxTemperaturePoint.x, (int) maxTemperaturePoint.y), maxtarget));
		mCursorsInfo.setLowCursor(new CursorInfo(true, new Point((int) minTemperaturePoint.x, (int) minTemperaturePoint.y), mintarget));
		// The centre cursor sits at half the normal IR size, for example (192, 144) for 384 x 288.
		// It is shown only when the centre setting is on.
		mCursorsInfo.setCentreCursor(new CursorInfo(AppSettingManager.getCentreTStatus(mContext), new Point((ifrNormalWidth / 2), (ifrNoramlHeight / 2)), centreTarget));

		ArrayList<String> markStrList = new ArrayList<>();
		return mDrawBitmapMarkHelper.drawMarkOnIrBitmap(bitmap, mCursorsInfo, mManagerAnalyser.getAllAnalyser(), markStrList, mColoredTapeView, guideCameraConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared first so frame handling stops before the stream service is stopped.
		isTransferData = false;

		// Any running recording is stopped while the service is still up.
		if (isScoping) {
			stopScope(mVideoFile, mVideoName, videoType);
		}

		stopService(rtspIntent);
		isExitActivity = true;
		// Forces onResume to rebuild the thumbnail.
		mDefaultBitmap = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcast);
		// Drops pending runnables, including the delayed connection check, so none run after
		// destroy.
		mainHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		// Keeps the photo/video mode for the next launch.
		XmlUtils.getInstance().putInt("keyPhotoVideoType", mPhotoVideoType);

		//销毁语音服务
		if (mServiceConnection != null) {
			unbindService(mServiceConnection);
			stopService(mSpeechIntent);
		}

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		if (integerWheelDialog != null && integerWheelDialog.isShowing()) {
			integerWheelDialog.dismiss();
		}

		if (mHsbDialog != null) {
			mHsbDialog.dismiss();
		}

		if (mPalletPopupWindow != null && mPalletPopupWindow.isShowing()) {
			mPalletPopupWindow.dismiss();
		}
		// Clears the view references held by the ClientManager singleton so it keeps none from
		// this activity.
		ClientManager.getInstance().setmPalletView(null);
		ClientManager.getInstance().setmColoredTapeView(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back while expanded only collapses the panel and consumes the key.
				if (isExtend) {//如果展开状态，点击"返回"不直接退出Activity
					retractView();
					return true;
				} else {
					// Otherwise recording and the stream service are stopped before default back
					// handling closes the activity.
					if (isScoping) {
						stopScope(mVideoFile, mVideoName, videoType);
					}
					stopService(rtspIntent);
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
