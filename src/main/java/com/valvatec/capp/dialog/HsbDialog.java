/*
 * Runs a full-screen dialog where the user tunes the hue, saturation and brightness of a
 * 256-colour palette read from a raw resource. It previews the result on a 640 by 480 grey sample
 * mapped through the adjusted palette. The constructor inflates the views, allocates the reusable
 * bitmap and buffers, and wires the listeners; show() loads the start values from shared
 * preferences, clears the history and draws the first preview. Every seek bar movement recomputes
 * the palette with NativeMethod.hsbJust and redraws through getBitmapWithRawPalette, while
 * releasing a bar records one step in a shared history that undo, redo and reset walk. Done calls
 * save(), which writes a colour strip image, palette bytes and a YUV file under a Custom folder
 * and stores the three values for the next show().
 */
package com.valvatec.capp.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatec.capp.R;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.dialog.DialogNormal.DialogNormalClickListener;
import com.valvatec.capp.utils.BitmapUtils;
import com.valvatec.capp.utils.ByteUtils;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.capp.utils.Logger;
import com.valvatec.capp.utils.SharedPrefsUtils;
import com.valvatec.image.NativeMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Create once and call show() for each opening; show() reloads the start values and clears the
 * history, so no steps from an earlier opening survive.
 */
public class HsbDialog {

    private static final String TAG = "HsbDialog";

    private Context mContext;

    private AlertDialog alertDialog;

    private View contentView;

    private ImageView mImageView;
    private ImageView mUndoIv;
    private ImageView mRedoIv;
    private ImageView mResetIv;

    private SeekBar mHSeekBar;
    private SeekBar mSSeekBar;
    private SeekBar mBSeekBar;

    private TextView mHTv;
    private TextView mSTv;
    private TextView mBTv;

    private TextView mCancel;
    private TextView mDone;

    private Bitmap customBitmap;
    private int mLength;
    /**
     * One grey byte per sample pixel; at least mLength bytes are read by each render.
     */
    private byte[] mGreyY8;
    /**
     * Reused ARGB buffer of 640 * 480 ints, filled on every render before being copied into
     * customBitmap.
     */
    private int[] mPseudoColour;

    /**
     * Redo store for hue: index 0 is the start value and index k is the value set by the k-th hue
     * step; entries stay after an undo so redo can read them.
     */
    private ArrayList<Integer> mHValueList;
    private ArrayList<Integer> mSValueList;
    private ArrayList<Integer> mBValueList;

    /**
     * Applied hue values as a stack: the bottom is the start value and the top is the current
     * value; undo pops and redo pushes.
     */
    private ArrayList<Integer> mHTempValueList;
    private ArrayList<Integer> mSTempValueList;
    private ArrayList<Integer> mBTempValueList;

    /**
     * Number of hue steps currently applied; the sum of the three counters is the position in the
     * step history.
     */
    private int currentHStep = 0;
    private int currentSStep = 0;
    private int currentBStep = 0;

    /**
     * Number of steps in the history, keys 1 to this count of mMaps. The sum of the three current
     * steps is the position within it, so redo is possible while that sum is below this count.
     */
    private int mTotalChangedStep;

    /**
     * Keys are step numbers and values are "hue", "saturation" or "brightness", naming the slider
     * each step moved; keys above mTotalChangedStep may hold stale kinds until a new step
     * overwrites them.
     */
    private Map<Integer, String> mMaps; // 只用来判断当前的步骤

    /**
     * Values at the moment the dialog opens, loaded from preferences by show() with 100 as the
     * first fallback; reset returns to these.
     */
    private int mStartH = 100;
    private int mStartS = 100;
    private int mStartB = 100;

    /**
     * Current values, updated on every progress change and used by each render and by save().
     */
    private int mH = 100;
    private int mS = 100;
    private int mB = 100;

    /**
     * Palette computed by save() and read later by the background write task.
     */
    private int[] mSaveColors;

    private String mPath;

    private Window dialogWindow;
    /**
     * Called only from the Done button, after save().
     */
    private HsbDialogListener mHsbDialogListener;

    public interface HsbDialogListener {
        public void hsbDialogDismiss();
    }

    public HsbDialog(Context context) {
        mContext = context;
        initViews();
        init();
        setListener();
    }

    public void setHsbDialogListener(HsbDialogListener listener) {
        mHsbDialogListener = listener;
    }

    private void initViews() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialig_hsb, null);

        mImageView = (ImageView) contentView.findViewById(R.id.imageview);

        mHSeekBar = (SeekBar) contentView.findViewById(R.id.seekbarH);
        mSSeekBar = (SeekBar) contentView.findViewById(R.id.seekbarS);
        mBSeekBar = (SeekBar) contentView.findViewById(R.id.seekbarB);

        mHTv = (TextView) contentView.findViewById(R.id.h_tv);
        mSTv = (TextView) contentView.findViewById(R.id.s_tv);
        mBTv = (TextView) contentView.findViewById(R.id.b_tv);

        mCancel = (TextView) contentView.findViewById(R.id.cancel_tv);
        mDone = (TextView) contentView.findViewById(R.id.done_tv);

        mUndoIv = (ImageView) contentView.findViewById(R.id.undo_iv);
        mRedoIv = (ImageView) contentView.findViewById(R.id.redo_iv);
        mResetIv = (ImageView) contentView.findViewById(R.id.reset_iv);
    }

    private void init() {
        mMaps = new HashMap<Integer, String>();

        // Ends with a separator so file names can be appended directly.
        mPath = CommonUtil.getAbsoluteEnvironmentRootPath(mContext) + "/Custom"
                + File.separator;

        File dir = new File(mPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The fullscreen style is applied through the builder; the content view is attached later
        // in show().
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                R.style.fullscreen);

        alertDialog = builder.create();

        customBitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);// 总共像素值307200个

        // The sample is a raw grey image whose bytes serve as palette indices.
        mGreyY8 = FileUtil.getContentbyRaw(mContext, R.raw.hh_palette);
        mLength = 640 * 480;
        mPseudoColour = new int[mLength];

        mHValueList = new ArrayList<Integer>();
        mSValueList = new ArrayList<Integer>();
        mBValueList = new ArrayList<Integer>();

        mHTempValueList = new ArrayList<Integer>();
        mSTempValueList = new ArrayList<Integer>();
        mBTempValueList = new ArrayList<Integer>();
    }

    private void setListener() {
        mCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                final DialogNormal dialogNormal = new DialogNormal(
                        mContext.getResources().getString(
                                R.string.base_dialog_tip), mContext
                                .getResources().getString(
                                        R.string.discard_changes), mContext);

                dialogNormal.show(new DialogNormalClickListener() {

                    @Override
                    public void onDialogNormalOkBtnClick() {
                        dialogNormal.dismiss();

                        dismiss();
                    }

                    @Override
                    public void onDialogNormalCancelBtnClick() {
                        dialogNormal.dismiss();
                    }
                });

            }
        });

        mUndoIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The applied step count is the key of the latest applied step in mMaps, which
                // names the slider to roll back. Example: after a hue drag then a saturation drag
                // the count is 2 and key 2 is saturation, so saturation is undone first.
                final int currentStep = currentHStep + currentSStep
                        + currentBStep;

                if (currentStep > 0) {
                    final String mode = mMaps.get(currentStep);

                    switch (mode) {

                    case "hue":

                        if (currentHStep > 0) {

                            int size = mHTempValueList.size();
                            // Index 0 holds the start value and is never popped, so two entries
                            // are needed; the entry below the top is the value to restore.
                            if (size >= 2) {

                                int value = mHTempValueList.get(size - 2);

                                // setProgress fires onProgressChanged when the value differs,
                                // which updates mH and redraws, but not onStopTrackingTouch, so
                                // restoring a value records no new step.
                                mHSeekBar.setProgress(value);

                                mHTempValueList.remove(size - 1);

                                currentHStep--;
                            }

                        }
                        break;

                    case "saturation":

                        if (currentSStep > 0) {

                            int size = mSTempValueList.size();
                            if (size >= 2) {

                                int value = mSTempValueList.get(size - 2);

                                mSSeekBar.setProgress(value);

                                mSTempValueList.remove(size - 1);

                                currentSStep--;
                            }
                        }

                        break;

                    case "brightness":

                        if (currentBStep > 0) {

                            int size = mBTempValueList.size();
                            if (size >= 2) {

                                int value = mBTempValueList.get(size - 2);

                                mBSeekBar.setProgress(value);

                                mBTempValueList.remove(size - 1);

                                currentBStep--;
                            }
                        }
                        break;

                    default:
                        break;

                    }

                }

                // Undo stays enabled only while some applied step remains; redo is enabled after
                // any undo so the undone step can be reapplied.
                if (currentHStep + currentSStep + currentBStep > 0) {
                    mUndoIv.setAlpha(1.0f);
                    mUndoIv.setClickable(true);
                } else {
                    mUndoIv.setAlpha(0.3f);
                    mUndoIv.setClickable(false);
                }

                mRedoIv.setAlpha(1.0f);
                mRedoIv.setClickable(true);
            }
        });

        mRedoIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final int currentStep = currentHStep + currentSStep
                        + currentBStep;

                // Redo reapplies the step just after the current position, whose kind is stored
                // under key count plus one. Example: hue moved to 120 then undone leaves
                // currentHStep 0 and mHValueList [100, 120], so redo reads index 1 and sets 120.
                if (mTotalChangedStep > 0 && currentStep < mTotalChangedStep) {

                    final String mode = mMaps.get(currentStep + 1);

                    switch (mode) {

                    case "hue":

                        // Incremented before the bounds check, so the position moves forward even
                        // when no value is applied.
                        currentHStep++;

                        if (currentHStep < mHValueList.size()) {

                            int h = mHValueList.get(currentHStep);
                            mHSeekBar.setProgress(h);
                            // Pushed back onto the applied stack so a later undo can pop it again.
                            mHTempValueList.add(h);
                        }

                        break;

                    case "saturation":

                        currentSStep++;

                        if (currentSStep < mSValueList.size()) {

                            int s = mSValueList.get(currentSStep);
                            mSSeekBar.setProgress(s);
                            mSTempValueList.add(s);
                        }

                        break;

                    case "brightness":

                        currentBStep++;

                        if (currentBStep < mBValueList.size()) {

                            int b = mBValueList.get(currentBStep);
                            mBSeekBar.setProgress(b);
                            mBTempValueList.add(b);
                        }

                        break;

                    default:
                        break;

                    }

                }

                // Redo stays enabled while fewer steps are applied than the history holds.
                if (currentHStep + currentSStep + currentBStep < mTotalChangedStep) {
                    mRedoIv.setAlpha(1.0f);
                    mRedoIv.setClickable(true);
                } else {
                    mRedoIv.setAlpha(0.3f);
                    mRedoIv.setClickable(false);
                }

                mUndoIv.setAlpha(1.0f);
                mUndoIv.setClickable(true);
            }
        });

        mResetIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The start values come from the latest show(), so reset returns to what was saved
                // last, not to 100.
                mH = mStartH;
                mS = mStartS;
                mB = mStartB;

                int[] colorsInts = FileUtil.palette2Array(mContext,
                        R.raw.palette_iron_red);
                int[] colors = NativeMethod.hsbJust(colorsInts, mH, mS, mB,
                        256, 1);

                getBitmapWithRawPalette(colors);

                mImageView.setImageBitmap(customBitmap);

                // These calls redraw again through onProgressChanged only for bars whose value
                // actually changes.
                mHSeekBar.setProgress(mH);
                mSSeekBar.setProgress(mS);
                mBSeekBar.setProgress(mB);

                mHTv.setText(mH + "");
                mSTv.setText(mS + "");
                mBTv.setText(mB + "");

                mUndoIv.setAlpha(0.3f);
                mUndoIv.setClickable(false);
                mRedoIv.setAlpha(0.3f);
                mRedoIv.setClickable(false);
                mResetIv.setAlpha(0.3f);
                mResetIv.setClickable(false);

                // Runs after setProgress, which records no steps; afterwards the history holds
                // only the start values.
                clearHistory();
            }
        });

        mDone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs before the listener is notified, so the strip image and preferences are
                // already written; the two raw files follow later on a background thread.
                save();

                if (mHsbDialogListener != null) {
                    mHsbDialogListener.hsbDialogDismiss();
                }

                dismiss();
            }
        });

        mHSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                currentHStep++;
                // A new step drops the steps that were undone: it takes the place after the
                // current one.
                mTotalChangedStep = currentHStep + currentSStep + currentBStep;
                // Overwrites any stale kind left under this key by steps that were undone.
                mMaps.put(mTotalChangedStep, "hue");

                mUndoIv.setAlpha(1.0f);
                mUndoIv.setClickable(true);

                mResetIv.setAlpha(1.0f);
                mResetIv.setClickable(true);

                // Pushes the released value as the new top of the applied stack.
                mHTempValueList.add(seekBar.getProgress());

                // After the increment currentHStep is k, so values from index k onward, left by
                // undone steps, are dropped and the new value lands at index k. Example: [100,
                // 120, 140] with one step applied becomes [100, 150] when released at 150.
                mHValueList.subList(currentHStep, mHValueList.size()).clear();
                mHValueList.add(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Fires on every drag tick and on programmatic setProgress; the palette is rebuilt
                // from the resource with all three current values, so each render reflects mH, mS
                // and mB together.
                mH = progress;

                int[] colorsInts = FileUtil.palette2Array(mContext,
                        R.raw.palette_iron_red);
                int[] colors = NativeMethod.hsbJust(colorsInts, mH, mS, mB,
                        256, 1);

                getBitmapWithRawPalette(colors);

                mImageView.setImageBitmap(customBitmap);

                mHTv.setText(mH + "");
            }
        });

        mSSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                currentSStep++;
                mTotalChangedStep = currentHStep + currentSStep + currentBStep;
                mMaps.put(mTotalChangedStep, "saturation");

                mUndoIv.setAlpha(1.0f);
                mUndoIv.setClickable(true);

                mResetIv.setAlpha(1.0f);
                mResetIv.setClickable(true);

                mSTempValueList.add(seekBar.getProgress());

                mSValueList.subList(currentSStep, mSValueList.size()).clear();
                mSValueList.add(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                mS = progress;

                int[] colorsInts = FileUtil.palette2Array(mContext,
                        R.raw.palette_iron_red);
                int[] colors = NativeMethod.hsbJust(colorsInts, mH, mS, mB,
                        256, 1);

                getBitmapWithRawPalette(colors);

                mImageView.setImageBitmap(customBitmap);

                mSTv.setText(mS + "");
            }
        });

        mBSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                currentBStep++;
                mTotalChangedStep = currentHStep + currentSStep + currentBStep;
                mMaps.put(mTotalChangedStep, "brightness");

                mUndoIv.setAlpha(1.0f);
                mUndoIv.setClickable(true);

                mResetIv.setAlpha(1.0f);
                mResetIv.setClickable(true);

                mBTempValueList.add(seekBar.getProgress());

                mBValueList.subList(currentBStep, mBValueList.size()).clear();
                mBValueList.add(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                mB = progress;

                int[] colorsInts = FileUtil.palette2Array(mContext,
                        R.raw.palette_iron_red);
                int[] colors = NativeMethod.hsbJust(colorsInts, mH, mS, mB,
                        256, 1);

                getBitmapWithRawPalette(colors);

                mImageView.setImageBitmap(customBitmap);

                mBTv.setText(mB + "");
            }
        });
    }

    /** Leaves only the start values in the history: no steps to undo or redo. */
    private void clearHistory() {
        mHValueList.clear();
        mSValueList.clear();
        mBValueList.clear();

        // Each value list and applied stack keeps the start value at index 0, which undo's size
        // check relies on.
        mHValueList.add(mStartH);
        mSValueList.add(mStartS);
        mBValueList.add(mStartB);

        mHTempValueList.clear();
        mSTempValueList.clear();
        mBTempValueList.clear();

        mHTempValueList.add(mStartH);
        mSTempValueList.add(mStartS);
        mBTempValueList.add(mStartB);

        mTotalChangedStep = 0;
        mMaps.clear();
        currentHStep = 0;
        currentSStep = 0;
        currentBStep = 0;
    }

    /**
     * Writes each list entry with its index and the given prefix through Logger.d.
     */
    private void printf(String prefix, ArrayList<Integer> list) {

        for (int i = 0; i < list.size(); i++) {
            Logger.d(TAG, prefix + " i=" + i + " value=" + list.get(i) + "");
        }
    }

    /**
     * Replaces the contents of destList with those of srcList, keeping their order.
     */
    private void copyListValue(ArrayList<Integer> srcList,
            ArrayList<Integer> destList) {

        destList.clear();

        for (int i = 0; i < srcList.size(); i++) {

            destList.add(srcList.get(i));
        }
    }

    /**
     * colors needs at least 256 entries; the result lands in customBitmap, which callers then set
     * on the image view.
     */
    public void getBitmapWithRawPalette(int[] colors) {
        // map each grey value of the sample image through the palette
        for (int i = 0; i < mLength; i++) {
            // & 0xff turns the signed byte into an index from 0 to 255, so a byte of -1 selects
            // colors[255].
            mPseudoColour[i] = colors[mGreyY8[i] & 0xff];
        }

        // Stride equals the width, so rows are read back to back from the buffer.
        customBitmap.setPixels(mPseudoColour, 0, customBitmap.getWidth(), 0, 0,
                customBitmap.getWidth(), customBitmap.getHeight());
    }

    public void save() {

        int[] colorsInts = FileUtil.palette2Array(mContext,
                R.raw.palette_iron_red);
        // Computed from the current values, not the start values, so unsaved slider positions are
        // what get stored.
        mSaveColors = NativeMethod.hsbJust(colorsInts, mH, mS, mB, 256, 1);

        // scaledDensity follows the user's font scale as well as screen density.
        float density = mContext.getResources().getDisplayMetrics().scaledDensity;

        // A 1 by 256 bitmap: one column whose row i is palette entry i.
        Bitmap rightBitmap = Bitmap.createBitmap(mSaveColors, 1, 256,
                Bitmap.Config.RGB_565);

        // Scaling without filtering stretches each entry into a band of rows; at scaledDensity 2
        // the strip is 24 by 404 pixels, about 1.6 rows per entry.
        Bitmap showBitmap = Bitmap.createScaledBitmap(rightBitmap,
                (int) (12 * density), (int) (202 * density), false);

        // Rotating by 180 degrees puts entry 0 at the bottom of the strip.
        BitmapUtils.saveBitmap2file(
                BitmapUtils.rotateBitmap(showBitmap, 180),
                mPath + "color_tape.png");

        // Recycled only after the rotated copy is written, since the rotation reads showBitmap.
        rightBitmap.recycle();
        showBitmap.recycle();

        // The writes run after save() returns and read mSaveColors at that time.
        new LoadDataTask().execute();

        // show() reads these keys back as the next start values.
        SharedPrefsUtils.putIntValue(mContext, "hue", mH);
        SharedPrefsUtils.putIntValue(mContext, "saturation", mS);
        SharedPrefsUtils.putIntValue(mContext, "brightness", mB);

        Toast.makeText(mContext, mContext.getResources().getString(R.string.save_succ), Toast.LENGTH_SHORT).show();

    }

    /**
     * Packs length colours into a buffer sized for four bytes each, in order, using
     * ByteUtils.int2byteArray for each colour; 256 colours give 1024 bytes.
     */
    private byte[] createData(int[] colors, int length) {
        byte[] data = new byte[length * 4];

        int destPos = 0;
        byte[] colorBytes;

        for (int i = 0; i < length; i++) {
            colorBytes = ByteUtils.int2byteArray(colors[i]);
            System.arraycopy(colorBytes, 0, data, destPos, colorBytes.length);
            destPos += colorBytes.length;
        }

        return data;

    }

    /**
     * Writes the palette bytes and their YUV form off the main thread, both built from mSaveColors
     * as set by save().
     */
    @SuppressLint("NewApi")
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            byte[] data = createData(mSaveColors, 256);

            FileUtil.saveBytes2File(mPath + "palette.raw", data);
            // ByteUtils.colors2Yuv turns the same palette into the bytes stored under
            // Constants.YUV_RAW.
            FileUtil.saveBytes2File(mPath + Constants.YUV_RAW, ByteUtils.colors2Yuv(mSaveColors));

            return null;
        }

    }

    public void show() {

        // The content view is set after show() because AlertDialog builds its own layout when
        // first shown, which would replace a view set earlier.
        alertDialog.show();
        // Touching outside closes the dialog without saving and without calling the listener.
        alertDialog.setCanceledOnTouchOutside(true);

        dialogWindow = alertDialog.getWindow();
        // Reapplies the full-screen flags whenever the system bars change visibility, such as
        // after a swipe reveals them.
        dialogWindow.getDecorView().setOnSystemUiVisibilityChangeListener(
                new OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN;
                        // Sticky immersive mode exists from KitKat on; older versions only dim the
                        // bars with low profile.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        else
                            flags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;

                        dialogWindow.getDecorView().setSystemUiVisibility(flags);
                    }
                });

        dialogWindow.setWindowAnimations(R.style.alpha_in_and_out);

        dialogWindow.setContentView(contentView);
        // Only hides navigation at first; the listener above adds the full flag set on later
        // visibility changes.
        dialogWindow.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Each stored value falls back to the previous start value, 100 on the first opening.
        mStartH = SharedPrefsUtils.getIntValue(mContext, "hue",
                mStartH);
        mStartS = SharedPrefsUtils.getIntValue(mContext,
                "saturation", mStartS);
        mStartB = SharedPrefsUtils.getIntValue(mContext,
                "brightness", mStartB);

        mH = mStartH;
        mS = mStartS;
        mB = mStartB;

        // Cleared before the bars are set; setProgress records no steps, so the history stays
        // empty.
        clearHistory();

        mUndoIv.setAlpha(0.3f);
        mUndoIv.setClickable(false);
        mRedoIv.setAlpha(0.3f);
        mRedoIv.setClickable(false);
        mResetIv.setAlpha(0.3f);
        mResetIv.setClickable(false);

        // Each call redraws through onProgressChanged only when the bar's value differs from the
        // current one.
        mHSeekBar.setProgress(mStartH);
        mSSeekBar.setProgress(mStartS);
        mBSeekBar.setProgress(mStartB);

        mHTv.setText(mStartH + "");
        mSTv.setText(mStartS + "");
        mBTv.setText(mStartB + "");

        // Explicit render for the case where the bars already hold the start values and
        // onProgressChanged does not fire, so the preview is still drawn.
        int[] colorsInts = FileUtil.palette2Array(mContext,
                R.raw.palette_iron_red);

        int[] colors = NativeMethod.hsbJust(colorsInts, mStartH, mStartS,
                mStartB, 256, 1);

        getBitmapWithRawPalette(colors);

        mImageView.setImageBitmap(customBitmap);
    }

    /**
     * Called after the cancel confirmation and after Done; the null check guards the field even
     * though init() always sets it.
     */
    public void dismiss() {

        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
