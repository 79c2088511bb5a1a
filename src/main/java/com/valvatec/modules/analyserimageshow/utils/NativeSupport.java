/*
 * Reads a thermal image's raw Y16 frame and stored parameters through the JPEG adapter, derives
 * frame extremes and temperatures from it, and renders the frame as a colour bitmap in normal or
 * fusion mode. Rendering is a fixed chain on one worker thread. The native mapping fills an 8-bit
 * grey buffer from a temperature range, greyY8ToPseudoColorY8 turns that buffer into ARGB pixels
 * through a palette with optional isotherm highlighting, pixels2Bitmap copies them into a bitmap,
 * and invokeHandler posts the result. Setting changes store new values and then post the chain.
 * Area statistics sample Y16 under analyser points, and exit stops the worker before closing or
 * rewriting the file.
 */
package com.valvatec.modules.analyserimageshow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valvatec.capp.R;
import com.valvatec.capp.calc.BodyTempWarningUtils;
import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.DrawPoint;
import com.valvatec.guidejui.ExifParameter;
import com.valvatec.guidejui.ImageMeasure;
import com.valvatec.guidejui.ImageParam;
import com.valvatec.guidejui.Vector2f;
import com.valvatec.guidejui.VlsMark;
import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.analyserimageshow.model.IsothermModel;
import com.valvatec.modules.nativesupportpart.generaljni.NativeJpegAdapter;
import com.valvatec.modules.nativesupportpart.support.PaletteRawOps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 正常模式 和 融合模式  的native 逻辑核心类
 */
public class NativeSupport extends NativeJpegAdapter {
    private final boolean DEBUG = false;

    private final String TAG = "NativeSupport";

    /**
     * Position in the raw palette list; the constructor treats a stored value at or past the list
     * size as selecting the customised palette.
     */
    private int mCurrPaletteIndex;
    private PaletteRawOps mPaletteRawOps;
    /**
     * Frame size read from the image measure; every per-pixel buffer below holds width times
     * height entries.
     */
    private int mY16Width, mY16Height;

    /**
     * Bitmap-to-Y16 size ratios, set by initFusionModel; both are 1 outside fusion mode.
     */
    private float heightScale;
    private float widthScale;

    /**
     * Raw frame in row-major order, loaded lazily from the file, so pixel (x, y) sits at y *
     * mY16Width + x.
     */
    private short[] mY16;
    /**
     * Cached getter results, each truncated to one decimal; the isotherm step reads the max and
     * min as the current frame range.
     */
    private float mMinTemperature,
            mMaxTemperature,
            mCentreTemperature;
    /**
     * One grey byte per Y16 pixel, written by the native mapping and read as an unsigned palette
     * index from 0 to 255.
     */
    private byte[] mGreyY8;
    /**
     * Per-pixel temperatures in the same order as mGreyY8, fetched once and then reused by later
     * colourings.
     */
    private float[] mTemperatureArray;
    /**
     * Output of greyY8ToPseudoColorY8, allocated on first use and reused by every later render.
     */
    private int[] mPseudoColour;
    /**
     * Separate buffer for getBitmapWithRawPalette, so that rendering into a caller's bitmap leaves
     * mPseudoColour untouched.
     */
    private int[] mPseudoColourCopy;
    private Handler mHandler;

    /**
     * Replaced by the constructor's colorArray; initIsothermParams indexes it with stored colour
     * indices 0 to 9.
     */
    private int[] mColorArrays = new int[]{R.color.red, R.color.orange, R.color.yellow, R.color.green, R.color.blueness,
            R.color.blue, R.color.purple, R.color.magenta, R.color.white, R.color.pink};

    private int mIsothermType;
    private float mIsoHighTemperature, mIsoLowTemperature;
    /**
     * When true, the next colouring refetches mTemperatureArray and then clears the flag.
     */
    private boolean mIsTemperatureArrayReset;

    private int[] mCustomizedPalette;
    private RunSingleThread mRunInOtherHandler;
    private boolean mIsAutoMapping;
    /**
     * Manual brightness range in degrees; the image params store the same range in tenths.
     */
    private float mBrightnessMaxTemperature,
            mBrightnessMinTemperature;
    /**
     * Alarm bounds, read only by the job that setC400MDimming posts.
     */
    private float mAlarmMaxTemperature, mAlarmMinTemperature;

    private Bitmap mIfrBitmap;
    /**
     * 融合开始
     */
    Bitmap mFusionBitmap;
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * Scales Y16 coordinates up to bitmap coordinates; the inverse below maps analyser points back
     * onto the frame.
     */
    private Matrix y16ToInfraredBitmapMat = new Matrix();
    Matrix invertedY16ToInfraredBitmap = new Matrix();
    private Matrix invertedMatrix;
    int fusion_type;
    /**
     * 融合结束
     */
    private int mMaxY16Index;
    /**
     * Flat indices into mY16 of the extremes; they stay -1 if the scan visits no pixel.
     */
    private int mMinY16Index;
    /**
     * Sum of the raw values over the scanned region; a long keeps large frames from overflowing,
     * e.g. 49152 values of up to 32767.
     */
    private long mY16All;
    private int mBoarderOffset;
    /**
     * Passed to the auto mapping call, then read back with x as the maximum and y as the minimum.
     */
    private Vector2f mMappingTempVec2f = new Vector2f();
    /**
     * Start at the opposite extremes, so the first scanned pixel replaces both.
     */
    private short mMaxY16 = Short.MIN_VALUE;
    private short mMinY16 = Short.MAX_VALUE;
    /**
     * A new Message's what field is 0, so the messages that invokeHandler sends carry the
     * UPDATE_BITMAP value.
     */
    public final int UPDATE_BITMAP = 0;
    public final int UPDATE_AUTO_MAPPING_TEMPERATURE = 1;
    private boolean mIsCustomizedPalette = false;
    private IsothermModel mIsothermModel;

    Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * Order matters here. The sizes must be known before the Y16 scan, and the scan sets the
     * extremes that the temperature getters convert. The isotherm render posted last needs
     * mGreyY8, which initBrightnessMode fills. Because setIsotherm waits for the worker's handler,
     * later posting methods find that handler ready.
     */
    public NativeSupport(Context context, String filePath, int[] paletteRawIds, int[] customizeRaw, int[] colorArray, Handler handler) {
        super(filePath);
        mHandler = handler;
        mColorArrays = colorArray;

        mPaletteRawOps = new PaletteRawOps(context, paletteRawIds);
        setCustomizedPalette(customizeRaw);
        mRunInOtherHandler = new RunSingleThread();
        mRunInOtherHandler.start();

        mY16Width = getImageMeasureI().getImage_widthI();
        mY16Height = getImageMeasureI().getImage_heightI();

        getMinMaxY16();

        getMaxTemperatureThroughY16(true);

        getMinTemperatureThroughY16(true);

        mCurrPaletteIndex = getImageParamsI().getPalette_indexI();
        // For example, with 10 raw palettes a stored index of 10 or more marks the customised
        // palette as active.
        if (mCurrPaletteIndex >= paletteRawIds.length) {
            mIsCustomizedPalette = true;
        }

        initFusionModel();
        initBrightnessMode();

        // 等温参数需要在亮度模式结束后初始化，要用到亮度模式的信息
        initIsothermParams();
    }

    /**
     * In fusion mode the bitmap size comes from the visible mark. For example, a 1024x768 mark
     * over a 256x192 frame gives scales of 4 and 4, so the inverse matrix scales by 0.25.
     * Otherwise both sizes stay 0 and the next block falls back to the frame size with a scale of
     * 1.
     */
    private void initFusionModel() {
        fusion_type = getImageParamsI().getFusion_typeI();
        // 融合模式
        if (fusion_type == Model.FUSION.getIndex()) {
            ArrayList<VlsMark> visMark = getGuideJniJpegWrapper().getVisMark();
            int length = visMark.size();
            // Each mark is decoded in turn and only the last one is kept as mFusionBitmap.
            for (int i = 0; i < length; i++) {
                mFusionBitmap = getBitmapFromByteArray(visMark.get(i).markData);
            }
            bitmapWidth = mFusionBitmap.getWidth();
            bitmapHeight = mFusionBitmap.getHeight();
            widthScale = (float) ((bitmapWidth * 1.0) / mY16Width);
            heightScale = (float) ((bitmapHeight * 1.0) / mY16Height);
        }

        if (bitmapWidth == 0 && bitmapHeight == 0) {
            bitmapWidth = mY16Width;
            bitmapHeight = mY16Height;
            widthScale = 1f;
            heightScale = 1f;
        }
        // Post-scaling the identity matrix leaves a pure scale, which is why the area methods read
        // only entries 0 and 4 of the inverse.
        y16ToInfraredBitmapMat.postScale(widthScale, heightScale);
        y16ToInfraredBitmapMat.invert(invertedY16ToInfraredBitmap);
    }

    /**
     * The bounds-only pass decodes no pixels; the second pass decodes at full size because the
     * sample size is 1.
     */
    private Bitmap getBitmapFromByteArray(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        options.inSampleSize = 1; // 设置解码比例
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inScaled = true;

        return BitmapFactory.decodeByteArray(data,
                0, data.length, options);
    }

    /**
     * Records the mode and writes the stored flag, 0 for auto and 1 for manual, the same encoding
     * initBrightnessMode reads; no re-render starts here.
     */
    public void setDimmingMode(boolean isAutoMapping) {
        mIsAutoMapping = isAutoMapping;
        getImageParamsI().setManual_mappingI(isAutoMapping ? 0 : 1);
    }

    public boolean isAutoMapping() {
        return mIsAutoMapping;
    }

    public IsothermModel getIsothermModel() {
        return mIsothermModel;
    }

    public short getMaxY16() {
        return mMaxY16;
    }

    public short getMinY16() {
        return mMinY16;
    }

    /**
     *  maxTemperature
     * @param isResetCalc
     * @return
     */
    public float getMaxTemperatureThroughY16(boolean isResetCalc) {
        // With the flag set, startMeasureI(false) runs before the conversion; the constructor and
        // getMappingTempVec2f always pass true.
        if (isResetCalc) getMeasureActionI().startMeasureI(false);
        mMaxTemperature = getMeasureActionI().getImageTemperatureWithY16I(mMaxY16, -1, -1, -1, -1000);
        // Truncates toward zero, so 36.78 becomes 36.7.
        mMaxTemperature = float2OneDecimal(mMaxTemperature);
        return mMaxTemperature;
    }

    /**
     * minTemperature
     * @param isResetCalc
     * @return
     */
    public float getMinTemperatureThroughY16(boolean isResetCalc) {
        if (isResetCalc) getMeasureActionI().startMeasureI(false);
        mMinTemperature = getMeasureActionI().getImageTemperatureWithY16I(mMinY16, -1, -1, -1, -1000);
        mMinTemperature = float2OneDecimal(mMinTemperature);
        return mMinTemperature;
    }

    public int getMaxY16Index() {
        return mMaxY16Index;
    }

    public int getMinY16Index() {
        return mMinY16Index;
    }

    /**
     * centreTemperature
     * @param isResetCalc
     * @return
     */
    public float getCentreTemperatureThroughY16(boolean isResetCalc) {
        // Without the flag, the cached value is truncated again and returned. With it, the native
        // point query samples the frame centre, e.g. (128, 96) on a 256x192 frame, and mY16 is
        // loaded if still absent.
        if (isResetCalc) {
            mCentreTemperature = getMeasureActionI().getImagePointTemperatureI(mY16Width / 2, mY16Height / 2, -1, -1, -1, -1000);
            if (mY16 == null) {
                mY16 = getMeasureActionI().getFileY16InfoI();

            }
        }
        mCentreTemperature = float2OneDecimal(mCentreTemperature);
        return mCentreTemperature;
    }

    public Vector2f getMappingTempVec2f() {
        // Each call reruns both conversions and refreshes the cached extremes; x holds the maximum
        // and y the minimum, the same order the brightness code uses.
        return new Vector2f(getMaxTemperatureThroughY16(true), getMinTemperatureThroughY16(true));
    }

    public float getAvgTemperature() {
        // Integer division truncates the mean. The sum comes from the constructor scan, which
        // ran with offset 0, so the divisor is the whole frame: 49152 on a 256x192 frame.
        long avgY16 = mY16All / (mY16Height * mY16Width);
        // The mean lies between the frame's minimum and maximum raw values, so the cast to short
        // keeps it intact.
        short y16 = (short) avgY16;
        return getMeasureActionI().getImageTemperatureWithY16I(y16, -1, -1, -1, -1000);
    }

    public void setBoarderOffset(int boarderOffset) {
        // Only getMinMaxY16 reads this value, and that scan runs from the constructor.
        mBoarderOffset = boarderOffset;
    }

    /**
     * 更新等温模型
     * @param isothermModel
     */
    public void isothermChanged(IsothermModel isothermModel) {
            setIsotherm(isothermModel);
    }

    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the model and recolours the existing grey buffer without remapping it, because an
     * isotherm change alters only the colours. A null model makes the colouring use the plain
     * palette.
     */
    public void setIsotherm(IsothermModel isothermModel) {
        mIsothermModel = isothermModel;
        if (mRunInOtherHandler != null) {
            // The worker's handler may not exist right after start(), so this polls in 1 ms sleeps
            // until it does.
            while (mRunInOtherHandler.getHandler() == null) {
                sleep(1);
            }
            mRunInOtherHandler.getHandler().removeCallbacks(null);
            mRunInOtherHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    greyY8ToPseudoColorY8();
                    pixels2Bitmap();
                    invokeHandler();
                }
            });
        }
    }

    /**
     * Posts the full chain: remap grey by the current brightness mode, colour it, fill the bitmap
     * and notify.
     */
    public void updateBitmap() {
        mRunInOtherHandler.getHandler().removeCallbacks(null);
        mRunInOtherHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                calcIRBitmap();
                invokeHandler();
            }
        });
    }

    /**
     * Stores the range in tenths, truncated, so 36.56 becomes 365. The new range drives the remap
     * only in manual mode; in auto mode imageMappingAuto recomputes the range and ignores these
     * values.
     */
    public void sendDimming(float minTemp, float maxTemp, boolean isAutoMapping) {
        mIsAutoMapping = isAutoMapping;
        mBrightnessMaxTemperature = maxTemp;
        mBrightnessMinTemperature = minTemp;

        getImageParamsI().setTmax_mappingI((int) (maxTemp * 10));
        getImageParamsI().setTmin_mappingI((int) (minTemp * 10));

        if (isAutoMapping) {
            getImageParamsI().setManual_mappingI(0);
        } else {
            getImageParamsI().setManual_mappingI(1);
        }
        brightnessModeChanged();
    }

    /**
     * The fields are set before posting, so the job reads the newest values. The job maps through
     * the people-measure native call using the brightness range and alarm bounds, which bypasses
     * the auto or manual choice in convertGreyY8. It then recolours and posts the bitmap.
     */
    public void setC400MDimming(float maxTemp, float minTemp, float alarmMaxTemp, float alarmMinTemp) {
        mBrightnessMaxTemperature = maxTemp;
        mBrightnessMinTemperature = minTemp;
        mAlarmMaxTemperature = alarmMaxTemp;
        mAlarmMinTemperature = alarmMinTemp;

        mRunInOtherHandler.getHandler().removeCallbacks(null);
        mRunInOtherHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                validGreyY8();
                Vector2f vector2f = new Vector2f(mBrightnessMaxTemperature, mBrightnessMinTemperature);
                getMeasureActionI().imageMappingPeopleMeasureI(mGreyY8,
                        vector2f, mAlarmMaxTemperature, mAlarmMinTemperature, true);
                greyY8ToPseudoColorY8();
                pixels2Bitmap();
                invokeHandler();
            }
        });
    }

    /**
     * The index changes inside the job on the worker, so it switches between renders, never during
     * one. The grey buffer is reused because only the palette changes. While mIsCustomizedPalette
     * is true, the new index has no visible effect.
     */
    public void modifyColorTap(int position) {
        mRunInOtherHandler.getHandler().removeCallbacks(null);
        mRunInOtherHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mCurrPaletteIndex = position;
                greyY8ToPseudoColorY8();
                pixels2Bitmap();
                invokeHandler();
            }
        });
    }

    /**
     * Colours the current grey buffer with the given palette into the caller's bitmap. The
     * bitmap's width serves as the row stride and the pixel count comes from the temperature
     * array, so the bitmap must have the Y16 frame's size.
     */
    public void getBitmapWithRawPalette(Bitmap bitmap, int[] rawPalette) {
        if (mTemperatureArray == null) {
            mTemperatureArray = getMeasureActionI().getImageTemperatureI();
        }

        int length = mTemperatureArray.length;

        if (mPseudoColourCopy == null)
            mPseudoColourCopy = new int[length];

        for (int i = 0; i < length; i++) {
            // The mask turns the signed byte into 0 to 255, so byte -1 picks palette entry 255.
            mPseudoColourCopy[i] = rawPalette[mGreyY8[i] & 0xFF];
        }
        bitmap.setPixels(mPseudoColourCopy, 0, bitmap.getWidth(), 0, 0,
                bitmap.getWidth(), bitmap.getHeight());
    }

    public void setCustomizedPalette(int[] customizedPalette) {
        // A null argument keeps the previously set customised palette.
        if (customizedPalette != null)
            this.mCustomizedPalette = customizedPalette;
    }

    public boolean isCustomizedPalette() {
        return mIsCustomizedPalette;
    }

    public void setIsCustomizedPalette(boolean isCustomizedPalette) {
        this.mIsCustomizedPalette = isCustomizedPalette;
    }

    /**
     * 退出，同时写入 到 jpg
     * @param bitmapBeSave
     * @param analysersInterfaces
     * @param filePath
     * @param isSave
     */
    public void exit(Bitmap bitmapBeSave, ArrayList<AnalysersInterface> analysersInterfaces, String filePath, boolean isSave) {
        // The worker stops first: renders still queued are dropped, and the one running ends
        // before the file is closed and the buffers are let go.
        if (mRunInOtherHandler != null) {
            mRunInOtherHandler.quit(false);
            try {
                mRunInOtherHandler.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Saving rewrites the file with the caller's bitmap and the analysers, and quit recycles
        // that bitmap. Otherwise the bitmap is recycled here and the file is only closed.
        if (filePath != null && isSave) {
            quit(bitmapBeSave, Util.convertAnalyserInterface2Analysers(analysersInterfaces), filePath, true);
        } else {
            if (bitmapBeSave != null) {
                bitmapBeSave.recycle();
            }
            quit(null, null, null, false);
            // The rendered infrared and fusion bitmaps are recycled only on the non-saving path.
            if (mFusionBitmap != null) mFusionBitmap.recycle();
            if (mIfrBitmap != null) mIfrBitmap.recycle();
        }
        // After this, mPaletteRawOps is null and the worker has quit, so no render may follow exit.
        mGreyY8 = null;
        mTemperatureArray = null;
        mPseudoColour = null;
        mY16 = null;
        mPseudoColourCopy = null;
        mPaletteRawOps = null;
        // Clears the wrapper's cached fields once the file has been closed or rewritten.
        getGuideJniJpegWrapper().clearField();
    }

    /**
     * 正常画面 计算判定区域的温度
     * @param analyser
     */
    public void calcImageAnalyserTemperature(AnalysersInterface analyser) {
        // Sums raw Y16 values rather than temperatures; only the extremes and the mean are
        // converted after the loop.
        long total = 0;
        int currT;
        short temperatureMax = Short.MIN_VALUE, temperatureMin = Short.MAX_VALUE;
        PointF tempMaxPointF = new PointF();
        PointF tempMinPointF = new PointF();
        PointF[] allPointsAnalyser = analyser.getAllPoints();
        final int length = allPointsAnalyser.length;
        PointF currAnalyserPointF;
        float invertedPoint[] = new float[2];
        float[] infrared2Y16 = new float[9]; // 融合
        PointF measurePointF = new PointF();  // 融合
        float temperatureMaxAnalyser, temperatureMinAnalyser, temperatureAvgAnalyser;
        AnalyserBean analyserBean;
        // Entries 0 and 4 of the inverse hold the x and y scale factors.
        invertedY16ToInfraredBitmap.getValues(infrared2Y16);
        for (int i = 0; i < length; i++) {
            currAnalyserPointF = allPointsAnalyser[i];
            // The inverted matrix holds only a scale, so entries 0 (x) and 4 (y) map bitmap points
            // onto Y16 pixels. For example, scale 2 turns (100, 60) into (50, 30).
            invertedPoint[0] = infrared2Y16[0] * currAnalyserPointF.x;
            invertedPoint[1] = infrared2Y16[4] * currAnalyserPointF.y;
            measurePointF.set(invertedPoint[0], invertedPoint[1]);

            // Rounds to the nearest pixel; for example, (10.4, 3.6) on a 256-wide frame gives 4 *
            // 256 + 10 = 1034.
            int index = Math.round(measurePointF.y) * mY16Width + Math.round(measurePointF.x);

            if (mY16 == null) {
                mY16 = getMeasureActionI().getFileY16InfoI();
            }

            // Only the flat index is clamped, to 0 through length minus 1, so a point past either
            // end of the frame reads the nearest end of the array.
            if (index >= mY16.length) {
                index = mY16.length - 1;
            } else if (index < 0){
                index = 0;
            }
            currT = mY16[index];
            total = total + currT;

            // Strict comparisons keep the first point reached when values tie. The stored points
            // stay in bitmap coordinates, not Y16 ones.
            if (currT > temperatureMax) {
                temperatureMax = (short) currT;
                tempMaxPointF.set(currAnalyserPointF.x, currAnalyserPointF.y);
            }
            if (currT < temperatureMin) {
                temperatureMin = (short) currT;
                tempMinPointF.set(currAnalyserPointF.x, currAnalyserPointF.y);
            }
        }
        analyserBean = analyser.getAnalyserEntity();

        // The mean is the raw average cast to short, so a total of 3001 over 2 points gives 1500
        // before conversion.
        temperatureMaxAnalyser = getMeasureActionI().getImageTemperatureWithY16I(temperatureMax, -1, -1, -1, -1000);
        temperatureMinAnalyser = getMeasureActionI().getImageTemperatureWithY16I(temperatureMin, -1, -1, -1, -1000);
        temperatureAvgAnalyser = getMeasureActionI().getImageTemperatureWithY16I((short) (total * 1.0 / length), -1, -1, -1, -1000);

        Log.d(TAG, "图片分析对象换算前的最高温度 = " + temperatureMaxAnalyser + "图片分析对象换算前的最低温度 = " + temperatureMinAnalyser);

        // Truncates toward zero to one decimal: 36.79 becomes 36.7 and -3.48 becomes -3.4.
        temperatureMaxAnalyser = (int) (temperatureMaxAnalyser * 10) * 1.0f / 10;
        temperatureMinAnalyser = (int) (temperatureMinAnalyser * 10) * 1.0f / 10;
        temperatureAvgAnalyser = (int) (temperatureAvgAnalyser * 10) * 1.0f / 10;

        Log.d(TAG, "图片分析对象换算后的最高温度 = " + temperatureMaxAnalyser + "图片分析对象换算后的最低温度 = " + temperatureMinAnalyser);

        analyserBean.setTempAvg(temperatureAvgAnalyser);
        analyserBean.setTempMax(temperatureMaxAnalyser);
        analyserBean.setTempMin(temperatureMinAnalyser);
        analyserBean.setMaxTempPoint(tempMaxPointF);
        analyserBean.setMinTempPoint(tempMinPointF);
        // Writes the bean back to the analyser; the extra argument true goes with the update.
        analyser.setAnalyserEntity(analyserBean, true);
    }

    /**
     * C400M 画面 计算判定区域的温度
     * @param analyser
     */
    public void calcC400MImageAnalyserTemperature(AnalysersInterface analyser, boolean isTempMapping, boolean isSmartSearchMode, float humanAmbient) {
        // Samples points exactly as the single-analyser method above does; only the conversion
        // after the loop differs.
        long total = 0;
        int currT;
        short temperatureMax = Short.MIN_VALUE, temperatureMin = Short.MAX_VALUE;
        PointF tempMaxPointF = new PointF();
        PointF tempMinPointF = new PointF();
        PointF[] allPointsAnalyser = analyser.getAllPoints();
        final int length = allPointsAnalyser.length;
        PointF currAnalyserPointF;
        float invertedPoint[] = new float[2];
        float[] infrared2Y16 = new float[9]; // 融合
        PointF measurePointF = new PointF();  // 融合
        float temperatureMaxAnalyser, temperatureMinAnalyser, temperatureAvgAnalyser;
        AnalyserBean analyserBean;
        invertedY16ToInfraredBitmap.getValues(infrared2Y16);
        for (int i = 0; i < length; i++) {
            currAnalyserPointF = allPointsAnalyser[i];
            invertedPoint[0] = infrared2Y16[0] * currAnalyserPointF.x;
            invertedPoint[1] = infrared2Y16[4] * currAnalyserPointF.y;
            measurePointF.set(invertedPoint[0], invertedPoint[1]);

            int index = Math.round(measurePointF.y) * mY16Width + Math.round(measurePointF.x);

            if (mY16 == null) {
                mY16 = getMeasureActionI().getFileY16InfoI();
            }

            if (index >= mY16.length) {
                index = mY16.length - 1;
            } else if (index < 0){
                index = 0;
            }
            currT = mY16[index];
            total = total + currT;

            if (currT > temperatureMax) {
                temperatureMax = (short) currT;
                tempMaxPointF.set(currAnalyserPointF.x, currAnalyserPointF.y);
            }
            if (currT < temperatureMin) {
                temperatureMin = (short) currT;
                tempMinPointF.set(currAnalyserPointF.x, currAnalyserPointF.y);
            }
        }
        analyserBean = analyser.getAnalyserEntity();

        temperatureMaxAnalyser = getMeasureActionI().getImageTemperatureWithY16I(temperatureMax, -1, -1, -1, -1000);
        temperatureMinAnalyser = getMeasureActionI().getImageTemperatureWithY16I(temperatureMin, -1, -1, -1, -1000);
        temperatureAvgAnalyser = getMeasureActionI().getImageTemperatureWithY16I((short) (total * 1.0 / length), -1, -1, -1, -1000);

        Log.d(TAG, "图片分析对象换算前的最高温度 = " + temperatureMaxAnalyser + "图片分析对象换算前的最低温度 = " + temperatureMinAnalyser);

        // Mapping runs before the one-decimal truncation, so the truncation applies to the mapped
        // values.
        if (isTempMapping) {
            // Smart search mode maps each value against the given ambient temperature; the other
            // mode passes each value through displayBoldBodyTemp instead.
            if (isSmartSearchMode) {
                temperatureMaxAnalyser = BodyTempWarningUtils.getMapTemperature(humanAmbient, temperatureMaxAnalyser);
                temperatureMinAnalyser = BodyTempWarningUtils.getMapTemperature(humanAmbient, temperatureMinAnalyser);
                temperatureAvgAnalyser = BodyTempWarningUtils.getMapTemperature(humanAmbient, temperatureAvgAnalyser);
            } else {
                temperatureMaxAnalyser = BodyTempWarningUtils.displayBoldBodyTemp(temperatureMaxAnalyser);
                temperatureMinAnalyser = BodyTempWarningUtils.displayBoldBodyTemp(temperatureMinAnalyser);
                temperatureAvgAnalyser = BodyTempWarningUtils.displayBoldBodyTemp(temperatureAvgAnalyser);
            }
        }

        temperatureMaxAnalyser = (int) (temperatureMaxAnalyser * 10) * 1.0f / 10;
        temperatureMinAnalyser = (int) (temperatureMinAnalyser * 10) * 1.0f / 10;
        temperatureAvgAnalyser = (int) (temperatureAvgAnalyser * 10) * 1.0f / 10;

        Log.d(TAG, "图片分析对象换算后的最高温度 = " + temperatureMaxAnalyser + "图片分析对象换算后的最低温度 = " + temperatureMinAnalyser);

        analyserBean.setTempAvg(temperatureAvgAnalyser);
        analyserBean.setTempMax(temperatureMaxAnalyser);
        analyserBean.setTempMin(temperatureMinAnalyser);
        analyserBean.setMaxTempPoint(tempMaxPointF);
        analyserBean.setMinTempPoint(tempMinPointF);
        analyser.setAnalyserEntity(analyserBean, true);
    }

    public void calcImageAnalyserTemperature(ArrayList<AnalysersInterface> analyserInterfaces) {
        for (AnalysersInterface ai : analyserInterfaces) {
        }
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    /**
     * Returns the field itself. The inverse used by the area methods was computed once in
     * initFusionModel and does not follow later edits to this matrix.
     */
    public Matrix getY16ToBitmapMat() {
        return y16ToInfraredBitmapMat;
    }

    private float float2OneDecimal(float param) {
        // Truncates toward zero rather than rounding: 36.79 becomes 36.7 and -1.25 becomes -1.2.
        return (int) (param * 10) / 10f;
    }

    /**
     * 亮度模式 初始化
     */
    private void initBrightnessMode() {
        // The auto mapping runs in both modes and fills mGreyY8 and mMappingTempVec2f. In manual
        // mode the grey buffer therefore holds the auto mapping until the next remap.
        imageMappingAuto();
        if (getImageParamsI().getManual_mappingI() == 1) {
            mIsAutoMapping = false;
            int tmax_mapping = getImageParamsI().getTmax_mappingI();
            int tmin_mapping = getImageParamsI().getTmin_mappingI();
            // The stored range is in tenths, so a value of 365 becomes 36.5 degrees.
            mBrightnessMinTemperature = tmin_mapping / 10f;
            mBrightnessMaxTemperature = tmax_mapping / 10f;
        } else {
            mIsAutoMapping = true;
            mBrightnessMaxTemperature = mMappingTempVec2f.x;
            mBrightnessMinTemperature = mMappingTempVec2f.y;
        }
    }

    /**
     * 初始化 等温参数
     */
    private void initIsothermParams() {
        // The stored isotherm limits are tenths of a degree and are divided by 10 when the model
        // is built.
        mIsothermType = getImageParamsI().getIso_type();
        mIsoHighTemperature = getImageParamsI().getIso_hightemperatureI();
        mIsoLowTemperature = getImageParamsI().getIso_lowtemperatureI();

        int colorIndex = getImageParamsI().getIso_colorI();
        int otherColorIndex = getImageParamsI().getIso_othercolorI();

        IsothermModel isothermModel = new IsothermModel();
        // Indices outside 0 to 9 leave the model's colour at its default value.
        if (colorIndex > -1 && colorIndex < 10)
            isothermModel.color = mColorArrays[colorIndex];
        if (otherColorIndex > -1 && otherColorIndex < 10)
            isothermModel.otherColor = mColorArrays[otherColorIndex];
        isothermModel.type = mIsothermType;
        isothermModel.iso_lowTemperature = mIsoLowTemperature / 10f;
        isothermModel.iso_highTemperature = mIsoHighTemperature / 10f;

        // This posts the first render of the image, after the brightness set-up has filled
        // mGreyY8.
        setIsotherm(isothermModel);
    }


    /**
     * 亮度模式：
     *      convertGreyY8     自动、手动
     */
    private void convertGreyY8() {
        // Auto mode derives the range itself; manual mode uses mBrightnessMaxTemperature and
        // mBrightnessMinTemperature.
        if (mIsAutoMapping) {
            imageMappingAuto();
        } else {
            imageMappingNoneAuto();
        }
    }

    /**
     * 自动模式，则 手动改变的温度将无效
     */
    private void imageMappingAuto() {
        validGreyY8();
        getMeasureActionI().imageMappingI(mGreyY8, mMappingTempVec2f, true);
    }

    private void imageMappingNoneAuto() {
        validGreyY8();
        getMeasureActionI().imageMappingI(mGreyY8, new Vector2f(mBrightnessMaxTemperature, mBrightnessMinTemperature), false);
    }

    private void validGreyY8() {
        // Allocated once at one byte per pixel, e.g. 49152 bytes for a 256x192 frame.
        if (mGreyY8 == null)
            mGreyY8 = new byte[mY16Height * mY16Width];
    }

    /**
     * 等温线逻辑处理
     */
    private synchronized void greyY8ToPseudoColorY8() {
        // The temperature array is fetched only on first use or after a reset request, since it
        // depends only on the frame.
        if (mTemperatureArray == null || mIsTemperatureArrayReset) {
            mTemperatureArray = getMeasureActionI().getImageTemperatureI();
            mIsTemperatureArrayReset = false;
        }

        int[] palette = null;

        // A customised palette wins when it is flagged and present. Otherwise the raw list is used
        // if the index is in range, and palette stays null if neither holds.
        if (mIsCustomizedPalette && mCustomizedPalette != null) {
            palette = mCustomizedPalette;
        } else if (mCurrPaletteIndex < mPaletteRawOps.getPaletteList().size()) {
            palette = mPaletteRawOps.getPaletteList().get(mCurrPaletteIndex);
        }

        int length = mTemperatureArray.length;

        // Allocated once at the temperature array's length and overwritten on each render.
        if (mPseudoColour == null) {
            mPseudoColour = new int[length];
        }

        if (mIsothermModel == null) {
            for (int i = 0; i < length; i++) {
                mPseudoColour[i] = palette[mGreyY8[i] & 0xFF];
            }
        } else {
            // Type 0 draws the plain palette, 1 marks pixels above the high limit, 2 marks pixels
            // below the low limit, 3 marks both, and 4 marks the band between. Any other type
            // matches no branch and leaves mPseudoColour as the last render left it.
            int color = mIsothermModel.color;
            int otherColor = mIsothermModel.otherColor;
            int type = mIsothermModel.type;
            float isoHighTemperature = mIsothermModel.iso_highTemperature;
            float isoLowTemperature = mIsothermModel.iso_lowTemperature;
            // The frame range comes from the cached getter results and feeds the spans in the
            // cases below.
            float currentMaxTemperature = mMaxTemperature;
            float currentMinTemperature = mMinTemperature;

            // Splits packed ARGB colours into channels; for example, 0xFFFF8000 gives R 255, G 128
            // and B 0.
            int colorR = color >> 16 & 0xFF;
            int colorG = color >> 8 & 0xFF;
            int colorB = color & 0xFF;
            int colorOtherR = otherColor >> 16 & 0xFF;
            int colorOtherG = otherColor >> 8 & 0xFF;
            int colorOtherB = otherColor & 0xFF;

            // 设置为正常模式
            if (type == 0) {
                for (int i = 0; i < length; i++) {
                    mPseudoColour[i] = palette[mGreyY8[i] & 0xFF];
                }
                // 必须设置温上限的值并且大于等于温下限的值,渲染两种颜色
            } else if (type == 3) {
                // Above the high limit, pixels get the main colour scaled over the span from the
                // limit to the frame max; below the low limit, they get the other colour over the
                // span from the frame min to the low limit.
                float highlowdiffTemp1 = currentMaxTemperature - isoHighTemperature;
                float highlowdiffTemp2 = isoLowTemperature - currentMinTemperature;
                for (int i = 0; i < length; i++) {
                    if (mTemperatureArray[i] > isoHighTemperature) {
                        mPseudoColour[i] = CalcRGB.setAllForRGB(colorR, colorG, colorB, highlowdiffTemp1, isoHighTemperature, mTemperatureArray[i]);
                    } else if (mTemperatureArray[i] < isoLowTemperature) {
                        mPseudoColour[i] = CalcRGB.setAllForRGB(colorOtherR, colorOtherG, colorOtherB, highlowdiffTemp2, currentMinTemperature, mTemperatureArray[i]);
                    } else {
                        mPseudoColour[i] = palette[mGreyY8[i] & 0xFF];
                    }
                }
                // 当前只设置了温上限的值 并且大于温上限的值
            } else if (type == 1) {
                // Only strictly hotter pixels are marked, with the span running from the high
                // limit up to the frame max.
                float highdiffTemp = currentMaxTemperature - isoHighTemperature;
                for (int i = 0; i < length; i++) {
                    if (mTemperatureArray[i] > isoHighTemperature) {
                        mPseudoColour[i] = CalcRGB.setAllForRGB(colorR, colorG, colorB, highdiffTemp, isoHighTemperature, mTemperatureArray[i]);
                    } else {
                        mPseudoColour[i] = palette[mGreyY8[i] & 0xFF];
                    }
                }
                // 当前只设置了温下限的值, 并且小于温下限的值
            } else if (type == 2) {
                // Marked pixels use the main colour, not the other one, with the span running from
                // the frame min up to the low limit.
                float lowdiffTemp = isoLowTemperature - currentMinTemperature;
                for (int i = 0; i < length; i++) {
                    if (isoLowTemperature > mTemperatureArray[i]) {
                        mPseudoColour[i] = CalcRGB.setAllForRGB(colorR, colorG, colorB, lowdiffTemp, currentMinTemperature, mTemperatureArray[i]);
                    } else {
                        mPseudoColour[i] = palette[mGreyY8[i] & 0xFF];
                    }
                }
                // 温下限的值并且大于温下限的值 同时小于温上限的值
            } else if (type == 4) {
                // Both bounds are exclusive, so pixels exactly at either limit keep the palette
                // colour.
                float middlediffTemp = isoHighTemperature - isoLowTemperature;
                for (int i = 0; i < length; i++) {
                    if (mTemperatureArray[i] > isoLowTemperature && mTemperatureArray[i] < isoHighTemperature) {
                        mPseudoColour[i] = CalcRGB.setAllForRGB(colorR, colorG, colorB, middlediffTemp, isoLowTemperature, mTemperatureArray[i]);
                    } else {
                        mPseudoColour[i] = palette[mGreyY8[i] & 0xFF];
                    }
                }
            }
        }
    }

    private void pixels2Bitmap() {
        // Created lazily at the frame size and reused, so each render overwrites the same bitmap.
        if (mIfrBitmap == null)
            mIfrBitmap = Bitmap.createBitmap(mY16Width, mY16Height, Bitmap.Config.ARGB_8888);
        mIfrBitmap.setPixels(mPseudoColour, 0, mY16Width, 0, 0, mY16Width, mY16Height);
    }

    /**
     * Fills the raw extremes, their indices and the sum, skipping a border. For example, an offset
     * of 4 scans rows 2 to height minus 5 and the same column range. The extremes are not reset
     * here, so a repeated scan could only widen them.
     */
    private void getMinMaxY16() {
        mY16All = 0;

        if (mY16 == null) {
            mY16 = getMeasureActionI().getFileY16InfoI();
        }

        short y16IndexData;

        mMaxY16Index = -1;
        mMinY16Index = -1;

        for (int i = (mBoarderOffset / 2); i < mY16Height - mBoarderOffset; i++) {
            int k;
            for (int j = (mBoarderOffset / 2); j < mY16Width - mBoarderOffset; j++) {
                k = mY16Width * i + j;
                y16IndexData = mY16[k];

                mY16All = mY16All + y16IndexData;

                if (y16IndexData > mMaxY16) {
                    mMaxY16 = y16IndexData;
                    mMaxY16Index = k;
                }
                if (y16IndexData < mMinY16) {
                    mMinY16 = y16IndexData;
                    mMinY16Index = k;
                }
            }
        }
    }

    private void calcIRBitmap() {
        // The grey buffer must be remapped before colouring, and the colours must be filled before
        // the bitmap copy.
        convertGreyY8();
        greyY8ToPseudoColorY8();
        pixels2Bitmap();
    }

    /**
     * --------------------------------------私有内部方法---------------------------------------------
     * <p>
     * 当亮度模式变换时，刷新图片
     */
    private void brightnessModeChanged() {
        // Posts the same full chain as updateBitmap once the brightness settings have been stored.
        mRunInOtherHandler.getHandler().removeCallbacks(null);
        mRunInOtherHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                calcIRBitmap();
                invokeHandler();
            }
        });
    }

    private void invokeHandler() {
        Message msg = new Message();
        // In fusion mode the visible bitmap decoded at start-up is sent, not the infrared render.
        if (fusion_type == Model.FUSION.getIndex()) {// 融合模式
            msg.obj = mFusionBitmap;
        } else { // 正常模式
            msg.obj = mIfrBitmap;
        }
        // The result goes to the handler passed to the constructor; this call runs on the worker
        // thread.
        mHandler.sendMessage(msg);
    }


    private void quit(Bitmap desBitmap, ArrayList<Analyser> analysers,
                      String filePath, boolean isSave) {
        boolean isDeleteSuccess = false;
        if (isSave) {
            // Every section is read from the wrapper before closeFile, because the file is then
            // deleted and rebuilt from these copies.
            ExifParameter exifParameter = getGuideJniJpegWrapper().getExif();
            short[] y16Shorts = getGuideJniJpegWrapper().getY16();
            ImageMeasure imageMeasure = getGuideJniJpegWrapper().getImageParam().imageMeasure;
            ImageParam imageParam = getGuideJniJpegWrapper().getImageParam().imageParam;
            ArrayList<DrawPoint> drawPointArrayList = getGuideJniJpegWrapper().getFileDrawPoint();
            byte[] audioByte = getGuideJniJpegWrapper().getAudioFile();
            ArrayList<VlsMark> vlsMarks = getGuideJniJpegWrapper().getVisMark();
            byte[] fileCustomDataInfo = getGuideJniJpegWrapper().getFileCustomDataInfo();
            byte[] curveInfo = getGuideJniJpegWrapper().getFileCurveInfo();

            getGuideJniJpegWrapper().closeFile();
            File file = new File(filePath);
            // The old file is removed, the bitmap is written as a new JPEG at the same path, and
            // saveAll then writes the captured sections with the analysers.
            if (file.exists()) {
                isDeleteSuccess = file.delete();
            }
            saveBitmap2file(desBitmap, filePath);
            desBitmap.recycle();

            getGuideJniJpegWrapper().saveAll(filePath,
                    analysers, exifParameter, curveInfo, y16Shorts, imageMeasure, imageParam, drawPointArrayList,
                    audioByte, vlsMarks, fileCustomDataInfo);

        } else {
            getGuideJniJpegWrapper().closeFile();
        }
    }

    /**
     * --------------------------------------内部类 常量---------------------------------------------
     */
    public enum Model {
        /**
         * The index is compared with the stored fusion type; 2 selects fusion mode and anything
         * else renders as normal infrared.
         */
        INFRARED("INFRARED", 0),
        FUSION("FUSION", 2);

        private int index;
        private String description;

        Model(String description, int index) {
            this.index = index;
            this.description = description;
        }

        public int getIndex() {
            return index;
        }
    }

    private boolean saveBitmap2file(Bitmap bmp, String filePath) {
        // Writes a JPEG at quality 100, creating the file first if it is missing, and returns the
        // result of compress.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        OutputStream stream = null;
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                f.createNewFile();
            }
            stream = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean isSucc = bmp.compress(format, quality, stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSucc;
    }

}
