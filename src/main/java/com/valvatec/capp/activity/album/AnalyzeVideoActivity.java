/*
 * Plays back a recorded infrared video frame by frame through GuideJNI, colours each frame through
 * a palette and measures the hottest, coldest and centre pixels plus any on-screen analysers. init
 * opens the record and sizes every buffer from its header. onResume parses the current frame and
 * builds palette thumbnails in the background. The first window focus wires the analyser views and
 * starts playback. The play thread parses one frame per second and posts message 0, which the
 * handler turns into the shown bitmap, marks and readings under the activity's monitor, the same
 * lock the parse holds. Parameter, palette and tape edits change shared fields, reparse the
 * current frame and post message 0.
 */
package com.valvatec.capp.activity.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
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

import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.album.bean.VideoParcelableData;
import com.valvatec.capp.activity.analyze.AlalyzeTemperature;
import com.valvatec.capp.activity.analyze.bean.ParamBean;
import com.valvatec.capp.activity.analyze.bean.WheelDialogBean;
import com.valvatec.capp.activity.home.view.AnalyserIfrCameraShow;
import com.valvatec.capp.activity.home.view.HighLowCursorMarkShow;
import com.valvatec.capp.adapter.AnalyserInfoListAdapter;
import com.valvatec.capp.adapter.AnalyzePalletAdapter;
import com.valvatec.capp.adapter.ViewPagerAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.bean.BitmapBean;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.dialog.CustomColorTapeDialog;
import com.valvatec.capp.dialog.DialogNormal;
import com.valvatec.capp.dialog.IntegerWheelDialog;
import com.valvatec.capp.model.AnalyserDeltaTemp;
import com.valvatec.capp.popupwindow.AnalyserDetailPopupWindow;
import com.valvatec.capp.popupwindow.DelectAnalyserPopupWindow;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.ConvertDataTypeUtils;
import com.valvatec.capp.utils.ConvertUnitUtils;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.capp.utils.PalletUtils;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.capp.utils.StringUtils;
import com.valvatec.capp.version.GuideCameraConfig;
import com.valvatec.capp.version.VersionFactory;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.CustomButtonView;
import com.valvatec.capp.view.FocusImageView;
import com.valvatec.capp.view.LineMenu;
import com.valvatec.capp.view.ParameterView;
import com.valvatec.capp.view.VideoSeekBar;
import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.GuideJNI;
import com.valvatec.guidejui.VideoFrameGPS;
import com.valvatec.guidejui.VideoFrameOtherParam;
import com.valvatec.guidejui.VideoFrameParam;
import com.valvatec.guidejui.VideoHeader;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.bean.PointBean;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.analyserimageshow.utils.Util;
import com.valvatec.modules.coloredtape.Isotherm;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.valvatec.capp.utils.ConvertDataTypeUtils.float2StrWithOneDecimal;

/**
 * All of its interfaces are handled in this class: the parameter panel, the colour tape, wheel
 * dialog dismissal, clicks on the shape and difference buttons, and pager page changes.
 */
public class AnalyzeVideoActivity extends BaseActivity implements ParameterView.ParameterListener, ColoredTapeView.OnColoredTapeListener,
        DialogInterface.OnDismissListener, android.view.View.OnClickListener, ViewPager.OnPageChangeListener {
    // local constant
    private static final String TAG = AnalyzeVideoActivity.class.getSimpleName();

    private static final boolean DEBUG = false;
    /**
     * Cap on analysers of all types together; onClick checks getAllAnalyserNums against it before
     * any add.
     */
    private static int ALL_ANALYSER_NUM_MAX = 10; // 所有分析器最大数量
    /**
     * Cap per analyser type, compared in addAnalysers with getAnalyserNums for the requested type,
     * so four rectangles block a fifth rectangle but not a line.
     */
    private static final int ITEM_ANALYSER_NUM_MAX = 4; // 单个分析器最大数量
    /**
     * Set after the first successful pass of onWindowFocusChanged, so the analyser views, mark
     * view and play thread are set up once and later focus changes skip that work.
     */
    private boolean isCalculateLayoutSize = false;
    /**
     * Read once in onCreateExt; it picks the palette grid columns, pager direction, seek bar
     * width, wheel dialog size and which container calculateLayoutSize resizes.
     */
    private boolean isLandscape;
    /**
     * True while the analyser controls rather than the parameter panel are shown; saved and
     * restored across recreation.
     */
    private boolean isObjectButton = true;
    /**
     * Set when a drag on the expand handle passes 10 pixels; on release it decides between
     * snapping by position and toggling.
     */
    private boolean isMove = false;
    /**
     * True while the sliding panel sits at x 0; set by extendsView and cleared by retractView.
     */
    private boolean isExtend = false;
    /**
     * Page of the bottom pager: 0 holds the analyser shape buttons and 1 the temperature
     * difference button; onClick routes clicks by it.
     */
    private int viewPagerPosition = 0;
    private float mDownX;
    /**
     * When true, parseIrgdVideoFrameByIndex keeps the mapping range set by the tape or a restore
     * instead of loading the range recorded with each frame.
     */
    private boolean isManualControlDimming = false;
    /**
     * When true, parseIrgdVideoFrameByIndex stops copying emissivity, reflected temperature,
     * distance and humidity from each frame, so values set in the parameter panel stay in force.
     */
    private boolean isManualControlCalParame = false;
    /**
     * Minimum time per frame in milliseconds: a frame that took 300 ms to parse is followed by a
     * 700 ms sleep.
     */
    private final long PLAY_TIME_PERIOD = 1000;
    /**
     * Record path from the intent extra; openIrgdVideo checks that the file exists before opening
     * it.
     */
    private String sourcePath;

    /**
     * Camera name from the record header; it selects the camera config and the B series and C400M
     * variants.
     */
    private String deviceType;
    private boolean isBSeries;
    private boolean isC400M;

    /**
     * Colours of the custom palette read from palette.raw; null while that file is missing, which
     * addCustomBitmapBean shows as an empty grid cell.
     */
    private int[] customColorArray;


    /**
     * Measurement parameters fed to every temperature conversion; emiss is in hundredths and
     * humidity is passed unchanged. They follow each frame until a panel edit sets
     * isManualControlCalParame.
     */
    private int emiss;
    private int humidity;
    private int emissType;

    //anlyzer
    private List<AnalyserBean> analyserBeanList;
    /**
     * Analysers stored in the record for the current frame; replaced with a new list on every
     * parse and turned into beans by updateAnalyser.
     */
    private ArrayList<Analyser> currentFrameAnalyserArrayList;

    // irgd video params
    private VideoHeader videoHeader;
    private VideoFrameParam videoFrameParam;
    private VideoFrameGPS videoFrameGpsParam;
    private VideoFrameOtherParam videoFrameOtherParam;
    /**
     * Raw 16-bit values of the current frame, one per pixel, refilled in place by
     * getRecordCurrFrameY16Data; max, min, centre and analyser readings are all taken from it.
     */
    private short[] currentFrameY16Data;
    private int videoWidth;
    private int videoHeight;
    /**
     * Pixel count, width times height: 640 by 480 gives 307200 entries in each per-pixel buffer.
     */
    private int videoLength;
    private String temperatureUnit;
    // current video params
    private float currentFrameMaxMapping;
    /**
     * currentFrameMaxMapping and this field hold the mapping range in Celsius handed to
     * getRecordCurrFrameY8Data; the two colour tape fields below hold the same range in the app's
     * unit.
     */
    private float currentFrameMinMapping;
    private float currentFramecolorTapMaxTemp;
    private float currentFramecolorTapMinTemp;
    private int fps;
    /**
     * On-screen parameter values: emiss in hundredths, distance and reflectT in whole units of the app.
     */
    private int currentEmissType;
    private int currentEmiss;
    private int currentDistance;
    private int currentHumidity;
    private int currentReflectT;


    /**
     * Reflected temperature and distance in tenths, divided by 10 before every conversion: 250 is
     * 25.0 and 15 is 1.5.
     */
    private int reflectT;
    private int distance;
    // current params
    private WheelDialogBean wheelDialogBean;
    /**
     * Tape bounds in the app's unit as read from the tape and edited by the wheel dialogs; also
     * saved and restored across recreation.
     */
    private float maxTemperature;
    private float minTemperature;
    /**
     * Values of the tape's getMaxTemperature and getMinTemperature, which set the reach of the
     * wheel dialogs.
     */
    private float backMaxTemperature;
    private float backMinTemperature;
    /**
     * Positions of the hottest and coldest pixels in video pixel coordinates, found by
     * calcMaxMinY16.
     */
    private PointF maxTemperaturePoint;
    private PointF minTemperaturePoint;
    /**
     * Frame readings in Celsius, compared against LOW_LIMIT and HIGH_LIMIT in showMark.
     */
    private float currentFrameCenterTemp;
    private float currentFrameMaxTemp;
    private float currentFrameMinTemp;

    // flag
   private  boolean isAutoMapping;
    /**
     * isAutoMapping, just above, is passed to getRecordCurrFrameY8Data and, when true, makes the
     * tape follow the frame's own max and min. isLock is set as its inverse wherever the parse,
     * manualDimming or sendDimming change it, and is pushed to the tape by refreshColoredTapView.
     */
    private boolean isLock;
    /**
     * Loop condition of the play thread; written both by the UI thread and by the play thread at
     * the end of the video.
     */
    private boolean isPlaying;
    /**
     * Result of openIrgdVideo; onResume, onWindowFocusChanged, onDestroy and the parse skip their
     * work when it is false.
     */
    private boolean isOpenIrgdVideoSucc;
    /**
     * Which wheel dialog is open; onSaveInstanceState stores it and onDismiss clears both flags.
     */
    private boolean isShowLowWheel;
    private boolean isShowHighWheel;
    private boolean isShowCenter;
    /**
     * True after onRestoreInstanceState and false after onSaveInstanceState. It makes
     * onWindowFocusChanged post message 1, keeps restored panel values in initParam and makes the
     * parse apply the restored tape range.
     */
    private boolean isRotateScreen;
    private boolean analyzeStatus;
    /**
     * Set when the user retracts the panel by hand; from then on updateAnalyser no longer opens it
     * when the frame has analysers.
     */
    private boolean isManualClose;
    /**
     * Set by every touch on the expand handle, so the click that follows a touch is consumed and
     * the touch listener alone moves the panel.
     */
    private boolean isTouch;

    // frame data
    private int currentFrameIndex;
    private GuideJNI mGuideJni;
    private Bitmap currentVideoFrameBitmap;
    /**
     * Frame mapped to 8 bits by getRecordCurrFrameY8Data; allocated on the first parse and read
     * again to colour the palette thumbnails.
     */
    private byte[] y8data;
    /**
     * Colour lookup for the frame; a y8 byte masked with 0xFF indexes it, so it needs an entry for
     * every index from 0 to 255.
     */
    private int[] paletteArr;
    /**
     * Scratch pixels for palette thumbnails. The frame's pixels go to mFalseColorY8, so the
     * background thumbnail build and the frame parse write different buffers.
     */
    private int[] falseColorY8;
    /**
     * Built-in palette count from the camera config; the code handles 8 and 10, and the custom
     * palette takes the index equal to this count.
     */
    private int normalColorTapeCount;
    /**
     * Index into PalletUtils' palette list, or normalColorTapeCount when the custom palette is
     * applied.
     */
    private int currentPalletIndex;

    // high low limit
    private int LOW_LIMIT;
    /**
     * Both limits are the header values divided by 10 with integer division, so 1505 becomes 150.
     * showMark prints --- below LOW_LIMIT and +++ above HIGH_LIMIT.
     */
    private int HIGH_LIMIT;
    private TextView mTemperatureUnitText;
    // top layout and button
    private TextView mCenterEmissTextView;

    private TextView mCenterTextView;


    private ClickImageView mBackClickImageView;
    private CustomButtonView mObjectButtonView;
    private CustomButtonView mParamButtonView;
    private FrameLayout mClearAnalyzeLayout; // 顶栏清除按钮布局
    private DelectAnalyserPopupWindow mDelectAnalyserPopupWindow;
    private TextView mClearTv; // 顶栏清除按钮布局
    private ImageView mClearIv; // 顶栏清除按钮布局
    // move layout
    private AbsoluteLayout.LayoutParams mLParams;
    /**
     * The retracted x of the sliding panel, taken from its layout in initViews; the panel is open
     * at x 0, and drags keep mLParams.x between this value and 0.
     */
    private int mParamsX;
    private LinearLayout mMoevedLinearLayout;
    private LinearLayout mMoevedTextViewLayout;
    private FocusImageView mExpendImageView;
    private ImageView mControlExpandCollect;
    // bottom button and param layout
    private FrameLayout mObjectBottomLayout;
    private ParameterView mParamSettingLayout;
    private LinearLayout indicatorLayout;  // 点所在的布局容器
    private ImageView mControlVideoImg;
    private ImageView[] tips;    // 点所在的数组
    private VideoSeekBar mVideoSeekBar;
    private int videoSeekBarWidth;
    // content
    private FrameLayout mFrameLayout;
    private FrameLayout mContentFrameLayout;
    private ImageView imageViewShow;
    private AnalyserIfrCameraShow mVideoShow;
    private HighLowCursorMarkShow mHighLowCursorMarkShow;
    private FrameLayout.LayoutParams imageViewShowLayout;
    /**
     * Centred ifrWidth by ifrHeight params given to the analyser view and the mark view. In
     * portrait, calculateLayoutSize later points the field at new params for the parameter panel,
     * while views that already hold the old instance keep it.
     */
    private FrameLayout.LayoutParams frameLayoutParams;
    // color tape
    private ColoredTapeView mColoredTapeView;
    // wheel
    private IntegerWheelDialog integerWheelDialog;
    /**
     * Passed to HighLowCursorMarkShow: 1 for C400M records and 0 for every other camera.
     */
    private int showMarkIndex;
    //customColorTape
    private CustomColorTapeDialog mCustomColorTapeDialog;
    /**
     * Location of the custom palette file, read in init and again whenever the custom palette
     * dialog closes.
     */
    private String filePath;
    private boolean isShowCustomColotTapeDialog;


    // object item view
    private ImageView mLineObjectImageView;
    private ImageView mSquareObjectImageView;
    private ImageView mCircleObjectImageView;
    private ImageView mPointObjectImageView;
    // temp diff item view
    private ImageView mTempDiffImageView;
    private LinearLayout mTempDiffLayout;
    private TextView mTempDiffTextView;
    /**
     * Temperature difference mode: list rows show differences between the analyser pairs held by
     * mVideoShow, and analysers cannot be moved.
     */
    private boolean isDeltaTMode;

    /**
     * Display size of the frame from the camera config. The ifrNormal sizes are the reference for
     * analyser coordinates, and thumbnails are a quarter of that reference.
     */
    private  int ifrWidth;
    private  int ifrHeight;
    private  int ifrNoramlHeight;
    private int ifrNormalWidth;
    // pager
    private DirectionalViewPager mViewPager;
    private List<View> mViewList;
    private View objectView;
    private View tempDiffView;

    private OrientationEventListener mOrientationListener; // 屏幕方向改变监听器

    // play thread
    private Thread playThread;

    private GuideCameraConfig guideCameraConfig;
    private float ratio;
    private AnalyzePalletAdapter mPalletGLAdapter;
    private GridView mGLGridView;
    /**
     * Columns of the palette grid, chosen from ratio and orientation in initDeviceParam.
     */
    private int colnum;
    private PopupWindow mPalletPopupWindow;
    private ClickImageView mPalletBack;
    private View mConentView;
    private ArrayList<BitmapBean> mPalletList = new ArrayList<>();
    /**
     * Palette popup state read back in onRestoreInstanceState; message 1 reopens the popup when it
     * is true.
     */
    private boolean palletPopupWindowStatus;
    private LineMenu mLineMenu;
    private int[] mFalseColorY8;
    private ImageView mMenuButton;
    private RelativeLayout mLinemenuLayout;
    /**
     * Bound edited by the open wheel dialog, HIGHT_DIALOG_TYPE or LOW_DIALOG_TYPE; showWheelDialog
     * sets it after the dialog is shown.
     */
    private int dialogType = 0;
    /**
     * Delete popup state read back in onRestoreInstanceState; message 1 calls clearAnalyze when it
     * is true.
     */
    private boolean delectAnalyserPopStatus;

    /**
     * Set when an analyser is added and cleared when delectSingleAnalyze removes it; with no
     * analyser picked, it lets a delete fall back to the last one added.
     */
    private boolean isAddAnalyser = false;
    /**
     * Rows of the analyser list, rebuilt by updateAnalyserTemperature and shown through
     * mAnalyserInfoListAdapter.
     */
    private List<AlalyzeTemperature> mAnalyserList = new ArrayList<AlalyzeTemperature>();
    private ListView mAnalyserInfoListView;
    /**
     * Last snapshot of the manager's analysers; onSaveInstanceState packs their beans for the
     * restore.
     */
    private ArrayList<AnalysersInterface> analysersInterfaceList;
    private Context mContext;
    private ManagerAnalyser mManagerAnalyser;
    private AnalyserDetailPopupWindow mAnalyserDetailPopupWindow;
    private AnalyserInfoListAdapter mAnalyserInfoListAdapter;

    /**
     * Orientation state shared by the rotate button and the orientation listener. mClick marks a
     * pending button request; mClickLand or mClickPort, once set false, holds that request until
     * the device itself reaches the requested side.
     */
    private boolean mIsLand = false;
    private boolean mClick = false;
    private boolean mClickLand = true;
    private boolean mClickPort = true;


    /**
     * Rebuilds the manager's analysers for the handler message what. With 0 the bean list is
     * remade from the analysers stored in the current frame; with 1, after a restore, the restored
     * list is kept. Every bean is then added to the emptied manager, so analysers missing from
     * analyserBeanList are gone after the call. The panel opens when the frame has stored
     * analysers, unless the user closed it by hand.
     */
    private void updateAnalyser(int what) {
        // 清空分析器
        mManagerAnalyser.removeAllAnalyser();
        if (what == 0) {
            // 清空分析器信息
            analyserBeanList.clear();
        }
        if (currentFrameAnalyserArrayList.size() > 0 && what == 0) {
            // The activity monitor, the lock the frame parse holds while replacing the list; when
            // called from the handler the lock is already held and is simply taken again.
            synchronized (this) {
                for (Analyser analyser : currentFrameAnalyserArrayList) {
                    AnalyserBean analyserBean = Util.convertAnalyser2AnalyserBean(analyser);
                    analyserBeanList.add(analyserBean);
                }
            }
        }
        // 加入分析数据
        for (AnalyserBean analyserBean : analyserBeanList) {
            mManagerAnalyser.addAnalyser(analyserBean);
        }
        // 展开视图
        if (!isManualClose && currentFrameAnalyserArrayList.size() > 0) {
            extendsView();
        }
    }

    /**
     * Sets the layout, reads the analysis setting and orientation, takes the record path from the
     * intent and binds the views; the record itself is opened in init.
     */
    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_analyze_video);
        mContext = this;
        analyzeStatus = AppSettingManager.getAnalyzeStatus(mContext);
        // Keeps a list that is already set, otherwise starts an empty one for updateAnalyser and
        // the restore to fill.
        if (analyserBeanList == null) {
            analyserBeanList = new ArrayList<>();
        }
        isLandscape = ScreenUtils.isScreenOriatationLandscape(mContext);

        sourcePath = getIntent().getStringExtra(Constants.LOCAL_DBFILE);
        initViews();

    }




    /**
     * Looks up the views, hides the centre readout when its setting is off, records the panel's
     * starting x as the retracted position and prepares the palette popup.
     */
    private void initViews() {
        // top layout and button
        LinearLayout mCenterLayout = (LinearLayout) findViewById(R.id.centre_temperature_layout);
        mCenterTextView = (TextView) findViewById(R.id.center_text);
        mCenterEmissTextView = (TextView) findViewById(R.id.center_emiss);
        isShowCenter = AppSettingManager.getCentreTStatus(mContext);

        if (!isShowCenter) {
            mCenterLayout.setVisibility(View.GONE);
        }
        mTemperatureUnitText = (TextView) findViewById(R.id.temperatureunit);
        mBackClickImageView = (ClickImageView) findViewById(R.id.back_guide_clickimageview);
        mObjectButtonView = (CustomButtonView) findViewById(R.id.object_button_view);
        mParamButtonView = (CustomButtonView) findViewById(R.id.param_button_view);

        // delecte  analyser
        mClearAnalyzeLayout = (FrameLayout) findViewById(R.id.title_right_layout);
        mDelectAnalyserPopupWindow = new DelectAnalyserPopupWindow(mContext);
        mClearTv = (TextView) findViewById(R.id.tv_clear);
        mClearIv = (ImageView) findViewById(R.id.iv_clear);

        // move layout
        mControlExpandCollect = (ImageView) findViewById(R.id.control_expand_collect);
        mMoevedLinearLayout = (LinearLayout) findViewById(R.id.moved_linear_layout);
        mMoevedTextViewLayout = (LinearLayout) findViewById(R.id.expand_textview_layout);
        mLParams = (AbsoluteLayout.LayoutParams) mMoevedLinearLayout.getLayoutParams();
        // extendsView moves the panel to x 0 and retractView back to this starting x.
        mParamsX = mLParams.x;
        mExpendImageView = (FocusImageView) findViewById(R.id.home_tools_expand_back);
        mExpendImageView.setGravity(Gravity.CENTER);

        // content
        imageViewShow = (ImageView) findViewById(R.id.image_show);
        // linemenu
        mLinemenuLayout = (RelativeLayout) findViewById(R.id.linemenu_layout);
        mLineMenu = (LineMenu) findViewById(R.id.linemenu);
        mMenuButton = (ImageView) findViewById(R.id.id_button);
        if (isC400M) {
            mLinemenuLayout.setVisibility(View.GONE);
            mMenuButton.setVisibility(View.GONE);
        }

        mFrameLayout = (FrameLayout) findViewById(R.id.analyze_activity_framelayout_content);
        mContentFrameLayout = (FrameLayout) findViewById(R.id.content_frame_layout);
        mColoredTapeView = (ColoredTapeView) findViewById(R.id.analyze_layout_image_palette);
        mColoredTapeView.setIsClickToLock(false);
        // bottom button and param layout
        mObjectBottomLayout = (FrameLayout) findViewById(R.id.object_bottom_layout);
        mParamSettingLayout = (ParameterView) findViewById(R.id.param_setting_layout);
        mParamSettingLayout.setLeftText(getResources().getString(R.string.restore));
        mParamSettingLayout.setParameterListener(this);
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);
        mControlVideoImg = (ImageView) findViewById(R.id.control_video);

        // Content of the palette popup: the grid of palette thumbnails and a back button.
        mConentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_pallet, null, false);
        mGLGridView = (GridView) mConentView.findViewById(R.id.pallet_gl_gridview);
        mPalletBack = (ClickImageView) mConentView.findViewById(R.id.pallet_back);
        initPopupWindow();

    }



    /**
     * Full-screen popup hosting the palette grid; it takes focus and closes on outside touches.
     */
    private void initPopupWindow() {
        mPalletPopupWindow = new PopupWindow(mContext);
        //设置popwindow弹出窗体可点击
        mPalletPopupWindow.setFocusable(true);
        mPalletPopupWindow.setOutsideTouchable(true);
        //实例化一个ColorDrawable
        ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.background_color));
        //设置popwindow的背景
        mPalletPopupWindow.setBackgroundDrawable(dw);
        //设置popwindow的显示动画
        mPalletPopupWindow.setAnimationStyle(R.style.info_popup);
        //设置popwindow的宽和高
        mPalletPopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        mPalletPopupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        //设置SelectPicPopupWindow的View
        mPalletPopupWindow.setContentView(mConentView);

    }

    /**
     * Opens the record and, only when that works, sets up everything that depends on its header:
     * camera config, palette grid, image sizes, mapping limits, per-pixel buffers, seek bar,
     * custom palette, analyser list and listeners. When the open fails nothing else is set up, and
     * later lifecycle methods check isOpenIrgdVideoSucc.
     */
    @Override
    protected void init() {
        isOpenIrgdVideoSucc = openIrgdVideo();
        if (isOpenIrgdVideoSucc) {
            videoHeader = new VideoHeader();
            mGuideJni.getRecordHeaderInfo(videoHeader);

            deviceType = videoHeader.camera;
            isBSeries = deviceType.equals("B320V") || deviceType.equals("B256V") || deviceType.equals("B160V");
            isC400M = deviceType.equals("C400M");
            // Must run before the adapter and sizes below, because it sets guideCameraConfig,
            // normalColorTapeCount, ratio and colnum.
            initDeviceParam(deviceType);

            // adapter
            mPalletGLAdapter = new AnalyzePalletAdapter(mContext, normalColorTapeCount, false, isLandscape, ratio);
            mGLGridView.setAdapter(mPalletGLAdapter);
            mGLGridView.setNumColumns(colnum);

            initViewPager();
            mColoredTapeView.setColorTapeCount(normalColorTapeCount);

            // calculate width/height of analyzed image
            int[] ifrSize = guideCameraConfig.getIfrSize(mContext, isLandscape, ratio);
            ifrWidth = ifrSize[0];
            ifrHeight = ifrSize[1];
            ifrNormalWidth = guideCameraConfig.getIrNormalWidth();
            ifrNoramlHeight = guideCameraConfig.getIrNoramlHeight();
            frameLayoutParams = new FrameLayout.LayoutParams(ifrWidth, ifrHeight, Gravity.CENTER);
            imageViewShowLayout = (FrameLayout.LayoutParams) imageViewShow.getLayoutParams();
            imageViewShowLayout.width = ifrWidth;
            imageViewShowLayout.height = ifrHeight;
            imageViewShowLayout.gravity = Gravity.CENTER;
            currentPalletIndex = videoHeader.palette_index;
            // The tape is clamped to the same limits converted to the app's unit: a limit of 150
            // shows as 302 in Fahrenheit.
            LOW_LIMIT = videoHeader.temp_min / 10;
            HIGH_LIMIT = videoHeader.temp_max / 10;
            mColoredTapeView.setTemperatureRangeLimit(convertTemperatureToRightUnit(LOW_LIMIT), convertTemperatureToRightUnit(HIGH_LIMIT));
            videoWidth = videoHeader.video_width;
            videoHeight = videoHeader.video_height;
            if (isC400M) {
                showMarkIndex = 1;
            } else {
                showMarkIndex = 0;
            }
            mHighLowCursorMarkShow = new HighLowCursorMarkShow(mContext, showMarkIndex, ifrNormalWidth, ifrNoramlHeight, ifrWidth, ifrHeight);
            mHighLowCursorMarkShow.setLayoutParams(frameLayoutParams);
            temperatureUnit = AppUnitManager.getTemperatureUnit(mContext);
            mTemperatureUnitText.setText("(" + temperatureUnit + ")");
            videoLength = videoWidth * videoHeight;
            // Each buffer is allocated only when still null and holds videoLength entries.
            if (falseColorY8 == null) {
                falseColorY8 = new int[videoLength];
            }
            // frame data
            if (currentFrameY16Data == null) {
                currentFrameY16Data = new short[videoLength];
            }
            if (mFalseColorY8 == null) {
                mFalseColorY8 = new int[videoLength];
            }
            currentFrameIndex = 0;
            // Playback starts by default: onWindowFocusChanged starts the thread while this is
            // still true, and a restore may set it to false first.
            isPlaying = true;
            imageViewShow.setLayoutParams(imageViewShowLayout);

            mVideoShow = (AnalyserIfrCameraShow) findViewById(R.id.analyser_show);
            mManagerAnalyser = new ManagerAnalyser();

            if (isLandscape) {
                videoSeekBarWidth = getResources().getDimensionPixelOffset(R.dimen.irgd_video_width_landscape);
            } else {
                videoSeekBarWidth = getResources().getDimensionPixelOffset(R.dimen.irgd_video_width_portrait);
            }
            int videoSeekBarHeight = getResources().getDimensionPixelOffset(R.dimen.irgd_video_height);
            // The seek bar is built in code with the width for this orientation and spans the
            // record's frame count.
            mVideoSeekBar = new VideoSeekBar(this, videoSeekBarWidth, videoSeekBarHeight);

            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.line_video_layout);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(mVideoSeekBar, lp);
            mVideoSeekBar.setVideoLenth(videoHeader.video_frames);

            mCustomColorTapeDialog = new CustomColorTapeDialog(mContext, isLandscape);
            // The custom palette file is read only when it exists, leaving customColorArray null
            // otherwise.
            filePath = CommonUtil.getAbsoluteEnvironmentRootPath(mContext) + "/Custom" + File.separator + "palette.raw";
            if (new File(filePath).exists()) {
                customColorArray = FileUtil.palette2Array(filePath);
            }
            // Starts outside delta mode, so analysers can be moved.
            isDeltaTMode = false;
            mVideoShow.setDiffTempMode(isDeltaTMode);
            mVideoShow.setLockMove(isDeltaTMode);
            // initListView
            initAnalyserListView();
            mAnalyserDetailPopupWindow = new AnalyserDetailPopupWindow(this);
            startListener();
            setListener();
        }

    }

    /**
     * Lets the sensor follow the device: readings from 0 to 30 or from 330 up request portrait,
     * readings from 230 to 310 request landscape, and other angles change nothing. After the
     * rotate button forces a side, readings from the other side are ignored until the device
     * reaches the forced side. Example: a tap in portrait requests landscape with mClickLand
     * false; upright readings return early until a reading near 270 sets mClickLand and ends the
     * hold.
     */
    private final void startListener() {
        // 屏幕旋转监听器
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
                    if (mClick) {
                        // The button forced landscape and the device has not turned yet, so an
                        // upright reading is ignored.
                        if (mIsLand && !mClickLand) {
                            return;
                        } else {
                            mClickPort = true;
                            mClick = false;
                            mIsLand = false;
                        }
                    }

                    if (mIsLand) {
                        // 竖屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mIsLand = false;
                        mClick = false;
                    }
                } else if (((rotation >= 230) && (rotation <= 310))) {
                    if (mClick) {
                        // When the button forced portrait, mIsLand and mClickPort are both false
                        // and a landscape reading is ignored; otherwise the hold ends here.
                        if (mIsLand || mClickPort) {
                            mClickLand = true;
                            mClick = false;
                            mIsLand = true;
                        } else {
                            return;
                        }

                    }
                    if (!mIsLand) {
                        // 横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        mIsLand = true;
                        mClick = false;
                    }
                }
            }
        };

        mOrientationListener.enable();

    }


    /**
     * Picks the camera config by the header's camera name; any name not listed uses the C640P
     * config. It then reads the palette count and aspect ratio and picks grid columns: 4 by 3
     * gives 4 columns in landscape and 3 in portrait, 3 by 4 gives 5 and 4. Any other ratio leaves
     * colnum unchanged.
     */
    private void initDeviceParam(String version) {
        switch (version) {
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
        normalColorTapeCount = guideCameraConfig.getColorTapeCount();
        ratio = guideCameraConfig.getRatio();
        if (isLandscape) {
            // Exact float equality: the config must return the same 4f / 3f or 3f / 4f value for a
            // column count to be chosen.
            if (ratio == 4f / 3f) {
                colnum = 4;
            } else if (ratio == 3f / 4f) {
                colnum = 5;
            }
        } else {
            if (ratio == 4f / 3f) {
                colnum = 3;
            } else if (ratio == 3f / 4f) {
                colnum = 4;
            }
        }
    }

    private void initAnalyserListView() {
        mAnalyserInfoListView = (ListView) findViewById(R.id.analyser_listView);
        mAnalyserInfoListAdapter = new AnalyserInfoListAdapter(mContext, mAnalyserList);
        mAnalyserInfoListView.setAdapter(mAnalyserInfoListAdapter);
    }

    /**
     * Converts a Celsius value to the temperature unit chosen in the app settings.
     */
    private float convertTemperatureToRightUnit(float originaltemperatureFromC) {
        return AppUnitManager.convertCByAppUnit(this, originaltemperatureFromC);
    }

    /**
     * Recomputes every analyser's readings from the current frame and rebuilds the list rows. Each
     * bean is filled by addTemparatureToVideoAnalyser and pushed back to its view. Outside delta
     * mode each analyser gets one row whose fields follow its mark type; NONE matches no case and
     * leaves a row with only the name. In delta mode the rows are rebuilt from the view's pairs on
     * each pass, so the final rows come from the pass after the last analyser was refreshed.
     */
    private void updateAnalyserTemperature() {
        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();
        mAnalyserList.clear();
        if (analysersInterfaceList != null) {
            for (AnalysersInterface analysersInterface : analysersInterfaceList) {
                // 获取分析器信息
                AnalyserBean analyserBean = addTemparatureToVideoAnalyser(analysersInterface);
                analysersInterface.setAnalyserEntity(analyserBean, true);
                AlalyzeTemperature alalyzeTemperature;
                if (!isDeltaTMode) {
                    alalyzeTemperature = new AlalyzeTemperature();
                    // 分析器名称
                    alalyzeTemperature.setAlayzeName(analysersInterface.getTitle());
                    // 根据分析器种类显示分析器信息
                    AnalyserMarkType analyserMarkType = analyserBean.getMarkType();
                    switch (analyserMarkType) {
                        case HIGH:
                            String maxTemperatureStr = getResources().getString(R.string.max) + ":" + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBean.getTempMax()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxTemperatureStr);
                            break;
                        case LOW:
                            String minTemperatureStr = getResources().getString(R.string.min) + ":" + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBean.getTempMin()));
                            alalyzeTemperature.setMinAlalyzeTemperature(minTemperatureStr);
                            break;
                        case AVG:
                            String avgTemperatureStr = getResources().getString(R.string.avg) + ":" + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBean.getTempAvg()));
                            alalyzeTemperature.setAvgAlalyzeTemperature(avgTemperatureStr);
                            break;
                        case HIGH_LOW:
                            String maxMinTemperatureMaxStr = getResources().getString(R.string.max) + ":" + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBean.getTempMax()));
                            String maxMinTemperatureMinStr = getResources().getString(R.string.min) + ":" + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBean.getTempMin()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxMinTemperatureMaxStr);
                            alalyzeTemperature.setMinAlalyzeTemperature(maxMinTemperatureMinStr);
                            break;
                        case HIGH_AVG:
                            String maxAvgTemperatureMaxStr = getResources().getString(R.string.max) + ":" + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBean.getTempMax()));
                            String maxAvgTemperatureAvgStr = getResources().getString(R.string.avg) + ":" + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBean.getTempAvg()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(maxAvgTemperatureMaxStr);
                            alalyzeTemperature.setAvgAlalyzeTemperature(maxAvgTemperatureAvgStr);
                            break;
                        case LOW_AVG:
                            String minAvgTemperatureMinStr = getResources().getString(R.string.min) + ":" + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBean.getTempMin()));
                            String minAvgTemperatureAvgStr = getResources().getString(R.string.avg) + ":" + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBean.getTempAvg()));
                            alalyzeTemperature.setMinAlalyzeTemperature(minAvgTemperatureMinStr);
                            alalyzeTemperature.setAvgAlalyzeTemperature(minAvgTemperatureAvgStr);
                            break;
                        case HIGH_AVG_LOW:
                            String allTemperatureMaxStr = getResources().getString(R.string.max) + ":" + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBean.getTempMax()));
                            String allTemperatureMinStr = getResources().getString(R.string.min) + ":" + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBean.getTempMin()));
                            String allTemperatureAvgStr = getResources().getString(R.string.avg) + ":" + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBean.getTempAvg()));
                            alalyzeTemperature.setMaxAlalyzeTemperature(allTemperatureMaxStr);
                            alalyzeTemperature.setMinAlalyzeTemperature(allTemperatureMinStr);
                            alalyzeTemperature.setAvgAlalyzeTemperature(allTemperatureAvgStr);
                            break;
                    }
                    mAnalyserList.add(alalyzeTemperature);
                }
                // 温度差
                if (isDeltaTMode) {
                    // 清空单个分析器信息
                    mAnalyserList.clear();
                    // 温度差信息
                    ArrayList<AnalyserDeltaTemp> analyserDeltaTempList = mVideoShow.getAnalyserDeltaTempList();
                    // Difference rows replace the per-analyser rows; with no pairs the list stays
                    // empty.
                    if (analyserDeltaTempList != null && analyserDeltaTempList.size() != 0) {
                        for (AnalyserDeltaTemp analyserDeltaTemp : analyserDeltaTempList) {
                            AnalysersInterface analyserOne = analyserDeltaTemp.getAnalyserOne(); // 分析器1
                            AnalysersInterface analyserOther = analyserDeltaTemp.getAnalyserOther(); // 分析器2
                            AnalyserBean analyserBeanOne = analyserOne.getAnalyserEntity(); // 分析器1 信息
                            AnalyserBean analyserBeanOther = analyserOther.getAnalyserEntity(); // 分析器2 信息
                            alalyzeTemperature = new AlalyzeTemperature();
                            // 分析器名称
                            alalyzeTemperature.setAlayzeName(analyserOne.getTitle() + "△" + analyserOther.getTitle());
                            // 根据分析器种类显示分析器信息
                            AnalyserMarkType analyserBeanOneType = analyserBeanOne.getMarkType(); // 分析器1 显示信息
                            AnalyserMarkType analyserBeanOtherType = analyserBeanOther.getMarkType(); // 分析器2 显示信息
                            // The first branch whose two mark types share a reading decides the
                            // row: HIGH against HIGH_LOW gives only the max difference, while
                            // HIGH_LOW against HIGH_LOW gives max and min. Pairs with nothing in
                            // common, such as HIGH against LOW, match no branch and the row holds
                            // only the names.
                            if ((AnalyserMarkType.HIGH == analyserBeanOneType && (AnalyserMarkType.HIGH == analyserBeanOtherType
                                    || AnalyserMarkType.HIGH_LOW == analyserBeanOtherType
                                    || AnalyserMarkType.HIGH_AVG == analyserBeanOtherType
                                    || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType))
                                    || (AnalyserMarkType.HIGH == analyserBeanOtherType && (AnalyserMarkType.HIGH_LOW == analyserBeanOneType
                                    || AnalyserMarkType.HIGH_AVG == analyserBeanOneType || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType))
                                    || (AnalyserMarkType.HIGH_LOW == analyserBeanOneType && AnalyserMarkType.HIGH_AVG == analyserBeanOtherType)
                                    || (AnalyserMarkType.HIGH_AVG == analyserBeanOneType && AnalyserMarkType.HIGH_LOW == analyserBeanOtherType)
                                    ) {
                                // Differences are taken after conversion, first analyser minus
                                // second: 30.0 and 25.0 Celsius become 86.0 and 77.0 in
                                // Fahrenheit, a difference of 9.0.
                                String temperatureStr = getResources().getString(R.string.max_diff) + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                                alalyzeTemperature.setMaxAlalyzeTemperature(temperatureStr);
                            } else if ((AnalyserMarkType.LOW == analyserBeanOneType && (AnalyserMarkType.LOW == analyserBeanOtherType
                                    || AnalyserMarkType.HIGH_LOW == analyserBeanOtherType
                                    || AnalyserMarkType.LOW_AVG == analyserBeanOtherType
                                    || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType))
                                    || (AnalyserMarkType.LOW == analyserBeanOtherType && (AnalyserMarkType.HIGH_LOW == analyserBeanOneType
                                    || AnalyserMarkType.LOW_AVG == analyserBeanOneType || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType))
                                    || (AnalyserMarkType.HIGH_LOW == analyserBeanOneType && AnalyserMarkType.LOW_AVG == analyserBeanOtherType)
                                    || (AnalyserMarkType.LOW_AVG == analyserBeanOneType && AnalyserMarkType.HIGH_LOW == analyserBeanOtherType)
                                    ) {
                                String temperatureStr = getResources().getString(R.string.min_diff) + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                                alalyzeTemperature.setMinAlalyzeTemperature(temperatureStr);
                            } else if ((AnalyserMarkType.AVG == analyserBeanOneType && (AnalyserMarkType.AVG == analyserBeanOtherType
                                    || AnalyserMarkType.HIGH_AVG == analyserBeanOtherType
                                    || AnalyserMarkType.LOW_AVG == analyserBeanOtherType
                                    || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType))
                                    || (AnalyserMarkType.AVG == analyserBeanOtherType && (AnalyserMarkType.HIGH_AVG == analyserBeanOneType
                                    || AnalyserMarkType.LOW_AVG == analyserBeanOneType || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType))
                                    || (AnalyserMarkType.HIGH_AVG == analyserBeanOneType && AnalyserMarkType.LOW_AVG == analyserBeanOtherType)
                                    || (AnalyserMarkType.LOW_AVG == analyserBeanOneType && AnalyserMarkType.HIGH_AVG == analyserBeanOtherType)
                                    ) {
                                String temperatureStr = getResources().getString(R.string.avg_diff) + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) - convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                                alalyzeTemperature.setAvgAlalyzeTemperature(temperatureStr);
                            } else if ((AnalyserMarkType.HIGH_LOW == analyserBeanOneType && (AnalyserMarkType.HIGH_LOW == analyserBeanOtherType
                                    || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType))
                                    || (AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType && AnalyserMarkType.HIGH_LOW == analyserBeanOtherType)) {
                                String maxDiffStr = getResources().getString(R.string.max_diff) + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                                String minDiffStr = getResources().getString(R.string.min_diff) + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                                alalyzeTemperature.setMaxAlalyzeTemperature(maxDiffStr);
                                alalyzeTemperature.setMinAlalyzeTemperature(minDiffStr);
                            } else if ((AnalyserMarkType.HIGH_AVG == analyserBeanOneType && (AnalyserMarkType.HIGH_AVG == analyserBeanOtherType
                                    || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType))
                                    || (AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType && AnalyserMarkType.HIGH_AVG == analyserBeanOtherType)) {
                                String maxDiffStr = getResources().getString(R.string.max_diff) + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                                String avgDiffStr = getResources().getString(R.string.avg_diff) + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) - convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                                alalyzeTemperature.setMaxAlalyzeTemperature(maxDiffStr);
                                alalyzeTemperature.setAvgAlalyzeTemperature(avgDiffStr);
                            } else if ((AnalyserMarkType.LOW_AVG == analyserBeanOneType && (AnalyserMarkType.LOW_AVG == analyserBeanOtherType
                                    || AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType))
                                    || (AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType && AnalyserMarkType.LOW_AVG == analyserBeanOtherType)) {
                                String minDiffStr = getResources().getString(R.string.min_diff) + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                                String avgDiffStr = getResources().getString(R.string.avg_diff) + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) - convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                                alalyzeTemperature.setMinAlalyzeTemperature(minDiffStr);
                                alalyzeTemperature.setAvgAlalyzeTemperature(avgDiffStr);
                            } else if (AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOneType && AnalyserMarkType.HIGH_AVG_LOW == analyserBeanOtherType) {
                                String maxDiffStr = getResources().getString(R.string.max_diff) + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMax()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMax()));
                                String minDiffStr = getResources().getString(R.string.min_diff) + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempMin()) - convertTemperatureToRightUnit(analyserBeanOther.getTempMin()));
                                String avgDiffStr = getResources().getString(R.string.avg_diff) + float2StrWithOneDecimal(convertTemperatureToRightUnit(analyserBeanOne.getTempAvg()) - convertTemperatureToRightUnit(analyserBeanOther.getTempAvg()));
                                alalyzeTemperature.setMaxAlalyzeTemperature(maxDiffStr);
                                alalyzeTemperature.setMinAlalyzeTemperature(minDiffStr);
                                alalyzeTemperature.setAvgAlalyzeTemperature(avgDiffStr);
                            }

                            mAnalyserList.add(alalyzeTemperature);

                        }
                    }
                }
            }
        }
        // Redraws the list from the rebuilt mAnalyserList.
        mAnalyserInfoListAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the palette for currentPalletIndex, sets tape images by camera family, parses the
     * current frame and starts the thumbnail task. The parse comes first because LoadDataTask
     * colours the frame's y8data, which the parse allocates and fills. Android calls
     * onRestoreInstanceState before this, so a restored index, lock and range are already in
     * place.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Without an opened record init set nothing up, so there is nothing to show.
        if (!isOpenIrgdVideoSucc) {
            return;
        }
        paletteArr = PalletUtils.getInstance().getPaletteList().get(currentPalletIndex);
        mPalletGLAdapter.setCurrentItem(currentPalletIndex);

        // 根据机型选择调色板
        if (isC400M) {
            // C400M records get ten tape images beginning with a C400M one; B series records get
            // six.
            mColoredTapeView.setPaletteResIds(new int[]{R.drawable.color_tape_c400m, R.drawable.color_tape_1,
                    R.drawable.color_tape_2, R.drawable.color_tape_3, R.drawable.color_tape_4,
                    R.drawable.color_tape_5, R.drawable.color_tape_6, R.drawable.color_tape_7,
                    R.drawable.color_tape_8, R.drawable.color_tape_9});
        } else if (isBSeries) {
            mColoredTapeView.setPaletteResIds(new int[]{R.drawable.color_tape_0, R.drawable.color_tape_2,
                    R.drawable.color_tape_5, R.drawable.color_tape_7,
                    R.drawable.color_tape_3, R.drawable.b5});

        }

        mColoredTapeView.setCurrentIndex(currentPalletIndex);
        parseIrgdVideoFrameByIndex(currentFrameIndex);
        mColoredTapeView.setLock(isLock);

        // Thumbnails are rebuilt in the background from the frame just parsed.
        new LoadDataTask().execute();

        //update data
        mAnalyserDetailPopupWindow.setAnalyserDetailPopupWindowListener(new AnalyserDetailPopupWindow.AnalyserDetailPopupWindowListener() {
            // A mark type change made in the detail popup recomputes the list rows.
            @Override
            public void onMarkTypeChange() {
                updateAnalyserTemperature();
            }
        });

    }


    /**
     * Called when a wheel dialog closes; clearing both flags keeps onSaveInstanceState from
     * recording it as open, and the dialog reference is dropped.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        isShowHighWheel = false;
        isShowLowWheel = false;
        integerWheelDialog = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Lights the dot for the selected page; the modulo keeps any position within the two dots.
     */
    @Override
    public void onPageSelected(int position) {
        viewPagerPosition = position;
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
     * Rebuilds the thumbnail list on the LoadDataTask thread: eight built-in palettes, two more
     * when the camera has ten, then the custom entry. Each thumbnail is the current frame coloured
     * by that palette.
     */
    private void initPalletList() {
        mPalletList.clear();
        addPalletList(R.raw.palette_white_hot);
        addPalletList(R.raw.palette_fulgurite);
        addPalletList(R.raw.palette_iron_red);
        addPalletList(R.raw.palette_hot_iron);
        addPalletList(R.raw.palette_medical);
        addPalletList(R.raw.palette_arctic);
        addPalletList(R.raw.palette_rainbow1);
        addPalletList(R.raw.palette_rainbow2);
        if (normalColorTapeCount == 10) {
            addPalletList(R.raw.palette_tint);
            addPalletList(R.raw.palette_black_hot);
        }
        addCustom();

    }

    /**
     * Keeps exactly one custom entry after the built-in ones. With ten palettes, a list of eleven
     * loses its last entry and gets a fresh custom entry, so new colours from the dialog replace
     * the old thumbnail; a list of ten just gets one. Any other size is left as it is.
     */
    private void addCustom() {
        if (normalColorTapeCount == 10) {
            if (mPalletList.size() == 11) {
                mPalletList.remove(mPalletList.size() - 1);
            }
            if (mPalletList.size() == 10) {
                addCustomBitmapBean();
            }
        } else if (normalColorTapeCount == 8) {
            if (mPalletList.size() == 9) {
                mPalletList.remove(mPalletList.size() - 1);
            }
            if (mPalletList.size() == 8) {
                addCustomBitmapBean();
            }
        }
    }

    /**
     * Add pallet bitmap bean
     *
     * @param rawId R.raw.value
     */
    private void addPalletList(int rawId) {
        // Colours the current frame with a raw palette at video size, then scales it to a quarter
        // of the reference size, a 640 by 480 reference giving 160 by 120. The full-size bitmap is
        // recycled once scaled.
        Bitmap bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(getBitmapWithRawPalette(bitmap, FileUtil.palette2Array(mContext, rawId)),
                ifrNormalWidth / 4, ifrNoramlHeight / 4, false);
        bitmap.recycle();

        BitmapBean bitmapBean = new BitmapBean();
        bitmapBean.setCustomFlag(false);
        bitmapBean.setContainDataFlag(true);
        bitmapBean.setBitmap(scaleBitmap);
        mPalletList.add(bitmapBean);
    }

    /**
     * Add the custom pallet bitmap bean
     */
    private void addCustomBitmapBean() {
        // The bitmap here has the reference size, while getBitmapWithRawPalette writes videoWidth
        // by videoHeight pixels into it, so the reference must be at least the video size. Without
        // a custom palette the bitmap stays blank and the entry is marked as holding no data.
        BitmapBean bitmapBean = new BitmapBean();
        Bitmap bitmap = Bitmap.createBitmap(ifrNormalWidth, ifrNoramlHeight, Bitmap.Config.RGB_565);
        if (customColorArray == null) {
            bitmapBean.setContainDataFlag(false);
        } else {
            bitmap = getBitmapWithRawPalette(bitmap, customColorArray);
            bitmapBean.setContainDataFlag(true);
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, ifrNormalWidth / 4, ifrNoramlHeight / 4, false);
        bitmap.recycle();
        bitmapBean.setCustomFlag(true);
        bitmapBean.setBitmap(scaledBitmap);
        mPalletList.add(bitmapBean);
    }

    /**
     * Get the pallet bitmap
     *
     * @param bitmap  bitmap param
     * @param rawData pallet data for bitmap displaying
     * @return android Bitmap
     */
    private Bitmap getBitmapWithRawPalette(Bitmap bitmap, int[] rawData) {
        // Looks up each pixel's y8 value in rawData and writes the colours into the given bitmap,
        // which is returned. The 0xFF mask turns the signed byte into 0 to 255, so byte -1 reads
        // entry 255. It fills the shared falseColorY8 buffer, so two calls at once would overwrite
        // each other's pixels.
        for (int i = 0; i < videoLength; i++) {
            falseColorY8[i] = rawData[y8data[i] & 0xFF];
        }
        bitmap.setPixels(falseColorY8, 0, videoWidth, 0, 0, videoWidth, videoHeight);
        return bitmap;
    }


    /**
     * Builds two indicator dots and two pages, the shape buttons and the difference button, with
     * every button routed to onClick. The pager scrolls vertically in landscape and horizontally
     * in portrait, and C400M records keep only the rectangle button.
     */
    private void initViewPager() {
        tips = new ImageView[2];
        for (int i = 0; i < tips.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_cycle_viewpager_indicator, null);// 通过layout文件把LinearLayout实例化成view
            ImageView imageView = (ImageView) view.findViewById(R.id.image_indicator);
            tips[i] = imageView;
            if (i == 0) { // 显示第一个圆点
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            indicatorLayout.addView(view);  // 添加到布局中
        }

        mViewList = new ArrayList<>();
        objectView = View.inflate(this, R.layout.object_item_view, null);
        tempDiffView = View.inflate(this, R.layout.temp_diff_item_view, null);
        // object item view
        mLineObjectImageView = (ImageView) objectView.findViewById(R.id.object_line);
        mLineObjectImageView.setOnClickListener(this);
        mSquareObjectImageView = (ImageView) objectView.findViewById(R.id.object_square);
        mSquareObjectImageView.setOnClickListener(this);
        mCircleObjectImageView = (ImageView) objectView.findViewById(R.id.object_circle);
        mCircleObjectImageView.setOnClickListener(this);
        mPointObjectImageView = (ImageView) objectView.findViewById(R.id.object_point);
        mPointObjectImageView.setOnClickListener(this);
        if (isC400M) {
            mLineObjectImageView.setVisibility(View.GONE);
            mCircleObjectImageView.setVisibility(View.GONE);
            mPointObjectImageView.setVisibility(View.GONE);
        }
        // temp diff item view
        mTempDiffLayout = (LinearLayout) tempDiffView.findViewById(R.id.temp_diff_layout);
        mTempDiffImageView = (ImageView) tempDiffView.findViewById(R.id.temp_diff_img);
        mTempDiffTextView = (TextView) tempDiffView.findViewById(R.id.temp_diff_text);
        mTempDiffLayout.setOnClickListener(this);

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
        mViewPager.setOnPageChangeListener(this);

    }


    /**
     * On the first focus after a successful open, once views are laid out, sets up the analyser
     * views and starts showing frames. The analyser view is sized and bound to the manager before
     * the manager gets its container, and the mark view is added on top. initParam fills the
     * parameter panel, message 1 after a restore or 0 otherwise draws the frame, and playback
     * starts when isPlaying is still true. The manager callbacks do nothing here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // get the measured width/height after all of the controls auto calculate
        if (!isCalculateLayoutSize && isOpenIrgdVideoSucc) {

            mVideoShow.setLayoutParams(frameLayoutParams);
            mVideoShow.initAnalyser(mManagerAnalyser, ifrNormalWidth, ifrNoramlHeight);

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
            }, ifrNormalWidth, ifrNoramlHeight, mVideoShow);

            mVideoShow.addView(mHighLowCursorMarkShow);

            initParam();
            // init the color tape
            if (isRotateScreen) {
                // Message 1 keeps the restored analysers and reopens the restored dialogs and
                // popups.
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(0);
            }
            if (isPlaying) {
                startPlayThread();
            }
            // Set before calculateLayoutSize, so this setup cannot run a second time.
            isCalculateLayoutSize = true;
            // calculate the layout size of the controls
            calculateLayoutSize();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * calculate the layout size of the controls
     */
    private void calculateLayoutSize() {
        // Sizes containers from the config's layout size, always asked for the 4 by 3 ratio. In
        // landscape the frame container takes that size and a 3 by 4 camera gets 20 pixels of
        // vertical grid spacing. In portrait the content container takes it, and the parameter
        // panel's height is screen height less navigation bar less half of content plus tape
        // heights: 1920 − 96 − (900 + 60) / 2 = 1344.
        int[] layoutSize = guideCameraConfig.getLayoutSize(isLandscape, 4f / 3f);
        if (isLandscape) {
            if (ratio == 3f / 4f) {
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

            int height = (int) (ScreenUtils.getScreenHeight() - mContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) - (layoutSize[1] + colorTapeHeight) / 2.0f);
            // A new params object is put in the field; the analyser and mark views keep the
            // instance they were given in init.
            frameLayoutParams = new FrameLayout.LayoutParams(layoutSize[0], height, Gravity.BOTTOM);
            mParamSettingLayout.setLayoutParams(frameLayoutParams);
        }

    }




    /**
     * Pushes the lock and the current tape range, in the app's unit, to the tape view.
     */
    private void refreshColoredTapView() {
        mColoredTapeView.setLock(isLock);
        mColoredTapeView.setLowHight(currentFramecolorTapMinTemp, currentFramecolorTapMaxTemp);
    }



    /**
     * Copies the analyser's title and positions into its bean, so the bean alone describes it in
     * the saved state. Positions are truncated to whole pixels: 12.8 becomes 12.
     */
    private AnalyserBean packAnalyserBean(AnalyserBean analyserBean, AnalysersInterface analysersInterface) {
        analyserBean.setName(analysersInterface.getTitle());
        int pointLength = analysersInterface.getPositionPoint().length;
        analyserBean.setPointNumber(pointLength);
        // 分析器点信息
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
     * Packs playback, popup, palette, tape, wheel, parameter and analyser state into a
     * VideoParcelableData under video_parcelable_data, inside a bundle under video_bandle;
     * onRestoreInstanceState reads the same keys. Locked and unlocked tapes save the same max and
     * min. Only one open wheel is recorded; both or neither store no wheel bean. Analyser beans
     * come from the last snapshot in analysersInterfaceList, which each handler message refreshes.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Cleared so that a frame parsed after saving takes the normal path until a restore sets
        // it again.
        isRotateScreen = false;
        Bundle bundle = new Bundle();
        VideoParcelableData videoParcelableData = new VideoParcelableData();
        // 按钮状态
        videoParcelableData.setObjectButton(isObjectButton);
        // 删除弹窗状态
        videoParcelableData.setDelectAnalyserPopStatus(mDelectAnalyserPopupWindow.isShowing());
        // 调色板弹窗状态
        videoParcelableData.setPlletPopupWindowStatus(mPalletPopupWindow.isShowing());
        // 视频当前帧索引
        videoParcelableData.setCurrentFrameIndex(currentFrameIndex);
        // 视频播放状态
        videoParcelableData.setPlaying(isPlaying);
        // 记录滑动图片索引
        videoParcelableData.setViewPagerPosition(viewPagerPosition);
        // 当前调色板索引
        videoParcelableData.setPaletteIndex(currentPalletIndex);
        if (mColoredTapeView.isLock()) {
            videoParcelableData.setLock(true);
            videoParcelableData.setMaxTemperature(mColoredTapeView.getMaxT());
            videoParcelableData.setMinTemperature(mColoredTapeView.getMinT());
        } else {
            videoParcelableData.setLock(false);
            videoParcelableData.setMaxTemperature(mColoredTapeView.getMaxT());
            videoParcelableData.setMinTemperature(mColoredTapeView.getMinT());
        }
        if (isShowHighWheel && !isShowLowWheel) {
            WheelDialogBean wheelDialogBean = new WheelDialogBean();
            wheelDialogBean.setShowHightwheel(isShowHighWheel);
            videoParcelableData.setWheelDialogBean(wheelDialogBean);
        } else if (!isShowHighWheel && isShowLowWheel) {
            WheelDialogBean wheelDialogBean = new WheelDialogBean();
            wheelDialogBean.setShowLowtwheel(isShowLowWheel);
            videoParcelableData.setWheelDialogBean(wheelDialogBean);
        }
        ParamBean paramBean = new ParamBean();
        paramBean.setReflectT(currentReflectT);
        paramBean.setDistance(currentDistance);
        paramBean.setHumidity(currentHumidity);
        paramBean.setEmissType(currentEmissType);
        paramBean.setEmiss(currentEmiss);
        videoParcelableData.setParamBean(paramBean);
        // The bean list is rebuilt from the snapshot, replacing whatever updateAnalyser last put
        // there.
        analyserBeanList.clear();
        if (analysersInterfaceList != null && analysersInterfaceList.size() > 0) {
            for (AnalysersInterface analysersInterface : analysersInterfaceList) {
                AnalyserBean analyserBean = analysersInterface.getAnalyserEntity();
                analyserBean = packAnalyserBean(analyserBean, analysersInterface);
                analyserBeanList.add(analyserBean);
            }
        }
        videoParcelableData.setAnalyserBeanList(analyserBeanList);

        bundle.putParcelable("video_parcelable_data", videoParcelableData);
        outState.putBundle("video_bandle", bundle);
    }

    /**
     * Reads back what onSaveInstanceState stored and sets isRotateScreen, so initParam, the parse
     * and message 1 use the restored values. Android calls this before onResume, so that method's
     * parse already sees the restored frame index, palette index and lock.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        isRotateScreen = true;
        Bundle bundle = savedInstanceState.getBundle("video_bandle");
        // Without the bundle nothing is read back, and isRotateScreen stays true.
        if (bundle != null) {
            VideoParcelableData videoParcelableData = bundle.getParcelable("video_parcelable_data");
            // analyserList info
            analyserBeanList = videoParcelableData.getAnalyserBeanList();
            // 删除弹窗状态
            delectAnalyserPopStatus = videoParcelableData.getDelectAnalyserPopStatus();
            // 调色板弹窗状态
            palletPopupWindowStatus = videoParcelableData.getPalletPopupWindowStatus();
            // 视频当前帧索引
            currentFrameIndex = videoParcelableData.getCurrentFrameIndex();
            // 视频播放状态
            isPlaying = videoParcelableData.isPlaying();
            // 记录滑动图片索引
            onPageSelected(videoParcelableData.getViewPagerPosition());
            // 当前调色板索引
            currentPalletIndex = videoParcelableData.getPaletteIndex();
            // color tape
            isLock = videoParcelableData.isLock();
            maxTemperature = videoParcelableData.getMaxTemperature();
            minTemperature = videoParcelableData.getMinTemperature();
            wheelDialogBean = videoParcelableData.getWheelDialogBean();
            // 按钮状态
            isObjectButton = videoParcelableData.isObjectButton();
            // Panels follow the restored button; the parameter branch also sets both button
            // highlights.
            if (isObjectButton) {
                switchToObjectButton();
            } else {
                mParamButtonView.setParamButtonSelected();
                mObjectButtonView.setObjButtonUnSelected();
                switchToParamButton();
            }
            // param
            ParamBean paramBean = videoParcelableData.getParamBean();
            // Panel values come back as shown on screen, in the app's units; initParam keeps them
            // because isRotateScreen is true.
            currentReflectT = paramBean.getReflectT();
            currentDistance = paramBean.getDistance();
            currentHumidity = paramBean.getHumidity();
            currentEmissType = paramBean.getEmissType();
            currentEmiss = paramBean.getEmiss();
        }

    }

    /**
     * Drops pending UI messages; the play thread keeps running and can post new ones.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Playback is stopped before the record is closed. stopPlayThread clears isPlaying, so the
        // loop ends after its current frame; the record is closed once the thread has left it.
        if (isOpenIrgdVideoSucc) {
            // The thread is held in a local because stopPlayThread sets playThread to null; join
            // then waits for the loop to leave the record before closeRecord.
            Thread stoppedThread = playThread;
            stopPlayThread();
            if (stoppedThread != null) {
                try {
                    stoppedThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            closeIrgdVideo();
        }
        // 取消弹窗
        if (mCustomColorTapeDialog != null) {
            mCustomColorTapeDialog.dismiss();
        }
        if (integerWheelDialog != null && integerWheelDialog.isShowing()) {
            integerWheelDialog.dismiss();
        }
        // 取消删除弹窗
        if (mDelectAnalyserPopupWindow != null && mDelectAnalyserPopupWindow.isShowing()) {
            mDelectAnalyserPopupWindow.dismiss();
        }

    }



    /**
     * Shows the analyser controls and line menu and hides the parameter panel; the bottom object
     * layout is touched only in portrait, and switchToParamButton reverses all of this.
     */
    private void switchToObjectButton() {
        isObjectButton = true;
        mParamSettingLayout.setVisibility(View.GONE);
        if (!isLandscape) {
            mObjectBottomLayout.setVisibility(View.VISIBLE);
        }
        mMoevedLinearLayout.setVisibility(View.VISIBLE);
        mLinemenuLayout.setVisibility(View.VISIBLE);

    }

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
     * show the popup window for deleting analysers
     */
    private void clearAnalyze() {
        analysersInterfaceList = mManagerAnalyser.getAllAnalyser();
        // getAllAnalyser must return a list here, since its size is read without a null check.
        int analyserCount = analysersInterfaceList.size();
        if (analyserCount > 0) {
            if (!mDelectAnalyserPopupWindow.isShowing()) {
                mClearTv.setTextColor(getResources().getColor(R.color.color_blue));
                mClearIv.setImageResource(R.drawable.clear_up);
                // Opens below the clear control, shifted 240 pixels left, and highlights the
                // control until the popup's dismiss listener resets it.
                mDelectAnalyserPopupWindow.showAsDropDown(mClearAnalyzeLayout, -240, 0);
            }
        } else {
            showToast(R.string.no_analysis_please_add);
        }
    }

    /**
     * Confirmation for deleting every analyser: on OK the panel is retracted, delta mode is left,
     * the manager is emptied and the rows are rebuilt.
     */
    private void showDelectDialog() {
        DialogNormal dialogNormal = new DialogNormal(getResources().getString(R.string.delect), getResources().getString(R.string.sure_delect_all_object), mContext);
        dialogNormal.show(new DialogNormal.DialogNormalClickListener() {
            @Override
            public void onDialogNormalOkBtnClick() {
                dialogNormal.dismiss();
                retractView();
                // 若处于温度差状态，delete后温度分析视图重置为温度差前状态。
                if (isDeltaTMode) {
                    isDeltaTMode = false;
                    mVideoShow.setDiffTempMode(false);
                    mVideoShow.setLockMove(false);
                    mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                    mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                }

                mManagerAnalyser.removeAllAnalyser();
                updateAnalyserTemperature();
                mDelectAnalyserPopupWindow.dismiss();
            }

            @Override
            public void onDialogNormalCancelBtnClick() {
            }
        });
    }

    /**
     * 点击事件
     */
    private void setListener() {
        // Rotate button: requests the other orientation and sets mClick with mClickLand or
        // mClickPort false, so the orientation listener holds the request until the device turns
        // that way.
        mControlExpandCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mClick = true;
                mIsLand = isLandscape;

                if (!mIsLand) {
                    // 横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mIsLand = true;
                    mClickLand = false;
                } else {
                    // 竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mIsLand = false;
                    mClickPort = false;
                }



            }
        });
        // 分析器回调
        mVideoShow.setAnalyserModifiedListener(new AnalyserIfrCameraShow.AnalyserModifiedListener() {
            @Override
            public void onAnalyserLongClicked(AnalysersInterface analysersInterface) {
                // Details open only while paused, centred on the analyser's view and raised 135
                // pixels.
                if (!isPlaying) {
                    mAnalyserDetailPopupWindow.setAnalysersInterface(analysersInterface);
                    mAnalyserDetailPopupWindow.showAtLocation((ImageView) analysersInterface, Gravity.CENTER, 0, -135);
                }
            }

            @Override
            public void onAnalyserMoved(AnalysersInterface analysersInterface) {
                updateAnalyserTemperature();
            }

            @Override
            public void onAnalyserDeltaTemp() {
                updateAnalyserTemperature();
            }
        });

        mClearAnalyzeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAnalyze();
            }
        });

        mDelectAnalyserPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mClearTv.setTextColor(getResources().getColor(R.color.white));
                mClearIv.setImageResource(R.drawable.clear_down);
            }
        });

        mDelectAnalyserPopupWindow.setAnalyserDelectPopupWindowListener(new DelectAnalyserPopupWindow.AnalyserDelectPopupWindowListener() {
            @Override
            public void delectAllAnalyze() {
                mDelectAnalyserPopupWindow.dismiss();
                showDelectDialog();
            }

            @Override
            public void delectSingleAnalyze() {
                // Deletes the analyser picked on the view; with none picked, it falls back to the
                // last analyser added if that one is still selected. Removing the only analyser
                // retracts the panel, and any deletion leaves delta mode.
                AnalysersInterface currentAnalysersInterface = mVideoShow.getCurrentAnalyser();
                analysersInterfaceList = mManagerAnalyser.getAllAnalyser();
                int count = analysersInterfaceList.size();
                if (currentAnalysersInterface == null) {
                    if (count == 0) {
                        showToast(R.string.no_analysis_please_add);
                    }
                    if (count > 0 && isAddAnalyser) {
                        currentAnalysersInterface = analysersInterfaceList.get(count - 1);
                        if (currentAnalysersInterface.isSelect()) {
                            mManagerAnalyser.removeAnalyser(currentAnalysersInterface);
                            isAddAnalyser = false;
                            // count was read before the removal, so 1 means the list is now empty.
                            if (count == 1) {
                                retractView();
                            }
                            if (isDeltaTMode) {
                                isDeltaTMode = false;
                                mVideoShow.setDiffTempMode(false);
                                mVideoShow.setLockMove(false);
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
                    if (count == 1) {
                        retractView();
                    }
                    mManagerAnalyser.removeAnalyser(currentAnalysersInterface);
                    if (isDeltaTMode) {
                        isDeltaTMode = false;
                        mVideoShow.setDiffTempMode(false);
                        mVideoShow.setLockMove(false);
                        mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                        mTempDiffTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                }
                updateAnalyserTemperature();

                mDelectAnalyserPopupWindow.dismiss();
            }
        });
        mBackClickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mObjectButtonView.setOnButtonClickListener(new CustomButtonView.OnButtonClickListener() {
            @Override
            public void onClick() {
                mParamButtonView.setParamButtonUnSelected();
                switchToObjectButton();
            }
        });

        mParamButtonView.setOnButtonClickListener(new CustomButtonView.OnButtonClickListener() {
            @Override
            public void onClick() {
                mObjectButtonView.setObjButtonUnSelected();
                switchToParamButton();
            }
        });
        mExpendImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A click that follows a touch only clears isTouch, because the touch listener has
                // already moved the panel.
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
        // Moves beyond 10 pixels drag the panel, with x kept between mParamsX and 0. On release
        // after a drag the panel opens when x is at least mParamsX / 5: with mParamsX at -400 the
        // line is -80, so -50 opens and -200 closes. A release without a drag toggles from the
        // fully open or fully closed position.
        mExpendImageView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            public boolean onTouch(View v, MotionEvent event) {
                isTouch = true;
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getX();
                        mExpendImageView.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float movedX = event.getX();
                        int mDistance = (int) (movedX - mDownX);
                        if (Math.abs(mDistance) > 10) {
                            // The new x is the finger's offset since the press added to the
                            // panel's current x.
                            int x = (int) (movedX - mDownX + mLParams.x);
                            if (x > 0) {
                                x = 0;
                            } else if (x < mParamsX) {
                                x = mParamsX;
                            }
                            mLParams.x = x;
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
                            } else if (mLParams.x < mParamsX / 5) {
                                playAnimation();
                                retractView();
                                isManualClose = true;
                            }
                            isMove = false;
                        } else {
                            playAnimation();
                            if (mLParams.x == 0) {
                                retractView();
                                isManualClose = true;
                            } else if (mLParams.x == mParamsX) {
                                extendsView();
                            }
                        }

                        break;
                }
                // The activity's own onTouchEvent result decides whether the view's click handling
                // still runs after this listener.
                return AnalyzeVideoActivity.super.onTouchEvent(event);
            }
        });

        // Play and pause: playing again leaves delta mode and rebuilds the rows; pausing rebuilds
        // the palette thumbnails from the paused frame and stops the thread.
        mControlVideoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isPlaying flips before startPlayThread, so the new thread's loop sees true.
                isPlaying = !isPlaying;

                if (isPlaying) {
                    startPlayThread();
                    if (isDeltaTMode) {
                        isDeltaTMode = false;
                        mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                        mTempDiffTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        mVideoShow.setDiffTempMode(isDeltaTMode);
                        mVideoShow.setLockMove(isDeltaTMode);
                        updateAnalyserTemperature();
                    }
                } else {
                    new LoadDataTask().execute();
                    stopPlayThread();
                }
            }
        });
        mVideoSeekBar.setOnchangedListen(new VideoSeekBar.LineViewChangedListen() {
            @Override
            public void onChangedListen(float precent) {
                // Percent to frame: 250 frames at 0.5 gives 125. A percent of 1 gives 250, which
                // the parse rejects, so the data of the frame last parsed stays.
                int frameIndex = Math.round(videoHeader.video_frames * precent);
                if (currentFrameIndex == frameIndex) {
                    return;
                }
                currentFrameIndex = frameIndex;
                parseIrgdVideoFrameByIndex(currentFrameIndex);
                handler.sendEmptyMessage(0);
                stopPlayThread(); // 拖动视频滚动条时，取消视频播放

            }

            @Override
            public void onChangingListen(float precent) {
                // Snaps the thumb to a whole frame while dragging: 0.503 of 250 rounds to frame
                // 126, drawn at 0.504.
                int frameIndex = Math.round(videoHeader.video_frames * precent);
                float percent = (float) frameIndex / videoHeader.video_frames;
                mVideoSeekBar.setslidePosition(percent, frameIndex);
            }
        });

        // 切换调色板
        mGLGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index normalColorTapeCount is the custom palette: tapping it reveals
                // its buttons, while other cells apply a built-in palette.
                if (normalColorTapeCount == 10) {
                    if (position == 10) {
                        mPalletGLAdapter.setCustomLayoutGone(false);
                        mPalletGLAdapter.notifyDataSetChanged();
                    } else {
                        setColoredTape(position);
                    }
                } else if (normalColorTapeCount == 8) {
                    if (position == 8) {
                        mPalletGLAdapter.setCustomLayoutGone(false);
                        mPalletGLAdapter.notifyDataSetChanged();
                    } else {
                        setColoredTape(position);
                    }
                }
            }
        });

        // 应用自定义调色板
        mPalletGLAdapter.setOnItemApplyClickListener(new AnalyzePalletAdapter.OnItemClickApplyListener() {
            @Override
            public void onApplyClick() {
                // The custom palette takes the index after the built-in ones, and paletteArr
                // switches to its colours before the frame is reparsed.
                currentPalletIndex = normalColorTapeCount;
                paletteArr = customColorArray;
                mPalletGLAdapter.setCurrentItem(normalColorTapeCount);
                mColoredTapeView.setCurrentIndex(normalColorTapeCount);
                mPalletPopupWindow.dismiss();
                parseIrgdVideoFrameByIndex(currentFrameIndex);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onCustomClick() {
                isShowCustomColotTapeDialog = true;
                mCustomColorTapeDialog.show();
            }
        });

        // 自定义调色板dialog消失回调
        mCustomColorTapeDialog.setCustomColorTapeDialogListener(new CustomColorTapeDialog.CustomColorTapeDialogListener() {
            @Override
            public void customDialogDismiss() {
                // Rereads the custom palette file and replaces the custom thumbnail.
                isShowCustomColotTapeDialog = false;
                customColorArray = FileUtil.palette2Array(filePath);
                addCustom();
                mPalletGLAdapter.notifyDataSetChanged();

            }
        });

        // 关闭调色板弹窗
        mPalletBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPalletPopupWindow.dismiss();
            }
        });

        mLineMenu.setOnMenuItemClickListener(new LineMenu.OnMenuItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Each menu item first snapshots the tape's bounds and reach, which the wheel
                // dialogs use.
                maxTemperature = mColoredTapeView.getMaxT();
                minTemperature = mColoredTapeView.getMinT();
                backMaxTemperature = mColoredTapeView.getMaxTemperature();
                backMinTemperature = mColoredTapeView.getMinTemperature();
                mLinemenuLayout.setBackgroundResource(R.color.transparent);
                // Items: 0 opens the palette popup, 1 and 2 lock the tape and open the low or high
                // wheel, 3 toggles the lock together with manual dimming.
                switch (position) {

                    case 0:
                        mMenuButton.setBackgroundResource(R.drawable.color_tape_menu);
                        mPalletPopupWindow.showAtLocation(mLineMenu, Gravity.BOTTOM, 0, 0);
                        break;
                    case 1:
                        isShowLowWheel = true;
                        mMenuButton.setBackgroundResource(R.drawable.low_wheel_img);
                        mColoredTapeView.setLock(true);
                        showLowWheelDialog(backMaxTemperature, backMinTemperature, maxTemperature, minTemperature);
                        break;
                    case 2:

                        isShowHighWheel = true;
                        mMenuButton.setBackgroundResource(R.drawable.high_wheel_img);
                        mColoredTapeView.setLock(true);
                        showHightWheelDialog(backMaxTemperature, backMinTemperature, maxTemperature, minTemperature);
                        break;

                    case 3:

                        if (mColoredTapeView.isLock()) {
                            isManualControlDimming = false;
                            isLock = false;
                            mColoredTapeView.setLock(isLock);
                            mMenuButton.setBackgroundResource(R.drawable.unlock_img);
                        } else {
                            isManualControlDimming = true;
                            isLock = true;
                            mColoredTapeView.setLock(isLock);
                            mMenuButton.setBackgroundResource(R.drawable.lock_img);

                        }
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onOpenMenu(View view, boolean isOpen, int position) {
                // While item 3 is open its icon shows the action a tap would take: unlock while
                // locked, lock otherwise.
                if (position == 3) {
                    if (isOpen) {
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
    }

    /**
     * Places the high wheel beside the tape's high lock area, vertically centred on it. With no
     * reach the wheel holds one value. Otherwise it runs from the current low bound to half a
     * reach above the top, starting at the current high bound, each rounded by adding 0.5: reach
     * 20 to 40 with bounds 22 and 35 gives 22 to 50, starting at 35.
     */
    private void showHightWheelDialog(float backMaxTemperature, float backMinTemperature, float maxTemperature, float
            minTemperature) {
        int highPaletteDialogX;
        int highPaletteDialogY;
        int[] paletteViewLocationHigh = new int[2];
        mColoredTapeView.getLocationOnScreen(paletteViewLocationHigh);
        highPaletteDialogX = paletteViewLocationHigh[0] + mColoredTapeView.getHighLockBackRect().left;
        highPaletteDialogY = paletteViewLocationHigh[1] + mColoredTapeView.getHighLockBackRect().top +
                mColoredTapeView.getHighLockBackRect().height() / 2;
        if (backMaxTemperature == backMinTemperature) {
            showWheelDialog(highPaletteDialogX, highPaletteDialogY, (int) backMaxTemperature, (int)
                    backMaxTemperature, (int) backMaxTemperature, Constants.HIGHT_DIALOG_TYPE);
        } else {
            showWheelDialog(highPaletteDialogX, highPaletteDialogY, (int) (minTemperature + 0.5f),
                    (int) (backMaxTemperature + (backMaxTemperature - backMinTemperature) / 2 + 0.5f),
                    (int) (maxTemperature + 0.5f), Constants.HIGHT_DIALOG_TYPE);
        }

    }

    /**
     * Low wheel: from half a reach below the bottom up to the current high bound, starting at the
     * current low bound; the upper end and start are truncated, not rounded. Reach 20 to 40 with
     * bounds 22 and 35 gives 10 to 35, starting at 22.
     */
    private void showLowWheelDialog(float backMaxTemperature, float backMinTemperature, float maxTemperature, float
            minTemperature) {
        int lowPaletteDialogX;
        int lowPaletteDialogY;
        int[] paletteViewLocation = new int[2];
        mColoredTapeView.getLocationOnScreen(paletteViewLocation);
        lowPaletteDialogX = paletteViewLocation[0] + mColoredTapeView.getLowLockBackRect().left;
        lowPaletteDialogY = paletteViewLocation[1] + mColoredTapeView.getLowLockBackRect().top +
                mColoredTapeView.getLowLockBackRect().height() / 2;
        if (backMaxTemperature == backMinTemperature) {
            showWheelDialog(lowPaletteDialogX, lowPaletteDialogY, (int) backMinTemperature, (int)
                    backMinTemperature, (int) backMinTemperature, Constants.LOW_DIALOG_TYPE);
        } else {
            showWheelDialog(lowPaletteDialogX, lowPaletteDialogY, (int) (backMinTemperature - (backMaxTemperature
                            - backMinTemperature) / 2 + 0.5f), (int) maxTemperature,
                    (int) minTemperature, Constants.LOW_DIALOG_TYPE);
        }

    }

    /**
     * Builds a fresh dialog on each call, so the isShowing check passes and it is shown at x and y
     * with a size chosen by orientation. Its dismissal reaches this activity's onDismiss.
     */
    private void showWheelDialog(int x, int y, int minValue, int maxValue, int currentValue, final int type) {

        integerWheelDialog = new IntegerWheelDialog(mContext, minValue, maxValue, currentValue, "", false, false);
        if (!integerWheelDialog.isShowing()) {
            integerWheelDialog.show();
            integerWheelDialog.setPosition(x, y);
            if (isLandscape) {
                integerWheelDialog.setWidthHight(mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_big_width), mContext.getResources()
                        .getDimensionPixelSize(R.dimen.dialog_wheel_big_height));
            } else {
                integerWheelDialog.setWidthHight(mContext.getResources().getDimensionPixelSize(R.dimen.dialog_wheel_small_width), mContext.getResources()
                        .getDimensionPixelSize(R.dimen.dialog_wheel_small_height));
            }
            // Scrolling only previews the range on the tape. The saved value goes through
            // sendDimming, which re-renders the frame with the new range. dialogType, set below,
            // selects the bound: HIGHT_DIALOG_TYPE edits maxTemperature, LOW_DIALOG_TYPE minTemperature.
            integerWheelDialog.setOnTextChangeListener(new IntegerWheelDialog.OnTextChangListener() {
                @Override
                public void onTextChanged(int index, int num, View view) {
                    if (dialogType == Constants.HIGHT_DIALOG_TYPE) {
                        if (maxTemperature != num) {
                            maxTemperature = num;
                        }
                    } else if (dialogType == Constants.LOW_DIALOG_TYPE) {
                        if (minTemperature != num) {
                            minTemperature = num;
                        }
                    }
                    mColoredTapeView.setLowHight(minTemperature, maxTemperature);
                    mColoredTapeView.invalidate();
                }

                @Override
                public void onValueSaved(int index, int num, View view) {
                    if (dialogType == Constants.HIGHT_DIALOG_TYPE) {
                        maxTemperature = num;
                    } else if (dialogType == Constants.LOW_DIALOG_TYPE) {
                        minTemperature = num;
                    }
                    sendDimming(minTemperature, maxTemperature);
                }
            });
            integerWheelDialog.setOnDismissListener(this);
            dialogType = type;
        }

    }

    /**
     * set colored tape
     *
     * @param position item position of color pallet
     */
    private void setColoredTape(int position) {
        // Applies a built-in palette: the tape, grid highlight and paletteArr follow the position,
        // then the frame is reparsed and message 0 shows it.
        mColoredTapeView.setCurrentIndex(position);
        mPalletGLAdapter.setCurrentItem(position);
        mPalletPopupWindow.dismiss();
        currentPalletIndex = position;
        paletteArr = PalletUtils.getInstance().getPaletteList().get(currentPalletIndex);
        parseIrgdVideoFrameByIndex(currentFrameIndex);
        handler.sendEmptyMessage(0);
    }

    /**
     * Slides the panel from the handle's screen x to 0; in landscape with the panel closed, the
     * navigation bar height is subtracted from that x first.
     */
    private void playAnimation() {
        int location[] = new int[2];
        mExpendImageView.getLocationOnScreen(location);
        if (isLandscape && !isExtend) {
            int x = location[0] - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
            animation(x, 0);
        } else {
            animation(location[0], 0);
        }

    }


    /**
     * Opens the panel at x 0 with its opaque backgrounds; retractView moves it to mParamsX with
     * transparent ones.
     */
    private void extendsView() {
        mLParams.x = 0;
        isExtend = true;
        mMoevedLinearLayout.setLayoutParams(mLParams);
        mMoevedLinearLayout.setBackgroundResource(R.color.object_list_panel_color);
        mMoevedTextViewLayout.setBackgroundResource(R.color.moved_layout_color);
    }


    public void retractView() {
        mLParams.x = mParamsX;
        isExtend = false;
        mMoevedLinearLayout.setLayoutParams(mLParams);
        mMoevedLinearLayout.setBackgroundResource(R.color.transparent);
        mMoevedTextViewLayout.setBackgroundResource(R.color.transparent);
    }

    /**
     * Horizontal slide from startX to endX over 200 ms; the panel's resting position is set
     * separately by extendsView or retractView.
     */
    public void animation(float startX, float endX) {
        TranslateAnimation ta = new TranslateAnimation(startX, endX, 0, 0);
        ta.setDuration(200);
        mMoevedLinearLayout.startAnimation(ta);
    }


    /**
     * start play thread
     */
    private void startPlayThread() {
        // Clears the manager's analysers and starts a play thread. A Thread can start only once,
        // and Thread.start on a started thread throws IllegalThreadStateException, so playThread
        // must be null or unstarted here; stopPlayThread and the end of playback both set it to
        // null. Analysers stay locked while playing.
        mManagerAnalyser.removeAllAnalyser();
        if (playThread == null) {
            playThread = new Thread(new PlayVideoRunnable());
        }
        if (playThread != null) {
            playThread.start();
            mControlVideoImg.setImageResource(R.drawable.video_play_normal);
            mVideoShow.setLockMove(true);
        }

    }

    /**
     * stop play thread
     */
    private void stopPlayThread() {
        // Clearing isPlaying ends the loop after its current frame, and the interrupt cuts the
        // pacing sleep short. This also restores the clear control that each UI message disables.
        isPlaying = false;
        if (playThread != null) {
            playThread.interrupt();
        }
        playThread = null;
        mClearAnalyzeLayout.setAlpha(1.0f);
        mClearAnalyzeLayout.setClickable(true);
        mControlVideoImg.setImageResource(R.drawable.video_play_pause);
        mVideoShow.setLockMove(false);
    }

    /**
     * Play loop: parse a frame, post message 0, move the seek bar, sleep out the rest of
     * PLAY_TIME_PERIOD, advance. At the end it rewinds to frame 0, shows it, resets the controls
     * through the handler, drops playThread and leaves the loop because isPlaying is now false.
     */
    private class PlayVideoRunnable implements Runnable {
        @Override
        public void run() {
            while (isPlaying) {
                // 记录每个Frame的执行时间（解析每帧时间）
                long executeStartTime = SystemClock.uptimeMillis();
                // Judge whether finish or not
                if (currentFrameIndex >= videoHeader.video_frames) {
                    isPlaying = false;
                    currentFrameIndex = 0;
                    parseIrgdVideoFrameByIndex(currentFrameIndex);
                    handler.sendEmptyMessage(0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoSeekBar.setslidePosition(0, 0);
                            mControlVideoImg.setImageResource(R.drawable.video_play_pause);
                            mClearAnalyzeLayout.setAlpha(1.0f);
                            mClearAnalyzeLayout.setClickable(true);
                        }
                    });
                    // continue goes back to the loop test; isPlaying is false, so run returns.
                    playThread.interrupt();
                    playThread = null;
                    continue;
                } else {

                    parseIrgdVideoFrameByIndex(currentFrameIndex);
                    handler.sendEmptyMessage(0);
                    // Position as a fraction of the video: frame 125 of 250 is 0.5.
                    float percent = (float) currentFrameIndex / videoHeader.video_frames;
                    mVideoSeekBar.setslidePosition(percent, currentFrameIndex);

                    long executeEndTime = SystemClock.uptimeMillis();
                    long currentFrameExecuteTime = executeEndTime - executeStartTime;
                    // 执行时间小于播放间隔时间时，线程休眠差值
                    if (currentFrameExecuteTime < PLAY_TIME_PERIOD) {
                        try {
                            Thread.sleep(PLAY_TIME_PERIOD - currentFrameExecuteTime);
                        } catch (InterruptedException e) {
                            // An interrupt from stopPlayThread lands here; isPlaying is then
                            // false, so the index is not advanced.
                            e.printStackTrace();
                        }
                    }
                    // Moves on only while still playing, so a stop leaves the index on the frame shown.
                    if (isPlaying) {
                        currentFrameIndex++;
                    }
                }

            }
        }

    }

    /**
     * Created while the activity is constructed, so its messages run on the main thread. Each
     * message dims and disables the clear control, then draws the parsed frame and refreshes
     * marks, analysers, tape, seek bar and rows under the activity's monitor. Message 1, sent
     * after a restore, also reapplies the lock and reopens a saved wheel dialog, delete popup or
     * palette popup.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mClearAnalyzeLayout.setAlpha(0.3f);
            mClearAnalyzeLayout.setClickable(false);

            // The frame's buffers and analyser list are read under the lock that the play thread's
            // parse of the next frame holds while it writes them.
            synchronized (AnalyzeVideoActivity.this) {
                // Set image on video show
                imageViewShow.setImageBitmap(currentVideoFrameBitmap);
                // Show current temperature cursor/color tape value
                showMark();
                // 更新分析器
                updateAnalyser(msg.what);
                refreshColoredTapView();
                float percent = (float) currentFrameIndex / videoHeader.video_frames;
                mVideoSeekBar.setslidePosition(percent, currentFrameIndex);
                // update analyser temp
                updateAnalyserTemperature();
            }


            if (msg.what == 1) {
                mColoredTapeView.setLock(isLock);
                // The reopened wheel uses the tape's bounds as drawn from the restored frame.
                if (wheelDialogBean != null) {
                    maxTemperature = mColoredTapeView.getMaxT();
                    minTemperature = mColoredTapeView.getMinT();
                    backMaxTemperature = mColoredTapeView.getMaxTemperature();
                    backMinTemperature = mColoredTapeView.getMinTemperature();
                    if (wheelDialogBean.isShowHightwheel() && !wheelDialogBean.isShowLowtwheel()) {
                        isShowHighWheel = true;
                        showHightWheelDialog(backMaxTemperature, backMinTemperature, maxTemperature,
                                minTemperature);
                    } else if (!wheelDialogBean.isShowHightwheel() && wheelDialogBean.isShowLowtwheel()) {
                        isShowLowWheel = true;
                        showLowWheelDialog(backMaxTemperature, backMinTemperature, maxTemperature,
                                minTemperature);
                    }
                }
                if (delectAnalyserPopStatus) {
                    clearAnalyze();
                }
                if (palletPopupWindowStatus) {
                    mPalletPopupWindow.showAtLocation(mLineMenu, Gravity.BOTTOM, 0, 0);
                }

            }
        }
    };

    /**
     * open irgd video
     *
     * @return irgd video open status
     */
    private boolean openIrgdVideo() {
        // Returns true only when the file at sourcePath exists and openRecord returns a positive
        // value; sourcePath must not be null, since new File(null) throws NullPointerException.
        boolean result = false;
        if (!(new File(sourcePath).exists())) { return result; }

        mGuideJni = new GuideJNI();
        if (mGuideJni.openRecord(sourcePath) > 0) {
            result = true;
        }
        return result;
    }

    /**
     * close irgd video
     */
    public void closeIrgdVideo() {
        // onDestroy joins the play thread before calling this, so no parse is using the record
        // when it closes.
        mGuideJni.closeRecord();
    }


    /**
     * init the param
     */
    private void initParam() {
        // Screen values are the recorded tenths in the app's units, rounded: reflectT 250 shows 77
        // in Fahrenheit, and distance 15 shows 59 in inches. After a restore the restored values
        // are kept.
        if (!isRotateScreen) {
            currentReflectT = Math.round(convertTemperatureToRightUnit(reflectT / 10f));
            currentDistance = Math.round(AppUnitManager.convertMByAppUnit(mContext, distance / 10f));
            // Humidity and emissivity appear on screen as stored, with no unit change.
            currentHumidity = humidity;
            currentEmissType = emissType;
            currentEmiss = emiss;
        }

        mParamSettingLayout.setDistance(currentDistance);
        mParamSettingLayout.setHumidity(currentHumidity);
        mParamSettingLayout.setEmiss(currentEmissType, currentEmiss);
        mParamSettingLayout.setReflectT(currentReflectT);
    }

    /**
     * parsing the irgd video frame by the frame index
     *
     * @param frameIndex frame index of video
     */
    private synchronized void parseIrgdVideoFrameByIndex(int frameIndex) {
        // Parses one frame into the shared state under the activity's monitor, which the handler
        // also takes. Order matters: index first, then frame parameters, Y16 data with its max and
        // min, the stored analysers, the mapping range, Y8 data and finally the coloured bitmap.
        // An index outside 0 to video_frames − 1, or an unopened record, leaves everything
        // unchanged.
        if (!isOpenIrgdVideoSucc) {
            return;
        }
        fps = videoHeader.video_fps;

        // Judge the video frames's size
        if (videoHeader.video_frames <= 0 || frameIndex < 0 || frameIndex > videoHeader.video_frames - 1) {
            return;
        }

        // Set current frame index
        mGuideJni.setRecordIndex(frameIndex);

        // Get param by the current frame index
        videoFrameParam = new VideoFrameParam();
        // Per-frame measurement parameters replace the current ones unless the panel has taken
        // over.
        mGuideJni.getRecordCurrFrameParamData(videoFrameParam);
        if (!isManualControlCalParame) {
            emiss = videoFrameParam.emiss;
            emissType = videoFrameParam.emiss_type;
            reflectT = videoFrameParam.reflectT;
            distance = videoFrameParam.distance;
            humidity = videoFrameParam.rel_humidity;

        }

        videoFrameOtherParam = new VideoFrameOtherParam();
        mGuideJni.getRecordCurrFrameOtherParamData(videoFrameOtherParam);

        videoFrameGpsParam = new VideoFrameGPS();
        mGuideJni.getRecordCurrFrameGPSData(videoFrameGpsParam);

        // Get data by y16 data
        mGuideJni.getRecordCurrFrameY16Data(currentFrameY16Data);
        // Runs after the parameters are read, because its temperature conversions use them, and
        // before the mapping, which in auto mode uses its max and min.
        calcMaxMinY16();
        currentFrameAnalyserArrayList = new ArrayList<>();
        mGuideJni.getRecordCurrFrameAnalysersData(currentFrameAnalyserArrayList);
        if (y8data == null) {
            y8data = new byte[currentFrameY16Data.length];
        }

        if (!isManualControlDimming) {
            // Recorded mapping in tenths: 355 becomes 35.5.
            currentFrameMaxMapping = videoFrameOtherParam.tmax_mapping / 10f;
            currentFrameMinMapping = videoFrameOtherParam.tmin_mapping / 10f;
            // After a state restore, a locked tape reapplies the saved bounds (saved in the app's
            // unit, mapped in Celsius) and switches to manual dimming so later frames keep them.
            // An unlocked tape switches to auto mapping.
            if (isRotateScreen) {
                if (isLock) {
                    isAutoMapping = false;
                    isManualControlDimming = true;
                    currentFrameMaxMapping = AppUnitManager.getC(mContext, maxTemperature);
                    currentFrameMinMapping = AppUnitManager.getC(mContext, minTemperature);
                } else {
                    isAutoMapping = true;
                }

            } else {
                // A frame recorded with manual_mapping 1 used a fixed range and is shown locked;
                // any other value maps automatically.
                isAutoMapping = videoFrameOtherParam.manual_mapping != 1;
                isLock = !isAutoMapping;
            }

            currentFramecolorTapMaxTemp = AppUnitManager.convertCByAppUnit(mContext, currentFrameMaxMapping);
            currentFramecolorTapMaxTemp = ConvertDataTypeUtils.saveOnPoint(currentFramecolorTapMaxTemp);
            currentFramecolorTapMinTemp = AppUnitManager.convertCByAppUnit(mContext, currentFrameMinMapping);
            currentFramecolorTapMinTemp = ConvertDataTypeUtils.saveOnPoint(currentFramecolorTapMinTemp);

        }
        // The native call fills y8data from the current frame, given the Celsius mapping range and
        // the auto flag.
        mGuideJni.getRecordCurrFrameY8Data(y8data, currentFrameMaxMapping, currentFrameMinMapping, isAutoMapping);
        if (isAutoMapping) {
            // In auto mode the tape shows the frame's own hottest and coldest readings from
            // calcMaxMinY16.
            currentFrameMaxMapping = currentFrameMaxTemp;
            currentFrameMinMapping = currentFrameMinTemp;
            currentFramecolorTapMaxTemp = AppUnitManager.convertCByAppUnit(mContext, currentFrameMaxMapping);
            currentFramecolorTapMaxTemp = ConvertDataTypeUtils.saveOnPoint(currentFramecolorTapMaxTemp);
            currentFramecolorTapMinTemp = AppUnitManager.convertCByAppUnit(mContext, currentFrameMinMapping);
            currentFramecolorTapMinTemp = ConvertDataTypeUtils.saveOnPoint(currentFramecolorTapMinTemp);

        }


        // Colours every pixel through paletteArr; the 0xFF mask maps byte -1 to entry 255.
        for (int i = 0; i < videoLength; i++) {
            mFalseColorY8[i] = paletteArr[y8data[i] & 0xFF];

        }
        // A new bitmap for every frame, so the one the handler is showing is not written again by
        // a later parse.
        currentVideoFrameBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
        currentVideoFrameBitmap.setPixels(mFalseColorY8, 0, videoWidth, 0, 0, videoWidth, videoHeight);

    }

    /**
     * calcuate the max/min Y16
     */
    public void calcMaxMinY16() {
        // Finds the hottest and coldest raw values, skipping 10 pixels at the top and left and 20
        // at the bottom and right; for 640 by 480 that is rows 10 to 459 and columns 10 to 619.
        // Ties keep the first pixel found. It stores their positions and Celsius readings plus the
        // centre reading; with zero width or height nothing changes.
        short maxY16T = Short.MIN_VALUE;
        short minY16T = Short.MAX_VALUE;
        int maxIndex = 0;
        int minIndex = 0;
        int position;
        short y16IndexData;
        int width = videoHeader.video_width;
        int heigh = videoHeader.video_height;
        if (width != 0 && heigh != 0 && currentFrameY16Data != null) {


            for (int y = 10; y < heigh - 20; y++) {
                int len = y * width;
                for (int x = 10; x < width - 20; x++) {
                    position = len + x;
                    y16IndexData = currentFrameY16Data[position];
                    if (y16IndexData > maxY16T) {
                        maxY16T = y16IndexData;
                        maxIndex = position;
                    }
                    if (y16IndexData < minY16T) {
                        minY16T = y16IndexData;
                        minIndex = position;
                    }
                }
            }
            int maxX;
            int maxY;
            // Buffer position back to coordinates: 1290 at width 640 is x 10, y 2.
            maxX = maxIndex % width;
            maxY = maxIndex / width;
            maxTemperaturePoint = new PointF(maxX, maxY);

            int minX;
            int minY;
            minX = minIndex % width;
            minY = minIndex / width;
            minTemperaturePoint = new PointF(minX, minY);

            currentFrameMaxTemp = getTempByY16(maxY16T);
            currentFrameMinTemp = getTempByY16(minY16T);
             // The centre reading comes from the native point call at half width and half height,
             // not from the scanned values.
             currentFrameCenterTemp = getTempByY16(width / 2,heigh / 2);
        }
    }

    /**
     * Show the params in the IfrCameraShow
     */
    private void showMark() {
        // Set mark text value
        String centreTarget;
        // A reading outside LOW_LIMIT to HIGH_LIMIT, compared in Celsius, shows --- below or +++
        // above; otherwise it is one decimal in the app's unit with the unit appended. The same
        // rule applies to the max and min texts below.
        if (currentFrameCenterTemp >= LOW_LIMIT && currentFrameCenterTemp <= HIGH_LIMIT) {
            centreTarget = ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(currentFrameCenterTemp)) + AppUnitManager.getTemperatureUnit(mContext);
        } else if (currentFrameCenterTemp < LOW_LIMIT) {
            centreTarget = "---";
        } else {
            centreTarget = "+++";
        }

        String maxtarget;
        if (currentFrameMaxTemp >= LOW_LIMIT && currentFrameMaxTemp <= HIGH_LIMIT) {
            maxtarget = ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(currentFrameMaxTemp)) + AppUnitManager.getTemperatureUnit(mContext);
        } else if (currentFrameMaxTemp < LOW_LIMIT) {
            maxtarget = "---";
        } else {
            maxtarget = "+++";

        }
        String mintarget;
        if (currentFrameMinTemp >= LOW_LIMIT && currentFrameMinTemp <= HIGH_LIMIT) {
            mintarget = ConvertDataTypeUtils.float2StrWithOneDecimal(convertTemperatureToRightUnit(currentFrameMinTemp)) + AppUnitManager.getTemperatureUnit(mContext);
        } else if (currentFrameMinTemp < LOW_LIMIT) {
            mintarget = "---";
        } else {
            mintarget = "+++";
        }

        mHighLowCursorMarkShow.setMarkInfo(maxTemperaturePoint, minTemperaturePoint, maxtarget, mintarget, centreTarget, isShowCenter);
        mCenterTextView.setText(StringUtils.setCenterText(centreTarget));
        mCenterEmissTextView.setText("ε=" +  currentEmiss/100f);

 }

    /**
     * 分析器中加入温度信息
     *
     * @param analysersInterface 分析器
     * @return 分析器数据
     */
    public AnalyserBean addTemparatureToVideoAnalyser(AnalysersInterface analysersInterface) {
        // Samples every point of the analyser from the current Y16 frame. It stores max, min and
        // average (in Celsius) plus the max and min points in the analyser's own bean,
        // which is also returned. The analyser needs at least one point, because the point count
        // divides the sum.
        AnalyserBean analyserBean = analysersInterface.getAnalyserEntity();
        short analyserY16MaxT = Short.MIN_VALUE;
        short analyserY16MinT = Short.MAX_VALUE;
        int total = 0;

        // 分析器最高最低温点
        PointF analyserMaxPointF = new PointF();
        PointF analyserMinPointF = new PointF();
        PointF[] allPointsAnalyser = analysersInterface.getAllPoints();
        int length = allPointsAnalyser.length;
        for (PointF tempPoint : allPointsAnalyser) {
            // Point to buffer index y × width + x, so (12, 3) at width 640 gives 1932; indexes
            // past either end are clamped to the first or last pixel.
            int index = (int) (tempPoint.y * videoWidth + tempPoint.x);
            if (index >= currentFrameY16Data.length) {
                index = currentFrameY16Data.length - 1;
            } else if (index < 0) {
                index = 0;
            }
            short currY16 = currentFrameY16Data[index];
            total += currY16;
            //最高温
            if (currY16 >= analyserY16MaxT) {
                // The max test uses >= so a later equal value moves the max point, while the min
                // test uses < and keeps the first.
                analyserY16MaxT = currY16;
                analyserMaxPointF = tempPoint;
            }
            //最低温
            if (currY16 < analyserY16MinT) {
                analyserY16MinT = currY16;
                analyserMinPointF = tempPoint;
            }
        }

        float analyserMaxTemp = getTempByY16(analyserY16MaxT);
        float analyserMinTemp = getTempByY16(analyserY16MinT);
        // The raw average is truncated before conversion: values 100 and 101 average to 100.
        float analyserAvgTemp = getTempByY16((short) (total / length));

        analyserBean.setTempAvg(analyserAvgTemp);
        analyserBean.setTempMax(analyserMaxTemp);
        analyserBean.setMaxTempPoint(analyserMaxPointF);
        analyserBean.setTempMin(analyserMinTemp);
        analyserBean.setMinTempPoint(analyserMinPointF);

        return analyserBean;
    }

    /**
     * Raw value to Celsius with the current parameters scaled from their stored units: emiss 95 is
     * 0.95, distance 15 is 1.5, reflectT 250 is 25.0. Any parameter change alters every reading
     * that follows.
     */
    private float getTempByY16(short y16) {
        return mGuideJni.getAdvancedRecordCurrFrameTemperatureWithY16(y16,
                emiss / 100f, distance / 10f, humidity, reflectT / 10f);
    }

    /**
     * Same conversion for the pixel at x, y of the current frame.
     */
    private float getTempByY16(int x, int y) {
        return mGuideJni.getAdvancedRecordCurrFramePointTemperature(x, y, emiss / 100f, distance / 10f,
                humidity, reflectT / 10f);
    }

    /**
     * Restore: puts the panel back to the parameters in force, converted to the app's units as
     * initParam does, pushing only the values that differ. It then stops reading per-frame
     * parameters and redraws the frame.
     */
    @Override
    public void cancel() {
        int shownDistance = Math.round(AppUnitManager.convertMByAppUnit(mContext, distance / 10f));
        if (currentDistance != shownDistance) {
            currentDistance = shownDistance;
            mParamSettingLayout.setDistance(shownDistance);
        }
        if (currentHumidity != humidity) {
            currentHumidity = humidity;
            mParamSettingLayout.setHumidity(humidity);
        }
        if (currentEmissType != emissType || currentEmiss != emiss) {
            currentEmissType = emissType;
            currentEmiss = emiss;
            mParamSettingLayout.setEmiss(emissType, emiss);
        }
        int shownReflectT = Math.round(convertTemperatureToRightUnit(reflectT / 10f));
        if (currentReflectT != shownReflectT) {
            currentReflectT = shownReflectT;
            mParamSettingLayout.setReflectT(shownReflectT);
        }
        isManualControlCalParame = true;
        parseIrgdVideoFrameByIndex(currentFrameIndex);
        handler.sendEmptyMessage(0);
        showToast(R.string.restore_success);
    }

    @Override
    public void complete() {
        // Apply turns the screen values, in the app's units, back into tenths of a degree Celsius
        // and of a metre, so 77 in Fahrenheit becomes 250. From here on the parameters recorded per
        // frame are no longer read.
        reflectT = Math.round(AppUnitManager.getC(mContext, currentReflectT) * 10);
        distance = distanceTenths(currentDistance);
        humidity = currentHumidity;
        emissType = currentEmissType;
        emiss = currentEmiss;
        isManualControlCalParame = true;
        parseIrgdVideoFrameByIndex(currentFrameIndex);
        handler.sendEmptyMessage(0);
        showToast(R.string.apply_success);
        switchToObjectButton();
    }

    /**
     * Emissivity changes apply at once with no unit change, then the frame is reparsed and
     * redrawn.
     */
    @Override
    public void onEmissivityChange(int emissivityType, int currentEmissivity) {
        currentEmiss = currentEmissivity;
        currentEmissType = emissivityType;
        emissType = currentEmissType;
        emiss = currentEmiss;
        isManualControlCalParame = true;
        parseIrgdVideoFrameByIndex(currentFrameIndex);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onReflectTChange(int reflectT) {
        // The panel's value in the app's unit is stored in tenths of a degree Celsius, rounded:
        // 78 in Fahrenheit is 25.6 and is stored as 256.
        currentReflectT = reflectT;
        this.reflectT = Math.round(AppUnitManager.getC(mContext, reflectT) * 10);
        isManualControlCalParame = true;
        parseIrgdVideoFrameByIndex(currentFrameIndex);
        handler.sendEmptyMessage(0);
    }

    /** A distance in the app's unit as tenths of a metre, rounded. */
    private int distanceTenths(int shown) {
        return Math.round((AppSettingManager.getDistanceUnitIndex(mContext) == 1 ? ConvertUnitUtils.inch2m(shown) : shown) * 10);
    }

    @Override
    public void onDistanceChange(int distance) {
        // The panel's value in the app's unit is stored in tenths of a metre, rounded: 60 in is
        // 1.524 m and is stored as 15.
        currentDistance = distance;
        this.distance = distanceTenths(distance);
        isManualControlCalParame = true;
        parseIrgdVideoFrameByIndex(currentFrameIndex);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onHumidityChange(int humidity) {
        // Humidity is applied as entered, with no unit change.
        currentHumidity = humidity;
        this.humidity = currentHumidity;
        isManualControlCalParame = true;
        parseIrgdVideoFrameByIndex(currentFrameIndex);
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onColorTapePopup() {
        
    }

    @Override
    public void onHighWheelChanged(float minTemperature, float maxTemperature) {
    }

    @Override
    public void onLowWheelChanged(float minTemperature, float maxTemperature) {
    }

    @Override
    public void setLock(float minTemperature, float maxTemperature) {
    }

    /**
     * Called by the tape when the user takes manual control; from then on the parse keeps the
     * current mapping range instead of each frame's recorded one.
     */
    @Override
    public void manualDimming() {
        isManualControlDimming = true;
        isAutoMapping = false;
        isLock = !isAutoMapping;
    }

    @Override
    public void onIsothermChanged(Isotherm isothermValue) {

    }

    /**
     * Takes bounds in the app's unit from a wheel or the tape, converts only the bounds that
     * changed to Celsius through saveOnPoint and redraws. The parse uses the new range only while
     * isManualControlDimming is true; otherwise it loads each frame's recorded range over it.
     */
    @Override
    public void sendDimming(float minTemperature, float maxTemperature) {
        isAutoMapping = false;
        isLock = !isAutoMapping;
        if (currentFramecolorTapMaxTemp != maxTemperature) {
            currentFramecolorTapMaxTemp = maxTemperature;
            currentFrameMaxMapping = AppUnitManager.getC(mContext,
                    currentFramecolorTapMaxTemp);
            currentFrameMaxMapping = ConvertDataTypeUtils.saveOnPoint(currentFrameMaxMapping);
        }
        if (currentFramecolorTapMinTemp != minTemperature) {
            currentFramecolorTapMinTemp = minTemperature;
            currentFrameMinMapping = AppUnitManager.getC(mContext,
                    currentFramecolorTapMinTemp);
            currentFrameMinMapping = ConvertDataTypeUtils.saveOnPoint(currentFrameMinMapping);

        }
        hightLowTchanged();
    }

    @Override
    public void sendAutoDimmerMode() {
    }

    /**
     * Reparses the current frame with the new range and posts message 0 to show it.
     */
    private void hightLowTchanged() {
        parseIrgdVideoFrameByIndex(currentFrameIndex);
        handler.sendEmptyMessage(0);
    }

    /**
     * 根据配置文件的设置，更新分析器最高，最低，平均温状态。
     *
     * @param analyserBean
     */
    private void updateAnalyserMarkType(AnalyserBean analyserBean) {
        // Exactly one of the eight checks matches, so the mark type follows the max, min and
        // average settings: max and average on with min off gives HIGH_AVG.
        boolean maxStatus = AppSettingManager.getMaxAnalyzeStatus(mContext);
        boolean minStatus = AppSettingManager.getMinAnalyzeStatus(mContext);
        boolean avgStatus = AppSettingManager.getAvgAnalyzeStatus(mContext);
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
     * Adds a default analyser of the type when fewer than four of it exist, carrying the current
     * parameters and, with the analysis setting on, the mark type from settings; otherwise a limit
     * toast is shown. The rows are rebuilt either way.
     */
    private void addAnalysers(AnalyserType analyserType) {
        if (mManagerAnalyser.getAnalyserNums(analyserType) < ITEM_ANALYSER_NUM_MAX) {
            isAddAnalyser = true;
            AnalyserBean analyserBean = new AnalyserBean();
            analyserBean.setAnalyserType(analyserType);
            analyserBean.setDistance(distance);
            analyserBean.setEmiss(emiss);
            analyserBean.setEmissType(emissType);
            analyserBean.setHumidity(humidity);
            analyserBean.setReflectT(reflectT);
            if (analyzeStatus) {
                updateAnalyserMarkType(analyserBean);
            }
            mManagerAnalyser.addDefaultAnalyser(analyserBean);
        } else {
            showToast(R.string.item_analyser_num_max_tip);
        }
        updateAnalyserTemperature();
    }

    /**
     * On page 0, a shape button adds an analyser after the overall cap check, opening the panel
     * and pausing playback first. On page 1 the difference button toggles delta mode; turning it
     * on pauses playback, and analyser moves stay locked while it is on.
     */
    @Override
    public void onClick(View v) {
        if (viewPagerPosition == 0) {
            if (mManagerAnalyser.getAllAnalyserNums() >= ALL_ANALYSER_NUM_MAX) {
                showToast(R.string.all_analyser_num_max_tip);
            } else {
                extendsView();
                // 点击暂停播放
                stopPlayThread();
                switch (v.getId()) {
                    case R.id.object_line:
                        addAnalysers(AnalyserType.LINE);
                        break;
                    case R.id.object_square:
                        addAnalysers(AnalyserType.RECT);
                        break;
                    case R.id.object_circle:
                        addAnalysers(AnalyserType.ELLIPSE);
                        break;
                    case R.id.object_point:
                        addAnalysers(AnalyserType.POINT);
                        break;
                }
            }
        } else {
            if (viewPagerPosition == 1 && v.getId() == R.id.temp_diff_layout) {
                isDeltaTMode = !isDeltaTMode;
                if (isDeltaTMode) {
                    stopPlayThread();
                    mTempDiffImageView.setImageResource(R.drawable.temp_diff_selected);
                    mTempDiffTextView.setTextColor(ContextCompat.getColor(mContext, R.color.info_text_color));
                    showToast(R.string.select_temp_diff_title);
                } else {
                    mTempDiffImageView.setImageResource(R.drawable.temp_diff_normal);
                    mTempDiffTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                }
                mVideoShow.setDiffTempMode(isDeltaTMode);
                mVideoShow.setLockMove(isDeltaTMode);
                updateAnalyserTemperature();

            }
        }
    }


    /**
     * Builds palette thumbnails from the current frame on a background thread, then hands the list
     * to the grid adapter on the main thread in onPostExecute.
     */
    @SuppressLint("NewApi")
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            initPalletList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mPalletGLAdapter.setData(mPalletList);
        }
    }


}
