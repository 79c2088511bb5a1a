/*
 * Builds an editable PDF preview with one A4 page per image path passed in the launching intent,
 * and writes the PDF when the user asks. For each path, setData checks the file's last 16 bytes to
 * choose between two readers. Files with that trailer are read from an embedded protobuf block.
 * Other files are read through the native JPEG wrapper. Either way it fills a PdfModel with
 * base-info and analyser tables and picks an XML template from the device type. The models and the
 * page layouts built from them share index order with mPathList, and CreatePdfHelper later renders
 * both into a file that BrowsePdfActivity opens.
 */
package com.valvatec.capp.activity.pdf;

import GuideProto.ZGKJIMAGE;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvatec.capp.AppSettingManager;
import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.R;
import com.valvatec.capp.activity.pdf.adapter.BuildPdfAdapter;
import com.valvatec.capp.activity.pdf.view.PdfGuideTipPopupWindow;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.guideimage.GuideImageProtocol;
import com.valvatec.capp.utils.ByteUtils;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.ConvertDataTypeUtils;
import com.valvatec.capp.utils.ConvertUnitUtils;
import com.valvatec.capp.utils.Logger;
import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidejui.ImageMeasure;
import com.valvatec.guidejui.ImageParam;
import com.valvatec.guidejui.ImageRetuenParam;
import com.valvatec.image.HostParam;
import com.valvatec.image.ImageCalcTempUtils;
import com.valvatec.image.ModuleMeasureParam;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.pdf.core.CreatePdfHelper;
import com.valvatec.modules.pdf.core.PdfElementParser;
import com.valvatec.modules.pdf.entity.PdfModel;
import com.valvatec.modules.pdf.enumeration.PaperType;
import com.valvatec.modules.pdf.widget.PdfPageLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description：构建PDF界面<br/>
 */

public class BuildPdfActivity extends BaseActivity {

    /**
     * Log tag passed to Logger when the logo path is recorded for each page.
     */
    private String TAG = "BuildPdfActivity";

    private Context mContext;
    /**
     * Image paths read from the intent extras; their order fixes the page order, the page numbers
     * written into each model and the total shown in the title.
     */
    private ArrayList<String> mPathList;
    private CreatePdfHelper mCreatePdfHelper;
    private GuideJniJpegWrapper mGuideJniJpegWrapper;
    private ImageCalcTempUtils mImageCalcTempUtils;
    private BuildPdfAdapter mBuildPdfAdapter;
    private PdfGuideTipPopupWindow mPdfGuideTipPopupWindow;

    /**
     * Passed unchanged to ImageCalcTempUtils.setTemperatureParameter for every trailer-format
     * file.
     */
    private int scale = 3;
    /**
     * Device name of the file currently being processed, overwritten per path inside setData; it
     * only decides which template family that path uses.
     */
    private String deviceType;

    private ImageView mBack;
    private TextView mCenterTextView;
    private TextView mCreateTextView;
    private ViewPager mPdfViewPager;


    /**
     * These three lists are parallel: element i of each belongs to mPathList element i, and the
     * create button hands the models and layouts together to CreatePdfHelper.
     */
    private List<View> mPdfViewList;
    private List<PdfPageLayout> mPdfPageLayoutList;
    private List<PdfModel> mPdfModelList;

    /**
     * Running counters used to label unnamed analysers by type (C, P, R, L). As fields they are
     * never reset, so numbering continues across every file on this screen rather than restarting
     * per page.
     */
    private int cCount;
    private int pCount;
    private int rCount;
    private int lCount;

    /**
     * Whole contents of the most recently checked file, filled by isTpFile and read straight
     * afterwards by the trailer-format branch of setData; the check must run first for that branch
     * to see the right bytes.
     */
    private byte[] mFileBytes;

    @Override
    protected void init() {

    }

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        // Order matters: initView must run before setData, which sets the title text and the pager
        // adapter, and setListener needs the popup and pager created by initView.
        setContentView(R.layout.activity_build_pdf);
        mContext = this;
        // Must be set before setData, which loops over this list to build one model and one page
        // per path.
        mPathList = getIntent().getExtras().getStringArrayList(Constants.PDF_LIST);
        //自动弹出键盘问题解决
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        setData();
        setListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain, so the guide popup reappears after returning to this screen
        // until its dismiss listener switches the setting off.
        if (hasFocus) { //pdf页面数大于1且引导开关打开时，弹出引导popupwindow
            // The null check covers focus arriving before setData has created the list; a
            // single-page document never shows the swipe guide.
            if (mPdfViewList != null && mPdfViewList.size() > 1 && AppSettingManager.getPdfGuideSwitchStatus(mContext)) {
                mPdfGuideTipPopupWindow.showAtLocation(mPdfViewPager, Gravity.BOTTOM, 0, 0);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 点击空白区域隐藏虚拟键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击非软键盘部分，键盘隐藏
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the down event is checked; the event is always passed on to super afterwards,
            // so the touch still reaches its target view.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，
     * 因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can cause hiding; any other focused view, or none, returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are compared with strict inequalities, so a touch exactly on an edge counts
            // as outside: for a field at left 100 and width 200, right is 300, and a raw x of 300
            // hides the keyboard.
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        // A null token means no focused window to hide from, so nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The popup is created here but only shown from onWindowFocusChanged once pages exist.
     */
    private void initView() {
        mBack = (ImageView) findViewById(R.id.pdf_back);
        mCenterTextView = (TextView) findViewById(R.id.centre_textview);
        mCreateTextView = (TextView) findViewById(R.id.create_textview);
        mPdfViewPager = (ViewPager) findViewById(R.id.build_pdf_viewpager);
        mPdfGuideTipPopupWindow = new PdfGuideTipPopupWindow(mContext);
    }


    /**
     * Reads the whole file into mFileBytes and reports whether its last 16 bytes equal
     * GuideImageProtocol.FILE_END_TYPE. A missing file returns false without reading.
     */
    private boolean isTpFile(File file) {
        boolean result = false;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Kept in the field rather than a local so setData can parse the same bytes
                // without reading the file again.
                mFileBytes = ByteUtils.inputStream2Byte(fis);
                int len = mFileBytes.length;
                byte endBuffer[] = new byte[16];
                // A file shorter than 16 bytes makes this copy throw; the generic catch below
                // absorbs it and the method returns false, sending that path to the JPEG-wrapper
                // branch.
                System.arraycopy(mFileBytes, len - 16, endBuffer, 0, 16);
                result = Arrays.equals(endBuffer, GuideImageProtocol.FILE_END_TYPE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 读取图片数据
     *
     * @param iriPath
     */
    private void openImage(String iriPath) {

        // On success the device name comes from the wrapper's image parameters and the file stays
        // open for the measuring calls that setData makes next.
        if (mGuideJniJpegWrapper.openFile(iriPath)) {
            deviceType = mGuideJniJpegWrapper.getImageParam().imageParam.camera;
        } else {
            // Failure falls back to the standard-template device name, closes the wrapper and
            // shows a toast; setData still goes on to build a page for this path.
            deviceType = "C640P";
            mGuideJniJpegWrapper.closeFile();
            showToast(R.string.open_photo_faile);
        }

    }


    /**
     * Builds every PdfModel first, then inflates one page view per model and binds them in the
     * same index order, and finally installs the pager adapter. Every path yields exactly one
     * model even when reading its data fails, so the lists stay the same length.
     */
    private void setData() {
        Gson gson = new Gson();
        mPdfViewList = new ArrayList<>();
        mPdfModelList = new ArrayList<>();
        mPdfPageLayoutList = new ArrayList<>();

        // The title starts at page 1 of the path count; page changes update it later through the
        // pager listener.
        changeCenterTextView(1, mPathList.size());
        mCreatePdfHelper = CreatePdfHelper.getInstance(mContext);
        mGuideJniJpegWrapper = new GuideJniJpegWrapper();
        mImageCalcTempUtils = new ImageCalcTempUtils(this);
        // Each iteration fills one model with shared settings (paper size, header, footer, hints),
        // then type-specific table data, then the template, image path and logo.
        for (int i = 0; i < mPathList.size(); i++) {
            PdfModel pdfModel = new PdfModel();
            pdfModel.setPaperType(PaperType.A4);
            pdfModel.setHeader(AppSettingManager.getPDFHeadString(mContext));
            pdfModel.setHeaderHint(mContext.getString(R.string.header_input_tip));
            pdfModel.setFooter(AppSettingManager.getPDFTailString(mContext));
            pdfModel.setFooterHint(mContext.getString(R.string.footer_input_tip));
            pdfModel.setNoteHint(mContext.getString(R.string.note_hint));
            // Page numbers are one-based strings: index 0 becomes "1".
            pdfModel.setPageNumber((i + 1) + "");
            // Both branches fill the base table as label/value pairs, so two columns match the
            // arrays built below.
            pdfModel.setBaseImgInfoTableCol(2); //设置两列
            pdfModel.setNote("");

            String temperatureUnit = AppUnitManager.getTemperatureUnit(mContext);
            String distanceUnit = AppUnitManager.getDistanceUnit(mContext);
            String iriPath = mPathList.get(i);
            File file = new File(iriPath);
            //判断是不是tp文件
            if (isTpFile(file)) {
                // Eight rows: the heading pair plus max, min, average, centre, emissivity,
                // reflected temperature and distance.
                pdfModel.setBaseImgInfoTableRow(8); //表格行数
                // A file that cannot be parsed keeps openImage's fallback, not the last file's type.
                deviceType = "C640P";
                try {
                    int len = mFileBytes.length;
                    byte addressByte[] = new byte[4];
                    // The trailer's first 4 bytes hold the offset where the IR data block starts.
                    // The block runs from that offset up to the start of the trailer.
                    System.arraycopy(mFileBytes, len - GuideImageProtocol.TRAILER_LENGTH, addressByte, 0, 4);
                    int irAddress = ByteUtils.bytesToInt(addressByte);
                    // Length of the block between its start and the trailer. For a 10,000-byte
                    // file whose address is 6,000, this is 4,000 minus the trailer length.
                    byte[] irBuffer = new byte[len - irAddress - GuideImageProtocol.TRAILER_LENGTH];
                    System.arraycopy(mFileBytes, irAddress, irBuffer, 0, irBuffer.length);
                    // Any failure from here on (bad offset, parse error, bad JSON, non-numeric
                    // version) jumps to the catch. The model is then still added with 8 rows but
                    // no table data and the fallback device type.
                    ZGKJIMAGE.GuideIrImageData imageData = ZGKJIMAGE.GuideIrImageData.parseFrom(irBuffer);
                    ZGKJIMAGE.GuideIrImageBaseInfo baseInfo = imageData.getImageBaseInfo();
                    ZGKJIMAGE.GuideIrMeasureData measureData = imageData.getImageMeasureData();
                    String appVersion = baseInfo.getAppVersion();
                    int width = baseInfo.getIrWidth();
                    int height = baseInfo.getIrHeight();
                    deviceType = baseInfo.getDeviceName();
                    float calRangeMinTemp = baseInfo.getTempRangeMin();
                    float calRangeMaxTemp = baseInfo.getTempRangeMax();

                    String jsonString = measureData.getMeasureTempParamJsonString();
                    // Distance and emissivity shown in the table come from this JSON, while the
                    // host parameters below take emissivity from the base info instead.
                    ModuleMeasureParam moduleMeasureParam = gson.fromJson(jsonString, ModuleMeasureParam.class);

                    int reflectT = (int) baseInfo.getReflectTemp();
                    float distance = moduleMeasureParam.fRealDistance;
                    float emiss = moduleMeasureParam.fEmissivity;

                    // Collects the focus and distance calibration arrays, temperature limits and
                    // environment values that ImageCalcTempUtils needs to turn raw pixel values
                    // into temperatures.
                    HostParam _hostParam = new HostParam();
                    int focusLength = measureData.getFocusLength();
                    _hostParam.ucFocusNum = focusLength;
                    float[] focuArray = new float[focusLength];
                    for (int j = 0; j < focusLength; j++) {
                        focuArray[j] = measureData.getFocusArray(j);
                    }
                    _hostParam.gFocusArray = focuArray;

                    int distanceLength = measureData.getDistanceLength();
                    _hostParam.ucDistanceNum = distanceLength;
                    float[] distanceArray = new float[distanceLength];
                    for (int j = 0; j < distanceLength; j++) {
                        distanceArray[j] = measureData.getDistanceArray(j);
                    }

                    _hostParam.gDistanceArray = distanceArray;
                    _hostParam.fMinTemp = moduleMeasureParam.fMinTemp;
                    _hostParam.fMaxTemp = moduleMeasureParam.fMaxTemp;
                    _hostParam.fEmissivity = baseInfo.getEmiss();
                    _hostParam.fTransmittance = baseInfo.getTransmissivity();
                    _hostParam.fReflectTemp = baseInfo.getReflectTemp();
                    byte[] y16DataByte = measureData.getBufferArray().toByteArray();
                    // Raw pixels are 16-bit, so the short array is half the byte length; 200 bytes
                    // give 100 values, and an odd trailing byte is dropped by the integer
                    // division.
                    short[] y16ShortData = new short[y16DataByte.length / 2];
                    ByteUtils.bytes2Shorts(y16DataByte, y16ShortData);


                    byte[] curveArray = measureData.getCurveArray().toByteArray();
                    short[] curveArrayShort = new short[curveArray.length / 2];
                    ByteUtils.bytes2Shorts(curveArray, curveArrayShort);
                    int curveLength = measureData.getCurveLength();
                    int curveCount = measureData.getCurveCount();
                    int measureRange = measureData.getMeasureRange();


                    // This must run before the overall max, min, centre and average getters below,
                    // which read the data set here.
                    mImageCalcTempUtils.setTemperatureParameter(y16ShortData, width, height,
                            scale, curveArrayShort, curveLength, curveCount,
                            moduleMeasureParam, _hostParam, measureRange);

                    float imageMaxT;
                    float imageMinT;
                    float imageCenterT;
                    float imageAvgT;

                    // Files whose stored app version is 191202 or lower have their summary
                    // temperatures computed from the raw pixels. Newer files carry them in the
                    // base info.
                    if (Long.parseLong(appVersion) <= 191202) { //判断app版本号,<=191202,这些数据需要计算.

                        // 最高温
                        imageMaxT = mImageCalcTempUtils.getOverallMaxTemperature();
                        // 最低温
                        imageMinT = mImageCalcTempUtils.getOverallMinTemperature();
                        // 中心温（浮点型）
                        imageCenterT = mImageCalcTempUtils.getCentrePointTemperature();
                        // 平均温（浮点型）
                        imageAvgT = mImageCalcTempUtils.getOverallAvgTemperature();
                    } else {
                        // Stored max and min are in tenths of a degree, so 365 becomes 36.5;
                        // centre and average are used as stored.
                        imageMaxT = (float) baseInfo.getMaxTemp() / 10;
                        imageMinT = (float) baseInfo.getMinTemp() / 10;
                        imageCenterT = baseInfo.getCentreTemp();
                        imageAvgT = baseInfo.getAvgTemp();

                    }

                    String distanceWithUnitStr;
                    // Distance unit index 0 prints metres directly; any other index converts to
                    // feet and inches.
                    if (AppSettingManager.getDistanceUnitIndex(mContext) == 0) {
                        distanceWithUnitStr = distance + mContext.getResources().getString(R.string.distance_meter);
                    } else {
                        // Truncated to whole inches before the feet/inch split, so any fraction of
                        // an inch is lost.
                        int inches = (int) ConvertUnitUtils.m2inch(distance);
                        int[] ftIn = ConvertUnitUtils.inch2ftAndin(inches);
                        distanceWithUnitStr = String.format(mContext.getResources().getString(R.string.distance_unit_ft_in), ftIn[0], ftIn[1]);
                    }

                    // Temperatures are converted from Celsius to the user's unit before
                    // one-decimal formatting; emissivity is printed as a raw float.
                    pdfModel.setBaseImgInfoTableDataArray(
                            new String[]{
                                    mContext.getString(R.string.pdf_table_base_info), mContext.getString(R.string.pdf_table_detail),
                                    mContext.getString(R.string.max), ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertCByAppUnit(mContext, imageMaxT)) + temperatureUnit,
                                    mContext.getString(R.string.min), ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertCByAppUnit(mContext, imageMinT)) + temperatureUnit,
                                    mContext.getString(R.string.avg), ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertCByAppUnit(mContext, imageAvgT)) + temperatureUnit,
                                    mContext.getString(R.string.center), ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertCByAppUnit(mContext, imageCenterT)) + temperatureUnit,
                                    mContext.getString(R.string.emissivity), emiss + "",
                                    mContext.getString(R.string.reflect_title), ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertCByAppUnit(mContext, reflectT)) + temperatureUnit,
                                    mContext.getString(R.string.distance), distanceWithUnitStr
                            });

                    // The analyser table is only set when the file lists at least one analyser;
                    // otherwise the model has no analyser table.
                    int analyserListCount = baseInfo.getAnalyserListCount();
                    if (analyserListCount > 0) {
                        pdfModel.setAnalyserInfoTableRow(analyserListCount + 1);
                        pdfModel.setAnalyserInfoTableCol(4); //四列
                        // One header row plus one row per analyser, four cells each: 3 analysers
                        // give 16 cells, filled left to right through index.
                        final String[] analyserInfoTableDataArr = new String[(analyserListCount + 1) * 4];
                        int index = 0;
                        analyserInfoTableDataArr[index++] = mContext.getString(R.string.pdf_table_analysis);
                        analyserInfoTableDataArr[index++] = mContext.getString(R.string.max);
                        analyserInfoTableDataArr[index++] = mContext.getString(R.string.min);
                        analyserInfoTableDataArr[index++] = mContext.getString(R.string.avg);

                        for (int k = 0; k < analyserListCount; k++) {

                            ZGKJIMAGE.GuideIrAnalyser guideIrAnalyser = baseInfo.getAnalyserList(k);
                            int analyserType = guideIrAnalyser.getAnalyserType();
                            String name = guideIrAnalyser.getName();
                            // Empty names get a type letter and the next value of that type's
                            // counter, such as "P0" for the first unnamed type-1 analyser;
                            // non-empty names are used as stored.
                            if (name.equals("")) {
                                switch (analyserType) {
                                    case 1:
                                        analyserInfoTableDataArr[index++] = "P" + (pCount++);
                                        break;

                                    case 2:
                                        analyserInfoTableDataArr[index++] = "R" + (rCount++);
                                        break;

                                    case 3:
                                        analyserInfoTableDataArr[index++] = "C" + (cCount++);
                                        break;
                                    case 4:
                                        analyserInfoTableDataArr[index++] = "L" + (lCount++);
                                        break;
                                }
                            } else {
                                analyserInfoTableDataArr[index++] = name;
                            }
                            // The cursor value picks which of max, min and average are shown; the
                            // other cells get "--" so every row still takes exactly four cells.
                            int analyserCursor = guideIrAnalyser.getAnalyserCursor();
                            float analyserMaxTemp = guideIrAnalyser.getAnalyserMaxTemp();
                            float analyserMinTemp = guideIrAnalyser.getAnalyserMinTemp();
                            // Average is stored in tenths and divided here, while max and min are
                            // used as stored.
                            float analyserAvgTemp = guideIrAnalyser.getTavg() / 10.0F;
                            switch (analyserCursor) {

                                case 0: //空
                                    analyserInfoTableDataArr[index++] = "--";
                                    analyserInfoTableDataArr[index++] = "--";
                                    analyserInfoTableDataArr[index++] = "--";
                                    break;

                                case 1: //max
                                    // The calibrated range is truncated to int before the check,
                                    // so a value just above a fractional maximum shows "+++".
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserMaxTemp);
                                    analyserInfoTableDataArr[index++] = "--";
                                    analyserInfoTableDataArr[index++] = "--";
                                    break;

                                case 2: //min
                                    analyserInfoTableDataArr[index++] = "--";
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserMinTemp);
                                    analyserInfoTableDataArr[index++] = "--";
                                    break;

                                case 3: //avg
                                    analyserInfoTableDataArr[index++] = "--";
                                    analyserInfoTableDataArr[index++] = "--";
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserAvgTemp);
                                    break;

                                case 4:
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserMaxTemp);
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserMinTemp);
                                    analyserInfoTableDataArr[index++] = "--";
                                    break;

                                case 5:
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserMaxTemp);
                                    analyserInfoTableDataArr[index++] = "--";
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserAvgTemp);
                                    break;

                                case 6:
                                    analyserInfoTableDataArr[index++] = "--";
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserMinTemp);
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserAvgTemp);
                                    break;

                                case 7:
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserMaxTemp);
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserMinTemp);
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserAvgTemp);
                                    break;

                                default:
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserMaxTemp);
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserMinTemp);
                                    analyserInfoTableDataArr[index++] = getTemperatureStrByCheck((int) calRangeMaxTemp, (int) calRangeMinTemp, analyserAvgTemp);
                                    break;

                            }

                        }
                        pdfModel.setAnalyserInfoTableDataArray(analyserInfoTableDataArr);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Ten rows: the trailer-format rows plus humidity and ambient temperature.
                pdfModel.setBaseImgInfoTableRow(10);
                // openImage sets deviceType for this path and leaves the wrapper open; the
                // measure, read, stopMeasure, closeFile order below must be kept.
                openImage(iriPath);
                mGuideJniJpegWrapper.startMeasure(true);
                ImageRetuenParam imageParam = mGuideJniJpegWrapper.getImageParam();
                ImageMeasure imageMeasure = imageParam.imageMeasure;
                ImageParam param = imageParam.imageParam;
                // Only this branch can carry a note from the file; otherwise the note set to ""
                // above stays.
                if (param.file_note != null) {
                    pdfModel.setNote(param.file_note);
                }
                // Wrapper values are scaled integers: temperatures and distance are divided by 10
                // and emissivity by 100, so 95 becomes 0.95. The centre temperature is measured at
                // the pixel at half the image width and height.
                pdfModel.setBaseImgInfoTableDataArray(
                        new String[]{
                                mContext.getString(R.string.pdf_table_base_info), mContext.getString(R.string.pdf_table_detail),
                                mContext.getString(R.string.max), ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertCByAppUnit(mContext, (float) param.tmax / 10)) + temperatureUnit,
                                mContext.getString(R.string.min), ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertCByAppUnit(mContext, (float) param.tmin / 10)) + temperatureUnit,
                                mContext.getString(R.string.avg), ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertCByAppUnit(mContext, (float) param.tavg / 10)) + temperatureUnit,
                                mContext.getString(R.string.center), ConvertDataTypeUtils.float2StrWithOneDecimal(
                                AppUnitManager.convertCByAppUnit(mContext, mGuideJniJpegWrapper.getTempByCoordinate(
                                        imageMeasure.image_width / 2, imageMeasure.image_height / 2,
                                        (float) imageMeasure.emiss / 100, (float) imageMeasure.distance / 10,
                                        imageMeasure.rel_humidity, (float) imageMeasure.reflectT / 10)
                                )
                        ) + temperatureUnit,
                                mContext.getString(R.string.emissivity), ((float) imageMeasure.emiss / 100) + "",
                                mContext.getString(R.string.reflect_title), ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertCByAppUnit(mContext, (float) imageMeasure.reflectT / 10)) + temperatureUnit,
                                mContext.getString(R.string.humidity), imageMeasure.rel_humidity + "%",
                                mContext.getString(R.string.ambient_temperature), ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertCByAppUnit(mContext, (float) imageMeasure.ambient / 10)) + temperatureUnit,
                                mContext.getString(R.string.distance), ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertMByAppUnit(mContext, (float) imageMeasure.distance / 10)) + distanceUnit
                        });


                // The wrapper's analysers already carry names, so no counters are used here.
                ArrayList<Analyser> analysers = mGuideJniJpegWrapper.getAnalysersInfo();
                if (analysers != null && analysers.size() != 0) {
                    pdfModel.setAnalyserInfoTableRow(analysers.size() + 1);
                    pdfModel.setAnalyserInfoTableCol(4); //四列
                    final String[] analyserInfoTableDataArr = new String[(analysers.size() + 1) * 4];
                    int index = 0;
                    analyserInfoTableDataArr[index++] = mContext.getString(R.string.pdf_table_analysis);
                    analyserInfoTableDataArr[index++] = mContext.getString(R.string.max);
                    analyserInfoTableDataArr[index++] = mContext.getString(R.string.min);
                    analyserInfoTableDataArr[index++] = mContext.getString(R.string.avg);

                    for (Analyser analyser : analysers) {
                        analyserInfoTableDataArr[index++] = analyser.name;
                        // HIGH shows only max and LOW only min. AVG and any other mark type fill
                        // all three cells, each checked against the file's temperature limits.
                        switch (AnalyserMarkType.getAnalyserMarkTypeByIndex(analyser.mark_type)) {
                            case HIGH:
                                analyserInfoTableDataArr[index++] = getTemperatureStrByCheck(param.temp_max, param.temp_min, analyser.tmax);
                                analyserInfoTableDataArr[index++] = "--";
                                analyserInfoTableDataArr[index++] = "--";
                                break;
                            case LOW:
                                analyserInfoTableDataArr[index++] = "--";
                                analyserInfoTableDataArr[index++] = getTemperatureStrByCheck(param.temp_max, param.temp_min, analyser.tmin);
                                analyserInfoTableDataArr[index++] = "--";
                                break;
                            case AVG:
                                analyserInfoTableDataArr[index++] = getTemperatureStrByCheck(param.temp_max, param.temp_min, analyser.tmax);
                                analyserInfoTableDataArr[index++] = getTemperatureStrByCheck(param.temp_max, param.temp_min, analyser.tmin);
                                analyserInfoTableDataArr[index++] = getTemperatureStrByCheck(param.temp_max, param.temp_min, analyser.tavg);
                                break;
                            default:
                                analyserInfoTableDataArr[index++] = getTemperatureStrByCheck(param.temp_max, param.temp_min, analyser.tmax);
                                analyserInfoTableDataArr[index++] = getTemperatureStrByCheck(param.temp_max, param.temp_min, analyser.tmin);
                                analyserInfoTableDataArr[index++] = getTemperatureStrByCheck(param.temp_max, param.temp_min, analyser.tavg);
                                break;
                        }
                    }
                    pdfModel.setAnalyserInfoTableDataArray(analyserInfoTableDataArr);
                }
                // Measurement is stopped and the file closed only after the analyser list has been
                // read.
                mGuideJniJpegWrapper.stopMeasure();
                mGuideJniJpegWrapper.closeFile();
            }

            String templateXmlFileName;
            // D400P, D400, D160P and D160 use the D-series templates. Every other device,
            // including the "C640P" fallback for a file that cannot be read, uses the standard
            // ones. A template index outside 0 to 2 gives "", so the first template is used.
            if (deviceType.equals("D400P") || deviceType.equals("D400") || deviceType.equals("D160P") || deviceType.equals("D160")) {
                templateXmlFileName = getDseriesPdfTemplateXmlName(AppSettingManager.getPdfTemplateIndex(mContext));
                if(templateXmlFileName == null || templateXmlFileName.equals("")){
                    templateXmlFileName = "pdf_A4_D_1";
                }
            } else {
                templateXmlFileName = getPdfTemplateXmlName(AppSettingManager.getPdfTemplateIndex(mContext));
                if(templateXmlFileName == null || templateXmlFileName.equals("")){
                    templateXmlFileName = "pdf_A4_1";
                }
            }

            // The template is loaded from the pdf_template folder using the file name chosen
            // above.
            pdfModel.setPdfElementList(new PdfElementParser(this)
                    .parse("pdf_template/" + templateXmlFileName + ".xml", true));

            pdfModel.setIriImgPath(iriPath);
            String logoPicPath =  AppSettingManager.getLogoPicPath(mContext);
            pdfModel.setLogoImgPath(logoPicPath);
            Logger.i(TAG, "生成PDF"+ "logo的路径==" + logoPicPath);
            // Added unconditionally, so the model list always ends the same length as mPathList.
            mPdfModelList.add(pdfModel);
        }
        // view
        for (int i = 0; i < mPathList.size(); i++) {
            // One page view per path; inflating with no parent leaves sizing to the pager adapter.
            View view = getLayoutInflater().inflate(R.layout.view_item_build_pdf, null);
            mPdfViewList.add(view);
        }
        for (int i = 0; i < mPdfViewList.size(); i++) {
            // The layout at index i is bound to model i and kept so the same objects can be
            // rendered when the PDF is created.
            PdfPageLayout pdfPageLayout = (PdfPageLayout) mPdfViewList.get(i).findViewById(R.id.pdfPageLayout);
            pdfPageLayout.setPdfTableGridBgColor(getResources().getColor(R.color.white));
            pdfPageLayout.setData(mPdfModelList.get(i));
            mPdfPageLayoutList.add(pdfPageLayout);
        }
        // The adapter gets the full view list once; pages are not added or removed after this.
        mBuildPdfAdapter = new BuildPdfAdapter(mPdfViewList);
        mPdfViewPager.setAdapter(mBuildPdfAdapter);
    }

    /**
     * Inclusive range check in Celsius before unit conversion: with limits -20 and 150, 150 is
     * formatted normally, 160 gives "+++" and -25 gives "---".
     */
    private String getTemperatureStrByCheck(int maxRange, int minRange, float currentT) {
        String tempStr;
        if (currentT >= minRange && currentT <= maxRange) {
            tempStr = ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertCByAppUnit(mContext, currentT));
        } else {
            if (currentT < minRange) {
                tempStr = "---";
            } else {
                tempStr = "+++";
            }
        }
        return tempStr;
    }

    /**
     * Maps the saved template index to a standard template name; any index outside 0 to 2 returns
     * "".
     */
    private String getPdfTemplateXmlName(int index) {
        String xmlName = "";
        switch (index) {
            case 0:
                xmlName = "pdf_A4_1";
                break;
            case 1:
                xmlName = "pdf_A4_2";
                break;
            case 2:
                xmlName = "pdf_A4_3";
                break;
        }
        return xmlName;
    }

    /**
     * Same mapping for the D-series template names, with the same "" result for other indexes.
     */
    private String getDseriesPdfTemplateXmlName(int index) {
        String xmlName = "";
        switch (index) {
            case 0:
                xmlName = "pdf_A4_D_1";
                break;
            case 1:
                xmlName = "pdf_A4_D_2";
                break;
            case 2:
                xmlName = "pdf_A4_D_3";
                break;
        }
        return xmlName;
    }

    /**
     * Wires the back button, the create button, title updates on page change and turning off the
     * guide once its popup is dismissed.
     */
    private void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
            }
        });
        mCreateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Output goes to a pdf folder under the app's storage root, created if absent.
                String pdfFileAbsPath = CommonUtil.getAbsoluteEnvironmentRootPath(mContext) + File.separator + "pdf" + File.separator;
                File pdfFileDir = new File(pdfFileAbsPath);
                if (!pdfFileDir.exists()) pdfFileDir.mkdirs();
                // The current time in milliseconds names the file, so each press writes a new PDF
                // instead of replacing an earlier one.
                String pdfFilePath = pdfFileAbsPath + System.currentTimeMillis() + ".pdf";
                // Renders the parallel model and layout lists into the file before the viewer is
                // started with its Uri.
                mCreatePdfHelper.buildPdf(pdfFilePath, mPdfModelList, mPdfPageLayoutList);
                Intent intent = new Intent(mContext, BrowsePdfActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.fromFile(new File(pdfFilePath)));
                startActivity(intent);
                overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
            }
        });

        mPdfViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are zero-based, so position 0 shows as page 1.
                changeCenterTextView(position + 1, mPathList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPdfGuideTipPopupWindow.setPdfGuideTipPopupWindowListener(new PdfGuideTipPopupWindow.PdfGuideTipPopupWindowListener() {
            @Override
            public void onDismiss() {
                // Once dismissed, the saved switch is false and onWindowFocusChanged no longer
                // shows the guide.
                AppSettingManager.putPdfGuideSwitchStatus(mContext, false);
            }
        });
    }

    /**
     * 改变标题栏的text
     */
    private void changeCenterTextView(int curPage, int totalPage) {
        // The resource string is used as a format taking the current page and the page total, in
        // that order.
        String pdfPageEditStr = mContext.getResources().getString(R.string.pdf_page_edit);
        pdfPageEditStr = String.format(pdfPageEditStr, curPage, totalPage);
        mCenterTextView.setText(pdfPageEditStr);
    }
}
