package com.valvatec.capp.activity.home;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ConfigurationInfo;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.SpeechClientService;
import com.valvatec.capp.activity.analyze.bean.WheelDialogBean;
import com.valvatec.capp.activity.home.view.AnalyserIfrCameraShow;
import com.valvatec.capp.adapter.PalletGLAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.calc.RealTimeCalcTempUtils;
import com.valvatec.capp.dialog.HsbDialog;
import com.valvatec.capp.http.ClientManager;
import com.valvatec.capp.http.EqualTempLine;
import com.valvatec.capp.model.CalTempParameters;
import com.valvatec.capp.service.RtspService;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.ConvertUnitUtils;
import com.valvatec.capp.utils.LocationUtills;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.capp.version.GuideCameraConfig;
import com.valvatec.capp.view.BParameterView;
import com.valvatec.capp.view.LineMenu;
import com.valvatec.capp.view.ParameterView;
import com.valvatec.guidelibrary.GLFrameRenderer;
import com.valvatec.guidelibrary.GLFrameSurface;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.guidelibrary.GuideMeasureParam;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.coloredtape.Isotherm;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import com.valvatec.speechvoice.SpeechAudioMedia;
import com.valvatec.speechvoice.client.ClientService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements GuideCameraSurface,
        ViewPager.OnPageChangeListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, PalletGLAdapter.OnGuideItemClickApplyListener,
        ColoredTapeView.OnColoredTapeListener, DialogInterface.OnDismissListener {

    private AnalyserIfrCameraShow mAnalyserIfrCameraShow;

    private String path;

    private FrameLayout mFrameLayout;
    private FrameLayout.LayoutParams frameLayoutParams;
    private PopupWindow mPalletPopupWindow;

    private FrameLayout mClearAnalyzeLayout;
    private boolean delectAnalyserPopStatus;

    private LineMenu mLineMenu;
    /**
     * A value of 0 stops calculateLayoutSize from moving the view pager to the side in landscape.
     */
    private int widgetStatus = 1;

    /**
     * Ten entries; isotherm color settings are stored as indexes into this array.
     */
    private int colorArrays[] = {R.color.red, R.color.orange, R.color.yellow,
            R.color.green, R.color.blueness, R.color.blue, R.color.purple,
            R.color.magenta, R.color.white, R.color.pink};

    private int hightIsothermColor, lowIsothermColor, middleIsothermColor;

    private RelativeLayout mLinemenuLayout;
    private TextView mTemperatureUnitText;
    private RealTimeCalcTempUtils mRealTimeCalcUtils;
    private GLFrameRenderer render;
    private GuideCameraConfig guideCameraConfig;

    ArrayList<AnalysersInterface> analysersInterfaceList;
    private ManagerAnalyser mManagerAnalyser;
    /**
     * When false, the debug logs in sendDimming and sendAutoDimmerMode are skipped.
     */
    private boolean DEBUG = false;
    private ViewGroup.MarginLayoutParams vmp;

    private int ifrWidth;
    private int ifrHeight;
    private int ifrNormalWidth;
    private int ifrNoramlHeight;

    private String temperatureUnit;
    private int tempUnit;
    private int normalColorTapeCount;
    private PalletGLAdapter mPalletGLAdapter;
    private ColoredTapeView mColoredTapeView;
    private boolean isRotateScreen;

    private boolean palletPopupWindowStatus;
    private boolean isLandscape;

    private boolean isFirstRealCal;
    private TextView mCenterTextView;
    private boolean isShowCustomColotTapeDialog;
    private BParameterView mBParamSettingLayout;
    private ParameterView mCParamSettingLayout;
    private boolean isBSeries;
    private boolean isCalculateLayoutSize;

    private CalTempParameters mParameters;
    private SpeechAudioMedia mMedia;
    private ClientService.ClientServiceBinder mClientBinder;
    private ServiceConnection mServiceConnection;
    private Intent mSpeechIntent;
    private Context mContext;

    private float maxTemperature;
    private float minTemperature;

    private boolean isShowHighWheel;
    private boolean isShowLowWheel;
    private WheelDialogBean wheelDialogBean;
    private FrameLayout mViewpagerLayout;

    private List<AnalyserBean> analyserBeanList;

    private Location currentLocation;

    private HsbDialog mHsbDialog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler;

    @Override
    protected void init() {
        // The path ends with a separator so file names can be appended directly.
        path = CommonUtil.getAbsoluteEnvironmentRootPath(mContext) + "/Custom" + File.separator;
        mTemperatureUnitText.setText("(" + temperatureUnit + ")");

        initViewPager();
        mManagerAnalyser = new ManagerAnalyser();
        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();

        Log.d("GuideActivity", "ifrWidth:" + ifrWidth + "  ifrHeight:" + ifrHeight
                + "  ifrNormalWidth:" + ifrNormalWidth + "  ifrNoramlHeight:" + ifrNoramlHeight);
        mAnalyserIfrCameraShow.initAnalyser(mManagerAnalyser, ifrNormalWidth, ifrNoramlHeight);

        // The callbacks are empty, so removing, changing or counting analysers triggers nothing in
        // this activity.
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
        new LoadDataTask().execute();

        initRtspParmas();


        mRealTimeCalcUtils = new RealTimeCalcTempUtils(mContext, guideCameraConfig);
        initIsothermColor();

        mHsbDialog = new HsbDialog(mContext);


        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // mClientBinder stays null until the connection arrives and becomes null again on
                // disconnect, so every use must check for null.
                mClientBinder = (ClientService.ClientServiceBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mClientBinder = null;
            }
        };

        mMedia = new SpeechAudioMedia(this, mHandler);

        mSpeechIntent = new Intent(this, SpeechClientService.class);
        startService(mSpeechIntent);

        Intent intent = new Intent();
        intent.setAction("com.valvatec.speechclient.client.service");
        intent.setPackage(mContext.getPackageName());
        // The intent is bound by action plus this package, so only a service inside this app can
        // match. Because the service was also started above, unbinding does not stop it.
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        currentLocation = LocationUtills.getInstance().getLocation();

        mParameters = new CalTempParameters();

    }

    private void calculateLayoutSize() {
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

            // Landscape with widgets shown puts the view pager on the right as a vertical strip.
            // The tape, line menu and clear layout each get a right margin of the strip's width so
            // nothing lies under it.
            if (isRotateScreen && widgetStatus != 0) {

                FrameLayout.LayoutParams frameLp = (FrameLayout.LayoutParams) mColoredTapeView.getLayoutParams();
                frameLp.rightMargin = viewPagerLayoutHeight;
                mColoredTapeView.setLayoutParams(frameLp);

                // vmp must already hold the line menu's layout params; it is not refreshed here.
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
            // The panel height takes 11/19 of the screen height left after the navigation bar,
            // minus half the color tape. With a 1920 px screen, a 120 px bar and a 60 px tape:
            // 1800 * 11 / 19 = 1042.1, minus 30 = 1012.1, and the int cast truncates it to 1012.
            paramHeight = (int) ((ScreenUtils.getScreenHeight() - mContext.getResources()
                    .getDimensionPixelSize(R.dimen.navigation_bar_height)
            ) * 11f / 19f - colorTapeHeight / 2f);

            ((ViewGroup.MarginLayoutParams) mLinemenuLayout
                    .getLayoutParams()).setMargins(0, 0, 0, viewPagerLayoutHeight);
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
        // This block runs on the first focus change only; later focus changes skip it.
        // analyserBeanList must already be non-null here.
        if (!isCalculateLayoutSize) {
            isCalculateLayoutSize = true;
            if(analyserBeanList.size()>0)
                mClearAnalyzeLayout.setVisibility(View.VISIBLE);


        }
        // After a rotation this restores the state saved before it: analysers, the delete popup,
        // the palette popup and the open dialogs. It runs at focus time because the window is
        // attached by then, which showing a PopupWindow needs. The flag is cleared at the end so a
        // later focus change does not add the analysers twice.
        if (isRotateScreen) {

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

            if (wheelDialogBean != null) {
                // A wheel dialog is reopened only when exactly one of the high and low flags is
                // set. With both set or neither, nothing is shown.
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


        GLFrameSurface mGLSurfaceView = (GLFrameSurface) findViewById(R.id.video_surface);

        // frameLayoutParams has to be set before this runs, or the surface gets null params.
        mGLSurfaceView.setLayoutParams(frameLayoutParams);

        final ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo =
                activityManager.getDeviceConfigurationInfo();
        // OpenGL ES 2.0 is required for the renderer
        final boolean supportsEs2 =
                configurationInfo.reqGlEsVersion >= 0x20000;
        // Without ES 2.0 no renderer is set and render stays null.
        if (supportsEs2) {
            mGLSurfaceView.setEGLContextClientVersion(2);
            render = new GLFrameRenderer(this, mGLSurfaceView);
            mGLSurfaceView.setRenderer(render);
        }

    }


    private void initIsothermColor() {
        // The stored indexes select from colorArrays and must be 0 to 9. The defaults are 0, 3 and
        // 5 for high, low and middle.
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
        // Only tape counts 6, 8 and 10 are handled here. At those counts, the item whose position
        // equals the count is the custom entry: it opens the custom layout and keeps the popup
        // open. For any other count, every position is sent as a palette.
        if ((normalColorTapeCount == 10 && position == 10)
                || (normalColorTapeCount == 8 && position == 8)
                || (normalColorTapeCount == 6 && position == 6)) {
            mPalletGLAdapter.setCustomLayoutGone(false);
            mPalletGLAdapter.notifyDataSetChanged();
        } else {
            // The position is sent as the palette index, so adapter order must match the device's
            // palette numbering.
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

        // tempUnit 0 values are sent unchanged and tempUnit 1 values go through f2c first. Any
        // other unit sends nothing. The maximum is passed before the minimum, the reverse of this
        // method's parameter order.
        switch (tempUnit) {
            case 0:
                ClientManager.getInstance().sendLowHighTemperature(
                        maxTemp, minTemp);
                break;

            case 1:
                ClientManager.getInstance().sendLowHighTemperature(
                        ConvertUnitUtils.f2c(maxTemp), ConvertUnitUtils.f2c(minTemp));
                break;

            default:
                break;
        }
    }

    @Override
    public void onIsothermChanged(Isotherm isotherm) {
        sendIsotherm(isotherm);
    }

    public void sendIsotherm(Isotherm isotherm) {
        EqualTempLine equalTempLine = new EqualTempLine();

        // Type codes sent are 1 High, 2 Low, 3 HighLow, 4 Middle; only HighLow carries otherColor.
        // In the default branch no field is set before sending. A tempUnit other than 0 or 1
        // leaves the temperatures unset.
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
            default:
                break;
        }

        // The second argument is true for every color tape mode except 1.
        ClientManager.getInstance().sendEqualTempLine(equalTempLine, mColoredTapeView.getMode() != 1);
    }

    @Override
    public void onHighWheelChanged(float maxTemperature, float minTemperature) {
    }

    @Override
    public void onLowWheelChanged(float maxTemperature, float minTemperature) {
    }

    @Override
    public void setLock(float max, float min) {
        // max and min are ignored; only the lock flag is sent. sendAutoDimmerMode sends the same
        // order with false to release it.
        ClientManager.getInstance().sendLock(true);
    }

    @Override
    public void manualDimming() {

    }

    @Override
    public void sendAutoDimmerMode() {
        if (DEBUG) Log.d("GuideActivity", "sendAutoDimmerMode()");
        ClientManager.getInstance().sendLock(false);
    }

    private void setParamter() {

        GuideMeasureParam measureParam = new GuideMeasureParam();
        // Stored values are scaled: emissivity in hundredths (95 becomes 0.95), distance and
        // reflected temperature in tenths (20 becomes 2.0). Humidity is passed unscaled.
        measureParam.emiss = mParameters.getEmiss() / 100f;
        measureParam.emiss_type = mParameters.getEmissType();
        measureParam.distance = mParameters.getObjectDistance() / 10f;
        measureParam.humidity = mParameters.getHumidity();
        measureParam.reflectT = mParameters.getReflectTemp() / 10f;

        // The parameters go to a static setter, so they apply to every user of RtspService, not
        // just this screen.
        RtspService.setCurrentLocalParam(measureParam);

    }

    private void realTimeCalcTemp() {
        refreshScreenTempAndAlarm();

        // The center temperature text becomes visible on the first calculation only; the flag
        // stays true afterwards.
        if (!isFirstRealCal) {
            isFirstRealCal = !isFirstRealCal;
            mCenterTextView.setVisibility(View.VISIBLE);
        }
        updateAnalyserTemperature();

    }

}
