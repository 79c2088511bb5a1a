/*
 * Runs the home screen: a logo that fades out after a delay, a pager of series images with dot
 * indicators, and buttons that open the camera guide, Wi-Fi picker, settings, albums, help and a
 * filter dialog. The package name decides which parts show: some builds skip the user agreement,
 * some hide the pager, and one shows a single page with no dots. On each resume it checks
 * permissions unless the agreement dialog is still open, requests the device type when on Wi-Fi,
 * and runs a version probe on a background thread. Once the generated dispatcher finds the
 * permissions granted, enterApp starts the location service and creates the filter dialog; onPause
 * stops that service and onDestroy dismisses the dialog.
 */
package com.valvatec.capp.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.album.AlbumsActivity;
import com.valvatec.capp.activity.setting.SettingActivity;
import com.valvatec.capp.adapter.MainViewPagerAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.dialog.HsbDialog;
import com.valvatec.capp.dialog.UserAgreementDialog;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.service.LocationService;
import com.valvatec.capp.utils.NetWorkUtils;
import com.valvatec.capp.utils.SharedPrefsUtils;
import com.valvatec.capp.version.GuideCameraConfig;
import com.valvatec.capp.version.VersionFactory;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions // 6.0权限
public class MainActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	
	/**
	 * Message code that starts the logo fade; init posts it DELAY_TIME, 2000 ms, after it runs.
	 */
	private static final int WHAT_SHOW_VIEW = 0x1;
	private static final int DELAY_TIME = 2000;

	private boolean DEBUG = false;
	private static final String TAG = "MainActivity";

	/**
	 * Both flags stay false for any package not matched in onCreateExt; custom builds hide the
	 * pager, and special builds skip the agreement dialog.
	 */
	private boolean isCustomVersion;
	private boolean isSpecialVersion;
	/**
	 * Non-null only after enterApp has started the location service; onPause uses it to stop that
	 * service.
	 */
	private Intent locationIntent;
	private String packageName;
	/**
	 * onResume checks permissions itself only while this is null.
	 */
	private UserAgreementDialog userAgreementDialog;
	private Context mContext = this;
	private Animation dismissanimation;				//渐隐动画
	/**
	 * Uptime stamps of recent back presses, holding at most two between key events; see onKeyDown.
	 */
	private ArrayList<Long> mBackTimeList = new ArrayList<Long>();	//双击退出
	private FrameLayout mLogo;
	private LinearLayout indicatorLayout;
	/**
	 * One dot per pager page, four in all; index 0 starts highlighted.
	 */
	private ImageView[] tips;
	private ImageView mMainGuide, mWifi, mSettings, mAlbum, mMainFilter;
	private FrameLayout mCamera;
	/**
	 * Assigned only in enterApp, after the permissions are granted; the filter button shows it.
	 */
	private HsbDialog mHsbDialog;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_SHOW_VIEW:
				mLogo.startAnimation(dismissanimation);	//渐隐
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreateExt(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);

		packageName = mContext.getPackageName();
		// Exact string matches only: the two custom packages are also in the special list below,
		// so a custom build always skips the agreement as well.
		if (packageName.equals("com.sonelkt.mobile.capp")
				|| packageName.equals("com.ithermal.capp")) {
			// 根据包名判断是否为定制版
			isCustomVersion = true;
		}

		if (packageName.equals("com.sonelkt.mobile.capp")
				|| packageName.equals("com.ca.capp")
				|| packageName.equals("com.ithermal.capp")
				|| packageName.equals("com.ndt.capp")) {
			isSpecialVersion = true;
		}
	}

	@SuppressLint("Recycle")
	protected void init() {
		mMainGuide = (ImageView) findViewById(R.id.main_guide);
		mMainGuide.setOnClickListener(this);
		
		mLogo = (FrameLayout)findViewById(R.id.tp_logo);
		// The logo starts visible; the fade message posted below hides it after 2000 ms.
		mLogo.setVisibility(View.VISIBLE);
		
		//特殊版本不显示用户协议界面
		if(!isSpecialVersion)
			showUserAgreement();
		mHandler.sendEmptyMessageDelayed(WHAT_SHOW_VIEW, DELAY_TIME);//DELAY_TIME后隐藏展示图片
		
		//自定义版本不显示引导页
		LinearLayout viewpagerLayout = (LinearLayout) findViewById(R.id.main_viewpager_layout);
		if(isCustomVersion){
			// Only the container hides; initViewPager still runs and fills the pager.
			viewpagerLayout.setVisibility(View.GONE);
		}

		indicatorLayout = (LinearLayout)findViewById(R.id.main_indicator);
		initViewPager(); // 初始化 viewpager

		mCamera = (FrameLayout) findViewById(R.id.main_camera);
		mCamera.setOnClickListener(this);
		mWifi = (ImageView) findViewById(R.id.main_wifi);
		mWifi.setOnClickListener(this);
		mSettings = (ImageView) findViewById(R.id.main_setting);
		mSettings.setOnClickListener(this);
		
		mAlbum = (ImageView)findViewById(R.id.main_album);
		mAlbum.setOnClickListener(this);
		
		mMainFilter = (ImageView)findViewById(R.id.main_filter);
		mMainFilter.setOnClickListener(this);
		
		
		//渐隐动画
		dismissanimation = AnimationUtils.loadAnimation(this, R.anim.alpha_dismiss);
		// Setting the logo GONE when the fade ends stops it from taking layout space once it has
		// faded out.
		dismissanimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mLogo.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 显示用户使用协议和相应权限
	 */
	private void showUserAgreement() {
		// Defaults to true, so a first launch with no stored value shows the dialog.
		boolean isShowUserAgreement = SharedPrefsUtils.getBooleanValue(this,
				"isShowUserAgreement", true);
		if (isShowUserAgreement) {
			userAgreementDialog = new UserAgreementDialog(mContext);
			userAgreementDialog.show(new UserAgreementDialog.DialogClickListener() {
				@Override
				public void onDialogOkBtnClick() {
					userAgreementDialog.dismiss();
					// Acceptance is stored, so the dialog is not shown on later launches, and the
					// field is cleared, so later resumes check permissions again.
					SharedPrefsUtils.putBooleanValue(mContext,
							"isShowUserAgreement", false);
					userAgreementDialog = null;
				}

				@Override
				public void onDialogCancelBtnClick() {
					userAgreementDialog.dismiss();
					// Declining keeps the flag true, so the dialog appears again on the next
					// launch, and the activity closes.
					SharedPrefsUtils.putBooleanValue(mContext,
							"isShowUserAgreement", true);
					finish();
				}

				@Override
				public void onDialogDismissListener() {
					// While the dialog is open, onResume skips the check, so this callback is
					// where permissions are checked after the dialog closes.
					checkPermission();
				}
			});
		}
	}

	/**
	 * 检查权限
	 */
	private void checkPermission() {
		// Stored value defaults to 0, so a fresh install opens help once. For example, stored 5
		// and installed 6 saves 6 and opens help, and later launches with 6 skip it.
		int versionCode = SharedPrefsUtils.getIntValue(mContext,
				"version_code", 0);
		int currentVersionCode = getVersionCode(mContext);
		if (currentVersionCode > versionCode) { // 安装升级之后第一次启动应用弹出使用帮助
			// 保存版本号（更新）
			SharedPrefsUtils.putIntValue(mContext,
					"version_code", currentVersionCode);
			// 启动新的界面
			Intent intentHelp = new Intent(mContext, HelpActivity.class);
			startActivity(intentHelp);
			overridePendingTransition(R.anim.from_right_in,
					R.anim.from_right_out);
		}

		// 6.0权限
		// 判断权限集合
		MainActivityPermissionsDispatcher.enterAppWithCheck(this);
	}

	// 获取Apk的版本
	public int getVersionCode(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		// Stays 0 when the package lookup fails, and 0 is never greater than the stored value, so
		// help is not opened then.
		int versionCode = 0;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	protected void onResume() {
		// The dialog is null when the agreement was not shown in this instance (a special
		// version, or it was already accepted) or once it is accepted, so permissions are
		// checked on every resume. While it is open only its dismiss callback calls
		// checkPermission.
		if (userAgreementDialog == null) {
			checkPermission();
		}

		// The device type request is sent on every resume while Wi-Fi is connected.
		if (NetWorkUtils.isWifiConnected(this)) { // 如果连上wifi就发送设备类型请求
			ClientManager.getInstance().sendDeviceTypeRequest();
		}

		checkVersion();
		super.onResume();
	}

	/**
	 * Builds four dots and up to four images and sizes the pager to the tallest image. For
	 * example, heights of 300, 420, 380 and 350 pixels give a 420-pixel pager. In the single-page
	 * build only the first image is added, the height is that image's, and the dots are hidden
	 * though still created.
	 */
	private void initViewPager() {
		tips = new ImageView[4];
		
		for (int i = 0; i < tips.length; i++) {
			// The whole inflated view is added to the indicator row, while only its ImageView is
			// kept in tips, so a dot's index matches its page index.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.view_cycle_viewpager_indicator, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.image_indicator);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused); // 高亮
			} else {
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			indicatorLayout.addView(view);
		}
		
		List<ImageView> mImageViewList = new ArrayList<ImageView>();
		ImageView Cseries = new ImageView(mContext);
		Cseries.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		Bitmap cBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cseries);
		Cseries.setImageBitmap(cBitmap);
		mImageViewList.add(Cseries);
		int cHeigh = cBitmap.getHeight();
		ViewPager mViewPager = (ViewPager) findViewById(R.id.main_guide_pager);
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
		// Height starts as the first image's and is kept only in the single-page case.
		ll.height = cHeigh;
		//CA版只显示一页，不显示底部点
		if(packageName.equals("com.ca.capp")){
			indicatorLayout.setVisibility(View.GONE);
		}
		else{
			ImageView Dseries = new ImageView(mContext);
			Dseries.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Bitmap dBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dseries);
			Dseries.setImageBitmap(dBitmap);
			mImageViewList.add(Dseries);
			int dHeigh = dBitmap.getHeight();
			
			ImageView Bseries = new ImageView(mContext);
			Bseries.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Bitmap bBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bseries);
			Bseries.setImageBitmap(bBitmap);
			mImageViewList.add(Bseries);
			int bHeigh = bBitmap.getHeight();
			
			
			ImageView Tpseries = new ImageView(mContext);
			Tpseries.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Bitmap tpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tpseries);
			Tpseries.setImageBitmap(tpBitmap);
			mImageViewList.add(Tpseries);
			int tpHeigh = tpBitmap.getHeight();
			
			// Tallest of the four decoded bitmap heights, in pixels.
			int maxH = getMax(cHeigh,dHeigh,bHeigh);
			tpHeigh = tpHeigh > maxH ? tpHeigh:maxH;
			
			ll.height = tpHeigh;
		}
		mViewPager.setLayoutParams(ll);
		
		MainViewPagerAdapter adapter = new MainViewPagerAdapter(mImageViewList);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * Returns the largest of three values, with ties going to the earlier argument: (5, 5, 3)
	 * gives a, and (2, 4, 4) gives b. Every ordering of the inputs reaches one branch, so the
	 * initial 0 is never returned.
	 */
	private int getMax(int a, int b, int c) {
		int max = 0;
		if (a >= b && a >= c){
			max = a;
		} else if (b > a && b >= c){
			max = b;
		} else if (c > a && c > b){
			max = c;
		}
		
		return max;
	}
	
   /**
    * Each button opens its screen with the same slide-in transition, except the filter button,
    * which shows mHsbDialog.
    */
   public void onClick(View v) {
	   switch (v.getId()) {
	   	case R.id.main_camera:
			Intent intentCamera = new Intent(mContext, GuideActivity.class);
			startActivity(intentCamera);
			overridePendingTransition(R.anim.from_right_in,
					R.anim.from_right_out);
	   		break;
	   		
	   	case R.id.main_wifi:
	   		// The system Wi-Fi picker is opened by its action string, and the two extras are
	   		// passed to it as boolean flags.
	   		Intent intent = new Intent();  
	        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");  
	        intent.putExtra("extra_prefs_show_button_bar", true);  
	        intent.putExtra("wifi_enable_next_on_connect", true);  
	        startActivity(intent);  
	        overridePendingTransition(R.anim.from_right_in,
					R.anim.from_right_out);
	   		break;
	   		
	   	case R.id.main_setting:
	   		Intent intentSetting = new Intent(mContext, SettingActivity.class);
			startActivity(intentSetting);
			overridePendingTransition(R.anim.from_right_in,
					R.anim.from_right_out);
	   		break;
	   		
	   	case R.id.main_album:
	   		Intent intentAlbum = new Intent(mContext, AlbumsActivity.class);
	   		// Marks this launch with is_main_activity set to true.
	   		intentAlbum.putExtra("is_main_activity", true);
			startActivity(intentAlbum);
			overridePendingTransition(R.anim.from_right_in,
					R.anim.from_right_out);
	   		break;
	   		
	   	case R.id.main_guide:
	   		// 启动新的界面
			Intent intentHelp = new Intent(mContext, HelpActivity.class);
			startActivity(intentHelp);
			overridePendingTransition(R.anim.from_right_in,
					R.anim.from_right_out);
	   		break;
	   		
	   	case R.id.main_filter:
	   		// mHsbDialog exists only once enterApp has run.
	   		mHsbDialog.show();
	   		break;
	   		
		default:
	   		break;
	   }
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page 3 is the fourth and last image page; on it the camera button is greyed to 30% alpha
		// and made unclickable, and any other page restores it.
		if(position == 3){
			mCamera.setClickable(false);
			mCamera.setAlpha(0.3f);
		}else{
			mCamera.setClickable(true);
			mCamera.setAlpha(1.0f);
		}
		for (int i = 0; i < tips.length; i++) {
			// position % 4 maps a page to a dot; for example, page 2 lights the third dot and
			// unlights the rest.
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

	@Override
	protected void onPause() {
		// Stopping here means the location service runs only while the activity is in front; the
		// permission check on the next resume starts it again.
		if (locationIntent != null) {
			stopService(locationIntent);
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Drops a fade still pending if the activity closes within the first 2000 ms.
		mHandler.removeMessages(WHAT_SHOW_VIEW);
		
		if(mHsbDialog != null){
			mHsbDialog.dismiss();
		}
		super.onDestroy();
	}

	// 双击退出应用
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the default back action never runs. Two presses within
		// 2500 ms of uptime close the activity: presses at 1000 and 3000 ms finish it, while
		// presses at 1000 and 4000 ms drop the first stamp, keep 4000 and show the hint again.
		boolean back = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mBackTimeList.add(SystemClock.uptimeMillis());
			if (mBackTimeList.size() == 2) {
				if ((mBackTimeList.get(1) - mBackTimeList.get(0)) < 2500) {
					mBackTimeList.clear();
					finish();
				} else {
					mBackTimeList.remove(0);
					showToast(R.string.back_app_tip);
				}
			} else {
				showToast(R.string.back_app_tip);
			}
			back = true;
			break;
		default:
			back = super.onKeyDown(keyCode, event);
			break;
		}
		return back;
	}

	// 6.0权限
	private void showRationaleDialog(String messageResId,
			final PermissionRequest request) {
		// Not cancellable, so the user must choose. OK resumes the system permission request, and
		// Cancel aborts it, which the dispatcher reports to turnDown.
		new AlertDialog.Builder(this)
		.setPositiveButton(
				mContext.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(@NonNull DialogInterface dialog,
							int which) {
						request.proceed();
					}
				})
		.setNegativeButton(
				mContext.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(@NonNull DialogInterface dialog,
							int which) {
						request.cancel();
					}
				}).setCancelable(false).setMessage(messageResId).show();
	}

	/**
	 * Called through the generated dispatcher once all five permissions are granted, which can
	 * happen on every resume, so a new service intent and a new filter dialog are created each
	 * time.
	 */
	@NeedsPermission({
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.RECORD_AUDIO,
		Manifest.permission.CAMERA }) // 通过了6.0的权限管理
	void enterApp() { // 不要动
		// 启动定位服务
		locationIntent = new Intent(this, LocationService.class);
		startService(locationIntent);
		
		mHsbDialog = new HsbDialog(mContext);
	}

	@OnShowRationale({ Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.RECORD_AUDIO,
		Manifest.permission.CAMERA }) // 发现了6.0的权限管理，提示用户权限问题
	void promptUserWhyNeedThisPermisson(final PermissionRequest request) { // 不要动
		// Called by the dispatcher when the system reports that a rationale should be shown before
		// asking again.
		showRationaleDialog(
				mContext.getResources().getString(
						R.string.applied_for_the_permission_to_use_the_application), request);
	}

	@OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.RECORD_AUDIO,
		Manifest.permission.CAMERA }) // 权限已被拒绝6.0
	void turnDown() {
		// Any denial closes the home screen; the toast is still shown after finish is called.
		finish();
		showToast(mContext.getResources().getString(R.string.applied_for_the_permission_to_use_the_application));
	}

	@OnNeverAskAgain({ Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.RECORD_AUDIO,
		Manifest.permission.CAMERA }) // 已经勾选了不再提示，不要动
	void neverAskAgain() {
		// The system will no longer prompt, so the app closes and tells the user to turn the
		// permissions on again.
		finish();
		showToast(mContext.getResources().getString(R.string.reopen_the_permissions));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result to the generated dispatcher, which then calls enterApp, turnDown or
		// neverAskAgain.
		MainActivityPermissionsDispatcher.onRequestPermissionsResult(this,
				requestCode, grantResults);
	}

	
	/**
	 * 适配请求T120V版本配置
	 */
	private void checkVersion(){
		// Runs the probe off the main thread. When NetWorkUtils.isT120V returns true, the T120V
		// configuration from VersionFactory is stored on MainApp; otherwise nothing is stored and
		// any earlier configuration stays.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isT120V = NetWorkUtils.isT120V();
				if(isT120V){
					GuideCameraConfig guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_T120V);
					MainApp.getMainApp().setGuideCameraConfig(guideCameraConfig);
				}
			}
		}).start();
	}
}
