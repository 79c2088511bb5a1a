/*
 * The two seek bars are the only state the dialog reads hues from. show restores them from
 * SharedPreferences, and each move rebuilds the 256 colours through createColors and refreshes the
 * preview tape. Done runs save before dismiss, so the files and the saved hues exist before the
 * dismiss listener reloads the palette. Cancel, or any other close, only dismisses, so the stored
 * files and hues stay unchanged.
 */
package com.valvatec.capp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatec.capp.R;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.utils.BitmapUtils;
import com.valvatec.capp.utils.ByteUtils;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.capp.utils.SharedPrefsUtils;

import java.io.File;

/**
 * Editor of the custom palette: the coldest and the hottest colour are picked by hue, and the
 * palette runs through the hues between them. Done writes {@code <root>/Custom/palette.raw}
 * (256 colours, 4 bytes each), their Y, U, V in {@code yuv.raw} and the tape image
 * {@code color_tape.png}, as HsbDialog does.
 * Every close is reported to the listener, which reloads the palette.
 */
public class CustomColorTapeDialog extends Dialog {

    private static final String LOW_HUE = "custom_tape_low_hue";
    private static final String HIGH_HUE = "custom_tape_high_hue";
    /**
     * These are HSV hues in degrees: 240 is blue and 0 is red. By default the palette therefore
     * runs from blue through cyan, green and yellow to red.
     */
    private static final int DEFAULT_LOW_HUE = 240;
    private static final int DEFAULT_HIGH_HUE = 0;
    private static final int PALETTE_SIZE = 256;

    private final Context mContext;
    private final ImageView mPreview;
    private final SeekBar mLowSeekBar;
    private final SeekBar mHighSeekBar;
    private CustomColorTapeDialogListener mListener;

    public interface CustomColorTapeDialogListener {
        void customDialogDismiss();
    }

    /**
     * isLandscape lays the dialog's content out side by side; otherwise it is stacked vertically.
     */
    public CustomColorTapeDialog(Context context, boolean isLandscape) {
        super(context, R.style.parts_dialog);
        mContext = context;
        setContentView(R.layout.dialog_custom_color_tape);
        ((LinearLayout) findViewById(R.id.custom_tape_content))
                .setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mPreview = (ImageView) findViewById(R.id.custom_tape_preview);
        mLowSeekBar = (SeekBar) findViewById(R.id.custom_tape_low_hue);
        mHighSeekBar = (SeekBar) findViewById(R.id.custom_tape_high_hue);
        TextView cancel = (TextView) findViewById(R.id.custom_tape_cancel);
        TextView done = (TextView) findViewById(R.id.custom_tape_done);

        SeekBar.OnSeekBarChangeListener preview = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        mLowSeekBar.setOnSeekBarChangeListener(preview);
        mHighSeekBar.setOnSeekBarChangeListener(preview);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save comes first because dismiss triggers the listener, which reloads the
                // palette from the files just written.
                save();
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.customDialogDismiss();
                }
            }
        });
    }

    public void setCustomColorTapeDialogListener(CustomColorTapeDialogListener listener) {
        mListener = listener;
    }

    /** Opens on the hues saved last. */
    @Override
    public void show() {
        mLowSeekBar.setProgress(SharedPrefsUtils.getIntValue(mContext, LOW_HUE, DEFAULT_LOW_HUE));
        // setProgress calls onProgressChanged only when the value actually changes, so showPreview
        // is called explicitly for the case where the saved hues equal the current ones.
        mHighSeekBar.setProgress(SharedPrefsUtils.getIntValue(mContext, HIGH_HUE, DEFAULT_HIGH_HUE));
        showPreview();
        super.show();
    }

    /** Colour i of 256 goes in a straight line of hue from the low hue (i = 0) to the high one. */
    private int[] createColors() {
        int low = mLowSeekBar.getProgress();
        int high = mHighSeekBar.getProgress();
        int[] colors = new int[PALETTE_SIZE];
        float[] hsv = {0f, 1f, 1f};
        for (int i = 0; i < PALETTE_SIZE; i++) {
            // (high - low) * i is computed in int and then divided as a float. For example, with
            // low 240 and high 0: i = 0 gives 240, i = 128 gives 240 - 30720 / 255.0 ≈ 119.5, and
            // i = 255 gives 0.
            hsv[0] = low + (high - low) * i / (float) (PALETTE_SIZE - 1);
            colors[i] = Color.HSVToColor(hsv);
        }
        return colors;
    }

    /** A strip of the palette, hottest colour on top. */
    private Bitmap createTape(int[] colors, int width, int height) {
        // Builds a 1-pixel-wide column in which row i holds colour i, so the low hue starts at the
        // top; the 180° rotation then puts colour 255 (the high hue) on top.
        Bitmap column = Bitmap.createBitmap(colors, 1, PALETTE_SIZE, Bitmap.Config.ARGB_8888);
        // Scaled without filtering, so neighbouring colours are not blended together.
        Bitmap scaled = Bitmap.createScaledBitmap(column, width, height, false);
        Bitmap tape = BitmapUtils.rotateBitmap(scaled, 180);
        column.recycle();
        scaled.recycle();
        return tape;
    }

    private void showPreview() {
        // Renders at 1×256 pixels and leaves enlarging it to the ImageView.
        mPreview.setImageBitmap(createTape(createColors(), 1, PALETTE_SIZE));
    }

    private void save() {
        int[] colors = createColors();
        String path = CommonUtil.getAbsoluteEnvironmentRootPath(mContext) + "/Custom" + File.separator;
        new File(path).mkdirs();
        float density = mContext.getResources().getDisplayMetrics().density;
        // The image is 12 × 202 dp converted to pixels. At density 2.0 that is 24 × 404 px; the
        // cast truncates any fraction.
        Bitmap tape = createTape(colors, (int) (12 * density), (int) (202 * density));
        BitmapUtils.saveBitmap2file(tape, path + "color_tape.png");
        tape.recycle();

        byte[] data = new byte[PALETTE_SIZE * 4];
        for (int i = 0; i < PALETTE_SIZE; i++) {
            // Each colour takes 4 bytes at offset i * 4, for 1024 bytes in all; the byte order is
            // whatever ByteUtils.int2byteArray produces.
            System.arraycopy(ByteUtils.int2byteArray(colors[i]), 0, data, i * 4, 4);
        }
        FileUtil.saveBytes2File(path + "palette.raw", data);
        FileUtil.saveBytes2File(path + Constants.YUV_RAW, ByteUtils.colors2Yuv(colors));

        // The hues are stored only on Done, so after Cancel the next show goes back to the last
        // saved pair.
        SharedPrefsUtils.putIntValue(mContext, LOW_HUE, mLowSeekBar.getProgress());
        SharedPrefsUtils.putIntValue(mContext, HIGH_HUE, mHighSeekBar.getProgress());
        Toast.makeText(mContext, R.string.custom_tape_saved, Toast.LENGTH_SHORT).show();
    }
}
