/*
 * Opens a radiometric JPEG for analysis and keeps the screen, the renderer and the file's
 * parameters in step. onCreateExt checks the file and builds NativeSupport, whose worker posts
 * each rendered picture to mHandler. It then loads the file's palette, range, isotherm, dimming
 * and measurement parameters. init builds the palette popup, the analyser overlay and all
 * listeners; the file's own analysers are added on the first onWindowFocusChanged. Every edit
 * writes into mImageParams or mImageMeasure and sets isChanged. leave asks whether to save, and
 * exit saves or discards, nulls mNativeSupport and finishes; onDestroy discards only if exit never
 * ran.
 */
package com.valvatec.capp.activity.analyze;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.analyze.utils.DrawBitmapMarkHelper;
import com.valvatec.capp.activity.home.view.AnalyserIfrCameraShow;
import com.valvatec.capp.activity.home.view.HighLowCursorMarkShow;
import com.valvatec.capp.adapter.AnalyserInfoListAdapter;
import com.valvatec.capp.adapter.AnalyzePalletAdapter;
import com.valvatec.capp.adapter.ViewPagerAdapter;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.bean.BitmapBean;
import com.valvatec.capp.dialog.DialogNormal;
import com.valvatec.capp.dialog.IntegerWheelDialog;
import com.valvatec.capp.model.AnalyserDeltaTemp;
import com.valvatec.capp.model.CursorInfo;
import com.valvatec.capp.model.CursorsInfo;
import com.valvatec.capp.popupwindow.AnalyserDetailPopupWindow;
import com.valvatec.capp.popupwindow.DelectAnalyserPopupWindow;
import com.valvatec.capp.utils.BitmapUtils;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.ConvertDataTypeUtils;
import com.valvatec.capp.utils.ConvertUnitUtils;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.capp.utils.SdCardUtils;
import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.capp.version.GuideCameraConfig;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.CustomButtonView;
import com.valvatec.capp.view.FocusImageView;
import com.valvatec.capp.view.LineMenu;
import com.valvatec.capp.view.ParameterView;
import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.modules.analyser.ManagerAnalyser;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.analyserimageshow.model.IsothermModel;
import com.valvatec.modules.analyserimageshow.utils.NativeSupport;
import com.valvatec.modules.analyserimageshow.utils.Util;
import com.valvatec.modules.coloredtape.Isotherm;
import com.valvatec.modules.coloredtape.view.ColoredTapeView;
import com.valvatec.modules.nativesupportpart.generaljni.ImageMeasureInter;
import com.valvatec.modules.nativesupportpart.generaljni.ImageParamsInter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Analysis of a radiometric JPEG (TP files go to TpAnalyzeImageActivity). NativeSupport renders the
 * Y16 frame with the file's palette, dimming and isotherm; the user adds point, line, rectangle
 * and ellipse analysers and edits the measurement parameters. Palette, dimming, isotherm and
 * parameters are kept in the file's parameters as they change; leaving with save writes them, the
 * analysers and the marked picture back into the file. Temperatures are Celsius inside and are
 * converted only for display.
 */
public class AnalyzeImageActivity extends BaseActivity
        implements IntegerWheelDialog.OnTextChangListener, ColoredTapeView.OnColoredTapeListener,
        ParameterView.ParameterListener {

    /**
     * Checked per analyser type in addAnalysers; for example, a fifth point is refused while four
     * points exist.
     */
    private static final int ITEM_ANALYSER_NUM_MAX = 4;// 分析对象个数
    /**
     * Checked across all types, before the per-type cap. For example, four points, four lines and
     * two rectangles block every further add of any kind.
     */
    private static final int ALL_ANALYSER_NUM_MAX = 10;// 所有分析对象总个数

    /**
     * The cameras' palettes; the file's palette index and the tape strips color_tape_0..9 follow
     * this order. An index past them is the custom palette.
     */
    private static final int[] PALETTE_RAW_IDS = {R.raw.palette_white_hot, R.raw.palette_fulgurite,
            R.raw.palette_iron_red, R.raw.palette_hot_iron, R.raw.palette_medical, R.raw.palette_arctic,
            R.raw.palette_rainbow1, R.raw.palette_rainbow2, R.raw.palette_tint, R.raw.palette_black_hot};

    /** Isotherm colours; the file keeps the index of its colours in this list. */
    private static final int[] ISOTHERM_COLOR_IDS = {R.color.red, R.color.orange, R.color.yellow,
            R.color.green, R.color.blueness, R.color.blue, R.color.purple, R.color.magenta,
            R.color.white, R.color.pink};

    /**
     * Comes from the intent extra ifr_full_path; the file is read, rendered and, on save,
     * rewritten through NativeSupport.
     */
    private String ifrImagePath;
    /**
     * Where exit writes the quarter-size thumbnail of the saved picture.
     */
    private String mFileThumbnailPath;
    private NativeSupport mNativeSupport;
    private ImageParamsInter mImageParams;
    private ImageMeasureInter mImageMeasure;
    /**
     * Selects the C400M measurement call in updateAnalyserTemperature.
     */
    private boolean isC400M;
    /**
     * The latest picture from NativeSupport. It stays null until the first one arrives, and exit
     * saves only when it is set.
     */
    private Bitmap mBitmap;

    /** The worker of NativeSupport hands every rendered picture here, on the main thread. */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages without a Bitmap are consumed and otherwise ignored.
            if (msg.obj instanceof Bitmap) {
                mBitmap = (Bitmap) msg.obj;
                mImageView.setImageBitmap(mBitmap);
            }
            return true;
        }
    });

    private ImageView mImageView;
    private FrameLayout mContentFrameLayout;
    private AnalyserIfrCameraShow mAnalyserIfrCameraShow;
    private HighLowCursorMarkShow mHighLowCursorMarkShow;
    private ColoredTapeView mColoredTapeView;
    private ClickImageView mBackClickImageView;
    private CustomButtonView mObjectButtonView, mParamButtonView;
    private RelativeLayout mLinemenuLayout;
    private LineMenu mLineMenu;
    private ImageView mMenuButton;
    private FrameLayout mObjectBottomLayout;
    private ParameterView mParamSettingLayout;
    private FrameLayout mClearAnalyzeLayout;
    private TextView mClearTv;
    private ImageView mClearIv;
    private LinearLayout mMoevedLinearLayout, mMoevedTextViewLayout;
    /**
     * Layout params of the sliding analyser panel; extendsView and retractView change its x and
     * set the params back on the panel.
     */
    private AbsoluteLayout.LayoutParams mLParams;
    private int mParamsX;
    /**
     * Whether the panel is out; the expand button toggles on this flag.
     */
    private boolean isExtend;
    private FocusImageView mExpendImageView;
    private ListView mAnalyserInfoListView;
    private AnalyserInfoListAdapter mAnalyserInfoListAdapter;
    /**
     * Shared with mAnalyserInfoListAdapter. updateAnalyserTemperature clears and refills it in
     * place, then notifies the adapter.
     */
    private final List<AlalyzeTemperature> mAnalyserList = new ArrayList<>();

    private DirectionalViewPager mViewPager;
    private ImageView[] tips;
    private ImageView mNoneImageView, mHighIsothermImageView, mLowIsothermImageView,
            mHighLowImageView, mMiddleImageView;
    private ImageView mLineObjectImageView, mSquareObjectImageView, mCircleObjectImageView,
            mPointObjectImageView;
    private LinearLayout mTempDiffLayout;
    private ImageView mTempDiffImageView;
    private TextView mTempDiffTextView;

    private PopupWindow mPalletPopupWindow;
    private GridView mGLGridView;
    private AnalyzePalletAdapter mPalletGLAdapter;
    private ClickImageView mPalletBack;
    private AnalyserDetailPopupWindow mAnalyserDetailPopupWindow;
    private DelectAnalyserPopupWindow mDelectAnalyserPopupWindow;
    private DrawBitmapMarkHelper mDrawBitmapMarkHelper;
    private IntegerWheelDialog integerWheelDialog;
    private GuideCameraConfig guideCameraConfig;
    private ManagerAnalyser mManagerAnalyser;

    /**
     * Index into PALETTE_RAW_IDS of the palette shown; it also marks the current cell of the
     * palette grid.
     */
    private int mPaletteIndex;
    /**
     * Resolved colours of ISOTHERM_COLOR_IDS in the same order, so any colour index used with it
     * must lie in 0..9.
     */
    private int[] mIsothermColors;
    private int mHighIsothermColorIndex, mLowIsothermColorIndex, mMiddleIsothermColorIndex;
    private final Isotherm mIsotherm = new Isotherm();
    /**
     * True while any isotherm other than None is shown. It blocks manual range edits from the line
     * menu and lets dragged isotherm limits through.
     */
    private boolean isAddIsotherm;
    /**
     * Temperature-difference mode, which switches the analyser list to one row per pair.
     */
    private boolean isDeltaTMode;
    /**
     * Guards the one-time loading of the file's analysers in onWindowFocusChanged.
     */
    private boolean isFirstLoad;
    /**
     * Set by every edit. Together with the tape's own change flag, it decides whether leaving asks
     * to save.
     */
    private boolean isChanged;
    /**
     * Set by showWheelDialog and read by onTextChanged to pick which limit the wheel moves.
     */
    private int dialogType;// 1 下限, 2 上限

    // Whole-picture values, Celsius; points in the picture's pixels.
    private float imageMaxT, imageMinT, imageCenterT;
    /**
     * Both start at (0,0), so the cursors have a point before calcImageTemperature first runs.
     */
    private PointF imageMaxTPoint = new PointF(), imageMinTPoint = new PointF();
    /**
     * Celsius defaults for the measuring range, kept when the file's range is missing or empty.
     */
    private float calRangeMinTemp = -20;
    private float calRangeMaxTemp = 150;
    // Tape values in the display unit, read when a wheel opens.
    private float maxTemperature, minTemperature;

    // Parameters last applied (as stored: emiss in hundredths, distance and reflectT in tenths).
    private int mEmiss, mEmissType, mDistance, mReflectT, mHumidity;

    /**
     * The steps run in a fixed order: openImage must create NativeSupport and its parameter
     * objects before initData reads them. A non-radiometric file finishes the activity before any
     * of them, leaving mNativeSupport null for init and onDestroy to test.
     */
    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        ifrImagePath = getIntent().getStringExtra("ifr_full_path");
        // A plain JPEG has no frame to analyse.
        GuideJniJpegWrapper check = new GuideJniJpegWrapper();
        // openFile reports whether the file holds a radiometric frame. The probe is closed again
        // at once, and NativeSupport opens the file itself later.
        boolean isRadiometric = check.openFile(ifrImagePath);
        check.closeFile();
        if (!isRadiometric) {
            showToast(R.string.open_photo_faile);
            finish();
            return;
        }
        setContentView(R.layout.activity_analyze_image);
        mFileThumbnailPath = SdCardUtils.getGuideFileThumbnallPathByFilepath(mContext, ifrImagePath, 1);

        initViews();
        initViewPager();
        openImage();
        initData();
        calculateLayoutSize();
    }

    private void initViews() {
        mImageView = (ImageView) findViewById(R.id.imageview);
        mContentFrameLayout = (FrameLayout) findViewById(R.id.content_frame_layout);
        mAnalyserIfrCameraShow = (AnalyserIfrCameraShow) findViewById(R.id.analyserIfrCameraShow);
        mBackClickImageView = (ClickImageView) findViewById(R.id.back_guide_clickimageview);
        mObjectButtonView = (CustomButtonView) findViewById(R.id.object_button_view);
        mParamButtonView = (CustomButtonView) findViewById(R.id.param_button_view);
        mLinemenuLayout = (RelativeLayout) findViewById(R.id.linemenu_layout);
        mLineMenu = (LineMenu) findViewById(R.id.linemenu);
        mMenuButton = (ImageView) findViewById(R.id.id_button);
        mColoredTapeView = (ColoredTapeView) findViewById(R.id.analyze_layout_image_palette);
        mColoredTapeView.setIsClickToLock(false);
        mObjectBottomLayout = (FrameLayout) findViewById(R.id.object_bottom_layout);
        mParamSettingLayout = (ParameterView) findViewById(R.id.param_setting_layout);
        mParamSettingLayout.setLeftText(getResources().getString(R.string.restore));
        mParamSettingLayout.setParameterListener(this);

        mClearAnalyzeLayout = (FrameLayout) findViewById(R.id.title_right_layout);
        mClearTv = (TextView) findViewById(R.id.tv_clear);
        mClearIv = (ImageView) findViewById(R.id.iv_clear);
        mMoevedLinearLayout = (LinearLayout) findViewById(R.id.moved_linear_layout);
        mMoevedTextViewLayout = (LinearLayout) findViewById(R.id.expand_textview_layout);
        mLParams = (AbsoluteLayout.LayoutParams) mMoevedLinearLayout.getLayoutParams();
        // The x from the layout is the retracted position.
        mParamsX = mLParams.x;
        mExpendImageView = (FocusImageView) findViewById(R.id.home_tools_expand_back);

        mAnalyserInfoListView = (ListView) findViewById(R.id.analyser_listView);
        mAnalyserInfoListAdapter = new AnalyserInfoListAdapter(mContext, mAnalyserList);
        mAnalyserInfoListView.setAdapter(mAnalyserInfoListAdapter);
        ((TextView) findViewById(R.id.temperatureunit)).setText("(" + AppUnitManager.getTemperatureUnit(mContext) + ")");
    }

    /**
     * Three pages: isotherms, analysers, temperature difference, one indicator dot each.
     */
    private void initViewPager() {
        LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);
        tips = new ImageView[3];
        for (int i = 0; i < tips.length; i++) {
            // Each page gets one dot; the first is focused because the pager starts on page 0.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_cycle_viewpager_indicator, null);
            tips[i] = (ImageView) view.findViewById(R.id.image_indicator);
            tips[i].setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
            indicatorLayout.addView(view);
        }

        View isothermView = View.inflate(this, R.layout.isotherm_item_view_analyze_all, null);
        View objectView = View.inflate(this, R.layout.object_item_view, null);
        View tempDiffView = View.inflate(this, R.layout.temp_diff_item_view, null);

        mNoneImageView = (ImageView) isothermView.findViewById(R.id.none_isotherm);
        mHighIsothermImageView = (ImageView) isothermView.findViewById(R.id.high_isotherm);
        mLowIsothermImageView = (ImageView) isothermView.findViewById(R.id.low_isotherm);
        mHighLowImageView = (ImageView) isothermView.findViewById(R.id.highlow_isotherm);
        mMiddleImageView = (ImageView) isothermView.findViewById(R.id.middle_isotherm);

        mPointObjectImageView = (ImageView) objectView.findViewById(R.id.object_point);
        mLineObjectImageView = (ImageView) objectView.findViewById(R.id.object_line);
        mSquareObjectImageView = (ImageView) objectView.findViewById(R.id.object_square);
        mCircleObjectImageView = (ImageView) objectView.findViewById(R.id.object_circle);

        mTempDiffLayout = (LinearLayout) tempDiffView.findViewById(R.id.temp_diff_layout);
        mTempDiffImageView = (ImageView) tempDiffView.findViewById(R.id.temp_diff_img);
        mTempDiffTextView = (TextView) tempDiffView.findViewById(R.id.temp_diff_text);

        // The order of this list is the page order: isotherms, analysers, temperature difference.
        List<View> viewList = new ArrayList<>();
        viewList.add(isothermView);
        viewList.add(objectView);
        viewList.add(tempDiffView);
        mViewPager = (DirectionalViewPager) findViewById(R.id.image_analyze_pager);
        mViewPager.setAdapter(new ViewPagerAdapter(viewList));
        mViewPager.setOrientation(0);
    }

    /**
     * NativeSupport opens the file and posts the first picture to mHandler.
     */
    private void openImage() {
        // Resolved before NativeSupport is built, because NativeSupport receives this array.
        mIsothermColors = new int[ISOTHERM_COLOR_IDS.length];
        for (int i = 0; i < ISOTHERM_COLOR_IDS.length; i++) {
            mIsothermColors[i] = getResources().getColor(ISOTHERM_COLOR_IDS[i]);
        }
        // A file saved with the custom palette is drawn with the custom palette file, or with iron
        // red when that file is gone.
        String customPalettePath = CommonUtil.getAbsoluteEnvironmentRootPath(mContext) + "/Custom" + File.separator + "palette.raw";
        // Either way the custom palette is the int array from palette2Array; the file lives in the
        // Custom folder under the app's root path.
        int[] customPalette = new File(customPalettePath).exists() ? FileUtil.palette2Array(customPalettePath)
                : FileUtil.palette2Array(mContext, R.raw.palette_iron_red);
        mNativeSupport = new NativeSupport(mContext, ifrImagePath, PALETTE_RAW_IDS, customPalette,
                mIsothermColors, mHandler);
        mImageParams = mNativeSupport.getImageParamsI();
        mImageMeasure = mNativeSupport.getImageMeasureI();
    }

    /**
     * Temperatures, tape, isotherm, dimming and parameters as the file holds them.
     */
    private void initData() {
        // The constant comes first, so a null camera name gives false instead of an exception.
        isC400M = "C400M".equals(mImageParams.getCameraI());
        // Measuring range in tenths of a degree; a file without one keeps the defaults.
        if (mImageParams.getTemp_maxI() > mImageParams.getTemp_minI()) {
            calRangeMinTemp = mImageParams.getTemp_minI() / 10f;
            calRangeMaxTemp = mImageParams.getTemp_maxI() / 10f;
        }
        // The tape works in the display unit, so the Celsius range is converted first.
        mColoredTapeView.setTemperatureRangeLimit(toUnit(calRangeMinTemp), toUnit(calRangeMaxTemp));

        mPaletteIndex = mImageParams.getPalette_indexI();
        mColoredTapeView.setCurrentIndex(mPaletteIndex);

        // Runs before the lock is drawn, so the tape first takes the picture's own range; a manual
        // range from the file then replaces it below.
        calcImageTemperature();
        initIsotherm();
        // drawLock only shows the state; setLock would dim again.
        if (!mNativeSupport.isAutoMapping()) {
            // Manual range in tenths of a degree.
            mColoredTapeView.setLowHight(toUnit(mImageParams.getTmin_mappingI() / 10f),
                    toUnit(mImageParams.getTmax_mappingI() / 10f));
            mColoredTapeView.drawLock(true);
        }

        // A snapshot of the parameters as loaded. cancel restores it, and complete replaces it
        // with the values then in effect.
        mEmiss = mImageMeasure.getEmissI();
        mEmissType = mImageMeasure.getEmiss_typeI();
        mDistance = mImageMeasure.getDistanceI();
        mReflectT = mImageMeasure.getReflectTI();
        mHumidity = mImageMeasure.getRel_humidityI();
        showParams();
    }

    /**
     * The isotherm NativeSupport built from the file, shown on the tape; the colour indexes for
     * new isotherms come from the settings (red high, green low, yellow middle by default).
     */
    private void initIsotherm() {
        XmlSettingUtils xmlInstance = XmlSettingUtils.getInstance();
        mHighIsothermColorIndex = xmlInstance.getInt(XmlSettingUtils.HIGHT_ISOTHERM_COLOR, 0);
        mLowIsothermColorIndex = xmlInstance.getInt(XmlSettingUtils.LOW_ISOTHERM_COLOR, 3);
        mMiddleIsothermColorIndex = xmlInstance.getInt(XmlSettingUtils.MIDDLE_ISOTHERM_COLOR, 2);

        IsothermModel model = mNativeSupport.getIsothermModel();
        Isotherm.IsothermType type = Isotherm.IsothermType.None;
        // There is no break, so the last type with a matching value wins; a value that matches
        // none leaves None.
        for (Isotherm.IsothermType t : Isotherm.IsothermType.values()) {
            if (t.getValue() == model.type) {
                type = t;
            }
        }
        mIsotherm.isothermType = type;
        // The model's limits are in Celsius, while the tape holds them in the display unit.
        mIsotherm.highTemperature = toUnit(model.iso_highTemperature);
        mIsotherm.lowTemperature = toUnit(model.iso_lowTemperature);
        // Colours are copied as the model holds them; applyIsotherm later fills a model from
        // mIsotherm.color, which holds resolved colours from mIsothermColors.
        mIsotherm.color = model.color;
        mIsotherm.otherColor = model.otherColor;
        mColoredTapeView.setColoredTapeIsotherm(mIsotherm, false);
        setIsothermMode(type);
    }

    private void calculateLayoutSize() {
        guideCameraConfig = MainApp.getMainApp().getGuideCameraConfig();
        // The content area gets a 4:3 size from the camera config.
        int[] layoutSize = guideCameraConfig.getLayoutSize(false, 4.0f / 3.0f);
        LinearLayout.LayoutParams frameLp = (LinearLayout.LayoutParams) mContentFrameLayout.getLayoutParams();
        frameLp.width = layoutSize[0];
        frameLp.height = layoutSize[1];
        mContentFrameLayout.setLayoutParams(frameLp);
    }

    @Override
    protected void init() {
        // mNativeSupport is null when onCreateExt finished early for a non-radiometric file; in
        // that case nothing is built and no listener is set.
        if (mNativeSupport == null) {
            return;
        }
        float ratio = guideCameraConfig.getRatio();
        // One grid cell per palette in PALETTE_RAW_IDS.
        mPalletGLAdapter = new AnalyzePalletAdapter(mContext, PALETTE_RAW_IDS.length, false, false, ratio);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_pallet, null, false);
        mGLGridView = (GridView) contentView.findViewById(R.id.pallet_gl_gridview);
        mPalletBack = (ClickImageView) contentView.findViewById(R.id.pallet_back);
        mGLGridView.setAdapter(mPalletGLAdapter);
        mGLGridView.setNumColumns(3);
        // Marks the file's palette; the grid's click handler moves the mark later.
        mPalletGLAdapter.setCurrentItem(mPaletteIndex);

        mPalletPopupWindow = new PopupWindow(mContext);
        // Focusable and outside-touchable, so a tap outside the grid or Back closes the palette
        // popup.
        mPalletPopupWindow.setFocusable(true);
        mPalletPopupWindow.setOutsideTouchable(true);
        mPalletPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background_color)));
        mPalletPopupWindow.setAnimationStyle(R.style.info_popup);
        mPalletPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPalletPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPalletPopupWindow.setContentView(contentView);

        mAnalyserDetailPopupWindow = new AnalyserDetailPopupWindow(this);
        mDelectAnalyserPopupWindow = new DelectAnalyserPopupWindow(this);
        mDrawBitmapMarkHelper = new DrawBitmapMarkHelper(mContext);

        // Order matters: initAnalyserIfrCameraShow creates mManagerAnalyser and
        // mHighLowCursorMarkShow, which updateHighLowCursorMarkShow and the listeners then use.
        initAnalyserIfrCameraShow();
        updateHighLowCursorMarkShow();
        setListener();
    }

    /**
     * Analysers and cursors lie on the rendered picture (the Y16 frame, or the visible picture of
     * a fusion image), in its pixels.
     */
    private void initAnalyserIfrCameraShow() {
        // ifrSize is the overlay's size on screen. The analyser manager gets the picture's pixel
        // size, and the cursor view is given both sizes.
        int[] ifrSize = guideCameraConfig.getIfrSize(mContext, false, guideCameraConfig.getRatio());
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ifrSize[0], ifrSize[1], Gravity.CENTER);
        mAnalyserIfrCameraShow.setLayoutParams(frameLayoutParams);

        int width = mNativeSupport.getBitmapWidth();
        int height = mNativeSupport.getBitmapHeight();
        mManagerAnalyser = new ManagerAnalyser();
        mAnalyserIfrCameraShow.initAnalyser(mManagerAnalyser, width, height);
        mManagerAnalyser.setContainViewInfo(mContext, null, width, height, mAnalyserIfrCameraShow);

        mHighLowCursorMarkShow = new HighLowCursorMarkShow(mContext, HighLowCursorMarkShow.SHOW_ALL,
                width, height, ifrSize[0], ifrSize[1]);
        mHighLowCursorMarkShow.setLayoutParams(frameLayoutParams);
        // The cursor view is a child of the analyser view, so it sits over the picture together
        // with the analysers.
        mAnalyserIfrCameraShow.addView(mHighLowCursorMarkShow);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The file's analysers are added once, when the screen first has the focus.
        if (!isFirstLoad && mManagerAnalyser != null) {
            isFirstLoad = true;
            for (Analyser analyser : mNativeSupport.getGuideJniJpegWrapper().getAnalysersInfo()) {
                // Each stored Analyser is converted to an AnalyserBean and added as it was saved.
                mManagerAnalyser.addAnalyser(Util.convertAnalyser2AnalyserBean(analyser));
            }
            // The panel opens and the clear button appears only when the file had analysers.
            if (mManagerAnalyser.getAllAnalyserNums() > 0) {
                extendsView();
                mClearAnalyzeLayout.setVisibility(View.VISIBLE);
            }
            updateAnalyserTemperature();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void setListener() {
        mBackClickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        mExpendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExtend) {
                    retractView();
                } else {
                    extendsView();
                }
            }
        });
        mObjectButtonView.setOnButtonClickListener(new CustomButtonView.OnButtonClickListener() {
            @Override
            public void onClick() {
                // The two tab buttons exclude each other: the other one is unselected before
                // switching.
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
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The dot of the selected page is focused and the others unfocused.
                for (int i = 0; i < tips.length; i++) {
                    tips[i].setBackgroundResource(i == position % tips.length
                            ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused);
                }
            }
        });

        View.OnClickListener isothermClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // None is always allowed, so an isotherm can be removed even with the range
                // locked; the other types need the tape unlocked.
                if (v == mNoneImageView) {
                    setIsotherm(Isotherm.IsothermType.None);
                } else if (mColoredTapeView.isLock()) {
                    // An isotherm needs the automatic range.
                    showToast(R.string.lock_tip);
                } else if (v == mHighIsothermImageView) {
                    setIsotherm(Isotherm.IsothermType.High);
                } else if (v == mLowIsothermImageView) {
                    setIsotherm(Isotherm.IsothermType.Low);
                } else if (v == mHighLowImageView) {
                    setIsotherm(Isotherm.IsothermType.HighLow);
                } else {
                    setIsotherm(Isotherm.IsothermType.Middle);
                }
            }
        };
        mNoneImageView.setOnClickListener(isothermClick);
        mHighIsothermImageView.setOnClickListener(isothermClick);
        mLowIsothermImageView.setOnClickListener(isothermClick);
        mHighLowImageView.setOnClickListener(isothermClick);
        mMiddleImageView.setOnClickListener(isothermClick);

        View.OnClickListener objectClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total cap is checked here first; the per-type cap in addAnalysers comes
                // after.
                if (mManagerAnalyser.getAllAnalyserNums() >= ALL_ANALYSER_NUM_MAX) {
                    showToast(R.string.all_analyser_num_max_tip);
                } else if (v == mPointObjectImageView) {
                    addAnalysers(AnalyserType.POINT);
                } else if (v == mLineObjectImageView) {
                    addAnalysers(AnalyserType.LINE);
                } else if (v == mSquareObjectImageView) {
                    addAnalysers(AnalyserType.RECT);
                } else {
                    addAnalysers(AnalyserType.ELLIPSE);
                }
            }
        };
        mPointObjectImageView.setOnClickListener(objectClick);
        mLineObjectImageView.setOnClickListener(objectClick);
        mSquareObjectImageView.setOnClickListener(objectClick);
        mCircleObjectImageView.setOnClickListener(objectClick);

        mTempDiffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode flips first; the toast then says whether pairs can be made, which needs
                // at least two analysers.
                setDeltaTMode(!isDeltaTMode);
                if (isDeltaTMode) {
                    showToast(mManagerAnalyser.getAllAnalyserNums() > 1 ? R.string.select_temp_diff_title
                            : R.string.please_add_2_analysis_objects_first);
                }
                // Rebuilds the list for the new mode.
                updateAnalyserTemperature();
            }
        });

        mAnalyserIfrCameraShow.setAnalyserModifiedListener(new AnalyserIfrCameraShow.AnalyserModifiedListener() {
            @Override
            public void onAnalyserLongClicked(AnalysersInterface analysersInterface) {
                mAnalyserDetailPopupWindow.setAnalysersInterface(analysersInterface);
                mAnalyserDetailPopupWindow.showAtLocation((ImageView) analysersInterface, Gravity.CENTER, 0, -135);
            }

            @Override
            public void onAnalyserMoved(AnalysersInterface analysersInterface) {
                // A moved analyser changes both what is saved and what it measures.
                isChanged = true;
                updateAnalyserTemperature();
            }

            @Override
            public void onAnalyserDeltaTemp() {
                updateAnalyserTemperature();
            }
        });
        mAnalyserDetailPopupWindow.setAnalyserDetailPopupWindowListener(
                new AnalyserDetailPopupWindow.AnalyserDetailPopupWindowListener() {
                    @Override
                    public void onMarkTypeChange() {
                        isChanged = true;
                        updateAnalyserTemperature();
                    }
                });

        mClearAnalyzeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown only when closed. The blue text and up arrow mark it open, and its dismiss
                // listener sets them back.
                if (!mDelectAnalyserPopupWindow.isShowing()) {
                    mClearTv.setTextColor(getResources().getColor(R.color.color_blue));
                    mClearIv.setImageResource(R.drawable.clear_up);
                    mDelectAnalyserPopupWindow.showAsDropDown(mClearAnalyzeLayout, -240, 0);
                }
            }
        });
        mDelectAnalyserPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mClearTv.setTextColor(getResources().getColor(R.color.white));
                mClearIv.setImageResource(R.drawable.clear_down);
            }
        });
        mDelectAnalyserPopupWindow.setAnalyserDelectPopupWindowListener(
                new DelectAnalyserPopupWindow.AnalyserDelectPopupWindowListener() {
                    @Override
                    public void delectAllAnalyze() {
                        // The popup closes before the confirm dialog opens; removeAnalysers(null)
                        // runs only on OK.
                        mDelectAnalyserPopupWindow.dismiss();
                        showDelectDialog();
                    }

                    @Override
                    public void delectSingleAnalyze() {
                        AnalysersInterface current = mAnalyserIfrCameraShow.getCurrentAnalyser();
                        if (current == null && mManagerAnalyser.getAllAnalyserNums() > 0) {
                            // The newest analyser is selected until another one is touched.
                            ArrayList<AnalysersInterface> all = mManagerAnalyser.getAllAnalyser();
                            current = all.get(all.size() - 1);
                        }
                        // Only a selected analyser is removed; otherwise the user is asked to
                        // select one.
                        if (current != null && current.isSelect()) {
                            removeAnalysers(current);
                        } else {
                            showToast(R.string.please_select_analyze_to_delect);
                        }
                        mDelectAnalyserPopupWindow.dismiss();
                    }
                });

        mLineMenu.setOnMenuItemClickListener(new LineMenu.OnMenuItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The tape's current limits in the display unit, taken before any branch;
                // showWheelDialog and onTextChanged build on them.
                maxTemperature = mColoredTapeView.getMaxT();
                minTemperature = mColoredTapeView.getMinT();
                // 0 palette, 1 low limit, 2 high limit, 3 lock.
                if (position == 0) {
                    showPalettes();
                } else if (position == 3 && mColoredTapeView.isLock()) {
                    mColoredTapeView.setLock(false);
                } else if (isAddIsotherm) {
                    // The range cannot be set by hand while an isotherm is shown.
                    showToast(R.string.tip_content);
                } else if (position == 3) {
                    mColoredTapeView.setLock(true);
                    // Locks at the limits the tape shows, converted to Celsius for NativeSupport.
                    manualDimming(AppUnitManager.getC(mContext, mColoredTapeView.getMinT()),
                            AppUnitManager.getC(mContext, mColoredTapeView.getMaxT()));
                } else {
                    // Position 2 opens the high-limit wheel and 1 the low one; the tape is locked
                    // first.
                    mColoredTapeView.setLock(true);
                    showWheelDialog(position == 2 ? 2 : 1);
                }
            }

            @Override
            public void onOpenMenu(View view, boolean isOpen, int position) {
                if (position == 3) {
                    // The lock item shows the action a tap would take: the unlock image while
                    // locked.
                    view.setBackgroundResource(mColoredTapeView.isLock() ? R.drawable.unlock_img : R.drawable.lock_img);
                    mMenuButton.setBackgroundResource(isOpen ? R.drawable.close : R.drawable.open);
                }
            }
        });

        mGLGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice goes to NativeSupport for rendering, to mImageParams for saving, and
                // to the tape and grid for display. Picking a listed palette turns the custom
                // palette off.
                isChanged = true;
                mPaletteIndex = position;
                mNativeSupport.setIsCustomizedPalette(false);
                mNativeSupport.modifyColorTap(position);
                mImageParams.setPalette_indexI(position);
                mColoredTapeView.setCurrentIndex(position);
                mPalletGLAdapter.setCurrentItem(position);
                mPalletPopupWindow.dismiss();
            }
        });
        mPalletBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPalletPopupWindow.dismiss();
            }
        });
    }

    /**
     * The grid shows the picture's current grey image in each palette.
     */
    private void showPalettes() {
        ArrayList<BitmapBean> palletList = new ArrayList<>();
        for (int rawId : PALETTE_RAW_IDS) {
            // Each cell is a new picture of image_width by image_height, made every time the grid
            // opens and drawn by NativeSupport with one palette's colours.
            Bitmap bitmap = Bitmap.createBitmap(mImageMeasure.getImage_widthI(), mImageMeasure.getImage_heightI(),
                    Bitmap.Config.ARGB_8888);
            mNativeSupport.getBitmapWithRawPalette(bitmap, FileUtil.palette2Array(mContext, rawId));
            BitmapBean bitmapBean = new BitmapBean();
            bitmapBean.setContainDataFlag(true);
            bitmapBean.setBitmap(bitmap);
            palletList.add(bitmapBean);
        }
        mPalletGLAdapter.setData(palletList);
        mPalletPopupWindow.showAtLocation(mLineMenu, Gravity.BOTTOM, 0, 0);
    }

    /**
     * A new isotherm starts from the picture's range: high and low at its middle, high-low and
     * middle at its thirds. Its type, limits (tenths of a degree) and colour indexes go into the
     * file's parameters.
     */
    private void setIsotherm(Isotherm.IsothermType type) {
        isChanged = true;
        // Thirds of the picture's range, e.g. min 20 and max 50 °C give low 30 and high 40. High
        // and Low instead put both limits at the middle, 35.
        float high = imageMinT + (imageMaxT - imageMinT) * 2 / 3f;
        float low = imageMinT + (imageMaxT - imageMinT) / 3f;
        // High and HighLow use the high colour, Low uses the low colour and Middle the middle
        // colour; the other colour is the low one in every case.
        int colorIndex = mHighIsothermColorIndex;
        int otherColorIndex = mLowIsothermColorIndex;
        if (type == Isotherm.IsothermType.High || type == Isotherm.IsothermType.Low) {
            high = low = (imageMaxT + imageMinT) / 2f;
            if (type == Isotherm.IsothermType.Low) {
                colorIndex = mLowIsothermColorIndex;
            }
        } else if (type == Isotherm.IsothermType.Middle) {
            colorIndex = mMiddleIsothermColorIndex;
        }
        // The type and colour indexes go into mImageParams here; applyIsotherm adds the limits.
        mImageParams.setIso_typeI(type.getValue());
        mImageParams.setIso_colorI(colorIndex);
        mImageParams.setIso_othercolorI(otherColorIndex);

        mIsotherm.isothermType = type;
        // The indexes come from the settings and must lie within mIsothermColors.
        mIsotherm.color = mIsothermColors[colorIndex];
        mIsotherm.otherColor = mIsothermColors[otherColorIndex];
        mIsotherm.highTemperature = toUnit(high);
        mIsotherm.lowTemperature = toUnit(low);
        mColoredTapeView.setColoredTapeIsotherm(mIsotherm, false);
        setIsothermMode(type);
        // Runs after the tape is updated, because it reads the limits back from mIsotherm.
        applyIsotherm();
    }

    /** Hands the tape's isotherm (display unit) to NativeSupport and the file in Celsius. */
    private void applyIsotherm() {
        IsothermModel model = new IsothermModel();
        model.type = mIsotherm.isothermType.getValue();
        model.color = mIsotherm.color;
        model.otherColor = mIsotherm.otherColor;
        // Converted back to Celsius, then stored in tenths truncated toward zero, e.g. 35.67 gives
        // 356.
        model.iso_highTemperature = AppUnitManager.getC(mContext, mIsotherm.highTemperature);
        model.iso_lowTemperature = AppUnitManager.getC(mContext, mIsotherm.lowTemperature);
        mImageParams.setIso_hightemperatureI((int) (model.iso_highTemperature * 10));
        mImageParams.setIso_lowtemperatureI((int) (model.iso_lowTemperature * 10));
        mNativeSupport.isothermChanged(model);
    }

    /** Highlights the button of the isotherm shown. */
    private void setIsothermMode(Isotherm.IsothermType type) {
        // isAddIsotherm is derived here from the type shown, so every path that changes the
        // isotherm keeps it in step.
        isAddIsotherm = type != Isotherm.IsothermType.None;
        mNoneImageView.setImageResource(type == Isotherm.IsothermType.None
                ? R.drawable.none_isotherm_selected : R.drawable.none_isotherm_normal);
        mHighIsothermImageView.setImageResource(type == Isotherm.IsothermType.High
                ? R.drawable.high_isotherm_selected : R.drawable.high_isotherm_normal);
        mLowIsothermImageView.setImageResource(type == Isotherm.IsothermType.Low
                ? R.drawable.low_isotherm_selected : R.drawable.low_isotherm_normal);
        mHighLowImageView.setImageResource(type == Isotherm.IsothermType.HighLow
                ? R.drawable.highlow_isotherm_selected : R.drawable.highlow_isotherm_normal);
        mMiddleImageView.setImageResource(type == Isotherm.IsothermType.Middle
                ? R.drawable.middle_isotherm_selected : R.drawable.middle_isotherm_normal);
    }

    /**
     * New analysers take the file's parameters and, when the setting is on, the marks chosen in
     * the settings. At most ITEM_ANALYSER_NUM_MAX of a kind.
     */
    private void addAnalysers(AnalyserType analyserType) {
        // Each analyser type is capped separately at ITEM_ANALYSER_NUM_MAX.
        if (mManagerAnalyser.getAnalyserNums(analyserType) >= ITEM_ANALYSER_NUM_MAX) {
            showToast(R.string.item_analyser_num_max_tip);
            return;
        }
        isChanged = true;
        AnalyserBean analyserBean = new AnalyserBean();
        analyserBean.setAnalyserType(analyserType);
        // Parameters come from mImageMeasure, which already holds edits from the parameter view
        // even before complete.
        analyserBean.setDistance(mImageMeasure.getDistanceI());
        analyserBean.setEmiss(mImageMeasure.getEmissI());
        analyserBean.setEmissType(mImageMeasure.getEmiss_typeI());
        analyserBean.setHumidity(mImageMeasure.getRel_humidityI());
        analyserBean.setReflectT(mImageMeasure.getReflectTI());
        // Without the setting, the bean keeps its default mark type.
        if (AppSettingManager.getAnalyzeStatus(mContext)) {
            analyserBean.setMarkType(markType(AppSettingManager.getMaxAnalyzeStatus(mContext),
                    AppSettingManager.getMinAnalyzeStatus(mContext), AppSettingManager.getAvgAnalyzeStatus(mContext)));
        }
        mManagerAnalyser.addDefaultAnalyser(analyserBean);
        // The panel opens and the clear button shows, since at least one analyser now exists.
        extendsView();
        mClearAnalyzeLayout.setVisibility(View.VISIBLE);
        updateAnalyserTemperature();
    }

    /**
     * Maps the three setting flags to one mark type, e.g. max and avg without min give HIGH_AVG,
     * and all three off give NONE.
     */
    private static AnalyserMarkType markType(boolean max, boolean min, boolean avg) {
        if (max) {
            return min ? (avg ? AnalyserMarkType.HIGH_AVG_LOW : AnalyserMarkType.HIGH_LOW)
                    : (avg ? AnalyserMarkType.HIGH_AVG : AnalyserMarkType.HIGH);
        }
        if (min) {
            return avg ? AnalyserMarkType.LOW_AVG : AnalyserMarkType.LOW;
        }
        return avg ? AnalyserMarkType.AVG : AnalyserMarkType.NONE;
    }

    /**
     * showsMax, showsMin and showsAvg reverse markType: each is true for every type that includes
     * that statistic.
     */
    private static boolean showsMax(AnalyserMarkType type) {
        return type == AnalyserMarkType.HIGH || type == AnalyserMarkType.HIGH_LOW
                || type == AnalyserMarkType.HIGH_AVG || type == AnalyserMarkType.HIGH_AVG_LOW;
    }

    private static boolean showsMin(AnalyserMarkType type) {
        return type == AnalyserMarkType.LOW || type == AnalyserMarkType.HIGH_LOW
                || type == AnalyserMarkType.LOW_AVG || type == AnalyserMarkType.HIGH_AVG_LOW;
    }

    private static boolean showsAvg(AnalyserMarkType type) {
        return type == AnalyserMarkType.AVG || type == AnalyserMarkType.HIGH_AVG
                || type == AnalyserMarkType.LOW_AVG || type == AnalyserMarkType.HIGH_AVG_LOW;
    }

    private void removeAnalysers(AnalysersInterface analyser) {
        isChanged = true;
        // null means all analysers, as the delete-all dialog uses it.
        if (analyser == null) {
            mManagerAnalyser.removeAllAnalyser();
        } else {
            mManagerAnalyser.removeAnalyser(analyser);
        }
        // With no analysers left, the panel retracts and the clear button hides.
        if (mManagerAnalyser.getAllAnalyserNums() == 0) {
            retractView();
            mClearAnalyzeLayout.setVisibility(View.GONE);
        }
        // Any removal ends temperature-difference mode, so the list goes back to one row per
        // analyser.
        if (isDeltaTMode) {
            setDeltaTMode(false);
        }
        updateAnalyserTemperature();
    }

    private void showDelectDialog() {
        final DialogNormal dialogNormal = new DialogNormal(getResources().getString(R.string.delect),
                getResources().getString(R.string.sure_delect_all_object), mContext);
        dialogNormal.show(new DialogNormal.DialogNormalClickListener() {
            @Override
            public void onDialogNormalOkBtnClick() {
                dialogNormal.dismiss();
                removeAnalysers(null);
            }

            @Override
            public void onDialogNormalCancelBtnClick() {
                dialogNormal.dismiss();
            }
        });
    }

    /** In temperature-difference mode analysers stay put and two taps make a pair. */
    private void setDeltaTMode(boolean deltaTMode) {
        isDeltaTMode = deltaTMode;
        // The clear button hides in delta mode and whenever no analysers exist.
        mClearAnalyzeLayout.setVisibility(deltaTMode || mManagerAnalyser.getAllAnalyserNums() == 0 ? View.GONE : View.VISIBLE);
        mTempDiffImageView.setImageResource(deltaTMode ? R.drawable.temp_diff_selected : R.drawable.temp_diff_normal);
        mTempDiffTextView.setTextColor(getResources().getColor(deltaTMode ? R.color.info_text_color : R.color.white));
        // In the mode the overlay takes taps as pair picks and stops analysers from moving.
        mAnalyserIfrCameraShow.setDiffTempMode(deltaTMode);
        mAnalyserIfrCameraShow.setLockMove(deltaTMode);
    }

    /**
     * Measures every analyser on the frame and lists what each shows; in temperature-difference
     * mode the list holds one row per pair instead: each statistic both show, One minus Other.
     */
    private void updateAnalyserTemperature() {
        mAnalyserList.clear();
        for (AnalysersInterface analyser : mManagerAnalyser.getAllAnalyser()) {
            // Every analyser is measured in both modes, so pair differences use fresh values.
            // C400M files pass the mapping and search flags and getHumanAmbient divided by 10.
            if (isC400M) {
                mNativeSupport.calcC400MImageAnalyserTemperature(analyser, mImageMeasure.isTempMapping(),
                        mImageMeasure.isSmartSearchMode(), mImageMeasure.getHumanAmbient() / 10f);
            } else {
                mNativeSupport.calcImageAnalyserTemperature(analyser);
            }
            // Normal mode lists one row per analyser, showing each statistic only if the mark type
            // includes it; for example, HIGH_LOW gives max and min but no average.
            if (!isDeltaTMode) {
                AnalyserBean bean = analyser.getAnalyserEntity();
                AnalyserMarkType type = bean.getMarkType();
                AlalyzeTemperature row = new AlalyzeTemperature();
                row.setAlayzeName(analyser.getTitle());
                if (showsMax(type)) {
                    row.setMaxAlalyzeTemperature(getString(R.string.max) + ":" + format(bean.getTempMax()));
                }
                if (showsMin(type)) {
                    row.setMinAlalyzeTemperature(getString(R.string.min) + ":" + format(bean.getTempMin()));
                }
                if (showsAvg(type)) {
                    row.setAvgAlalyzeTemperature(getString(R.string.avg) + ":" + format(bean.getTempAvg()));
                }
                mAnalyserList.add(row);
            }
        }
        if (isDeltaTMode) {
            for (AnalyserDeltaTemp pair : mAnalyserIfrCameraShow.getAnalyserDeltaTempList()) {
                AnalyserBean one = pair.getAnalyserOne().getAnalyserEntity();
                AnalyserBean other = pair.getAnalyserOther().getAnalyserEntity();
                AlalyzeTemperature row = new AlalyzeTemperature();
                // The row name joins the two titles with a triangle.
                row.setAlayzeName(pair.getAnalyserOne().getTitle() + "△" + pair.getAnalyserOther().getTitle());
                // A difference is listed only when both analysers show that statistic. It is taken
                // in the display unit, e.g. 40 and 30 °C give 10 in Celsius but 104 - 86 = 18 in
                // Fahrenheit.
                if (showsMax(one.getMarkType()) && showsMax(other.getMarkType())) {
                    row.setMaxAlalyzeTemperature(getString(R.string.max_diff)
                            + ConvertDataTypeUtils.float2StrWithOneDecimal(toUnit(one.getTempMax()) - toUnit(other.getTempMax())));
                }
                if (showsMin(one.getMarkType()) && showsMin(other.getMarkType())) {
                    row.setMinAlalyzeTemperature(getString(R.string.min_diff)
                            + ConvertDataTypeUtils.float2StrWithOneDecimal(toUnit(one.getTempMin()) - toUnit(other.getTempMin())));
                }
                if (showsAvg(one.getMarkType()) && showsAvg(other.getMarkType())) {
                    row.setAvgAlalyzeTemperature(getString(R.string.avg_diff)
                            + ConvertDataTypeUtils.float2StrWithOneDecimal(toUnit(one.getTempAvg()) - toUnit(other.getTempAvg())));
                }
                mAnalyserList.add(row);
            }
        }
        mAnalyserInfoListAdapter.notifyDataSetChanged();
    }

    /**
     * Whole-picture max, min and centre with the file's current parameters, and where max and min
     * lie on the picture.
     */
    private void calcImageTemperature() {
        // All three values are Celsius from the Y16 frame with the current parameters.
        imageMaxT = mNativeSupport.getMaxTemperatureThroughY16(true);
        imageMinT = mNativeSupport.getMinTemperatureThroughY16(true);
        imageCenterT = mNativeSupport.getCentreTemperatureThroughY16(true);
        // The extremes' positions arrive as indexes into the Y16 frame and are turned into picture
        // pixels.
        imageMaxTPoint = y16IndexToPoint(mNativeSupport.getMaxY16Index());
        imageMinTPoint = y16IndexToPoint(mNativeSupport.getMinY16Index());
        // A locked tape keeps its manual range; otherwise it follows the picture's range.
        if (!mColoredTapeView.isLock()) {
            mColoredTapeView.setLowHight(toUnit(imageMinT), toUnit(imageMaxT));
        }
    }

    private PointF y16IndexToPoint(int index) {
        int width = mImageMeasure.getImage_widthI();
        // The index is row-major, e.g. width 160 and index 330 give x 10, y 2 in the frame; the
        // matrix then maps that point onto the picture.
        float[] point = {index % width, index / width};
        Matrix y16ToBitmap = mNativeSupport.getY16ToBitmapMat();
        y16ToBitmap.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    private void updateHighLowCursorMarkShow() {
        String unit = AppUnitManager.getTemperatureUnit(mContext);
        // Labels carry the display-unit values plus the unit; the centre-temperature setting is
        // passed along with them.
        mHighLowCursorMarkShow.setMarkInfo(imageMaxTPoint, imageMinTPoint, format(imageMaxT) + unit,
                format(imageMinT) + unit, format(imageCenterT) + unit, AppSettingManager.getCentreTStatus(mContext));
    }

    private void switchToObjectButton() {
        // The object tab shows the line menu, the analyser pages and the panel, and hides the
        // parameter view.
        mLinemenuLayout.setVisibility(View.VISIBLE);
        mObjectBottomLayout.setVisibility(View.VISIBLE);
        mMoevedLinearLayout.setVisibility(View.VISIBLE);
        mParamSettingLayout.setVisibility(View.GONE);
    }

    private void switchToParamButton() {
        mLinemenuLayout.setVisibility(View.GONE);
        // INVISIBLE keeps the pages' space in the layout, unlike the GONE used for the other two.
        mObjectBottomLayout.setVisibility(View.INVISIBLE);
        mMoevedLinearLayout.setVisibility(View.GONE);
        mParamSettingLayout.setVisibility(View.VISIBLE);
    }

    private void extendsView() {
        // x 0 brings the panel fully in; retractView restores the layout's x from mParamsX.
        mLParams.x = 0;
        isExtend = true;
        mMoevedLinearLayout.setLayoutParams(mLParams);
        mMoevedLinearLayout.setBackgroundResource(R.color.object_list_panel_color);
        mMoevedTextViewLayout.setBackgroundResource(R.color.moved_layout_color);
    }

    private void retractView() {
        mLParams.x = mParamsX;
        isExtend = false;
        mMoevedLinearLayout.setLayoutParams(mLParams);
        mMoevedLinearLayout.setBackgroundResource(R.color.transparent);
        mMoevedTextViewLayout.setBackgroundResource(R.color.transparent);
    }

    /**
     * The wheel of the low (type 1) or high (type 2) limit, beside that end of the tape. It runs
     * half a span past the tape's own range on its side.
     */
    private void showWheelDialog(int type) {
        float backMax = mColoredTapeView.getMaxTemperature();
        float backMin = mColoredTapeView.getMinTemperature();
        int[] location = new int[2];
        mColoredTapeView.getLocationOnScreen(location);
        Rect lockRect = type == 2 ? mColoredTapeView.getHighLockBackRect()
                : mColoredTapeView.getLowLockBackRect();
        int minValue, maxValue, currentValue;
        // A tape with no span gives a wheel with a single value.
        if (backMax == backMin) {
            minValue = maxValue = currentValue = (int) (type == 2 ? backMax : backMin);
        } else if (type == 2) {
            // For example, with tape range 20 to 40 and limits 25 to 35, the high wheel runs
            // 25..50 starting at 35, and the low wheel runs 10..35 starting at 25. Adding 0.5
            // before the cast rounds positive values; negative ones still truncate toward zero,
            // e.g. -3.7 gives -3.
            minValue = (int) (minTemperature + 0.5f);
            maxValue = (int) ((backMax - backMin) / 2.0f + backMax + 0.5f);
            currentValue = (int) (maxTemperature + 0.5f);
        } else {
            minValue = (int) (backMin - (backMax - backMin) / 2.0f + 0.5f);
            maxValue = (int) maxTemperature;
            currentValue = (int) minTemperature;
        }
        // Stored for the wheel callbacks, which carry no type.
        dialogType = type;
        integerWheelDialog = new IntegerWheelDialog(mContext, minValue, maxValue, currentValue, "", false, false);
        integerWheelDialog.show();
        // Placed after show, beside the lock rectangle of that tape end: at its left edge and
        // vertical middle on screen.
        integerWheelDialog.setPosition(location[0] + lockRect.left, location[1] + lockRect.top + lockRect.height() / 2);
        integerWheelDialog.setWidthHight(getResources().getDimensionPixelSize(R.dimen.dialog_wheel_small_width),
                getResources().getDimensionPixelSize(R.dimen.dialog_wheel_small_height));
        integerWheelDialog.setOnTextChangeListener(this);
    }

    /** The tape follows the wheel; the picture is dimmed once the wheel rests. */
    @Override
    public void onTextChanged(int index, int value, View view) {
        // Only the limit of the open wheel changes; the other keeps the value taken when the menu
        // was tapped.
        if (dialogType == 2) {
            maxTemperature = value;
        } else {
            minTemperature = value;
        }
        // Only the tape moves while scrolling; the picture is not rendered again until
        // onValueSaved.
        mColoredTapeView.setLowHight(minTemperature, maxTemperature);
    }

    @Override
    public void onValueSaved(int index, int value, View view) {
        onTextChanged(index, value, view);
        // The resting value first updates the tape, then both limits go to NativeSupport in
        // Celsius.
        manualDimming(AppUnitManager.getC(mContext, minTemperature), AppUnitManager.getC(mContext, maxTemperature));
    }

    /** Renders between two Celsius limits; NativeSupport keeps them in the file's parameters. */
    private void manualDimming(float minTemp, float maxTemp) {
        isChanged = true;
        mNativeSupport.sendDimming(minTemp, maxTemp, false);
    }

    /**
     * Limits from the tape arrive in the display unit and take the same path as the wheel's.
     */
    @Override
    public void sendDimming(float minT, float maxT) {
        manualDimming(AppUnitManager.getC(mContext, minT), AppUnitManager.getC(mContext, maxT));
    }

    @Override
    public void sendAutoDimmerMode() {
        // The tape takes the picture's own range again, and NativeSupport renders with automatic
        // dimming.
        isChanged = true;
        mColoredTapeView.setLowHight(toUnit(imageMinT), toUnit(imageMaxT));
        mNativeSupport.setDimmingMode(true);
        mNativeSupport.updateBitmap();
    }

    /** A dragged isotherm limit (only while the range is automatic). */
    @Override
    public void onIsothermChanged(Isotherm isotherm) {
        // The drag is ignored when the tape is locked or no isotherm is shown.
        if (!mColoredTapeView.isLock() && isAddIsotherm) {
            isChanged = true;
            applyIsotherm();
        }
    }

    /**
     * These tape callbacks do nothing here; the lock and the limit wheels are driven from the line
     * menu.
     */
    @Override
    public void setLock(float highTemperature, float lowTemperature) {
    }

    @Override
    public void manualDimming() {
    }

    @Override
    public void onColorTapePopup() {
    }

    @Override
    public void onHighWheelChanged(float highTemperature, float lowTemperature) {
    }

    @Override
    public void onLowWheelChanged(float highTemperature, float lowTemperature) {
    }

    /**
     * The wheels in the app's units: emissivity in hundredths, reflected temperature and distance
     * in whole display units, humidity in percent.
     */
    private void showParams() {
        mParamSettingLayout.setEmiss(mImageMeasure.getEmiss_typeI(), mImageMeasure.getEmissI());
        // Stored tenths of a degree Celsius become whole display units, e.g. 250 is 25.0 °C, shown
        // as 25, or 77 in Fahrenheit.
        mParamSettingLayout.setReflectT(Math.round(toUnit(mImageMeasure.getReflectTI() / 10f)));
        // Tenths of a metre become metres, then the app's distance unit, rounded to a whole
        // number.
        mParamSettingLayout.setDistance(Math.round(AppUnitManager.convertMByAppUnit(mContext, mImageMeasure.getDistanceI() / 10f)));
        mParamSettingLayout.setHumidity(mImageMeasure.getRel_humidityI());
    }

    /**
     * The file's parameters changed: temperatures, tape, cursors, analysers and the picture follow.
     */
    private void parametersChanged() {
        isChanged = true;
        // Measurement runs again first, so the whole-picture values, cursors, analyser values and
        // the picture that follow all use the new parameters.
        mNativeSupport.getMeasureActionI().startMeasureI(true);
        calcImageTemperature();
        updateHighLowCursorMarkShow();
        updateAnalyserTemperature();
        mNativeSupport.updateBitmap();
    }

    @Override
    public void onEmissivityChange(int emissType, int emiss) {
        mImageMeasure.setEmiss_typeI(emissType);
        mImageMeasure.setEmissI(emiss);
        parametersChanged();
    }

    @Override
    public void onReflectTChange(int value) {
        // The display value goes back to Celsius tenths, e.g. 77 °F gives 25 °C, stored as 250.
        mImageMeasure.setReflectTI(Math.round(AppUnitManager.getC(mContext, value) * 10));
        parametersChanged();
    }

    @Override
    public void onDistanceChange(int value) {
        // Index 1 means the value is in inches and is divided by m2inch(1); any other index is
        // taken as metres. The result is stored in tenths, e.g. 3 m gives 30.
        float metre = AppSettingManager.getDistanceUnitIndex(mContext) == 1 ? value / ConvertUnitUtils.m2inch(1) : value;
        mImageMeasure.setDistanceI(Math.round(metre * 10));
        parametersChanged();
    }

    @Override
    public void onHumidityChange(int value) {
        mImageMeasure.setRel_humidityI(value);
        parametersChanged();
    }

    /** Restore: back to the parameters last applied. */
    @Override
    public void cancel() {
        // Goes back to the snapshot from initData or the last complete. showParams resets the
        // wheels, and parametersChanged measures again, which also marks the file changed.
        mImageMeasure.setEmissI(mEmiss);
        mImageMeasure.setEmiss_typeI(mEmissType);
        mImageMeasure.setDistanceI(mDistance);
        mImageMeasure.setReflectTI(mReflectT);
        mImageMeasure.setRel_humidityI(mHumidity);
        showParams();
        parametersChanged();
        showToast(R.string.restore_success);
    }

    @Override
    public void complete() {
        // Edits already live in mImageMeasure; complete only makes them the new restore point and
        // returns to the object tab.
        mEmiss = mImageMeasure.getEmissI();
        mEmissType = mImageMeasure.getEmiss_typeI();
        mDistance = mImageMeasure.getDistanceI();
        mReflectT = mImageMeasure.getReflectTI();
        mHumidity = mImageMeasure.getRel_humidityI();
        showToast(R.string.apply_success);
        mObjectButtonView.setObjButtonSelected();
        mParamButtonView.setParamButtonUnSelected();
        switchToObjectButton();
    }

    private float toUnit(float celsius) {
        return AppUnitManager.convertCByAppUnit(mContext, celsius);
    }

    private String format(float celsius) {
        return ConvertDataTypeUtils.float2StrWithOneDecimal(toUnit(celsius));
    }

    /** With changes Back asks whether to save them. */
    private void leave() {
        // The tape keeps its own change flag, so tape edits that never touch isChanged still
        // trigger the question.
        if (isChanged || mColoredTapeView.isChanged()) {
            showQuitDialog();
        } else {
            exit(false);
        }
    }

    private void showQuitDialog() {
        final DialogNormal dialogNormal = new DialogNormal(getResources().getString(R.string.img_analysis_quit_tip_title),
                getResources().getString(R.string.img_analysis_quit_tip_content), mContext);
        dialogNormal.show(new DialogNormal.DialogNormalClickListener() {
            @Override
            public void onDialogNormalOkBtnClick() {
                dialogNormal.dismiss();
                // OK saves and Cancel discards; both leave the screen.
                exit(true);
            }

            @Override
            public void onDialogNormalCancelBtnClick() {
                dialogNormal.dismiss();
                exit(false);
            }
        });
    }

    /**
     * Saving writes the picture with its cursors, analysers and tape as the JPEG (and the album
     * thumbnail), the whole-picture statistics, and through NativeSupport the parameters and the
     * analysers.
     */
    private void exit(boolean isSave) {
        // Without a rendered picture nothing is saved, and the discard branch runs instead.
        if (isSave && mBitmap != null) {
            // Statistics are stored in tenths of a degree Celsius, truncated toward zero (e.g.
            // 36.78 gives 367); positions are in picture pixels.
            mImageParams.setTmaxI((int) (imageMaxT * 10));
            mImageParams.setTmax_pos_xI((int) imageMaxTPoint.x);
            mImageParams.setTmax_pos_yI((int) imageMaxTPoint.y);
            mImageParams.setTminI((int) (imageMinT * 10));
            mImageParams.setTmin_pos_xI((int) imageMinTPoint.x);
            mImageParams.setTmin_pos_yI((int) imageMinTPoint.y);
            mImageParams.setTavgI((int) (mNativeSupport.getAvgTemperature() * 10));

            String unit = AppUnitManager.getTemperatureUnit(mContext);
            CursorsInfo cursorsInfo = new CursorsInfo();
            cursorsInfo.setHighCursor(new CursorInfo(true, new Point((int) imageMaxTPoint.x, (int) imageMaxTPoint.y),
                    format(imageMaxT) + unit));
            cursorsInfo.setLowCursor(new CursorInfo(true, new Point((int) imageMinTPoint.x, (int) imageMinTPoint.y),
                    format(imageMinT) + unit));
            // The centre cursor sits in the middle of the picture and is visible only if the
            // centre setting is on; the high and low cursors are always visible.
            cursorsInfo.setCentreCursor(new CursorInfo(AppSettingManager.getCentreTStatus(mContext),
                    new Point(mBitmap.getWidth() / 2, mBitmap.getHeight() / 2), format(imageCenterT) + unit));
            // The picture is drawn with cursors, analysers and tape, and no extra labels; the
            // result becomes the saved picture.
            Bitmap bitmapBeSaved = mDrawBitmapMarkHelper.drawMarkOnIrBitmap(mBitmap, cursorsInfo,
                    mManagerAnalyser.getAllAnalyser(), new ArrayList<String>(), mColoredTapeView, guideCameraConfig);
            // The thumbnail is a quarter of each side, e.g. 640 x 480 gives 160 x 120; it is
            // recycled once written.
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmapBeSaved, bitmapBeSaved.getWidth() / 4,
                    bitmapBeSaved.getHeight() / 4);
            BitmapUtils.saveBitmap2file(thumbnail, mFileThumbnailPath);
            thumbnail.recycle();
            // NativeSupport writes the marked picture, the analysers and the parameters into the
            // file.
            mNativeSupport.exit(bitmapBeSaved, mManagerAnalyser.getAllAnalyser(), ifrImagePath, true);
        } else {
            // NativeSupport recycles the pictures it made, so the view lets go of them first.
            mImageView.setImageBitmap(null);
            mNativeSupport.exit(null, null, null, false);
        }
        // Nulling it makes onKeyDown and onDestroy skip a second exit.
        mNativeSupport = null;
        finish();
        overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While NativeSupport is open, Back goes through leave and its save question; afterwards
        // the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mNativeSupport != null) {
            leave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Leaving by any other way keeps nothing. */
    @Override
    protected void onDestroy() {
        // Runs only when exit never ran, for example when the system destroys the screen.
        if (mNativeSupport != null) {
            mImageView.setImageBitmap(null);
            mNativeSupport.exit(null, null, null, false);
            mNativeSupport = null;
        }
        super.onDestroy();
    }
}
