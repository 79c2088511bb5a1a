/*
 * Runs the live thermal camera screen. Decoded Y8 preview frames and Y16 temperature frames arrive
 * from RtspService through the GuideCameraSurface callbacks. The preview is drawn by a GL
 * renderer, and the Y16 data becomes centre, whole-image and per-analyser readings through
 * RealTimeCalcTempUtils. Each Y16 frame also carries device state (palette, lock, mapping bounds,
 * isotherm, measurement parameters), which is mirrored into the colored tape, the palette grid and
 * the B or C parameter panel by runnables posted to mainHandler. User edits go the other way,
 * through ClientManager and RtspService. The lifecycle fixes the order: onCreateExt builds the
 * device config and views, init wires the analysers, renderer and voice service, onResume starts
 * RtspService and turns frame handling on, and onPause turns it off and stops the service.
 */
package com.valvatec.capp.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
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
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.GlPalletHoldView;
import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.SpeechClientService;
import com.valvatec.capp.activity.analyze.AlalyzeTemperature;
import com.valvatec.capp.activity.analyze.bean.WheelDialogBean;
import com.valvatec.capp.activity.analyze.utils.DrawBitmapMarkHelper;
import com.valvatec.capp.activity.home.bean.GuideParcelableData;
import com.valvatec.capp.activity.home.popupwindow.FocusPopupWindow;
import com.valvatec.capp.activity.home.popupwindow.VoicePopupWindow;
import com.valvatec.capp.activity.home.view.AnalyserIfrCameraShow;
import com.valvatec.capp.activity.home.view.GuideModeSwitchView;
import com.valvatec.capp.activity.home.view.HighLowCursorMarkShow;
import com.valvatec.capp.adapter.AnalyserInfoListAdapter;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.adapter.ViewPagerAdapter;
import com.valvatec.capp.animation.GuideAlphaAnimation;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.bean.FilterColorBean;
import com.valvatec.capp.cache.ImageFileCache;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.calc.BodyTempWarningUtils;
import com.valvatec.capp.calc.RealTimeCalcTempUtils;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.dialog.DialogCircleProgress;
import com.valvatec.capp.dialog.DialogNormal;
import com.valvatec.capp.dialog.DialogWithSingleBtn;
import com.valvatec.capp.dialog.HsbDialog;
import com.valvatec.capp.dialog.IntegerWheelDialog;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.http.EqualTempLine;
import com.valvatec.capp.http.HumanParam;
import com.valvatec.capp.model.AnalyserDeltaTemp;
import com.valvatec.capp.model.CalTempParameters;
import com.valvatec.capp.model.CursorInfo;
import com.valvatec.capp.model.CursorsInfo;
import com.valvatec.capp.popupwindow.AnalyserDetailPopupWindow;
import com.valvatec.capp.popupwindow.DelectAnalyserPopupWindow;
import com.valvatec.capp.server.GpsParameter;
import com.valvatec.capp.service.RtspService;
import com.valvatec.capp.utils.BitmapUtils;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.ConvertDataTypeUtils;
import com.valvatec.capp.utils.ConvertUnitUtils;
import com.valvatec.capp.utils.DateUtils;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.capp.utils.GuideDateUtils;
import com.valvatec.capp.utils.ImgUtil;
import com.valvatec.capp.utils.InfraUtils;
import com.valvatec.capp.utils.LocationUtills;
import com.valvatec.capp.utils.Logger;
import com.valvatec.capp.utils.NetWorkUtils;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.capp.utils.SdCardUtils;
import com.valvatec.capp.utils.StringUtils;
import com.valvatec.capp.utils.VideoUtils;
import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.capp.utils.XmlUtils;
import com.valvatec.capp.version.GuideCameraConfig;
import com.valvatec.capp.version.VersionFactory;
import com.valvatec.capp.view.BParameterView;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.CustomButtonView;
import com.valvatec.capp.view.FocusImageView;
import com.valvatec.capp.view.LineMenu;
import com.valvatec.capp.view.ParameterView;
import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.DrawPoint;
import com.valvatec.guidejui.ExifParameter;
import com.valvatec.guidejui.GuideJNI;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidejui.ImageMeasure;
import com.valvatec.guidejui.ImageParam;
import com.valvatec.guidejui.VlsMark;
import com.valvatec.guidelibrary.GLFrameRenderer;
import com.valvatec.guidelibrary.GLFrameSurface;
import com.valvatec.guidelibrary.GuideAnalyser;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.guidelibrary.GuideFileParam;
import com.valvatec.guidelibrary.GuideMeasureParam;
import com.valvatec.guidelibrary.GuideMedia;
import com.valvatec.guidelibrary.GuidePoint;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.bean.PointBean;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.coloredtape.Isotherm;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import com.valvatec.speechvoice.SpeechAudioMedia;
import com.valvatec.speechvoice.client.ClientSender;
import com.valvatec.speechvoice.client.ClientService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Main camera screen. It implements GuideCameraSurface so the RTSP receiver below can register it
 * with RtspService as the media callback. It also handles palette grid clicks, colored tape
 * events, pager changes, touches and dialog dismissals.
 *
 * Main thermal-camera screen. initDeviceParam must run before initViews, because initViews reads
 * isC400M, isLandscape, normalColorTapeCount, ratio, colnum and the ifr sizes when building the
 * palette grid, the adapters and the cursor overlay.
 *
 * This class receives camera frames and keeps the palette, colour tape, isotherm and parameter
 * panels in step with the device. It also exposes the current analysers.
 *
 * Keeps the analyser info list and the line temperature chart in step with the analysers held by
 * mManagerAnalyser.
 *
 * Guide screen for the camera stream. It hosts the palette, measurement, capture, focus and voice
 * controls, and the parameter views for both B and C series.
 */
@RuntimePermissions // the voice intercom records
public class GuideActivity extends BaseActivity implements GuideCameraSurface, ViewPager.OnPageChangeListener,View.OnTouchListener, AdapterView.OnItemClickListener,
		PalletGLAdapter.OnGuideItemClickApplyListener,ColoredTapeView.OnColoredTapeListener, DialogInterface.OnDismissListener
{
	private final static String TAG = "GuideActivity";

	/**
	 * Set once by initDeviceParam and also published to MainApp; calculateLayoutSize reads the
	 * config back from MainApp rather than from this field, so the two must stay the same object.
	 */
	private GuideCameraConfig guideCameraConfig;
	
	//相机模式日志
	//调试开关
	/**
	 * When false, the debug logs in sendDimming and sendAutoDimmerMode are skipped.
	 * When true, refreshScreenTempAndAlarm also logs the formatted max, min and centre strings on
	 * every refresh.
	 * Turns on the verbose isotherm sync logs.
	 */
	private boolean DEBUG= false;
	
	// 上下文
	//布局全局context
	private Context mContext;

	//添加调色板全局变量
	//调色版参数
	/**
	 * 调色板pop窗口
	 **/
	private PopupWindow mPalletPopupWindow;
	
	/**
	 * Palette swatches built by LoadDataTask in the background. The fixed palettes come first,
	 * then one custom entry at index normalColorTapeCount; addCustom swaps that last entry when
	 * the HSB editor closes, so grid positions of the fixed palettes never shift.
	 */
	private ArrayList<FilterColorBean> mPalletList =  new ArrayList<>();

	
	//当前温度单位（摄氏、华氏）
	private String temperatureUnit;
	
	/**
	 * Rounded thumbnail shown on the recent-media button. LoadDataTask first sets it to a drawable
	 * default, and loadRectImg and getRecentBitmap fall back to whatever it holds when no usable
	 * file exists. onPause sets it to null so that onResume reloads it.
	 */
	private Bitmap mDefaultBitmap;          //最近默认图片
	//闪屏动画
	/** 显示闪屏的动画Focus **/
	private GuideAlphaAnimation mFlashAnimation;    //相机闪屏动画

	/**
	 * Used only by stopScope, to build a thumbnail from an IRGD recording.
	 */
	private GuideJNI mGuideJni;
	/**
	 * Created in onCreateExt with a 10-stream limit; playSound plays the loaded shutter sound
	 * before each photo.
	 */
	private SoundPool soundPool;
	/**
	 * Id of the shutter sound returned by SoundPool.load; 0 until that call returns.
	 */
	private int soundId=0;

	/**
	 * Body-temperature settings read from MainApp on every Y16 frame and set to null in each
	 * onResume. While it is still null on a C400M, each frame asks the device for it again, and
	 * the C400M mapping code skips itself.
	 */
	private HumanParam humanParam;      //人体温度参数
	/**
	 * Base file name of the last photo, reused by saveData2Image to name the photo's thumbnail.
	 */
	private String imageFileName;
	/**
	 * 拍照生成的照片路径
	 */
	private String imageFilePath;

	// 视频流解码所需的 FFmpeg 库
	static {
		// Loaded once per process when the class is initialised, before onCreateExt runs, so the
		// stream decoder the service uses is available before any frame arrives.
		System.loadLibrary("avutil-55");
		System.loadLibrary("swresample-2");
		System.loadLibrary("avcodec-57");
		System.loadLibrary("avformat-57");
		System.loadLibrary("swscale-4");
	}

	/**
	 * Main-thread handler shared by two message sources: SpeechAudioMedia and ClientSender (handed
	 * this handler in init and loadFinish) send volume and talk-channel codes, and this class
	 * sends its own calculation, photo and sync codes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// ClientSender's codes 2048–2053 lie outside the 1–10 range of this class's, so the
			// two sets never collide. Any code not listed, including STATE_FINISH and TIME_OUT,
			// falls to default and is ignored.
			switch (msg.what) {
				case ClientSender.MSG_VOLUME:// 按音量级别切换语音图标
					// Chooses the volume icon by resource name: arg1 = 40 gives 40 / 17 + 1 = 3,
					// so mipmap v3 is shown; integer division puts 0–16 on v1, 17–33 on v2 and so
					// on.
					mVoice.setImageResource(mContext.getResources().getIdentifier("v" + (msg.arg1 / 17 + 1), "mipmap", mContext.getPackageName()));
					break;
				case ClientSender.MSG_TALK_RELEASED:// 发送语音解绑
					if (DEBUG) Log.v(TAG,"\u53d1\u9001\u8bed\u97f3\u89e3\u7ed1");
					// The other side released the talk channel, so the hold-to-talk button goes
					// back to normal and is enabled again.
					mVoicePopupWindow.setHoldToTalkNormal();
					mVoicePopupWindow.setReceiveTalkUnreceived();
					mVoicePopupWindow.setHoldToTalkEnable(true);
					break;
				case ClientSender.MSG_TALK_TAKEN:// 发送语音绑定
					if(DEBUG) Log.v(TAG,"\u53d1\u9001\u8bed\u97f3\u7ed1\u5b9a");
					// The other side took the channel: the voice popup opens if it is closed, the
					// icon turns pressed, and local hold-to-talk stays disabled until
					// MSG_TALK_RELEASED arrives.
					if (!mVoicePopupWindow.isShowing()) {
						if (isLandscape) 
						{
							// In landscape the popup sits at the left edge, offset by the
							// navigation bar height; in portrait it drops below the voice icon.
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
					// Posted by the Y16 callback right after the frame is handed to
					// mRealTimeCalcUtils, so all reading and view updates happen on the main
					// thread.
					realTimeCalcTemp();
					break;
				case SLAP_FINISH:
					// Reached when a photo completes, fails, is refused or times out; closing the
					// dialog also triggers its dismiss listener, which stops the watchdog timer.
					if(mSlapProgressDialog!=null && mSlapProgressDialog.isShowing())
					{
						mSlapProgressDialog.dismiss();
					}
					// The shutter button was disabled when the capture started; this re-enables
					// it.
					mPhotoVideoButton.setClickable(true);
					break;
					
				case SYNC_FAIL:
					// Sent by the 3-second watchdog in paramCancel when no frame completed the
					// sync. Clearing isSyncDevice here means a frame arriving later does not
					// report success.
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
	 * Builds everything that depends on the device model before touching the views: orientation,
	 * unit, device type, camera config, displayed and native IR sizes, then initViews, the four
	 * progress dialogs and the analysis mark preferences. isLandscape is read before
	 * initDeviceParam because the grid column count depends on it.
	 */
	@Override protected void onCreateExt(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_guide);

		mContext = this;
		mGuideJni = new GuideJNI();

		videoType = AppSettingManager.getVideoType(mContext);

		// The receiver stays registered until onDestroy; each broadcast with this action
		// re-registers the activity with RtspService.
		broadcast = new RtspBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valvatec.capp.action");
		registerReceiver(broadcast, intentFilter);

		// SoundPool.Builder needs API 21; older releases use the constructor with the music
		// stream, keeping the same 10-stream limit.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			soundPool = new SoundPool.Builder().setMaxStreams(10).build();
		}
		else {
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
		}
		soundId = soundPool.load(this, R.raw.shutter_click, 1);
		isLandscape = ScreenUtils.isScreenOriatationLandscape(mContext);

		tempUnit = AppSettingManager.getTemperatureUnitIndex(mContext);

		deviceType = ClientManager.getInstance().getDeviceType();
		Log.d(TAG,"deviceType===="+deviceType);
		// A null type from ClientManager falls back to C640P, so isBSeries, isC400M and the config
		// always see a known string.
		if (deviceType==null) 
		{
			deviceType="C640P";
		} 
		
		// B series is recognised by three exact model strings; it selects BParameterView over
		// ParameterView, the six-palette lists and the B tape images in reloadConfig.
		isBSeries = deviceType.equals("B320V")|| deviceType.equals("B256V") || (deviceType.equals("B160V"));
		isC400M = deviceType.equals("C400M");
		
		initDeviceParam(deviceType);

		mFrameLayout = (FrameLayout)findViewById(R.id.guide_activity_framelayout_content);
		
		// Displayed IR size for this orientation and ratio; initViews and initRtspParmas size the
		// camera view, cursor overlay and GL surface from it.
		int[] ifrSize =guideCameraConfig.getIfrSize(mContext, isLandscape,ratio);
		
		ifrWidth = ifrSize[0];
		ifrHeight = ifrSize[1];

		// Native frame size, kept apart from the displayed size: analyser coordinates, the centre
		// cursor and the palette previews use it.
		ifrNormalWidth = guideCameraConfig.getIrNormalWidth();
		ifrNoramlHeight = guideCameraConfig.getIrNoramlHeight();

		temperatureUnit = AppUnitManager.getTemperatureUnit(mContext);
		initViews();

		// Four independent dialogs: loading (onResume and loadFinish), photo (slapPicture),
		// recording start (onScopeClick) and device sync (paramCancel).
		mProgressDialog = new DialogCircleProgress(this,getResources().getString(R.string.app_lodding));
		mSlapProgressDialog = new DialogCircleProgress(this,getResources().getString(R.string.slapeing));
		mScopeProgressDialog = new DialogCircleProgress(this,getResources().getString(R.string.scopeing));
		mSyncProgressDialog = new DialogCircleProgress(this,getResources().getString(R.string.syncing));
		// 绘制二次图像标识的对象
		mDrawBitmapMarkHelper = new DrawBitmapMarkHelper(mContext);

		mCursorsInfo = new CursorsInfo();
		GuideJniJpegWrapper = new GuideJniJpegWrapper();
		// Mark preferences read once here; updateAnalyserMarkType turns the three flags into one
		// AnalyserMarkType for restored and new analysers.
		maxStatus = AppSettingManager.getMaxAnalyzeStatus(mContext);
		minStatus = AppSettingManager.getMinAnalyzeStatus(mContext);
		avgStatus = AppSettingManager.getAvgAnalyzeStatus(mContext);
	}

	/**
	 * On its broadcast it gives RtspService this activity and the current calculator, the same
	 * pair onRestoreInstanceState sends again after a rotation.
	 */
	public class RtspBroadcastReceiver extends BroadcastReceiver {

		@Override public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valvatec.capp.action")) {
				RtspService.setGuideMediaCallBack(GuideActivity.this);

				// mRealTimeCalcUtils is created in init, so a broadcast handled before init would
				// pass the value the field holds at that moment.
				RtspService.setRealTimeCalcTempUtils(mRealTimeCalcUtils);
			}
		}
	}

	private static final int REAL_TIME_CALC_ALL = 1;
	private static final int SLAP_FINISH = 2;
	private static final int SYNC_FAIL = 3;
	private static final int STATE_FINISH = 4;
	private static final int TIME_OUT = 10;
	
	//被移动
	private LinearLayout mMoevedLinearLayout;// 红外测温信息父布局
	//中心文字、时间文字
	/** 视频录制的时间 **/
	private TextView mTimeTextView;
	private TextView mCenterTextView;// 中间测温点温度显示
	private TextView mTempDiffTextView;
	
	/** 语音的音量根据分贝变化 **/
	private ImageView mVoice;
	/** 锁定/解锁iconview */
	private ImageView mLockUnLockIv;
	/** 建立icon视图 **/
	private ImageView mMenuButton;
	/** 语音图片显示 **/
	private ImageView mVoiceImageView;
	private ImageView mClearIv;// 清除功能
	/** 聚焦图片显示 **/
	private ImageView mFocusImageView;
	private ImageView mHighLowImageView, mMiddleImageView,
			mFocusTip,mTempDiffImageView,mHighIsothermImageView,mLowIsothermImageView,mNoneImageView;

	/**
	 * Collapsed x position of the moving info panel, read once from its layout params. onTouch
	 * clamps drags between this value and 0, and retractView returns the panel to it.
	 */
	private int mParamsX;

	/**
	 * Touch-down x inside the expand button, the origin for the drag distance measured in onTouch.
	 */
	private float mDownX;

	/**
	 * Target distance from the latest Y16 frame, in metres, or in inches when the distance unit
	 * index is 1; the panels display it.
	 */
	private float mDistance;//距离

	/**
	 * linermenu参数
	 * Margins for the line menu, cleared in landscape guide mode.
	 */
	private ViewGroup.MarginLayoutParams vmp;

	/**
	 * Drives RecordTimerTask once a second while recording; stopScope cancels it whether or not
	 * the stop succeeds.
	 */
	private Timer mTimer;
	
	//当前温度单位
	private int tempUnit;

	//photo and Video
	// 1：拍照 2：摄像
	/**
	 * 标识拍照类型
	 * Photo/video type from preferences. Defaults to 1 and is replaced while the data loads.
	 */
	private int mPhotoVideoType = TYPE_PHOTO;       // 拍照录像类型
	/**
	 * Stored under keyPhotoVideoType on destroy and compared in the shutter button handler to
	 * choose between capture and recording.
	 */
	public static final int TYPE_PHOTO = 1;
	public static final int TYPE_VIDEO = 2;

	private SpeechAudioMedia mMedia;
	private ServiceConnection mServiceConnection;

	private WheelDialogBean wheelDialogBean;

	/**
	 * Isotherm colour choices indexed by values saved in XmlSettingUtils; initIsothermColor looks
	 * up three saved indices here, so they have to stay within 0–9.
	 */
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

	//是否是400m
	//是否是C400M
	private boolean isC400M;// 是否为C400M机型

	private String deviceType;
	private int normalColorTapeCount;// 调色板数量
	/**
	 * Minimum period of one processed Y16 frame, in milliseconds.
	 */
	private final long REFRESH_TIME = 1000;

	/**
	 * Frames left in the post-sync window. onSyncChange sets 10, each processed frame subtracts
	 * one, and the first frame whose isotherm agrees with the tape, or the 10-second timer, sets
	 * it to 0.
	 */
	private AtomicInteger frameCount = new AtomicInteger();
	// The pending sync timer, cancelled when a newer sync change restarts the window.
	private Timer mSyncTimer;
	/**
	 * 调色板view pager的位置
	 */
	private int viewPagerPosition = 0;

	/**
	 * Timer and task that limit one photo to about ten seconds; initSlapDialogTimer replaces any
	 * previous pair, and the photo dialog's dismiss listener cancels both.
	 */
	private Timer mSlapDialogTimer;
	private TimerTask mSlapDialogTask;
	/**
	 * TimerTask runs on the Timer's own thread, so this counter is volatile to make writes visible
	 * across threads. Volatile does not make ++ atomic.
	 * Written by the Timer thread and by the UI thread, so it is volatile to keep reads current
	 * across threads.
	 */
	private volatile long mSlapDialogCount;


	/** 照片或视频 是否保存完成 */
	private boolean isPhotoing = false;

	/** 显示录音对话框布局 **/
	private LinearLayout recordDialogLayout;

	/**
	 * Full path of the newest photo or video; the recent-media click hands it to
	 * ImageMainActivity.
	 */
	private String mImageVideoPath;
	/**
	 * Holds a thumbnail path after loadRectImg but the full file path after a capture.
	 * onSlapFinish also compares it with the new photo path to detect a second callback for the
	 * same photo.
	 */
	private String mRecentImgPath;          //最近图片路径
	/**
	 * Written by onY8Y16Status and saved across rotation; the readiness checks treat 4 as loaded
	 * and any smaller value as loading.
	 */
	private int mY8Y16state = 0x0;  //y8y16 加载状态，4 为加载完成

	/**
	 * Kept so onDestroy stops the same speech service that init started.
	 */
	private Intent mSpeechIntent;
	/**
	 * Created in each onResume; onPause, onKeyDown and the gallery click stop the service with it.
	 */
	private Intent rtspIntent;

	private AnalyserInfoListAdapter mAnalyserInfoListAdapter;
	private DelectAnalyserPopupWindow mDelectAnalyserPopupWindow;// 删除分析器的弹出框
	//标记温度的三个点
	private String centreTarget,mintarget,maxtarget;
	/**
	 * Mark-type preference flags read in onCreateExt; all three false gives NONE.
	 */
	private boolean minStatus,maxStatus,avgStatus;

	private View isothermView;
	
	/** 调色板的返回键 **/
	private ClickImageView mPalletBack;
	/** 后退按钮 */
	private ClickImageView mBack;
	/** 显示调色板的书屋热按钮 **/
	private ClickImageView mPallet;
	//保存的图片路径
	/** 跳转图库发照片 **/
	private ClickImageView mRecentImgView;  //最近图片视图
	private ClickImageView mBackClickImageView;
	/**
	 * 用来显示聚焦的的界面
	 **/
	private FocusImageView mExpendImageView;
	//分析器盛放图表控件
	/** ViewPager所在布局 */
	private FrameLayout mViewpagerLayout;
	//分析器按钮
	private FrameLayout mClearAnalyzeLayout;
	//camera 的surface
	private LinearLayout mCameraLayout;// 最大或最小布局
	//引导布局
	/** 状态栏View布局 */
	private LinearLayout mGuideLayout;
	//下拉式分析器布局
	/** 发现目标和参数按钮的布局 **/
	private RelativeLayout mGuideObjectParamLayout;
	/**
	 * 建立Linemenu的布局
	 **/
	private RelativeLayout mLinemenuLayout;
	
	private AnalyserDetailPopupWindow mAnalyserDetailPopupWindow;

	/**
	 * Per-shape limit checked in addAnalysers; the overall limit below is checked in onClick
	 * before it.
	 */
	private static final int ITEM_ANALYSER_NUM_MAX = 4;
	private static int ALL_ANALYSER_NUM_MAX = 10;
	//是否添加分析器
	private boolean isAddAnalyser = false;
	// 是否添加等温图
	private boolean isAddIsotherm = false;
	/**
	 * Palette index last applied from the device. The frame runnable compares against it so icons
	 * and selection change only when the device reports a new index, and reloadConfig reapplies it
	 * to the tape.
	 */
	private int mCurrentPalletIndex = 2;
	
	private int colnum;// GridView横竖显示的列数

	/**
	 * Opens the photo file the service wrote, so saveData2Image can read its embedded data and
	 * write it back after marks are drawn.
	 */
	private GuideJniJpegWrapper GuideJniJpegWrapper;

	/** 显示发现目标的按钮 **/
	private ImageView mObjectImageView;

	/** 线条组件 **/
	private LineMenu mLineMenu;
	
	// b系列的拍照对象按钮布局
	private BParameterView mBParamSettingLayout;
	//参数按钮
	// c系列的拍照对象按钮布局
	/** 主界面曾参数布局 **/
	private ParameterView mCParamSettingLayout;
	
	private HighLowCursorMarkShow mHighLowCursorMarkShow;// 绘制点线条的UI板块
	/**
	 * Reused for every capture to carry the max, min and centre cursors into drawMarkOnIrBitmap.
	 */
	private CursorsInfo mCursorsInfo;
	//温谱图的上下限
	private int mLowValue,mHightValue;

	/**
	 * C400M starts with the max label only; refreshScreenTempAndAlarm then shows none while
	 * analysers exist and max otherwise.
	 */
	private int showMarkIndex;// 显示标签的位置
	/**
	 * Colour ints resolved in initIsothermColor and used when the user picks an isotherm from the
	 * pager.
	 */
	private int hightIsothermColor,middleIsothermColor,lowIsothermColor;
	private boolean isIsothermMode;

	//实时计算温度算法
	//计算工具类
	private RealTimeCalcTempUtils mRealTimeCalcUtils;//分析对象实时数据计算工具类
	/**
	 * The first calculation makes the centre text visible; later calculations skip that step.
	 */
	private boolean isFirstRealCal;
	//布局视图
	/**
	 * 调色板视图
	 **/
	private ColoredTapeView mColoredTapeView;

	//测温参数
	private CalTempParameters mParameters;
	
	//当前的反射温度，湿度，发射率，距离,发射率类型
	private int currentEmissType;
	/**
	 * Emissivity as sent by the device, in hundredths, so 95 means 0.95; new analysers copy it.
	 */
	private int currentEmiss;
	/**
	 * Reflected temperature in tenths of °C, so 250 means 25.0 °C; reflectTChange stores it the
	 * same way.
	 */
	private int currentReflectT;
	/**
	 * Object distance in tenths of a metre, so 25 means 2.5 m; distanceChange stores it the same
	 * way.
	 */
	private int currentDistance;
	/**
	 * Relative humidity passed through unchanged between device, panels and service.
	 */
	private int currentHumidity;
	/**
	 * The first Y8 frame sets the renderer's size; later frames only upload pixel data.
	 */
	private boolean isFirst = false;//是否是第一帧数据
	/**
	 * Chosen in settings: MP4 records the Y8 stream and IRGD the Y16 stream, and the file type and
	 * thumbnail method follow it.
	 */
	private int videoType = Constants.MEDIA_TYPE_VIDEO_MP4;
	/**
	 * Custom palette editor; closing it rebuilds the custom swatch from palette.raw.
	 */
	private HsbDialog mHsbDialog;
	/**
	 * Guards the one-time work at the first window focus.
	 */
	private boolean isCalculateLayoutSize = false;
	
	private TextView mCenterEmissTextView;// 中间测温点发射率显示
	
	private float centrePointTemperature;
	
	private TextView mTemperatureUnitText;// 显示如"华氏度(℉)　摄氏度(℃)"的UI textView
	
	/** 设置参数按钮 **/
	private CustomButtonView mParamButtonView;
	//目标移动的布局内的控件
	/** 显示发现工程 **/
	private CustomButtonView mObjectButtonView;

	// 数据集合
	private List<AnalyserBean> analyserBeanList;
	private ListView mAnalyserInfoListView;

	/**
	 * Replaced with the manager's list on every refresh.
	 * Reloaded from mManagerAnalyser before each use.
	 */
	ArrayList<AnalysersInterface> analysersInterfaceList;
	//分析模块
	//分析器
	private ManagerAnalyser mManagerAnalyser;     //分析仪管理者
	// 向上转菜单
	private boolean isShowHighWheel;
	// 向下转菜单
	private boolean isShowLowWheel;
	//当前校温温度范围
	/**
	 * Default calculation range, -20 to 150.
	 * Inclusive bounds in the same unit as the calculated temperatures. Values below show as "---"
	 * and values above as "+++".
	 * The lower bound for chart clamping and for the low-limit wheel.
	 */
	private int calRangeMinTemp = -20;
	private int calRangeMaxTemp = 150;
	//是否显示中心温度
	private boolean isShowCenter;// 是否显示出屏幕中心
	private boolean isShowCustomColotTapeDialog;

	/**
	 * Rows for the analyser info list, cleared and rebuilt on every calculation: one per analyser
	 * normally, one per pair in delta mode.
	 */
	private List<AlalyzeTemperature> mAnalyserList;
	/**
	 * Which bound the open wheel edits, HIGHT_DIALOG_TYPE or LOW_DIALOG_TYPE; set right after the
	 * dialog is built.
	 */
	private int dialogType = 0;
	/**
	 * 调色板视图
	 **/
	private View mConentView;

	private LinearLayout mMoevedTextViewLayout;// 红外测温信息中只有温度的显示的布局
	

	//控件的显示模式：默认选中【目标按钮】
	// 标志当前图片在屏幕的模式  0--- 最小化模式  1---最大化模式  2---- 拍照对象/发射率模式
	private int widgetStatus = 1;//0，1，2
	
	/**
	 * Set in onRestoreInstanceState. onResume then skips the loading dialog and connection check,
	 * and onWindowFocusChanged replays saved popups, dialogs and analysers once before clearing
	 * it.
	 */
	private boolean isRotateScreen;

	private RtspBroadcastReceiver broadcast;
	//布局宽度参数
	private FrameLayout.LayoutParams colorTapefl;// 调色板的布局参数
	/**
	 * One params object shared by the camera view, cursor overlay and GL surface, so the three
	 * stay the same size.
	 */
	private FrameLayout.LayoutParams frameLayoutParams;// 屏幕的实际宽高布局参数
	/**
	 * Read once in init; photos and videos store latitude and longitude 0 when it is null.
	 */
	private Location currentLocation;
	/**
	 * Restored flag meaning the delete popup was open; onWindowFocusChanged reopens it through
	 * clearAnalyze.
	 */
	private boolean delectAnalyserPopStatus;
	// 高低温参数高度和weight
	private int ifrHeight;// 屏幕显示高
	private int ifrNoramlHeight;// 屏幕常常显示高
	private int ifrNormalWidth;// 屏幕正常显示时宽
	private int ifrWidth;// 屏幕显示宽
	/**
	 * Capture time of the current photo, stored in its database row and used to build its file
	 * name.
	 */
	private Long imageTimeMillis;
	private LinearLayout indicatorLayout;// 指示器底部显示点的布局
	//滚轮控件
	private IntegerWheelDialog integerWheelDialog;
	private boolean isBSeries;//是否是B系列机心
	/**
	 * In delta mode the camera view locks analyser movement and the info list shows differences
	 * between pairs instead of single readings.
	 */
	private boolean isDeltaTMode;
	private boolean isLandscape;// 是否横竖版本(为了能够显示,布局文件横版为land,竖版为port)
	/**
	 * onTouch sets it on every touch, and the click listener then clears it instead of toggling,
	 * because onTouch has already extended or retracted the panel.
	 */
	private boolean isTouch;
	/* 主界面显示分析器 */
	//0,中间isotherm,1没有中间Isotherm，2,只有无isrotherm
	private int isothermType;// 等温线类型
	/**
	 * False when the last processed Y16 frame had no data; shutter, palette, tools, line menu and
	 * parameter sync all check it before acting.
	 */
	private boolean isy16DataNotNull;
	private AnalyserIfrCameraShow mAnalyserIfrCameraShow;
	//分析器
	private LineChart mAnalyserTempChart;// 分析器温度线
	private View mAnalyserTempChartView;// 分析器温度线的父布局
	private TextView mClearTv;// 清除功能
	/**
	 * Set when the speech client service connects and cleared if it disconnects; loadFinish and
	 * hold-to-talk use its sender.
	 */
	private ClientService.ClientServiceBinder mClientBinder;
	private FrameLayout mContentFrameLayout;// 实时温度和红外相机的父布局
	private DrawBitmapMarkHelper mDrawBitmapMarkHelper;
	/** 聚焦popupwindow对话框 **/
	private FocusPopupWindow mFocusPopupWindow;
	private FrameLayout mFrameLayout;
	/** 调色板的GridView **/
	private GridView mGLGridView;
	private AbsoluteLayout.LayoutParams mLParams;// 红外测温信息布局参数
	/** 模式切换视图 */
	private GuideModeSwitchView mModeSwitchView;
	/** 调色板适配器 **/
	private PalletGLAdapter mPalletGLAdapter;
	/** 显示跳转拍照录像界面的按钮 **/
	private ImageView mPhotoVideoButton;
	private DialogCircleProgress mProgressDialog; //连接rtsp、加载y8y16进度
	/**
	 * Reflected temperature from the latest frame in the display unit; the panels receive it
	 * truncated to int.
	 */
	private float mReflectT;
	private DialogCircleProgress mScopeProgressDialog;
	//拍照动画效果
	private DialogCircleProgress mSlapProgressDialog;   //拍照、录像进度条
	private DialogCircleProgress mSyncProgressDialog;
	/**
	 * Recording file and name, kept so stopScope can finish the recording from onPause, onKeyDown,
	 * loadFinish or a switch to photo mode.
	 */
	private File mVideoFile;
	//录像
	private String mVideoName;  //保存录像名
	/** 语音popupwindow对话框 **/
	private VoicePopupWindow mVoicePopupWindow;
	/**
	 * Tape bounds being edited by the wheel dialogs, in the display unit; the line menu seeds them
	 * from the tape before a wheel opens.
	 */
	private float minTemperature;
	private float maxTemperature;
	//最大最小温度点坐标信息
	private PointF maxTemperaturePoint;
	/**
	 * Whole-image extremes and their positions from the last calculation; drawMarkOnIrBitmap
	 * places the photo's max and min cursors with them.
	 */
	private PointF minTemperaturePoint;
	// max min centre temperature value
	private float maxTemperatureValue;
	/**
	 * Stored into the photo's image parameters in tenths by saveData2Image.
	 */
	private float minTemperatureVaule;
	/**
	 * Restored flag meaning the palette popup was open at save time.
	 */
	private boolean palletPopupWindowStatus;
	/**
	 * Directory holding the custom palette files palette.raw and yuv.raw, set in init.
	 */
	private String path;
	/**
	 * Width-to-height ratio from the device config; it picks the grid column count and is passed
	 * to the palette adapter.
	 */
	private float ratio;// 宽高比例
	/**
	 * Stays null when OpenGL ES 2.0 is unavailable, and the Y8 callback then draws nothing.
	 */
	private GLFrameRenderer render;
	/**
	 * One indicator dot per pager page, built in initViewPager.
	 */
	private ImageView[] tips;
	/**
	 * Recording start time, set only when a recording starts, so the stop call rebuilds the same
	 * file name from it.
	 */
	private Long videoTiemMillis;
	private String videoTiemMillisStr;
	/**
	 * 调色板版本的显示高度,横竖不一致
	 * Despite the name, this is used as a pixel width (the viewpager layout width in landscape)
	 * and as the right margin that keeps the line menu and colored tape clear of that layout.
	 */
	private int viewpagerLayoutWeight;
	// 当前是否正在拍摄rstp流的视频
	private boolean isScoping = false;
	// 当前是否打开rtsp流成功
	private boolean isRtspOpenSuc = false;
	private boolean isExitActivity = false;
	/**
	 * True from reloadConfig until onPause; while false the Y16 callback processes nothing, not
	 * even its pacing sleep.
	 */
	private boolean isTransferData = false;
	/**
	 * The first processed frame copies the device parameters into mParameters and the panels, then
	 * this turns false for the rest of the activity's life.
	 */
	private boolean isFirstInitCalParams = true;//第一次初始化相关参数
	/**
	 * True from paramCancel until a frame applies the device values or the watchdog reports
	 * failure.
	 */
	private boolean isSyncDevice = false;
	/**
	 * Reused by generateFileParam: each call overwrites its fields and returns this same object.
	 */
	private GuideFileParam mGuideFileParam = new GuideFileParam();
	/**
	 * Set when the user picks a bound by wheel. While set, a device frame that only changes the
	 * min mapping does not overwrite the tape.
	 */
	private boolean isManualDimming = false;//是否是手动调光线
	/**
	 * Set once a drag moves more than 10 px, so ACTION_UP snaps by position instead of toggling.
	 */
	private boolean isMove = false;
	//是否展开，展开时按返回键先收起
	// 是否扩展
	private boolean isExtend = false;
	/**
	 * Main-thread handler for work posted from the frame callbacks, timers and toasts.
	 */
	private Handler mainHandler = new Handler();
	// Marks the toast runnables posted by showMainThreadToast.
	private final Object mToastToken = new Object();

	/** 初始化机型，设置不同机型运行的状态 **/
	private void initDeviceParam(String type){
		// Unknown model strings fall to the C640P config, matching the null fallback in
		// onCreateExt.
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

		// Isotherm page variant: 0 offers middle and high-low, 1 high-low only, 2 neither (see
		// initViewPager).
		isothermType = guideCameraConfig.getIsothermType();
		normalColorTapeCount = guideCameraConfig.getColorTapeCount();
		ratio = guideCameraConfig.getRatio();
		// Grid columns by orientation and ratio: 4:3 gives 4 in landscape and 3 in portrait, 3:4
		// gives 5 and 4. The checks use exact float equality; any other ratio leaves colnum
		// unchanged.
		if (isLandscape) {// 横版
			if (ratio == (float) 4 / 3) {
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
		// Published so calculateLayoutSize and other classes read the same config.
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
		// Read from the pager dimension resource; calculateLayoutSize reads the same resource into
		// its own local variable.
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
			showMarkIndex = HighLowCursorMarkShow.SHOW_MAX;
		} else {
			showMarkIndex = HighLowCursorMarkShow.SHOW_ALL;
		}
		// Kept so switchToGuide and the object button can change the line menu margins later.
		vmp = (ViewGroup.MarginLayoutParams) mLinemenuLayout.getLayoutParams();
		mLineMenu = (LineMenu) findViewById(R.id.linemenu);
		mMenuButton = (ImageView) findViewById(R.id.id_button);
		mLockUnLockIv = (ImageView) findViewById(R.id.lock_unlock_iv);
		mDelectAnalyserPopupWindow = new DelectAnalyserPopupWindow(mContext);

		recordDialogLayout = (LinearLayout) findViewById(R.id.record_dialog_layout);
		mVoice = (ImageView) findViewById(R.id.record_dialog_voice);

		mFocusTip = (ImageView) findViewById(R.id.focus_tip);

		mColoredTapeView = (ColoredTapeView) findViewById(R.id.main_layout_video_palette);
		// Tape events such as dimming, lock and isotherm changes come back through the
		// ColoredTapeView listener methods of this activity.
		mColoredTapeView.setIsClickToLock(false);
		mColoredTapeView.setColoredTapeListener(this);
		// 调色板设置选择
		mColoredTapeView.setColorTapeCount(normalColorTapeCount);
		mCameraLayout = (LinearLayout) findViewById(R.id.camera_layout);
		// 显示调色板scrollview view
		mPalletGLAdapter = new PalletGLAdapter(mContext, normalColorTapeCount, isLandscape, ratio);
		mConentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_pallet,
				null, false);

		mGLGridView = (GridView) mConentView.findViewById(R.id.pallet_gl_gridview);
		mPalletBack = (ClickImageView) mConentView.findViewById(R.id.pallet_back);
		mGLGridView.setAdapter(mPalletGLAdapter);
		mGLGridView.setNumColumns(colnum);
		// Plain cell clicks go to onItemClick; the custom cell's apply and edit actions go to
		// onApplyClick and onCustomClick.
		mGLGridView.setOnItemClickListener(this);
		mPalletGLAdapter.setOnGuideItemClickApplyListener(this);
		// A focusable full-screen popup, with a background set so that outside touches can dismiss
		// it.
		mPalletPopupWindow = new PopupWindow(mConentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPalletPopupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(
				mContext.getResources().getColor(R.color.background_color));
		mPalletPopupWindow.setBackgroundDrawable(dw);
		mPalletPopupWindow.setAnimationStyle(R.style.info_popup);
		mTemperatureUnitText = (TextView) findViewById(R.id.temperatureunit);

		mMoevedLinearLayout = (LinearLayout) findViewById(R.id.guide_activity_moved_linear_layout);
		mMoevedTextViewLayout = (LinearLayout) findViewById(R.id.expand_textview_layout);
		// The panel lives in an AbsoluteLayout, so onTouch, extendsView and retractView move it by
		// changing this x.
		mLParams = (AbsoluteLayout.LayoutParams) mMoevedLinearLayout.getLayoutParams();
		mParamsX = mLParams.x;
		mExpendImageView = (FocusImageView) findViewById(R.id.guide_activity_expand_back);
		mExpendImageView.setGravity(Gravity.CENTER);
		mExpendImageView.setOnTouchListener(this);
		mModeSwitchView = (GuideModeSwitchView) findViewById(R.id.slidetype_view);
		LinearLayout mCenterLayout = (LinearLayout) findViewById(R.id.centre_temperature_layout);

		mCenterTextView = (TextView) findViewById(R.id.center_text);
		mCenterEmissTextView = (TextView) findViewById(R.id.center_emiss);

		// A hidden centre reading is still computed; only its layout is gone.
		isShowCenter = AppSettingManager.getCentreTStatus(mContext);
		if (!isShowCenter) {
			mCenterLayout.setVisibility(View.GONE);
		}

		// Kept so switchToGuide and the object button can reset or set the tape's right margin.
		colorTapefl = (FrameLayout.LayoutParams) mColoredTapeView.getLayoutParams();

		mRecentImgView = (ClickImageView) findViewById(R.id.fos_img_display);
		mPhotoVideoButton = (ImageView) findViewById(R.id.phone_video_button);
		mPallet = (ClickImageView) findViewById(R.id.pallet);
		// 隐藏调色板
		if (isC400M) {
			mPallet.setVisibility(View.GONE);
		}
		mTimeTextView = (TextView) findViewById(R.id.recording_times);
		View mFlashView = findViewById(R.id.video_surface_flash);
		mFlashAnimation = new GuideAlphaAnimation(mFlashView);

		mContentFrameLayout = (FrameLayout) findViewById(R.id.content_frame_layout);
		mAnalyserIfrCameraShow = (AnalyserIfrCameraShow) findViewById(R.id.home_main_camera);
		// 设置正常的热像大小
		frameLayoutParams = new FrameLayout.LayoutParams(ifrWidth, ifrHeight, Gravity.CENTER);
		mAnalyserIfrCameraShow.setLayoutParams(frameLayoutParams);

		mAnalyserList = new ArrayList<>();
		analyserBeanList = new ArrayList<>();

		// The overlay receives both the native and the displayed size, together with the label
		// mode chosen above.
		mHighLowCursorMarkShow = new HighLowCursorMarkShow(mContext, showMarkIndex, ifrNormalWidth,
				ifrNoramlHeight, ifrWidth, ifrHeight);
		mHighLowCursorMarkShow.setLayoutParams(frameLayoutParams);
		mAnalyserIfrCameraShow.addView(mHighLowCursorMarkShow);
		mAnalyserInfoListView = (ListView) findViewById(R.id.guide_activity_analyser_listView);
		// The adapter holds mAnalyserList itself, so updateAnalyserTemperature refreshes the list
		// by editing that list and calling notifyDataSetChanged.
		mAnalyserInfoListAdapter = new AnalyserInfoListAdapter(mContext, mAnalyserList);
		mAnalyserInfoListView.setAdapter(mAnalyserInfoListAdapter);

		// 弹出的分析器详情popuwindows
		mAnalyserDetailPopupWindow = new AnalyserDetailPopupWindow(this);
		// A mark-type change in the detail popup recalculates at once, so the list shows the newly
		// selected fields.
		mAnalyserDetailPopupWindow.setAnalyserDetailPopupWindowListener(new AnalyserDetailPopupWindow.AnalyserDetailPopupWindowListener() {
			@Override
			public void onMarkTypeChange() {
				updateAnalyserTemperature();
			}
		});

		// Hands the palette icon and tape to ClientManager; onDestroy sets both back to null.
		ClientManager.getInstance().setmPalletView(mPallet);
		ClientManager.getInstance().setmColoredTapeView(mColoredTapeView);

		mVoicePopupWindow = new VoicePopupWindow(mContext, isLandscape);
		mFocusPopupWindow = new FocusPopupWindow(mContext, isLandscape);

		// The chart view is not attached here; updateAnalyserTemperature adds it to
		// mContentFrameLayout only while a selected line analyser exists.
		mAnalyserTempChartView = LayoutInflater.from(mContext).inflate(R.layout.view_analyser_chart, null);
		mAnalyserTempChart = (LineChart) mAnalyserTempChartView.findViewById(R.id.analyer_line_chart);
		// The chart is display-only: touch, drag, scale and pinch are all switched off.
		mAnalyserTempChart.setTouchEnabled(false);
		mAnalyserTempChart.setDragEnabled(false);
		mAnalyserTempChart.setScaleEnabled(false);
		mAnalyserTempChart.setPinchZoom(false);
		mAnalyserTempChart.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_black));
		Description description = new Description();
		description.setText("");
		mAnalyserTempChart.setDescription(description);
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

    /**
     * Wires the parts that need the views: isotherm and tool pages, the analyser manager and its
     * link to the camera view, background data loading, the GL renderer, the calculator, isotherm
     * colours, the HSB editor and the speech service. The manager must exist before initAnalyser
     * and setContainViewInfo use it.
     */
    @Override
    protected void init() {
        // Ends with a separator so file names such as palette.raw and yuv.raw can be appended
        // directly.
        path = CommonUtil.getAbsoluteEnvironmentRootPath(mContext) + "/Custom" + File.separator;
        mTemperatureUnitText.setText("(" + temperatureUnit + ")");

        initViewPager();
        mManagerAnalyser = new ManagerAnalyser();
        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();

        Log.d("GuideActivity", "ifrWidth:" + ifrWidth + "  ifrHeight:" + ifrHeight
                + "  ifrNormalWidth:" + ifrNormalWidth + "  ifrNoramlHeight:" + ifrNoramlHeight);
        mAnalyserIfrCameraShow.initAnalyser(mManagerAnalyser, ifrNormalWidth, ifrNoramlHeight);

        // The removal callbacks are empty; this screen refreshes its list through
        // updateAnalyserTemperature instead.
        mManagerAnalyser.setContainViewInfo(mContext,
                new ManagerAnalyser.RemoveAnalyserI() {

                    @Override
                    public void removeAnalyser(AnalysersInterface ai) {
                    }

                    @Override
                    public void modifyAnalyser() {
                    }

                    @Override
                    public void onAnalyserNumsChange() {
                    }
                }, ifrNormalWidth,ifrNoramlHeight, mAnalyserIfrCameraShow);
        // Palettes, thumbnails and the photo or video mode load in the background; the palette
        // grid stays empty until onPostExecute.
        new LoadDataTask().execute();

        initRtspParmas();


        // Created here, so frames reach it only once the RTSP broadcast or a rotation restore has
        // passed it to RtspService.
        mRealTimeCalcUtils = new RealTimeCalcTempUtils(mContext, guideCameraConfig);
        initIsothermColor();

        mHsbDialog = new HsbDialog(mContext);


        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder gives loadFinish and hold-to-talk access to the client sender.
                mClientBinder = (ClientService.ClientServiceBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mClientBinder = null;
            }
        };

        // SpeechAudioMedia reports through mHandler, where MSG_VOLUME updates the icon.
        mMedia = new SpeechAudioMedia(this, mHandler);

        mSpeechIntent = new Intent(this, SpeechClientService.class);
        // Started and bound; onDestroy unbinds and stops it with the same intent.
        startService(mSpeechIntent);

        Intent intent = new Intent();
        intent.setAction("com.valvatec.speechclient.client.service");
        intent.setPackage(mContext.getPackageName());
        // Bound by action inside this package; BIND_AUTO_CREATE creates the service if it is not
        // running.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        currentLocation = LocationUtills.getInstance().getLocation();

        // Filled by the first processed frame; getCurrentAnalysers and setParamter read it before
        // then as constructed.
        mParameters = new CalTempParameters();

    }

    /**
     * Sizes the IR area and side panels for the current orientation; onResume calls it every time.
     */
    private void calculateLayoutSize() {
        // The layout size is always requested for a 4:3 ratio, independent of the device ratio in
        // the ratio field.
        int[] size = MainApp.getMainApp().getGuideCameraConfig()
                .getLayoutSize(isLandscape, 4f / 3f);
        int width = size[0];
        int height = size[1];

        int paramWidth;
        int paramHeight;
        FrameLayout.LayoutParams paramFrameLayout;
        FrameLayout.LayoutParams viewPagerFrameLayout;
        int viewPagerLayoutHeight = getResources().getDimensionPixelSize(R.dimen.viewpagerlayout_height);

        if (isLandscape) {
            paramWidth = width;
            paramHeight = height;
            LinearLayout.LayoutParams frameLayoutParams = (LinearLayout.LayoutParams) mFrameLayout.getLayoutParams();
            frameLayoutParams.width = paramWidth;
            frameLayoutParams.height = paramHeight;
            mFrameLayout.setLayoutParams(frameLayoutParams);

            // After a rotation into any mode but guide, the pager becomes a right-hand column as
            // wide as the pager dimension, and the tape, line menu and clear button get that same
            // right margin.
            if (isRotateScreen && widgetStatus != 0) {

                FrameLayout.LayoutParams frameLp = (FrameLayout.LayoutParams) mColoredTapeView.getLayoutParams();
                frameLp.rightMargin = viewPagerLayoutHeight;
                mColoredTapeView.setLayoutParams(frameLp);

                vmp.rightMargin = viewPagerLayoutHeight;
                mLinemenuLayout.setLayoutParams(vmp);

                FrameLayout.LayoutParams ClearAnalyzeFp = (FrameLayout.LayoutParams) mClearAnalyzeLayout.getLayoutParams();
                ClearAnalyzeFp.rightMargin = viewPagerLayoutHeight;
                mClearAnalyzeLayout.setLayoutParams(ClearAnalyzeFp);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewpagerLayout.getLayoutParams();
                lp.width = viewPagerLayoutHeight;
                lp.height = ifrHeight;
                lp.gravity = Gravity.RIGHT;
                mViewpagerLayout.setLayoutParams(lp);
            }

        } else {
            paramWidth = ifrWidth;
            int colorTapeHeight = mColoredTapeView.getColorTapeHeight();
            // Portrait panel height: screen minus navigation bar, times 11/19, minus half the tape
            // height. Example: 1920 and 144 give 1776 × 11 / 19 ≈ 1028.2, and a 60 px tape brings
            // it to 998.
            paramHeight = (int) ((ScreenUtils.getScreenHeight() - mContext.getResources()
                    .getDimensionPixelSize(R.dimen.navigation_bar_height)
            ) * 11f / 19f - colorTapeHeight / 2f);

            ((ViewGroup.MarginLayoutParams) mLinemenuLayout
                    .getLayoutParams()).setMargins(0, 0, 0, viewPagerLayoutHeight);
            // Panel and pager are both bottom-aligned at the IR width; only the panel of the
            // model's own series is resized.
            paramFrameLayout = new FrameLayout.LayoutParams(paramWidth, paramHeight, Gravity.BOTTOM);
            viewPagerFrameLayout = new FrameLayout.LayoutParams(paramWidth, viewPagerLayoutHeight, Gravity.BOTTOM);
            mViewpagerLayout.setLayoutParams(viewPagerFrameLayout);
            if (isBSeries) {
                mBParamSettingLayout.setLayoutParams(paramFrameLayout);
            } else {
                mCParamSettingLayout.setLayoutParams(paramFrameLayout);
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first focus change after creation shows the clear button if restored analysers
        // exist.
        if (!isCalculateLayoutSize) {
            isCalculateLayoutSize = true;
            if(analyserBeanList.size()>0)
                mClearAnalyzeLayout.setVisibility(View.VISIBLE);


        }
        // The replay below runs once per rotation because isRotateScreen is cleared at its end.
        if (isRotateScreen) {

            // Saved beans are re-added to the new manager, and their mark types follow the current
            // preferences.
            for (AnalyserBean analyserBean : analyserBeanList) {
                mManagerAnalyser.addAnalyser(analyserBean);
                updateAnalyserMarkType(analyserBean);
            }

            if (delectAnalyserPopStatus) {
                clearAnalyze();
            }

            if (palletPopupWindowStatus) {
                mPalletPopupWindow.showAtLocation(mLineMenu, Gravity.BOTTOM,
                        0, 0);
            }

            if (isShowCustomColotTapeDialog) {
                mHsbDialog.show();
            }

            // Reopens whichever single wheel was open at save time; the saved values become the
            // tape bounds it edits.
            if (wheelDialogBean != null) {
                if (wheelDialogBean.isShowHightwheel()
                        && !wheelDialogBean.isShowLowtwheel()) {
                    maxTemperature = wheelDialogBean.getHightWheelValue();
                    minTemperature = wheelDialogBean.getLowWheelValue();
                    isShowHighWheel = true;
                    showHightLowWheelDialog(true, maxTemperature,
                            minTemperature);
                } else if (!wheelDialogBean.isShowHightwheel()
                        && wheelDialogBean.isShowLowtwheel()) {
                    maxTemperature = wheelDialogBean.getHightWheelValue();
                    minTemperature = wheelDialogBean.getLowWheelValue();
                    isShowLowWheel = true;
                    showHightLowWheelDialog(false, maxTemperature,
                            minTemperature);
                }
            }

            isRotateScreen = false;

        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void initRtspParmas() {


        // The GL surface gets the same size as the camera view through the shared
        // frameLayoutParams.
        GLFrameSurface mGLSurfaceView = (GLFrameSurface) findViewById(R.id.video_surface);

        mGLSurfaceView.setLayoutParams(frameLayoutParams);

        final ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo =
                activityManager.getDeviceConfigurationInfo();
        // OpenGL ES 2.0 is required for the renderer
        final boolean supportsEs2 =
                configurationInfo.reqGlEsVersion >= 0x20000;
        // Without ES 2.0 no renderer is attached and render stays null.
        if (supportsEs2) {
            mGLSurfaceView.setEGLContextClientVersion(2);
            render = new GLFrameRenderer(this, mGLSurfaceView);
            mGLSurfaceView.setRenderer(render);
        }

    }


    private void initIsothermColor() {
        // Saved indices default to 0, 3 and 5 for high, low and middle, which pick R.color.red,
        // R.color.green and R.color.blue in colorArrays.
        int hightColorIndex = getXmlSettingInstance().getInt(
                XmlSettingUtils.HIGHT_ISOTHERM_COLOR, 0);
        int lowColorIndex = getXmlSettingInstance().getInt(
                XmlSettingUtils.LOW_ISOTHERM_COLOR, 3);
        int middleColorIndex = getXmlSettingInstance().getInt(
                XmlSettingUtils.MIDDLE_ISOTHERM_COLOR, 5);

        hightIsothermColor = getResources().getColor(colorArrays[hightColorIndex]);
        lowIsothermColor = getResources().getColor(colorArrays[lowColorIndex]);
        middleIsothermColor = getResources().getColor(colorArrays[middleColorIndex]);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The cell after the fixed palettes is the custom one: with 8 palettes, position 8 only
        // reveals the custom controls, while positions 0–7 send that palette to the device and
        // close the popup.
        if ((normalColorTapeCount == 10 && position == 10)
                || (normalColorTapeCount == 8 && position == 8)
                || (normalColorTapeCount == 6 && position == 6)) {
            mPalletGLAdapter.setCustomLayoutGone(false);
            mPalletGLAdapter.notifyDataSetChanged();
        } else {
            // The device is told at once; the tape's index changes when a later frame reports the
            // new palette.
            ClientManager.getInstance().sendPalletOrder(position);
            mPalletGLAdapter.setCustomLayoutGone(true);
            mPalletGLAdapter.setCurrentItem(position);


            mPalletPopupWindow.dismiss();
        }
    }


    @Override
    public void onColorTapePopup() {
    }

    @Override
    public void sendDimming(float minTemp, float maxTemp) {
        if (DEBUG)
            Log.d("GuideActivity", "sendDimming  minTemp===>"
                    + minTemp + "  maxTemp===>"
                    + maxTemp);

        switch (tempUnit) {
            case 0:
                ClientManager.getInstance().sendLowHighTemperature(
                        maxTemp, minTemp);
                break;

            case 1:
                ClientManager.getInstance().sendLowHighTemperature(
                        ConvertUnitUtils.f2c(maxTemp), ConvertUnitUtils.f2c(minTemp));
                break;

            // Any other unit index sends nothing.
            default:
                break;
        }
    }

    @Override
    public void onIsothermChanged(Isotherm isotherm) {
        sendIsotherm(isotherm);
    }

    /**
     * Builds the device message from the tape's isotherm, converting bounds to Celsius when the
     * unit is Fahrenheit. Type codes are 1 high, 2 low, 3 high-low and 4 middle; only high-low
     * carries otherColor.
     */
    public void sendIsotherm(Isotherm isotherm) {
        EqualTempLine equalTempLine = new EqualTempLine();

        switch (isotherm.isothermType) {
            case High:
                float high = isotherm.highTemperature;
                switch (tempUnit) {
                    case 0:
                        equalTempLine.highTemperature = high;
                        break;
                    case 1:
                        equalTempLine.highTemperature = ConvertUnitUtils.f2c(high);
                        break;
                }

                equalTempLine.color = isotherm.color;
                equalTempLine.type = 1;
                break;
            case Low:
                float low = isotherm.lowTemperature;
                switch (tempUnit) {
                    case 0:
                        equalTempLine.lowTemperature = low;
                        break;
                    case 1:
                        equalTempLine.lowTemperature = ConvertUnitUtils.f2c(low);
                        break;
                }

                equalTempLine.color = isotherm.color;
                equalTempLine.type = 2;
                break;
            case HighLow:
                float highS = isotherm.highTemperature;
                float lowS = isotherm.lowTemperature;

                switch (tempUnit) {
                    case 0:
                        equalTempLine.highTemperature = highS;
                        equalTempLine.lowTemperature = lowS;
                        break;
                    case 1:
                        equalTempLine.highTemperature = ConvertUnitUtils.f2c(highS);
                        equalTempLine.lowTemperature = ConvertUnitUtils.f2c(lowS);
                        break;
                }

                equalTempLine.color = isotherm.color;
                equalTempLine.otherColor = isotherm.otherColor;
                equalTempLine.type = 3;
                break;
            case Middle:
                float highD = isotherm.highTemperature;
                float lowD = isotherm.lowTemperature;

                switch (tempUnit) {
                    case 0:
                        equalTempLine.highTemperature = highD;
                        equalTempLine.lowTemperature = lowD;
                        break;
                    case 1:
                        equalTempLine.highTemperature = ConvertUnitUtils.f2c(highD);
                        equalTempLine.lowTemperature = ConvertUnitUtils.f2c(lowD);
                        break;
                }

                equalTempLine.color = isotherm.color;
                equalTempLine.type = 4;
                break;
            // None matches no case, so equalTempLine is sent as constructed.
            default:
                break;
        }

        // The second argument is true for every color tape mode except DRAG.
        ClientManager.getInstance().sendEqualTempLine(equalTempLine, mColoredTapeView.getMode() != ColoredTapeView.DRAG);
    }

    @Override
    public void onHighWheelChanged(float maxTemperature, float minTemperature) {
    }

    @Override
    public void onLowWheelChanged(float maxTemperature, float minTemperature) {
    }

    @Override
    public void setLock(float max, float min) {
        // The bounds passed in are not sent; only the lock flag goes to the device.
        ClientManager.getInstance().sendLock(true);
    }

    @Override
    public void manualDimming() {

    }

    @Override
    public void sendAutoDimmerMode() {
        if (DEBUG) Log.d("GuideActivity", "sendAutoDimmerMode()");
        // Clears the device lock; the tape's bounds are then taken from device frames again.
        ClientManager.getInstance().sendLock(false);
    }

    private void setParamter() {

        // Converts stored device units into the service's float units: emissivity 95 becomes 0.95,
        // distance 25 becomes 2.5 and reflected temperature 250 becomes 25.0.
        GuideMeasureParam measureParam = new GuideMeasureParam();
        measureParam.emiss = mParameters.getEmiss() / 100f;
        measureParam.emiss_type = mParameters.getEmissType();
        measureParam.distance = mParameters.getObjectDistance() / 10f;
        measureParam.humidity = mParameters.getHumidity();
        measureParam.reflectT = mParameters.getReflectTemp() / 10f;

        RtspService.setCurrentLocalParam(measureParam);

    }

    /**
     * Runs on the main thread from REAL_TIME_CALC_ALL: whole-image readings first, then
     * per-analyser readings and the list.
     */
    private void realTimeCalcTemp() {
        refreshScreenTempAndAlarm();

        if (!isFirstRealCal) {
            isFirstRealCal = !isFirstRealCal;
            mCenterTextView.setVisibility(View.VISIBLE);
        }
        updateAnalyserTemperature();

    }

    /**
     * Called by RtspService for each Y16 frame. Temperatures arrive in tenths of °C, emissivity in
     * hundredths and distance in tenths of a metre; every view update is posted to mainHandler.
     */
    @Override
    public void OnY16CameraDataTreatY16DataArrived(short[] y16Data, int paletteIndex, int emiss, int emissType, int ambient, int humidity, int distance, int reflectTemperature, int width, int height, int isLock, int currentMaxTemergy, int currentMinTemergy, int iso_type, int tempMax, int tempMin, int iso_color, int iso_othercolor, int temp_range_index, int temp_range_max, int temp_range_min, int len_index) {

        humanParam = MainApp.getMainApp().getHumanParam();

        // On C400M the body-temperature parameters are requested on every frame until MainApp has
        // them.
        if (isC400M) {
            if (humanParam == null) {
                ClientManager.getInstance().getHumanRequest();
            }
        }

        long StartTime = SystemClock.uptimeMillis();

        // Isotherm bounds in tenths of °C: 365 becomes 36.5, or 97.7 after conversion when the
        // unit is Fahrenheit.
        float topMax = tempMax / 10f;
        float topMin = tempMin / 10f;

        mReflectT = (float) reflectTemperature / 10;
        if (tempUnit == 1) {
            topMax = ConvertUnitUtils.c2f(topMax);
            topMin = ConvertUnitUtils.c2f(topMin);
            mReflectT = ConvertUnitUtils.c2f(mReflectT);
        }
        // Inside the post-sync window, frames whose isotherm still differs from the tape by more
        // than 0.2 are dropped whole; the first agreeing frame closes the window. For Middle and
        // HighLow a frame is dropped only when both bounds differ.
        if (frameCount.get() > 0) {
            frameCount.addAndGet(-1);
            switch (mColoredTapeView.getIsotherm().isothermType) {
                case High:
                    if (Math.abs(mColoredTapeView.getIsotherm().highTemperature - topMax) > 0.2f) {
                        return;
                    }
                    frameCount.set(0);
                    break;
                case Low:
                    if (Math.abs(mColoredTapeView.getIsotherm().lowTemperature - topMin) > 0.2f) {
                        return;
                    }
                    frameCount.set(0);
                    break;
                case Middle:
                case HighLow:
                    if (Math.abs(mColoredTapeView.getIsotherm().lowTemperature - topMin) > 0.2f &&
                            Math.abs(mColoredTapeView.getIsotherm().highTemperature - topMax) > 0.2f) {
                        return;
                    }
                    frameCount.set(0);
                    break;
            }
        }

        // Everything below runs only between reloadConfig and onPause.
        if (isTransferData) {
            // C400M uses a fixed 20–60 range; other models take the device range in tenths
            // truncated toward zero, so 1505 becomes 150 and -205 becomes -20.
            if (isC400M) {
                calRangeMinTemp = 20;
                calRangeMaxTemp = 60;
            } else {
                calRangeMinTemp = temp_range_min / 10;
                calRangeMaxTemp = temp_range_max / 10;
            }

            mColoredTapeView.setTemperatureRangeLimit(calRangeMinTemp, calRangeMaxTemp);

            mDistance = (float) distance / 10;
            // Distance 25 becomes 2.5 m, then inches when the distance unit index is 1.
            if (AppSettingManager.getDistanceUnitIndex(mContext) == 1) {
                mDistance = ConvertUnitUtils.m2inch(mDistance);
            }

            // The first processed frame seeds both the current* fields and mParameters from the
            // device, then fills the panels, emissivity text and palette selection on the main
            // thread.
            if (isFirstInitCalParams) {
                currentEmiss = emiss;
                currentEmissType = emissType;
                currentReflectT = reflectTemperature;
                currentDistance = distance;
                currentHumidity = humidity;
                mParameters.setEmissCustom(emiss);
                mParameters.setEmiss(emiss);
                mParameters.setEmissType(emissType);
                mParameters.setAmbient(ambient);
                mParameters.setHumidity(humidity);
                mParameters.setObjectDistance(distance);
                mParameters.setReflectTemp(reflectTemperature);
                mParameters.setManualMapping(isLock);
                mParameters.setMaxMapping(currentMaxTemergy);
                mParameters.setMinMapping(currentMinTemergy);
                mParameters.setIsoType(iso_type);
                mParameters.setIsoMax(tempMax);
                mParameters.setIsoMin(tempMin);
                mParameters.setIsoColor(iso_color);
                mParameters.setIsoOtherColor(iso_othercolor);
                if (DEBUG) {
                    Log.d("GuideActivity", "palette_index===>" + paletteIndex + "  manual_mapping===>" + isLock + "  tmax_mapping===>" + currentMaxTemergy
                            + "   tmin_mapping===>" + currentMinTemergy);
                    Log.d("GuideActivity", "temp_range_max===>" + temp_range_max + "  temp_range_min===>" + temp_range_min);
                }

                isFirstInitCalParams = false;

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("GuideActivity", "isBSeries===>" + isBSeries);
                        Logger.d("GuideActivity", "mDistance===>" + mDistance);
                        if (isBSeries) {
                            mBParamSettingLayout.setDistance(mDistance);
                            mBParamSettingLayout.setHumidity(currentHumidity);
                            mBParamSettingLayout.setEmiss(currentEmissType, currentEmiss);
                            mBParamSettingLayout.setReflectT((int) mReflectT);
                        } else {
                            mCParamSettingLayout.setDistance((int) mDistance);
                            mCParamSettingLayout.setHumidity(currentHumidity);
                            mCParamSettingLayout.setEmiss(currentEmissType, currentEmiss);
                            mCParamSettingLayout.setReflectT((int) mReflectT);
                        }

                        mCenterEmissTextView.setText("ε=" + ((float) emiss / 100f));
                        mCurrentPalletIndex = paletteIndex;
                        // Palette 0 shows the normal palette icon; any other index shows the
                        // pressed icon.
                        if (paletteIndex < 1) {
                            mPallet.setImageResource(R.drawable.color_normal);
                        } else {
                            mPallet.setImageResource(R.drawable.color_pressed);
                        }
                        mPalletGLAdapter.setCurrentItem(paletteIndex);
                        mColoredTapeView.setCurrentIndex(paletteIndex);
                    }
                });
            }
            // A pending sync completes on this frame: each value that differs from its current*
            // copy is stored and shown, setParamter pushes the result to the service, and the
            // dialog closes with a success toast.
            if (isSyncDevice) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentDistance != distance) {
                            mParameters.setObjectDistance(distance);
                            currentDistance = distance;
                            if (isBSeries) {
                                mBParamSettingLayout.setDistance(mDistance);
                            } else {
                                mCParamSettingLayout.setDistance((int) mDistance);
                            }
                        }

                        if (currentHumidity != humidity) {
                            mParameters.setHumidity(humidity);
                            currentHumidity = humidity;
                            if (isBSeries) {
                                mBParamSettingLayout.setHumidity(currentHumidity);
                            } else {
                                mCParamSettingLayout.setHumidity(currentHumidity);
                            }
                        }

                        if (currentEmissType != emissType || currentEmiss != emiss) {
                            mParameters.setEmissType(emissType);
                            mParameters.setEmiss(emiss);
                            currentEmissType = emissType;
                            currentEmiss = emiss;
                            if (isBSeries) {
                                mBParamSettingLayout.setEmiss(currentEmissType, currentEmiss);
                            } else {
                                mCParamSettingLayout.setEmiss(currentEmissType, currentEmiss);
                            }
                            mCenterEmissTextView.setText("ε=" + ((float) currentEmiss / 100f));
                        }

                        if (currentReflectT != reflectTemperature) {
                            mParameters.setReflectTemp(reflectTemperature);
                            currentReflectT = reflectTemperature;
                            if (isBSeries) {
                                mBParamSettingLayout.setReflectT((int) mReflectT);
                            } else {
                                mCParamSettingLayout.setReflectT((int) mReflectT);
                            }
                        }

                        setParamter();
                        showToast(getResources().getString(R.string.device_sync_success));
                        isSyncDevice = false;
                        if (mSyncProgressDialog.isShowing()) {
                            mSyncProgressDialog.dismiss();
                        }
                    }
                });
            }

            // Runs for every processed frame: palette, lock, mapping bounds and isotherm are
            // mirrored from the device unless a user command of that kind is pending.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentPalletIndex != paletteIndex) {
                        mCurrentPalletIndex = paletteIndex;
                        if (paletteIndex < 1) {
                            mPallet.setImageResource(R.drawable.color_normal);
                        } else {
                            mPallet.setImageResource(R.drawable.color_pressed);
                        }
                        mPalletGLAdapter.setCurrentItem(paletteIndex);
                        mColoredTapeView.setCurrentIndex(paletteIndex);
                    }

                    // Lock follows the device only when no lock command is pending and the model
                    // is not C400M; == binds tighter than ^, so this is isLock() XOR (isLock == 1)
                    // and the tape changes only on a mismatch.
                    if (!ClientManager.getInstance().isSetLock() && !isC400M) {
                        if (mColoredTapeView.isLock() ^ isLock == 1) {
                            mColoredTapeView.updateLockState(isLock == 1);
                        }
                    }

                    // Mapping bounds also arrive in tenths of °C.
                    float topMax = currentMaxTemergy / 10f;
                    float topMin = currentMinTemergy / 10f;
                    if (tempUnit == 1) {
                        topMin = ConvertUnitUtils.c2f(topMin);
                        topMax = ConvertUnitUtils.c2f(topMax);
                    }

                    // During a DRAG the tape's low and high values are never overwritten from the
                    // device here.
                    if (mColoredTapeView.getMode() != ColoredTapeView.DRAG) {
                        if (!mColoredTapeView.isLock()) {
                            mColoredTapeView.setLowHight(topMin, topMax);
                        }
                    }

                    // With the device locked, bounds are copied again when the max differs, or
                    // when the min differs and the user has not set bounds by wheel.
                    if (!ClientManager.getInstance().isSetHighLow()) {
                        if (isLock == 1) {
                            if (mColoredTapeView.getMaxTemperature() != topMax || (mColoredTapeView.getMinTemperature() != topMin && !isManualDimming)) {
                                mColoredTapeView.setLowHight(topMin, topMax);
                            }
                        }
                    }

                    // The isotherm is mirrored only when no isotherm command is pending and the
                    // tape is not being dragged.
                    if (!ClientManager.getInstance().isSetIsotherm()) {
                        if (mColoredTapeView.getMode() != ColoredTapeView.DRAG) {
                            synchronizedIsotherm(iso_type, tempMax, tempMin, iso_color, iso_othercolor);
                        }
                    }
                }
            });

            // The data is handed to the calculator before the message is sent, so realTimeCalcTemp
            // reads this frame.
            if (y16Data != null) {
                isy16DataNotNull = true;
                mRealTimeCalcUtils.setTemperatureParameter(y16Data);
                mHandler.sendEmptyMessage(REAL_TIME_CALC_ALL);
            }else{
                isy16DataNotNull = false;
            }

            long endTime = SystemClock.uptimeMillis();
            long times = endTime - StartTime;

            // 如果处理单帧所用时间小于1秒则sleep对应时间
            if (times < REFRESH_TIME) {
                try {
                    // Example: 300 ms of work sleeps 700 ms, keeping this callback near one
                    // processed frame per second.
                    Thread.sleep(REFRESH_TIME - times);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void OnY8CameraDataTreatYUVDataArrived(int previewWidth, int previewHeight, byte[] yData, byte[] uData, byte[] vData) {
        // Frames are drawn only when Wi-Fi, RTSP and Y8/Y16 loading are all ready and a renderer
        // exists.
        if (isWifiConnectedRtspOpenY8Y16LoadSuccess() && render != null) {
            if (!isFirst) {
                isFirst = true;
                render.update(previewWidth, previewHeight);
            }
            render.update(yData, uData, vData);

            // While the palette grid is visible, every visible cell is redrawn from this frame's Y
            // plane through its own palette, giving live previews.
            if (mGLGridView != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mGLGridView.getVisibility() == View.VISIBLE) {
                            for (int i = 0; i < mGLGridView.getCount(); i++) {
                                View child = mGLGridView.getChildAt(i);
                                if (child != null) {
                                    GlPalletHoldView holdView = (GlPalletHoldView) child.getTag();
                                    int[] argbnew = holdView.tag.getPaletteArray();
                                    // An empty palette, which the custom swatch has when
                                    // palette.raw is missing, returns from the whole runnable.
                                    if (argbnew.length == 0) {
                                        return;
                                    }
                                    ImageView view = holdView.glFrameImageView;
                                    Bitmap bitmap = InfraUtils.convertToBitmap(ifrNormalWidth, ifrNoramlHeight, 4, argbnew, yData);
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds a fresh snapshot of the analysers for RtspService on each call. Every entry gets the
     * screen-wide parameters from mParameters, not values from its own bean. Returns null before
     * init creates the manager.
     */
    @Override
    public GuideAnalyser[] getCurrentAnalysers() {
        GuideAnalyser[] analysers;
        if (mManagerAnalyser != null) {
            ArrayList<AnalysersInterface> analysersList = mManagerAnalyser.getAllAnalyser();
            int length = analysersList.size();
            analysers = new GuideAnalyser[length];
            for (int i = 0; i < length; i++) {
                AnalysersInterface analysersInterface = analysersList.get(i);
                AnalyserBean analyserBean = analysersInterface.getAnalyserEntity();
                GuideAnalyser analyser = new GuideAnalyser();
                analyser.name = analysersInterface.getTitle();
                analyser.analyser_type = analysersInterface.getType().getType();
                analyser.emiss = mParameters.getEmiss();
                analyser.emiss_type = mParameters.getEmissType();
                analyser.distance = mParameters.getObjectDistance();
                analyser.humidity = mParameters.getHumidity();
                analyser.reflectT = mParameters.getReflectTemp();
                analyser.mark_type = analyserBean.getMarkType().getType();
                // Rounded to the nearest degree, halves up: 36.5 becomes 37 and -1.7 becomes -2.
                analyser.tmax = Math.round(analyserBean.getTempMax());
                analyser.tavg = Math.round(analyserBean.getTempAvg());
                analyser.tmin = Math.round(analyserBean.getTempMin());
                // Alarm fields are fixed: type 0 with limits 50, 20 and 0.
                analyser.alarm_type = 0;
                analyser.alarm_maxt = 50;
                analyser.alarm_avgt = 20;
                analyser.alarm_mint = 0;

                // Positions are truncated to ints: (12.7, 40.2) becomes (12, 40).
                PointF[] points = analysersInterface.getPositionPoint();
                int pointCount = points.length;
                GuidePoint[] guidePoints = new GuidePoint[pointCount];
                for (int m = 0; m < pointCount; m++) {
                    GuidePoint analyserPoint = new GuidePoint((int) points[m].x, (int) points[m].y);
                    guidePoints[m] = analyserPoint;
                }
                analyser.points = guidePoints;
                analysers[i] = analyser;
            }
        } else {
            analysers = null;
        }
        return analysers;
    }

    /**
     * Fills the shared mGuideFileParam from LocationUtills' EXIF and GPS values; only DateTime is
     * produced here, as the current time.
     */
    @Override
    public GuideFileParam generateFileParam() {
        ExifParameter exifParameter = LocationUtills.getInstance().getExifParameter();
        GpsParameter gpsParameter = LocationUtills.getInstance().getGpsParameter();
        mGuideFileParam.imageDescription = exifParameter.ImageDescription;
        mGuideFileParam.Model = exifParameter.Model;
        mGuideFileParam.Orientation = exifParameter.Orientation;
        mGuideFileParam.XResolution = exifParameter.XResolution;
        mGuideFileParam.YResolution = exifParameter.YResolution;
        mGuideFileParam.ResolutionUnit = exifParameter.ResolutionUnit;
        mGuideFileParam.Software = exifParameter.Software;
        mGuideFileParam.DateTime = GuideDateUtils.guideFormatDate("yyyy-MM-dd HH:mm:ss");
        mGuideFileParam.Copyright = exifParameter.Copyright;
        mGuideFileParam.GPSInfo = exifParameter.GPSInfo;
        mGuideFileParam.GPSVersion = exifParameter.GPSVersion;
        mGuideFileParam.GPSLatitudeRef = gpsParameter.getGpsLatitudeRef();
        mGuideFileParam.GPSLatitudeD = gpsParameter.getGpsLatitudeD();
        mGuideFileParam.GPSLatitudeM = gpsParameter.getGpsLatitudeM();
        mGuideFileParam.GPSLatitudeS = gpsParameter.getGpsLatitudeS();
        mGuideFileParam.GPSLongitudeRef = gpsParameter.getGpsLongitudeRef();
        mGuideFileParam.GPSLongitudeD = gpsParameter.getGpsLongitudeD();
        mGuideFileParam.GPSLongitudeM = gpsParameter.getGpsLongitudeM();
        mGuideFileParam.GPSLongitudeS = gpsParameter.getGpsLongitudeS();
        mGuideFileParam.GPSAltitudeRef = gpsParameter.getGpsAltitudeRef();
        mGuideFileParam.GPSAltitude = gpsParameter.getGpsAltitude();
        return mGuideFileParam;
    }

    @Override
    public String onSaveMeasureParamToFile(int remark) {
        // Path creation is delegated to SdCardUtils, keyed by remark.
        return SdCardUtils.createRtspMeasureFile(mContext, remark);
    }

    /**
     * rtsp调用返回测温相关信息配置文件路径
     */
    @Override
    public String onGetMeasureParamFromFile(int remark) {
        return SdCardUtils.getEfficacyFile(mContext, remark);
    }

    /**
     * The RTSP open state is read again with each status, so loadFinish sees both values together.
     */
    @Override
    public void onY8Y16Status(int state) {
        mY8Y16state = state;
        isRtspOpenSuc = RtspService.returnOpenState() == 1;
        loadFinish();
    }

    /**
     * Completion callback for RtspService.slap. A second callback for the photo already recorded
     * just closes the file. A new photo is re-saved with marks on the main thread, scanned, logged
     * in the database and announced. If it cannot be opened, the image and its thumbnail are
     * deleted. SLAP_FINISH is sent in every case.
     */
    @Override
    public void onSlapFinish(boolean isSuc) {
        if (isSuc) {
            final boolean isOpenImg = GuideJniJpegWrapper.openFile(imageFilePath);
            if (isOpenImg) {
                if (imageFilePath.equals(mRecentImgPath)) {
                    GuideJniJpegWrapper.closeFile();
                    mHandler.sendEmptyMessage(SLAP_FINISH);
                    return;
                }

                mRecentImgPath = imageFilePath;
                mImageVideoPath = imageFilePath;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The file opened above stays open until this runnable runs, because
                        // saveData2Image is what closes the wrapper.
                        saveData2Image(imageFilePath, GuideJniJpegWrapper, imageFileName);
                        mDefaultBitmap = getRecentBitmap(mRecentImgPath);
                        mRecentImgView.setImageBitmap(mDefaultBitmap);
                    }
                });

                // 小米5s不发送媒体扫描广播
                if (!Build.MODEL.equals("MI 5s")) {
                    Uri uri = Uri.fromFile(new File(imageFilePath));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }

                // A missing location stores 0, 0.
                double lat = 0f;
                double lon = 0f;
                if (currentLocation != null) {
                    lat = currentLocation.getLatitude();
                    lon = currentLocation.getLongitude();
                }


                DbFile saveImage = new DbFile();
                saveImage.setPath(imageFilePath);
                saveImage.setType(Constants.MEDIA_TYPE_IMAGE);
                saveImage.setStorage_type(Constants.STORAGE_TYPE_INNER_SD);
                saveImage.setStar(0);
                saveImage.setDate(imageTimeMillis);
                saveImage.setLatitude(lat);
                saveImage.setLongtitude(lon);
                FileHelper.getInstance().insertFile(saveImage);
                showMainThreadToast(R.string.photo_success);
            } else {
                File normalFile = new File(imageFilePath);
                if (normalFile.exists())
                    normalFile.delete();
                String thumbnallPath = SdCardUtils.getGuideFileThumbnallPathByFilepath(mContext, imageFilePath, Constants.STORAGE_TYPE_INNER_SD);
                File thumbnallFile = new File(thumbnallPath);
                if (thumbnallFile.exists())
                    thumbnallFile.delete();
                GuideJniJpegWrapper.closeFile();
                showMainThreadToast(R.string.photo_fail);
            }
            isPhotoing = false;
        }
        mHandler.sendEmptyMessage(SLAP_FINISH);
    }

    /**
     * Redraws the photo with marks and keeps its embedded data. Every part is read from the open
     * wrapper before closeFile. The JPEG is then decoded and deleted, the marked bitmap saved at
     * the same path, and a quarter-size thumbnail written. saveAll writes the parts back into the
     * new file.
     */
    private void saveData2Image(String path, GuideJniJpegWrapper guideJniJpegWrapper, String imageFileName) {
        ArrayList<Analyser> analyserList = guideJniJpegWrapper.getAnalysersInfo();
        ExifParameter exif = guideJniJpegWrapper.getExif();
        short[] y16 = guideJniJpegWrapper.getY16();
        ImageMeasure imageMeasure = guideJniJpegWrapper.getImageParam().imageMeasure;
        ImageParam imageParam = guideJniJpegWrapper.getImageParam().imageParam;
        // Whole-image extremes stored in tenths: 36.57 becomes 365.
        imageParam.tmax = (int) (maxTemperatureValue * 10);
        imageParam.tmin = (int) (minTemperatureVaule * 10);
        // C400M photos also store the body-temperature settings and the fixed 20–60 range, all in
        // tenths.
        if (isC400M) {
            imageMeasure.isTempMapping = humanParam.openBodyTempReflected;
            imageMeasure.isSmartSearchMode = humanParam.openSpeedyScreeningMode;
            imageMeasure.humanAmbient = (int) (humanParam.shutterTempInit * 10);
            imageMeasure.alarmMaxT = (int) (humanParam.maxMapping * 10);
            imageMeasure.alarmMinT = (int) (humanParam.minMapping * 10);
            imageParam.temp_max = calRangeMaxTemp * 10;
            imageParam.temp_min = calRangeMinTemp * 10;
        }
        ArrayList<DrawPoint> drawPointArrayList = guideJniJpegWrapper.getFileDrawPoint();
        byte[] audioByte = guideJniJpegWrapper.getAudioFile();
        ArrayList<VlsMark> vlsMarks = guideJniJpegWrapper.getVisMark();
        byte[] fileCustomDataInfo = guideJniJpegWrapper.getFileCustomDataInfo();
        byte[] curveInfo = guideJniJpegWrapper.getFileCurveInfo();
        guideJniJpegWrapper.closeFile();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        Bitmap iriBitmap = BitmapFactory.decodeFile(path, options);
        File file = new File(path);
        if (file.exists())
            file.delete();
        Bitmap iriRotateBitmap = drawMarkOnIrBitmap(iriBitmap);
        iriBitmap.recycle();
        BitmapUtils.saveBitmap2file(iriRotateBitmap, path);
        File visTumbnailImageFile = SdCardUtils.CreateGuideFile(mContext, Constants.GUIDE_IMAGE_IFR_THUMBNAIL_PATH_TYPE, imageFileName, MainApp.getMainApp().getStorageType());
        String iriThumbnailFilePath = visTumbnailImageFile.getAbsolutePath();
        // A quarter per side: 640 by 480 gives 160 by 120.
        Bitmap iriThumbnailBitmap = ThumbnailUtils.extractThumbnail(iriRotateBitmap, iriRotateBitmap.getWidth() / 4, iriRotateBitmap.getHeight() / 4);
        iriRotateBitmap.recycle();
        BitmapUtils.saveBitmap2file(iriThumbnailBitmap, iriThumbnailFilePath);
        iriThumbnailBitmap.recycle();

        guideJniJpegWrapper.saveAll(path, analyserList, exif, curveInfo, y16, imageMeasure, imageParam, drawPointArrayList, audioByte, vlsMarks, fileCustomDataInfo);
    }

    /**
     * Applies the custom palette: the device is set to palette 0 and RtspService gets a YUV table
     * from yuv.raw. The file is read as 256 interleaved triples, so entry i takes bytes 3i, 3i+1
     * and 3i+2 (entry 2 is bytes 6, 7, 8). With no file, only the selection and palette 0 change.
     */
    @Override
    public void onApplyClick() {
        mPalletGLAdapter.setCurrentItem(normalColorTapeCount);
        ClientManager.getInstance().sendPalletOrder(0);
        String rawPath = path + "yuv.raw";
        byte[] rawData = FileUtil.getContent(rawPath);
        if (rawData != null) {
            byte[] y = new byte[256];
            byte[] u = new byte[256];
            byte[] v = new byte[256];
            for (int i = 0; i < 256; i++) {
                y[i] = rawData[i * 3];
                u[i] = rawData[i * 3 + 1];
                v[i] = rawData[i * 3 + 2];
            }
            RtspService.setCustomPalette(y, u, v);
        }
        mPalletGLAdapter.setCurrentItem(normalColorTapeCount);
        mColoredTapeView.setCurrentIndex(normalColorTapeCount);
        mPalletPopupWindow.dismiss();
    }


    @Override
    public void onCustomClick() {
        // Remembered so onSaveInstanceState can save the editor and it can reopen after rotation;
        // the HSB dismiss listener clears it.
        isShowCustomColotTapeDialog = true;
        mHsbDialog.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        viewPagerPosition = position;
        // Highlights the dot for the page; position modulo tips.length keeps the index inside the
        // array.
        for (int i = 0; i < tips.length; i++) {
            if (i == position % tips.length) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Drags the info panel sideways. A move of 10 px or less is ignored, and x is clamped between
     * mParamsX and 0. On release after a drag the panel opens when x is at least mParamsX / 5:
     * with mParamsX = -500 the threshold is -100, so -80 opens and -300 closes. A tap without a
     * drag toggles between the two ends.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        isTouch = true;
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mExpendImageView.setAlpha(0.3f);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                int distance = (int) (moveX - mDownX);
                if (Math.abs(distance) > 10) {
                    float number = (int) (moveX - mDownX + mLParams.x);
                    if (number > 0) {
                        number = 0;
                    } else if (number < mParamsX) {
                        number = mParamsX;
                    }
                    mLParams.x = (int) number;
                    mMoevedLinearLayout.setLayoutParams(mLParams);
                    isMove = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mExpendImageView.setAlpha(1f);
                if (isMove) {
                    if (mLParams.x >= mParamsX / 5) {
                        animation(mLParams.x, 0);
                        extendsView();
                    } else if (mLParams.x < (mParamsX / 5)) {
                        playAnimation();
                        retractView();
                    }
                    isMove = false;
                } else {
                    playAnimation();
                    if (mLParams.x == 0) {
                        retractView();
                    } else if (mLParams.x == mParamsX) {
                        extendsView();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Plays a 200 ms horizontal slide; it does not change the layout params, which the callers set
     * themselves.
     */
    public void animation(float fromX, float toX) {

        TranslateAnimation ta = new TranslateAnimation(fromX, toX, 0, 0);
        ta.setDuration(200);
        mMoevedLinearLayout.startAnimation(ta);
    }

    /**
     * Slides from the expand button's current screen x back to 0.
     */
    private void playAnimation() {
        int[] viewLocation = new int[2];
        mExpendImageView.getLocationOnScreen(viewLocation);
        int x;
        if (!isLandscape || isExtend) {
            x = viewLocation[0];
        } else {
            // 横屏收起时减去导航栏高度
            x = viewLocation[0] - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
        }
        animation(x, 0);
    }


    /**
     * Opens the panel at x = 0 and gives it a solid background; retractView undoes both.
     */
    private void extendsView() {
        mLParams.x = 0;
        isExtend = true;
        mMoevedLinearLayout.setLayoutParams(mLParams);
        mMoevedLinearLayout.setBackgroundResource(R.color.object_list_panel_color);
        mMoevedTextViewLayout.setBackgroundResource(R.color.moved_layout_color);
    }

    /**
     * 收起视图
     */
    public void retractView() {
        mLParams.x = mParamsX;
        isExtend = false;
        mMoevedLinearLayout.setLayoutParams(mLParams);
        mMoevedLinearLayout.setBackgroundResource(R.color.transparent);
        mMoevedTextViewLayout.setBackgroundResource(R.color.transparent);
    }


    /**
     * Wheel dialog dismissed: both flags and the reference are cleared, so no wheel is saved at
     * rotation and showWheelDialog can build a new one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        isShowHighWheel = false;
        isShowLowWheel = false;
        integerWheelDialog = null;
    }


    /**
     * Copies the title and truncated point positions into the bean so it can be parceled and
     * rebuilt after rotation; the bean is changed in place and returned.
     */
    private AnalyserBean packAnalyserBean(AnalyserBean analyserBean, AnalysersInterface analysersInterface) {
        analyserBean.setName(analysersInterface.getTitle());
        int pointLength = analysersInterface.getPositionPoint().length;
        analyserBean.setPointNumber(pointLength);
        PointBean[] pointBeanArray = new PointBean[pointLength];
        for (int i = 0; i < pointLength; i++) {
            PointBean pointBean = new PointBean();
            pointBean.setX((int) analysersInterface.getPositionPoint()[i].x);
            pointBean.setY((int) analysersInterface.getPositionPoint()[i].y);
            pointBeanArray[i] = pointBean;
        }
        analyserBean.setPointBeans(pointBeanArray);
        return analyserBean;
    }

    /**
     * Saves what is needed to rebuild the screen after rotation: load and RTSP state, widget mode,
     * which popups were open, the pager page, any open wheel and every analyser.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (DEBUG)
            Log.d("GuideActivity", "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        if (isShowCustomColotTapeDialog)
            mHsbDialog.save();
        Bundle bundle = new Bundle();
        GuideParcelableData guideParcelableData = new GuideParcelableData();
        guideParcelableData.setY8Y16State(mY8Y16state);
        guideParcelableData.setRtspOpenStatus(isRtspOpenSuc);
        // A hidden menu layout means guide mode, saved as 0.
        if (mGuideObjectParamLayout.getVisibility() == View.VISIBLE)
            guideParcelableData.setWidgetStatus(widgetStatus);
        else
            guideParcelableData.setWidgetStatus(0);
        guideParcelableData.setDelectAnalyserPopStatus(mDelectAnalyserPopupWindow.isShowing());
        guideParcelableData.setPlletPopupWindowStatus(mPalletPopupWindow.isShowing());
        guideParcelableData.setCustomColotTapeDialogStatus(isShowCustomColotTapeDialog);
        guideParcelableData.setViewPagerPosition(viewPagerPosition);
        // Only a single open wheel is saved; both or neither saves none.
        if (isShowHighWheel && !isShowLowWheel) {
            WheelDialogBean wheelDialogBean = new WheelDialogBean();
            wheelDialogBean.setShowHightwheel(isShowHighWheel);
            wheelDialogBean.setHightWheelValue(maxTemperature);
            wheelDialogBean.setLowWheelValue(minTemperature);
            guideParcelableData.setWheelDialogBean(wheelDialogBean);
        } else if (!isShowHighWheel && isShowLowWheel) {
            WheelDialogBean wheelDialogBean = new WheelDialogBean();
            wheelDialogBean.setShowLowtwheel(isShowLowWheel);
            wheelDialogBean.setHightWheelValue(maxTemperature);
            wheelDialogBean.setLowWheelValue(minTemperature);
            guideParcelableData.setWheelDialogBean(wheelDialogBean);
        }
        // Rebuilt from the live analysers, replacing any beans restored earlier.
        analyserBeanList.clear();
        if (analysersInterfaceList != null && analysersInterfaceList.size() > 0) {
            for (AnalysersInterface analysersInterface : analysersInterfaceList) {
                AnalyserBean analyserBean = analysersInterface.getAnalyserEntity();
                analyserBean = packAnalyserBean(analyserBean, analysersInterface);
                analyserBeanList.add(analyserBean);
            }
        }
        guideParcelableData.setAnalyserBeanList(analyserBeanList);
        bundle.putParcelable("guide_parcelable_data", guideParcelableData);
        outState.putBundle("guide_bandle", bundle);
    }

	/**
	 * Runs after recreation and before onResume; setting isRotateScreen changes what onResume and
	 * onWindowFocusChanged do next.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (DEBUG) Log.d("GuideActivity", "onRestoreInstanceState()");
		super.onRestoreInstanceState(savedInstanceState);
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
			// widgetStatus 0 is guide mode, 1 the object tools and 2 the parameter panel, whose
			// buttons need their selection reset first.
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
			// Sets viewPagerPosition and the dots; the pager itself is not called.
			onPageSelected(mGuideParcelableData.getViewPagerPosition());
			wheelDialogBean = mGuideParcelableData.getWheelDialogBean();
			analyserBeanList = mGuideParcelableData.getAnalyserBeanList();
		}
	}

	/**
	 * Runs on every return: humanParam is cleared so C400M requests it again, RtspService is
	 * started (onPause stops it), listeners are set, and reloadConfig turns frame handling back
	 * on.
	 */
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
			// A fresh start shows the loading dialog; one second later the connection is checked
			// and the dialog closed if loadFinish has not closed it already.
			mProgressDialog.show();
		}

		// onPause cleared the thumbnail, so it is loaded again here.
		if (mDefaultBitmap == null) {
			loadRectImg();
			mRecentImgView.setImageBitmap(mDefaultBitmap);
		}

		//延迟一定时间判断Rtsp是否连接成功
		if (!isRotateScreen) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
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
		// Resets per-session state: intercom buttons, delta mode off, isotherm flag off, and
		// isTransferData on so the Y16 callback starts processing frames.
		mVoicePopupWindow.setHoldToTalkEnable(true);
		mVoicePopupWindow.setReceiveTalkUnreceived();
		isDeltaTMode = false;
		mAnalyserIfrCameraShow.setDiffTempMode(isDeltaTMode);
		mAnalyserIfrCameraShow.setLockMove(isDeltaTMode);
		isIsothermMode = false;
		isExitActivity = false;
		isTransferData = true;

		// Model-specific tape images: C400M gets ten, B series six; other models keep the view's
		// own set.
		if (isC400M) {
			mColoredTapeView.setPaletteResIds(new int[]{R.drawable.color_tape_c400m, R.drawable.color_tape_1,
					R.drawable.color_tape_2, R.drawable.color_tape_3, R.drawable.color_tape_4,
					R.drawable.color_tape_5, R.drawable.color_tape_6, R.drawable.color_tape_7,
					R.drawable.color_tape_8, R.drawable.color_tape_9});
		} else if (isBSeries) {
			mColoredTapeView.setPaletteResIds(new int[]{R.drawable.color_tape_0, R.drawable.color_tape_2,
					R.drawable.color_tape_5, R.drawable.color_tape_7, R.drawable.color_tape_3, R.drawable.b5});
		}
		mColoredTapeView.setCurrentIndex(mCurrentPalletIndex);
	}

	/**
	 * Builds the tool pages. Other models get isotherm, object and delta pages at positions 0, 1
	 * and 2; C400M drops the isotherm page, so object is 0 and delta 1, which onClick mirrors.
	 */
	private void initViewPager() {
		List<View> mViewList = new ArrayList<>();
		// isothermType 0 adds middle and high-low buttons, 1 high-low only and dims voice and,
		// except on D384A, focus; 2 has neither and dims both on B series.
		if (isothermType == 0) {
			isothermView = View.inflate(this, R.layout.isotherm_item_view_guide_all, null);
			mMiddleImageView = (ImageView) isothermView.findViewById(R.id.guide_middle_isotherm);
			mMiddleImageView.setOnClickListener(this);
			mHighLowImageView = (ImageView) isothermView.findViewById(R.id.guide_highlow_isotherm);
			mHighLowImageView.setOnClickListener(this);
		} else if (isothermType == 1) {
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
		// High, low and none buttons exist on every isotherm layout variant.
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

		if (isC400M) {
			mViewList.add(objectView); mViewList.add(tempDiffView);
		} else {
			mViewList.add(isothermView); mViewList.add(objectView);
			mViewList.add(tempDiffView);
		}

		// One indicator dot per page, with the first one focused.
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
			mViewPager.setOrientation(DirectionalViewPager.VERTICAL);
		} else {
			mViewPager.setOrientation(DirectionalViewPager.HORIZONTAL);
		}
		mViewPager.setOnPageChangeListener(this);
	}

	//加载最近一次图片，默认图片
	private void loadRectImg() {
		List<DbFile> dbFileList = FileHelper.getInstance().getAllAscByTimeDesc();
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
						bitmap.recycle();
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
		mCursorsInfo.setHighCursor(new CursorInfo(true, new Point((int) maxTemperaturePoint.x, (int) maxTemperaturePoint.y), maxtarget));
		mCursorsInfo.setLowCursor(new CursorInfo(true, new Point((int) minTemperaturePoint.x, (int) minTemperaturePoint.y), mintarget));
		mCursorsInfo.setCentreCursor(new CursorInfo(AppSettingManager.getCentreTStatus(mContext), new Point((ifrNormalWidth / 2), (ifrNoramlHeight / 2)), centreTarget));

		ArrayList<String> markStrList = new ArrayList<>();
		return mDrawBitmapMarkHelper.drawMarkOnIrBitmap(bitmap, mCursorsInfo, mManagerAnalyser.getAllAnalyser(), markStrList, mColoredTapeView, guideCameraConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Frame handling stops first, then an active recording is finished before the service is
		// stopped.
		isTransferData = false;

		if (isScoping) {
			stopScope(mVideoFile, mVideoName, videoType);
		}

		stopService(rtspIntent);
		isExitActivity = true;
		mDefaultBitmap = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcast);
		// Removing every callback on both handlers drops pending toasts, loadFinish and the
		// delayed connection check.
		mainHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		// Saved for LoadDataTask to read on the next start.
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
		ClientManager.getInstance().setmPalletView(null);
		ClientManager.getInstance().setmColoredTapeView(null);
	}

	@NeedsPermission(Manifest.permission.RECORD_AUDIO) // 对讲需要录音权限
	void needsPermission() {
		if (isLandscape)
			mVoicePopupWindow.showAtLocation(mVoiceImageView, Gravity.LEFT, mContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height), 0);
		else
			mVoicePopupWindow.showAsDropDown(mVoiceImageView);

		mVoiceImageView.setImageResource(R.drawable.voice_main_pressed);
	}

	@OnShowRationale(Manifest.permission.RECORD_AUDIO) // 提示用户为何需要录音权限
	void promptUserWhyNeedThisPermisson(final PermissionRequest request) {
		new AlertDialog.Builder(this)
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(@NonNull DialogInterface dialog, int which) {
						request.proceed();
					}
				})
				.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(@NonNull DialogInterface dialog, int which) {
						request.cancel();
					}
				}).setCancelable(false).setMessage(getResources().getString(R.string.voice_needs_record_permission)).show();
	}

	@OnPermissionDenied(Manifest.permission.RECORD_AUDIO) // 录音权限被拒绝：只是不能对讲
	void turnDown() {
		showToast(R.string.voice_needs_record_permission);
	}

	@OnNeverAskAgain(Manifest.permission.RECORD_AUDIO) // 不再询问：提示到设置中打开
	void neverAskAgain() {
		showToast(R.string.voice_reopen_record_permission);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwards the result so the dispatcher can call needsPermission, turnDown or
		// neverAskAgain.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GuideActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first collapses an open panel; otherwise any recording and RtspService are stopped
		// before the default back handling.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (isExtend) {//如果展开状态，点击"返回"不直接退出Activity
					retractView();
					return true;
				} else {
					if (isScoping) {
						stopScope(mVideoFile, mVideoName, videoType);
					}
					stopService(rtspIntent);
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Counts recording time in one-second steps on the timer thread and shows it on the main
     * thread. The first tick, 200 ms after start, reads 1000 ms; the second reads 2000 ms, passes
     * the 1500 ms check, closes the start dialog and re-enables the button.
     */
    private class RecordTimerTask extends TimerTask {
        private long mRcordTime;

        @Override
        public void run() {
            mRcordTime += 1000;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String timeStr = GuideDateUtils.guideMillisecondsToString(mRcordTime);
                    if(mRcordTime >= 1500 && mScopeProgressDialog.isShowing()) {
                        mPhotoVideoButton.setClickable(true);
                        mScopeProgressDialog.dismiss();
                    }
                    mTimeTextView.setText(timeStr);
                }
            });
        }
    }

    /**
     * Handles every button on the tool pages. Nothing runs until Wi-Fi, RTSP and Y8/Y16 are ready
     * and Y16 data has arrived; a loading state shows the loading toast and anything else the
     * connection failure toast. viewPagerPosition tells which page's buttons were meant.
     */
    @Override
    public void onClick(View v) {
        if (!this.isWifiConnectedRtspOpenY8Y16LoadSuccess() || !isy16DataNotNull) {
            if (isWifiConnectedRtspOpenY8Y16Loading()) {
                showToast(R.string.app_lodding);
            } else {
                showToast(R.string.app_connnect_fail);
            }
           return;
        }

        // C400M: page 0 only adds rectangles and page 1 toggles delta mode.
        if (isC400M) {
            if (viewPagerPosition == 0) {
                // The overall limit is checked first; addAnalysers then checks the per-shape
                // limit.
                if (mManagerAnalyser.getAllAnalyserNums() >= ALL_ANALYSER_NUM_MAX) {
                    showToast(R.string.all_analyser_num_max_tip);
                } else {
                    extendsView();
                    switch (v.getId()) {
                        case R.id.guide_object_square:
                            addAnalysers(AnalyserType.RECT);
                            break;
                    }
                }
            } else if (viewPagerPosition == 1) {
                if (v.getId() == R.id.guide_temp_diff_layout) {
                    // Delta mode hides the clear button while on and asks for at least two
                    // analysers; the camera view locks movement for as long as it lasts.
                    isDeltaTMode = !isDeltaTMode;
                    if (isDeltaTMode) {
                        mClearAnalyzeLayout.setVisibility(View.GONE);
                        mTempDiffImageView.setImageResource(R.drawable.temp_diff_selected);
                        mTempDiffTextView.setTextColor(getResources().getColor(R.color.info_text_color));

                        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();

                        int count = analysersInterfaceList.size();
                        if (count > 1) {
                            showToast(R.string.select_temp_diff_title);
                        } else {
                            showToast(R.string.please_add_2_analysis_objects_first);
                        }
                    } else {
                        mClearAnalyzeLayout.setVisibility(View.VISIBLE);
                        mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                        mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                    mAnalyserIfrCameraShow.setDiffTempMode(isDeltaTMode);
                    mAnalyserIfrCameraShow.setLockMove(isDeltaTMode);
                    updateAnalyserTemperature();
                }
            }
        } else {
            if (viewPagerPosition == 0) {
                // Isotherm buttons are refused while the tape is locked.
                if (mColoredTapeView.isLock()) {
                    showToast(getResources().getString(R.string.lock_tip));
                } else {
                    switch (v.getId()) {
                        // Each choice updates the icons, sets the isotherm on the tape, sends it
                        // to the device and records whether an isotherm is active.
                        case R.id.guide_none_isotherm:
                            setNoneMode();
                            Isotherm noneIsotherm = new Isotherm();
                            noneIsotherm.isothermType = Isotherm.IsothermType.None;
                            mColoredTapeView.setColoredTapeIsotherm(noneIsotherm, false);
                            sendIsotherm(noneIsotherm);
                            isIsothermMode = false;
                            break;
                        case R.id.guide_highlow_isotherm:
                            setHighLowMode();
                            Isotherm hightlowIsotherm = new Isotherm();
                            hightlowIsotherm.isothermType = Isotherm.IsothermType.HighLow;

                            // Thresholds at two thirds and one third between the overall min and max
                            float maximumVal = mRealTimeCalcUtils.getOverallMaxTemperature();
                            float minimumVal = mRealTimeCalcUtils.getOverallMinTemperature();
                            // Example: overall 30 and 60 give a high bound of 50 and a low bound
                            // of 40.
                            float highTmp = (maximumVal - minimumVal ) * 2/3 + minimumVal;

                            float lowTmp = (maximumVal - minimumVal ) * 1/3 + minimumVal;

                            hightlowIsotherm.highTemperature = highTmp;
                            hightlowIsotherm.lowTemperature = lowTmp;
                            // Readings are in Celsius, so the bounds are converted for Fahrenheit;
                            // sendIsotherm converts them back before sending.
                            if (tempUnit == 1) {
                                hightlowIsotherm.highTemperature = ConvertUnitUtils.c2f(hightlowIsotherm.highTemperature);
                                hightlowIsotherm.lowTemperature = ConvertUnitUtils.c2f(hightlowIsotherm.lowTemperature);
                            }
                            hightlowIsotherm.color = hightIsothermColor;
                            hightlowIsotherm.otherColor = lowIsothermColor;
                            mColoredTapeView.setColoredTapeIsotherm(hightlowIsotherm, false);
                            sendIsotherm(hightlowIsotherm);
                            isIsothermMode = true;
                            break;
                        case R.id.guide_middle_isotherm:
                            setMidMode();
                            Isotherm middleIsotherm = new Isotherm();
                            middleIsotherm.isothermType = Isotherm.IsothermType.Middle;

                            // Thresholds at two thirds and one third between the overall min and max
                            float middleMaximumVal = mRealTimeCalcUtils.getOverallMaxTemperature();
                            float middleMinimumVal = mRealTimeCalcUtils.getOverallMinTemperature();
                            float middleHighTmp = (middleMaximumVal - middleMinimumVal ) * 2/3 + middleMinimumVal;
                            float middleLowTmp = (middleMaximumVal - middleMinimumVal ) * 1/3 + middleMinimumVal;
                            middleIsotherm.highTemperature = middleHighTmp;
                            middleIsotherm.lowTemperature = middleLowTmp;
                            if (tempUnit == 1) {
                                middleIsotherm.highTemperature = ConvertUnitUtils.c2f(middleIsotherm.highTemperature);
                                middleIsotherm.lowTemperature = ConvertUnitUtils.c2f(middleIsotherm.lowTemperature);
                            }
                            middleIsotherm.color = middleIsothermColor;
                            mColoredTapeView.setColoredTapeIsotherm(middleIsotherm, false);
                            sendIsotherm(middleIsotherm);
                            isIsothermMode = true;
                            break;
                        case R.id.guide_high_isotherm:
                            setHighMode();
                            Isotherm highIsotherm = new Isotherm();
                            highIsotherm.isothermType = Isotherm.IsothermType.High;
                            float maximumValHighIsotherm = mRealTimeCalcUtils.getOverallMaxTemperature();
                            float minimumValHighIsotherm = mRealTimeCalcUtils.getOverallMinTemperature();

                            // The high isotherm sits at the midpoint: overall 30 and 60 give 45.
                            highIsotherm.highTemperature = (maximumValHighIsotherm + minimumValHighIsotherm) / 2;
                            if (tempUnit == 1) {
                                highIsotherm.highTemperature = ConvertUnitUtils.c2f(highIsotherm.highTemperature);
                            }
                            highIsotherm.color = hightIsothermColor;
                            mColoredTapeView.setColoredTapeIsotherm(highIsotherm, false);
                            sendIsotherm(highIsotherm);
                            isIsothermMode = true;
                            break;
                        case R.id.guide_low_isotherm:
                            setLowMode();
                            Isotherm lowIsotherm = new Isotherm();
                            lowIsotherm.isothermType = Isotherm.IsothermType.Low;
                            float maximumValLowIsotherm = mRealTimeCalcUtils.getOverallMaxTemperature();
                            float minimumValLowIsotherm = mRealTimeCalcUtils.getOverallMinTemperature();

                            // The low isotherm sits at the midpoint too: overall 30 and 60 give
                            // 45.
                            lowIsotherm.lowTemperature = (maximumValLowIsotherm + minimumValLowIsotherm) / 2;
                            if (tempUnit == 1) {
                                lowIsotherm.lowTemperature = ConvertUnitUtils.c2f(lowIsotherm.lowTemperature);
                            }
                            lowIsotherm.color = lowIsothermColor;
                            mColoredTapeView.setColoredTapeIsotherm(lowIsotherm, false);
                            sendIsotherm(lowIsotherm);
                            isIsothermMode = true;
                            break;
                    }
                }
            } else if (viewPagerPosition == 1) {
                // Page 1 on other models adds a point, line, rectangle or ellipse.
                if (mManagerAnalyser.getAllAnalyserNums() >= ALL_ANALYSER_NUM_MAX) {
                    showToast(R.string.all_analyser_num_max_tip);
                } else {
                    extendsView();
                    switch (v.getId()) {
                        case R.id.guide_object_point:
                            addAnalysers(AnalyserType.POINT);
                            break;
                        case R.id.guide_object_line:
                            addAnalysers(AnalyserType.LINE);
                            break;
                        case R.id.guide_object_square:
                            addAnalysers(AnalyserType.RECT);
                            break;
                        case R.id.guide_object_circle:
                            addAnalysers(AnalyserType.ELLIPSE);
                            break;
                    }
                }
            } else if (viewPagerPosition == 2) {
                // Page 2 on other models is the delta toggle, handled the same way as on C400M.
                if (v.getId() == R.id.guide_temp_diff_layout) {
                    isDeltaTMode = !isDeltaTMode;
                    if (isDeltaTMode) {
                        mClearAnalyzeLayout.setVisibility(View.GONE);
                        mTempDiffImageView.setImageResource(R.drawable.temp_diff_selected);
                        mTempDiffTextView.setTextColor(getResources().getColor(R.color.info_text_color));

                        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();

                        int count = analysersInterfaceList.size();
                        if (count > 1) {
                            showToast(R.string.select_temp_diff_title);
                        } else {
                            showToast(R.string.please_add_2_analysis_objects_first);
                        }
                    } else {
                        mClearAnalyzeLayout.setVisibility(View.VISIBLE);
                        mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                        mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                    mAnalyserIfrCameraShow.setDiffTempMode(isDeltaTMode);
                    mAnalyserIfrCameraShow.setLockMove(isDeltaTMode);
                    updateAnalyserTemperature();
                }
            }
        }
    }

    /**
     * The set*Mode methods only change icon selection and isAddIsotherm. The middle and high-low
     * views exist only for isothermType 0 and 1, so they are touched only then.
     */
    private void setLowMode() {
        isAddIsotherm = true;
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_selected);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_normal);
        mNoneImageView.setImageResource(R.drawable.none_isotherm_normal);

        if (isothermType == 0) {
            mMiddleImageView.setImageResource(R.drawable.middle_isotherm_normal);
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        } else if (isothermType == 1) {
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        }
    }

    private void setHighMode() {
        isAddIsotherm = true;
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_normal);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_selected);
        mNoneImageView.setImageResource(R.drawable.none_isotherm_normal);

        if (isothermType == 0) {
            mMiddleImageView.setImageResource(R.drawable.middle_isotherm_normal);
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        } else if (isothermType == 1) {
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        }
    }

    private void setMidMode() {
        isAddIsotherm = true;
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_normal);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_normal);
        mNoneImageView.setImageResource(R.drawable.none_isotherm_normal);

        if (isothermType == 0) {
            mMiddleImageView.setImageResource(R.drawable.middle_isotherm_selected);
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        } else if (isothermType == 1) {
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        }
    }

    private void setHighLowMode() {
        isAddIsotherm = true;
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_normal);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_normal);
        mNoneImageView.setImageResource(R.drawable.none_isotherm_normal);

        if (isothermType == 0) {
            mMiddleImageView.setImageResource(R.drawable.middle_isotherm_normal);
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_selected);
        } else if (isothermType == 1) {
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_selected);
        }
    }

    /**
     * None clears isAddIsotherm, which lets the line menu open the wheels and lock again.
     */
    private void setNoneMode() {
        isAddIsotherm = false;
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_normal);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_normal);
        mNoneImageView.setImageResource(R.drawable.none_isotherm_selected);
        mNoneImageView.setImageResource(R.drawable.none_isotherm_selected);

        if(isothermType == 0) {
            mMiddleImageView.setImageResource(R.drawable.middle_isotherm_normal);
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        } else if (isothermType == 1) {
            mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
        }
    }

    private void showPalletPopupWindow(View view) {
        // ClientManager receives the adapter before the grid opens; the popup is anchored to the
        // line menu at the bottom.
        ClientManager.getInstance().setGlPalletAdapter(mPalletGLAdapter);
        mPalletPopupWindow.showAtLocation(mLineMenu, Gravity.BOTTOM, 0, 0);
    }


    //将摄氏度的温度按需要的单位显示
    private float convertTemperatureToRightUnit(float celciusTemUnit) {
        // Converts a Celsius reading to the app's unit through AppUnitManager.
        return AppUnitManager.convertCByAppUnit(this, celciusTemUnit);
    }

    /**
     * Starts or stops a recording on one file: the name comes from videoTiemMillisStr, fixed when
     * recording starts, so the stop call rebuilds the same path. The container type picks both the
     * directory and the stream recorded.
     */
    private void onScopeClick() {
        if (!isScoping) {
            videoTiemMillis = System.currentTimeMillis();
            videoTiemMillisStr = DateUtils.getNormalTimeByDate(videoTiemMillis);
        }
        String type = "mp4";
        int videoPathType = 0;
        String videoPath = StringUtils.createFileName(videoTiemMillisStr,1);
        if (videoType == Constants.MEDIA_TYPE_VIDEO_MP4) {
            videoPathType = Constants.GUIDE_VIDEO_MP4_IFR_PATH_TYPE;
            type = "mp4";
        } else if (videoType == Constants.MEDIA_TYPE_VIDEO_IRGD) {
            videoPathType = Constants.GUIDE_VIDEO_IRGD_IFR_PATH_TYPE;
            type = "irgd";
        }

        File videoFile = SdCardUtils.CreateGuideFile(mContext, videoPathType, videoPath, MainApp.getMainApp().getStorageType());
        String filepath = videoFile.getAbsolutePath();

        mVideoName = videoPath;
        mVideoFile = videoFile;

        int ret = 0;
        if (isScoping) {
            mPhotoVideoButton.setImageResource(R.drawable.custom_video_main);
            stopScope(videoFile, videoPath, videoType);
        } else {
            mPhotoVideoButton.setImageResource(R.drawable.custom_record_ing);
            // The button is disabled and the progress dialog shown before the space check and the
            // start call. After a start the second timer tick dismisses the dialog and re-enables
            // the button; a refused start does so at the end of this branch.
            mPhotoVideoButton.setClickable(false);
            mScopeProgressDialog.show();
            // Low free space leaves isScoping false, so the end of the branch restores the button.
            if (SdCardUtils.freeSpaceIsNotEnough()) {
                showMainThreadToast(R.string.not_free_space);
            } else {
                // A non-empty file at the same path is replaced: the file, its database row and
                // its thumbnail are deleted first.
                if (videoFile.length() > 0) {
                    videoFile.delete();
                    //删除缓存中的文件路径
                    FileHelper.getInstance().deleteFileByPath(filepath);

                    //删除缩略图
                    String thumbPath = SdCardUtils.getGuideFileThumbnallPathByFilepath(mContext, filepath, Constants.STORAGE_TYPE_INNER_SD);
                    File thumFile = new File(thumbPath);
                    if (thumFile != null && thumFile.exists()) {
                        thumFile.delete();
                    }
                }

                // The service receives the path without its extension: /x/a.mp4 becomes /x/a.
                String filepath_scope = filepath.replace("." + type, "");
                if (videoType == Constants.MEDIA_TYPE_VIDEO_MP4) {
                    ret = RtspService.scopeStart(filepath_scope, GuideMedia.ScopeType.Y8Only);
                } else if (videoType == Constants.MEDIA_TYPE_VIDEO_IRGD) {
                    //y16 录屏
                    ret = RtspService.scopeStart(filepath_scope, GuideMedia.ScopeType.Y16Only);
                }

                // A return of 1 means recording started.
                if (ret == 1) {
                    mTimer = new Timer();
                    RecordTimerTask mTimerTask = new RecordTimerTask();
                    // First tick after 200 ms, then one every second.
                    mTimer.schedule(mTimerTask, 200, 1000);

                    String recordTime = GuideDateUtils.guideMillisecondsToString(0);
                    mTimeTextView.setVisibility(View.VISIBLE);
                    mTimeTextView.setText(recordTime);

                    isScoping = true;
                } else {
                    isScoping = false;
                    this.showMainThreadToast(R.string.scope_start_fail);
                }
            }
            if (!isScoping) {
                mPhotoVideoButton.setImageResource(R.drawable.custom_video_main);
                mPhotoVideoButton.setClickable(true);
                mScopeProgressDialog.dismiss();
            }
        }
    }

    // 停止拍录像
    private void stopScope(File file, String fileName, int type) {
        Log.d("GuideActivity", "停止录像");
        if (file != null) {
            int result = RtspService.scopeStop();

            Log.d("GuideActivity", "file.getAbsolutePath()==" + file.getAbsolutePath());

            Log.d("GuideActivity", "录像结果===" + result);
            mTimeTextView.setVisibility(View.GONE);
            if (result == 1) {
                showMainThreadToast(R.string.scope_stop);

                if (file.exists() && file.length() > 0) {
                    double lat = 0;
                    double lng = 0;
                    if (currentLocation != null) {
                        lat = currentLocation.getLatitude();
                        lng = currentLocation.getLongitude();
                    }
                    //保存成功后刷新图片
                    mRecentImgPath = file.getAbsolutePath();
                    DbFile dbFile = new DbFile();
                    dbFile.setPath(mRecentImgPath);
                    dbFile.setType(type);
                    dbFile.setStorage_type(Constants.STORAGE_TYPE_INNER_SD); // 存入到本地
                    dbFile.setStar(0); // 默认没有收藏
                    dbFile.setDate(videoTiemMillis);
                    dbFile.setLatitude(lat);
                    dbFile.setLongtitude(lng);
                    FileHelper.getInstance().insertFile(dbFile);

                    mImageVideoPath = mRecentImgPath;

                    Bitmap bitmap = null;

                    // Divisor passed to saveThumbnailImage: 4 for MP4 thumbnails, reduced to 2 for
                    // IRGD.
                    int reduceRatio = 4;

                    if (type == Constants.MEDIA_TYPE_VIDEO_MP4) {
                        bitmap = VideoUtils.createVideoThumbnail(mRecentImgPath);
                    }else if(type == Constants.MEDIA_TYPE_VIDEO_IRGD){
                        bitmap = VideoUtils.createIrgdVideoThumbnail(mGuideJni,mRecentImgPath);
                        reduceRatio = 2;
                    }

                    if (bitmap != null) {
                        mDefaultBitmap = ImgUtil.makeRoundCorner(bitmap);
                        mRecentImgView.setImageBitmap(mDefaultBitmap);
                        saveVideoThumbnailImage(Constants.GUIDE_IMAGE_IFR_THUMBNAIL_PATH_TYPE, bitmap, fileName, reduceRatio);
                        bitmap.recycle();
                    }
                    //MI 5s 不刷新媒体库
                    if (!Build.MODEL.equals("MI 5s")) {
                        Uri disContentUri = Uri.fromFile(file);
                        Intent disContentIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, disContentUri);
                        sendBroadcast(disContentIntent);
                    }
                }

                // 整个流程结束后置false
                isScoping = false;
            } else {
                showMainThreadToast(R.string.scope_stop_fail);
                isScoping = true;
            }

            if (mTimer != null) {
                 mTimer.cancel();
            }
        }
    }

    /**
     * 保存缩略图
     */
    private void saveVideoThumbnailImage(int type, Bitmap bitmap, String fileName, int reducePicRatio) {
        File tumbnailImageFile;
        tumbnailImageFile = SdCardUtils.CreateGuideFile(mContext, type, fileName, MainApp.getMainApp().getStorageType());
        BitmapUtils.saveThumbnailImage(bitmap, tumbnailImageFile,reducePicRatio);
        //MI 5s 不刷新媒体库
        if (!Build.MODEL.equals("MI 5s")) {
            Uri disContentUri = Uri.fromFile(tumbnailImageFile);
            Intent disContentIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, disContentUri);
            sendBroadcast(disContentIntent);
        }
    }

    /**
     * Clears a still-pending toast on mainHandler before posting, so only the latest toast is
     * shown. Other pending runnables, such as loadFinish's, are kept.
     */
    private void showMainThreadToast(final int res) {
        mainHandler.removeCallbacksAndMessages(mToastToken);
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                showToast(res);
            }
        }, mToastToken, SystemClock.uptimeMillis());
    }

    /**
     * 快门按钮播放
     */
    private void playSound() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        float volumnRatio = volumnCurrent / audioMaxVolumn;
        soundPool.play(soundId, volumnRatio,    // 左声道
                volumnRatio,    // 右声道
                1,   // 优先级，0为最低
                0,  // 循环次数，0无不循环，-1无永远循环
                1f);    // 回放速度，1为正常速度
    }

    /**
     * Photo watchdog that ticks every second from now. When the count passes 10, on the eleventh
     * tick about 10 s later, it cancels itself, clears isPhotoing and sends SLAP_FINISH. Any
     * earlier timer is cancelled first, so one runs at a time.
     */
    private void initSlapDialogTimer() {
        if (mSlapDialogTimer != null) {
            mSlapDialogTimer.cancel();
            mSlapDialogTimer = null;
        }
        if (mSlapDialogTask != null) {
            mSlapDialogTask.cancel();
            mSlapDialogTask = null;
        }
        mSlapDialogTimer = new Timer();
        mSlapDialogTask = new TimerTask() {
            @Override
            public void run() {
                mSlapDialogCount++;
                // 超过 10 秒仍未完成则复位拍照状态并关闭进度框
                if (mSlapDialogCount > 10) {
                    if (mSlapDialogTimer != null) {
                        mSlapDialogTimer.cancel();
                        mSlapDialogTimer = null;
                    }
                    if (mSlapDialogTask != null) {
                        mSlapDialogTask.cancel();
                        mSlapDialogTask = null;
                    }
                    mSlapDialogCount = 0;
                    isPhotoing = false;
                    mHandler.sendEmptyMessage(SLAP_FINISH);
                }
            }
        };
        mSlapDialogTimer.schedule(mSlapDialogTask, 0, 1000);
    }

    /* 拍照 */
    private void slapPicture() {
        mSlapProgressDialog.show();
        mSlapDialogCount = 0;
        initSlapDialogTimer();
        mPhotoVideoButton.setClickable(false);
        if (isPhotoing) {
            showMainThreadToast(R.string.photo_ing);
            mHandler.sendEmptyMessage(SLAP_FINISH);
            isPhotoing = false;
        } else {
            mFlashAnimation.startDisplayAndDismissAnimation();
            imageTimeMillis = System.currentTimeMillis();
            String imageTiemMillisStr = DateUtils.getNormalTimeByDate(imageTimeMillis);
            imageFileName = StringUtils.createFileName(imageTiemMillisStr, 0);
            imageFilePath = SdCardUtils.getGuideFullPath(mContext, Constants.GUIDE_IMAGE_IFR_PATH_TYPE, imageFileName, MainApp.getMainApp().getStorageType());
            // 文件已经存在则删除
            File f = new File(imageFilePath);
            if (f.exists()) {
                f.delete();
            }
            int photoRet = RtspService.slap(imageFilePath);
            if (photoRet == 1) {
                isPhotoing = true;
            } else {
                mHandler.sendEmptyMessage(SLAP_FINISH);
                isPhotoing = false;
                showMainThreadToast(R.string.photo_fail);
            }
        }
    }

    /**
     * Switching to photo finishes any recording; switching to video clears a photo flag left set.
     */
    public void setModeType(int model) {
        mPhotoVideoType = model;
        mModeSwitchView.setModeImgView(model);
        switch (model) {
            case TYPE_PHOTO:
                if (isScoping) {
                    stopScope(mVideoFile, mVideoName,videoType);
                }
                mPhotoVideoButton.setImageResource(R.drawable.custom_shutter);        // 切到拍照模式，显示为白色相机图标
                break;
            case TYPE_VIDEO:
                isPhotoing = false;
                mPhotoVideoButton.setImageResource(R.drawable.custom_video_main);     // 切到录像录制，显示为红色视频图标
                break;
            default:
                break;
        }
    }

    /**
     * @return 是否正在加载
     */
    private boolean isLoading() {
        // Any state below 4 counts as loading.
        return mY8Y16state < 4;
    }

    public boolean isY8Y16LoadSuccess() {
        return mY8Y16state == 4;

    }

    /**
     * 判断是否是Wifi，Rtsp打开成功,和y8y16加载成功
     */
    private boolean isWifiConnectedRtspOpenY8Y16LoadSuccess(){
        boolean isWifiConnected = NetWorkUtils.isWifiConnected(this);
        return isWifiConnected && isRtspOpenSuc && isY8Y16LoadSuccess();
    }

    /**
     * 判断是否是Wifi，Rtsp打开成功,和y8y16未加载成功
     */
    private boolean isWifiConnectedRtspOpenY8Y16Loading(){
        boolean isWifiConnected = NetWorkUtils.isWifiConnected(this);
        return isWifiConnected && isRtspOpenSuc && isLoading();
    }

    /**
     * y8y16加载完成
     */
    private void loadFinish(){
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetWorkUtils.isWifiConnected(mContext)) {
                    // 通道建立和y8y16加载成功
                    if (isRtspOpenSuc && isY8Y16LoadSuccess()) {
                        showToast(R.string.app_connnect_success);
                        if (mClientBinder != null) {
                            ClientSender clientSender = mClientBinder.getClientSender();
                            if (clientSender != null) {
                                clientSender.setHandler(mHandler, mMedia);
                                // 如果正在wifi状态，则开始尝试连接服务端
                                if (NetWorkUtils.isWifiConnected(GuideActivity.this)) {
                                    clientSender.closeConnect();
                                    clientSender.startConnect();
                                }
                            }
                        }
                    } else {
                        // 异常情况下应关掉连接
                        showToast(R.string.app_connnect_fail);
                        if (isScoping) {
                            stopScope(mVideoFile, mVideoName,videoType);
                        }
                    }
                } else {
                    showMainThreadToast(R.string.app_connnect_fail);
                    if (isScoping) {
                        stopScope(mVideoFile, mVideoName,videoType);
                    }
                }

                // 隐藏加载进度框
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        }, 200);
    }

    /**
     * 刷新屏幕温度，和告警信息
     */
    private void refreshScreenTempAndAlarm(){
        centrePointTemperature = mRealTimeCalcUtils.getCentrePointTemperature();

        maxTemperatureValue = mRealTimeCalcUtils.getOverallMaxTemperature();
        minTemperatureVaule = mRealTimeCalcUtils.getOverallMinTemperature();

        maxTemperaturePoint = mRealTimeCalcUtils.getOverallMaxTemparaturePoint();
        minTemperaturePoint = mRealTimeCalcUtils.getOverallMinTemperaturePoint();
        Log.d("GuideActivity", "全局最高温==" + maxTemperatureValue + "全局最低温===" + minTemperatureVaule);
        //判断是否是C400M 入参是否存在 在判断是否打开了人体映射功能
        if (isC400M && humanParam != null) {
            Log.d("GuideActivity","humanParam.openBodyTempReflected ===" +humanParam.openBodyTempReflected+", "+ humanParam.openSpeedyScreeningMode+", "+humanParam.shutterTempInit);
            if (humanParam.openBodyTempReflected) {
                //判断是否打开了快速筛查
                if (humanParam.openSpeedyScreeningMode) {
                    maxTemperatureValue = BodyTempWarningUtils.getMapTemperature(humanParam.shutterTempInit, maxTemperatureValue);
                    minTemperatureVaule = BodyTempWarningUtils.getMapTemperature(humanParam.shutterTempInit, minTemperatureVaule);
                    Log.d("GuideActivity", "人体映射全局最高温==" + maxTemperatureValue + "人体映射全局最低温===" + minTemperatureVaule);
                } else {
                    maxTemperatureValue = BodyTempWarningUtils.displayBoldBodyTemp(maxTemperatureValue);
                    minTemperatureVaule = BodyTempWarningUtils.displayBoldBodyTemp(minTemperatureVaule);
                }
            }
        }

        //中心温度
        if ((centrePointTemperature >= calRangeMinTemp) && (centrePointTemperature <= calRangeMaxTemp)) {
            centreTarget = ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(centrePointTemperature)) + AppUnitManager.getTemperatureUnit(mContext);
        } else if (centrePointTemperature < calRangeMinTemp) {
            centreTarget = "---";
        } else {
            centreTarget = "+++";
        }
        //最大温度
        if ((maxTemperatureValue >= calRangeMinTemp) && (maxTemperatureValue <= calRangeMaxTemp)) {
            maxtarget = ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(maxTemperatureValue)) + AppUnitManager.getTemperatureUnit(mContext);
        } else if (maxTemperatureValue < calRangeMinTemp) {
            maxtarget = "---";
        } else {
            maxtarget = "+++";
        }
        //最小温度
        if ((minTemperatureVaule >= calRangeMinTemp) && (minTemperatureVaule <= calRangeMaxTemp)) {
            mintarget = ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(minTemperatureVaule)) + AppUnitManager.getTemperatureUnit(mContext);
        } else if (minTemperatureVaule < calRangeMinTemp) {
            mintarget = "---";
        } else {
            mintarget = "+++";
        }

        if (DEBUG) {
            Log.d("GuideActivity", "maxtarget=" + maxtarget + "  mintarget=" + mintarget + "  centreTarget=" + centreTarget);
        }
        //判断是否是C400M 设置他的显示类型
        if (isC400M) {
            //判断当前是否有分析仪创建
            if (mManagerAnalyser.getAllAnalyserNums() > 0) {
                mHighLowCursorMarkShow.setShowMarkIndex(HighLowCursorMarkShow.SHOW_NONE);
            } else {
                mHighLowCursorMarkShow.setShowMarkIndex(HighLowCursorMarkShow.SHOW_MAX);
            }
        }

        mHighLowCursorMarkShow.setMarkInfo(maxTemperaturePoint, minTemperaturePoint,
                maxtarget, mintarget, centreTarget, isShowCenter);

        mCenterTextView.setText(StringUtils.setCenterText(centreTarget));
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }


    /**
     * 更新分析仪的markType
     *
     * @param analyserBean
     */
    private void updateAnalyserMarkType(AnalyserBean analyserBean) {
        if (!maxStatus && !minStatus && !avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.NONE);
        }

        if (maxStatus && !minStatus && !avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.HIGH);
        }

        if (!maxStatus && minStatus && !avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.LOW);

        }

        if (!maxStatus && !minStatus && avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.AVG);

        }
        if (maxStatus && minStatus && !avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.HIGH_LOW);

        }

        if (maxStatus && !minStatus && avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.HIGH_AVG);

        }

        if (!maxStatus && minStatus && avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.LOW_AVG);
        }

        if (maxStatus && minStatus && avgStatus) {
            analyserBean.setMarkType(AnalyserMarkType.HIGH_AVG_LOW);
        }
    }

    /**
     * For each analyser: compute its readings, apply C400M body mapping, store them in its bean,
     * and in normal mode add a row with the fields its mark type asks for. In delta mode those
     * rows are replaced by one per pair from the camera view. The chart is then detached and
     * re-attached only when a selected line analyser exists.
     */
    private void updateAnalyserTemperature() {
        //分析温度数据更新
        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();
        mAnalyserList.clear();
        if (analysersInterfaceList != null) {
            //选中的折线分析对象的点和名称
            PointF[] pointFS = null;
            String name = null;
            for (AnalysersInterface analyserEntity : analysersInterfaceList) {
                //折线温度图数据转换处理
                if (!isDeltaTMode && analyserEntity.isSelect() && analyserEntity.getType() == AnalyserType.LINE) {
                    pointFS = analyserEntity.getAllPoints();
                    name = analyserEntity.getTitle();
                }
                //计算分析对象实时数据
                mRealTimeCalcUtils.calcVideoAnalyserTemparature(analyserEntity);

                float maxTemperatureValue;
                float minTemperatureVaule;
                float avgTemperatureValue;
                PointF maxTemperaturePoint;
                PointF minTemperaturePoint;

                avgTemperatureValue = mRealTimeCalcUtils.getAnalyzeAvgTemperature();
                maxTemperatureValue = mRealTimeCalcUtils.getAnalyzeMaxTemperature();
                minTemperatureVaule = mRealTimeCalcUtils.getAnalyzeMinTemperature();
                maxTemperaturePoint = mRealTimeCalcUtils.getAnalyzeMaxPoint();
                minTemperaturePoint = mRealTimeCalcUtils.getAnalyzeMinPoint();

                Log.d("GuideActivity", "分析对象的最高温值==" + maxTemperatureValue + "分析对象的最低温值==" + minTemperatureVaule);


                if (isC400M) {
                    if (null != humanParam && humanParam.openBodyTempReflected) {
                        if (humanParam.openSpeedyScreeningMode) {
                            maxTemperatureValue = BodyTempWarningUtils.getMapTemperature(humanParam.shutterTempInit, maxTemperatureValue);
                            minTemperatureVaule = BodyTempWarningUtils.getMapTemperature(humanParam.shutterTempInit, minTemperatureVaule);
                            avgTemperatureValue = BodyTempWarningUtils.getMapTemperature(humanParam.shutterTempInit, avgTemperatureValue);

                            Log.d("GuideActivity", "人体映射分析对象的全局最高温==" + maxTemperatureValue + "人体映射分析对象的全局最低温===" + minTemperatureVaule);

                        } else {
                            maxTemperatureValue = BodyTempWarningUtils.displayBoldBodyTemp(maxTemperatureValue);
                            minTemperatureVaule = BodyTempWarningUtils.displayBoldBodyTemp(minTemperatureVaule);
                            avgTemperatureValue = BodyTempWarningUtils.displayBoldBodyTemp(avgTemperatureValue);
                        }
                    }
                }

                AnalyserBean analyserBean = analyserEntity.getAnalyserEntity();
                analyserBean.setTempAvg(avgTemperatureValue);
                analyserBean.setTempMax(maxTemperatureValue);
                analyserBean.setMaxTempPoint(maxTemperaturePoint);
                analyserBean.setTempMin(minTemperatureVaule);
                analyserBean.setMinTempPoint(minTemperaturePoint);

                analyserEntity.setAnalyserEntity(analyserBean, true); //更新分析对象实体数据

                //分析温度数据
                if (!isDeltaTMode) {
                    AlalyzeTemperature alalyzeTemperature = new AlalyzeTemperature();
                    alalyzeTemperature.setAlayzeName(analyserEntity.getTitle());

                    // NONE and any type not listed add a row carrying only the name.
                    switch (analyserBean.getMarkType()) {
                        case HIGH:
                            String maxStr = getResources().getString(R.string.max) + ":";
                            if (maxTemperatureValue >= calRangeMinTemp && maxTemperatureValue <= calRangeMaxTemp) {
                                maxStr = maxStr + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(maxTemperatureValue));
                            } else if (maxTemperatureValue < calRangeMinTemp) {
                                maxStr = maxStr + "---";
                            } else {
                                maxStr = maxStr + "+++";
                            }
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxStr);
                            break;
                        case LOW:
                            String minStr = getResources().getString(R.string.min) + ":";
                            if (minTemperatureVaule >= calRangeMinTemp && minTemperatureVaule <= calRangeMaxTemp) {
                                minStr = minStr + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(minTemperatureVaule));
                            } else if (minTemperatureVaule < calRangeMinTemp) {
                                minStr = minStr + "---";
                            } else {
                                minStr = minStr + "+++";
                            }
                            alalyzeTemperature.setMinAlalyzeTemperature(minStr);
                            break;
                        case AVG:
                            String avgStr = getResources().getString(R.string.avg) + ":";
                            if (avgTemperatureValue >= calRangeMinTemp && avgTemperatureValue <= calRangeMaxTemp) {
                                avgStr = avgStr + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(avgTemperatureValue));
                            } else if (avgTemperatureValue < calRangeMinTemp) {
                                avgStr = avgStr + "---";
                            } else {
                                avgStr = avgStr + "+++";
                            }
                            alalyzeTemperature.setAvgAlalyzeTemperature(avgStr);
                            break;
                        case HIGH_LOW:
                            String maxStr2 = getResources().getString(R.string.max) + ":";
                            String minStr2 = getResources().getString(R.string.min) + ":";
                            if (maxTemperatureValue >= calRangeMinTemp && maxTemperatureValue <= calRangeMaxTemp) {
                                maxStr2 = maxStr2 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(maxTemperatureValue));
                            } else if (maxTemperatureValue < calRangeMinTemp) {
                                maxStr2 = maxStr2 + "---";
                            } else {
                                maxStr2 = maxStr2 + "+++";
                            }
                            if (minTemperatureVaule >= calRangeMinTemp && minTemperatureVaule <= calRangeMaxTemp) {
                                minStr2 = minStr2 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(minTemperatureVaule));
                            } else if (minTemperatureVaule < calRangeMinTemp) {
                                minStr2 = minStr2 + "---";
                            } else {
                                minStr2 = minStr2 + "+++";
                            }
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxStr2);
                            alalyzeTemperature.setMinAlalyzeTemperature(minStr2);
                            break;
                        case HIGH_AVG:
                            String maxStr3 = getResources().getString(R.string.max) + ":";
                            String avgStr3 = getResources().getString(R.string.avg) + ":";
                            if (maxTemperatureValue >= calRangeMinTemp && maxTemperatureValue <= calRangeMaxTemp) {
                                maxStr3 = maxStr3 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(maxTemperatureValue));
                            } else if (maxTemperatureValue < calRangeMinTemp) {
                                maxStr3 = maxStr3 + "---";
                            } else {
                                maxStr3 = maxStr3 + "+++";
                            }
                            if (avgTemperatureValue >= calRangeMinTemp && avgTemperatureValue <= calRangeMaxTemp) {
                                avgStr3 = avgStr3 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(avgTemperatureValue));
                            } else if (avgTemperatureValue < calRangeMinTemp) {
                                avgStr3 = avgStr3 + "---";
                            } else {
                                avgStr3 = avgStr3 + "+++";
                            }
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxStr3);
                            alalyzeTemperature.setAvgAlalyzeTemperature(avgStr3);
                            break;
                        case LOW_AVG:
                            String minStr4 = getResources().getString(R.string.min) + ":";
                            String avgStr4 = getResources().getString(R.string.avg) + ":";
                            if (minTemperatureVaule >= calRangeMinTemp && minTemperatureVaule <= calRangeMaxTemp) {
                                minStr4 = minStr4 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(minTemperatureVaule));
                            } else if (minTemperatureVaule < calRangeMinTemp) {
                                minStr4 = minStr4 + "---";
                            } else {
                                minStr4 = minStr4 + "+++";
                            }
                            if (avgTemperatureValue >= calRangeMinTemp && avgTemperatureValue <= calRangeMaxTemp) {
                                avgStr4 = avgStr4 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(avgTemperatureValue));
                            } else if (avgTemperatureValue < calRangeMinTemp) {
                                avgStr4 = avgStr4 + "---";
                            } else {
                                avgStr4 = avgStr4 + "+++";
                            }
                            alalyzeTemperature.setMinAlalyzeTemperature(minStr4);
                            alalyzeTemperature.setAvgAlalyzeTemperature(avgStr4);
                            break;
                        case HIGH_AVG_LOW:
                            String maxStr5 = getResources().getString(R.string.max) + ":";
                            String minStr5 = getResources().getString(R.string.min) + ":";
                            String avgStr5 = getResources().getString(R.string.avg) + ":";
                            if (maxTemperatureValue >= calRangeMinTemp && maxTemperatureValue <= calRangeMaxTemp) {
                                maxStr5 = maxStr5 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(maxTemperatureValue));
                            } else if (maxTemperatureValue < calRangeMinTemp) {
                                maxStr5 = maxStr5 + "---";
                            } else {
                                maxStr5 = maxStr5 + "+++";
                            }
                            if (minTemperatureVaule >= calRangeMinTemp && minTemperatureVaule <= calRangeMaxTemp) {
                                minStr5 = minStr5 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(minTemperatureVaule));
                            } else if (minTemperatureVaule < calRangeMinTemp) {
                                minStr5 = minStr5 + "---";
                            } else {
                                minStr5 = minStr5 + "+++";
                            }
                            if (avgTemperatureValue >= calRangeMinTemp && avgTemperatureValue <= calRangeMaxTemp) {
                                avgStr5 = avgStr5 + ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(avgTemperatureValue));
                            } else if (avgTemperatureValue < calRangeMinTemp) {
                                avgStr5 = avgStr5 + "---";
                            } else {
                                avgStr5 = avgStr5 + "+++";
                            }
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxStr5);
                            alalyzeTemperature.setMinAlalyzeTemperature(minStr5);
                            alalyzeTemperature.setAvgAlalyzeTemperature(avgStr5);
                            break;
                    }
                    mAnalyserList.add(alalyzeTemperature);
                }
            }
            if (isDeltaTMode) {
                mAnalyserList.clear();
                ArrayList<AnalyserDeltaTemp> analyserDeltaTempList = mAnalyserIfrCameraShow.getAnalyserDeltaTempList();
                if (analyserDeltaTempList != null && analyserDeltaTempList.size() != 0) {
                    for (AnalyserDeltaTemp analyserDeltaTemp :
                            analyserDeltaTempList) {
                        AnalysersInterface analyserOne = analyserDeltaTemp.getAnalyserOne();
                        AnalysersInterface analyserOther = analyserDeltaTemp.getAnalyserOther();
                        AnalyserBean analyserBeanOne = analyserOne.getAnalyserEntity();
                        AnalyserBean analyserBeanOther = analyserOther.getAnalyserEntity();

                        AlalyzeTemperature alalyzeTemperature = new AlalyzeTemperature();
                        alalyzeTemperature.setAlayzeName(analyserOne.getTitle() + "△" + analyserOther.getTitle());

                        AnalyserMarkType markTypeOne = analyserBeanOne.getMarkType();
                        AnalyserMarkType markTypeOther = analyserBeanOther.getMarkType();

                        // Differences appear only for fields both analysers display. Tests run in
                        // order: HIGH with HIGH_LOW gives the max difference alone, HIGH_LOW with
                        // HIGH_LOW max and min. Pairs sharing no field, such as HIGH with LOW, get
                        // only the name. Each value is first minus other in the display unit: 40.2
                        // and 35.0 give 5.2.
                        if ((AnalyserMarkType.HIGH == markTypeOne && (AnalyserMarkType.HIGH == markTypeOther || AnalyserMarkType.HIGH_LOW == markTypeOther || AnalyserMarkType.HIGH_AVG == markTypeOther || AnalyserMarkType.HIGH_AVG_LOW == markTypeOther)) ||
                                (AnalyserMarkType.HIGH == markTypeOther && (AnalyserMarkType.HIGH_LOW == markTypeOne || AnalyserMarkType.HIGH_AVG == markTypeOne || AnalyserMarkType.HIGH_AVG_LOW == markTypeOne)) ||
                                (AnalyserMarkType.HIGH_LOW == markTypeOne && AnalyserMarkType.HIGH_AVG == markTypeOther) ||
                                (AnalyserMarkType.HIGH_AVG == markTypeOne && AnalyserMarkType.HIGH_LOW == markTypeOther)
                        ) {
                            String tempMaxDiff = getResources().getString(R.string.max_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(tempMaxDiff);
                        } else if ((AnalyserMarkType.LOW == markTypeOne && (AnalyserMarkType.LOW == markTypeOther || AnalyserMarkType.HIGH_LOW == markTypeOther || AnalyserMarkType.LOW_AVG == markTypeOther || AnalyserMarkType.HIGH_AVG_LOW == markTypeOther)) ||
                                (AnalyserMarkType.LOW == markTypeOther && (AnalyserMarkType.HIGH_LOW == markTypeOne || AnalyserMarkType.LOW_AVG == markTypeOne || AnalyserMarkType.HIGH_AVG_LOW == markTypeOne)) ||
                                (AnalyserMarkType.HIGH_LOW == markTypeOne && AnalyserMarkType.LOW_AVG == markTypeOther) ||
                                (AnalyserMarkType.LOW_AVG == markTypeOne && AnalyserMarkType.HIGH_LOW == markTypeOther)
                        ) {
                            String tempMinDiff = getResources().getString(R.string.min_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                            alalyzeTemperature.setMinAlalyzeTemperature(tempMinDiff);
                        } else if ((AnalyserMarkType.AVG == markTypeOne && (AnalyserMarkType.AVG == markTypeOther || AnalyserMarkType.HIGH_AVG == markTypeOther || AnalyserMarkType.LOW_AVG == markTypeOther || AnalyserMarkType.HIGH_AVG_LOW == markTypeOther)) ||
                                (AnalyserMarkType.AVG == markTypeOther && (AnalyserMarkType.HIGH_AVG == markTypeOne || AnalyserMarkType.LOW_AVG == markTypeOne || AnalyserMarkType.HIGH_AVG_LOW == markTypeOne)) ||
                                (AnalyserMarkType.HIGH_AVG == markTypeOne && AnalyserMarkType.LOW_AVG == markTypeOther) ||
                                (AnalyserMarkType.LOW_AVG == markTypeOne && AnalyserMarkType.HIGH_AVG == markTypeOther)
                        ) {
                            String tempAvgDiff = getResources().getString(R.string.avg_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) - convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                            alalyzeTemperature.setAvgAlalyzeTemperature(tempAvgDiff);
                        } else if ((AnalyserMarkType.HIGH_LOW == markTypeOne && (AnalyserMarkType.HIGH_LOW == markTypeOther || AnalyserMarkType.HIGH_AVG_LOW == markTypeOther)) ||
                                (AnalyserMarkType.HIGH_AVG_LOW == markTypeOne && AnalyserMarkType.HIGH_LOW == markTypeOther)
                        ) {
                            String tempMaxDiff = getResources().getString(R.string.max_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                            String tempMinDiff = getResources().getString(R.string.min_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(tempMaxDiff);
                            alalyzeTemperature.setMinAlalyzeTemperature(tempMinDiff);
                        } else if ((AnalyserMarkType.HIGH_AVG == markTypeOne && (AnalyserMarkType.HIGH_AVG == markTypeOther || AnalyserMarkType.HIGH_AVG_LOW == markTypeOther)) ||
                                (AnalyserMarkType.HIGH_AVG_LOW == markTypeOne && AnalyserMarkType.HIGH_AVG == markTypeOther)
                        ) {
                            String tempMaxDiff = getResources().getString(R.string.max_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                            String tempAvgDiff = getResources().getString(R.string.avg_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) - convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(tempMaxDiff);
                            alalyzeTemperature.setAvgAlalyzeTemperature(tempAvgDiff);
                        } else if ((AnalyserMarkType.LOW_AVG == markTypeOne && (AnalyserMarkType.LOW_AVG == markTypeOther || AnalyserMarkType.HIGH_AVG_LOW == markTypeOther)) ||
                                (AnalyserMarkType.HIGH_AVG_LOW == markTypeOne && AnalyserMarkType.LOW_AVG == markTypeOther)
                        ) {
                            String tempMinDiff = getResources().getString(R.string.min_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                            String tempAvgDiff = getResources().getString(R.string.avg_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) - convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                            alalyzeTemperature.setMinAlalyzeTemperature(tempMinDiff);
                            alalyzeTemperature.setAvgAlalyzeTemperature(tempAvgDiff);
                        } else if (AnalyserMarkType.HIGH_AVG_LOW == markTypeOne && AnalyserMarkType.HIGH_AVG_LOW == markTypeOther) {
                            String tempMaxDiff = getResources().getString(R.string.max_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                            String tempMinDiff = getResources().getString(R.string.min_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                            String tempAvgDiff = getResources().getString(R.string.avg_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) - convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(tempMaxDiff);
                            alalyzeTemperature.setMinAlalyzeTemperature(tempMinDiff);
                            alalyzeTemperature.setAvgAlalyzeTemperature(tempAvgDiff);
                        }
                        mAnalyserList.add(alalyzeTemperature);
                    }
                }
            }

            //折线分析数据更新
            mContentFrameLayout.removeView(mAnalyserTempChartView);
            if (mAnalyserList != null && mAnalyserList.size() > 0 && name != null && pointFS != null) {
                setData2Chart(name, pointFS);
                mContentFrameLayout.addView(mAnalyserTempChartView);
            }
        }
        //分析温度数据更新
        mAnalyserInfoListAdapter.notifyDataSetChanged();
    }


    /**
     * 画线
     * 构建显示数据
     *
     * @param analyserName
     * @param points
     */
    private void setData2Chart(String analyserName, PointF[] points) {
        if (analyserName == null || points == null || points.length == 0) {
            return;
        }
        int length = points.length;
        //获取结果数据
        List<Entry> yVals = new ArrayList<>();
        int disNum = length / 30;
        if (disNum <= 0) {
            disNum = 1;
        }
        for (int i = 0; i < length; i += disNum) {
            PointF pointF = points[i];
            float currPointTemp = mRealTimeCalcUtils.getPointTemperature((int) pointF.x, (int) pointF.y);
            if (currPointTemp > calRangeMaxTemp) {
                currPointTemp = calRangeMaxTemp;
            }
            if (currPointTemp < calRangeMinTemp) {
                currPointTemp = calRangeMinTemp;
            }
            //构造数据
            currPointTemp = AppUnitManager.convertCByAppUnit(mContext, currPointTemp);
            yVals.add(new Entry((i + 1) * 1f, currPointTemp));
        }
        //点赋值
        LineDataSet set = new LineDataSet(yVals, analyserName);
        set.setCubicIntensity(0.5f);
        set.setDrawFilled(true);
        set.setDrawCircles(true);
        set.setLineWidth(2f);
        set.setCircleRadius(3f);
        set.setColor(Color.BLUE);
        set.setCircleColor(Color.RED);
        set.setDrawValues(false);
        LineData data = new LineData(set);
        mAnalyserTempChart.setData(data);
        //更新
        mAnalyserTempChart.invalidate();

    }

    /**
     * 添加数据分析器
     *
     * @param analyserType
     */
    private void addAnalysers(AnalyserType analyserType) {
        // New analysers take the current device parameters; mark types follow the preferences only
        // when the analyse setting is on.
        int modelNum = mManagerAnalyser.getAnalyserNums(analyserType);
        //每种分析器最多4个
        if (modelNum < ITEM_ANALYSER_NUM_MAX) {
            isAddAnalyser = true;
            //3 添加分析器
            AnalyserBean analyserBean = new AnalyserBean();
            analyserBean.setAnalyserType(analyserType);
            analyserBean.setDistance(currentDistance);
            analyserBean.setEmiss(currentEmiss);
            analyserBean.setEmissType(currentEmissType);
            analyserBean.setHumidity(currentHumidity);
            analyserBean.setReflectT(currentReflectT);
            if (AppSettingManager.getAnalyzeStatus(mContext)) {
                updateAnalyserMarkType(analyserBean);
            }
            mManagerAnalyser.addDefaultAnalyser(analyserBean);
            mClearAnalyzeLayout.setVisibility(View.VISIBLE);
        } else {
            showToast(R.string.item_analyser_num_max_tip);
        }
    }

    /**
     * Shown when bounds or lock are chosen while an isotherm is active.
     */
    private void hint() {
        DialogWithSingleBtn tipBtn = new DialogWithSingleBtn(mContext, getResources().getString(R.string.base_dialog_tip), getResources().getString(R.string.tip_content), getResources().getString(R.string.ok));
        tipBtn.showDialog(new DialogWithSingleBtn.DialogWithSingleBtnInterface() {
            @Override
            public void dialogWithSingleBtnOnClick() {
            }
        });
    }

    /**
     * Builds one wheel at a time for min..max starting at currValue. onTextChanged previews the
     * bound on the tape; onValueSaved sends both bounds to the device.
     */
    private void showWheelDialog(int x, int y, int minValueTemp, int maxValueTemp, int currValue, int type) {
        if (integerWheelDialog != null && integerWheelDialog.isShowing()) {
            return;
        }
        integerWheelDialog = new IntegerWheelDialog(mContext, minValueTemp, maxValueTemp, currValue, "", false, false);
        integerWheelDialog.show();
        integerWheelDialog.setPosition(x, y);
        if (isLandscape) {
            integerWheelDialog.setWidthHight(mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_big_width), mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_big_height));
        } else {
            integerWheelDialog.setWidthHight(mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_small_width), mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_small_height));
        }
        //dialogType：2 为高温，1 为低温
        integerWheelDialog.setOnTextChangeListener(new IntegerWheelDialog.OnTextChangListener() {
            @Override
            public void onTextChanged(int index, int value, View view) {
                if (dialogType == Constants.HIGHT_DIALOG_TYPE) {
                    if (maxTemperature != value) {
                        // Any change marks manual dimming, which stops device frames from
                        // overwriting the min bound.
                        isManualDimming = true;
                        maxTemperature = value;
                    }
                } else if (dialogType == Constants.LOW_DIALOG_TYPE) {
                    if (minTemperature != value) {
                        isManualDimming = true;
                        minTemperature = value;
                    }
                }
                mColoredTapeView.setLowHight(minTemperature, maxTemperature);
                mColoredTapeView.invalidate();
            }

            @Override
            public void onValueSaved(int index, int value, View view) {
                if (dialogType == Constants.HIGHT_DIALOG_TYPE) {
                    if (mHightValue != value) {
                        isManualDimming = true;
                        mHightValue = value;
                    }
                    maxTemperature = value;
                } else if (dialogType == Constants.LOW_DIALOG_TYPE) {
                    if (mLowValue != value) {
                        isManualDimming = true;
                        mLowValue = value;
                    }
                    minTemperature = value;
                }
                sendDimming(minTemperature, maxTemperature);
            }
        });
        integerWheelDialog.setOnDismissListener(this);
        dialogType = type;
    }

    //弹出上下限设置界面
    private void showHightLowWheelDialog(boolean isHigh, float higTempValue, float lowTempValue) {
        int[] location = new int[2];
        mColoredTapeView.getLocationOnScreen(location);
        //高温：最低温度不能小于低温的温度
        if (isHigh) {
            int dialogx = location[0] + mColoredTapeView.getHighLockBackRect().left;
            int dialogy = location[1] + mColoredTapeView.getHighLockBackRect().top + mColoredTapeView.getHighLockBackRect().height() / 2;
            showWheelDialog(dialogx, dialogy, (int) (lowTempValue + 0.5f), calRangeMaxTemp, (int) (higTempValue + 0.5f), Constants.HIGHT_DIALOG_TYPE);
        } else {
            int dialogX = location[0] + mColoredTapeView.getLowLockBackRect().left;
            int dialogY = location[1] + mColoredTapeView.getLowLockBackRect().top + mColoredTapeView.getLowLockBackRect().height() / 2;
            //低温：最高温度设置不能大于高温
            showWheelDialog(dialogX, dialogY, calRangeMinTemp, (int) higTempValue, (int) lowTempValue, Constants.LOW_DIALOG_TYPE);
        }
    }

    /**
     * C系列目标按钮显示
     */
    private void switchToObjectButton() {
        // widgetStatus 1: object tools visible, both parameter panels hidden.
        widgetStatus = 1;
        mGuideLayout.setVisibility(View.GONE);
        mGuideObjectParamLayout.setVisibility(View.VISIBLE);
        mCParamSettingLayout.setVisibility(View.GONE);
        mBParamSettingLayout.setVisibility(View.GONE);
        mViewpagerLayout.setVisibility(View.VISIBLE);
        mCameraLayout.setVisibility(View.VISIBLE);
        mMoevedLinearLayout.setVisibility(View.VISIBLE);

        //非C400M时显示线菜单
        if (!isC400M) {
            mLinemenuLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * C系列参数按钮显示
     */
    private void switchToParamButton() {
        // widgetStatus 2: the panel of the model's series is shown; in portrait the camera, pager
        // and line menu turn invisible to make room.
        widgetStatus = 2;
        if (isLandscape) {
            mViewpagerLayout.setVisibility(View.VISIBLE);
            mCameraLayout.setVisibility(View.VISIBLE);
            if (!isC400M) {
                mLinemenuLayout.setVisibility(View.VISIBLE);
            }

        } else {
            mViewpagerLayout.setVisibility(View.INVISIBLE);
            mLinemenuLayout.setVisibility(View.INVISIBLE);
            mCameraLayout.setVisibility(View.INVISIBLE);
        }


        mGuideLayout.setVisibility(View.GONE);
        mGuideObjectParamLayout.setVisibility(View.VISIBLE);
        mMoevedLinearLayout.setVisibility(View.GONE);
        if (isBSeries) {
            mBParamSettingLayout.setVisibility(View.VISIBLE);
        } else {
            mCParamSettingLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Guide mode, saved as widgetStatus 0 by onSaveInstanceState; this method itself leaves
     * widgetStatus unchanged.
     */
    private void switchToGuide() {
        //处理引导布局
        mGuideLayout.setVisibility(View.VISIBLE);
        mCameraLayout.setVisibility(View.VISIBLE);
        mMoevedLinearLayout.setVisibility(View.VISIBLE);

        mGuideObjectParamLayout.setVisibility(View.GONE);
        mViewpagerLayout.setVisibility(View.INVISIBLE);
        mCParamSettingLayout.setVisibility(View.GONE);
        mBParamSettingLayout.setVisibility(View.GONE);
        //横屏时隐藏分析器按钮并复原边距
        if (isLandscape) {
            //占位控件隐藏，
            mClearAnalyzeLayout.setVisibility(View.GONE);
            //长度边距复原
            colorTapefl.setMargins(0, 0, 0, 0);
            //重新设置
            vmp.setMargins(0, 0, 0, 0);
            mLinemenuLayout.setLayoutParams(vmp);
        }

    }

    /**
     * 参数同步
     */
    private void paramCancel() {
        //如果设备联机
        if (isWifiConnectedRtspOpenY8Y16LoadSuccess() && isy16DataNotNull) {
            //同步参数
            mSyncProgressDialog.show();
            //关闭本地参数
            RtspService.setLocalParamEnabled(false);
            // The next processed frame sees this flag and applies the device's parameters; if none
            // does within 3 s the watchdog posts SYNC_FAIL.
            isSyncDevice = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                        if (isSyncDevice) {
                            mHandler.sendEmptyMessage(SYNC_FAIL);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else if (isWifiConnectedRtspOpenY8Y16Loading()) {
            showToast(R.string.app_lodding);
        } else {
            showToast(R.string.app_connnect_fail);
        }


    }

    /**
     * 参数应用成功，------>目标温度
     */
    private void paramComplete() {
        // Re-enables local parameters in the service and returns to the object tools.
        if (isWifiConnectedRtspOpenY8Y16LoadSuccess() && isy16DataNotNull) {
            //设置参数
            RtspService.setLocalParamEnabled(true);
            mParamButtonView.setParamButtonUnSelected();
            mObjectButtonView.setObjButtonSelected();
            switchToObjectButton();
            showToast(R.string.apply_success);
        } else if (isWifiConnectedRtspOpenY8Y16Loading()) {
            showToast(R.string.app_lodding);
        } else {
            showToast(R.string.app_connnect_fail);
        }
    }

    /**
     * 设置发射率类型/变更
     *
     * @param type
     */
    private void emissivityChange(int type, int emiss) {
        // Emissivity is in hundredths: 95 shows as ε=0.95, goes to the device as 95 and to the
        // service as 0.95 through setParamter.
        if (DEBUG) {
            Log.d("GuideActivity", "type===>" + type + "  emiss===>" + emiss);
        }
        currentEmissType = type;
        currentEmiss = emiss;

        mParameters.setEmissType(type);
        mParameters.setEmiss(emiss);

        mCenterEmissTextView.setText("ε=" + emiss / 100.0f);
        ClientManager.getInstance().sendEmissRequest(emiss);
        setParamter();
    }

    /**
     * The panel value is in the display unit; the device gets whole °C and mParameters tenths.
     * Example: 77 °F becomes 25 °C, stored as 250.
     */
    private void reflectTChange(int value) {
        float temp = value;
        if (tempUnit == 1) {
            //华氏度转摄氏度f2c
            temp = ConvertUnitUtils.f2c(value);
        }
        //将单位设置为摄氏度*10
        currentReflectT = (int) (temp * 10);
        mParameters.setReflectTemp(currentReflectT);
        ClientManager.getInstance().sendReflectTempRequest((int) temp);
        setParamter();
    }

    /**
     * Example: 100 inches is 2.54 m, stored and sent as 25 tenths.
     */
    private void distanceChange(int value) {
        float distance = value;
        int unitIndex = AppSettingManager.getDistanceUnitIndex(mContext);
        if (unitIndex == 1) {
            //英寸转米
            distance = ConvertUnitUtils.inch2m(value);
        }
        currentDistance = (int) (distance * 10);
        mParameters.setObjectDistance(currentDistance);
        ClientManager.getInstance().sendObjDistanceRequest(currentDistance);
        setParamter();
    }

    /**
     * Humidity passes unchanged to the device, mParameters and the service.
     */
    private void humidityChange(int humidity) {
        currentHumidity = humidity;
        mParameters.setHumidity(humidity);
        ClientManager.getInstance().sendHumidityRequest(humidity);
        setParamter();
    }

    /**
     * Called from each onResume, so these listeners are set again every time the screen returns.
     */
    private void setListener() {

        // 参数设置监听（c系列）
        mCParamSettingLayout.setParameterListener(new ParameterView.ParameterListener() {

            @Override
            public void cancel() {
                paramCancel();
            }

            @Override
            public void complete() {
                paramComplete();
            }

            @Override
            public void onEmissivityChange(int emissType, int emiss) {
                emissivityChange(emissType, emiss);
            }

            @Override
            public void onReflectTChange(int reflectTPosition) {
                reflectTChange(reflectTPosition);
            }

            @Override
            public void onDistanceChange(int distancePosition) {
                distanceChange(distancePosition);
            }

            @Override
            public void onHumidityChange(int humidityPosition) {
                humidityChange(humidityPosition);
            }
        });

        // 参数设置监听（b系列）
        mBParamSettingLayout.setParameterListener(new BParameterView.ParameterListener() {

            @Override
            public void cancel() {
                paramCancel();

            }

            @Override
            public void complete() {

                paramComplete();
            }

            @Override
            public void onEmissivityChange(int emissType, int emiss) {

                emissivityChange(emissType, emiss);

            }

            @Override
            public void onReflectTChange(int reflectTPosition) {

                reflectTChange(reflectTPosition);

            }

            @Override
            public void onDistanceChange(int distancePosition) {

                distanceChange(distancePosition);

            }

            @Override
            public void onHumidityChange(int humidityPosition) {

                humidityChange(humidityPosition);

            }
        });

        // 拍照或录像结束监听
        mSlapProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                // Closing the photo dialog, by SLAP_FINISH or otherwise, re-enables the button and
                // stops the watchdog.
                mPhotoVideoButton.setClickable(true);

                // 归零
                if (null != mSlapDialogTimer) {
                    mSlapDialogTimer.cancel();
                    mSlapDialogTimer = null;
                }

                if (null != mSlapDialogTask) {
                    mSlapDialogTask.cancel();
                    mSlapDialogTask = null;
                }
            }
        });

        //返回按钮
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 聚焦点击监听
        mFocusImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLandscape)
                    mFocusPopupWindow.showAtLocation(mFocusImageView, Gravity.LEFT, mContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height), 0);
                else
                    mFocusPopupWindow.showAsDropDown(mFocusImageView);

                mFocusImageView.setImageResource(R.drawable.camera_focus_s);

            }
        });

        // 语音点击监听
        mVoiceImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // the intercom needs the microphone: needsPermission opens it once allowed
                GuideActivityPermissionsDispatcher.needsPermissionWithCheck(GuideActivity.this);
            }
        });

        // 拍摄对象参数按钮监听
        mObjectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mGuideLayout.setVisibility(View.GONE);
                mGuideObjectParamLayout.setVisibility(View.VISIBLE);

                // In landscape the pager becomes a right-hand column and the tape and line menu
                // get that width as right margin; guide mode turns into object mode and parameter
                // mode reopens its panel.
                if (isLandscape) {// 控件横屏（横向）

                    mViewpagerLayout.setVisibility(View.VISIBLE);
                    if (widgetStatus == 0) {
                        widgetStatus = 1;
                    } else if (widgetStatus == 2) {
                        mMoevedLinearLayout.setVisibility(View.GONE);
                        if (isBSeries)
                            mBParamSettingLayout.setVisibility(View.VISIBLE);
                        else
                            mCParamSettingLayout.setVisibility(View.VISIBLE);
                    }

                    mClearAnalyzeLayout.setVisibility(View.VISIBLE);
                    vmp.setMargins(0, 0, viewpagerLayoutWeight, 0);
                    mLinemenuLayout.setLayoutParams(vmp);
                    colorTapefl.setMargins(0, 0, viewpagerLayoutWeight, 0);
                    FrameLayout.LayoutParams viewPagerFrameLayout = new FrameLayout.LayoutParams(viewpagerLayoutWeight, ifrHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    mViewpagerLayout.setLayoutParams(viewPagerFrameLayout);

                } else {// 竖屏
                    if (widgetStatus == 0 || widgetStatus == 1) {
                        widgetStatus = 1;
                        mViewpagerLayout.setVisibility(View.VISIBLE);
                    } else {
                        mMoevedLinearLayout.setVisibility(View.GONE);
                        if (isBSeries)
                            mBParamSettingLayout.setVisibility(View.VISIBLE);
                        else
                            mCParamSettingLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        // 同步变更监听
        ClientManager.getInstance().setNotifySyncInterfaceListener(new ClientManager.NotifySyncInterface() {
            @Override
            public void onSyncChange() {

                // 更行10帧数据
                frameCount.set(10);
                if (mSyncTimer != null) {
                    mSyncTimer.cancel();
                }
                mSyncTimer = new Timer();
                mSyncTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // 10秒后停止更新
                        frameCount.set(0);
                    }
                }, 10000L);
            }
        });

        // 语音弹出框监听
        mVoicePopupWindow.setVoicePopupWindowListener(new VoicePopupWindow.VoicePopupWindowListener() {
            @Override
            public void onTouchDown() {

                // Recording starts only when the stream is ready; release stops it in every case.
                if (isWifiConnectedRtspOpenY8Y16LoadSuccess()) {
                    recordDialogLayout.setVisibility(View.VISIBLE);
                    mVoicePopupWindow.setHoldToTalkSending();
                    mMedia.startRecord(mClientBinder.getClientSender());
                }
            }

            @Override
            public void onTouchUp() {
                recordDialogLayout.setVisibility(View.GONE);
                mVoicePopupWindow.setHoldToTalkNormal();
                //停止录音
                if (mMedia != null) {
                    mMedia.stopRecord();
                }
            }
        });

        // 返回按钮 (菜单界面返回)
        mBackClickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToGuide();
            }
        });

        // 菜单界面拍照对象按钮
        mObjectButtonView.setOnButtonClickListener(new CustomButtonView.OnButtonClickListener() {
            @Override
            public void onClick() {
                mParamButtonView.setParamButtonUnSelected();

                switchToObjectButton();
            }
        });

        // 菜单界面参数按钮
        mParamButtonView.setOnButtonClickListener(new CustomButtonView.OnButtonClickListener() {
            @Override
            public void onClick() {
                mObjectButtonView.setObjButtonUnSelected();

                switchToParamButton();
            }
        });

        // 点击清除所有测温图标
        mClearAnalyzeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnalyze();
            }
        });

        // 调色板
        mPallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isWifiConnectedRtspOpenY8Y16LoadSuccess() && isy16DataNotNull) {

                    // 当打开调色板的时候 立即显示自带的彩色板
                    RtspService.setCustomPalette(null, null, null);
                    showPalletPopupWindow(v);

                } else if (isWifiConnectedRtspOpenY8Y16Loading()) {
                    showToast(R.string.app_lodding);
                } else {
                    showToast(R.string.app_connnect_fail);
                }
            }
        });

        // 图库
        mRecentImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the gallery at the newest item and stops RtspService; onResume starts it
                // again on return.
                if (FileHelper.getInstance().getAllAscByTimeDesc().size() != 0) {
                    MainApp.getMainApp().setIsBackGuide(false);
                    Intent intentimg = new Intent(mContext, ImageMainActivity.class);
                    intentimg.putExtra("ifr_full_path", mImageVideoPath);
                    startActivity(intentimg);
                    overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                    stopService(rtspIntent);

                } else
                    showToast(R.string.please_photo_or_video);

            }
        });

        // 拍照
        mPhotoVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shutter acts by mode: photo plays the sound then captures, video starts or
                // stops recording.
                if (isWifiConnectedRtspOpenY8Y16LoadSuccess() && isy16DataNotNull) {
                    switch (mPhotoVideoType) {
                        case TYPE_PHOTO:
                            playSound();
                            slapPicture();
                            break;

                        case TYPE_VIDEO:
                            // 此处为录像
                            onScopeClick();
                            break;
                    }
                } else if (isWifiConnectedRtspOpenY8Y16Loading()) {
                    showMainThreadToast(R.string.app_lodding);
                } else {
                    showMainThreadToast(R.string.app_connnect_fail);
                }
            }
        });

        // 扩展按钮
        mExpendImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!isTouch) {

                    if (isExtend) {
                        retractView();
                    } else {
                        extendsView();
                    }

                } else isTouch = false;
            }
        });

        // 调色板返回按钮
        mPalletBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPalletPopupWindow.dismiss();
            }
        });

        // Hsb颜色变更监听
        mHsbDialog.setHsbDialogListener(new HsbDialog.HsbDialogListener() {

            // Closing the HSB editor rebuilds the custom swatch from palette.raw and refreshes the
            // grid.
            @Override
            public void hsbDialogDismiss() {

                isShowCustomColotTapeDialog = false;
                addCustom();
                mPalletGLAdapter.notifyDataSetChanged();
            }
        });

        // 菜单界面点击监听
        mLineMenu.setOnMenuItemClickListener(new LineMenu.OnMenuItemClickListener() {

            @Override
            public void onClick(View view, int index) {

                mLinemenuLayout.setBackgroundResource(R.color.transparent);

                // Wheels start from the tape's current bounds.
                maxTemperature = mColoredTapeView.getMaxT();
                minTemperature = mColoredTapeView.getMinT();

                if (tempUnit == 1) {
                    calRangeMinTemp = (int) ConvertUnitUtils.c2f(calRangeMinTemp);
                    calRangeMaxTemp = (int) ConvertUnitUtils.c2f(calRangeMaxTemp);
                }

                if (isWifiConnectedRtspOpenY8Y16LoadSuccess() && isy16DataNotNull) {
                switch (index) {
                    // Index 0 opens the low wheel and 1 the high wheel, both locking the tape; 2
                    // toggles the lock. While an isotherm is active, setting bounds or locking
                    // shows a hint instead.
                    case 0:
                        if (isAddIsotherm) {
                            hint();
                        } else {
                            showToast(R.string.pop_down_tip);
                            isShowLowWheel = true;
                            isManualDimming = true;
                            mMenuButton.setBackgroundResource(R.drawable.low_wheel_img);
                            mColoredTapeView.setLock(true);
                            showHightLowWheelDialog(false, maxTemperature, minTemperature);// 弹出低温框
                        }
                        break;

                    case 1:
                        if (isAddIsotherm) {
                            hint();
                        } else {
                            showToast(R.string.pop_up_tip);
                            isShowHighWheel = true;
                            isManualDimming = true;
                            mMenuButton.setBackgroundResource(R.drawable.high_wheel_img);
                            mColoredTapeView.setLock(true);
                            showHightLowWheelDialog(true, maxTemperature, minTemperature);// 弹出高温框
                        }
                        break;

                    case 2:
                        if (mColoredTapeView.isLock()) {
                            showToast(R.string.unlock_action_tip);
                            isManualDimming = false;
                            mColoredTapeView.setLock(false);
                            mMenuButton.setBackgroundResource(R.drawable.unlock_img);

                        } else {
                            if (isAddIsotherm) {
                                DialogWithSingleBtn singleBtn = new DialogWithSingleBtn(mContext, getResources().getString(R.string.base_dialog_tip), getResources().getString(R.string.tip_content), getResources().getString(R.string.ok));
                                singleBtn.showDialog(new DialogWithSingleBtn.DialogWithSingleBtnInterface() {
                                    @Override
                                    public void dialogWithSingleBtnOnClick() {
                                    }
                                });
                            } else {
                                showToast(R.string.lock_action_tip);
                                mColoredTapeView.setLock(true);
                                mMenuButton.setBackgroundResource(R.drawable.lock_img);
                            }
                        }
                        break;
                }
                } else if (isWifiConnectedRtspOpenY8Y16Loading()) {
                    showToast(R.string.app_lodding);
                } else {
                    showToast(R.string.app_connnect_fail);
                }
            }

            @Override
            public void onOpenMenu(View view, boolean isOpen, int index) {

                // For the lock item the icon shows what a click would do: unlock when locked, lock
                // when not.
                if (index == 2) {
                    if (isOpen) {

                        if (mColoredTapeView.isLock()) {
                            mLockUnLockIv.setBackgroundResource(R.drawable.unlock_img);
                        } else {
                            mLockUnLockIv.setBackgroundResource(R.drawable.lock_img);
                        }

                        mMenuButton.setBackgroundResource(R.drawable.close);
                        mLinemenuLayout.setBackgroundResource(R.drawable.corners);

                        if (mColoredTapeView.isLock()) {
                            view.setBackgroundResource(R.drawable.unlock_img);
                        } else {
                            view.setBackgroundResource(R.drawable.lock_img);

                        }
                    } else {
                        mMenuButton.setBackgroundResource(R.drawable.open);
                        mLinemenuLayout.setBackgroundResource(R.color.transparent);
                    }
                }
            }
        });

        // 取消对讲
        mVoicePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mVoiceImageView.setImageResource(R.drawable.voice_main_normal);
            }
        });

        // 取消聚焦
        mFocusPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mFocusImageView.setImageResource(R.drawable.camera_focus_n);

            }
        });

        // 聚焦提示
        mFocusPopupWindow.setFocusPopupWindowListener(new FocusPopupWindow.FocusPopupWindowListener() {
            @Override
            public void startFocus() {
                mFocusTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void endFocus() {
                mFocusTip.setVisibility(View.GONE);
            }
        });

        // 长按测温监听
        mAnalyserIfrCameraShow.setAnalyserModifiedListener(new AnalyserIfrCameraShow.AnalyserModifiedListener() {
            @Override
            public void onAnalyserMoved(AnalysersInterface analysersInterface) {

            }

            @Override
            public void onAnalyserDeltaTemp() {

            }

            @Override
            public void onAnalyserLongClicked(AnalysersInterface analysersInterface) {

                mAnalyserDetailPopupWindow.setAnalysersInterface(analysersInterface);
                // Opens the detail popup centred on the analyser view, shifted up by 135 px.
                mAnalyserDetailPopupWindow.showAtLocation((ImageView) analysersInterface, Gravity.CENTER, 0, -135);
            }
        });
    }
       
    /**
     * Opens the delete popup and sets its listeners on each call. Deleting one removes the
     * analyser selected in the camera view; with none, the last analyser is removed only if it is
     * selected and was just added. Removing the last collapses the panel and hides the clear
     * button. Any removal in delta mode switches the camera view's delta display off and resets
     * the delta button.
     */
    private void clearAnalyze() {
        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();
        int size = analysersInterfaceList.size();
        if(!mDelectAnalyserPopupWindow.isShowing()){
            mClearTv.setTextColor(getResources().getColor(R.color.color_blue));
            mClearIv.setImageResource(R.drawable.clear_up);
            mDelectAnalyserPopupWindow.showAsDropDown(mClearAnalyzeLayout,-240, 0);
        }
        mDelectAnalyserPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                mClearTv.setTextColor(getResources().getColor(R.color.white));
                mClearIv.setImageResource(R.drawable.clear_down);
            }
        });
        mDelectAnalyserPopupWindow.setAnalyserDelectPopupWindowListener(new DelectAnalyserPopupWindow.AnalyserDelectPopupWindowListener() {
            
            @Override
            public void delectSingleAnalyze() {
                AnalysersInterface currentAnalysersInterface = mAnalyserIfrCameraShow.getCurrentAnalyser();
                analysersInterfaceList = mManagerAnalyser.getAllAnalyser();
                int size = analysersInterfaceList.size();
                if(currentAnalysersInterface == null) {
                    if(size == 0){
                        // 如果没有分析条件存在了，隐藏删除布局，不显示。
                        mClearAnalyzeLayout.setVisibility(View.GONE);
                    }
                    if(size > 0 && isAddAnalyser){// 删除当前显示的分析条件
                        currentAnalysersInterface = analysersInterfaceList.get(size-1);
                        if(currentAnalysersInterface.isSelect()){
                            mManagerAnalyser.removeAnalyser(currentAnalysersInterface);
                            isAddAnalyser = false;
                            if(size ==1){
                                retractView();
                                mClearAnalyzeLayout.setVisibility(View.GONE);
                            }
                            if(isDeltaTMode){
                                mAnalyserIfrCameraShow.setDiffTempMode(false);
                                mAnalyserIfrCameraShow.setLockMove(false);
                                mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                                mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                            }
                        } else {
                            showToast(R.string.please_select_analyze_to_delect);
                        }
                    } else if(size > 0 && !isAddAnalyser){
                        showToast(R.string.please_select_analyze_to_delect);
                    }
                    
                } else { 
                    // 删除选中的分析条件
                    if(currentAnalysersInterface.isSelect()){
                        if(size ==1){
                            // 收起控制布局、隐藏删除布局。
                            retractView();
                            mClearAnalyzeLayout.setVisibility(View.GONE);
                        }
                        mManagerAnalyser.removeAnalyser(currentAnalysersInterface);
                        if(isDeltaTMode){
                            mAnalyserIfrCameraShow.setDiffTempMode(false);
                            mAnalyserIfrCameraShow.setLockMove(false);
                            mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                            mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                        }
                    }else{
                        showToast(R.string.please_select_analyze_to_delect);
                    }
                }
                updateAnalyserTemperature();
                mDelectAnalyserPopupWindow.dismiss();                
            }
            
            @Override
            public void delectAllAnalyze() {
                // Delete-all closes the popup and asks for confirmation first.
                mDelectAnalyserPopupWindow.dismiss();                
                showDelectDialog();
            }

        });
    }
    /**
     * On confirm, every analyser is removed, the delta display is reset, the list recalculated and
     * the clear button hidden.
     */
    private void showDelectDialog(){
        final DialogNormal dialogNormal = new DialogNormal(getResources().getString(R.string.delect),
                getResources().getString(R.string.sure_delect_all_object),mContext);
        dialogNormal.show(new DialogNormal.DialogNormalClickListener() {

            @Override
            public void onDialogNormalOkBtnClick() {
                dialogNormal.dismiss();
                retractView();
                if(isDeltaTMode){
                    mAnalyserIfrCameraShow.setDiffTempMode(false);
                    mAnalyserIfrCameraShow.setLockMove(false);
                    mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                    mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                }
                mManagerAnalyser.removeAllAnalyser();
                updateAnalyserTemperature();
                mDelectAnalyserPopupWindow.dismiss();                
                mClearAnalyzeLayout.setVisibility(View.GONE);

            }

            @Override
            public void onDialogNormalCancelBtnClick() {

            }

        });

    }
    
    /**
     * Mirrors the device isotherm into the tape when the type, a relevant bound (more than 0.5
     * apart) or a colour differs; a locked tape is left as it is. Bounds arrive in tenths of °C:
     * 400 becomes 40.0, or 104.0 in Fahrenheit.
     */
    private void synchronizedIsotherm(int iso_type, int iso_tmax, int iso_tmin, int iso_color, int iso_othercolor) {
        float tmax = iso_tmax/10.0f;
        float tmin = iso_tmin/10.0f;
        if(tempUnit == 1){
            tmax = ConvertUnitUtils.c2f(tmax);
            tmin = ConvertUnitUtils.c2f(tmin);
        }
        boolean isothermTypeDiff = false;
        if (mColoredTapeView.getIsotherm().isothermType.getValue() != iso_type){
            isothermTypeDiff = true;
        }    
        boolean lowTempDiff = (Math.abs(mColoredTapeView.getIsotherm().lowTemperature -tmin)>0.5f);
        boolean highTempDiff = (Math.abs(mColoredTapeView.getIsotherm().highTemperature -tmax)>0.5f);
        boolean isothermColorDiff = false;
        if (mColoredTapeView.getIsotherm().color != iso_color){
            isothermColorDiff = true; 
        }
        boolean isothermOtherColorDiff = false;
        if (mColoredTapeView.getIsotherm().otherColor != iso_othercolor){
            isothermOtherColorDiff = true; 
        }
        // Device codes 0 none, 1 high, 2 low, 3 high-low and 4 middle, the same numbering
        // sendIsotherm sends.
        switch (iso_type) {
            case 0://None isotherm
                if(isothermTypeDiff){
                    if(DEBUG){
                        Log.v("GuideActivity", " 同步无等温线");
                    }
                    if(!mColoredTapeView.isLock()){
                    	setNoneMode();
                        Isotherm noneIsotherm = new Isotherm();
                        noneIsotherm.isothermType = Isotherm.IsothermType.None;
                        mColoredTapeView.setColoredTapeIsotherm(noneIsotherm, false);
                        isIsothermMode = false;
                    }
               }
                break;

            case 1://High Isotherm
                if(isothermTypeDiff || highTempDiff||isothermColorDiff){
                    if(DEBUG){
                        Log.v("GuideActivity", " 同步高等温线");
                    }
                    if(!mColoredTapeView.isLock()){
                    	setHighMode();
                    	Isotherm highIsotherm = new Isotherm();
                        highIsotherm.isothermType = Isotherm.IsothermType.High;
                        highIsotherm.highTemperature = tmax;
                        highIsotherm.color = iso_color;
                        mColoredTapeView.setColoredTapeIsotherm(highIsotherm, false);
                        isIsothermMode = true;
                    }else
                    	return;
                }
                break;

            case 2://Low Isotherm
                if(isothermTypeDiff || lowTempDiff||isothermColorDiff){
                    if(DEBUG){
                        Log.v("GuideActivity", " 同步低等温线");
                    }
                    if(!mColoredTapeView.isLock()){
                    	setLowMode();
                    	Isotherm lowIsotherm = new Isotherm();
                        lowIsotherm.isothermType = Isotherm.IsothermType.Low;
                        lowIsotherm.lowTemperature = tmin;
                        lowIsotherm.color = iso_color;
                        mColoredTapeView.setColoredTapeIsotherm(lowIsotherm, false);
                        isIsothermMode = true;
                    }
                }
                break;
            case 3://High Low Isotherm
                if(isothermTypeDiff || highTempDiff || lowTempDiff || isothermColorDiff || isothermOtherColorDiff){
                    if(DEBUG){
                        Log.v("GuideActivity", " 同步高低等温线");
                    }
                    if(!mColoredTapeView.isLock()){
                    	setHighLowMode();
                    	Isotherm highlowIsotherm = new Isotherm();
                        highlowIsotherm.isothermType = Isotherm.IsothermType.HighLow;
                        highlowIsotherm.highTemperature = tmax;
                        highlowIsotherm.lowTemperature = tmin;
                        highlowIsotherm.color = iso_color;
                        highlowIsotherm.otherColor = iso_othercolor;
                        mColoredTapeView.setColoredTapeIsotherm(highlowIsotherm, false);
                        isIsothermMode = true;
                    }else
                    	return;
                }
                break;
            case 4://Middle Isotherm
                if(isothermTypeDiff || highTempDiff || lowTempDiff || isothermColorDiff){
                    if(DEBUG){
                        Log.v("GuideActivity", " 同步中等温线");
                    }
                    if(!mColoredTapeView.isLock()){
                    	setMidMode();
                    	Isotherm middleIsotherm = new Isotherm();
                        middleIsotherm.isothermType = Isotherm.IsothermType.Middle;
                        middleIsotherm.highTemperature = tmax;
                        middleIsotherm.lowTemperature = tmin;
                        middleIsotherm.color = iso_color;
                        mColoredTapeView.setColoredTapeIsotherm(middleIsotherm, false);
                        isIsothermMode = true;
                    }else
                    	return;
                }
                break;

        }
        mColoredTapeView.invalidate();
    }

    /**彩条部分功能*/
    private void initPalletList() {
        if(isBSeries) {
            addPalletList(R.raw.palette_white_hot);
            addPalletList(R.raw.b1);
            addPalletList(R.raw.b2);
            addPalletList(R.raw.b3);
            addPalletList(R.raw.b4);
            addPalletList(R.raw.b5);
        } else {
            addPalletList(R.raw.palette_white_hot);
            addPalletList(R.raw.palette_fulgurite);
            addPalletList(R.raw.palette_iron_red);
            addPalletList(R.raw.palette_hot_iron);
            addPalletList(R.raw.palette_medical);
            addPalletList(R.raw.palette_arctic);
            addPalletList(R.raw.palette_rainbow1);
            addPalletList(R.raw.palette_rainbow2);
            if(normalColorTapeCount == 10){
            	addPalletList(R.raw.palette_tint);
            	addPalletList(R.raw.palette_black_hot);
            }
        }
        addCustom();
    }
    
    /**
     * Keeps one custom entry at the end: with 10 fixed palettes, a list of 11 loses index 10
     * before the new one is added. Counts other than 6, 8 and 10 add nothing.
     */
    private void addCustom(){
        int[] customColorArrat = FileUtil.palette2Array(path + "palette.raw");
        if(normalColorTapeCount == 10){
            if(mPalletList.size() == 11){
                mPalletList.remove(10);
            }
            addCustomBitmapBean(customColorArrat );
        }else if(normalColorTapeCount == 8){
            if(mPalletList.size() == 9){
                mPalletList.remove(8);
            }
            addCustomBitmapBean(customColorArrat);
        }else if(normalColorTapeCount == 6){
            if(mPalletList.size() == 7){
                mPalletList.remove(6);
            }
            addCustomBitmapBean(customColorArrat);
        }
        
    }

    private void addCustomBitmapBean(int[] customColorArrat){
        FilterColorBean filterColorBean = new FilterColorBean();
        filterColorBean.setCustomFlag(true);
        // A missing palette file gives an empty array, which the Y8 preview loop stops at.
        if(customColorArrat == null) {
            filterColorBean.setPaletteArray(new int[0]);
        } else {
            filterColorBean.setPaletteArray(customColorArrat);
        }
        mPalletList.add(filterColorBean);
    
    }
    
    /**
     * Fixed palettes are read from raw resources, without the custom flag.
     */
    private void addPalletList(int rawId) {
        FilterColorBean filterColorBean = new FilterColorBean();
        filterColorBean.setCustomFlag(false);
        filterColorBean.setPaletteArray(FileUtil.palette2Array(mContext,rawId));
        mPalletList.add(filterColorBean);
    }
    /**
     * Loads slow data off the main thread: saved mode, default and recent thumbnails, and
     * palettes; onPostExecute applies them on the main thread.
     */
    @SuppressLint("NewApi")
    private class LoadDataTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // photo or video
            mPhotoVideoType = XmlUtils.getInstance().getInt("keyPhotoVideoType", TYPE_PHOTO);
            int widthHeight = getResources().getDimensionPixelSize(R.dimen.img_size);
            // The default is loaded first so loadRectImg can fall back to it.
            mDefaultBitmap = ImageFileCache.getImageById(R.drawable.default_img, widthHeight, widthHeight);
            loadRectImg();
            // 彩条块
            initPalletList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The grid gets its palette data only now; until then it is empty.
            mRecentImgView.setImageBitmap(mDefaultBitmap);

            mModeSwitchView.updateLayout(mPhotoVideoType);

            // 彩条块
            mPalletGLAdapter.setData(mPalletList);
        }

    }

}
