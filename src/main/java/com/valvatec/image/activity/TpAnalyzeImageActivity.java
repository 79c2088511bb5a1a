/*
 * Opens one saved infrared image file, named by the launching intent, so the user can analyse it
 * again. The raw Y16 frame is redrawn by NativeMethod.convertY16ToImage into one bitmap at three
 * times sensor size, using the shared palette table, the isotherm model mEqualLine and the dimming
 * bounds. Palette, isotherm, dimming and parameter changes each rebuild that bitmap or the
 * temperatures held by ImageCalcTempUtils. Point, rectangle, ellipse and line analysers live in
 * ManagerAnalyser, and updateAnalyserTemperature recomputes their list rows, or pair differences
 * in delta mode. onCreateExt loads and lays out, init starts the worker thread and thumbnails, and
 * the first window focus restores saved analysers; save writes everything back.
 */
package com.valvatec.image.activity;

import GuideProto.ZGKJIMAGE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.google.gson.Gson;
import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.analyze.AlalyzeTemperature;
import com.valvatec.capp.activity.analyze.utils.DrawBitmapMarkHelper;
import com.valvatec.capp.activity.home.view.AnalyserIfrCameraShow;
import com.valvatec.capp.activity.home.view.HighLowCursorMarkShow;
import com.valvatec.capp.adapter.AnalyserInfoListAdapter;
import com.valvatec.capp.adapter.AnalyzePalletAdapter;
import com.valvatec.capp.adapter.ViewPagerAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.bean.BitmapBean;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.dialog.DialogCircleProgress;
import com.valvatec.capp.dialog.DialogNormal;
import com.valvatec.capp.dialog.DialogWithSingleBtn;
import com.valvatec.capp.dialog.HsbDialog;
import com.valvatec.capp.dialog.IntegerWheelDialog;
import com.valvatec.capp.model.AnalyserDeltaTemp;
import com.valvatec.capp.model.CursorInfo;
import com.valvatec.capp.model.CursorsInfo;
import com.valvatec.capp.popupwindow.AnalyserDetailPopupWindow;
import com.valvatec.capp.popupwindow.DelectAnalyserPopupWindow;
import com.valvatec.capp.utils.BitmapUtils;
import com.valvatec.capp.utils.ByteUtils;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.ConvertDataTypeUtils;
import com.valvatec.capp.utils.ConvertUnitUtils;
import com.valvatec.capp.utils.DateUtils;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.capp.utils.Logger;
import com.valvatec.capp.utils.MediaUtils;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.capp.utils.SdCardUtils;
import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.capp.version.GuideCameraConfig;
import com.valvatec.capp.version.VersionFactory;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.CustomButtonView;
import com.valvatec.capp.view.FocusImageView;
import com.valvatec.capp.view.LineMenu;
import com.valvatec.image.EqualLine;
import com.valvatec.image.HostParam;
import com.valvatec.image.ImageCalcTempUtils;
import com.valvatec.image.ModuleMeasureParam;
import com.valvatec.image.NativeMethod;
import com.valvatec.image.thread.RunSingleThread;
import com.valvatec.image.utils.GuideImage;
import com.valvatec.image.view.TPParameterView;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.bean.PointBean;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.coloredtape.Isotherm;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listener for the wheel dialog's value changes and dismissal, the colored tape's dimming and
 * isotherm callbacks, and the parameter panel's restore, apply and per-parameter changes; each
 * lands in a method further down this class.
 */
public class TpAnalyzeImageActivity extends BaseActivity
        implements IntegerWheelDialog.OnTextChangListener, DialogInterface.OnDismissListener,
        ColoredTapeView.OnColoredTapeListener,
        TPParameterView.TPParameterListener {

    private static final String TAG = "TpAnalyzeImageActivity";

    private Context mContext = this;

    private ImageView mImageView;
    /**
     * Full-size ARGB bitmap, sensor size times scale on each side, created in showImage. Every
     * render except the thumbnail ones redraws it in place before it is set on mImageView, and
     * getFinalJpg draws the saved jpg from it.
     */
    private Bitmap mBitmap;
    private Gson mGson;
    private GuideImage mGuideImage;
    /**
     * Header record of the opened file: device, palette, dimming, isotherm, saved analysers and
     * parameters. It is only read during setup; save writes changes through mGuideImage instead.
     */
    private ZGKJIMAGE.GuideIrImageBaseInfo mGuideIrImageBaseInfo;
    /**
     * Measurement block of the file, holding the raw Y16 buffer, the temperature curve, the focus
     * and distance tables and the JSON parameter string that initData consumes.
     */
    private ZGKJIMAGE.GuideIrMeasureData mIrMeasureData;
    /**
     * Where save writes the thumbnail; derived from the image path in onCreateExt.
     */
    public String mFileThumbnailPath;
    /**
     * Watermark switches for the saved jpg. All flags start false, and getFinalJpg adds one text
     * line for each flag that is true.
     */
    private MarkFlag markFlag = new MarkFlag();

    // 焦点view
    private FocusImageView mExpendImageView;
    // 分析面板标记的总层级
    private FrameLayout mClearAnalyzeLayout;
    // 清空分析标记文字
    private TextView mClearTv;
    // 清空分析标记图片
    private ImageView mClearIv;
    // 拖动控件
    private LinearLayout mMoevedLinearLayout, mMoevedTextViewLayout;
    // 底部桌面布局
    private FrameLayout mObjectBottomLayout;
    // 内容布局
    private FrameLayout mContentFrameLayout;
    // 对象和参数布局
    private CustomButtonView mObjectButtonView, mParamButtonView;
    // 线对象
    private ImageView mLineObjectImageView;
    // 框对象
    private ImageView mSquareObjectImageView;
    // 圆对象
    private ImageView mCircleObjectImageView;
    // 点对象
    private ImageView mPointObjectImageView;

    /**
     * Layout params of the sliding analyser panel. Its x runs from mParamsX, the retracted offset
     * captured from the layout in initViews, up to 0, the fully extended position; the drag
     * handler clamps to this range.
     */
    private AbsoluteLayout.LayoutParams mLParams;
    private int mParamsX;
    /**
     * Handler on the thread that created the activity; the worker thread posts through it to hand
     * the redrawn bitmap back to the view.
     */
    private Handler mHandler = new Handler();
    /**
     * Single worker thread for isotherm redraws. It is started in init, quit and set to null in
     * onPause, and recreated in onResume when null.
     */
    private RunSingleThread mRunInOtherHandler;

    // 类型切换
    private boolean isAddIsotherm = false;
    /**
     * True while the panel sits at x = 0; only extendsView and retractView change it.
     */
    private boolean isExtend = false;
    /**
     * Set once a drag passes the 10-pixel dead zone and cleared on release, so that release is
     * read as a drag rather than a tap.
     */
    private boolean isMove = false;
    /**
     * X of the last ACTION_DOWN on the expand button, the origin for drag distances.
     */
    private float mDownX;
    /**
     * Set by every touch event on the expand button. The click that follows a touch sequence only
     * clears it, so a tap already handled by onTouch is not toggled a second time by onClick.
     */
    private boolean isTouch = false;

    // 获取参数
    private short[] mCurveArrayShort;
    /**
     * Raw per-pixel Y16 values of the frame, two bytes each; an odd trailing byte in the buffer is
     * dropped by the length / 2. Input to every render and to the temperature calculator.
     */
    private short[] mY16ShortData;
    /**
     * Index 0 to 5 selects a built-in palette in the order of colorPaltterIds and initPalletList;
     * 6 means the custom palette file.
     */
    private int mPaletteIndex;
    /**
     * Resolved color ints, not resource ids, filled by initIsothermColor.
     */
    private int mHighIsothermColor, mLowIsothermColor;
    private int mMiddleIsothermColor;
    private int mBrightness, mContrast;
    /**
     * 0 is automatic dimming and any other value manual; manualDimming forces 1,
     * sendAutoDimmerMode forces 0, and save writes the value back.
     */
    private int mDimmingMode;
    /**
     * Curve metadata passed to every reverse Y16 lookup; mCurveLength is halved at each such call.
     */
    private int mCurveLength, mCurveCount, mMeasureRange;
    /**
     * Manual dimming bounds in Celsius. Values that come from the tape or a wheel are converted
     * from Fahrenheit before they are stored here, and save writes them to the file.
     */
    private float mManualDimMaxTemperature, mManualDimMinTemperature;
    private ModuleMeasureParam mModuleMeasureParam;
    /**
     * Baseline distance. Together with the other non-current parameter fields it is what cancel
     * restores, and complete overwrites it with the pending value.
     */
    private float mDistance;
    private int mHumidity;
    /**
     * Emissivity as a whole percent, so 0.5 in the file becomes 50; it is divided by 100f whenever
     * it goes back into a parameter object.
     */
    private int mEmiss, mEmissType;
    private int mReflectT;// 反射温度
    private int mIrWidth, mIrHeight;
    /**
     * Positions of the whole-image maximum and minimum in bitmap coordinates, that is sensor
     * pixels times scale.
     */
    private PointF imageMaxTPoint, imageMinTPoint;
    private String mDeviceName;
    /**
     * Calculation parameters handed to both the native reverse lookup and ImageCalcTempUtils; the
     * parameter callbacks overwrite its emissivity and reflected temperature.
     */
    private HostParam mHostParam;
    private ImageCalcTempUtils mImageCalcTempUtils;

    // 当前计算参数
    private int currentReflectT;

    /**
     * Pending parameter values edited in the panel. They drive the live recalculation, are copied
     * onto new analysers and into save, and are reset from the baseline by cancel.
     */
    private float currentDistance;
    private int currentHumidity;
    private int currentEmissType;

    private int currentEmiss;

    // 等温线参数
    private int[] colorArrays = new int[]{R.color.red, R.color.orange, R.color.yellow, R.color.green,
            R.color.blueness, R.color.blue, R.color.purple, R.color.magenta, R.color.white, R.color.pink};
    /**
     * Isotherm as the colored tape sees it, with thresholds in the display unit; save turns them
     * back into Celsius through AppUnitManager.getC.
     */
    private Isotherm mIsotherm;
    /**
     * Isotherm as the native renderer sees it, with thresholds as Y16 values. Every isotherm
     * change updates both this and mIsotherm so the tape and the image agree.
     */
    private EqualLine mEqualLine;
    /**
     * Upscale factor of the rendered bitmap: each sensor pixel becomes a 3 by 3 block. Analyser
     * points and extreme positions live in this scaled space and are divided by 3 when saved.
     */
    private int scale = 3;
    /**
     * Built-in palette table used by most renders, filled by switchPalette from mPaletteIndex.
     */
    private int[] currentPaletteArr;
    /**
     * On-screen preview size from the camera config, used for the analyser container and the
     * cursor overlay.
     */
    private int ifrScreenWidth;
    private int ifrScreenHeight;

    /**
     * Whole-image statistics in Celsius, taken from the file or the calculator in initData and
     * refreshed by parametersChangedAndUpdateView.
     */
    private float imageMinT;
    private float imageMaxT;
    private float imageCenterT;
    private float imageAvgT;
    /**
     * Y16 extremes of the frame, the base from which the isotherm buttons place their default
     * thresholds.
     */
    private short imageMaxY16 = 0;
    private short imageMinY16 = 0;
    /**
     * Y16 bounds for manual dimming, set by manualDimming through the reverse curve lookup; they
     * hold zero until that first runs.
     */
    private short dimmingMaxY16, dimmingMinY16;
    /**
     * Current tape range in the display unit, snapshotted from the tape when a menu item is picked
     * and edited by the wheel dialog.
     */
    private float minTemperature, maxTemperature;
    /**
     * Tape range limits snapshotted together with the above; the wheel dialogs derive their spans
     * from them.
     */
    private float backMinTemperature, backMaxTemperature;

    private boolean isShowHighWheel;
    private boolean isShowLowWheel;
    /**
     * Aspect ratio from the camera config, compared exactly against 4/3 and 3/4 to choose grid
     * columns.
     */
    private float ratio;
    // 调色板弹出面板
    private View mConentView;
    /**
     * Palette grid inside the popup, created in init together with its adapter.
     */
    private GridView mGLGridView;

    private AnalyzePalletAdapter mPalletGLAdapter;
    private ClickImageView mPalletBack;
    // 页面布局
    private FrameLayout mFrameLayout;

    private AnalyserIfrCameraShow mAnalyserIfrCameraShow;
    private HighLowCursorMarkShow mHighLowCursorMarkShow;
    private ManagerAnalyser mManagerAnalyser;
    private PopupWindow mPalletPopupWindow;
    private DialogCircleProgress mProgressDialog;
    private DrawBitmapMarkHelper mDrawBitmapMarkHelper;
    /**
     * Set by nearly every user action and cleared by cancel; together with the tape's own change
     * flag it decides whether leaving asks to save.
     */
    private boolean isChanged;
    private IntegerWheelDialog integerWheelDialog;
    private ClickImageView mBackClickImageView;
    private AnalyserDetailPopupWindow mAnalyserDetailPopupWindow;
    private DelectAnalyserPopupWindow mDelectAnalyserPopupWindow;
    /**
     * Snapshot of the manager's analysers, fetched again before each use.
     */
    private ArrayList<AnalysersInterface> analysersInterfaceList;
    /**
     * Guards initAnalyser so the saved analysers are restored on the first window focus only.
     */
    private boolean isFirstLoad;
    // 单图分析对象列表
    private ListView mAnalyserInfoListView;
    private AnalyserInfoListAdapter mAnalyserInfoListAdapter;
    /**
     * Rows shown in the analyser list; updateAnalyserTemperature clears and rebuilds them on every
     * call and then notifies the adapter.
     */
    private List<AlalyzeTemperature> mAnalyserList = new ArrayList<>();
    // 菜单
    private ImageView mMenuButton;
    private LineMenu mLineMenu;
    private HsbDialog mHsbDialog;
    /**
     * True while the HSB dialog for the custom palette is open.
     */
    private boolean isShowCustomColotTapeDialog;
    private ImageView mLockUnLockIv;
    /**
     * Orientation at creation, updated by onConfigurationChanged; it chooses pager direction,
     * layout sizes and wheel dialog size.
     */
    private boolean isLandscape;
    /**
     * Palette thumbnails: six built-ins followed by one custom entry, built off the main thread by
     * LoadDataTask; addCustom keeps the custom entry at index 6.
     */
    private ArrayList<BitmapBean> mPalletList = new ArrayList<>();
    private RelativeLayout mLinemenuLayout;
    /**
     * Which bound the open wheel dialog edits: 1 the low bound, 2 the high bound.
     */
    private int dialogType = 0;
    /**
     * Settings read in init that decide which marks a new analyser shows when the analyse setting
     * is on.
     */
    private boolean avgStatus;
    private boolean maxStatus;
    private boolean minStatus;
    /**
     * When true, analysers cannot be moved and the list shows differences between analyser pairs
     * picked on the preview.
     */
    private boolean isDeltaTMode;

    /**
     * Tape images in the same order as palette indexes 0 to 5.
     */
    private int[] colorPaltterIds = new int[]{R.drawable.color_tape_white_hot, R.drawable.color_tape_black_hot
            , R.drawable.color_tape_iron_red
            , R.drawable.color_tape_hot_iron
            , R.drawable.color_tape_medical, R.drawable.color_tape_arctic};
    private TextView mTemperatureUnitText;
    private String temperatureUnit;
    private String ifrImagePath;
    private ColoredTapeView mColoredTapeView;
    private static final int ITEM_ANALYSER_NUM_MAX = 4;// 分析对象个数
    private static final int ALL_ANALYSER_NUM_MAX = 10;// 所有分析对象总个数

    /**
     * Palette grid columns, chosen from orientation and ratio in init.
     */
    private int colnum;
    private String customPalettePath;
    /**
     * Custom palette table, or null while no custom palette file exists; renders for index 6 use
     * it instead of currentPaletteArr.
     */
    private int[] customColorArray;
    private View isothermView, objectView, tempDiffView;
    private LinearLayout indicatorLayout;
    /**
     * Indicator dots, one per pager page.
     */
    private ImageView[] tips;
    private List<View> mViewList;
    private DirectionalViewPager mViewPager;
    private ImageView mNoneImageView, mLowIsothermImageView, mHighLowImageView,
            mHighIsothermImageView, mMiddleImageView, mTempDiffImageView;
    private LinearLayout mTempDiffLayout;
    private TextView mTempDiffTextView;

    /**
     * Per-device layout and ratio settings chosen from the file's device name, also stored on
     * MainApp.
     */
    private GuideCameraConfig guideCameraConfig;
    /**
     * Updated from onPageSelected.
     */
    private int viewPagerPosition = 0;// 当前viewpager显示的item

    /**
     * Setup order matters: the file must be opened before initData reads it, initData must fill
     * the curve and parameters before initEqualLine converts thresholds to Y16,
     * calculateLayoutSize needs the device name from initData, and switchPalette must run before
     * showImage because a manual-dimming image renders with currentPaletteArr.
     */
    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tp_analyze_image);
        isLandscape = ScreenUtils.isScreenOriatationLandscape(mContext);
        mImageView = (ImageView) findViewById(R.id.imageview);
        // Full path of the image file; everything below reads from it.
        ifrImagePath = getIntent().getStringExtra(Constants.IFR_FULL_PATH);
        mFileThumbnailPath = SdCardUtils.getGuideFileThumbnallPathByFilepath(mContext, ifrImagePath, 1);

        mGson = new Gson();
        mEqualLine = new EqualLine();
        mIsotherm = new Isotherm();

        // The custom palette is loaded once here; it is read again when the custom palette is
        // applied and when the HSB dialog closes.
        customPalettePath = CommonUtil.getAbsoluteEnvironmentRootPath(mContext) + "/Custom" + File.separator + "palette.raw";
        if (new File(customPalettePath).exists()) {
            customColorArray = FileUtil.palette2Array(customPalettePath);
        }

        initViews();
        initViewPager();
        getIrBaseData();
        initData();
        initEqualLine();
        calculateLayoutSize();
        switchPalette();
        showImage();

    }

    /**
     * Binds views and configures the colored tape for six palettes. It must run before initData
     * and initParam, which both write to mColoredTapeView or mParamSettingLayout.
     */
    private void initViews() {
        mContentFrameLayout = (FrameLayout) findViewById(R.id.content_frame_layout);
        mFrameLayout = (FrameLayout) findViewById(R.id.analyze_activity_framelayout_content);
        mAnalyserIfrCameraShow = (AnalyserIfrCameraShow) findViewById(R.id.analyserIfrCameraShow);
        mBackClickImageView = (ClickImageView) findViewById(R.id.back_guide_clickimageview);
        mObjectButtonView = (CustomButtonView) findViewById(R.id.object_button_view);
        mParamButtonView = (CustomButtonView) findViewById(R.id.param_button_view);
        mLinemenuLayout = (RelativeLayout) findViewById(R.id.linemenu_layout);
        mLineMenu = (LineMenu) findViewById(R.id.linemenu);
        mMenuButton = (ImageView) findViewById(R.id.id_button);
        mLockUnLockIv = (ImageView) findViewById(R.id.lock_unlock_iv);
        mColoredTapeView = (ColoredTapeView) findViewById(R.id.analyze_layout_image_palette);
        mColoredTapeView.setIsClickToLock(false);
        mColoredTapeView.setColorTapeCount(6);
        mColoredTapeView.setPaletteResIds(colorPaltterIds);
        mObjectBottomLayout = (FrameLayout) findViewById(R.id.object_bottom_layout);
        mParamSettingLayout = (TPParameterView) findViewById(R.id.param_setting_layout);
        mParamSettingLayout.setLeftText(getResources().getString(R.string.restore));
        mParamSettingLayout.setTPParameterListener(this);
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);

        mClearAnalyzeLayout = (FrameLayout) findViewById(R.id.title_right_layout);
        mClearTv = (TextView) findViewById(R.id.tv_clear);
        mClearIv = (ImageView) findViewById(R.id.iv_clear);
        mMoevedLinearLayout = (LinearLayout) findViewById(R.id.moved_linear_layout);
        mMoevedTextViewLayout = (LinearLayout) findViewById(R.id.expand_textview_layout);
        // The panel's x from the layout is remembered as the retracted position that drags and
        // retractView return to.
        mLParams = (AbsoluteLayout.LayoutParams) mMoevedLinearLayout.getLayoutParams();
        mParamsX = mLParams.x;
        // 展开、回退
        mExpendImageView = (FocusImageView) findViewById(R.id.home_tools_expand_back);
        mExpendImageView.setGravity(Gravity.CENTER);
        mAnalyserInfoListView = (ListView) findViewById(R.id.analyser_listView);

        mAnalyserInfoListAdapter = new AnalyserInfoListAdapter(mContext, mAnalyserList);
        mAnalyserInfoListView.setAdapter(mAnalyserInfoListAdapter);

        mTemperatureUnitText = (TextView) findViewById(R.id.temperatureunit);
        temperatureUnit = AppUnitManager.getTemperatureUnit(mContext);
        mTemperatureUnitText.setText("(" + temperatureUnit + ")");

        // One progress dialog per activity, shown on the save path of the quit dialog and
        // dismissed in onDestroy.
        if (mProgressDialog == null) {
            mProgressDialog = new DialogCircleProgress(TpAnalyzeImageActivity.this,
                    getResources().getString(R.string.save_edit_file));
        }
    }

    /**
     * Three pages (isotherm, analysis objects, temperature difference), each with one indicator
     * dot; the first dot starts focused. The pager pages vertically in landscape, horizontally
     * otherwise.
     */
    private void initViewPager() {
        tips = new ImageView[3];

        for (int i = 0; i < tips.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_cycle_viewpager_indicator, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_indicator);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }

            // Each indicator is inflated on its own and appended, so dot order matches page order.
            indicatorLayout.addView(view);
        }

        mViewList = new ArrayList<>();

        isothermView = View.inflate(this, R.layout.isotherm_item_view_analyze_all, null);
        objectView = View.inflate(this, R.layout.object_item_view, null);
        tempDiffView = View.inflate(this, R.layout.temp_diff_item_view, null);

        mMiddleImageView = (ImageView) isothermView.findViewById(R.id.middle_isotherm);
        mHighLowImageView = (ImageView) isothermView.findViewById(R.id.highlow_isotherm);
        mLowIsothermImageView = (ImageView) isothermView.findViewById(R.id.low_isotherm);
        mHighIsothermImageView = (ImageView) isothermView.findViewById(R.id.high_isotherm);
        mNoneImageView = (ImageView) isothermView.findViewById(R.id.none_isotherm);

        mLineObjectImageView = (ImageView) objectView.findViewById(R.id.object_line);
        mSquareObjectImageView = (ImageView) objectView.findViewById(R.id.object_square);
        mCircleObjectImageView = (ImageView) objectView.findViewById(R.id.object_circle);
        mPointObjectImageView = (ImageView) objectView.findViewById(R.id.object_point);

        mTempDiffLayout = (LinearLayout) tempDiffView.findViewById(R.id.temp_diff_layout);
        mTempDiffImageView = (ImageView) tempDiffView.findViewById(R.id.temp_diff_img);
        mTempDiffTextView = (TextView) tempDiffView.findViewById(R.id.temp_diff_text);

        // Page order here fixes the indexes reported to onPageSelected: 0 isotherm, 1 objects, 2
        // temperature difference.
        mViewList.add(isothermView);
        mViewList.add(objectView);
        mViewList.add(tempDiffView);

        mViewPager = (DirectionalViewPager) findViewById(R.id.image_analyze_pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(mViewList);
        mViewPager.setAdapter(adapter);
        if (isLandscape) {
            mViewPager.setOrientation(DirectionalViewPager.VERTICAL);
        } else {
            mViewPager.setOrientation(DirectionalViewPager.HORIZONTAL);
        }
    }

    /**
     * Opens the file; mGuideImage stays open so that save can later set fields on it and call
     * saveAll.
     */
    private void getIrBaseData() {
        mGuideImage = new GuideImage();
        mGuideImage.openFile(ifrImagePath);
        mGuideIrImageBaseInfo = mGuideImage.getGuideIrImageBaseInfo();
        mIrMeasureData = mGuideImage.getIrMeasureData();
    }

    /**
     * Turns the stored color indexes into color ints through colorArrays, with defaults 0, 3 and 2
     * when unset; a stored index must lie in 0 to 9, the bounds of colorArrays.
     */
    private void initIsothermColor() {
        XmlSettingUtils xmlInstance = XmlSettingUtils.getInstance();
        int hightEqualIineColorIndex = xmlInstance.getInt(XmlSettingUtils.HIGHT_ISOTHERM_COLOR, 0);
        int lowEqualIineColorIndex = xmlInstance.getInt(XmlSettingUtils.LOW_ISOTHERM_COLOR, 3);
        int middleEqualLineColorIndex = xmlInstance.getInt(XmlSettingUtils.MIDDLE_ISOTHERM_COLOR, 2);
        this.mHighIsothermColor = getResources().getColor(colorArrays[hightEqualIineColorIndex]);
        this.mLowIsothermColor = getResources().getColor(colorArrays[lowEqualIineColorIndex]);
        this.mMiddleIsothermColor = getResources().getColor(colorArrays[middleEqualLineColorIndex]);
    }

    /**
     * Reads the header and measurement block into fields, builds HostParam, decodes the Y16 and
     * curve data and configures ImageCalcTempUtils, then fixes the whole-image statistics. Every
     * later render and calculation relies on these being set.
     */
    private void initData() {
        mDeviceName = mGuideIrImageBaseInfo.getDeviceName();

        mBrightness = mGuideIrImageBaseInfo.getBrightness();
        mContrast = mGuideIrImageBaseInfo.getContrast();
        mIrWidth = mGuideIrImageBaseInfo.getIrWidth();
        mIrHeight = mGuideIrImageBaseInfo.getIrHeight();

        mPaletteIndex = mGuideIrImageBaseInfo.getPaletteIndex();
        mDimmingMode = mGuideIrImageBaseInfo.getDimmingMode();

        // The calibrated range in Celsius replaces the field defaults; updateHighLowCursorMarkShow
        // shows values outside it as dashes or pluses.
        calRangeMinTemp = mGuideIrImageBaseInfo.getTempRangeMin();
        calRangeMaxTemp = mGuideIrImageBaseInfo.getTempRangeMax();
        Logger.d(TAG, "calRangeMinTemp===>" + calRangeMinTemp + "  " +
                "calRangeMaxTemp===>" + calRangeMaxTemp);
        // Range limits for the tape are given in the display unit.
        mColoredTapeView.setTemperatureRangeLimit(convertTemperatureToRightUnit(calRangeMinTemp)
                , convertTemperatureToRightUnit(calRangeMaxTemp));

        // 获取参数
        String tempParamJsonString = mIrMeasureData.getMeasureTempParamJsonString();
        // Module parameters come from the JSON string and must be set before initParam reads
        // emissivity and distance from them.
        mModuleMeasureParam = mGson.fromJson(tempParamJsonString, ModuleMeasureParam.class);

        initParam();

        mHostParam = new HostParam();

        // Focus and distance tables are copied element by element into float arrays together with
        // their counts.
        int focusLen = mIrMeasureData.getFocusLength();
        mHostParam.ucFocusNum = focusLen;
        float[] focusFloats = new float[focusLen];
        for (int i = 0; i < focusLen; i++) {
            focusFloats[i] = mIrMeasureData.getFocusArray(i);
        }
        mHostParam.gFocusArray = focusFloats;

        int distanceLen = mIrMeasureData.getDistanceLength();
        mHostParam.ucDistanceNum = distanceLen;
        float[] distanceFloats = new float[distanceLen];
        for (int i = 0; i < distanceLen; i++) {
            distanceFloats[i] = mIrMeasureData.getDistanceArray(i);
        }
        mHostParam.gDistanceArray = distanceFloats;
        // Temperature limits come from the module parameters; emissivity, transmittance and
        // reflected temperature come from the header.
        mHostParam.fMinTemp = mModuleMeasureParam.fMinTemp;
        mHostParam.fMaxTemp = mModuleMeasureParam.fMaxTemp;
        mHostParam.fEmissivity = mGuideIrImageBaseInfo.getEmiss();
        mHostParam.fTransmittance = mGuideIrImageBaseInfo.getTransmissivity();
        mHostParam.fReflectTemp = mGuideIrImageBaseInfo.getReflectTemp();

        // The Y16 buffer is unpacked into shorts, one per two bytes, for the native renderer and
        // the calculator.
        byte[] y16DataByte = mIrMeasureData.getBufferArray().toByteArray();
        mY16ShortData = new short[y16DataByte.length / 2];
        ByteUtils.bytes2Shorts(y16DataByte, mY16ShortData);

        byte[] curveArray = mIrMeasureData.getCurveArray().toByteArray();
        mCurveArrayShort = new short[curveArray.length / 2];
        ByteUtils.bytes2Shorts(curveArray, mCurveArrayShort);

        mCurveLength = mIrMeasureData.getCurveLength();
        mCurveCount = mIrMeasureData.getCurveCount();
        mMeasureRange = mIrMeasureData.getMeasureRange();

        // The calculator gets the frame, the scale and both parameter objects; the parameter
        // callbacks later update it through its setters.
        mImageCalcTempUtils = new ImageCalcTempUtils(TpAnalyzeImageActivity.this);
        mImageCalcTempUtils.setTemperatureParameter(mY16ShortData, mIrWidth, mIrHeight, scale,
                mCurveArrayShort, mCurveLength, mCurveCount, mModuleMeasureParam, mHostParam, mMeasureRange);
        // The app version string must parse as a long, or Long.parseLong throws. Files at or below
        // the threshold have their statistics recomputed from the Y16 data; newer files carry them
        // in the header.
        String appVersion = mGuideIrImageBaseInfo.getAppVersion();
        long appVersionLong = Long.parseLong(appVersion);
        if (appVersionLong <= 191202L) {
            imageMaxT = mImageCalcTempUtils.getOverallMaxTemperature();
            imageMinT = mImageCalcTempUtils.getOverallMinTemperature();
            imageCenterT = mImageCalcTempUtils.getCentrePointTemperature();
            imageAvgT = mImageCalcTempUtils.getOverallAvgTemperature();
            imageMaxTPoint = mImageCalcTempUtils.getOverallMaxTemparaturePoint();
            imageMinTPoint = mImageCalcTempUtils.getOverallMinTemperaturePoint();

        } else {
            // Header extremes are in tenths of a degree, so 253 becomes 25.3; their positions are
            // in sensor pixels and are multiplied by scale, so (40, 30) becomes (120, 90).
            imageMaxT = mGuideIrImageBaseInfo.getMaxTemp() / 10.0f;
            imageMinT = mGuideIrImageBaseInfo.getMinTemp() / 10.0f;
            imageCenterT = mGuideIrImageBaseInfo.getCentreTemp();
            imageAvgT = mGuideIrImageBaseInfo.getAvgTemp();
            imageMaxTPoint = new PointF(mGuideIrImageBaseInfo.getMaxTempXPoint() * scale, mGuideIrImageBaseInfo.getMaxTempYPoint() * scale);
            imageMinTPoint = new PointF(mGuideIrImageBaseInfo.getMinTempXPoint() * scale, mGuideIrImageBaseInfo.getMinTempYPoint() * scale);
        }
        // The tape range starts at the whole-image extremes.
        maxTemperature = imageMaxT;
        minTemperature = imageMinT;
        Logger.d(TAG, "imageMaxT===>" + imageMaxT + "  imageMinT===>" + imageMinT +
                "  imageCenterT===>" + imageCenterT + "  imageAvgT====>" + imageAvgT);
        // The Y16 extremes come from the calculator in both branches.
        imageMaxY16 = mImageCalcTempUtils.getOverallMaxY16();
        imageMinY16 = mImageCalcTempUtils.getOverallMinY16();

    }

    /**
     * Restores the file's isotherm into both models: code 0 none, 1 high, 2 low, 3 high-low with
     * two colors, 4 middle. Stored thresholds are Celsius; they are converted to the display unit
     * for the tape and to Y16 through temperature2Y16 for the renderer, so initData must already
     * have filled the curve. Each setXMode call also selects the matching button and sets
     * isAddIsotherm.
     */
    private void initEqualLine() {
        initIsothermColor();
        int isoType = mGuideIrImageBaseInfo.getIosType();
        mEqualLine.setType(isoType);
        switch (isoType) {
            case 0:
                mIsotherm.isothermType = Isotherm.IsothermType.None;
                setNoneMode();
                break;
            case 1:
                mIsotherm.isothermType = Isotherm.IsothermType.High;
                mIsotherm.highTemperature = convertTemperatureToRightUnit(mGuideIrImageBaseInfo.getIosMaxTempValue());
                mIsotherm.color = mGuideIrImageBaseInfo.getIosColorOne();

                mEqualLine.setHighY16(temperature2Y16(mGuideIrImageBaseInfo.getIosMaxTempValue()));
                mEqualLine.setColor(mGuideIrImageBaseInfo.getIosColorOne());
                setHighMode();
                break;
            case 2:
                mIsotherm.isothermType = Isotherm.IsothermType.Low;
                mIsotherm.lowTemperature = convertTemperatureToRightUnit(mGuideIrImageBaseInfo.getIosMinTempValue());
                mIsotherm.color = mGuideIrImageBaseInfo.getIosColorOne();

                mEqualLine.setLowY16(temperature2Y16(mGuideIrImageBaseInfo.getIosMinTempValue()));
                mEqualLine.setColor(mGuideIrImageBaseInfo.getIosColorOne());
                setLowMode();
                break;
            case 3:
                mIsotherm.isothermType = Isotherm.IsothermType.HighLow;
                mIsotherm.highTemperature = convertTemperatureToRightUnit(mGuideIrImageBaseInfo.getIosMaxTempValue());
                mIsotherm.lowTemperature = convertTemperatureToRightUnit(mGuideIrImageBaseInfo.getIosMinTempValue());
                mIsotherm.color = mGuideIrImageBaseInfo.getIosColorOne();
                mIsotherm.otherColor = mGuideIrImageBaseInfo.getIosColorTwo();

                mEqualLine.setHighY16(temperature2Y16(mGuideIrImageBaseInfo.getIosMaxTempValue()));
                mEqualLine.setLowY16(temperature2Y16(mGuideIrImageBaseInfo.getIosMinTempValue()));
                mEqualLine.setColor(mGuideIrImageBaseInfo.getIosColorOne());
                mEqualLine.setOtherColor(mGuideIrImageBaseInfo.getIosColorTwo());
                setHighLowMode();
                break;
            case 4:
                mIsotherm.isothermType = Isotherm.IsothermType.Middle;
                mIsotherm.highTemperature = convertTemperatureToRightUnit(mGuideIrImageBaseInfo.getIosMaxTempValue());
                mIsotherm.lowTemperature = convertTemperatureToRightUnit(mGuideIrImageBaseInfo.getIosMinTempValue());
                mIsotherm.color = mGuideIrImageBaseInfo.getIosColorOne();

                mEqualLine.setHighY16(temperature2Y16(mGuideIrImageBaseInfo.getIosMaxTempValue()));
                mEqualLine.setLowY16(temperature2Y16(mGuideIrImageBaseInfo.getIosMinTempValue()));
                mEqualLine.setColor(mGuideIrImageBaseInfo.getIosColorOne());
                setMidMode();
                break;
            // An unknown code is still set on mEqualLine but leaves mIsotherm and the buttons in
            // their initial state.
            default:
                // Do nothing
                break;
        }
        mColoredTapeView.setColoredTapeIsotherm(mIsotherm, false);
    }

    /**
     * Chooses the device config from the device name; only the three names listed select one. The
     * layout is sized for a 4:3 image: in landscape the image frame gets the config size, in
     * portrait the content frame does and the parameter panel gets the height worked out below.
     */
    private void calculateLayoutSize() {
        //根据不同版本，切换不同的工厂，获取不同的配置参数
        switch (mDeviceName) {
            case "P120V":
                guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_P120V);
                break;
            case "UTi120T":
                guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_UTi120T);
                break;
            case "T120V":
                guideCameraConfig = VersionFactory.createGuideCameraConfig(VersionFactory.VERSION.VERSION_T120V);
                break;
        }
        MainApp.getMainApp().setGuideCameraConfig(guideCameraConfig);
        int[] layoutSize = guideCameraConfig.getLayoutSize(isLandscape, 4.0f / 3.0f);

        if (isLandscape) {
            if (ratio == 3.0f / 4.0f) {
                mGLGridView.setVerticalSpacing(20);
            }
            LinearLayout.LayoutParams frameLayoutLp = (LinearLayout.LayoutParams) mFrameLayout.getLayoutParams();
            frameLayoutLp.width = layoutSize[0];
            frameLayoutLp.height = layoutSize[1];
            mFrameLayout.setLayoutParams(frameLayoutLp);
        } else {
            LinearLayout.LayoutParams frameLp = (LinearLayout.LayoutParams) mContentFrameLayout.getLayoutParams();
            frameLp.width = layoutSize[0];
            frameLp.height = layoutSize[1];
            mContentFrameLayout.setLayoutParams(frameLp);

            int colorTapeHeight = mColoredTapeView.getColorTapeHeight();
            int navigationbarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);

            // Screen height minus navigation bar minus half of image plus tape height. Example:
            // screen 1920, bar 96, image 720, tape 120 gives 1920 - 96 - 420 = 1404 pixels.
            int height = (int) ((ScreenUtils.getScreenHeight() - navigationbarHeight) - (layoutSize[1] + colorTapeHeight) / 2.0f);
            FrameLayout.LayoutParams frameLyoutParams = new FrameLayout.LayoutParams(layoutSize[0], height, Gravity.BOTTOM);

            // 参数界面布局
            mParamSettingLayout.setLayoutParams(frameLyoutParams);
        }
    }

    /**
     * Loads the built-in palette table for mPaletteIndex. Index 6 and any unknown index load the
     * iron red table, so currentPaletteArr always holds a built-in table; the custom table is kept
     * separately in customColorArray.
     */
    private void switchPalette() {
        switch (mPaletteIndex) {
            case 0:
                currentPaletteArr = FileUtil.palette2Array(this, R.raw.palette_white_hot);
                break;
            case 1:
                currentPaletteArr = FileUtil.palette2Array(this, R.raw.palette_black_hot);
                break;
            case 2:
                currentPaletteArr = FileUtil.palette2Array(this, R.raw.palette_iron_red);
                break;
            case 3:
                currentPaletteArr = FileUtil.palette2Array(this, R.raw.palette_hot_iron);
                break;
            case 4:
                currentPaletteArr = FileUtil.palette2Array(this, R.raw.palette_medical);
                break;
            case 5:
                currentPaletteArr = FileUtil.palette2Array(this, R.raw.palette_arctic);
                break;
            case 6:
                currentPaletteArr = FileUtil.palette2Array(this, R.raw.palette_iron_red);
                break;
            default:
                currentPaletteArr = FileUtil.palette2Array(this, R.raw.palette_iron_red);
                break;
        }
    }

    /**
     * Allocates mBitmap at scaled size, then sets the tape's lock from the dimming mode. Only the
     * manual branch renders here: it restores the saved bounds, shows them on the tape in the
     * display unit and redraws through manualDimming.
     */
    private void showImage() {
        mBitmap = Bitmap.createBitmap(mIrWidth * scale, mIrHeight * scale, Bitmap.Config.ARGB_8888);// 用于NDK修改

        if (mDimmingMode == 0) {// 自动调光
            mColoredTapeView.setLock(false);
        } else {// 手动调光
            mColoredTapeView.setLock(true);

            mManualDimMaxTemperature = mGuideIrImageBaseInfo.getDimmingMaunalMaxTemp();
            mManualDimMinTemperature = mGuideIrImageBaseInfo.getDimmingMaunalMinTemp();

            Logger.i(TAG, "mManualDimMaxTemperature===" + mManualDimMaxTemperature
                    + "mManualDimMinTemperature" + mManualDimMinTemperature);
            mColoredTapeView.setLowHight(convertTemperatureToRightUnit(mManualDimMinTemperature),
                    convertTemperatureToRightUnit(mManualDimMaxTemperature));
            mColoredTapeView.invalidate();
            manualDimming(mManualDimMinTemperature, mManualDimMaxTemperature);
        }
    }

    /**
     * Splits each measurement parameter into a baseline copy and a pending copy, equal at first,
     * and shows the pending ones in the panel. Reflected temperature and emission type are
     * truncated to int, and emissivity goes from a fraction to a whole percent, 0.5 becoming 50.
     */
    private void initParam() {
        mReflectT = (int) mGuideIrImageBaseInfo.getReflectTemp();
        mDistance = mModuleMeasureParam.fRealDistance;
        mHumidity = mGuideIrImageBaseInfo.getHumidity();
        mEmissType = (int) mGuideIrImageBaseInfo.getEmissType();
        mEmiss = (int) (mModuleMeasureParam.fEmissivity * 100);
        currentReflectT = mReflectT;
        currentDistance = mDistance;
        currentHumidity = mHumidity;
        currentEmissType = mEmissType;
        currentEmiss = mEmiss;

        mParamSettingLayout.setDistance(currentDistance);
        mParamSettingLayout.setEmiss(currentEmissType, currentEmiss);
        mParamSettingLayout.setReflectT(currentReflectT);
    }

    /**
     * Relies on guideCameraConfig, mPaletteIndex and the Y16 data prepared in onCreateExt. The
     * worker thread started here is quit in onPause and started again in onResume.
     */
    @Override
    protected void init() {
        mRunInOtherHandler = new RunSingleThread();
        mRunInOtherHandler.start();

        // Builds the palette thumbnails on a background thread; the adapter receives them in
        // onPostExecute.
        new LoadDataTask().execute();

        // The ratio decides the columns below: in landscape 4 for 4:3 and 5 for 3:4, in portrait 3
        // and 4. Any other ratio leaves colnum at zero.
        ratio = guideCameraConfig.getRatio();
        if (isLandscape) {
            if (ratio == 4.0f / 3.0f) {
                colnum = 4;
            } else if (ratio == 3.0f / 4.0f) {
                colnum = 5;
            }
        } else {
            if (ratio == 4.0f / 3.0f) {
                colnum = 3;
            } else if (ratio == 3.0f / 4.0f) {
                colnum = 4;
            }
        }
        mPalletGLAdapter = new AnalyzePalletAdapter(mContext, 6, true,
                isLandscape, ratio);
        mConentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_pallet, null, false);
        mGLGridView = (GridView) mConentView.findViewById(R.id.pallet_gl_gridview);
        mPalletBack = (ClickImageView) mConentView.findViewById(R.id.pallet_back);
        mGLGridView.setAdapter(mPalletGLAdapter);
        mGLGridView.setNumColumns(colnum);

        // The grid highlight and the tape both start on the file's palette.
        mPalletGLAdapter.setCurrentItem(mPaletteIndex);
        mColoredTapeView.setCurrentIndex(mPaletteIndex);

        // These three settings only matter when a new analyser is added while the analyse setting
        // is on.
        maxStatus = AppSettingManager.getMaxAnalyzeStatus(mContext);

        minStatus = AppSettingManager.getMinAnalyzeStatus(mContext);

        avgStatus = AppSettingManager.getAvgAnalyzeStatus(mContext);

        mHsbDialog = new HsbDialog(mContext);

        mAnalyserDetailPopupWindow = new AnalyserDetailPopupWindow(this);
        mDelectAnalyserPopupWindow = new DelectAnalyserPopupWindow(this);

        mDrawBitmapMarkHelper = new DrawBitmapMarkHelper(mContext);

        // 初始化popwindows
        initPalletPopupWindow();

        // 初始化分析温度
        initAnalyserIfrCameraShow();
        
        // The first cursor marks use the statistics fixed in initData, so initData must have run.
        updateHighLowCursorMarkShow(imageMaxTPoint, imageMinTPoint, imageMaxT, imageMinT, imageCenterT);
    }

    /**
     * Full-screen palette popup holding the grid; it is focusable and outside-touchable, so a tap
     * outside closes it as well as the back image or a palette pick.
     */
    private void initPalletPopupWindow() {
        mPalletPopupWindow = new PopupWindow(mContext);
        mPalletPopupWindow.setFocusable(true);
        mPalletPopupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(
                mContext.getResources().getColor(R.color.background_color));
        mPalletPopupWindow.setBackgroundDrawable(dw);
        mPalletPopupWindow.setAnimationStyle(R.style.info_popup);
        mPalletPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPalletPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPalletPopupWindow.setContentView(mConentView);
    }

    /**
     * Sizes the preview to the config's screen size, creates the analyser manager in scaled image
     * coordinates, and stacks the high/low cursor overlay on the preview with the same params. The
     * manager's callbacks do nothing; temperatures are refreshed from the preview's own listener
     * instead. Delta mode starts off, with moving allowed.
     */
    private void initAnalyserIfrCameraShow() {
        int[] ifrSize = guideCameraConfig.getIfrSize(mContext, isLandscape, ratio);
        ifrScreenWidth = ifrSize[0];
        ifrScreenHeight = ifrSize[1];

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ifrScreenWidth,
                ifrScreenHeight, Gravity.CENTER);
        mAnalyserIfrCameraShow.setLayoutParams(frameLayoutParams);

        mManagerAnalyser = new ManagerAnalyser();
        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();

        // 设置分析对象所属容器
        mAnalyserIfrCameraShow.initAnalyser(mManagerAnalyser, mIrWidth * scale, mIrHeight * scale);
        mManagerAnalyser.setContainViewInfo(mContext, new ManagerAnalyser.RemoveAnalyserI() {
            @Override
            public void removeAnalyser(AnalysersInterface analysersInterface) {

            }

            @Override
            public void modifyAnalyser() {

            }

            @Override
            public void onAnalyserNumsChange() {

            }
        }, mIrWidth * scale, mIrHeight * scale, mAnalyserIfrCameraShow);

        // The overlay receives both the scaled image size and the preview size.
        mHighLowCursorMarkShow = new HighLowCursorMarkShow(mContext,
                0,
                mIrWidth * scale, mIrHeight * scale,
                ifrScreenWidth, ifrScreenHeight);
        mHighLowCursorMarkShow.setLayoutParams(frameLayoutParams);
        mAnalyserIfrCameraShow.addView(mHighLowCursorMarkShow);

        isDeltaTMode = false;
        mAnalyserIfrCameraShow.setDiffTempMode(isDeltaTMode);
        mAnalyserIfrCameraShow.setLockMove(isDeltaTMode);
    }

    /**
     * Maps a stored cursor code 0 to 7 to a mark type; an unknown code leaves the bean's mark type
     * unchanged.
     */
    private void setAnalyserMarkType(AnalyserBean analyserBean, int analyserCursor) {
        // 分析显示光标
        switch (analyserCursor) {
            case 0:
                analyserBean.setMarkType(AnalyserMarkType.NONE);
                break;
            case 1:
                analyserBean.setMarkType(AnalyserMarkType.HIGH);
                break;
            case 2:
                analyserBean.setMarkType(AnalyserMarkType.LOW);
                break;
            case 3:
                analyserBean.setMarkType(AnalyserMarkType.AVG);
                break;
            case 4:
                analyserBean.setMarkType(AnalyserMarkType.HIGH_LOW);
                break;
            case 5:
                analyserBean.setMarkType(AnalyserMarkType.HIGH_AVG);
                break;
            case 6:
                analyserBean.setMarkType(AnalyserMarkType.LOW_AVG);
                break;
            case 7:
                analyserBean.setMarkType(AnalyserMarkType.HIGH_AVG_LOW);
                break;
        }
    }

    /**
     * Rebuilds the analysers saved in the file. Each takes the current parameters, with distance
     * stored as tenths in an int (1.5 m becomes 15), the stored min and max, and the stored
     * average, which is in tenths (253 becomes 25.3). Points are multiplied by scale into bitmap
     * space. An unknown type code leaves the bean's type unset.
     */
    private void initAnalyser() {
        // 分析对象
        int analyserListCount = mGuideIrImageBaseInfo.getAnalyserListCount();

        for (int i = 0; i < analyserListCount; i++) {
            ZGKJIMAGE.GuideIrAnalyser guideIrAnalyser = mGuideIrImageBaseInfo.getAnalyserList(i);
            // 获取要绘制的分析类型
            int analyserType = guideIrAnalyser.getAnalyserType();
            // 分析显示光标
            int analyserCursor = guideIrAnalyser.getAnalyserCursor();
            // 最小温度
            float analyserMinTemp = guideIrAnalyser.getAnalyserMinTemp();
            // 最大温度
            float analyserMaxTemp = guideIrAnalyser.getAnalyserMaxTemp();
            // 平均温度
            float analyserAvgTemp = guideIrAnalyser.getTavg() / 10.0f;
            AnalyserBean analyserBean = new AnalyserBean();
            // 分析对象名称
            analyserBean.setName(guideIrAnalyser.getName());
            // 距离
            analyserBean.setDistance((int) (currentDistance * 10));
            // 发射率
            analyserBean.setEmiss(currentEmiss);
            // 发射率类型
            analyserBean.setEmissType(currentEmissType);
            // 湿度
            analyserBean.setHumidity(currentHumidity);
            // 反射温度
            analyserBean.setReflectT(currentReflectT);
            // 最高温
            analyserBean.setTempMax(analyserMaxTemp);
            // 最低温
            analyserBean.setTempMin(analyserMinTemp);
            // 平均温
            analyserBean.setTempAvg(analyserAvgTemp);

            setAnalyserMarkType(analyserBean, analyserCursor);
            // 分析对象定义的点的个数
            int pointCount = guideIrAnalyser.getAnaPointsCount();
            analyserBean.setPointNumber(pointCount);
            PointBean[] pointBeans = new PointBean[pointCount];
            for (int j = 0; j < pointCount; j++) {
                ZGKJIMAGE.AnalyserPoint analyserPoint = guideIrAnalyser.getAnaPoints(j);
                int x = analyserPoint.getPointX();
                int y = analyserPoint.getPointY();
                PointBean pointBean = new PointBean();
                pointBean.setX(x * scale);
                pointBean.setY(y * scale);
                pointBeans[j] = pointBean;
            }
            analyserBean.setPointBeans(pointBeans);
            // 分析类别
            switch (analyserType) {
                case 1:
                    analyserBean.setAnalyserType(AnalyserType.POINT);
                    break;
                case 2:
                    analyserBean.setAnalyserType(AnalyserType.RECT);
                    break;
                case 3:
                    analyserBean.setAnalyserType(AnalyserType.ELLIPSE);
                    break;
                case 4:
                    analyserBean.setAnalyserType(AnalyserType.LINE);
                    break;
            }
            // 添加分析对象
            mManagerAnalyser.addAnalyser(analyserBean);
        }

        // With analysers present the panel opens, the clear button shows and all temperatures are
        // recomputed from the frame, replacing the stored values.
        if (analyserListCount > 0) {// 存在分析对象
            extendsView();
            mClearAnalyzeLayout.setVisibility(View.VISIBLE);
            updateAnalyserTemperature();
        }
    }

    /**
     * 更新高低点光标显示位置
     */
    private void updateHighLowCursorMarkShow(PointF maxTPoint, PointF minTPoint, float maxT, float minT, float centerT) {
        // Each of the three values is tested against the calibrated range in Celsius before
        // conversion: inside it the value is shown with one decimal in the display unit, below it
        // as '---', above it as '+++'. With the range -20 to 150, 162.4 shows '+++' and -25 shows
        // '---'. The centre mark is shown per the app setting.
        boolean isShowCenter = AppSettingManager.getCentreTStatus(mContext);
        String centreTarget;
        if (centerT >= calRangeMinTemp && centerT <= calRangeMaxTemp) {
            centreTarget = ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(centerT))
                    + AppUnitManager.getTemperatureUnit(mContext);
        } else if (centerT < calRangeMinTemp) {
            centreTarget = "---";
        } else {
            centreTarget = "+++";
        }

        String maxtarget;
        if (maxT >= calRangeMinTemp && maxT <= calRangeMaxTemp) {
            maxtarget = ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(maxT))
                    + AppUnitManager.getTemperatureUnit(mContext);
        } else if (maxT < calRangeMinTemp) {
            maxtarget = "---";
        } else {
            maxtarget = "+++";
        }

        String mintarget;
        if (minT >= calRangeMinTemp && minT <= calRangeMaxTemp) {
            mintarget = ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(minT))
                    + AppUnitManager.getTemperatureUnit(mContext);
        } else if (minT < calRangeMinTemp) {
            mintarget = "---";
        } else {
            mintarget = "+++";
        }

        Logger.d(TAG, "maxtarget=" + maxtarget + "  mintarget=" + mintarget + "  centreTarget=" + centreTarget);
        mHighLowCursorMarkShow.setMarkInfo(maxTPoint, minTPoint, maxtarget, mintarget, centreTarget, isShowCenter);
    }

    /**
     * Listeners are attached on every resume; Android's own setters replace the previous listener.
     * The render thread that onPause quit is started again.
     */
    @Override
    protected void onResume() {
        if (mRunInOtherHandler == null) {
            mRunInOtherHandler = new RunSingleThread();
            mRunInOtherHandler.start();
        }
        mColoredTapeView.invalidate();
        setListener();
        super.onResume();
    }

    /**
     * Runs initAnalyser once, on the first focus change, when the preview has been laid out; later
     * focus changes only reach the superclass.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!isFirstLoad) {
            isFirstLoad = true;
            // 初始化分析对象
            initAnalyser();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Only the orientation flag is updated; sizes, pager direction and grid columns computed
     * earlier are not recalculated here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.d(TAG, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.d(TAG, "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.d(TAG, "onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Renders the whole frame with one built-in palette into a temporary full-size bitmap, with
     * the current isotherm and the dimming flag set, then shrinks it to sensor size without
     * filtering and recycles the large one. Called from LoadDataTask off the main thread.
     */
    private void addPalletList(int rawId) {
        Bitmap bitmap = Bitmap.createBitmap(mIrWidth * scale, mIrHeight * scale,
                Bitmap.Config.ARGB_8888);
        NativeMethod.convertY16ToImage(mY16ShortData, scale, mBrightness, mContrast, bitmap,
                mEqualLine, dimmingMaxY16, dimmingMinY16, true,
                FileUtil.palette2Array(mContext, rawId));
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, mIrWidth, mIrHeight, false);
        bitmap.recycle();
        BitmapBean bitmapBean = new BitmapBean();
        bitmapBean.setCustomFlag(false);
        bitmapBean.setContainDataFlag(true);
        bitmapBean.setBitmap(scaleBitmap);
        mPalletList.add(bitmapBean);
    }

    /**
     * Builds the custom thumbnail the same way; without a custom palette the bitmap stays blank
     * and the entry is marked as holding no data.
     */
    private void addCustomBitmapBean() {
        BitmapBean bitmapBean = new BitmapBean();
        Bitmap bitmap = Bitmap.createBitmap(mIrWidth * scale, mIrHeight * scale,
                Bitmap.Config.ARGB_8888);
        if (customColorArray == null) {
            bitmapBean.setContainDataFlag(false);
        } else {
            NativeMethod.convertY16ToImage(mY16ShortData, scale, mBrightness, mContrast, bitmap,
                    mEqualLine, dimmingMaxY16, dimmingMinY16, true, customColorArray);
            bitmapBean.setContainDataFlag(true);
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, mIrWidth, mIrHeight, false);
        bitmap.recycle();
        bitmapBean.setCustomFlag(true);
        bitmapBean.setBitmap(scaledBitmap);
        mPalletList.add(bitmapBean);
    }

    /**
     * Keeps the custom entry last, at index 6. A list of seven drops the old custom entry before a
     * fresh one is added; a list shorter than six, as while the built-ins are still being built,
     * is left unchanged.
     */
    private void addCustom() {
        if (mPalletList.size() == 7) {
            mPalletList.remove(6);
        }
        if (mPalletList.size() == 6) {
            addCustomBitmapBean();
        }
    }

    /**
     * Order must match palette indexes 0 to 5, because grid positions are used directly as palette
     * indexes.
     */
    private void initPalletList() {
        addPalletList(R.raw.palette_white_hot);
        addPalletList(R.raw.palette_black_hot);
        addPalletList(R.raw.palette_iron_red);
        addPalletList(R.raw.palette_hot_iron);
        addPalletList(R.raw.palette_medical);
        addPalletList(R.raw.palette_arctic);
        addCustom();
    }

    /**
     * Each of the eight on/off combinations of max, min and avg matches exactly one condition, so
     * the mark type always ends set. Example: max and avg on with min off gives HIGH_AVG.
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
     * Set when addAnalysers adds one and cleared by the single delete; it lets that delete remove
     * the last analyser when none is current.
     */
    private boolean isAddAnalyser;

    /**
     * @param analyserType 添加的类型
     */
    private void addAnalysers(AnalyserType analyserType) {
        // Per-type limit of ITEM_ANALYSER_NUM_MAX; the callers check the overall limit first.
        if (mManagerAnalyser.getAnalyserNums(analyserType) < ITEM_ANALYSER_NUM_MAX) {
            isAddAnalyser = true;

            AnalyserBean analyserBean = new AnalyserBean();
            analyserBean.setAnalyserType(analyserType);

            analyserBean.setDistance((int) (currentDistance * 10));
            analyserBean.setEmiss(currentEmiss);
            analyserBean.setEmissType(currentEmissType);
            analyserBean.setHumidity(currentHumidity);
            analyserBean.setReflectT(currentReflectT);

            switch (analyserType) {
                case POINT:
                    // The name number is the count before adding, so the first point is P0 and the
                    // fourth P3.
                    analyserBean.setName("P" + mManagerAnalyser.getAnalyserNums(analyserType));
                    break;
                case RECT:
                    analyserBean.setName("R" + mManagerAnalyser.getAnalyserNums(analyserType));
                    break;
                case ELLIPSE:
                    analyserBean.setName("C" + mManagerAnalyser.getAnalyserNums(analyserType));
                    break;
                case LINE:
                    analyserBean.setName("L" + mManagerAnalyser.getAnalyserNums(analyserType));
                    break;
            }
            // 更新高低点标记显示
            if (AppSettingManager.getAnalyzeStatus(mContext)) {
                updateAnalyserMarkType(analyserBean);
            }

            // When the analyse setting is off, the bean keeps its default mark type.
            mManagerAnalyser.addDefaultAnalyser(analyserBean);

            mClearAnalyzeLayout.setVisibility(View.VISIBLE);
        } else {
            showToast(R.string.item_analyser_num_max_tip);
        }
        // Temperatures are refreshed even when the limit refused the new analyser.
        updateAnalyserTemperature();
    }

    private boolean isObjectButton = true;

    /**
     * Calibrated range in Celsius; initData replaces these defaults with the file's range.
     */
    private float calRangeMinTemp = -20;
    private float calRangeMaxTemp = 150;
    private TPParameterView mParamSettingLayout;

    /**
     * Shows the analysis controls and hides the parameter panel; the bottom bar is only touched in
     * portrait.
     */
    private void switchToObjectButton() {
        isObjectButton = true;
        mLinemenuLayout.setVisibility(View.VISIBLE);
        if (!isLandscape) {
            mObjectBottomLayout.setVisibility(View.VISIBLE);
        }
        mMoevedLinearLayout.setVisibility(View.VISIBLE);
        mParamSettingLayout.setVisibility(View.GONE);
    }

    /**
     * Reverse of switchToObjectButton; in portrait the bottom bar becomes invisible but keeps its
     * space.
     */
    private void switchToParamButton() {
        isObjectButton = false;
        mLinemenuLayout.setVisibility(View.GONE);
        if (!isLandscape) {
            mObjectBottomLayout.setVisibility(View.INVISIBLE);
        }
        mMoevedLinearLayout.setVisibility(View.GONE);
        mParamSettingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the panel fully out to x = 0 and gives it opaque backgrounds.
     */
    private void extendsView() {
        mLParams.x = 0;
        isExtend = true;
        mMoevedLinearLayout.setLayoutParams(mLParams);
        mMoevedLinearLayout.setBackgroundResource(R.color.object_list_panel_color);
        mMoevedTextViewLayout.setBackgroundResource(R.color.moved_layout_color);
    }

    /**
     * Moves the panel back to the retracted x recorded in initViews and makes it transparent.
     */
    @SuppressWarnings("deprecation")
    public void retractView() {
        mLParams.x = mParamsX;
        isExtend = false;
        mMoevedLinearLayout.setLayoutParams(mLParams);
        mMoevedLinearLayout.setBackgroundResource(R.color.transparent);
        mMoevedTextViewLayout.setBackgroundResource(R.color.transparent);
    }

    /**
     * @param fromX 开始X坐标
     * @param toX   结束X坐标
     */
    public void animation(float fromX, float toX) {
        // Horizontal 200 ms view animation; it moves only the drawing, so callers set the final
        // layout position themselves.
        TranslateAnimation ta = new TranslateAnimation(fromX, toX, 0f, 0f);
        ta.setDuration(200);
        mMoevedLinearLayout.startAnimation(ta);
    }

    /**
     * Slides the panel from the expand button's screen x to 0. In landscape while retracted, the
     * navigation bar height is subtracted from the start.
     */
    private void playAnimation() {
        int[] location = new int[2];
        mExpendImageView.getLocationOnScreen(location);

        // 横屏动画
        if (isLandscape && !isExtend) {
            int x = location[0] - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
            animation(x, 0);
        } else {
            animation(location[0], 0);
        }
    }

    /**
     * Attaches every view listener. Called from onResume, so it relies on the views, popups,
     * adapter and dialog created in onCreateExt and init.
     */
    private void setListener() {
        mBackClickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unsaved changes in this class or on the tape lead to the save dialog; otherwise
                // the screen closes with a slide transition.
                if (isChanged || mColoredTapeView.isChanged()) {
                    showQuitDialog();
                } else {
                    finish();
                    overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
                }
            }
        });

        // 主页展开面板，触摸展开、收回
        mExpendImageView.setOnTouchListener(new View.OnTouchListener() {
            // Handles drag and tap on the expand button: down dims the button, moves beyond 10
            // pixels drag the panel, and release either snaps or toggles it. Returning false lets
            // the click listener see the same gesture.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouch = true;
                final int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        mDownX = event.getX();
                        mExpendImageView
                                .setAlpha(0.3f);
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        mExpendImageView
                                .setAlpha(1.0f);
                        if (isMove) {// 滑动
                            // A drag snaps by a threshold of one fifth of the retracted offset.
                            // With mParamsX = -400 the threshold is -80: released at -50 the panel
                            // extends, released at -200 it retracts.
                            if (mLParams.x >= mParamsX / 5) {// 展开
                                animation(mLParams.x, 0);
                                extendsView();
                            } else if (mLParams.x < mParamsX / 5) {// 收回
                                playAnimation();
                                retractView();
                            }
                            isMove = false;
                        } else {
                            // A tap toggles only from the two end positions; any x in between
                            // leaves the panel where it is.
                            playAnimation();
                            if (mLParams.x == 0) {
                                retractView();
                            } else if (mLParams.x == mParamsX) {
                                extendsView();
                            }
                        }
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        float movedX = event.getX();
                        int moveDistance = (int) (movedX - mDownX);
                        // Moves of 10 pixels or less are treated as jitter.
                        if (Math.abs(moveDistance) > 10) {// 滑动过程
                            int x = (int) (movedX - mDownX + mLParams.x);
                            // Clamps to the panel's range, 0 at most and mParamsX at least.
                            if (x > 0) {
                                x = 0;
                            } else if (x < mParamsX) {
                                x = mParamsX;
                            }

                            mLParams.x = x;
                            mMoevedLinearLayout.setLayoutParams(mLParams);
                            isMove = true;
                        }
                    }
                    break;
                }
                return false;
            }
        });

        // Applying the custom palette rereads the file, renders with customColorArray and marks
        // index 6 in the grid and tape; mPaletteIndex itself becomes 6 in the grid's item click.
        mPalletGLAdapter.setOnItemApplyClickListener(new AnalyzePalletAdapter.OnItemClickApplyListener() {
            @Override
            public void onApplyClick() {
                if (new File(customPalettePath).exists()) {
                    customColorArray = FileUtil
                            .palette2Array(customPalettePath);
                }
                NativeMethod.convertY16ToImage(mY16ShortData, scale,
                        mBrightness, mContrast, mBitmap, mEqualLine, dimmingMaxY16, dimmingMinY16, true, customColorArray);
                mImageView.setImageBitmap(mBitmap);
                mPalletGLAdapter.setCurrentItem(6);
                mColoredTapeView.setCurrentIndex(6);
                mPalletPopupWindow.dismiss();
            }

            @Override
            public void onCustomClick() {
                // The HSB dialog's dismiss listener below reloads the palette and rebuilds the
                // custom thumbnail.
                isShowCustomColotTapeDialog = true;
                mHsbDialog.show();
            }
        });

        /* 页面滑动回调 */
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPagerPosition = position;
                for (int i = 0; i < tips.length; i++) {
                    // The modulo keeps the dot index within the three indicators.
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
        });

        mAnalyserDetailPopupWindow
                .setAnalyserDetailPopupWindowListener(new AnalyserDetailPopupWindow.AnalyserDetailPopupWindowListener() {
                    @Override
                    public void onMarkTypeChange() {
                        // Mark type edits in the detail popup change which values the list shows,
                        // so the list is rebuilt.
                        isChanged = true;
                        updateAnalyserTemperature();
                    }
                });

        mAnalyserIfrCameraShow.setAnalyserModifiedListener(new AnalyserIfrCameraShow.AnalyserModifiedListener() {
            @Override
            public void onAnalyserLongClicked(AnalysersInterface analysersInterface) {
                // A long press opens the detail popup centred on the analyser, 135 pixels above
                // centre; the cast requires analysers to be ImageViews.
                isChanged = true;
                mAnalyserDetailPopupWindow
                        .setAnalysersInterface(analysersInterface);
                mAnalyserDetailPopupWindow.showAtLocation(
                        (ImageView) analysersInterface,
                        Gravity.CENTER, 0, -135);
            }

            @Override
            public void onAnalyserMoved(AnalysersInterface analysersInterface) {
                isChanged = true;
                updateAnalyserTemperature();
            }

            @Override
            public void onAnalyserDeltaTemp() {
                // A pair picked in delta mode adds a difference row, so the list is rebuilt.
                isChanged = true;
                updateAnalyserTemperature();
            }
        });

        mClearAnalyzeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                clearAnalyze();
            }
        });

        mObjectButtonView.setOnButtonClickListener(new CustomButtonView.OnButtonClickListener() {
            @Override
            public void onClick() {
                isChanged = true;
                mParamButtonView.setParamButtonUnSelected();
                switchToObjectButton();
            }
        });

        mParamButtonView.setOnButtonClickListener(new CustomButtonView.OnButtonClickListener() {
            @Override
            public void onClick() {
                isChanged = true;
                mObjectButtonView.setObjButtonUnSelected();
                switchToParamButton();
            }
        });

        mMiddleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                // Isotherm buttons act only while the tape is unlocked. Middle marks the band
                // between one and two thirds of the range: 20 and 50 degrees give 30 to 40, and
                // Y16 extremes 1000 and 4000 give 2000 to 3000. The Y16 thresholds come from the
                // Y16 extremes with integer division, not from the temperatures.
                if (!mColoredTapeView.isLock()) {
                    setMidMode();

                    mIsotherm.isothermType = Isotherm.IsothermType.Middle;
                    mIsotherm.highTemperature = convertTemperatureToRightUnit((imageMaxT - imageMinT) * 2.0f / 3.0f + imageMinT);
                    mIsotherm.lowTemperature = convertTemperatureToRightUnit((imageMaxT - imageMinT) / 3.0f + imageMinT);

                    mIsotherm.color = mMiddleIsothermColor;
                    mColoredTapeView.setColoredTapeIsotherm(mIsotherm, false);

                    mEqualLine.setType(4);
                    mEqualLine.setHighY16((short) ((imageMaxY16 - imageMinY16) * 2 / 3 + imageMinY16));
                    mEqualLine.setLowY16((short) ((imageMaxY16 - imageMinY16) / 3 + imageMinY16));
                    mEqualLine.setColor(mMiddleIsothermColor);
                    NativeMethod.convertY16ToImage(mY16ShortData, scale, mBrightness,
                            mContrast, mBitmap, mEqualLine, dimmingMaxY16, dimmingMinY16, true, currentPaletteArr);
                    mImageView.setImageBitmap(mBitmap);
                } else {
                    showToast(R.string.lock_tip);
                }
            }
        });

        mHighLowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                // High-low uses the same thirds, with the high color above the upper threshold's
                // place and the low color for the lower one.
                if (!mColoredTapeView.isLock()) {
                    setHighLowMode();

                    mIsotherm.isothermType = Isotherm.IsothermType.HighLow;
                    mIsotherm.highTemperature = convertTemperatureToRightUnit((imageMaxT - imageMinT) * 2.0f / 3.0f + imageMinT);
                    mIsotherm.lowTemperature = convertTemperatureToRightUnit((imageMaxT - imageMinT) / 3.0f + imageMinT);
                    mIsotherm.color = mHighIsothermColor;
                    mIsotherm.otherColor = mLowIsothermColor;
                    mColoredTapeView.setColoredTapeIsotherm(mIsotherm, false);

                    mEqualLine.setType(3);
                    mEqualLine.setHighY16((short) ((imageMaxY16 - imageMinY16) * 2 / 3 + imageMinY16));
                    mEqualLine.setLowY16((short) ((imageMaxY16 - imageMinY16) / 3 + imageMinY16));
                    mEqualLine.setColor(mHighIsothermColor);
                    mEqualLine.setOtherColor(mLowIsothermColor);
                    NativeMethod.convertY16ToImage(mY16ShortData, scale, mBrightness,
                            mContrast, mBitmap, mEqualLine, dimmingMaxY16, dimmingMinY16, true, currentPaletteArr);
                    mImageView.setImageBitmap(mBitmap);
                } else {
                    showToast(R.string.lock_tip);
                }
            }
        });


        mHighIsothermImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                // High sets a single threshold at the midpoint: 20 and 50 degrees give 35, Y16
                // 1000 and 4000 give 2500. The shorts are added as ints, so the sum cannot
                // overflow before the division.
                if (!mColoredTapeView.isLock()) {
                    setHighMode();

                    mIsotherm.isothermType = Isotherm.IsothermType.High;
                    mIsotherm.highTemperature = convertTemperatureToRightUnit((imageMaxT + imageMinT) / 2.0f);
                    mIsotherm.color = mHighIsothermColor;
                    mColoredTapeView.setColoredTapeIsotherm(mIsotherm, false);

                    mEqualLine.setType(1);
                    mEqualLine.setHighY16((short) ((imageMaxY16 + imageMinY16) / 2));
                    mEqualLine.setColor(mHighIsothermColor);
                    NativeMethod.convertY16ToImage(mY16ShortData, scale, mBrightness,
                            mContrast, mBitmap, mEqualLine, dimmingMaxY16, dimmingMinY16, true, currentPaletteArr);
                    mImageView.setImageBitmap(mBitmap);
                } else {
                    showToast(R.string.lock_tip);
                }
            }
        });

        mLowIsothermImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                // Low mirrors high, putting the lower threshold at the same midpoint.
                if (!mColoredTapeView.isLock()) {
                    setLowMode();

                    mIsotherm.isothermType = Isotherm.IsothermType.Low;
                    mIsotherm.lowTemperature = convertTemperatureToRightUnit((imageMaxT + imageMinT) / 2.0f);
                    mIsotherm.color = mLowIsothermColor;
                    mColoredTapeView.setColoredTapeIsotherm(mIsotherm, false);

                    mEqualLine.setType(2);
                    mEqualLine.setLowY16((short) ((imageMaxY16 + imageMinY16) / 2));
                    mEqualLine.setColor(mLowIsothermColor);
                    NativeMethod.convertY16ToImage(mY16ShortData, scale, mBrightness,
                            mContrast, mBitmap, mEqualLine, dimmingMaxY16, dimmingMinY16, true, currentPaletteArr);
                    mImageView.setImageBitmap(mBitmap);
                } else {
                    showToast(R.string.lock_tip);
                }
            }
        });

        mNoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the isotherm is allowed even while the tape is locked.
                isChanged = true;

                setNoneMode();

                mIsotherm.isothermType = Isotherm.IsothermType.None;
                mColoredTapeView.setColoredTapeIsotherm(mIsotherm, false);

                mEqualLine.setType(0);
                NativeMethod.convertY16ToImage(mY16ShortData, scale, mBrightness,
                        mContrast, mBitmap, mEqualLine, dimmingMaxY16, dimmingMinY16, true, currentPaletteArr);
                mImageView.setImageBitmap(mBitmap);
            }
        });

        /* 线对象点击 */
        mLineObjectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                // Overall limit of ALL_ANALYSER_NUM_MAX first, then addAnalysers enforces the
                // per-type limit. The panel opens even if that per-type check then refuses.
                if (mManagerAnalyser.getAllAnalyserNums() >= ALL_ANALYSER_NUM_MAX) {
                    showToast(R.string.all_analyser_num_max_tip);
                } else {
                    extendsView();
                    addAnalysers(AnalyserType.LINE);
                }
            }
        });

        /* 框对象点击 */
        mSquareObjectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                // Same two-level limit as the line button.
                if (mManagerAnalyser.getAllAnalyserNums() >= ALL_ANALYSER_NUM_MAX) {
                    showToast(R.string.all_analyser_num_max_tip);
                } else {
                    extendsView();
                    // 添加分析对象(框对象)
                    addAnalysers(AnalyserType.RECT);
                }
            }
        });

        /* 圆对象点击 */
        mCircleObjectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                // Same two-level limit as the line button.
                if (mManagerAnalyser.getAllAnalyserNums() >= ALL_ANALYSER_NUM_MAX) {
                    showToast(R.string.all_analyser_num_max_tip);
                } else {
                    extendsView();
                    // 添加分析对象（圆对象）
                    addAnalysers(AnalyserType.ELLIPSE);
                }
            }
        });

        /* 点对象点击 */
        mPointObjectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                // Same two-level limit as the line button.
                if (mManagerAnalyser.getAllAnalyserNums() >= ALL_ANALYSER_NUM_MAX) {
                    showToast(R.string.all_analyser_num_max_tip);
                } else {
                    extendsView();
                    // 添加分析对象（点对象）
                    addAnalysers(AnalyserType.POINT);
                }
            }
        });

        /* 温差 */
        mTempDiffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                // Toggles delta mode. While on, the clear button hides and analysers cannot move;
                // the toast asks for a pair to be picked when at least two analysers exist,
                // otherwise for two to be added.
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
        });

        /* 展开按钮 */
        mExpendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                // A click delivered after onTouch already handled the gesture only resets isTouch;
                // other clicks toggle the panel.
                if (!isTouch) {
                    if (isExtend) {
                        retractView();
                    } else {
                        extendsView();
                    }
                } else {
                    isTouch = false;
                }
            }
        });

        mLineMenu.setOnMenuItemClickListener(new LineMenu.OnMenuItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                isChanged = true;
                // Snapshots the tape's current range and limits before any menu action; the wheel
                // dialogs and the manual lock work from these values.
                maxTemperature = mColoredTapeView.getMaxT();
                minTemperature = mColoredTapeView.getMinT();

                backMaxTemperature = mColoredTapeView.getMaxTemperature();
                backMinTemperature = mColoredTapeView.getMinTemperature();

                mLinemenuLayout.setBackgroundResource(R.color.transparent);
                switch (position) {
                    // Item 0 opens the palette popup, 1 and 2 open the low and high wheels, 3
                    // toggles the dimming lock. The wheels are refused with a tip dialog while an
                    // isotherm is active, and opening one locks the tape.
                    case 0:
                        mMenuButton.setBackgroundResource(R.drawable.color_tape_menu);
                        mPalletPopupWindow.showAtLocation(mLineMenu, Gravity.BOTTOM, 0, 0);
                        break;
                    case 1:
                        if (isAddIsotherm) {
                            hint();
                        } else {
                            isShowLowWheel = true;
                            mMenuButton.setBackgroundResource(R.drawable.low_wheel_img);
                            mColoredTapeView.setLock(true);
                            showLowWheelDialog(backMaxTemperature, backMinTemperature, maxTemperature, minTemperature);
                        }
                        break;
                    case 2:
                        if (isAddIsotherm) {
                            hint();
                        } else {
                            isShowHighWheel = true;
                            mMenuButton.setBackgroundResource(R.drawable.high_wheel_img);
                            mColoredTapeView.setLock(true);
                            showHightWheelDialog(backMaxTemperature, backMinTemperature, maxTemperature, minTemperature);
                        }
                        break;
                    case 3:
                        // Unlocking only clears the tape's lock flag; nothing here redraws the
                        // image. Locking takes the current tape range as manual bounds.
                        if (mColoredTapeView.isLock()) {
                            mColoredTapeView.setLock(false);
                            mMenuButton.setBackgroundResource(R.drawable.unlock_img);
                        } else {
                            if (isAddIsotherm) {
                                hint();
                            } else {
                                mColoredTapeView.setLock(true);
                                mManualDimMaxTemperature = maxTemperature;
                                mManualDimMinTemperature = minTemperature;
                                // Tape values are in the display unit; index 1 means Fahrenheit,
                                // so 212 becomes 100 before the Celsius bounds are stored.
                                if (AppSettingManager.getTemperatureUnitIndex(mContext) == 1) {
                                    mManualDimMaxTemperature = ConvertUnitUtils.f2c(
                                            mManualDimMaxTemperature);
                                    mManualDimMinTemperature = ConvertUnitUtils.f2c(
                                            mManualDimMinTemperature);
                                }
                                manualDimming(mManualDimMinTemperature, mManualDimMaxTemperature);
                                mMenuButton.setBackgroundResource(R.drawable.lock_img);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onOpenMenu(View view, boolean isOpen, int position) {
                // Only item 3 changes icons: while the menu is open, the lock item shows the
                // action it would take, an unlock icon when the tape is locked.
                if (position == 3) {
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

        mGLGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking the custom entry only reveals its editing controls; rendering waits for
                // the apply button. Other positions render at once.
                if (position == 6) {
                    mPaletteIndex = 6;
                    mPalletGLAdapter.setCustomLayoutGone(false);
                    mPalletGLAdapter.notifyDataSetChanged();
                } else {
                    setColoredTape(position);
                }
            }
        });

        mPalletBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPalletPopupWindow.dismiss();
            }
        });

        mDelectAnalyserPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores the clear button look that clearAnalyze highlighted.
                        mClearTv.setTextColor(getResources().getColor(R.color.white));
                        mClearIv.setImageResource(R.drawable.clear_down);
                    }
                });

        mDelectAnalyserPopupWindow
                .setAnalyserDelectPopupWindowListener(new DelectAnalyserPopupWindow.AnalyserDelectPopupWindowListener() {
                    @Override
                    public void delectAllAnalyze() {// 清空所用点
                        // Deleting all goes through a confirmation dialog.
                        mDelectAnalyserPopupWindow.dismiss();
                        showDelectDialog();
                    }

                    @Override
                    public void delectSingleAnalyze() {// 清空单个点
                        isChanged = true;
                        // Removes the current analyser if it is selected. With no current
                        // analyser, the most recently added one may be removed if it is selected
                        // and that add has not been undone yet; otherwise a toast asks for a
                        // selection. Any removal while delta mode is on switches the preview out
                        // of difference mode and resets the button look.
                        AnalysersInterface currentAnalysersInterface = mAnalyserIfrCameraShow
                                .getCurrentAnalyser();
                        analysersInterfaceList = mManagerAnalyser
                                .getAllAnalyser();
                        int count = analysersInterfaceList.size();
                        if (currentAnalysersInterface == null) {
                            if (count == 0) {
                                mClearAnalyzeLayout.setVisibility(View.GONE);
                            }
                            if (count > 0 && isAddAnalyser) {
                                currentAnalysersInterface = analysersInterfaceList
                                        .get(count - 1);
                                if (currentAnalysersInterface.isSelect()) {
                                    mManagerAnalyser
                                            .removeAnalyser(currentAnalysersInterface);
                                    isAddAnalyser = false;
                                    if (count == 1) {// 只剩一个
                                        retractView();
                                        mClearAnalyzeLayout
                                                .setVisibility(View.GONE);
                                    }
                                    if (isDeltaTMode) {
                                        mAnalyserIfrCameraShow.setDiffTempMode(false);
                                        mAnalyserIfrCameraShow.setLockMove(false);
                                        mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                                        mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                                    }
                                } else {
                                    showToast(R.string.please_select_analyze_to_delect);
                                }
                            }
                            if (count > 0 && !isAddAnalyser) {
                                showToast(R.string.please_select_analyze_to_delect);
                            }
                        } else {
                            if (currentAnalysersInterface.isSelect()) {
                                // A count of one means this removal empties the list, so the panel
                                // retracts and the clear button hides.
                                if (count == 1) {// 只剩一个
                                    retractView();
                                    mClearAnalyzeLayout.setVisibility(View.GONE);
                                }
                                mManagerAnalyser.removeAnalyser(currentAnalysersInterface);
                                if (isDeltaTMode) {
                                    mAnalyserIfrCameraShow.setDiffTempMode(false);
                                    mAnalyserIfrCameraShow.setLockMove(false);
                                    mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                                    mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                                }
                            } else {
                                showToast(R.string.please_select_analyze_to_delect);
                            }
                        }
                        updateAnalyserTemperature();
                        mDelectAnalyserPopupWindow.dismiss();
                    }
                });

        mHsbDialog.setHsbDialogListener(new HsbDialog.HsbDialogListener() {

            @Override
            public void hsbDialogDismiss() {
                isShowCustomColotTapeDialog = false;
                // The palette file is read again after the HSB dialog closes, and the custom
                // thumbnail at index 6 is replaced.
                customColorArray = FileUtil
                        .palette2Array(customPalettePath);
                addCustom();
                mPalletGLAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows a one-button tip dialog, used when a wheel is refused because an isotherm is active;
     * its button callback does nothing.
     */
    private void hint() {
        DialogWithSingleBtn singleBtn = new DialogWithSingleBtn(mContext,
                getResources().getString(R.string.base_dialog_tip),
                getResources().getString(R.string.tip_content),
                getResources().getString(R.string.ok));
        singleBtn
                .showDialog(new DialogWithSingleBtn.DialogWithSingleBtnInterface() {
                    @Override
                    public void dialogWithSingleBtnOnClick() {
                    }
                });
    }

    /**
     * Opens the delete popup below the clear button, 240 pixels to the left, and highlights the
     * button; a second tap while it is open does nothing. The popup's dismiss listener restores
     * the look.
     */
    private void clearAnalyze() {
        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();
        if (!mDelectAnalyserPopupWindow.isShowing()) {
            mClearTv.setTextColor(getResources().getColor(R.color.color_blue));
            mClearIv.setImageResource(R.drawable.clear_up);
            mDelectAnalyserPopupWindow.showAsDropDown(mClearAnalyzeLayout,
                    -240, 0);
        }
    }

    /**
     * Confirmed deletion retracts the panel, turns off difference mode on the preview, removes
     * every analyser, rebuilds the now empty list and hides the clear button. Cancel keeps
     * everything.
     */
    private void showDelectDialog() {
        final DialogNormal dialogNormal = new DialogNormal(
                getResources().getString(R.string.delect), getResources()
                .getString(R.string.sure_delect_all_object), mContext);
        dialogNormal.show(new DialogNormal.DialogNormalClickListener() {
            @Override
            public void onDialogNormalOkBtnClick() {
                dialogNormal.dismiss();
                isChanged = true;
                retractView();
                if (isDeltaTMode) {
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
     * Converts a Celsius value to the unit chosen in the app; every displayed temperature passes
     * through here.
     */
    private float convertTemperatureToRightUnit(float value) {
        return AppUnitManager.convertCByAppUnit(this, value);
    }

    /**
     * Recomputes every analyser from the frame and rebuilds the list. The calculator keeps its
     * last result in shared fields, so each calcAnalyserTemparature call must be followed by its
     * getters before the next analyser. Outside delta mode one row per analyser shows the values
     * its mark type selects, and NONE gives a row with the name only; in delta mode the rows are
     * replaced by pair differences.
     */
    private void updateAnalyserTemperature() {
        // 遍历所有分析对象
        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();
        mAnalyserList.clear();
        if (analysersInterfaceList != null) {
            for (AnalysersInterface analysersInterface : analysersInterfaceList) {
                // 更新分析对象的最高温和最低温
                mImageCalcTempUtils.calcAnalyserTemparature(analysersInterface);
                // 获取平均温
                float avgTemperatureValue = mImageCalcTempUtils.getAnalyzeAvgTemperature();
                // 获取最高温
                float maxTemperatureValue = mImageCalcTempUtils.getAnalyzeMaxTemperature();
                // 获取最低温
                float minTemperatureVaule = mImageCalcTempUtils.getAnalyzeMinTemperature();
                // 获取最高温位置
                PointF maxTemperaturePoint = mImageCalcTempUtils.getAnalyzeMaxPoint();
                // 获取最低温位置
                PointF minTemperaturePoint = mImageCalcTempUtils.getAnalyzeMinPoint();

                AnalyserBean analyserBean = analysersInterface.getAnalyserEntity();
                analyserBean.setTempAvg(avgTemperatureValue);
                analyserBean.setTempMax(maxTemperatureValue);
                analyserBean.setMaxTempPoint(maxTemperaturePoint);
                analyserBean.setTempMin(minTemperatureVaule);
                analyserBean.setMinTempPoint(minTemperaturePoint);
                // The analyser gets the updated bean back so its drawn labels follow the new
                // values.
                analysersInterface.setAnalyserEntity(analyserBean, true);

                if (!isDeltaTMode) {
                    // 分析温度
                    AlalyzeTemperature alalyzeTemperature = new AlalyzeTemperature();
                    alalyzeTemperature.setAlayzeName(analysersInterface.getTitle());
                    switch (analyserBean.getMarkType()) {
                        case HIGH:
                            String maxTemperatureStr = getResources()
                                    .getString(R.string.max)
                                    + ":"
                                    + ConvertDataTypeUtils
                                    .float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(
                                                    analyserBean.getTempMax()));
                            alalyzeTemperature
                                    .setMaxAlalyzeTemperature(maxTemperatureStr);
                            break;
                        case LOW:
                            String minTemperatureStr = getResources()
                                    .getString(R.string.min)
                                    + ":"
                                    + ConvertDataTypeUtils
                                    .float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(
                                                    analyserBean.getTempMin()));
                            alalyzeTemperature
                                    .setMinAlalyzeTemperature(minTemperatureStr);
                            break;
                        case AVG:
                            String avgTemperatureStr = getResources()
                                    .getString(R.string.avg)
                                    + ":"
                                    + ConvertDataTypeUtils
                                    .float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(
                                                    analyserBean.getTempAvg()));
                            alalyzeTemperature
                                    .setAvgAlalyzeTemperature(avgTemperatureStr);
                            break;
                        case HIGH_LOW:
                            String maxMinTemperatureMaxStr = getResources()
                                    .getString(R.string.max)
                                    + ":"
                                    + ConvertDataTypeUtils
                                    .float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(
                                                    analyserBean.getTempMax()));

                            String maxMinTemperatureMinStr = getResources()
                                    .getString(R.string.min)
                                    + ":"
                                    + ConvertDataTypeUtils
                                    .float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(
                                                    analyserBean.getTempMin()));
                            alalyzeTemperature
                                    .setMaxAlalyzeTemperature(maxMinTemperatureMaxStr);
                            alalyzeTemperature
                                    .setMinAlalyzeTemperature(maxMinTemperatureMinStr);
                            break;
                        case HIGH_AVG:
                            String maxAvgTemperatureMaxStr = getResources()
                                    .getString(R.string.max)
                                    + ":"
                                    + ConvertDataTypeUtils
                                    .float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(
                                                    analyserBean.getTempMax()));

                            String maxAvgTemperatureAvgStr = getResources()
                                    .getString(R.string.avg)
                                    + ":"
                                    + ConvertDataTypeUtils
                                    .float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(
                                                    analyserBean.getTempAvg()));
                            alalyzeTemperature
                                    .setMaxAlalyzeTemperature(maxAvgTemperatureMaxStr);
                            alalyzeTemperature
                                    .setAvgAlalyzeTemperature(maxAvgTemperatureAvgStr);
                            break;
                        case LOW_AVG:
                            String minAvgTemperatureMinStr = getResources()
                                    .getString(R.string.min)
                                    + ":"
                                    + ConvertDataTypeUtils
                                    .float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(
                                                    analyserBean.getTempMin()));
                            String minAvgTemperatureAvgStr = getResources()
                                    .getString(R.string.avg)
                                    + ":"
                                    + ConvertDataTypeUtils
                                    .float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(
                                                    analyserBean.getTempAvg()));
                            alalyzeTemperature
                                    .setMinAlalyzeTemperature(minAvgTemperatureMinStr);
                            alalyzeTemperature
                                    .setAvgAlalyzeTemperature(minAvgTemperatureAvgStr);
                            break;
                        case HIGH_AVG_LOW:
                            String allTemperatureMaxStr = getResources()
                                    .getString(R.string.max)
                                    + ":"
                                    + ConvertDataTypeUtils
                                    .float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(
                                                    analyserBean.getTempMax()));
                            String allTemperatureMinStr = getResources()
                                    .getString(R.string.min)
                                    + ":"
                                    + ConvertDataTypeUtils
                                    .float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(
                                                    analyserBean.getTempMin()));
                            String allTemperatureAvgStr = getResources()
                                    .getString(R.string.avg)
                                    + ":"
                                    + ConvertDataTypeUtils
                                    .float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(
                                                    analyserBean.getTempAvg()));
                            alalyzeTemperature
                                    .setMaxAlalyzeTemperature(allTemperatureMaxStr);
                            alalyzeTemperature
                                    .setMinAlalyzeTemperature(allTemperatureMinStr);
                            alalyzeTemperature
                                    .setAvgAlalyzeTemperature(allTemperatureAvgStr);
                            break;
                    }
                    mAnalyserList.add(alalyzeTemperature);
                }
            }

            // 温差
            if (isDeltaTMode) {
                mAnalyserList.clear();
                ArrayList<AnalyserDeltaTemp> analyserDeltaTempList = mAnalyserIfrCameraShow.getAnalyserDeltaTempList();
                if (analyserDeltaTempList != null && analyserDeltaTempList.size() != 0) {
                    for (AnalyserDeltaTemp analyserDeltaTemp : analyserDeltaTempList) {
                        AnalysersInterface analyserOne = analyserDeltaTemp.getAnalyserOne();
                        AnalysersInterface analyserOther = analyserDeltaTemp.getAnalyserOther();
                        AnalyserBean analyserBeanOne = analyserOne.getAnalyserEntity();
                        AnalyserBean analyserBeanOther = analyserOther.getAnalyserEntity();

                        AlalyzeTemperature alalyzeTemperature = new AlalyzeTemperature();
                        alalyzeTemperature.setAlayzeName(analyserOne.getTitle() + "△" + analyserOther.getTitle());

                        AnalyserMarkType analyserBeanOneType = analyserBeanOne.getMarkType();
                        AnalyserMarkType analyserBeanOtherType = analyserBeanOther.getMarkType();

                        // A value is diffed only when both analysers display it, and the first
                        // matching branch wins. HIGH against HIGH_AVG_LOW, or HIGH_LOW against
                        // HIGH_AVG, share only the maximum, so only the max difference is shown;
                        // pairs with nothing in common, such as HIGH and LOW, get a row with the
                        // name only.
                        if ((AnalyserMarkType.HIGH == analyserBeanOneType
                                && (AnalyserMarkType.HIGH == analyserBeanOtherType
                                || AnalyserMarkType.HIGH_LOW == analyserBeanOtherType
                                || AnalyserMarkType.HIGH_AVG == analyserBeanOtherType
                                || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType))
                                ||
                                (AnalyserMarkType.HIGH == analyserBeanOtherType
                                        && (AnalyserMarkType.HIGH_LOW == analyserBeanOneType
                                        || AnalyserMarkType.HIGH_AVG == analyserBeanOneType
                                        || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType))
                                ||
                                (AnalyserMarkType.HIGH_LOW == analyserBeanOneType
                                        && AnalyserMarkType.HIGH_AVG == analyserBeanOtherType)
                                ||
                                (AnalyserMarkType.HIGH_AVG == analyserBeanOneType
                                        && AnalyserMarkType.HIGH_LOW == analyserBeanOtherType)) {
                            // 最高温
                            String temperatureStr = getResources().getString(R.string.max_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) -
                                                    convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                            // The difference is first minus second after converting each side to
                            // the display unit: 50 and 40 degrees C give 10.0 in Celsius and 122 -
                            // 104 = 18.0 in Fahrenheit.
                            alalyzeTemperature.setMaxAlalyzeTemperature(temperatureStr);
                        } else if (AnalyserMarkType.LOW == analyserBeanOneType &&
                                (AnalyserMarkType.LOW == analyserBeanOtherType
                                        || AnalyserMarkType.HIGH_LOW == analyserBeanOtherType
                                        || AnalyserMarkType.LOW_AVG == analyserBeanOtherType
                                        || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType)
                                ||
                                AnalyserMarkType.LOW == analyserBeanOtherType &&
                                        (AnalyserMarkType.HIGH_LOW == analyserBeanOneType
                                                || AnalyserMarkType.LOW_AVG == analyserBeanOneType
                                                || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType)
                                ||
                                AnalyserMarkType.HIGH_LOW == analyserBeanOneType
                                        && AnalyserMarkType.LOW_AVG == analyserBeanOtherType
                                ||
                                AnalyserMarkType.LOW_AVG == analyserBeanOneType &&
                                        AnalyserMarkType.HIGH_LOW == analyserBeanOtherType) {
                            // 最低温
                            String temperatureStr = getResources().getString(R.string.min_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) -
                                                    convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                            alalyzeTemperature.setMinAlalyzeTemperature(temperatureStr);
                        } else if (AnalyserMarkType.AVG == analyserBeanOneType &&
                                (AnalyserMarkType.AVG == analyserBeanOtherType
                                        || AnalyserMarkType.HIGH_AVG == analyserBeanOtherType
                                        || AnalyserMarkType.LOW_AVG == analyserBeanOtherType
                                        || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType)
                                ||
                                AnalyserMarkType.AVG == analyserBeanOtherType &&
                                        (AnalyserMarkType.HIGH_AVG == analyserBeanOneType
                                                || AnalyserMarkType.LOW_AVG == analyserBeanOneType
                                                || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType)
                                ||
                                AnalyserMarkType.HIGH_AVG == analyserBeanOneType
                                        && AnalyserMarkType.LOW_AVG == analyserBeanOtherType
                                ||
                                AnalyserMarkType.LOW_AVG == analyserBeanOneType &&
                                        AnalyserMarkType.HIGH_AVG == analyserBeanOtherType) {
                            // 平均温
                            String temperatureStr = getResources().getString(R.string.avg_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) -
                                                    convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                            alalyzeTemperature.setAvgAlalyzeTemperature(temperatureStr);
                        } else if ((AnalyserMarkType.HIGH_LOW == analyserBeanOneType
                                && (AnalyserMarkType.HIGH_LOW == analyserBeanOtherType
                                || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType))
                                ||
                                (AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType
                                        && AnalyserMarkType.HIGH_LOW == analyserBeanOtherType)) {
                            // 最高温差和最低温差
                            String maxDiffStr = getResources().getString(R.string.max_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) -
                                                    convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                            String minDiffStr = getResources().getString(R.string.min_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) -
                                                    convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxDiffStr);
                            alalyzeTemperature.setMinAlalyzeTemperature(minDiffStr);
                        } else if ((AnalyserMarkType.HIGH_AVG == analyserBeanOneType
                                && (AnalyserMarkType.HIGH_AVG == analyserBeanOtherType
                                || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType))
                                ||
                                (AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType
                                        && AnalyserMarkType.HIGH_AVG == analyserBeanOtherType)) {
                            // 最高温差和平均温差
                            String maxDiffStr = getResources().getString(R.string.max_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) -
                                                    convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                            String avgDiffStr = getResources().getString(R.string.avg_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) -
                                                    convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxDiffStr);
                            alalyzeTemperature.setAvgAlalyzeTemperature(avgDiffStr);
                        } else if ((AnalyserMarkType.LOW_AVG == analyserBeanOneType
                                && (AnalyserMarkType.LOW_AVG == analyserBeanOtherType
                                || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType))
                                ||
                                (AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType
                                        && AnalyserMarkType.LOW_AVG == analyserBeanOtherType)) {
                            // 最低温差和平均温差
                            String minDiffStr = getResources().getString(R.string.min_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) -
                                                    convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                            String avgDiffStr = getResources().getString(R.string.avg_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) -
                                                    convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                            alalyzeTemperature.setMinAlalyzeTemperature(minDiffStr);
                            alalyzeTemperature.setAvgAlalyzeTemperature(avgDiffStr);
                        } else if (AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType
                                && AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType) {
                            // 最高温差、最低温差和平均温差
                            String maxDiffStr = getResources().getString(R.string.max_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) -
                                                    convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                            String minDiffStr = getResources().getString(R.string.min_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) -
                                                    convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                            String avgDiffStr = getResources().getString(R.string.avg_diff) +
                                    ConvertDataTypeUtils.float2StrWithOneDecimal(
                                            convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) -
                                                    convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxDiffStr);
                            alalyzeTemperature.setMinAlalyzeTemperature(minDiffStr);
                            alalyzeTemperature.setAvgAlalyzeTemperature(avgDiffStr);
                        }
                        mAnalyserList.add(alalyzeTemperature);
                    }
                }
            }
        }
        // Runs even when the manager returns null, so the list then shows no rows.
        mAnalyserInfoListAdapter.notifyDataSetChanged();
    }

    /**
     * Switches to a built-in palette and re-renders with the dimming flag set, the value the
     * automatic path passes, whatever mDimmingMode holds; then selects the palette in the tape and
     * grid and closes the popup.
     */
    private void setColoredTape(int position) {
        mPaletteIndex = position;
        switchPalette();


        NativeMethod.convertY16ToImage(mY16ShortData, scale, mBrightness, mContrast, mBitmap, mEqualLine,
                dimmingMaxY16, dimmingMinY16, true, currentPaletteArr);
        mImageView.setImageBitmap(mBitmap);

        mColoredTapeView.setCurrentIndex(position);
        mPalletGLAdapter.setCurrentItem(position);
        mPalletPopupWindow.dismiss();
    }

    /**
     * Opens the high-bound wheel at the left middle of the tape's high lock area. The range runs
     * from the current low, rounded, to the old maximum plus half the old span, rounded, starting
     * at the current high. Example: limits 20 to 40 and range 22.3 to 37.6 give 22 to 50, starting
     * at 38. The + 0.5 rounds only non-negative values, since the cast truncates toward zero.
     * Equal limits collapse the wheel to one value.
     */
    private void showHightWheelDialog(float backMaxTemperature,
                                      float backMinTemperature, float maxTemperature,
                                      float minTemperature) {
        int[] paletteViewLocationHigh = new int[2];
        mColoredTapeView.getLocationOnScreen(paletteViewLocationHigh);

        int highPaletteDialogX = paletteViewLocationHigh[0]
                + mColoredTapeView.getHighLockBackRect().left;
        int highPaletteDialogY = paletteViewLocationHigh[1]
                + mColoredTapeView.getHighLockBackRect().top + mColoredTapeView.getHighLockBackRect().height() / 2;
        if (backMaxTemperature == backMinTemperature) {
            showWheelDialog(highPaletteDialogX, highPaletteDialogY,
                    (int) backMaxTemperature, (int) backMaxTemperature,
                    (int) backMaxTemperature, 2);
        } else {
            showWheelDialog(highPaletteDialogX, highPaletteDialogY, (int) (minTemperature + 0.5f),
                    (int) ((backMaxTemperature - backMinTemperature) / 2.0f
                            + backMaxTemperature + 0.5f),
                    (int) (maxTemperature + 0.5f), 2);
        }

    }

    /**
     * Opens the low-bound wheel the same way: from the old minimum minus half the old span,
     * rounded, up to the current high, truncated, starting at the current low, truncated. With
     * limits 20 to 40 and range 22.3 to 37.6 that is 10 to 37, starting at 22.
     */
    private void showLowWheelDialog(float backMaxTemperature,
                                    float backMinTemperature, float maxTemperature,
                                    float minTemperature) {
        int[] paletteViewLocation = new int[2];
        mColoredTapeView.getLocationOnScreen(paletteViewLocation);

        int lowPaletteDialogX = paletteViewLocation[0]
                + mColoredTapeView.getLowLockBackRect().left;
        int lowPaletteDialogY = paletteViewLocation[1]
                + mColoredTapeView.getLowLockBackRect().top + mColoredTapeView.getLowLockBackRect().height()
                / 2;
        if (backMaxTemperature == backMinTemperature) {
            showWheelDialog(lowPaletteDialogX, lowPaletteDialogY,
                    (int) backMinTemperature, (int) backMinTemperature,
                    (int) backMinTemperature, 1);
        } else {
            showWheelDialog(lowPaletteDialogX, lowPaletteDialogY,
                    (int) (backMinTemperature - ((backMaxTemperature - backMinTemperature)
                            / 2.0f) + 0.5f), (int) maxTemperature, (int) minTemperature, 1);
        }
    }

    /**
     * 弹出选择框
     *
     * @param x            : 弹框x坐标
     * @param y            : 弹框y坐标
     * @param minValue:最小值
     * @param maxValue:最大值，不正常的时候相等
     * @param currentValue：中间值
     * @param type：1:下限,2:上限
     */
    private void showWheelDialog(int x, int y, int minValue, int maxValue,
                                 int currentValue, int type) {
        // A new dialog is built on each call; its callbacks reach onTextChanged, onValueSaved and
        // onDismiss here, and dialogType records which bound it edits.
        integerWheelDialog = new IntegerWheelDialog(mContext, minValue,
                maxValue, currentValue, "", false, false);
        if (!integerWheelDialog.isShowing()) {
            integerWheelDialog.show();
            integerWheelDialog.setPosition(x, y);
            if (isLandscape) {
                integerWheelDialog
                        .setWidthHight(
                                mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_big_width),
                                mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_big_height));
            } else {
                integerWheelDialog
                        .setWidthHight(
                                mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_small_width),
                                mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_small_height));
            }
            integerWheelDialog.setOnTextChangeListener(this);
            integerWheelDialog.setOnDismissListener(this);
            this.dialogType = type;

        }
    }

    /**
     * Live preview while the wheel turns: only the tape range changes, and the image is redrawn
     * when the value is saved.
     */
    @Override
    public void onTextChanged(int index, int value, View view) {
        if (dialogType == 2) {
            if (maxTemperature != value) {
                maxTemperature = value;
            }
        } else if (dialogType == 1) {
            if (minTemperature != value) {
                minTemperature = value;
            }
        }
        mColoredTapeView.setLowHight(minTemperature, maxTemperature);
        mColoredTapeView.invalidate();
    }

    /**
     * Commits the wheel value to the tape range, converts both bounds to Celsius when the unit is
     * Fahrenheit, and re-renders with them as manual bounds.
     */
    @Override
    public void onValueSaved(int index, int value, View view) {
        if (dialogType == 2) {
            maxTemperature = value;
        } else if (dialogType == 1) {
            minTemperature = value;
        }
        mManualDimMaxTemperature = maxTemperature;
        mManualDimMinTemperature = minTemperature;
        if (AppSettingManager.getTemperatureUnitIndex(mContext) == 1) {
            mManualDimMaxTemperature = ConvertUnitUtils.f2c(mManualDimMaxTemperature);
            mManualDimMinTemperature = ConvertUnitUtils.f2c(mManualDimMinTemperature);
        }
        manualDimming(mManualDimMinTemperature, mManualDimMaxTemperature);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onColorTapePopup() {
    }

    /**
     * Manual bounds from the tape arrive in the display unit and are stored in Celsius before
     * rendering.
     */
    @Override
    public void sendDimming(float minTemp, float maxTemp) {
        mManualDimMaxTemperature = maxTemp;
        mManualDimMinTemperature = minTemp;
        if (AppSettingManager.getTemperatureUnitIndex(mContext) == 1) {
            mManualDimMaxTemperature = ConvertUnitUtils.f2c(mManualDimMaxTemperature);
            mManualDimMinTemperature = ConvertUnitUtils.f2c(mManualDimMinTemperature);
        }
        manualDimming(mManualDimMinTemperature, mManualDimMaxTemperature);
    }

    /**
     * Follows threshold drags on the tape while it is unlocked and an isotherm is active. The
     * display-unit threshold goes to Celsius, then to Y16: type 1 moves the high threshold, 2 the
     * low, 3 and 4 both. The render runs on the worker thread and the finished bitmap is set on
     * the view through mHandler.
     */
    @Override
    public void onIsothermChanged(final Isotherm isotherm) {
        if (!mColoredTapeView.isLock() && isAddIsotherm) {
            switch (isotherm.isothermType.getValue()) {
                case 1:
                    mEqualLine.setHighY16(temperature2Y16(convertTemp2C(isotherm.highTemperature)));
                    break;
                case 2:
                    mEqualLine.setLowY16(temperature2Y16(
                            convertTemp2C(isotherm.lowTemperature)));
                    break;
                case 3:
                case 4:
                    mEqualLine.setLowY16(temperature2Y16(convertTemp2C(
                            isotherm.lowTemperature)));
                    mEqualLine.setHighY16(temperature2Y16(convertTemp2C(
                            isotherm.highTemperature)));
                    break;
            }
            mRunInOtherHandler.getHandler().removeCallbacks(null);
            mRunInOtherHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    NativeMethod.convertY16ToImage(mY16ShortData, scale,
                            mBrightness, mContrast, mBitmap, mEqualLine, dimmingMaxY16, dimmingMinY16, true, currentPaletteArr);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageView.setImageBitmap(mBitmap);
                        }
                    });
                }
            });

        }
    }

    @Override
    public void onHighWheelChanged(final float firstValue, final float secondValue) {

    }

    @Override
    public void onLowWheelChanged(final float firstValue, final float secondValue) {
    }

    @Override
    public void setLock(float firstValue, float secondValue) {
        Logger.d(TAG, "setLock");
    }

    @Override
    public void manualDimming() {
        Logger.d(TAG, "manualDimming");
    }

    /**
     * Turns Celsius bounds into Y16 through the reverse curve lookup and renders with them, the
     * dimming flag cleared, and sets mDimmingMode to 1 for save. For the custom index without a
     * custom palette it falls back to index 2 with the built-in table; otherwise index 6 renders
     * with customColorArray.
     */
    private void manualDimming(float minTemp, float maxTemp) {
        mDimmingMode = 1;
        dimmingMinY16 = NativeMethod.reverseY16ByTemp(minTemp, mCurveArrayShort, mCurveLength / 2,
                mMeasureRange, mCurveCount, mModuleMeasureParam, mHostParam);
        Logger.d(TAG, "minTemp===" + minTemp + " mCurveLength=" + mCurveLength
                + ",mMeasureRange=" + mMeasureRange);
        Logger.d(TAG, "mCurveCount===" + mCurveCount + " mModuleMeasureParam=" + mModuleMeasureParam
                + ",mHostParam=" + mHostParam);
        for (int i = 0; i < 10; i++) {
            Log.d(TAG, "i=" + i + ",curve val=" + mCurveArrayShort[i]);
        }
        dimmingMaxY16 = NativeMethod.reverseY16ByTemp(maxTemp, mCurveArrayShort, mCurveLength / 2,
                mMeasureRange, mCurveCount, mModuleMeasureParam, mHostParam);
        Logger.d(TAG, "dimmingMinY16===" + dimmingMinY16 + " dimmingMaxY16" + dimmingMaxY16);
        if (mPaletteIndex == 6) {
            if (customColorArray == null) {
                mPaletteIndex = 2;
                NativeMethod.convertY16ToImage(mY16ShortData, scale,
                        mBrightness, mContrast, mBitmap, mEqualLine, dimmingMaxY16, dimmingMinY16, false,
                        currentPaletteArr);
            } else {
                NativeMethod.convertY16ToImage(mY16ShortData, scale,
                        mBrightness, mContrast, mBitmap, mEqualLine, dimmingMaxY16, dimmingMinY16, false,
                        customColorArray);
            }
        } else {
            NativeMethod.convertY16ToImage(mY16ShortData, scale,
                    mBrightness, mContrast, mBitmap, mEqualLine, dimmingMaxY16, dimmingMinY16, false,
                    currentPaletteArr);
        }
        mImageView.setImageBitmap(mBitmap);
    }

    /**
     * Returns to automatic dimming: the tape spans the whole-image extremes and the frame is
     * rendered with the dimming flag set, with the same custom-palette fallback as manualDimming.
     */
    @Override
    public void sendAutoDimmerMode() {
        mDimmingMode = 0;
        mColoredTapeView.setLowHight(convertTemperatureToRightUnit(imageMinT),
                convertTemperatureToRightUnit(imageMaxT));
        if (mPaletteIndex == 6) {
            if (customColorArray == null) {
                mPaletteIndex = 2;
                NativeMethod.convertY16ToImage(mY16ShortData, scale, mBrightness, mContrast,
                        mBitmap, mEqualLine, dimmingMaxY16, dimmingMinY16, true, currentPaletteArr);
            } else {
                NativeMethod.convertY16ToImage(mY16ShortData, scale, mBrightness, mContrast,
                        mBitmap, mEqualLine, dimmingMaxY16, dimmingMinY16, true, customColorArray);
            }
        } else {
            NativeMethod.convertY16ToImage(mY16ShortData, scale, mBrightness, mContrast,
                    mBitmap, mEqualLine, dimmingMaxY16, dimmingMinY16, true, currentPaletteArr);
        }
        mImageView.setImageBitmap(mBitmap);
    }

    /**
     * Restore: writes the baseline emissivity, reflected temperature and distance into the module
     * parameters and the first two into HostParam, recalculates, refreshes view and list, then
     * resets each pending value that differs and updates its panel field. It also clears
     * isChanged.
     */
    @Override
    public void cancel() {
        // This and the other parameter callbacks do nothing until initData has created mHostParam.
        if (mHostParam != null) {

            isChanged = false;
            mModuleMeasureParam.fEmissivity = mEmiss / 100f;// 更新发射率
            mModuleMeasureParam.fReflectivity = mReflectT;// 更新反射温度
            mModuleMeasureParam.fRealDistance = mDistance;// 更新距离
            mImageCalcTempUtils.setModuleMeasureParam(mModuleMeasureParam);

            mHostParam.fEmissivity = mEmiss / 100f;// 更新计算参数的发射率
            mHostParam.fReflectTemp = mReflectT;// 更新计算参数的反射温度
            mImageCalcTempUtils.setHostParam(mHostParam);

            // 更新最高最低温和坐标
            mImageCalcTempUtils.calcOverallTemperatureAndPoint();

            parametersChangedAndUpdateView();
            updateAnalyserTemperature();

            if (currentDistance != mDistance) {
                currentDistance = mDistance;
                mParamSettingLayout.setDistance(mDistance);
            }

            if (currentEmissType != mEmissType || currentEmiss != mEmiss) {
                currentEmissType = mEmissType;
                currentEmiss = mEmiss;
                mParamSettingLayout.setEmiss(mEmissType, mEmiss);
            }

            if (currentReflectT != mReflectT) {
                currentReflectT = mReflectT;
                mParamSettingLayout.setReflectT(mReflectT);
            }

            showToast(R.string.restore_success);
        }
    }

    /**
     * Apply: pushes the pending values into both parameter objects, recalculates, then makes them
     * the new baseline that cancel restores, and returns to the object tab.
     */
    @Override
    public void complete() {
        if (mHostParam != null) {
            isChanged = true;
            mModuleMeasureParam.fEmissivity = currentEmiss / 100f;// 更新发射率
            mModuleMeasureParam.fReflectivity = currentReflectT;// 更新反射温度
            mModuleMeasureParam.fRealDistance = currentDistance;// 更新距离
            mImageCalcTempUtils.setModuleMeasureParam(mModuleMeasureParam);

            mHostParam.fEmissivity = currentEmiss / 100f;// 更新计算参数的发射率
            mHostParam.fReflectTemp = currentReflectT;// 更新计算参数的反射温度
            mImageCalcTempUtils.setHostParam(mHostParam);

            // 更新最高最低温和坐标
            mImageCalcTempUtils.calcOverallTemperatureAndPoint();

            parametersChangedAndUpdateView();
            updateAnalyserTemperature();

            // 需要保存的
            mReflectT = currentReflectT;
            mDistance = currentDistance;
            mHumidity = currentHumidity;
            mEmissType = currentEmissType;
            mEmiss = currentEmiss;
            showToast(R.string.apply_success);
            mObjectButtonView.setObjButtonSelected();
            mParamButtonView.setParamButtonUnSelected();
            switchToObjectButton();
        }
    }

    /**
     * Live emissivity change: the percent goes into both parameter objects as a fraction, 95
     * becoming 0.95, followed by a full recalculation.
     */
    @Override
    public void onEmissivityChange(int type, int emiss) {
        if (mHostParam != null) {
            currentEmissType = type;
            currentEmiss = emiss;

            mModuleMeasureParam.fEmissivity = emiss / 100f;// 更新发射率
            mImageCalcTempUtils.setModuleMeasureParam(mModuleMeasureParam);

            mHostParam.fEmissivity = emiss / 100f;// 更新计算参数的发射率
            mImageCalcTempUtils.setHostParam(mHostParam);

            // 更新最高最低温和坐标
            mImageCalcTempUtils.calcOverallTemperatureAndPoint();

            parametersChangedAndUpdateView();
            updateAnalyserTemperature();
        }
    }

    /**
     * Live reflected temperature change, stored as given into both parameter objects.
     */
    @Override
    public void onReflectTChange(int reflectT) {
        if (mHostParam != null) {
            currentReflectT = reflectT;

            mModuleMeasureParam.fReflectivity = reflectT;// 更新反射温度
            mImageCalcTempUtils.setModuleMeasureParam(mModuleMeasureParam);
            mHostParam.fReflectTemp = reflectT;// 更新计算参数的反射温度
            mImageCalcTempUtils.setHostParam(mHostParam);

            // 更新最高最低温和坐标
            mImageCalcTempUtils.calcOverallTemperatureAndPoint();

            parametersChangedAndUpdateView();
            updateAnalyserTemperature();
        }
    }

    /**
     * Live distance change; only the module parameters carry distance.
     */
    @Override
    public void onDistanceChange(float distance) {
        if (mHostParam != null) {
            this.currentDistance = distance;
            mModuleMeasureParam.fRealDistance = distance;
            mImageCalcTempUtils.setModuleMeasureParam(mModuleMeasureParam);

            // 更新最高最低温和坐标
            mImageCalcTempUtils.calcOverallTemperatureAndPoint();

            parametersChangedAndUpdateView();
            updateAnalyserTemperature();
        }
    }

    /**
     * 参数变更时更新视图
     * 最高低温
     * 高低点标记
     * 彩条温度范围
     */
    private void parametersChangedAndUpdateView() {
        float maxT = mImageCalcTempUtils.getOverallMaxTemperature();
        float minT = mImageCalcTempUtils.getOverallMinTemperature();
        PointF maxTPoint = mImageCalcTempUtils.getOverallMaxTemparaturePoint();
        PointF minTPoint = mImageCalcTempUtils.getOverallMinTemperaturePoint();

        imageCenterT = mImageCalcTempUtils.getCentrePointTemperature();

        this.imageMaxT = maxT;
        this.imageMinT = minT;
        // 更新高低点光标显示位置
        updateHighLowCursorMarkShow(maxTPoint, minTPoint, imageMaxT, imageMinT, imageCenterT);
        // The tape follows the new extremes only while it is unlocked, each bound passed through
        // float2StrWithOneDecimal and parsed back to a float.
        if (!mColoredTapeView.isLock()) {
            // 重新设置彩条
            mColoredTapeView.setLowHight(
                    Float.valueOf(ConvertDataTypeUtils.float2StrWithOneDecimal(
                            convertTemperatureToRightUnit(imageMinT))),
                    Float.valueOf(ConvertDataTypeUtils.float2StrWithOneDecimal(
                            convertTemperatureToRightUnit(imageMaxT))));
        }
    }

    /**
     * Serializes every analyser into file records. Points are divided by 3 and truncated back to
     * sensor pixels, 100 becoming 33; the average is stored in tenths, 25.37 becoming 253; alarm
     * temperatures are truncated to ints; missing show or alarm types are stored as 0. A null name
     * is left unset on the builder.
     */
    private List<ZGKJIMAGE.GuideIrAnalyser> setAnalyserList(ManagerAnalyser managerAnalyser) {
        List<ZGKJIMAGE.GuideIrAnalyser> guideIrAnalyserList = new ArrayList<>();

        if (managerAnalyser != null && managerAnalyser.getAllAnalyser() != null) {
            for (AnalysersInterface analysersInterface : managerAnalyser
                    .getAllAnalyser()) {
                AnalyserBean analyserBean = analysersInterface.getAnalyserEntity();
                ZGKJIMAGE.GuideIrAnalyser.Builder guideIrAnalyser = ZGKJIMAGE.GuideIrAnalyser.newBuilder();
                if (analyserBean.getName() != null) {
                    guideIrAnalyser.setName(analyserBean.getName());
                }
                guideIrAnalyser.setAnalyserType(analyserBean.getAnalyserType().getType());
                guideIrAnalyser.setAnalyserCursor(analyserBean.getMarkType().getType());
                guideIrAnalyser.setAnalyserMaxTemp(analyserBean.getTempMax());
                guideIrAnalyser.setAnalyserMinTemp(analyserBean.getTempMin());
                guideIrAnalyser.setShowType(analyserBean.getShowType() == null ? 0 : analyserBean.getShowType().getType());
                guideIrAnalyser.setEmiss(analyserBean.getEmiss());
                guideIrAnalyser.setEmissType(analyserBean.getEmissType());
                guideIrAnalyser.setDistance(analyserBean.getDistance());
                guideIrAnalyser.setHumidity(analyserBean.getHumidity());
                guideIrAnalyser.setReflectT(analyserBean.getReflectT());
                guideIrAnalyser.setTavg((int) (analyserBean.getTempAvg() * 10));
                guideIrAnalyser.setAlarmType(analyserBean.getAlarmType() == null ? 0 : analyserBean.getAlarmType().getType());
                guideIrAnalyser.setAlarmMaxT((int) analyserBean.getAlarmMaxTemp());
                guideIrAnalyser.setAlarmAvgT((int) analyserBean.getAlarmAvgTemp());
                guideIrAnalyser.setAlarmMinT((int) analyserBean.getAlarmMinTemp());

                List<ZGKJIMAGE.AnalyserPoint> analyserPointList = new ArrayList<ZGKJIMAGE.AnalyserPoint>();
                for (int i = 0, length = analysersInterface.getPositionPoint().length; i < length; i++) {
                    ZGKJIMAGE.AnalyserPoint.Builder analyserPoint = ZGKJIMAGE.AnalyserPoint.newBuilder();
                    // 获取分析点的位置，按缩放比例还原为原始坐标
                    int x = (int) analysersInterface.getPositionPoint()[i].x;
                    int y = (int) analysersInterface.getPositionPoint()[i].y;

                    analyserPoint.setPointX((int) (x / 3.0f));
                    analyserPoint.setPointY((int) (y / 3.0f));
                    analyserPointList.add(analyserPoint.build());
                }
                guideIrAnalyser.addAllAnaPoints(analyserPointList);

                guideIrAnalyserList.add(guideIrAnalyser.build());
            }
        }

        return guideIrAnalyserList;
    }

    /**
     * Writes the edited state into the open file. The marked jpg is built first from mBitmap and
     * stored as bytes, then a thumbnail of a quarter of each side is written to
     * mFileThumbnailPath, 640 by 480 giving 160 by 120, and both bitmaps are recycled once their
     * bytes or file exist. saveAll writes the file, after which the media scanner is told about
     * it.
     */
    private void save() {
        // 取完整的jpg数据
        Bitmap bitmapBeSaved = getFinalJpg();
        mGuideImage.setJpgData(BitmapUtils.bitmap2Bytes(bitmapBeSaved));
        Bitmap thumbnailBitmaBeSaved = ThumbnailUtils.extractThumbnail(
                bitmapBeSaved, bitmapBeSaved.getWidth() / 4,
                bitmapBeSaved.getHeight() / 4);
        BitmapUtils.saveBitmap2file(thumbnailBitmaBeSaved, mFileThumbnailPath);
        bitmapBeSaved.recycle();// 回收jpg原始图片,防止Memory leak
        thumbnailBitmaBeSaved.recycle();// 回收缩略图图片,防止Memory leak
        // The saved parameters are the pending values, so a panel edit not yet applied still
        // reaches the file.
        mGuideImage.setEmiss(currentEmiss / 100f);
        mGuideImage.setEmissType(currentEmissType);
        mGuideImage.setDistance(currentDistance);
        mGuideImage.setHumidity(currentHumidity);
        mGuideImage.setReflectTemp(currentReflectT);
        mGuideImage.setPaletteIndex(mPaletteIndex);
        mGuideImage.setCursorDisplayType(3);
        // Saved in tenths with truncation toward zero, the inverse of the division by 10 in
        // initData. 25.37 is saved as 253 and -3.25 as -32. Points go back to sensor pixels.
        mGuideImage.setMaxTemp((int) (imageMaxT * 10));
        mGuideImage.setMaxTempXPoint((int) (imageMaxTPoint.x / scale));
        mGuideImage.setMaxTempYPoint((int) (imageMaxTPoint.y / scale));
        mGuideImage.setMinTemp((int) (imageMinT * 10));
        mGuideImage.setMinTempXPoint((int) (imageMinTPoint.x / scale));
        mGuideImage.setMinTempYPoint((int) (imageMinTPoint.y / scale));
        mGuideImage.setCentreTemp(imageCenterT);
        mGuideImage.setAvgTemp(imageAvgT);
        // Isotherm type and thresholds come from mIsotherm, the tape-side model; getC turns its
        // display-unit thresholds back into Celsius.
        mGuideImage.setIosType(mIsotherm.isothermType.getValue());
        mGuideImage.setIosMaxTempValue(AppUnitManager.getC(this, mIsotherm.highTemperature));
        mGuideImage.setIosMinTempValue(AppUnitManager.getC(this, mIsotherm.lowTemperature));
        mGuideImage.setIosColorOne(mIsotherm.color);
        mGuideImage.setIosColorTwo(mIsotherm.otherColor);
        mGuideImage.setAnalyserListList(setAnalyserList(mManagerAnalyser));
        mGuideImage.setDimmingMode(mDimmingMode);
        mGuideImage.setDimmingMaunalMaxTemp(mManualDimMaxTemperature);
        mGuideImage.setDimmingMaunalMinTemp(mManualDimMinTemperature);
        mGuideImage.setBrightness(mBrightness);
        mGuideImage.setContrast(mContrast);
        // The module parameters, including live emissivity, reflection and distance edits, are
        // written back as JSON in place of the string read in initData.
        mGuideImage.setMeasureTempParamJsonString(mGson.toJson(mModuleMeasureParam));
        mGuideImage.saveAll();
        MediaUtils.noticeMediaScanner(this, ifrImagePath);
    }

    /**
     * 组装带水印的jpg以供保存
     */
    private Bitmap getFinalJpg() {
        CursorsInfo cursorsInfo = new CursorsInfo();
        cursorsInfo.setHighCursor(new CursorInfo(true,
                new Point((int) imageMaxTPoint.x,
                        (int) imageMaxTPoint.y),
                ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(imageMaxT))
                        + AppUnitManager.getTemperatureUnit(mContext)));

        cursorsInfo.setLowCursor(new CursorInfo(true,
                new Point((int) imageMinTPoint.x,
                        (int) imageMinTPoint.y),
                ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(imageMinT))
                        + AppUnitManager.getTemperatureUnit(mContext)));

        cursorsInfo.setCentreCursor(new CursorInfo(
                AppSettingManager.getCentreTStatus(mContext),
                new Point(mIrWidth * scale / 2, mIrHeight
                        * scale / 2),
                ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(imageCenterT))
                        + AppUnitManager.getTemperatureUnit(mContext)));

        ArrayList<String> markStrList = new ArrayList<String>();
        if (markFlag.mIsDateOn) {
            String date = mContext.getResources().getString(R.string.analyze_activity_exit_date_mark) + ":";
            date = date + DateUtils.long2YMDString(System.currentTimeMillis());
            markStrList.add(date);
        }
        if (markFlag.mIsEmissionOn) {
            String emission = mContext.getResources().getString(R.string.emissivity) + ":";
            emission = emission + currentEmiss / 100f;
            markStrList.add(emission);
        }
        if (markFlag.mIsHumidityOn) {
            String humidity = mContext.getResources().getString(R.string.humidity) + ":";
            humidity = humidity + currentHumidity;
            humidity = humidity + "%";
            markStrList.add(humidity);
        }
        if (markFlag.mIsReflectOn) {
            String reflectT = mContext.getResources().getString(R.string.reflect_title) + ":";
            reflectT = reflectT + currentReflectT;
            reflectT = reflectT + AppUnitManager.getTemperatureUnit(mContext);
            markStrList.add(reflectT);
        }
        if (markFlag.mIsDistanceOn) {
            String distance = mContext.getResources().getString(R.string.distance) + ":";
            distance = distance + ConvertDataTypeUtils.float2StrWithOneDecimal(
                    AppUnitManager.convertMByAppUnit(mContext, currentDistance));
            distance = distance + AppUnitManager.getDistanceUnit(mContext);
            markStrList.add(distance);
        }
        Bitmap infraredBitmap = mDrawBitmapMarkHelper.drawMarkOnIrBitmap(mBitmap,
                cursorsInfo, mManagerAnalyser.getAllAnalyser(), markStrList, mColoredTapeView, guideCameraConfig);
        return infraredBitmap;
    }

    /**
     * OK shows the progress dialog, saves on the main thread and then finishes; cancel discards
     * the edits and closes. Both paths use the same slide transition.
     */
    private void showQuitDialog() {
        final DialogNormal dialogNormal = new DialogNormal(getResources()
                .getString(R.string.img_analysis_quit_tip_title), getResources()
                .getString(R.string.img_analysis_quit_tip_content), mContext);
        dialogNormal.show(new DialogNormal.DialogNormalClickListener() {

            @Override
            public void onDialogNormalOkBtnClick() {
                dialogNormal.dismiss();
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
                save();
                finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
            }

            @Override
            public void onDialogNormalCancelBtnClick() {
                dialogNormal.dismiss();
                finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
            }
        });
    }

    /**
     * Unit index 1 is Fahrenheit and is converted; index 0 and any other index pass through as
     * Celsius.
     */
    private float convertTemp2C(float temp) {
        float c;
        switch (AppSettingManager.getTemperatureUnitIndex(this)) {
            case 0:// C
                c = temp;
                break;
            case 1:// F
                c = ConvertUnitUtils.f2c(temp);
                break;
            default:
                c = temp;
                break;
        }
        return c;
    }

    /**
     * Reverse curve lookup from a Celsius temperature to a Y16 value, using the curve and both
     * parameter objects as they are at the time of the call.
     */
    private short temperature2Y16(float temp) {
        return NativeMethod.reverseY16ByTemp(temp, mCurveArrayShort, mCurveLength / 2,
                mMeasureRange, mCurveCount, mModuleMeasureParam, mHostParam);
    }

    /**
     * Each mode setter selects one isotherm button and deselects the other four. isAddIsotherm is
     * false only here; it gates the wheel menu items and onIsothermChanged.
     */
    private void setNoneMode() {
        isAddIsotherm = false;
        mNoneImageView.setImageResource(R.drawable.none_isotherm_selected);
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_normal);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_normal);
        mMiddleImageView.setImageResource(R.drawable.middle_isotherm_normal);
        mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
    }

    private void setLowMode() {
        isAddIsotherm = true;
        mNoneImageView.setImageResource(R.drawable.none_isotherm_normal);
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_selected);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_normal);
        mMiddleImageView.setImageResource(R.drawable.middle_isotherm_normal);
        mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
    }

    private void setHighMode() {
        isAddIsotherm = true;
        mNoneImageView.setImageResource(R.drawable.none_isotherm_normal);
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_normal);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_selected);
        mMiddleImageView.setImageResource(R.drawable.middle_isotherm_normal);
        mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
    }

    private void setMidMode() {
        isAddIsotherm = true;
        mNoneImageView.setImageResource(R.drawable.none_isotherm_normal);
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_normal);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_normal);
        mMiddleImageView.setImageResource(R.drawable.middle_isotherm_selected);
        mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_normal);
    }

    private void setHighLowMode() {
        isAddIsotherm = true;
        mNoneImageView.setImageResource(R.drawable.none_isotherm_normal);
        mLowIsothermImageView.setImageResource(R.drawable.low_isotherm_normal);
        mHighIsothermImageView.setImageResource(R.drawable.high_isotherm_normal);
        mMiddleImageView.setImageResource(R.drawable.middle_isotherm_normal);
        mHighLowImageView.setImageResource(R.drawable.highlow_isotherm_selected);
    }

    /**
     * Stops the render thread started in init or onResume, dismisses the HSB dialog and clears
     * ImageLoader's memory cache.
     */
    @Override
    protected void onPause() {
        if (mRunInOtherHandler != null) {
            mRunInOtherHandler.quit(true);
            mRunInOtherHandler = null;
        }
        if (mHsbDialog != null) {
            mHsbDialog.dismiss();
        }
        ImageLoader.getInstance().clearMemoryCache();
        super.onPause();
    }

    /**
     * Closes the progress dialog if the save path left it showing when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isChanged || mColoredTapeView.isChanged()) {
                    showQuitDialog();
                } else {
                    finish();
                }
                break;

            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * 测温配置标记模块
     */
    public class MarkFlag {
        /**
         * Each true flag adds one label-and-value line to the saved jpg in getFinalJpg.
         */
        boolean mIsDateOn;
        boolean mIsEmissionOn;
        boolean mIsHumidityOn;
        boolean mIsReflectOn;
        boolean mIsDistanceOn;
        boolean mIsLogoOn;
    }

    /**
     * 加载数据
     */
    @SuppressLint("NewApi")
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Builds the thumbnails off the main thread; they read mY16ShortData, mEqualLine and the
         * dimming bounds as they are at that moment.
         */
        @Override
        protected Void doInBackground(Void... params) {
            initPalletList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread and hands the finished list to the grid adapter.
            mPalletGLAdapter.setData(mPalletList);
        }
    }
}
