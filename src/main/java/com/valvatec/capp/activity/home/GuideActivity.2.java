package com.valvatec.capp.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.analyze.AlalyzeTemperature;
import com.valvatec.capp.activity.home.popupwindow.FocusPopupWindow;
import com.valvatec.capp.activity.home.popupwindow.VoicePopupWindow;
import com.valvatec.capp.activity.home.view.AnalyserIfrCameraShow;
import com.valvatec.capp.activity.home.view.HighLowCursorMarkShow;
import com.valvatec.capp.activity.home.view.ModeSwitchView;
import com.valvatec.capp.adapter.AnalyserInfoListAdapter;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.animation.GuideAlphaAnimation;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.popupwindow.AnalyserDetailPopupWindow;
import com.valvatec.capp.popupwindow.DelectAnalyserPopupWindow;
import com.valvatec.capp.version.GuideCameraConfig;
import com.valvatec.capp.version.VersionFactory;
import com.valvatec.capp.view.BParameterView;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.CustomButtonView;
import com.valvatec.capp.view.FocusImageView;
import com.valvatec.capp.view.LineMenu;
import com.valvatec.capp.view.ParameterView;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import java.util.ArrayList;
import java.util.List;

/**
 * Main thermal-camera screen. initDeviceParam must run before initViews, because initViews reads
 * isC400M, isLandscape, normalColorTapeCount, ratio, colnum and the ifr sizes when building the
 * palette grid, the adapters and the cursor overlay.
 */
public class GuideActivity extends BaseActivity implements GuideCameraSurface, ViewPager.OnPageChangeListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, PalletGLAdapter.OnGuideItemClickApplyListener,
		ColoredTapeView.OnColoredTapeListener, DialogInterface.OnDismissListener {
	/** 上下文 */
	private Context mContext;
	/** 主界面曾参数布局 **/
	private ParameterView mCParamSettingLayout;
	private BParameterView mBParamSettingLayout;
	/**
	 * 调色板视图
	 **/
	private ColoredTapeView mColoredTapeView;
	/** 建立icon视图 **/
	private ImageView mMenuButton;
	/** 锁定/解锁iconview */
	private ImageView mLockUnLockIv;
	/** 线条组件 **/
	private LineMenu mLineMenu;
	/** 显示调色板的书屋热按钮 **/
	private ClickImageView mPallet;
	/**
	 * 调色板pop窗口
	 **/
	private PopupWindow mPalletPopupWindow;
	/**
	 * 调色板视图
	 **/
	private View mConentView;
	/** 调色板的GridView **/
	private GridView mGLGridView;
	/** 调色板适配器 **/
	private PalletGLAdapter mPalletGLAdapter;
	/** 调色板的返回键 **/
	private ClickImageView mPalletBack;
	/**
	 * 建立Linemenu的布局
	 **/
	private RelativeLayout mLinemenuLayout;
	/** 模式切换视图 */
	private ModeSwitchView mModeSwitchView;
	/**
	 * linermenu参数
	 **/
	private ViewGroup.MarginLayoutParams vmp;
	/** 显示跳转拍照录像界面的按钮 **/
	private ImageView mPhotoVideoButton;
	/** 视频录制的时间 **/
	private TextView mTimeTextView;
	/** 跳转图库发照片 **/
	private ClickImageView mRecentImgView;
	/** 聚焦图片显示 **/
	private ImageView mFocusImageView;
	private ImageView mFocusTip;
	/** 语音图片显示 **/
	private ImageView mVoiceImageView;
	/** 语音的音量根据分贝变化 **/
	private ImageView mVoice;
	/** 设置参数按钮 **/
	private CustomButtonView mParamButtonView;
	private ClickImageView mBackClickImageView;
	/** 显示发现工程 **/
	private CustomButtonView mObjectButtonView;
	/**
	 * 用来显示聚焦的的界面
	 **/
	private FocusImageView mExpendImageView;
	/** 显示录音对话框布局 **/
	private LinearLayout recordDialogLayout;
	/** 显示发现目标的按钮 **/
	private ImageView mObjectImageView;
	/** 发现目标和参数按钮的布局 **/
	private RelativeLayout mGuideObjectParamLayout;
	/** 聚焦popupwindow对话框 **/
	private FocusPopupWindow mFocusPopupWindow;
	/** 语音popupwindow对话框 **/
	private VoicePopupWindow mVoicePopupWindow;
	/** 显示闪屏的动画Focus **/
	private GuideAlphaAnimation mFlashAnimation;
	/** 状态栏View布局 */
	private LinearLayout mGuideLayout;
	private GuideCameraConfig guideCameraConfig;
	/** 后退按钮 */
	private ClickImageView mBack;
	/** ViewPager所在布局 */
	private FrameLayout mViewpagerLayout;
	private LinearLayout indicatorLayout;// 指示器底部显示点的布局
	private ImageView mClearIv;// 清除功能
	private TextView mClearTv;// 清除功能
	private boolean isLandscape;// 是否横竖版本(为了能够显示,布局文件横版为land,竖版为port)
	/** 调色板版本的显示高度,横竖不一致 */
	private int viewpagerLayoutWeight;
	private FrameLayout mClearAnalyzeLayout;
	private FrameLayout mContentFrameLayout;// 实时温度和红外相机的父布局

	private TextView mTemperatureUnitText;// 显示如"华氏度(℉)　摄氏度(℃)"的UI textView
	/**
	 * Current display size of the thermal image. It is used for the layout params shared by the
	 * image and the cursor overlay, so it must be set before initViews or both views are sized 0 x
	 * 0.
	 */
	private int ifrWidth;// 屏幕显示宽
	private int ifrHeight;// 屏幕显示高
	private FrameLayout.LayoutParams frameLayoutParams;// 屏幕的实际宽高布局参数
	/**
	 * Size at normal display. It is passed with the current size to HighLowCursorMarkShow, which
	 * receives both pairs.
	 */
	private int ifrNormalWidth;// 屏幕正常显示时宽
	private int ifrNoramlHeight;// 屏幕常常显示高
	private AnalyserIfrCameraShow mAnalyserIfrCameraShow;
	private LinearLayout mCameraLayout;// 最大或最小布局

	/* 主界面显示分析器 */
	private int isothermType;// 等温线类型
	private int normalColorTapeCount;// 调色板数量
	private List<AlalyzeTemperature> mAnalyserList;
	private DelectAnalyserPopupWindow mDelectAnalyserPopupWindow;// 删除分析器的弹出框
	/**
	 * Palette grid column count. It is only assigned for a 4:3 or 3:4 ratio; any other ratio
	 * leaves the previous value, which is 0 on first use.
	 */
	private int colnum;// GridView横竖显示的列数
	private boolean isC400M;// 是否为C400M机型
	private LinearLayout mMoevedLinearLayout;// 红外测温信息父布局
	private AbsoluteLayout.LayoutParams mLParams;// 红外测温信息布局参数
	private HighLowCursorMarkShow mHighLowCursorMarkShow;// 绘制点线条的UI板块
	/**
	 * Initial x of the moved temperature layout, captured once in initViews before anything moves
	 * it.
	 */
	private int mParamsX;
	private int showMarkIndex;// 显示标签的位置
	private ListView mAnalyserInfoListView;
	private AnalyserInfoListAdapter mAnalyserInfoListAdapter;
	private List<AnalyserBean> analyserBeanList;
	private AnalyserDetailPopupWindow mAnalyserDetailPopupWindow;
	private LinearLayout mMoevedTextViewLayout;// 红外测温信息中只有温度的显示的布局
	private TextView mCenterTextView;// 中间测温点温度显示
	private TextView mCenterEmissTextView;// 中间测温点发射率显示
	private float ratio;// 宽高比例
	private boolean isShowCenter;// 是否显示出屏幕中心
	private FrameLayout.LayoutParams colorTapefl;// 调色板的布局参数

	private View mAnalyserTempChartView;// 分析器温度线的父布局
	private LineChart mAnalyserTempChart;// 分析器温度线

	/** 初始化机型，设置不同机型运行的状态 **/
	private void initDeviceParam(String type){
		switch (type) {
			case "C640P":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_C640P);
				break;
			case "C640T":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_C640T);
				break;
			case "C640":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_C640);
				break;
			case "C400":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_C400);
				break;
			case "C384":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_C384);
				break;
			case "C800":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_C800);
				break;
			case "C800P":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_C800P);
				break;
			case "C400M":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_C400M);
				break;
			case "D400P":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_D400P);
				break;
			case "D400":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_D400);
				break;
			case "D160P":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_D160P);
				break;
			case "D160":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_D160);
				break;
			case "D384M":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_D384M);
				break;
			case "D384F":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_D384F);
				break;
			case "D384A":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_D384A);
				break;
			case "D192M":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_D192M);
				break;
			case "D192F":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_D192F);
				break;
			case "B320V":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_B320V);
				break;
			case "B256V":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_B256V);
				break;
			case "B160V":
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_B160V);
				break;
			default:
				guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_C640P);
				break;
		}

		// These reads must follow the switch; every branch assigns guideCameraConfig, so it is
		// never null here.
		isothermType = guideCameraConfig.getIsothermType();
		normalColorTapeCount = guideCameraConfig.getColorTapeCount();
		ratio = guideCameraConfig.getRatio();
		if (isLandscape) {// 横版
			// Exact float comparison. It only matches if getRatio returns the same float as 4f /
			// 3f, about 1.3333334; a ratio computed some other way may miss both branches.
			if (ratio == (float) 4 / 3) {
				// Landscape gets one more column than portrait for the same ratio: 4:3 gives 4
				// against 3, and 3:4 gives 5 against 4.
				colnum = 4;
			} else if (ratio == (float) 3 / 4) {
				colnum = 5;
			}
		} else {
			if (ratio == (float) 4 / 3) {
				colnum = 3;
			} else if (ratio == (float) 3 / 4) {
				colnum = 4;
			}
		}
		// Published to the app only after all derived fields are set, so the shared config and
		// this screen agree.
		MainApp.getMainApp().setGuideCameraConfig(guideCameraConfig);
	}

	/** 初始化界面View **/
	private void initViews() {
		mBackClickImageView  = (ClickImageView) findViewById(R.id.back_guide_clickimageview);
		mObjectButtonView = (CustomButtonView) findViewById(R.id.object_button_view);
		mParamButtonView = (CustomButtonView) findViewById(R.id.param_button_view);
		mClearAnalyzeLayout = (FrameLayout) findViewById(R.id.title_right_layout);
		mClearTv = (TextView) findViewById(R.id.tv_clear);
		mClearIv = (ImageView) findViewById(R.id.iv_clear);
		viewpagerLayoutWeight = getResources().getDimensionPixelSize(R.dimen.viewpagerlayout_height);
		mGuideLayout = (LinearLayout) findViewById(R.id.guide_title_layout);
		mBack = (ClickImageView) findViewById(R.id.back_main);
		mFocusImageView = (ImageView) findViewById(R.id.guide_focus);
		mVoiceImageView = (ImageView) findViewById(R.id.guide_voice);
		mObjectImageView = (ImageView) findViewById(R.id.guide_object);
		mGuideObjectParamLayout = (RelativeLayout) findViewById(R.id.guide_object_param_layout);
		mViewpagerLayout = (FrameLayout) findViewById(R.id.viewpager_layout);
		indicatorLayout = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);
		// 设备同步
		mCParamSettingLayout = (ParameterView) findViewById(R.id.c_main_param_setting_layout);
		mCParamSettingLayout.setLeftText(getResources().getString(R.string.device_sync));
		mBParamSettingLayout = (BParameterView) findViewById(R.id.b_main_param_setting_layout);
		mBParamSettingLayout.setLeftText(getResources().getString(R.string.device_sync));
		mLinemenuLayout = (RelativeLayout) findViewById(R.id.linemenu_layout);
		// C400M隐藏线条菜单，标签显示位置不同
		if (isC400M) {
			mLinemenuLayout.setVisibility(View.GONE);
			showMarkIndex = 1;
		} else {
			showMarkIndex = 0;
		}
		vmp = (ViewGroup.MarginLayoutParams) mLinemenuLayout.getLayoutParams();
		mLineMenu = (LineMenu) findViewById(R.id.linemenu);
		mMenuButton = (ImageView) findViewById(R.id.id_button);
		mLockUnLockIv = (ImageView) findViewById(R.id.lock_unlock_iv);
		mDelectAnalyserPopupWindow = new DelectAnalyserPopupWindow(mContext);

		recordDialogLayout = (LinearLayout) findViewById(R.id.record_dialog_layout);
		mVoice = (ImageView) findViewById(R.id.record_dialog_voice);

		mFocusTip = (ImageView) findViewById(R.id.focus_tip);

		mColoredTapeView = (ColoredTapeView) findViewById(R.id.main_layout_video_palette);
		mColoredTapeView.setIsClickToLock(false);
		mColoredTapeView.setColoredTapeListener(this);
		// 调色板设置选择
		mColoredTapeView.setColorTapeCount(normalColorTapeCount);
		mCameraLayout = (LinearLayout) findViewById(R.id.camera_layout);
		// 显示调色板scrollview view
		mPalletGLAdapter = new PalletGLAdapter(mContext, normalColorTapeCount, isLandscape, ratio);
		// Inflated with a null root, so the root layout params in the XML are ignored. The popup
		// below sizes the view to fill the parent.
		mConentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_pallet,
				null, false);

		mGLGridView = (GridView) mConentView.findViewById(R.id.pallet_gl_gridview);
		mPalletBack = (ClickImageView) mConentView.findViewById(R.id.pallet_back);
		mGLGridView.setAdapter(mPalletGLAdapter);
		mGLGridView.setNumColumns(colnum);
		mGLGridView.setOnItemClickListener(this);
		mPalletGLAdapter.setOnGuideItemClickApplyListener(this);
		// Focusable, so the popup takes key and touch input while it is shown.
		mPalletPopupWindow = new PopupWindow(mConentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// The background drawable is set together with outside-touchable, since older platform
		// versions only dismiss on an outside touch when a background is present.
		mPalletPopupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(
				mContext.getResources().getColor(R.color.background_color));
		mPalletPopupWindow.setBackgroundDrawable(dw);
		mPalletPopupWindow.setAnimationStyle(R.style.info_popup);
		mTemperatureUnitText = (TextView) findViewById(R.id.temperatureunit);

		mMoevedLinearLayout = (LinearLayout) findViewById(R.id.guide_activity_moved_linear_layout);
		mMoevedTextViewLayout = (LinearLayout) findViewById(R.id.expand_textview_layout);
		mLParams = (AbsoluteLayout.LayoutParams) mMoevedLinearLayout.getLayoutParams();
		// Copied from mLParams before any change, so it keeps the starting x.
		mParamsX = mLParams.x;
		mExpendImageView = (FocusImageView) findViewById(R.id.guide_activity_expand_back);
		mExpendImageView.setGravity(Gravity.CENTER);
		mExpendImageView.setOnTouchListener(this);
		mModeSwitchView = (ModeSwitchView) findViewById(R.id.slidetype_view);
		LinearLayout mCenterLayout = (LinearLayout) findViewById(R.id.centre_temperature_layout);

		mCenterTextView = (TextView) findViewById(R.id.center_text);
		mCenterEmissTextView = (TextView) findViewById(R.id.center_emiss);

		// Read once here. The centre layout is only ever hidden in this method, never shown again.
		isShowCenter = AppSettingManager.getCentreTStatus(mContext);
		if (!isShowCenter) {
			mCenterLayout.setVisibility(View.GONE);
		}

		colorTapefl = (FrameLayout.LayoutParams) mColoredTapeView.getLayoutParams();

		mRecentImgView = (ClickImageView) findViewById(R.id.fos_img_display);
		mPhotoVideoButton = (ImageView) findViewById(R.id.phone_video_button);
		mPallet = (ClickImageView) findViewById(R.id.pallet);
		// 隐藏调色板
		if (isC400M) {
			mPallet.setVisibility(View.GONE);
		}
		mTimeTextView = (TextView) findViewById(R.id.recording_times);
		View mFlashView = (View) findViewById(R.id.video_surface_flash);
		mFlashAnimation = new GuideAlphaAnimation(mFlashView);

		mContentFrameLayout = (FrameLayout) findViewById(R.id.content_frame_layout);
		mAnalyserIfrCameraShow = (AnalyserIfrCameraShow) findViewById(R.id.home_main_camera);
		// 设置正常的热像大小
		frameLayoutParams = new FrameLayout.LayoutParams(ifrWidth, ifrHeight, Gravity.CENTER);
		mAnalyserIfrCameraShow.setLayoutParams(frameLayoutParams);

		mAnalyserList = new ArrayList<>();
		analyserBeanList = new ArrayList<>();

		// Takes both the normal and the current image sizes, plus the mark index chosen above.
		mHighLowCursorMarkShow = new HighLowCursorMarkShow(mContext, showMarkIndex, ifrNormalWidth,
				ifrNoramlHeight, ifrWidth, ifrHeight);
		mHighLowCursorMarkShow.setLayoutParams(frameLayoutParams);
		mAnalyserIfrCameraShow.addView(mHighLowCursorMarkShow);
		mAnalyserInfoListView = (ListView) findViewById(R.id.guide_activity_analyser_listView);
		mAnalyserInfoListAdapter = new AnalyserInfoListAdapter(mContext, mAnalyserList);
		mAnalyserInfoListView.setAdapter(mAnalyserInfoListAdapter);

		// 弹出的分析器详情popuwindows
		mAnalyserDetailPopupWindow = new AnalyserDetailPopupWindow(this);
		// A mark type change in the detail popup re-runs the analyser temperature update, so the
		// shown values follow the new type.
		mAnalyserDetailPopupWindow.setAnalyserDetailPopupWindowListener(new AnalyserDetailPopupWindow.AnalyserDetailPopupWindowListener() {
			@Override
			public void onMarkTypeChange() {
				updateAnalyserTemperature();
			}
		});

		// The palette button and tape view are handed to the shared ClientManager singleton, which
		// can then reach them outside this activity.
		ClientManager.getInstance().setmPalletView(mPallet);
		ClientManager.getInstance().setmColoredTapeView(mColoredTapeView);

		mVoicePopupWindow = new VoicePopupWindow(mContext, isLandscape);
		mFocusPopupWindow = new FocusPopupWindow(mContext, isLandscape);

		// Inflated with no parent, so this chart view is not on screen until some other code adds
		// it.
		mAnalyserTempChartView = LayoutInflater.from(mContext).inflate(R.layout.view_analyser_chart, null);
		mAnalyserTempChart = (LineChart) mAnalyserTempChartView.findViewById(R.id.analyer_line_chart);
		// All touch, drag and zoom are off, so the chart only displays data.
		mAnalyserTempChart.setTouchEnabled(false);
		mAnalyserTempChart.setDragEnabled(false);
		mAnalyserTempChart.setScaleEnabled(false);
		mAnalyserTempChart.setPinchZoom(false);
		mAnalyserTempChart.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_black));
		Description description = new Description();
		// An empty description text keeps the chart from drawing a description label.
		description.setText("");
		mAnalyserTempChart.setDescription(description);
		// White axis and legend text at 11 sp so it stays readable on the translucent black
		// background.
		mAnalyserTempChart.getAxisLeft().setTextColor(Color.WHITE);
		mAnalyserTempChart.getAxisLeft().setTextSize(11.0f);
		mAnalyserTempChart.getAxisRight().setTextColor(Color.WHITE);
		mAnalyserTempChart.getAxisRight().setTextSize(11.0f);
		mAnalyserTempChart.getXAxis().setTextColor(Color.WHITE);
		mAnalyserTempChart.getXAxis().setTextSize(11.0f);
		mAnalyserTempChart.getLegend().setTextColor(Color.WHITE);
		mAnalyserTempChart.getLegend().setTextSize(11.0f);
		mAnalyserTempChart.getLegend().setYOffset(2.0f);
	}

}
