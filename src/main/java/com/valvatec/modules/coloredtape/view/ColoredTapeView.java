/*
 * Draws a vertical palette tape with a maximum readout above it and a minimum readout below,
 * optional lock icons, and isotherm sliders, and turns touches on it into range, lock and isotherm
 * changes reported through two listener interfaces. Bitmaps are decoded and scaled first
 * (initBitmap, setScale and the set…ResId methods), and initRect then derives every layout Rect
 * from their sizes. onDraw maps temperatures to Y positions between the tape top and bottom, and
 * onTouchEvent reverses that mapping while a slider or the tape is dragged. Timers tell single
 * taps from double taps on the readouts. Many setters only set isRedrawRect, which onMeasure
 * consumes, so their geometry changes take effect on the next measure pass.
 */
package com.valvatec.modules.coloredtape.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.valvatec.modules.coloredtape.ColoredTapeMode;
import com.valvatec.modules.coloredtape.Isotherm;
import com.valvatec.modules.coloredtape.R;
import com.valvatec.modules.coloredtape.SdCardUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A custom View whose range, isotherm, lock and mode state, and cached Rects, are shared by the
 * setter, draw and touch paths. All of these run on the thread that owns mHandler, except the
 * Timer tasks, which toggle tap flags on their own threads.
 */
public class ColoredTapeView extends View {
    /**
     * Gates the Log.d tracing throughout; it has no setter, so tracing stays off at runtime.
     */
    private boolean DEBUG = false;
    private static final String TAG = "ColoredTapeView";
    /**
     * Double-tap window in milliseconds: a second tap on a readout must arrive before a Timer
     * scheduled with this delay fires, otherwise the single-tap action runs.
     */
    private static final int doubleClickTime = 400;
    private Context mContext;
    private Paint paint;
    /**
     * The isotherm being shown; onDraw clamps its temperatures into the current range and writes
     * them back, and slider drags edit it in place.
     */
    private Isotherm mIsotherm;//等温线

    /**
     * Palette resource IDs supplied through setPaletteResIds; while this is null, setCurrentIndex
     * falls back to colorPaltterIDs.
     */
    private int[] ids;
    private Bitmap colorBitmap;
    /**
     * Palette index as requested, kept even when it is out of range; coloredTapeValue holds the
     * index actually loaded, which falls back to 0.
     */
    private int index;//当前色板值
    /**
     * Number of palettes in use; together with index it selects the custom palette file in
     * setCurrentIndex (8 or 10 with the same index, or 9 with 9).
     */
    private int colorTapeCount;//当前色板的色带种类数,
    private int coloredTapeValue;//当前色带值
    private Bitmap currentHightBitmap;//当前高温色块
    private Bitmap currentLowBitmap;//当前低温色块
    private Bitmap hightTempSlidebitmap;//高温滑块原图
    private Bitmap lowTempSlidebitmap;//低温滑块原图
    private Bitmap lockBitmap; //锁原图
    private Bitmap hightZoombitmap;//顶部放大气泡原图
    /**
     * Destination of the tape bitmap, starting at (offsetX, offsetY) and sized to the scaled
     * bitmap; every temperature-to-Y mapping uses its top and height.
     */
    private Rect coloredTapeRect;//色带区域
    /**
     * initRect sets the full bounds of both readout boxes; invalidateTextAndLock later moves only
     * their left edge to fit the text width.
     */
    private Rect hightRect;
    private Rect lowRect;
    private Rect hightSlideRect;//高温滑块区域
    private Rect lowSlideRect;//低温滑块区域
    private Rect hightZoomRect;// 高温放大气泡区域
    private Rect lowZoomRect;// 低温放大气泡区域
    private Rect hightLockBackRect;//高温锁的背景区域
    private Rect highSelectRect;//高温选中时的外切矩形
    private Rect lowSelectRect;//低温选中时的外切矩形
    private Rect lowLockBackRect;//低温锁的背景区域
    private Rect hightLockRect;//高温锁的区域
    private Rect lowLockRect;//低温锁的区域
    /**
     * Hit areas for grabbing a slider: the drawn slider rect grown by 10 px to the left, above and
     * below, refreshed on every onDraw for the active isotherm type.
     */
    private Rect hightTouchSlideRect;//高温滑块触摸区域
    private Rect lowTouchSlideRect;//低温滑块触摸区域
    /**
     * Bands painted over the tape in the isotherm colours; colorRect2 is used only for the lower
     * band of the HighLow type.
     */
    private Rect colorRect1;//高温颜色区域
    private Rect colorRect2;//低温颜色区域
    /**
     * The tape rect widened by 3 px on each side; its top and bottom equal the tape's, and the
     * readouts and the dimming area are placed relative to it.
     */
    private Rect mResponseTapeRect;//响应拖动色带区域
    /**
     * Area that starts a range drag or a tap popup: the response rect extended leftwards by the
     * width of the maximum readout.
     */
    private Rect moveDimmingRect;//响应滑动调光的拖动区域
    /**
     * colorTapebitmap is what onDraw draws; colorBitmap is the unscaled source it is rescaled from
     * in setCurrentIndex and setScale.
     */
    private Bitmap colorTapebitmap;//带调色板的颜色条;
    private Bitmap hightZoomBitmap;//正常时的放大气泡(缩放后的)
    private Bitmap lowZoomBitmap;//放大气泡（缩放后的）
    private Bitmap hightTempSlideBitmap;//高温滑块（缩放后的）
    private Bitmap lowTempSlideBitmap;//低温滑块（缩放后的）

    /**
     * Sizes cached from the scaled bitmaps by initRect; they stay stale until initRect runs again
     * after a bitmap is replaced.
     */
    private int colorTapeWidth;//色带宽
    private int colorTapeHight;
    private int zoomBtimapWidth;//气泡宽
    private int zoomBtimapHight;
    private int hightTempSlideBitmapWidth;//高温滑块宽
    private int hightTempSlideBitmapHight;
    private int lowTempSlideBitmapWidth;//低温滑块宽
    private int lowTempSlideBitmapHight;
    private int lockBitmapWidth;//锁宽
    private int lockBitmapHeight;

    /**
     * Gap in px between the tape and each readout box; changing it through setOffset moves both
     * readouts and the origin of the slider mapping.
     */
    private int offset;
    /**
     * Left and top inset of the tape, leaving room for a bubble plus a slider on the left, and
     * half their combined height above.
     */
    private int offsetX;
    private int offsetY;

    private boolean isTempMax = false;
    private boolean isTempMin = false;
    private boolean isLock;
    /**
     * Latches true once the finger has moved at least 10 px from the down point during a gesture,
     * and is cleared on ACTION_UP; it separates drags from taps.
     */
    private boolean movinging;// 是否移动
    /**
     * Displayable range: readouts outside it show "+++" or "---", and locking and range dragging
     * clamp to it; setTemperatureRangeLimit replaces it.
     */
    private float limitMaxTemperature = 150;//最高限值
    private float limitMinTemperature = -20;//最低限值
    /**
     * Set when a slider is grabbed and not cleared in this class; isChanged() exposes it.
     */
    private boolean isChanged;
    /**
     * Set by setPureColorResIds, which setScale calls when ids is set; while true, onDraw decodes
     * a solid-colour bitmap for the isotherm colours.
     */
    private boolean isSetDrawableRes;

    public static final int NONE = 0;
    /** 拖动模式 */
    public static final int DRAG = 1;
    /**
     * NONE or DRAG; ACTION_DOWN sets DRAG when a slider or the dimming area is hit, ACTION_MOVE
     * acts only in DRAG, and ACTION_UP resets it to NONE.
     */
    private int mode;// 当前模式

    /**
     * Solid-colour drawables indexed by getDrawableId; any replacement array must hold at least
     * ten entries, because indices up to 9 are read.
     */
    private int[] drawableResIds = new int[]{
            R.drawable.pure_red,
            R.drawable.pure_orange,
            R.drawable.pure_yellow,
            R.drawable.pure_green,
            R.drawable.pure_blueness,
            R.drawable.pure_blue,
            R.drawable.pure_purple,
            R.drawable.pure_magenta,
            R.drawable.pure_white,
            R.drawable.pure_pink
    };

    //色带模式
    private ColoredTapeMode coloredTapeMode = ColoredTapeMode.AutoManual;

    /**
     * Position of the last ACTION_DOWN; during a range drag downPointY is moved to the current Y
     * after each applied step, so the next movement is measured from there.
     */
    private int downPointX, downPointY;

    /**
     * Used by ACTION_UP: a release within 500 ms of this time, without movement, counts as a tap.
     */
    private long touchDownTimes;// 按下的时间

    /**
     * Extra gap in px between a readout box and its lock background, read from the lockOffset
     * attribute.
     */
    private int lockOffset;

    /**
     * One Timer and one task per readout hold the pending single-tap action; the fields keep the
     * latest ones so that a second tap can cancel them.
     */
    private Timer clickLowTimer;
    private Timer clickHighTimer;

    private TimerTask clickLowTimerTask;
    private TimerTask clickHighTimerTask;

    /**
     * Values accepted by setDimmingMode; in AutoManualHalf mode they decide which single-tap and
     * double-tap callbacks a readout tap produces.
     */
    public final int AUTO_DIMMING_MODE = 0;//自动调光
    public final int HALF_AUTO_DIMMING_MODE = 1;//半自动调光
    public final int MANUAL_DIMMING_MODE = 2;//手动调光

    private int dimmingMode = AUTO_DIMMING_MODE;

    /**
     * One first-tap-pending flag per readout and dimming mode. The first tap sets it, and it is
     * cleared either by the Timer task when no second tap came or by the second tap itself.
     */
    private boolean isHighAutoPressTwo;
    private boolean isHighHalfAutoPressTwo;
    private boolean isHighManualPressTwo;
    private boolean isLowAutoPressTwo;
    private boolean isLowHalfAutoPressTwo;
    private boolean isLowManualPressTwo;

    /**
     * Which slider the current gesture holds; onDraw shows the value bubble beside a held slider,
     * and ACTION_UP clears both flags.
     */
    private boolean isTouchLowSlide;//是否按下低温滑块
    private boolean isTouchHighSlide;//是否按下高温滑块
    /**
     * True while the current gesture started inside moveDimmingRect; ACTION_MOVE shifts the range
     * only when this and isLock are both true.
     */
    private boolean isDimmingTouch;//是否按在色带上可以调光
    /**
     * Draws a 3 px outline in highSelectColor around the maximum readout, and its lock when
     * locked; set through setHighSelectRect.
     */
    private boolean isSetHighSelectRect;
    //用于判断那个色块需要高亮显示的
    private boolean isSetLowSelectRect;
    /**
     * 保存上锁时的最高温和最低温
     */
    private float backMaxTemperature, backMinTemperature;
    /**
     *  为了保证粒度是0.1
     */
    private float minTemperature, maxTemperature, hightPointY, lowPointY;
    private float tempMaxTemperature = 0f, tempMinTemperature = 0f;

    /**
     * Created on the constructing thread, so posted runnables from the remote setters and Timer
     * callbacks run on that thread's Looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Holds up to two tap times; when it holds two less than 400 ms apart, a locked down in the
     * dimming area restores the saved range.
     */
    private ArrayList<Long> clickTimesList = new ArrayList<Long>();

    /**
     * Pixels by which slider and bubble values are shifted left of their rects' centre.
     */
    private int ZOOM_OFFSET = 6;// 放大气泡中文字偏移量

    /**
     * When set, tapping a readout while locked only reports the current range through
     * onLowWheelChanged or onHighWheelChanged, and skips the lock and mode logic.
     */
    private boolean isZX01A = false;

    /**
     * First-tap-pending flags for the AutoManual mode, following the same pattern as the flags
     * above.
     */
    private boolean isLowPressTwo = false;
    private boolean isHighPressTwo = false;

    /**
     * When false, taps on the readouts are ignored, although a down inside lowRect is still
     * consumed.
     */
    private boolean isClickToLock = true;// 是否允许点击高低温值进行加锁解锁操作
    /**
     * Set by setters that change sizes or bitmaps; onMeasure then calls initRect and clears it.
     * While it is true, initRect keeps the existing slider, bubble and band Rect objects instead
     * of allocating new ones.
     */
    private boolean isRedrawRect = false;
    /**
     * True until the first onMeasure, which clears it and runs invalidateTextAndLock once before
     * measuring.
     */
    private boolean isInvalidateTextAndLock = true;

    /**
     * Last specs received by onMeasure, replayed by initRect when the tape is scaled below 1.
     */
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    /**
     * 色带事件的回调接口
     */
    public interface OnColoredTapeListener {
        /**
         * 等温线改变的回调
         *
         * @param isotherm
         */
        void onIsothermChanged(Isotherm isotherm);

        /**
         * Reports the range fixed by locking; setLock(true) calls it after clamping to the limits.
         */
        void setLock(float highTemperature, float lowTemperature);

        /**
         * Follows setLock in the locking path of setLock(true).
         */
        void manualDimming();

        /**
         * Receives each range step during a locked drag, and the range set by remoteSetLowHigh, in
         * (min, max) order.
         */
        void sendDimming(float minT, float maxT);

        /**
         * Sent when unlocking, and when a double tap in the dimming area restores the saved range.
         */
        void sendAutoDimmerMode();

        /**
         * Fired for a quick tap (under 500 ms, no movement) released inside moveDimmingRect.
         */
        void onColorTapePopup();

        /**
         * Receives (max, min) after a single tap on the maximum readout while locked.
         */
        void onHighWheelChanged(float highTemperature, float lowTemperature);

        void onLowWheelChanged(float highTemperature, float lowTemperature);
    }

    /**
     * Mode callbacks from readout taps in AutoManualHalf mode. A single tap in AUTO, HALF_AUTO or
     * MANUAL dimming calls halfAutoModeClick, manualModeClick or autoModeClick respectively, and a
     * double tap calls the wheel callback for that readout and mode.
     */
    public interface OnColoredTapeViewClickListener {
        void onLowWheelAutoModeDoubleClick();
        void onHighWheelAutoModeDoubleClick();
        void onLowWheelHalfModeDoubleClick();
        void onHighWheelHalfModeDoubleClick();
        void onLowWheelManualModeDoubleClick();
        void onHighWheelManualModeDoubleClick();
        void autoModeClick();
        void manualModeClick();
        void halfAutoModeClick();
    }

    /**
     * Most paths call this listener without a null check, so one must be registered, or the
     * Context must implement the interface, before an isotherm is clamped, a lock changes or a
     * touch ends.
     */
    private OnColoredTapeListener coloredTapeListener;
    private OnColoredTapeViewClickListener mOnColoredTapeViewClickListener;

    /**
     * Reads no styled attributes, so the attribute-backed fields keep their Java defaults.
     */
    public ColoredTapeView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The FILL style lasts only until setTextCentre replaces paint with a new Paint.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only affects setCurrentIndex's choice of custom palette file, so it should be set before
     * setCurrentIndex is called.
     */
    public void setColorTapeCount(int colorTapeCount) {
        this.colorTapeCount = colorTapeCount;
    }

    /**
     * <p>初始化当前值 </p>
     * */
    public void setCurrentIndex(int index) {
        if (DEBUG) Log.d(TAG, "setCurrentIndex()");
        // Out-of-range indexes load palette 0, but this.index keeps the requested value, so a
        // later initBitmap or setPaletteResIds tries that index again.
        if (ids != null) {
            if (index <= ids.length - 1 && index >= 0) {
                coloredTapeValue = index;
            } else {
                coloredTapeValue = 0;
            }
            this.index = index;
            colorBitmap = BitmapFactory.decodeResource(mContext.getResources(), ids[coloredTapeValue]);
        } else {
            if (index <= colorPaltterIDs.length - 1 && index >= 0) {
                coloredTapeValue = index;
            } else {
                coloredTapeValue = 0;
            }
            this.index = index;
            colorBitmap = BitmapFactory.decodeResource(mContext.getResources(), colorPaltterIDs[coloredTapeValue]);
        }
        // 自定义色带的色板
        if ((colorTapeCount == 10 && index == 10) || (colorTapeCount == 8 && index == 8)) {
            // Custom palette: the bitmap just loaded is replaced by a PNG from external storage
            // when one can be read, and coloredTapeValue takes the raw index here even though it
            // lies past the array.
            coloredTapeValue = index;
            this.index = index;
            // The path is the SD root, the package name and Custom/color_tape.png.
            String customPath = SdCardUtil.getSDPath() + File.separator + mContext.getPackageName() + "/Custom/color_tape.png";
            Bitmap customBitmap = BitmapFactory.decodeFile(customPath);
            colorBitmap = customBitmap != null ? customBitmap : colorBitmap;
        }
        if (colorTapeCount == 9 && index == 9) {
            coloredTapeValue = index;
            this.index = index;
            // For a count of 9 the file is read from a fixed MobIR folder instead of the
            // package-named one.
            String customPath = SdCardUtil.getSDPath() + File.separator + "MobIR" + File.separator + "/Custom/color_tape.png";
            Bitmap customBitmap = BitmapFactory.decodeFile(customPath);
            colorBitmap = customBitmap != null ? customBitmap : colorBitmap;
        }
		// The scaled width is held at 1 px minimum because Bitmap.createScaledBitmap rejects a
		// width of 0; for example, a 20 px wide palette at scale 0.04 gives 0.8, which is raised
		// to 1.
		float w = colorBitmap.getWidth()*colorTapeBitmapScale;
		float h = colorBitmap.getHeight()*colorTapeBitmapScale;
		colorTapebitmap = Bitmap.createScaledBitmap(colorBitmap,(int)(w<1?1:w),(int)h,false);
        // Only the tape area is invalidated; the sizes cached by initRect are not refreshed here.
        invalidate(coloredTapeRect);
    }

    public int getMode() {
        return mode;
    }

    public boolean isLock() {
        return isLock;
    }

    /**
     * Changes only the lock icon state and redraws, without clamping or notifying the listener;
     * compare setLock.
     */
    public void drawLock(boolean isLock) {
        this.isLock = isLock;
        invalidate();
    }

    /**
     * Sets the lock and tells the listener. Locking clamps the range first, then calls
     * setLock(max, min) and manualDimming; unlocking calls sendAutoDimmerMode. The clamps are
     * chained with else-if, so at most one bound is adjusted per call.
     */
    public void setLock(boolean islock) {
        this.isLock = islock;
        // invalidate only schedules the draw, so the clamped values below are the ones painted.
        invalidate();
        if (islock) {
            if (maxTemperature >= limitMaxTemperature) {
                maxTemperature = limitMaxTemperature;
            } else if (minTemperature <= limitMinTemperature) {
                minTemperature = limitMinTemperature;
            } else if(maxTemperature <= limitMinTemperature){
            	maxTemperature = limitMinTemperature;
            } else if(minTemperature >= limitMaxTemperature) {
            	minTemperature = limitMaxTemperature;
            }
            coloredTapeListener.setLock(maxTemperature, minTemperature);
            coloredTapeListener.manualDimming();
        } else {
            coloredTapeListener.sendAutoDimmerMode();
        }
    }

    /**
     * Same as drawLock: it changes the flag and redraws only.
     */
    public void updateLockState(boolean islock) {
        this.isLock = islock;
        invalidate();
    }

    /**
     * Posts to mHandler so that setCurrentIndex runs on the Handler's thread; it can be called
     * from any thread.
     */
    public void remoteUpdateCurrentIndex(final int index) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setCurrentIndex(index);
            }
        });
    }

    /**
     * Ignored while locked; otherwise stores the isotherm, echoes it to the listener and redraws.
     * onDraw may still clamp its temperatures to the current range.
     */
    public void setColoredTapeIsotherm(Isotherm mIsotherm) {
        if(!isLock) {
            this.mIsotherm = mIsotherm;
            coloredTapeListener.onIsothermChanged(this.mIsotherm);
            invalidate();
        }
    }

    /**
     * Same as the overload above, but the listener is notified only when changeType is true.
     */
    public void setColoredTapeIsotherm(Isotherm mIsotherm,boolean changeType) {
        if (!isLock) {
            this.mIsotherm = mIsotherm;
            if(changeType){
                coloredTapeListener.onIsothermChanged(this.mIsotherm);
            }
            invalidate();
        }
    }

    //锁定后最小温度值color条值,备份,调光使用
    public float getMinTemperature() {
        // Returns the backup saved by setLowHight or remoteSetLowHigh, not the live value that a
        // locked drag changes; getMinT returns the live value.
        return backMinTemperature;
    }

    //锁定后最大温度值color条值，备份,调光使用
    public float getMaxTemperature() {
        return backMaxTemperature;
    }

    /**
     * 等温线的设置
     *
     * @return
     */
    public Isotherm getIsotherm() {
        return mIsotherm;
    }

    /**
     * 1.设置最小温度,保证粒度0.1，为接下来控件的粒度准确显示做准备
     * 2.设置最大温度,保证粒度0.1，为接下来控件的粒度准确显示做准备
     * 3.备份当前的最大温度
     * 4.备份当前的最小温度
     * 5.重绘
     * @param minTemperature
     * @param maxTemperature
     */
    public void setLowHight(float minTemperature, float maxTemperature) {
        // (int)(x*10)/10 truncates toward zero to one decimal: 36.78 gives 36.7 and -5.46 gives
        // -5.4.
        this.minTemperature = (int) (minTemperature * 10) / 10.0f;
        this.maxTemperature = (int) (maxTemperature * 10) / 10.0f;
        // The backups start equal to the live values; a locked drag moves only the live ones, and
        // the dimming-area double tap copies the backups back.
        backMaxTemperature = (int) (maxTemperature * 10) / 10.0f;
        backMinTemperature = (int) (minTemperature * 10) / 10.0f;
        // No redraw while a slider is held; the drag's own invalidate calls paint these values.
        if(!isTouchLowSlide&&!isTouchHighSlide){
            invalidate();
        }
    }

    /**
     * A null argument is ignored, so an earlier listener, possibly the Context, stays registered.
     */
    public void setColoredTapeListener(OnColoredTapeListener coloredTapeListener) {
        if (coloredTapeListener != null) {
            this.coloredTapeListener = coloredTapeListener;
        }
    }

    public void setColoredTapeViewClickListener(OnColoredTapeViewClickListener listener) {
        if (listener != null) {
            this.mOnColoredTapeViewClickListener = listener;
        }
    }

    /**
     * Maps an isotherm colour to a solid-colour drawable from drawableResIds by exact ARGB match.
     * Colours not listed, including listed ones with a different alpha, keep R.drawable.pure_red
     * instead of a drawableResIds entry.
     */
    private int getDrawableId(int colorpixel) {
        int drawableId = R.drawable.pure_red;
        switch (colorpixel) {
            case 0xff00a2ff:
                drawableId = drawableResIds[5];
                break;
            case Color.GREEN:
                drawableId = drawableResIds[3];
                break;
            case Color.CYAN:
                drawableId = drawableResIds[4];
                break;
            case 0xff6b79ff:
                drawableId = drawableResIds[6];
                break;
            case Color.RED:
                drawableId = drawableResIds[0];
                break;
            case Color.MAGENTA:
                drawableId = drawableResIds[7];
                break;
            case 0xffff8080:
                drawableId = drawableResIds[9];
                break;
            case 0xffffaa00:
                drawableId = drawableResIds[1];
                break;
            case Color.YELLOW:
                drawableId = drawableResIds[2];
                break;
            case Color.WHITE:
                drawableId = drawableResIds[8];
                break;
            default:
                break;
        }
        return drawableId;
    }

    public void setIsClickToLock(boolean isClickToLock) {
        this.isClickToLock = isClickToLock;
    }

    public void setIsZX01A(boolean isZX01A) {
        this.isZX01A = isZX01A;
    }

    /**
     * 设置颜色带放大的倍数和滑块的倍数
     */
    private float colorTapeBitmapScale = 1, slideScale = 1, lockScale = 1;

    /**
     * Rescales the tape from colorBitmap and the bubble and slider bitmaps from their unscaled
     * sources, then rebuilds the layout. colorBitmap must already have been loaded by
     * setCurrentIndex or setPaletteResIds. The lock bitmap is not touched here, because it follows
     * lockScale.
     */
    public void setScale(float colorTapeBitmapScale, float slideScale) {
        this.colorTapeBitmapScale = colorTapeBitmapScale;
        this.slideScale = slideScale;
        // With custom palette IDs, drawableResIds is passed back to itself only to set
        // isSetDrawableRes.
        if (ids != null) {
            setPureColorResIds(drawableResIds);
        }
        // The tape width is held at 1 px minimum, as in setCurrentIndex.
        float w = colorBitmap.getWidth()*colorTapeBitmapScale;
		float h = colorBitmap.getHeight()*colorTapeBitmapScale;
		colorTapebitmap = Bitmap.createScaledBitmap(colorBitmap,(int)(w<1?1:w),(int)h,false);
		// 高温
        hightZoomBitmap = Bitmap.createScaledBitmap(hightZoombitmap, (int) (hightZoombitmap.getWidth() * slideScale),
                (int) (hightZoombitmap.getHeight() * slideScale), false);
        hightTempSlideBitmap = Bitmap.createScaledBitmap(hightTempSlidebitmap, (int) (hightTempSlidebitmap.getWidth() * slideScale),
                (int) (hightTempSlidebitmap.getHeight() * slideScale), false);
        // 低温
        lowTempSlideBitmap = Bitmap.createScaledBitmap(lowTempSlidebitmap, (int) (lowTempSlidebitmap.getWidth() * slideScale),
                (int) (lowTempSlidebitmap.getHeight() * slideScale), false);
        // Called directly rather than deferred through isRedrawRect, so the new sizes apply at
        // once.
        initRect();
    }

    public float[] getScale() {
        return new float[]{colorTapeBitmapScale, slideScale};
    }

    public float getLockScale(){
        return lockScale;
    }

    /**
     * 设置高低温字体的大小，锁图标按比例缩小
     * @param hightLowTextSize 测量的PX值
     */
    public void setHightLowTextSizePx(float hightLowTextSize) {
        // lockScale is the new size over the previous one, capped at 1, and must be computed
        // before the field is overwritten: going from 28 to 14 gives 0.5. The lock is re-decoded
        // from its resource each time, so a later change from 14 to 7 again gives 0.5, not 0.25.
        lockScale = hightLowTextSize/this.hightLowTextSize > 1 ? 1 : hightLowTextSize/this.hightLowTextSize;
        // Re-decodes and scales the lock bitmap with the new lockScale, before initRect reads its
        // size.
        setLockResId(colortaplock);
        this.hightLowTextSize = hightLowTextSize;
        initRect();
    }

    /**
     * As above, but also replaces textPadding, which initRect converts from dp when sizing the
     * readout boxes.
     */
    public void setHightLowTextSizePx(float hightLowTextSize, float textPadding) {
        lockScale = hightLowTextSize/this.hightLowTextSize > 1 ? 1 : hightLowTextSize/this.hightLowTextSize;
        setLockResId(colortaplock);
        this.hightLowTextSize = hightLowTextSize;
        this.textPadding = textPadding;
        initRect();
    }

    /**
     * @return px
     */
    public float getHightLowTextSizePx() {
        return hightLowTextSize;
    }

    public float getTextPadding() {
        return textPadding;
    }

    /**
     * Sets both bubble text sizes; a redraw is enough because the bubble rects depend on bitmap
     * sizes, not text size.
     */
    public void setZoomTextSizePx(float zoomTextSize) {
        this.zoomHightTextSize = zoomTextSize;
        this.zoomLowTextSize = zoomTextSize;
        invalidate();
    }

    /**
     * @return px
     */
    public float getZoomTextSizePx() {
        return zoomHightTextSize;
    }

    /**
     * Sets both slider text sizes; the slider rects depend on bitmap sizes, so only a redraw is
     * needed.
     */
    public void setSlideTextSizePx(float slideTextSize) {
        this.hightSlideTextSize = slideTextSize;
        this.lowSlideTextSize = slideTextSize;
        invalidate();
    }

    /**
     * @return px
     */
    public float getSlideTextSizePx() {
        return hightSlideTextSize;
    }

    /**
     * Takes effect at the next onMeasure, which rebuilds the rects because isRedrawRect is set;
     * nothing here requests a layout.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        isRedrawRect = true;
    }

    /**
     * 通过设置纯色map决定色带显示的色块
     */
    public void setPureColorResIds(int[] drawableArray) {
        // Replaces the solid-colour table that getDrawableId reads and makes onDraw use it; the
        // array itself is kept, not copied.
        isSetDrawableRes = true;
        drawableResIds = drawableArray;
    }
    /**
     * 设置调色板资源ID
     * @param colorPaltterIDs
     * */
    public void setPaletteResIds(int[] colorPaltterIDs) {
        // Stores the array itself and, when it is non-null, reloads colorBitmap for the current
        // index (0 if out of range) and rescales the tape; the layout is rebuilt at the next
        // onMeasure.
        ids = colorPaltterIDs;
        if (ids != null) {
            if (index <= ids.length - 1 && index >= 0) {
                coloredTapeValue = index;
            } else {
                coloredTapeValue = 0;
            }
            colorBitmap = BitmapFactory.decodeResource(mContext.getResources(), ids[coloredTapeValue]);
            colorTapebitmap = Bitmap.createScaledBitmap(colorBitmap, Math.max(1, (int) (colorBitmap.getWidth() * colorTapeBitmapScale)),
                    (int) (colorBitmap.getHeight() * colorTapeBitmapScale), false);
            isRedrawRect = true;
        }
    }
    /**
     * A resource ID of 0 leaves the current bitmap in place; otherwise the lock is decoded and
     * scaled by lockScale.
     */
    public void setLockResId(int colortaplock) {
    	this.colortaplock = colortaplock;
    	if(colortaplock != 0) {
	        Bitmap lockbitmap = BitmapFactory.decodeResource(mContext.getResources(), colortaplock);
	        lockBitmap = Bitmap.createScaledBitmap(lockbitmap, (int) (lockbitmap.getWidth() * lockScale),
	                (int) (lockbitmap.getHeight() * lockScale), false);
	        isRedrawRect = true;
    	}
    }
    /**
     * Replaces the bubble source; both bubbles share it, because initRect copies hightZoomBitmap
     * into lowZoomBitmap.
     */
    public void setZoomResId(int bubble) {
    	this.bubble = bubble;
    	if(bubble != 0) {
	        hightZoombitmap = BitmapFactory.decodeResource(mContext.getResources(), bubble);
	        hightZoomBitmap = Bitmap.createScaledBitmap(hightZoombitmap, (int) (hightZoombitmap.getWidth() * slideScale),
	                (int) (hightZoombitmap.getHeight() * slideScale), false);
	        isRedrawRect = true;
    	}
    }
    /**
     * Either ID may be 0 to keep that slider's current bitmap; each new bitmap is scaled by
     * slideScale.
     */
    public void setSlideResId(int hightslidingblock, int lowslidingblock) {
    	this.hightslidingblock = hightslidingblock;
    	this.lowslidingblock = lowslidingblock;
    	if(hightslidingblock != 0) {
	        hightTempSlidebitmap = BitmapFactory.decodeResource(mContext.getResources(), hightslidingblock);
	        hightTempSlideBitmap = Bitmap.createScaledBitmap(hightTempSlidebitmap, (int) (hightTempSlidebitmap.getWidth() * slideScale),
	                (int) (hightTempSlidebitmap.getHeight() * slideScale), false);
	        isRedrawRect = true;
    	}
    	if(lowslidingblock != 0) {
	        lowTempSlidebitmap = BitmapFactory.decodeResource(mContext.getResources(), lowslidingblock);
	        lowTempSlideBitmap = Bitmap.createScaledBitmap(lowTempSlidebitmap, (int) (lowTempSlidebitmap.getWidth() * slideScale),
	                (int) (lowTempSlidebitmap.getHeight() * slideScale), false);
	        isRedrawRect = true;
    	}
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot read; a null colour
     * keeps the previous one.
     */
    public void setHighSelectRect(boolean isSetHighSelectRect, String color) {
        this.isSetHighSelectRect = isSetHighSelectRect;
        if (color != null) {
            this.highSelectColor = Color.parseColor(color);
        }
        invalidate();
    }

    public boolean getHighSelectRectStatus() {
        return isSetHighSelectRect;
    }

    public void setLowSelectRect(boolean isSetLowSelectRect, String color) {
        this.isSetLowSelectRect = isSetLowSelectRect;
        if (color != null) {
            this.lowSelectColor = Color.parseColor(color);
        }
        invalidate();
    }

    public boolean getLowSelectRectStatus() {
        return isSetLowSelectRect;
    }


    /**
     * Like the one-argument constructor, it reads no styled attributes.
     */
    public ColoredTapeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     * */
    private void init(Context context) {
        if (DEBUG) Log.d(TAG, "init()");
        mContext = context;
        // A Context that implements OnColoredTapeListener becomes the default listener;
        // setColoredTapeListener can replace it.
        if (context instanceof OnColoredTapeListener) {
            coloredTapeListener = (OnColoredTapeListener) context;
        }
        initPaint();
        // initBitmap needs the paint from initPaint, because it ends in initRect, which sets the
        // paint's text size.
        initBitmap();
        // Starts with no isotherm, so no sliders are drawn and taps on the readouts are handled.
        mIsotherm = new Isotherm();
        mIsotherm.isothermType = Isotherm.IsothermType.None;
    }
    /**
     * Reads the styled attributes into fields before init. Order matters: initBitmap decodes the
     * slider, bubble and lock drawables by the resource IDs set here, and initRect uses the text
     * sizes and padding.
     */
    public ColoredTapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomColoredTapeView);
        // Text sizes default to 28 px when the attribute is missing; getDimension converts dp or
        // sp attribute values to px.
        hightLowTextSize = array.getDimension(R.styleable.CustomColoredTapeView_hightLowTextSize, 28);
        hightLowTextColor = array.getColor(R.styleable.CustomColoredTapeView_hightLowTextColor, Color.BLUE);
        lockRectColor = array.getColor(R.styleable.CustomColoredTapeView_lockRectColor, Color.RED);
        zoomHightTextSize = array.getDimension(R.styleable.CustomColoredTapeView_zoomHightTextSize, 28);
        zoomHightTextColor = array.getColor(R.styleable.CustomColoredTapeView_zoomHightTextColor, Color.WHITE);
        zoomLowTextSize = array.getDimension(R.styleable.CustomColoredTapeView_zoomLowTextSize, 28);
        zoomLowTextColor = array.getColor(R.styleable.CustomColoredTapeView_zoomLowTextColor, Color.WHITE);
        hightSlideTextSize = array.getDimension(R.styleable.CustomColoredTapeView_hightSlideTextSize, 28);
        hightSlideTextColor = array.getColor(R.styleable.CustomColoredTapeView_hightSlideTextColor, Color.WHITE);
        lowSlideTextSize = array.getDimension(R.styleable.CustomColoredTapeView_lowSlideTextSize, 28);
        lowSlideTextColor = array.getColor(R.styleable.CustomColoredTapeView_lowSlideTextColor, Color.WHITE);
        colortaplock = array.getResourceId(R.styleable.CustomColoredTapeView_colortaplock, R.drawable.color_tap_lock);
        bubble = array.getResourceId(R.styleable.CustomColoredTapeView_bubble, R.drawable.color_tap_zoom);
        hightslidingblock = array.getResourceId(R.styleable.CustomColoredTapeView_hightslidingblock, R.drawable.color_tape_high_slide);
        lowslidingblock = array.getResourceId(R.styleable.CustomColoredTapeView_lowslidingblock, R.drawable.color_tape_low_slide);
        lockOffset = array.getInteger(R.styleable.CustomColoredTapeView_lockOffset, 0);
        // textPadding is a plain float, later treated as dp by dp2px in initRect.
        textPadding = array.getFloat(R.styleable.CustomColoredTapeView_textPadding, 8);
        // The TypedArray must be recycled once its values have been read.
        array.recycle();
        init(context);
    }
    /**
     * Filled by the two-argument constructor from the CustomColoredTapeView attributes; the set…Px
     * and set…ResId methods replace them later. The drawable IDs start at that constructor's
     * defaults, which the one- and three-argument constructors keep.
     */
    private float hightLowTextSize,lowSlideTextSize, zoomHightTextSize, zoomLowTextSize, hightSlideTextSize;
    private int hightLowTextColor, lockRectColor, highSelectColor, lowSelectColor,
            zoomHightTextColor, zoomLowTextColor, lowSlideTextColor, hightSlideTextColor;
    private int colortaplock = R.drawable.color_tap_lock, bubble = R.drawable.color_tap_zoom,
            hightslidingblock = R.drawable.color_tape_high_slide, lowslidingblock = R.drawable.color_tape_low_slide;
    private float textPadding;

    /**
     * 单位转换dp-->px
     * @param context
     * @param l
     * @return
     */
    public static int dp2px(Context context, float l) {
        // For example, 8 dp at density 2.0 gives 16 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, l, context.getResources().getDisplayMetrics());
    }

    /**
     * 重新加载色带相关图片并重绘
     * */
    public void LcdOrLcosChange(boolean LcdOrLcos) {
        // Reloads every bitmap from the stored resource IDs and the current index, rebuilds the
        // rects, and redraws.
        initBitmap();
        invalidate();
    }
    /** 调色板图片 */
    private int[] colorPaltterIDs = new int[]{
            R.drawable.color_tape_0,
            R.drawable.color_tape_1,
            R.drawable.color_tape_2,
            R.drawable.color_tape_3,
            R.drawable.color_tape_4,
            R.drawable.color_tape_5,
            R.drawable.color_tape_6,
            R.drawable.color_tape_7,
            R.drawable.color_tape_8,
            R.drawable.color_tape_9
    };

    /**
     * 用于切换色板的方法
     * @param index 色板编号
     */
    public void setPalletBitmap(int index){
        if (DEBUG) Log.d(TAG, "setPalletBitmap()  index===>" + index);
        // Reads colorPaltterIDs, not ids, and decodes into a local bitmap, so colorBitmap, which
        // setScale rescales from, is left unchanged. Out-of-range indexes use palette 0.
        if (index <= colorPaltterIDs.length - 1 && index >= 0) {
            coloredTapeValue = index;
        } else {
            coloredTapeValue = 0;
        }
        Bitmap disBitmap = BitmapFactory.decodeResource(mContext.getResources(), colorPaltterIDs[coloredTapeValue]);
        colorTapebitmap = Bitmap.createScaledBitmap(disBitmap, Math.max(1, (int) (disBitmap.getWidth() * colorTapeBitmapScale)),
                (int) (disBitmap.getHeight() * colorTapeBitmapScale), false);
        invalidate();
    }
    /**
     * Replaces the fallback palette table, used when ids is null and by setPalletBitmap; the
     * current bitmap is not reloaded.
     */
    public void setColorPaltterIDs(int[] colorPaltterIDs) {
        this.colorPaltterIDs = colorPaltterIDs;
    }

    /**
     * 数据改变了没？
     */
    public boolean isChanged() {
        return isChanged;
    }

    public int getColorTapeShowWidth() {
        // Width from the left edge of the maximum readout's lock background to the readout's right
        // edge, which is the tape's right edge.
        return hightRect.right - hightLockBackRect.left;
    }

    public int getColorTapeShowHeigh() {
        // From the top of the maximum readout to the bottom of the minimum readout, that is the
        // tape height plus both offsets and both readout heights.
        return lowRect.bottom - hightRect.top;
    }
    /**
     * 获取色带高度
    * */
    public int getColorTapeHeight() {
        // Preferred height used by AT_MOST measuring: padding, tape height, and the bubble and low
        // slider heights, which equal the 2 * offsetY that initRect reserves, give or take a pixel
        // of rounding.
        return getPaddingTop() + colorTapeHight + zoomBtimapHight + lowTempSlideBitmapHight + getPaddingBottom();
    }
    /**
     * 获取色带宽度
     * */
    public int getColorTapeWidth() {
        // Preferred width: padding, tape width, and offsetX, the space initRect leaves left of the
        // tape.
        return getPaddingLeft() + colorTapeWidth + offsetX + getPaddingRight();
    }

    /**
     * 初始化Bitmap
     * */
    private void initBitmap() {
        if (DEBUG) Log.d(TAG, "initBitmap()");
        // Scales the tape from the palette at index, then decodes the solid-colour, slider and
        // bubble bitmaps; all of them must exist before initRect reads their sizes.
        setPalletBitmap(index);

        Bitmap currentHightbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pure_red);
        this.currentHightBitmap = Bitmap.createScaledBitmap(currentHightbitmap, Math.max(1, (int) (currentHightbitmap.getWidth() * colorTapeBitmapScale)),
                Math.max(1, (int) (currentHightbitmap.getHeight() * colorTapeBitmapScale)), false);
        Bitmap currentLowbitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pure_yellow);
        this.currentLowBitmap = Bitmap.createScaledBitmap(currentLowbitmap, Math.max(1, (int) (currentLowbitmap.getWidth() * colorTapeBitmapScale)),
                Math.max(1, (int) (currentLowbitmap.getHeight() * colorTapeBitmapScale)), false);
        hightTempSlidebitmap = BitmapFactory.decodeResource(mContext.getResources(), hightslidingblock);
        hightTempSlideBitmap = Bitmap.createScaledBitmap(hightTempSlidebitmap, (int) (hightTempSlidebitmap.getWidth() * slideScale),
                (int) (hightTempSlidebitmap.getHeight() * slideScale), false);
        lowTempSlidebitmap = BitmapFactory.decodeResource(mContext.getResources(), lowslidingblock);
        lowTempSlideBitmap = Bitmap.createScaledBitmap(lowTempSlidebitmap, (int) (lowTempSlidebitmap.getWidth() * slideScale),
                (int) (lowTempSlidebitmap.getHeight() * slideScale), false);
        hightZoombitmap = BitmapFactory.decodeResource(mContext.getResources(), bubble);
        hightZoomBitmap = Bitmap.createScaledBitmap(hightZoombitmap, (int) (hightZoombitmap.getWidth() * slideScale),
                (int) (hightZoombitmap.getHeight() * slideScale), false);
        // 锁
        lockBitmap = BitmapFactory.decodeResource(mContext.getResources(), colortaplock);

        // The lock bitmap was decoded unscaled just above, so lockScale only applies after
        // setLockResId or setHightLowTextSizePx.
        initRect();
    }

    /**
     * Measures the tight text bounds of str at the given size with a fresh Paint; a negative size
     * throws, and an empty string yields 0 by 0.
     */
    private int[] getStringSize(String str, float textSizePxVal) {
        if (textSizePxVal < 0) {
            throw new IllegalArgumentException("textSizePxVal > 0 need");
        }
        Paint p = new Paint();
        p.setTextSize(textSizePxVal);
        Rect rect = new Rect();
        if (str.length() > 0) {
            p.getTextBounds(str, 0, str.length(), rect);
        }
        return new int[]{
                rect.width(), rect.height()
        };
    }

    /**
     * Derives all layout Rects from the cached bitmap sizes and text metrics. Example: a 60x50
     * bubble and a 40x30 low slider give offsetX 100 and offsetY 40. A 30x200 tape then occupies
     * (100,40)-(130,240) and the response rect (97,40)-(133,240). With offset 4 and a 36 px tall
     * readout box, the maximum readout spans y 0 to 36, ending 4 px above the tape.
     */
    private void initRect() {
        if (DEBUG) Log.d(TAG, "initRect()");
        // Both bubbles share one bitmap.
        lowZoomBitmap = hightZoomBitmap;
        this.colorTapeWidth = colorTapebitmap.getWidth();
        this.colorTapeHight = colorTapebitmap.getHeight();
        if (DEBUG) Log.d(TAG, "色带宽= " + colorTapeWidth + "  色带高= " + colorTapeHight);
        this.zoomBtimapWidth = hightZoomBitmap.getWidth();
        this.zoomBtimapHight = hightZoomBitmap.getHeight();
        if (DEBUG) Log.d(TAG, "气泡宽= " + zoomBtimapWidth + "  气泡高= " + zoomBtimapHight);

        this.hightTempSlideBitmapWidth = hightTempSlideBitmap.getWidth();
        this.hightTempSlideBitmapHight = hightTempSlideBitmap.getHeight();
        if (DEBUG) Log.d(TAG, "高温滑块宽= " + hightTempSlideBitmapWidth + "  高温滑块高= " + hightTempSlideBitmapHight);

        this.lowTempSlideBitmapWidth = lowTempSlideBitmap.getWidth();
        this.lowTempSlideBitmapHight = lowTempSlideBitmap.getHeight();
        if (DEBUG) Log.d(TAG, "低温滑块宽= " + lowTempSlideBitmapWidth + "  低温滑块高= " + lowTempSlideBitmapHight);

        this.lockBitmapWidth = lockBitmap.getWidth();
        this.lockBitmapHeight = lockBitmap.getHeight();
        if (DEBUG) Log.d(TAG, "锁宽= " + lockBitmapWidth + "  锁高= " + lockBitmapHeight);

        offsetX = zoomBtimapWidth + lowTempSlideBitmapWidth;
        offsetY = (zoomBtimapHight + lowTempSlideBitmapHight) / 2;

        // Readout boxes are sized for the sample string "-10.5" plus textPadding dp in each
        // direction; invalidateTextAndLock later fits the width to the actual value.
        int[] size = getStringSize("-10.5", hightLowTextSize);
        int tempWidth = size[0] + dp2px(mContext, textPadding);
        int tempHeight = size[1] + dp2px(mContext, textPadding);
        if (DEBUG) Log.d(TAG, "offsetX--->" + offsetX + " offsetY--->" + offsetY);
        coloredTapeRect = new Rect(offsetX, offsetY, offsetX + colorTapeWidth,
                offsetY + colorTapeHight);
        if (DEBUG) Log.d(TAG, "coloredTapeRect=" + coloredTapeRect.left + "<-->" + coloredTapeRect.top + "<-->"
                + coloredTapeRect.right + "<-->" + coloredTapeRect.bottom);

        mResponseTapeRect = new Rect(offsetX - 3, offsetY, offsetX + colorTapeWidth + 3, offsetY + colorTapeHight);
        if (DEBUG) Log.d(TAG, "mResponseTapeRect=" + mResponseTapeRect.left + "<-->" + mResponseTapeRect.top + "<-->"
                + mResponseTapeRect.right + "<-->" + mResponseTapeRect.bottom);
        paint.setTextSize(hightLowTextSize);
        // The maximum readout is right-aligned with the tape and ends offset px above the response
        // rect, so hightRect.bottom + offset equals the tape's top; onDraw and onTouchEvent use
        // that sum as the Y of the range maximum.
        hightRect = new Rect(coloredTapeRect.right - tempWidth,
                mResponseTapeRect.top - offset - tempHeight,
                coloredTapeRect.right, mResponseTapeRect.top - offset);
        if (DEBUG) Log.d(TAG, "hightRect=" + hightRect.left + "<-->" + hightRect.top + "<-->"
                + hightRect.right + "<-->" + hightRect.bottom);
        // Likewise, lowRect.top - offset equals the tape's bottom, which is the Y of the range
        // minimum.
        lowRect = new Rect(coloredTapeRect.right - tempWidth,
                mResponseTapeRect.bottom + offset, coloredTapeRect.right,
                mResponseTapeRect.bottom + offset + tempHeight);
        if (DEBUG) Log.d(TAG, "lowRect=" + lowRect.left + "<-->" + lowRect.top + "<-->"
                + lowRect.right + "<-->" + lowRect.bottom);
        //高低温数值左侧的锁背景区域
        hightLockBackRect = new Rect(hightRect.left - lockOffset - lockBitmapWidth - 12,
                hightRect.top, hightRect.left - lockOffset,
                hightRect.bottom);
        if (DEBUG) Log.d(TAG, "hightLockBackRect=" + hightLockBackRect.left + "<-->" + hightLockBackRect.top + "<-->"
                + hightLockBackRect.right + "<-->" + hightLockBackRect.bottom);
        // The lock background sits left of the readout, lockOffset away, and is the lock width
        // plus 12 px wide; the select outline runs from it to 2 px short of the tape's right edge.
        highSelectRect = new Rect(hightLockBackRect.left, hightLockBackRect.top, coloredTapeRect.right - 2, hightLockBackRect.bottom);
        lowLockBackRect = new Rect(lowRect.left - lockOffset - lockBitmapWidth - 12,
                lowRect.top, lowRect.left - lockOffset, lowRect.bottom);
        if (DEBUG) Log.d(TAG, "lowLockBackRect=" + lowLockBackRect.left + "<-->" + lowLockBackRect.top + "<-->"
                + lowLockBackRect.right + "<-->" + lowLockBackRect.bottom);
        lowSelectRect = new Rect(lowLockBackRect.left, lowLockBackRect.top, coloredTapeRect.right - 2, lowLockBackRect.bottom);

        // The lock icon is inset 12 px from its background's left edge and centred vertically: a
        // 36 px box and a 20 px icon give a top inset of 8.
        hightLockRect = new Rect();
        hightLockRect.left = hightLockBackRect.left + 12;
        hightLockRect.right = hightLockBackRect.right;
        hightLockRect.top = hightLockBackRect.top
                + (hightLockBackRect.height() - lockBitmapHeight) / 2;
        hightLockRect.bottom = hightLockBackRect.top
                + (hightLockBackRect.height() + lockBitmapHeight) / 2;
        if (DEBUG) Log.d(TAG, "hightLockRect=" + hightLockRect.left + "<-->" + hightLockRect.top + "<-->"
                + hightLockRect.right + "<-->" + hightLockRect.bottom);
        lowLockRect = new Rect();
        lowLockRect.left = lowLockBackRect.left + 12;
        lowLockRect.right = lowLockBackRect.right;
        lowLockRect.top = lowLockBackRect.top
                + (lowLockBackRect.height() - lockBitmapHeight) / 2;
        lowLockRect.bottom = lowLockBackRect.top
                + (lowLockBackRect.height() + lockBitmapHeight) / 2;
        if (DEBUG) Log.d(TAG, "lowLockRect=" + lowLockRect.left + "<-->" + lowLockRect.top + "<-->"
                + lowLockRect.right + "<-->" + lowLockRect.bottom);

        // These Rects are created only on a build without isRedrawRect set; an isRedrawRect
        // rebuild keeps the existing objects, whose fields onDraw overwrites on each draw.
        if(!isRedrawRect) {
            lowZoomRect = new Rect();
            hightZoomRect = new Rect();
            hightSlideRect = new Rect();
            lowSlideRect = new Rect();
            hightTouchSlideRect = new Rect();
            lowTouchSlideRect = new Rect();
            colorRect1 = new Rect();
            colorRect2 = new Rect();
        }
        moveDimmingRect = new Rect(mResponseTapeRect.left - hightRect.width(), mResponseTapeRect.top, mResponseTapeRect.right, mResponseTapeRect.bottom);
        if (DEBUG) Log.d(TAG, "moveDimmingRect=" + moveDimmingRect.left + "<-->" + moveDimmingRect.top + "<-->"
                + moveDimmingRect.right + "<-->" + moveDimmingRect.bottom);
        // When the tape is scaled below 1, the view re-measures with the last specs and lays
        // itself out right-aligned in its old box, vertically centred. For example, right 500, top
        // 0, height 400 and a preferred size of 120x300 give the bounds (380,50)-(500,350).
        if(colorTapeBitmapScale < 1){
        	// Cleared first, so the onMeasure that measure may run does not call initRect again.
        	isRedrawRect = false;
        	measure(widthMeasureSpec,heightMeasureSpec);
        	int parentRight = getRight();
            int parentTop = getTop();
            int parentBottom = getBottom();
        	int left = parentRight-getColorTapeWidth();
            int top = parentTop+(getHeight()-getColorTapeHeight())/2;
            int bottom = parentBottom-(getHeight()-getColorTapeHeight())/2;
            int right = parentRight;
            layout(left,top,right,bottom);
        }
    }
    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	if (DEBUG) Log.d(TAG, "onLayout()");
    	super.onLayout(changed, l, t, r, b);
	}
    /**
     * Fits both readouts to their current text width plus 10 px, keeping their right edges on the
     * tape, then moves the lock backgrounds, lock icons and select outlines after them. It runs at
     * the start of every onDraw and after range changes, so a value measuring 40 px puts its box's
     * left edge 50 px from the tape's right edge. Tops and bottoms stay as initRect set them.
     */
    private void invalidateTextAndLock() {
    	if (DEBUG) Log.d(TAG, "invalidateTextAndLock()");
        paint.setTextSize(hightLowTextSize);
        hightRect.left = coloredTapeRect.right - (int) paint.measureText(float2String(maxTemperature)) - 10;
        lowRect.left = coloredTapeRect.right - (int) paint.measureText(float2String(minTemperature)) - 10;
        hightLockBackRect = new Rect(hightRect.left - lockOffset - lockBitmapWidth - 12,
                hightRect.top, hightRect.left - lockOffset,
                hightRect.bottom);
        lowLockBackRect = new Rect(lowRect.left - lockOffset - lockBitmapWidth - 12,
                lowRect.top, lowRect.left - lockOffset, lowRect.bottom);
        // When locked, the select outline widens to take in the lock background; otherwise it
        // starts at the readout.
        if (isLock) {
            highSelectRect.left = hightLockBackRect.left;
            lowSelectRect.left = lowLockBackRect.left;

        }else{
            highSelectRect.left = hightRect.left;
            lowSelectRect.left = lowRect.left;
        }
        hightLockRect.left = hightLockBackRect.left + 12;
        hightLockRect.right = hightLockBackRect.right;
        hightLockRect.top = hightLockBackRect.top
                + (hightLockBackRect.height() - lockBitmapHeight) / 2;
        hightLockRect.bottom = hightLockBackRect.top
                + (hightLockBackRect.height() + lockBitmapHeight) / 2;
        lowLockRect.left = lowLockBackRect.left + 12;
        lowLockRect.right = lowLockBackRect.right;
        lowLockRect.top = lowLockBackRect.top
                + (lowLockBackRect.height() - lockBitmapHeight) / 2;
        lowLockRect.bottom = lowLockBackRect.top
                + (lowLockBackRect.height() + lockBitmapHeight) / 2;
        // Keeps the dimming area's left edge one readout width left of the response rect as the
        // readout narrows or widens.
        moveDimmingRect.left = mResponseTapeRect.left - hightRect.width();
    }

    /**
     * Returns the live Rect, which each invalidateTextAndLock call replaces with a new object, so
     * a held reference stops tracking the layout.
     */
    public Rect getHighLockBackRect() {
        return hightLockBackRect;
    }

    public Rect getLowLockBackRect() {
        return lowLockBackRect;
    }

    /**
     * Saves the specs for initRect, runs invalidateTextAndLock on the first pass only, rebuilds
     * the rects if a setter flagged it, and then measures. initRect must run before measureHeight
     * and measureWidth, because their preferred sizes come from the sizes it caches.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	if (DEBUG) Log.d(TAG, "onMeasure()");
    	this.widthMeasureSpec = widthMeasureSpec;
    	this.heightMeasureSpec = heightMeasureSpec;
    	if(isInvalidateTextAndLock){
        	isInvalidateTextAndLock = !isInvalidateTextAndLock;
        	invalidateTextAndLock();
    	}
    	if(isRedrawRect) {
    		initRect();
    	}
    	isRedrawRect = false;
        int height = measureHeight(heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }
    /**
     * AT_MOST uses the preferred height even when it exceeds the spec size, EXACTLY uses the spec
     * size, and UNSPECIFIED leaves the result at 0.
     */
    private int measureHeight(int heightMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(heightMeasureSpec);
		int specSize = MeasureSpec.getSize(heightMeasureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
			result = getColorTapeHeight();
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
    /**
     * Same rules as measureHeight, using getColorTapeWidth.
     */
    private int measureWidth(int widthMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);
		if (specMode == MeasureSpec.AT_MOST) {
			result = getColorTapeWidth();
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

    /**
     * Paints in layers: the tape, the readout boxes, optional select outlines and locks, then
     * sliders, bands and bubbles for the isotherm type, and finally the readout texts. Isotherm
     * temperatures are first truncated to 0.1 and clamped into [minTemperature, maxTemperature],
     * and any clamped value is written back and sent to the listener. Each temperature T maps to
     * tapeTop + (int)(H * (max - T) / (max - min)); with max 40, min 20, H 200 and T 35 that is 50
     * px below the tape top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	if (DEBUG) Log.d(TAG, "onDraw()");
        // Fits the readout rects to the current text before anything is drawn from them.
        invalidateTextAndLock();
        float currentHighTemp = (int) (mIsotherm.highTemperature * 10) / 10.0f;
        float currentLowTemp = (int) (mIsotherm.lowTemperature * 10) / 10.0f;
        switch (mIsotherm.isothermType) {
        	case None:
        		break;
            case High:
                // A value outside the range snaps to its nearest end and the listener is told: a
                // high isotherm at 45 with a maximum of 40 becomes 40.
                if (currentHighTemp > maxTemperature) {
                    mIsotherm.highTemperature = maxTemperature;
                    currentHighTemp = maxTemperature;
                    coloredTapeListener.onIsothermChanged(mIsotherm);
                } else if (currentHighTemp < minTemperature) {
                    mIsotherm.highTemperature = minTemperature;
                    currentHighTemp = minTemperature;
                    coloredTapeListener.onIsothermChanged(mIsotherm);
                }
                break;
            case Low:
                if (currentLowTemp > maxTemperature) {
                    mIsotherm.lowTemperature = maxTemperature;
                    currentLowTemp = maxTemperature;
                    coloredTapeListener.onIsothermChanged(mIsotherm);
                } else if (currentLowTemp < minTemperature) {
                    mIsotherm.lowTemperature = minTemperature;
                    currentLowTemp = minTemperature;
                    coloredTapeListener.onIsothermChanged(mIsotherm);
                }
                break;
            // Both values are clamped independently, the low one first and then the high one.
            case HighLow: 
            case Middle: 
                // 第一步：防止低温超出范围
                if (currentLowTemp > maxTemperature) {
                    mIsotherm.lowTemperature = maxTemperature;
                    currentLowTemp = maxTemperature;
                    coloredTapeListener.onIsothermChanged(mIsotherm);
                } else if (currentLowTemp < minTemperature) {
                    mIsotherm.lowTemperature = minTemperature;
                    currentLowTemp = minTemperature;
                    coloredTapeListener.onIsothermChanged(mIsotherm);
                }

                // 第二步：防止高温超出范围
                if (currentHighTemp > maxTemperature) {
                    mIsotherm.highTemperature = maxTemperature;
                    currentHighTemp = maxTemperature;
                    coloredTapeListener.onIsothermChanged(mIsotherm);
                } else if (currentHighTemp < minTemperature) {
                    mIsotherm.highTemperature = minTemperature;
                    currentHighTemp = minTemperature;
                    coloredTapeListener.onIsothermChanged(mIsotherm);
                }
                
                break;
            default:
                break;
        }
        /**** 画色条 ****/
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRect(mResponseTapeRect, paint);
        paint.reset();
        // The whole scaled bitmap is drawn into coloredTapeRect; after initRect the two have the
        // same size.
        canvas.drawBitmap(colorTapebitmap, new Rect(0, 0, colorTapeWidth, colorTapeHight), coloredTapeRect, paint);
        /**** 画高低温温度值 ****/
        paint.setColor(lockRectColor);
        // Readout backgrounds use lockRectColor, the same colour as the lock backgrounds drawn
        // next.
        canvas.drawRect(hightRect, paint);
        canvas.drawRect(lowRect, paint);

        // The outlines use their own stroke Paint, so the shared paint keeps its settings.
        if (isSetHighSelectRect) {
            Paint paint1 = new Paint();
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setStrokeWidth(3);
            paint1.setColor(highSelectColor);
            canvas.drawRect(highSelectRect, paint1);
        }
        if (isSetLowSelectRect) {
            Paint paint1 = new Paint();
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setStrokeWidth(3);
            paint1.setColor(lowSelectColor);
            canvas.drawRect(lowSelectRect, paint1);
        }
        // Lock backgrounds and icons are drawn at both readouts, at the positions
        // invalidateTextAndLock has just computed.
        if (isLock) {
            paint.reset();
            paint.setColor(lockRectColor);
            canvas.drawRect(hightLockBackRect, paint);
            canvas.drawRect(lowLockBackRect, paint);
            paint.reset();
            canvas.drawBitmap(lockBitmap, new Rect(0, 0, lockBitmapWidth, lockBitmapHeight),
                    hightLockRect, paint);
            canvas.drawBitmap(lockBitmap, new Rect(0, 0, lockBitmapWidth, lockBitmapHeight),
                    lowLockRect, paint);
        }
        paint.setColor(Color.BLACK);
        // Only the sliders drawn below set their touch areas, so a hidden slider cannot be grabbed.
        hightTouchSlideRect.setEmpty();
        lowTouchSlideRect.setEmpty();
        switch (mIsotherm.isothermType) {
        	case None:
        		break;
            // High isotherm: one slider whose bottom edge sits on the mapped Y, and the band from
            // the tape top down to it, covering values above the setting, painted in the isotherm
            // colour.
            case High:
            	if(isSetDrawableRes){
            		Bitmap currentHightbitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableId(mIsotherm.color));
            		this.currentHightBitmap = Bitmap.createScaledBitmap(currentHightbitmap, Math.max(1, (int) (currentHightbitmap.getWidth() * colorTapeBitmapScale)),
            				Math.max(1, (int) (currentHightbitmap.getHeight() * colorTapeBitmapScale)), false);
            	}
            	// 当前滑块的显示比例
            	float currentHighScale = (maxTemperature - currentHighTemp) / (maxTemperature - minTemperature);
            	// 当前滑块的显示的整体位置
            	int currentHightY = (int) (colorTapeHight * currentHighScale);
            	//高温滑块
            	hightSlideRect.left = coloredTapeRect.right - colorTapeWidth - hightTempSlideBitmapWidth;
            	hightSlideRect.right = coloredTapeRect.right - colorTapeWidth;
            	// The slider's height comes from the low slider bitmap; its bottom edge marks the
            	// value.
            	hightSlideRect.top = hightRect.bottom + currentHightY + offset - lowTempSlideBitmapHight;
            	hightSlideRect.bottom = hightRect.bottom + currentHightY + offset;
            	//高温滑块触摸区域
            	hightTouchSlideRect.left = hightSlideRect.left - 10;
            	hightTouchSlideRect.top = hightSlideRect.top - 10;
            	hightTouchSlideRect.right = hightSlideRect.right;
            	hightTouchSlideRect.bottom = hightSlideRect.bottom + 10;
            	canvas.drawBitmap(hightTempSlideBitmap, new Rect(0, 0, hightTempSlideBitmapWidth, hightTempSlideBitmapHight), hightSlideRect, paint);
            	//色带显示高温滑块上面颜色
            	//色带高温滑块上面颜色的显示位置
            	colorRect1.left = coloredTapeRect.left;
            	colorRect1.right = coloredTapeRect.right;
            	colorRect1.top = hightRect.bottom + offset;
            	colorRect1.bottom = hightRect.bottom + offset + currentHightY;
            	paint.setColor(mIsotherm.color);
            	canvas.drawRect(colorRect1, paint);
            	//如果按下高温滑块
            	if (isTouchHighSlide) {
            		// While the slider is held, a bubble the size of the bubble bitmap is placed
            		// to its left, centred on it vertically, and shows the same value in the
            		// bubble text size.
            		int hightSlideRectH = hightSlideRect.bottom - hightSlideRect.top;
            		//绘制色块显示温度的气泡
            		hightZoomRect.left = hightSlideRect.left - zoomBtimapWidth;
            		hightZoomRect.right = hightSlideRect.left;
            		hightZoomRect.top = hightSlideRect.top + hightSlideRectH / 2 - zoomBtimapHight / 2;
            		hightZoomRect.bottom = hightSlideRect.top + hightSlideRectH / 2 + zoomBtimapHight / 2;
            		paint.setColor(Color.BLACK);
            		canvas.drawBitmap(hightZoomBitmap, new Rect(0, 0, zoomBtimapWidth, zoomBtimapHight),
                            hightZoomRect, paint);
            		// 放大字体开始
            		Point zoomPoint = setTextCentre(hightZoomRect, zoomHightTextSize, zoomHightTextColor);
            		// setTextCentre has just replaced paint with one that carries the text size,
            		// colour and centre alignment, so drawText must use paint right after it.
            		canvas.drawText(float2String(currentHighTemp),zoomPoint.x-ZOOM_OFFSET, zoomPoint.y, paint);
            	}
            	paint.reset();
            	//需要绘制高温滑块温度值,画布偏移6个像素
            	Point highPoint = setTextCentre(hightSlideRect, hightSlideTextSize, hightSlideTextColor);
            	canvas.drawText(float2String(currentHighTemp),highPoint.x-ZOOM_OFFSET, highPoint.y, paint);
                break;
            // Low isotherm: the slider's top edge sits on the mapped Y, and the band from it down
            // to the tape bottom, covering values below the setting, takes the isotherm colour.
            case Low:
            	if(isSetDrawableRes){
            		Bitmap currentLowbitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableId(mIsotherm.color));
            		this.currentLowBitmap = Bitmap.createScaledBitmap(currentLowbitmap, Math.max(1, (int) (currentLowbitmap.getWidth() * colorTapeBitmapScale)),
            				Math.max(1, (int) (currentLowbitmap.getHeight() * colorTapeBitmapScale)), false);
            	}
            	// 当前滑块的显示比例
            	float currentLowScale = (maxTemperature - currentLowTemp) / (maxTemperature - minTemperature);
            	// 当前滑块的显示的整体位置
            	int currentLowY = (int) (colorTapeHight * currentLowScale);
            	// 低温滑块
            	lowSlideRect.left = coloredTapeRect.right - colorTapeWidth - hightTempSlideBitmapWidth;
            	lowSlideRect.right = coloredTapeRect.right - colorTapeWidth;
            	lowSlideRect.top = hightRect.bottom + offset + currentLowY;
            	lowSlideRect.bottom = hightRect.bottom + offset + currentLowY + lowTempSlideBitmapHight;
            	//低温滑块触摸区域
            	lowTouchSlideRect.left = lowSlideRect.left - 10;
            	lowTouchSlideRect.right = lowSlideRect.right;
            	lowTouchSlideRect.top = lowSlideRect.top - 10;
            	lowTouchSlideRect.bottom = lowSlideRect.bottom + 10;
            	canvas.drawBitmap(lowTempSlideBitmap, new Rect(0, 0, lowTempSlideBitmapWidth, lowTempSlideBitmapHight), lowSlideRect, paint);
            	//色带显示低温滑块上面颜色
            	//色带低温温滑块上面颜色的显示位置
            	colorRect1.left = coloredTapeRect.left;
            	colorRect1.right = coloredTapeRect.right;
            	colorRect1.top = hightRect.bottom + offset + currentLowY;
            	// lowRect.top - offset is the tape bottom, so the band ends at the range minimum.
            	colorRect1.bottom = lowRect.top - offset;
            	paint.setColor(mIsotherm.color);
            	canvas.drawRect(colorRect1, paint);
            	//如果按下低温滑块
            	if (isTouchLowSlide) {
            		int lowSlideRectH = lowSlideRect.bottom - lowSlideRect.top;
            		//绘制色块显示温度的气泡
            		lowZoomRect.left = lowSlideRect.left - zoomBtimapWidth;
            		lowZoomRect.right = lowSlideRect.left;
            		lowZoomRect.top = lowSlideRect.top + lowSlideRectH / 2 - zoomBtimapHight / 2;
            		lowZoomRect.bottom = lowSlideRect.top + lowSlideRectH / 2 + zoomBtimapHight / 2;
            		paint.setColor(Color.BLACK);
            		canvas.drawBitmap(lowZoomBitmap, new Rect(0, 0, zoomBtimapWidth, zoomBtimapHight),
                            lowZoomRect, paint);
            		// 放大字体开始
            		Point zoomPoint = setTextCentre(lowZoomRect, zoomLowTextSize, zoomLowTextColor);
            		canvas.drawText(float2String(currentLowTemp),zoomPoint.x-ZOOM_OFFSET, zoomPoint.y, paint);
            	}
            	paint.reset();
            	//需要绘制低温滑块温度值,画布偏移6个像素
            	Point lowPoint = setTextCentre(lowSlideRect, lowSlideTextSize, lowSlideTextColor);
            	canvas.drawText(float2String(currentLowTemp),lowPoint.x-ZOOM_OFFSET, lowPoint.y, paint);

                break;
            // HighLow: the high slider and upper band are drawn as for High, and the low slider
            // and a lower band in otherColor (via colorRect2) as for Low. With high 35 and low 25
            // on a 20..40 range and H 200, the upper band covers 0 to 50 px and the lower band 150
            // to 200 px below the tape top.
            case HighLow:
            	if(isSetDrawableRes){
            		Bitmap currentHightbitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableId(mIsotherm.color));
            		this.currentHightBitmap = Bitmap.createScaledBitmap(currentHightbitmap, Math.max(1, (int) (currentHightbitmap.getWidth() * colorTapeBitmapScale)),
            				Math.max(1, (int) (currentHightbitmap.getHeight() * colorTapeBitmapScale)), false);
            		Bitmap currentLowbitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableId(mIsotherm.otherColor));
            		this.currentLowBitmap = Bitmap.createScaledBitmap(currentLowbitmap, Math.max(1, (int) (currentLowbitmap.getWidth() * colorTapeBitmapScale)),
            				Math.max(1, (int) (currentLowbitmap.getHeight() * colorTapeBitmapScale)), false);
            	}
            	paint.setColor(Color.BLACK);
            	 // 当前滑块的显示比例
            	float highScale = (maxTemperature - currentHighTemp) / (maxTemperature - minTemperature);
            	// 当前滑块的显示的整体位置
            	int highScaleY = (int) (colorTapeHight * highScale);
            	//高温滑块
            	hightSlideRect.left = coloredTapeRect.right - colorTapeWidth - hightTempSlideBitmapWidth;
            	hightSlideRect.right = coloredTapeRect.right - colorTapeWidth;
            	hightSlideRect.top = hightRect.bottom + offset + highScaleY - lowTempSlideBitmapHight;
            	hightSlideRect.bottom = hightRect.bottom + offset + highScaleY;
            	//高温滑块触摸区域
            	hightTouchSlideRect.left = hightSlideRect.left - 10;
            	hightTouchSlideRect.top = hightSlideRect.top - 10;
            	hightTouchSlideRect.right = hightSlideRect.right;
            	hightTouchSlideRect.bottom = hightSlideRect.bottom + 10;
            	canvas.drawBitmap(hightTempSlideBitmap, new Rect(0, 0, hightTempSlideBitmapWidth, hightTempSlideBitmapHight), hightSlideRect, paint);
            	//如果按下高温滑块
            	if (isTouchHighSlide) {
            		int hightSlideRectH = hightSlideRect.bottom - hightSlideRect.top;
            		//绘制色块显示温度的气泡
            		hightZoomRect.left = hightSlideRect.left - zoomBtimapWidth;
            		hightZoomRect.right = hightSlideRect.left;
            		hightZoomRect.top = hightSlideRect.top + hightSlideRectH / 2 - zoomBtimapHight / 2;
            		hightZoomRect.bottom = hightSlideRect.top + hightSlideRectH / 2 + zoomBtimapHight / 2;
            		paint.setColor(Color.BLACK);
            		canvas.drawBitmap(hightZoomBitmap, new Rect(0, 0, zoomBtimapWidth, zoomBtimapHight),
                            hightZoomRect, paint);
            		paint.reset();
            		// 放大字体开始
            		Point zoomhighPoint = setTextCentre(hightZoomRect, zoomHightTextSize, zoomHightTextColor);
            		canvas.drawText(float2String(currentHighTemp),zoomhighPoint.x-ZOOM_OFFSET, zoomhighPoint.y, paint);
            	}
            	//色带高温滑块上面颜色的显示位置
            	colorRect1.left = coloredTapeRect.left;
            	colorRect1.right = coloredTapeRect.right;
            	colorRect1.top = hightRect.bottom + offset;
            	colorRect1.bottom = hightRect.bottom + offset + highScaleY;
            	paint.setColor(mIsotherm.color);
            	canvas.drawRect(colorRect1, paint);
            	 // 当前滑块的显示比例
            	float lowScale = (maxTemperature - currentLowTemp) / (maxTemperature - minTemperature);
            	// 当前滑块的显示的整体位置
            	int lowY = (int) (colorTapeHight * lowScale);
            	//低温滑块
            	lowSlideRect.left = coloredTapeRect.right - colorTapeWidth - hightTempSlideBitmapWidth;
            	lowSlideRect.right = coloredTapeRect.right - colorTapeWidth;
            	lowSlideRect.top = hightRect.bottom + offset + lowY;
            	lowSlideRect.bottom = hightRect.bottom + offset + lowY + lowTempSlideBitmapHight;
            	//低温滑块触摸区域
            	lowTouchSlideRect.left = lowSlideRect.left - 10;
            	lowTouchSlideRect.right = lowSlideRect.right;
            	lowTouchSlideRect.top = lowSlideRect.top - 10;
            	lowTouchSlideRect.bottom = lowSlideRect.bottom + 10;
            	canvas.drawBitmap(lowTempSlideBitmap, new Rect(0, 0, lowTempSlideBitmapWidth, lowTempSlideBitmapHight), lowSlideRect, paint);
            	 //如果按下低温滑块
            	if (isTouchLowSlide) {
            		int lowSlideRectH = lowSlideRect.bottom - lowSlideRect.top;
            		//绘制色块显示温度的气泡
            		lowZoomRect.left = lowSlideRect.left - zoomBtimapWidth;
            		lowZoomRect.right = lowSlideRect.left;
            		lowZoomRect.top = lowSlideRect.top + lowSlideRectH / 2 - zoomBtimapHight / 2;
            		lowZoomRect.bottom = lowSlideRect.top + lowSlideRectH / 2 + zoomBtimapHight / 2;
            		paint.setColor(Color.BLACK);
            		canvas.drawBitmap(lowZoomBitmap, new Rect(0, 0, zoomBtimapWidth, zoomBtimapHight),
                            lowZoomRect, paint);
            		paint.reset();
            		// 放大字体开始
            		Point lowpoint = setTextCentre(lowZoomRect, zoomLowTextSize, zoomLowTextColor);
            		canvas.drawText(float2String(currentLowTemp) ,lowpoint.x-ZOOM_OFFSET, lowpoint.y, paint);
            	}
            	//色带低温滑块上面颜色的显示位置
            	colorRect2.left = coloredTapeRect.left;
            	colorRect2.right = coloredTapeRect.right;
            	colorRect2.top = hightRect.bottom + offset + lowY;
            	colorRect2.bottom = lowRect.top - offset;
            	paint.setColor(mIsotherm.otherColor);
            	canvas.drawRect(colorRect2, paint);
            	paint.reset();
            	Point point1 = setTextCentre(hightSlideRect, hightSlideTextSize, hightSlideTextColor);
            	canvas.drawText(float2String(currentHighTemp),point1.x-ZOOM_OFFSET, point1.y, paint);
            	Point point2 = setTextCentre(lowSlideRect, lowSlideTextSize, lowSlideTextColor);
            	canvas.drawText(float2String(currentLowTemp),point2.x-ZOOM_OFFSET, point2.y, paint);
                break;
            // Middle: both sliders are drawn, and the band between them, from the high slider's Y
            // to the low slider's Y, takes the isotherm colour.
            case Middle:
            	if(isSetDrawableRes){
            		Bitmap currentLowbitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableId(mIsotherm.color));
            		this.currentLowBitmap = Bitmap.createScaledBitmap(currentLowbitmap, Math.max(1, (int) (currentLowbitmap.getWidth() * colorTapeBitmapScale)),
            				Math.max(1, (int) (currentLowbitmap.getHeight() * colorTapeBitmapScale)), false);
            	}
            	 // 当前滑块的显示比例
            	float currentMiddleHighScale = (maxTemperature - currentHighTemp) / (maxTemperature - minTemperature);
            	// 当前滑块的显示的整体位置
            	int currentMiddleHightY = (int) (colorTapeHight * currentMiddleHighScale);
            	//高温滑块
            	hightSlideRect.left = coloredTapeRect.right - colorTapeWidth - hightTempSlideBitmapWidth;
            	hightSlideRect.right = coloredTapeRect.right - colorTapeWidth;
            	hightSlideRect.top = hightRect.bottom + offset + currentMiddleHightY - lowTempSlideBitmapHight;
            	hightSlideRect.bottom = hightRect.bottom + offset + currentMiddleHightY;
            	//高温滑块触摸区域
            	hightTouchSlideRect.left = hightSlideRect.left - 10;
            	hightTouchSlideRect.top = hightSlideRect.top - 10;
            	hightTouchSlideRect.right = hightSlideRect.right;
            	hightTouchSlideRect.bottom = hightSlideRect.bottom + 10;
            	canvas.drawBitmap(hightTempSlideBitmap, new Rect(0, 0, hightTempSlideBitmapWidth, hightTempSlideBitmapHight), hightSlideRect, paint);
            	 //如果按下高温滑块
            	if (isTouchHighSlide) {
            		int hightSlideRectH = hightSlideRect.bottom - hightSlideRect.top;
            		//绘制色块显示温度的气泡
            		hightZoomRect.left = hightSlideRect.left - zoomBtimapWidth;
            		hightZoomRect.right = hightSlideRect.left;
            		hightZoomRect.top = hightSlideRect.top + hightSlideRectH / 2 - zoomBtimapHight / 2;
            		hightZoomRect.bottom = hightSlideRect.top + hightSlideRectH / 2 + zoomBtimapHight / 2;
            		paint.setColor(Color.BLACK);
            		canvas.drawBitmap(hightZoomBitmap, new Rect(0, 0, zoomBtimapWidth, zoomBtimapHight),
                            hightZoomRect, paint);
            		// 放大字体开始
            		Point zoomPoint = setTextCentre(hightZoomRect, zoomHightTextSize, zoomHightTextColor);
            		canvas.drawText(float2String(currentHighTemp), zoomPoint.x - ZOOM_OFFSET,zoomPoint.y, paint);
            	}
            	 // 当前滑块的显示比例
            	float currentMiddleLowScale = (maxTemperature - currentLowTemp) / (maxTemperature - minTemperature);
            	// 当前滑块的显示的整体位置
            	int currentMiddleLowY = (int) (colorTapeHight * currentMiddleLowScale);
            	//低温滑块
            	lowSlideRect.left = coloredTapeRect.right - colorTapeWidth - hightTempSlideBitmapWidth;
            	lowSlideRect.right = coloredTapeRect.right - colorTapeWidth;
            	lowSlideRect.top = hightRect.bottom + offset + currentMiddleLowY;
            	lowSlideRect.bottom = hightRect.bottom + offset + currentMiddleLowY + lowTempSlideBitmapHight;
            	//低温滑块触摸区域
            	lowTouchSlideRect.left = lowSlideRect.left - 10;
            	lowTouchSlideRect.right = lowSlideRect.right;
            	lowTouchSlideRect.top = lowSlideRect.top - 10;
            	lowTouchSlideRect.bottom = lowSlideRect.bottom + 10;
            	canvas.drawBitmap(lowTempSlideBitmap, new Rect(0, 0, lowTempSlideBitmapWidth, lowTempSlideBitmapHight), lowSlideRect, paint);
            	 //如果按下低温滑块
            	if (isTouchLowSlide) {
            		int lowSlideRectH = lowSlideRect.bottom - lowSlideRect.top;
            		//绘制色块显示温度的气泡
            		lowZoomRect.left = lowSlideRect.left - zoomBtimapWidth;
            		lowZoomRect.right = lowSlideRect.left;
            		lowZoomRect.top = lowSlideRect.top + lowSlideRectH / 2 - zoomBtimapHight / 2;
            		lowZoomRect.bottom = lowSlideRect.top + lowSlideRectH / 2 + zoomBtimapHight / 2;
            		paint.setColor(Color.BLACK);
            		canvas.drawBitmap(lowZoomBitmap, new Rect(0, 0, zoomBtimapWidth, zoomBtimapHight),
                            lowZoomRect, paint);
            		// 放大字体开始
            		Point zoomPoint = setTextCentre(lowZoomRect, zoomLowTextSize, zoomLowTextColor);
            		canvas.drawText(float2String(currentLowTemp), zoomPoint.x - ZOOM_OFFSET,zoomPoint.y, paint);
            	}
            	//绘制高温滑块和低温温滑块中间显示颜色的区域
            	colorRect1.left = coloredTapeRect.left;
            	colorRect1.right = coloredTapeRect.right;
            	// The drag stops in onTouchEvent halt each slider at the other's position, which
            	// keeps this band's top above its bottom during drags.
            	colorRect1.top = hightRect.bottom + offset + currentMiddleHightY;
            	colorRect1.bottom = hightRect.bottom + offset + currentMiddleLowY;
            	paint.setColor(mIsotherm.color);
            	canvas.drawRect(colorRect1, paint);
            	paint.reset();
            	Point middleHighPoint = setTextCentre(hightSlideRect, hightSlideTextSize, hightSlideTextColor);
            	canvas.drawText(float2String(currentHighTemp),middleHighPoint.x-ZOOM_OFFSET, middleHighPoint.y, paint);
            	paint.reset();
            	Point middleLowPoint = setTextCentre(lowSlideRect, lowSlideTextSize, lowSlideTextColor);
            	canvas.drawText(float2String(currentLowTemp),middleLowPoint.x-ZOOM_OFFSET, middleLowPoint.y, paint);
                break;
            default:
                break;
        }
        paint.reset();
        // Each readout shows "+++" or "---" when its value lies beyond the limit on that side,
        // otherwise the value with one decimal; with limits -20..150, a maximum of 160 shows
        // "+++".
        Point point = setTextCentre(hightRect, hightLowTextSize, hightLowTextColor);
        if (maxTemperature > limitMaxTemperature) {
            canvas.drawText("+++", point.x, point.y, paint);
        } else if (maxTemperature < limitMinTemperature) {
            canvas.drawText("---", point.x, point.y, paint);
        } else {
            canvas.drawText(float2String(maxTemperature), point.x, point.y, paint);
        }
        paint.reset();
        Point lowPoint = setTextCentre(lowRect, hightLowTextSize, hightLowTextColor);
        if (minTemperature < limitMinTemperature) {
            canvas.drawText("---", lowPoint.x, lowPoint.y, paint);
        } else if (minTemperature > limitMaxTemperature) {
        	canvas.drawText("+++", lowPoint.x, lowPoint.y, paint);
        }else {
            canvas.drawText(float2String(minTemperature), lowPoint.x, lowPoint.y, paint);
        }
    }

    /**
     * 设置限制的最低温度和最高温度
     *
     * @param minTemperature
     * @param maxTemperature
     */
    public void setTemperatureRangeLimit(float minTemperature, float maxTemperature) {
        // Only stored; the next lock, drag or draw uses the new limits.
        this.limitMinTemperature = minTemperature;
        this.limitMaxTemperature = maxTemperature;
    }

    /**
     * 获取文字的中心位置
     *
     * @param r
     * @param textSize
     * @return
     */
    private Point setTextCentre(Rect r, float textSize, int zoomHightTextColor) {
        // Replaces the shared paint field with a new anti-aliased Paint carrying the size, colour
        // and centre alignment, so callers draw with paint straight afterwards; any earlier
        // settings on paint are lost.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(3);
        paint.setTextSize(textSize);
        paint.setColor(zoomHightTextColor);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Baseline that centres the font's top-to-bottom span in r: with r from 0 to 40, a metrics
        // top of -30 and a bottom of 8, (40 - 8 - 30) / 2 = 1, so the baseline is 1 + 30 = 31 and
        // the glyph box covers 1 to 39.
        int baseline = r.top + ((r.bottom - r.top - fontMetricsInt.bottom + fontMetricsInt.top) / 2) - fontMetricsInt.top;
        // 居中显示
        paint.setTextAlign(Paint.Align.CENTER);
        // With CENTER alignment, the x coordinate is the rect's centre.
        return new Point(r.centerX(), baseline);
    }
    
    /**
     * Posts the lock flag change and a redraw to mHandler's thread, without the clamping and
     * notifications that setLock performs.
     */
    public void remoteSetLock(final boolean islock) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                isLock = islock;
                invalidate();
            }
        });
    }
    
    /**
     * Takes (max, min), the reverse of setLowHight's order. Values are stored as given, without
     * truncation to 0.1, into both the live and backup fields; then the readouts are invalidated
     * and sendDimming reports the range as (min, max).
     */
    public void remoteSetLowHigh(final float max, final float min) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                minTemperature = min;
                maxTemperature = max;
                backMinTemperature = min;
                backMaxTemperature = max;
                invalidate(hightRect);
                invalidate(lowRect);
                coloredTapeListener.sendDimming(min, max);
            }
        });
    }
    
    /**
     * Live maximum, which locked drags change; getMaxTemperature returns the saved backup.
     */
    public float getMaxT()
    {
    	return this.maxTemperature;
    }
    public float getMinT()
    {
    	return this.minTemperature;
    }
    /**
     * 设置色带的模式
     *
     * @param mode 色带模式
     */
    public void setColoredTapeMode(ColoredTapeMode mode) {
        // Selects how readout taps behave in onTouchEvent: AutoManual toggles the lock, and
        // AutoManualHalf reports mode clicks to the click listener.
        this.coloredTapeMode=mode;
    }

    /**
     * 设置调光模式：0 自动，1 半自动，2 手动
     * @param dimmingMode
     */
    public void setDimmingMode(int dimmingMode) {
        // With a value other than the three constants, readout taps in AutoManualHalf mode take no
        // action.
        this.dimmingMode = dimmingMode;
    }

    /**
     * Routes each gesture by where it went down. ACTION_DOWN checks, in order, the minimum
     * readout, the maximum readout, and then the dimming area when locked, or the low slider, high
     * slider and dimming area when unlocked, returning true to keep receiving the gesture.
     * ACTION_MOVE, once the finger is 10 px away, drags the held slider or shifts the locked
     * range. ACTION_UP ends the drag, reports the isotherm, and turns a quick still tap in the
     * dimming area into onColorTapePopup.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int gestures = event.getAction();
        // Masking drops the pointer-index bits;
        // multi-touch pointer actions fall through to default.
        switch (gestures & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downPointX = (int) event.getX();
                downPointY = (int) event.getY();
                touchDownTimes = System.currentTimeMillis();
                // The minimum readout is tested first, and a down inside it is always consumed,
                // even when the isotherm and isClickToLock checks fail.
                if (lowRect.contains(downPointX, downPointY)) {
                    // 无等温线且允许点击加锁时才处理
                    if (mIsotherm.isothermType == Isotherm.IsothermType.None && isClickToLock) {
                        // With isZX01A set, a tap on a locked readout only reports the current
                        // range, and an unlocked tap does nothing.
                        if (isZX01A) {
                        	if(isLock) {
                        		invalidateTextAndLock();
                        		coloredTapeListener.onLowWheelChanged(maxTemperature,minTemperature);
                        	}
                        } else {
	                        switch (coloredTapeMode) {
	                            case AutoManual:
	                            	// AutoManual: an unlocked tap locks at once. A locked tap
	                            	// starts a Timer of doubleClickTime; if it fires first, the
	                            	// task clears the flag on the Timer thread and posts
	                            	// onLowWheelChanged to mHandler. A second tap while the flag
	                            	// is still set cancels the task and unlocks.
	                            	if(isLock){
	                            		long startTime = System.currentTimeMillis();//开始按下的时间;
	                                    if (!isLowPressTwo) {//按第一次执行以下代码
	                                    	clickLowTimer = new Timer();
	                                    	clickLowTimerTask = new TimerTask() {
	                                            @Override
	                                            public void run() {
	                                                // Runs on the Timer's thread, so the UI work is
	                                                // posted to mHandler.
	                                                isLowPressTwo = (!isLowPressTwo);
	                                                mHandler.post(new Runnable() {
	                                                    @Override
	                                                    public void run() {
	                                                    	if (DEBUG) Log.d(TAG, "下轮子需要回调的方法");
	                                                    	invalidateTextAndLock();
	                                                    	coloredTapeListener.onLowWheelChanged(maxTemperature,minTemperature);
	                                                    }
	                                                });
	                                            }
	                                        };
	                                        clickLowTimer.schedule(clickLowTimerTask, doubleClickTime);
	                                        isLowPressTwo = !isLowPressTwo;
	                                    }else{//去锁；
                                            if (DEBUG) Log.d(TAG, "去锁");
                                            // What makes this a double tap is the flag still being
                                            // set, meaning the Timer has not yet fired within
                                            // doubleClickTime.
                                            if ((System.currentTimeMillis() - startTime) < doubleClickTime) {
                                            	clickLowTimerTask.cancel();
                                                clickLowTimer.cancel();
                                                setLock(false);
                                                isLowPressTwo = !isLowPressTwo;
                                            }
	                                    }
	                            	} else {//加锁;加锁到手动调光状态
                                        if (DEBUG) Log.d(TAG, "加锁到手动调光状态");
	                            		setLock(true);
	                            	}
	                                break;
	                            // AutoManualHalf: each dimming mode has its own first-tap flag,
	                            // whatever the lock state. After doubleClickTime, a single tap
	                            // reports the next mode in the cycle (AUTO gives
	                            // halfAutoModeClick, HALF_AUTO gives manualModeClick, MANUAL gives
	                            // autoModeClick); a double tap reports that mode's low-wheel
	                            // double click instead.
	                            case AutoManualHalf:
	                            	long startTime = System.currentTimeMillis();
	                            	switch (dimmingMode) {
										case AUTO_DIMMING_MODE:
											if (isLowAutoPressTwo) {//按第二次执行以下代码
												if ((System.currentTimeMillis() - startTime) < doubleClickTime) {
													clickLowTimerTask.cancel();
		                                            clickLowTimer.cancel();
		                                            if(mOnColoredTapeViewClickListener!=null){
		                                            	mOnColoredTapeViewClickListener.onLowWheelAutoModeDoubleClick();
		                                            }
		                                            isLowAutoPressTwo=!isLowAutoPressTwo;
												}
												// This break leaves only the inner dimmingMode
												// switch; the outer break follows it.
												break;
											}else {
												clickLowTimer = new Timer();
				                                clickLowTimerTask = new TimerTask() {
				                                    @Override
				                                    public void run() {
				                                    	isLowAutoPressTwo = (!isLowAutoPressTwo);
				                                        mHandler.post(new Runnable() {
				                                            @Override
				                                            public void run() {
				                                                if(mOnColoredTapeViewClickListener!=null){
					                                            	mOnColoredTapeViewClickListener.halfAutoModeClick();
					                                            }
				                                            }
				                                        });
				                                    }
				                                };
				                                clickLowTimer.schedule(clickLowTimerTask, doubleClickTime);
				                                isLowAutoPressTwo = !isLowAutoPressTwo;
											}
			                                break;
			                                
										case HALF_AUTO_DIMMING_MODE:
											if(isLowHalfAutoPressTwo){//按第二次执行以下代码，取消定时器
												if ((System.currentTimeMillis() - startTime) < doubleClickTime) {
													clickLowTimerTask.cancel();
		                                            clickLowTimer.cancel();
		                                            if(mOnColoredTapeViewClickListener!=null){
		                                            	mOnColoredTapeViewClickListener.onLowWheelHalfModeDoubleClick();
		                                            }
		                                            isLowHalfAutoPressTwo=!isLowHalfAutoPressTwo;
												}
												break;
											}else {
												clickLowTimer = new Timer();
				                                clickLowTimerTask = new TimerTask() {
				                                    @Override
				                                    public void run() {
				                                    	isLowHalfAutoPressTwo = (!isLowHalfAutoPressTwo);
				                                        mHandler.post(new Runnable() {
				                                            @Override
				                                            public void run() {
				                                                if(mOnColoredTapeViewClickListener!=null){
					                                            	mOnColoredTapeViewClickListener.manualModeClick();
					                                            }
				                                            }
				                                        });
				                                    }
				                                };
				                                clickLowTimer.schedule(clickLowTimerTask, doubleClickTime);
				                                isLowHalfAutoPressTwo = !isLowHalfAutoPressTwo;
											}
			                                break;
			                                
										case MANUAL_DIMMING_MODE:
											if(isLowManualPressTwo){//按第二次执行以下代码
												if ((System.currentTimeMillis() - startTime) < doubleClickTime) {
													clickLowTimerTask.cancel();
		                                            clickLowTimer.cancel();
		                                            if(mOnColoredTapeViewClickListener!=null){
		                                            	mOnColoredTapeViewClickListener.onLowWheelManualModeDoubleClick();
		                                            }
		                                            isLowManualPressTwo=!isLowManualPressTwo;
												}
												break;
											}else {
												clickLowTimer = new Timer();
				                                clickLowTimerTask = new TimerTask() {
				                                    @Override
				                                    public void run() {
				                                    	isLowManualPressTwo = (!isLowManualPressTwo);
				                                        mHandler.post(new Runnable() {
				                                            @Override
				                                            public void run() {
				                                                if(mOnColoredTapeViewClickListener!=null){
					                                            	mOnColoredTapeViewClickListener.autoModeClick();
					                                            }
				                                            }
				                                        });
				                                    }
				                                };
				                                clickLowTimer.schedule(clickLowTimerTask, doubleClickTime);
				                                isLowManualPressTwo = !isLowManualPressTwo;
											}
			                                break;

										default:
											break;
									}
	                                break;
	                            default:
	                                break;
	                        }
                        }
                    }
                    return true;
                } else if (hightRect.contains(downPointX, downPointY)
                        && mIsotherm.isothermType == Isotherm.IsothermType.None && isClickToLock) {
                    // Reached only with no isotherm and isClickToLock set; a touch in hightRect
                    // otherwise goes on to the lock and slider checks below.
                    if (isZX01A) {
                    	if(isLock) {
                    		invalidateTextAndLock();
                    		coloredTapeListener.onHighWheelChanged(maxTemperature,minTemperature);
                    	}
                    } else {
                        // Mirrors the minimum readout, with the same modes and Timer pattern, but
                        // using the clickHigh timer, the high flags and the high-wheel callbacks.
                        switch (coloredTapeMode) {
                            case AutoManual:
                            	if(isLock){//去锁,加锁后弹起执行以下代码；
                            		long startTime = System.currentTimeMillis();//开始按下的时间;
                                    if (!isHighPressTwo) {//按第一次执行以下代码
                                        clickHighTimer = new Timer();
                                        clickHighTimerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                isHighPressTwo = (!isHighPressTwo);
                                                mHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                        
                                                        invalidateTextAndLock();
                                                        if(DEBUG)Log.d(TAG, "minTemperature===>" + minTemperature + "   maxTemperature===>" + maxTemperature);
                                                        coloredTapeListener.onHighWheelChanged(maxTemperature,minTemperature);
                                                    }
                                                });
                                            }
                                        };
                                        clickHighTimer.schedule(clickHighTimerTask, doubleClickTime);
                                        isHighPressTwo = !isHighPressTwo;
                                    }else{
                                        if ((System.currentTimeMillis() - startTime) < doubleClickTime) {
                                        	clickHighTimerTask.cancel();
                                            clickHighTimer.cancel();
                                            setLock(false);
                                            isHighPressTwo = !isHighPressTwo;
                                        }
                                    }
                            	} else {//加锁；
                            		setLock(true);
                            	}
                                break;
                            case AutoManualHalf:
                            	long startTime = System.currentTimeMillis();
                            	switch (dimmingMode) {
									case AUTO_DIMMING_MODE:
										if (isHighAutoPressTwo) {//按第二次执行以下代码
											if ((System.currentTimeMillis() - startTime) < doubleClickTime) {
												clickHighTimerTask.cancel();
	                                            clickHighTimer.cancel();
	                                            if(mOnColoredTapeViewClickListener!=null){
	                                            	mOnColoredTapeViewClickListener.onHighWheelAutoModeDoubleClick();
	                                            }
	                                            isHighAutoPressTwo=!isHighAutoPressTwo;
											}
											break;
										}else {
											clickHighTimer = new Timer();
			                                clickHighTimerTask = new TimerTask() {
			                                    @Override
			                                    public void run() {
			                                    	isHighAutoPressTwo = (!isHighAutoPressTwo);
			                                        mHandler.post(new Runnable() {
			                                            @Override
			                                            public void run() {
			                                                if(mOnColoredTapeViewClickListener!=null){
				                                            	mOnColoredTapeViewClickListener.halfAutoModeClick();
				                                            }
			                                            }
			                                        });
			                                    }
			                                };
			                                clickHighTimer.schedule(clickHighTimerTask, doubleClickTime);
			                                isHighAutoPressTwo = !isHighAutoPressTwo;
										}
		                                break;
									case HALF_AUTO_DIMMING_MODE:
										if(isHighHalfAutoPressTwo){//按第二次执行以下代码，取消定时器，同时执行想要执行的代码
											if ((System.currentTimeMillis() - startTime) < doubleClickTime) {
												clickHighTimerTask.cancel();
	                                            clickHighTimer.cancel();
	                                            if(mOnColoredTapeViewClickListener!=null){
	                                            	mOnColoredTapeViewClickListener.onHighWheelHalfModeDoubleClick();
	                                            }
	                                            isHighHalfAutoPressTwo=!isHighHalfAutoPressTwo;
											}
											break;
										}else {
											clickHighTimer = new Timer();
			                                clickHighTimerTask = new TimerTask() {
			                                    @Override
			                                    public void run() {
			                                    	isHighHalfAutoPressTwo = (!isHighHalfAutoPressTwo);
			                                        mHandler.post(new Runnable() {
			                                            @Override
			                                            public void run() {
			                                                if(mOnColoredTapeViewClickListener!=null){
				                                            	mOnColoredTapeViewClickListener.manualModeClick();
				                                            }
			                                            }
			                                        });
			                                    }
			                                };
			                                clickHighTimer.schedule(clickHighTimerTask, doubleClickTime);
			                                isHighHalfAutoPressTwo = !isHighHalfAutoPressTwo;
										}
		                                break;
									case MANUAL_DIMMING_MODE:
										if(isHighManualPressTwo){//按第二次执行以下代码
											if ((System.currentTimeMillis() - startTime) < doubleClickTime) {//如果按下时间比最大可能双击时间小，则认为是双击
												clickHighTimerTask.cancel();
	                                            clickHighTimer.cancel();
	                                            if(mOnColoredTapeViewClickListener!=null){
	                                            	mOnColoredTapeViewClickListener.onHighWheelManualModeDoubleClick();
	                                            }
	                                            isHighManualPressTwo=!isHighManualPressTwo;
											}
											break;
										}else {
											clickHighTimer = new Timer();
			                                clickHighTimerTask = new TimerTask() {
			                                    @Override
			                                    public void run() {
			                                    	isHighManualPressTwo = (!isHighManualPressTwo);
			                                        mHandler.post(new Runnable() {
			                                            @Override
			                                            public void run() {
			                                                if(mOnColoredTapeViewClickListener!=null){
				                                            	mOnColoredTapeViewClickListener.autoModeClick();
				                                            }
			                                            }
			                                        });
			                                    }
			                                };
			                                clickHighTimer.schedule(clickHighTimerTask, doubleClickTime);
			                                isHighManualPressTwo = !isHighManualPressTwo;
										}
		                                break;

									default:
										break;
								}
                                break;
                            default:
                                break;
                        }
                    }
                    return true;
                } else if (isLock) {
                    // 如果定位在上下之间的位置，则可执行手动的调光; 已锁定为手动状态,才可以进行调光
                    if (moveDimmingRect.contains(downPointX, downPointY)) {
                        clickTimesList.add(touchDownTimes);
                        // When two recorded tap times are less than 400 ms apart, the live range
                        // is restored from the backups saved by setLowHight and auto dimming is
                        // requested; otherwise the older time is dropped.
                        if(clickTimesList.size() == 2){
                            long intervalTime = (clickTimesList.get(1) - clickTimesList.get(0));
                            if(intervalTime < 400){
                                clickTimesList.clear();
                                if(DEBUG) Log.d(TAG, "双击");
                                maxTemperature = backMaxTemperature;
                                minTemperature = backMinTemperature;
                                invalidate();
                                coloredTapeListener.sendAutoDimmerMode();
                            }else {
                                clickTimesList.remove(0);
                            }
                        }
                        // A locked down anywhere in the dimming area starts a range drag; the
                        // sliders are not tested while locked.
                        mode = DRAG;
                        isDimmingTouch = true;
                        return true;
                    }
                } else {
                    // 如果定位在低温滑块
                    if (lowTouchSlideRect.contains(downPointX, downPointY)) {
                        // The low slider is tested before the high one, so where their touch areas
                        // overlap the low slider is grabbed.
                        mode = DRAG;
                        isTouchLowSlide = true;
                        isChanged = true;
                        // 为了求最高温度滑块的位置
                        float currentMiddleHighScale = (maxTemperature - mIsotherm.highTemperature) / (maxTemperature - minTemperature);
                        hightPointY = hightRect.bottom + offset + colorTapeHight * currentMiddleHighScale;
                        invalidate();
                        return true;
                    }
                    // 如果定位在高温滑块
                    if (hightTouchSlideRect.contains(downPointX, downPointY)) {
                        mode = DRAG;
                        isTouchHighSlide = true;
                        isChanged = true;
                        // 为了求最低温度滑块的位置
                        float currentMiddleLowScale = (maxTemperature - mIsotherm.lowTemperature) / (maxTemperature - minTemperature);
                        lowPointY = hightRect.bottom + offset + colorTapeHight * currentMiddleLowScale;
                        invalidate();
                        return true;
                    }
                    // 如果定位在上下之间的位置，则可执行手动的调光; 以上两个条件非手动状态时也可以调光
                    if (moveDimmingRect.contains(downPointX, downPointY)) {
                        // Unlocked, the dimming area only sets the drag flags; ACTION_MOVE shifts
                        // the range only when locked, so here the gesture mainly feeds the
                        // tap-popup check on ACTION_UP.
                        mode = DRAG;
                        isDimmingTouch = true;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int upPointX = (int) event.getX();
                int upPointY = (int) event.getY();
                // Every release reports the isotherm to the listener, even if nothing moved.
                mode = NONE;
                coloredTapeListener.onIsothermChanged(mIsotherm);
                isDimmingTouch = false;
                if (isTouchLowSlide || isTouchHighSlide) {
                    isTouchLowSlide = false;
                    isTouchHighSlide = false;
                    invalidate();
                }
                // A still tap: no 10 px movement, released inside the dimming area within 500 ms
                // of the down. It returns before movinging is reset, which is already false on
                // this path.
                if (!movinging && moveDimmingRect.contains(upPointX, upPointY)
                        && (System.currentTimeMillis() - touchDownTimes) < 500) {
                    coloredTapeListener.onColorTapePopup();
                    return true;
                }
                movinging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = (int) event.getY();
                float currentX = (int) event.getX();
                // Once a move passes the 10 px threshold, movinging stays true for the rest of the
                // gesture; smaller jitter before that is consumed without effect.
                movinging = !movinging ? movedDistanceVaild(downPointX, downPointY, currentX, currentY) : true; 
                if (!movinging) {
                    return true;
                }
                // 移动过程的中间值，防止在move中产生新的值的时候也存在老的值
                float movecurrentHighTemp = mIsotherm.highTemperature;
                float movecurrentLowTemp = mIsotherm.lowTemperature;
                if (mode == DRAG) {
                    if (!isLock && isTouchHighSlide) {
                        // The high slider is kept between the tape top and either the low slider's
                        // stored Y (HighLow, Middle) or the tape bottom.
                        if (currentY < hightRect.bottom + offset) {
                            currentY = hightRect.bottom + offset;
                        }
                        if ( mIsotherm.isothermType == Isotherm.IsothermType.HighLow 
                        		|| mIsotherm.isothermType == Isotherm.IsothermType.Middle) {// 双波段
                            if (currentY > lowPointY) {
                                currentY = lowPointY;
                            }
                        } else {
                            if (currentY > lowRect.top - offset) {
                                currentY = lowRect.top - offset;
                            }
                        }
                        // Inverse of the onDraw mapping: with max 40, min 20, tape height 200 and
                        // y 50 px below the tape top, 40 - 50/200*20 gives 35.
                        float currentHighTemp = maxTemperature - (currentY - hightRect.bottom - offset)
                                / colorTapeHight
                                * (maxTemperature - minTemperature);// 计算当前温度，很重要
                        // Changes smaller than 0.1 are ignored; accepted values are truncated to
                        // one decimal before being stored, drawn and reported.
                        if (Math.abs(currentHighTemp - movecurrentHighTemp) >= 0.1) {// 变化不足0.1时不处理
                            mIsotherm.highTemperature = (int) (currentHighTemp * 10) / 10f;// 保证粒度为0.1
                            invalidate();
                            coloredTapeListener.onIsothermChanged(mIsotherm);
                        }
                        return true;
                    } else if (!isLock && isTouchLowSlide) {
                        // 判断是否越界
                        if (mIsotherm.isothermType == Isotherm.IsothermType.HighLow 
                        		|| mIsotherm.isothermType == Isotherm.IsothermType.Middle) {// 双波段
                            // The low slider is kept between the tape bottom and either the high
                            // slider's stored Y (HighLow, Middle) or the tape top.
                            if (currentY < hightPointY) {
                                currentY = hightPointY;
                            }
                        } else {
                            if (currentY < hightRect.bottom + offset) {
                                currentY = hightRect.bottom + offset;
                            }
                        }
                        if (currentY > lowRect.top - offset) {
                            currentY = lowRect.top - offset;
                        }

                        // Measured upwards from the tape bottom: y 150 px below the top of a 200
                        // px tape on a 20..40 range gives 50/200*20 + 20 = 25. colorTapebitmap's
                        // height equals colorTapeHight after initRect.
                        float currentLowTemp = (lowRect.top - offset - currentY)
                                / colorTapebitmap.getHeight()
                                * (maxTemperature - minTemperature) + minTemperature;// 计算当前温度，很重要
                        if (Math.abs(currentLowTemp - movecurrentLowTemp) >= 0.1) {// 不处理没有变化
                            mIsotherm.lowTemperature = (int) (currentLowTemp * 10) / 10f;
                            invalidate();
                            coloredTapeListener.onIsothermChanged(mIsotherm);
                        }
                        return true;
                    } else if (isLock && isDimmingTouch) {
                        // 扩大的温度调光值
                        float extendsValue = (backMaxTemperature - backMinTemperature) / 2;
                        float movedTemp = (currentY - downPointY) / colorTapeHight * extendsValue;
                        // Steps of 0.1 or less are skipped, and downPointY is then not advanced,
                        // so slow drags add up until a step passes the threshold.
                        if (Math.abs(movedTemp) > 0.1) {// 比较小的数值不处理
                            // 如果超出范围
                            if ((maxTemperature < limitMaxTemperature
                                    && minTemperature > limitMinTemperature
                            		&& maxTemperature > limitMinTemperature
                            		&& minTemperature < limitMaxTemperature)) {// 没有超出范围
                                // Inside the limits both ends move together, keeping the span.
                                maxTemperature -= movedTemp;
                                minTemperature -= movedTemp;
                            } else if (maxTemperature >= limitMaxTemperature) {
                            	// At or above the upper limit the maximum is pinned there, and
                            	// only a downward drag (positive movedTemp) moves the range.
                            	maxTemperature = limitMaxTemperature;
                                if (movedTemp > 0) {
                                    maxTemperature -= movedTemp;
                                    minTemperature -= movedTemp;
                                }
                            } else if (minTemperature <= limitMinTemperature) {
                                // At or below the lower limit the minimum is pinned there, and
                                // only an upward drag moves the range.
                                minTemperature = limitMinTemperature;
                                if (movedTemp < 0) {
                                    maxTemperature -= movedTemp;
                                    minTemperature -= movedTemp;
                                }
                            } else if(maxTemperature <= limitMinTemperature){
                            	maxTemperature = limitMinTemperature;
                            } else if(minTemperature >= limitMaxTemperature) {
                            	minTemperature = limitMaxTemperature;
                            }
                            
                            // Rebases the drag so that the next step is measured from here.
                            downPointY = (int) currentY;
                            // The rect fitting and the redraw request come before the 0.1
                            // truncation, but onDraw runs later and fits the rects again, so the
                            // truncated values are the ones painted.
                            invalidateTextAndLock();
                            invalidate();
                            minTemperature = (int) (minTemperature * 10) / 10f;
                            maxTemperature = (int) (maxTemperature * 10) / 10f;
                            // Reports (min, max) after every accepted step.
                            coloredTapeListener.sendDimming(minTemperature, maxTemperature);
                        }
                        return true;
                    }
                    // In DRAG mode every move is consumed, even when no branch applies.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;// 返回false，会继续传送事件，如传送到父view

    }

    /**
     * True when the straight-line distance is at least 10 px: from (100,100) to (106,108) the
     * distance is exactly 10, which counts as moved.
     */
    private boolean movedDistanceVaild(float startX, float startY, float endX, float endY) {
        boolean ret = true;
        double distance = Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));
        if (distance < 10) {
            ret = false;
        }
        return ret;
    }

    /**
     * 保留一位小数
     *
     * @param tempfloat
     * @return
     */
    @SuppressLint("DefaultLocale")
    private String float2String(float tempfloat) {
        // Locale.setDefault changes the JVM-wide default locale, so it affects all later
        // locale-sensitive formatting in the process, not just this call.
        Locale.setDefault(Locale.ENGLISH);
        // The pattern gives one decimal and a leading zero: 5 becomes "5.0" and 36.7f becomes
        // "36.7".
        DecimalFormat df = new DecimalFormat("0.0");
        String dfString = df.format(tempfloat);
        // Any comma is replaced by a dot, so the returned text never uses a comma as decimal
        // separator.
        if (isNotEmpty(dfString) && dfString.contains(",")) {
            dfString = dfString.replace(",", ".");
        }
        return dfString;
    }

    /**
     * 判断字符串是否为Null,且不为""
     *
     * @param str
     * @return boolean 若输入字符串为null或空字符则返回false, 反之返回true
     */
    private boolean isNotEmpty(String str) {
        return str != null && !str.equals("");
    }
}
