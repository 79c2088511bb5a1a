package com.valvatec.capp.activity.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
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
import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.analyze.AlalyzeTemperature;
import com.valvatec.capp.activity.analyze.bean.WheelDialogBean;
import com.valvatec.capp.activity.analyze.utils.DrawBitmapMarkHelper;
import com.valvatec.capp.activity.home.popupwindow.FocusPopupWindow;
import com.valvatec.capp.activity.home.popupwindow.VoicePopupWindow;
import com.valvatec.capp.activity.home.view.AnalyserIfrCameraShow;
import com.valvatec.capp.activity.home.view.HighLowCursorMarkShow;
import com.valvatec.capp.activity.home.view.ModeSwitchView;
import com.valvatec.capp.adapter.AnalyserInfoListAdapter;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.animation.GuideAlphaAnimation;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.bean.FilterColorBean;
import com.valvatec.capp.calc.RealTimeCalcTempUtils;
import com.valvatec.capp.dialog.DialogCircleProgress;
import com.valvatec.capp.dialog.HsbDialog;
import com.valvatec.capp.dialog.IntegerWheelDialog;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.http.HumanParam;
import com.valvatec.capp.model.CalTempParameters;
import com.valvatec.capp.model.CursorsInfo;
import com.valvatec.capp.popupwindow.AnalyserDetailPopupWindow;
import com.valvatec.capp.popupwindow.DelectAnalyserPopupWindow;
import com.valvatec.capp.service.RtspService;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.capp.version.GuideCameraConfig;
import com.valvatec.capp.view.BParameterView;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.CustomButtonView;
import com.valvatec.capp.view.FocusImageView;
import com.valvatec.capp.view.LineMenu;
import com.valvatec.capp.view.ParameterView;
import com.valvatec.guidejui.GuideJNI;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidelibrary.GLFrameRenderer;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.guidelibrary.GuideFileParam;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import com.valvatec.speechvoice.SpeechAudioMedia;
import com.valvatec.speechvoice.client.ClientService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Main camera screen. It implements GuideCameraSurface so the RTSP receiver below can register it
 * with RtspService as the media callback. It also handles palette grid clicks, colored tape
 * events, pager changes, touches and dialog dismissals.
 */
public class GuideActivity extends BaseActivity implements GuideCameraSurface, ViewPager.OnPageChangeListener,View.OnTouchListener, AdapterView.OnItemClickListener,
		PalletGLAdapter.OnGuideItemClickApplyListener,ColoredTapeView.OnColoredTapeListener, DialogInterface.OnDismissListener
{
	private final static String TAG = "GuideActivity";

	private GuideCameraConfig guideCameraConfig;
	
	//相机模式日志
	private boolean DEBUG= false;
	
	// 上下文
	private Context mContext;

	//添加调色板全局变量
	private PopupWindow mPalletPopupWindow;
	
	private ArrayList<FilterColorBean> mPalletList =  new ArrayList<>();

	
	//当前温度单位（摄氏、华氏）
	private String temperatureUnit;
	
	private Bitmap mDefaultBitmap;
	private GuideAlphaAnimation mFlashAnimation;

	private GuideJNI mGuideJni;
	private SoundPool soundPool;
	private int soundId=0;

	private HumanParam humanParam;
	private String imageFileName;
	private String imageFilePath;

	// 视频流解码所需的 FFmpeg 库
	static {
		System.loadLibrary("avutil-55");
		System.loadLibrary("swresample-2");
		System.loadLibrary("avcodec-57");
		System.loadLibrary("avformat-57");
		System.loadLibrary("swscale-4");
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The raw codes 2048–2053 lie outside the 1–10 range of the named constants, so the
			// two sets never collide. Any code not listed, including STATE_FINISH and TIME_OUT,
			// falls to default and is ignored.
			switch (msg.what) {
				case 2048:// 按音量级别切换语音图标
					// Maps the volume level to one of the mipmaps v1, v2, and so on, in steps of
					// 17. For example, arg1 = 0..16 gives "v1" and arg1 = 50 gives 50/17+1 = 3, so
					// "v3". getIdentifier returns 0 if no mipmap with that name exists.
					mVoice.setImageResource(mContext.getResources().getIdentifier("v" + (msg.arg1 / 17 + 1), "mipmap", mContext.getPackageName()));
					break;
				case 2050:// 发送语音解绑
					if (DEBUG) Log.v(TAG,"\u53d1\u9001\u8bed\u97f3\u89e3\u7ed1");
					mVoicePopupWindow.setHoldToTalkNormal();
					mVoicePopupWindow.setReceiveTalkUnreceived();
					mVoicePopupWindow.setHoldToTalkEnable(true);
					break;
				case 2053:// 发送语音绑定
					if(DEBUG) Log.v(TAG,"\u53d1\u9001\u8bed\u97f3\u7ed1\u5b9a");
					// The popup is opened only if it is not already showing. The talk-state
					// setters below run in both cases.
					if (!mVoicePopupWindow.isShowing()) {
						if (isLandscape) 
						{
							// In landscape the popup is pinned to the left edge, offset by the
							// navigation bar height, instead of dropping below the icon.
							mVoicePopupWindow.showAtLocation(mVoiceImageView, Gravity.LEFT, mContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height), 0);
						}
						else
						{
							mVoicePopupWindow.showAsDropDown(mVoiceImageView);
						}

						mVoiceImageView.setImageResource(R.drawable.voice_main_pressed);
					}
					mVoicePopupWindow.setHoldToTalkForbade();
					mVoicePopupWindow.setReceiveTalkReceiving();
					mVoicePopupWindow.setHoldToTalkEnable(false);
					break;
				
				case REAL_TIME_CALC_ALL:
					realTimeCalcTemp();
					break;
				case SLAP_FINISH:
					// The dialog may already be closed. The shutter button is re-enabled either
					// way.
					if(mSlapProgressDialog!=null && mSlapProgressDialog.isShowing())
					{
						mSlapProgressDialog.dismiss();
					}
					mPhotoVideoButton.setClickable(true);
					break;
					
				case SYNC_FAIL:
					// The sync flag is cleared before the toast so a new sync can start. This
					// assumes onCreateExt has already built mSyncProgressDialog.
					isSyncDevice = false;
					if(mSyncProgressDialog.isShowing())
					{
						mSyncProgressDialog.dismiss();
					}
					showToast(getResources().getString(R.string.device_sync_fail));
					break;
					
				default:
					break;
			}
		}
	};

	/**
	 * Setup order matters. mContext must be set before any settings lookup, and the device type
	 * must be resolved before the series flags, initDeviceParam and the infrared size lookup.
	 */
	@Override protected void onCreateExt(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_guide);

		mContext = this;
		mGuideJni = new GuideJNI();

		videoType = AppSettingManager.getVideoType(mContext);

		broadcast = new RtspBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valvatec.capp.action");
		registerReceiver(broadcast, intentFilter);

		// SoundPool.Builder exists only from API 21. Older devices use the legacy constructor with
		// the music stream. Both allow 10 simultaneous streams.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			soundPool = new SoundPool.Builder().setMaxStreams(10).build();
		}
		else {
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
		}
		// SoundPool.load is asynchronous, so the shutter sound can only be played once loading
		// completes.
		soundId = soundPool.load(this, R.raw.shutter_click, 1);
		isLandscape = ScreenUtils.isScreenOriatationLandscape(mContext);

		tempUnit = AppSettingManager.getTemperatureUnitIndex(mContext);

		deviceType = ClientManager.getInstance().getDeviceType();
		Log.d(TAG,"deviceType===="+deviceType);
		// A null device type falls back to "C640P". This keeps the equals calls below from
		// throwing and treats the device as neither B series nor C400M.
		if (deviceType==null) 
		{
			deviceType="C640P";
		} 
		
		isBSeries = deviceType.equals("B320V")|| deviceType.equals("B256V") || (deviceType.equals("B160V"));
		isC400M = deviceType.equals("C400M");
		
		initDeviceParam(deviceType);

		mFrameLayout = (FrameLayout)findViewById(R.id.guide_activity_framelayout_content);
		
		// Index 0 is the width and index 1 is the height, and both depend on orientation and
		// ratio.
		int[] ifrSize =guideCameraConfig.getIfrSize(mContext, isLandscape,ratio);
		
		ifrWidth = ifrSize[0];
		ifrHeight = ifrSize[1];

		ifrNormalWidth = guideCameraConfig.getIrNormalWidth();
		ifrNoramlHeight = guideCameraConfig.getIrNoramlHeight();

		temperatureUnit = AppUnitManager.getTemperatureUnit(mContext);
		initViews();

		mProgressDialog = new DialogCircleProgress(this,getResources().getString(R.string.app_lodding));
		mSlapProgressDialog = new DialogCircleProgress(this,getResources().getString(R.string.slapeing));
		mScopeProgressDialog = new DialogCircleProgress(this,getResources().getString(R.string.scopeing));
		mSyncProgressDialog = new DialogCircleProgress(this,getResources().getString(R.string.syncing));
		// 绘制二次图像标识的对象
		mDrawBitmapMarkHelper = new DrawBitmapMarkHelper(mContext);

		mCursorsInfo = new CursorsInfo();
		// The field shares its type's name. After new, the name resolves to the class; in
		// expressions it resolves to this field.
		GuideJniJpegWrapper = new GuideJniJpegWrapper();
		maxStatus = AppSettingManager.getMaxAnalyzeStatus(mContext);
		minStatus = AppSettingManager.getMinAnalyzeStatus(mContext);
		avgStatus = AppSettingManager.getAvgAnalyzeStatus(mContext);
	}

	/**
	 * Each broadcast re-hands RtspService this activity and the current calculator. A later
	 * broadcast therefore replaces whatever was set before.
	 */
	public class RtspBroadcastReceiver extends BroadcastReceiver {

		@Override public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valvatec.capp.action")) {
				RtspService.setGuideMediaCallBack(GuideActivity.this);

				RtspService.setRealTimeCalcTempUtils(mRealTimeCalcUtils);
			}
		}
	}

	private static final int REAL_TIME_CALC_ALL = 1;
	private static final int SLAP_FINISH = 2;
	private static final int SYNC_FAIL = 3;
	private static final int STATE_FINISH = 4;
	private static final int TIME_OUT = 10;
	
	private LinearLayout mMoevedLinearLayout;
	private TextView mTimeTextView,mCenterTextView,mTempDiffTextView;
	
	private ImageView mVoice,mLockUnLockIv,mHighLowImageView, mMiddleImageView, mMenuButton, mVoiceImageView,
			mFocusTip,mClearIv,mTempDiffImageView,mHighIsothermImageView,mLowIsothermImageView,mFocusImageView,mNoneImageView;

	private int mParamsX;

	private float mDownX;

	private float mDistance;

	private ViewGroup.MarginLayoutParams vmp;

	private Timer mTimer;
	
	private int tempUnit;

	/** 标识拍照类型 */
	private int mPhotoVideoType = TYPE_PHOTO;
	public static final int TYPE_PHOTO = 1;
	public static final int TYPE_VIDEO = 2;

	private SpeechAudioMedia mMedia;
	private ServiceConnection mServiceConnection;

	private WheelDialogBean wheelDialogBean;

	private @ColorRes int[] colorArrays = new int[]{
		R.color.red,   
		R.color.orange,
		R.color.yellow,
		R.color.green,
		R.color.blueness,
		R.color.blue  ,  
		R.color.purple,  
		R.color.magenta, 
		R.color.white,   
		R.color.pink,    
	};

	private boolean isC400M;

	private String deviceType;
	private int normalColorTapeCount;
	private final long REFRESH_TIME = 1000;

	private AtomicInteger frameCount = new AtomicInteger();
	private int viewPagerPosition = 0;

	private Timer mSlapDialogTimer;
	private TimerTask mSlapDialogTask;
	/**
	 * TimerTask runs on the Timer's own thread, so this counter is volatile to make writes visible
	 * across threads. Volatile does not make ++ atomic.
	 */
	private volatile long mSlapDialogCount;


	/** 照片或视频 是否保存完成 */
	private boolean isPhotoing = false;

	private LinearLayout recordDialogLayout;

	private String mImageVideoPath, mRecentImgPath;
	private int mY8Y16state = 0x0;

	private Intent mSpeechIntent;
	private Intent rtspIntent;

	private AnalyserInfoListAdapter mAnalyserInfoListAdapter;
	private DelectAnalyserPopupWindow mDelectAnalyserPopupWindow;
	private String centreTarget,mintarget,maxtarget;
	private boolean minStatus,maxStatus,avgStatus;

	private View isothermView;
	
	private ClickImageView mPalletBack,mBack,mPallet,mRecentImgView,mBackClickImageView;
	private FocusImageView mExpendImageView;
	private FrameLayout mViewpagerLayout,mClearAnalyzeLayout;
	private LinearLayout mCameraLayout,mGuideLayout;
	private RelativeLayout mGuideObjectParamLayout,mLinemenuLayout;
	
	private AnalyserDetailPopupWindow mAnalyserDetailPopupWindow;

	/**
	 * At most 4 analysers per item and 10 in total.
	 */
	private static final int ITEM_ANALYSER_NUM_MAX = 4;
	private static int ALL_ANALYSER_NUM_MAX = 10;
	private boolean isAddAnalyser = false;
	private boolean isAddIsotherm = false;
	/**
	 * This is the starting index into the palette list, so the list needs at least 3 entries.
	 */
	private int mCurrentPalletIndex = 2;
	
	private int colnum;

	private GuideJniJpegWrapper GuideJniJpegWrapper;

	private ImageView mObjectImageView;

	private LineMenu mLineMenu;
	
	private BParameterView mBParamSettingLayout;
	private ParameterView mCParamSettingLayout;
	
	private HighLowCursorMarkShow mHighLowCursorMarkShow;
	private CursorsInfo mCursorsInfo;
	private int mLowValue,mHightValue;

	private int showMarkIndex;
	private int hightIsothermColor,middleIsothermColor,lowIsothermColor;
	private boolean isIsothermMode;

	//实时计算温度算法
	private RealTimeCalcTempUtils mRealTimeCalcUtils;
	private boolean isFirstRealCal;
	private ColoredTapeView mColoredTapeView;

	private CalTempParameters mParameters;
	
	private int currentEmissType;
	private int currentEmiss;
	private int currentReflectT;
	private int currentDistance;
	private int currentHumidity;
	private boolean isFirst = false;
	private int videoType = 1;
	private HsbDialog mHsbDialog;
	private boolean isCalculateLayoutSize = false;
	
	private TextView mCenterEmissTextView;
	
	private float centrePointTemperature;
	
	private TextView mTemperatureUnitText;
	
	private CustomButtonView mParamButtonView;
	private CustomButtonView mObjectButtonView;

	// 数据集合
	private List<AnalyserBean> analyserBeanList;
	private ListView mAnalyserInfoListView;

	ArrayList<AnalysersInterface> analysersInterfaceList;
	private ManagerAnalyser mManagerAnalyser;
	private boolean isShowHighWheel, isShowLowWheel;
	/**
	 * Default calculation range, -20 to 150.
	 */
	private int calRangeMinTemp = -20;
	private int calRangeMaxTemp = 150;
	private boolean isShowCenter,isShowCustomColotTapeDialog;

	private List<AlalyzeTemperature> mAnalyserList;
	private int dialogType = 0;
	private View mConentView;

	private LinearLayout mMoevedTextViewLayout;
	

	private int widgetStatus = 1;
	
	private boolean isRotateScreen;

	private RtspBroadcastReceiver broadcast;
	private FrameLayout.LayoutParams colorTapefl;
	private FrameLayout.LayoutParams frameLayoutParams;
	private Location currentLocation;
	private boolean delectAnalyserPopStatus;
	private int ifrHeight;
	private int ifrNoramlHeight;
	private int ifrNormalWidth;
	private int ifrWidth;
	private Long imageTimeMillis;
	private LinearLayout indicatorLayout;
	private IntegerWheelDialog integerWheelDialog;
	private boolean isBSeries;
	private boolean isDeltaTMode;
	private boolean isLandscape;
	private boolean isTouch;
	private int isothermType;
	private boolean isy16DataNotNull;
	private AnalyserIfrCameraShow mAnalyserIfrCameraShow;
	private LineChart mAnalyserTempChart;
	private View mAnalyserTempChartView;
	private TextView mClearTv;
	private ClientService.ClientServiceBinder mClientBinder;
	private FrameLayout mContentFrameLayout;
	private DrawBitmapMarkHelper mDrawBitmapMarkHelper;
	private FocusPopupWindow mFocusPopupWindow;
	private FrameLayout mFrameLayout;
	private GridView mGLGridView;
	private AbsoluteLayout.LayoutParams mLParams;
	private ModeSwitchView mModeSwitchView;
	private PalletGLAdapter mPalletGLAdapter;
	private ImageView mPhotoVideoButton;
	private DialogCircleProgress mProgressDialog;
	private float mReflectT;
	private DialogCircleProgress mScopeProgressDialog;
	private DialogCircleProgress mSlapProgressDialog;
	private DialogCircleProgress mSyncProgressDialog;
	private File mVideoFile;
	private String mVideoName;
	private VoicePopupWindow mVoicePopupWindow;
	private float maxTemperature;
	private PointF maxTemperaturePoint;
	private float maxTemperatureValue;
	private float minTemperature;
	private PointF minTemperaturePoint;
	private float minTemperatureVaule;
	private boolean palletPopupWindowStatus;
	private String path;
	private float ratio;
	private GLFrameRenderer render;
	private ImageView[] tips;
	private Long videoTiemMillis;
	private String videoTiemMillisStr;
	private int viewpagerLayoutWeight;
	private boolean isScoping = false;
	private boolean isRtspOpenSuc = false;
	private boolean isExitActivity = false;
	private boolean isTransferData = false;
	private boolean isFirstInitCalParams = true;
	private boolean isSyncDevice = false;
	private GuideFileParam mGuideFileParam = new GuideFileParam();
	private boolean isManualDimming = false;
	private boolean isMove = false;
	private boolean isExtend = false;
	/**
	 * Bound to the main looper because it is created during activity construction. Posted
	 * runnables can therefore update views.
	 */
	private Handler mainHandler = new Handler();

}
