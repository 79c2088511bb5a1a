/*
 * Opens the image file named by the intent, lets the user draw over it in DrawView and saves the
 * strokes through that view. The screen keeps two bits of state, the chosen pen index and the
 * eraser flag. The pen and eraser buttons change only these and the highlight drawn by showTool.
 * applyTool hands them to DrawView as each stroke starts. DrawView gets the open file and the
 * layout's size only after layout, and stays hidden until then.
 */
package com.valvatec.capp.activity.note;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.note.view.DrawView;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.modules.nativesupportpart.generaljni.GuideJniJpegWrapperImpl;

/**
 * Draws a note on the image with {@link DrawView} (pen colours, eraser, undo, redo) and saves the
 * strokes into the file.
 */
public class NoteDrawActivity extends BaseActivity {

    /**
     * Parallel arrays: the button at index i draws with the colour at index i, so both must keep
     * the same length and order.
     */
    private static final int[] PEN_IDS = {R.id.pen_jacinth, R.id.pen_yellow, R.id.pen_green,
            R.id.pen_blue, R.id.pen_white};
    private static final int[] PEN_COLORS = {R.color.paint_jacinth, R.color.notes_pen_yellow,
            R.color.notes_pen_green, R.color.notes_pen_blue, R.color.notes_pen_white};

    private FrameLayout mDrawLayout;
    private DrawView mDrawView;
    private View mEraserView;
    private GuideJniJpegWrapperImpl mJpeg;
    private String ifrImagePath;

    /**
     * Index into PEN_COLORS; starts at 0, the first pen.
     */
    private int mPenIndex;
    /**
     * When true a stroke erases, whatever the pen index.
     */
    private boolean isErase;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        // the drawing is sized to the screen: full screen, and kept in the orientation it opened in
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        setContentView(R.layout.activity_note_draw);
        mDrawLayout = (FrameLayout) findViewById(R.id.draw_layout);
        mDrawView = (DrawView) findViewById(R.id.draw_view);
        mEraserView = findViewById(R.id.note_eraser);
        findViewById(R.id.note_back).setOnClickListener(this);
        mEraserView.setOnClickListener(this);
        findViewById(R.id.note_undo).setOnClickListener(this);
        findViewById(R.id.note_redo).setOnClickListener(this);
        findViewById(R.id.note_save).setOnClickListener(this);
        for (int id : PEN_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        ifrImagePath = getIntent().getStringExtra(Constants.IFR_FULL_PATH);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void init() {
        mJpeg = new GuideJniJpegWrapperImpl();
        // With no path or a file that won't open, the screen closes before anything is drawn.
        if (ifrImagePath == null || !mJpeg.openFile(ifrImagePath)) {
            showToast(R.string.notes_open_fail);
            finish();
            return;
        }
        // DrawView can neither draw nor take touches before it has its image
        mDrawView.setVisibility(View.INVISIBLE);
        // Posted so it runs after the first layout pass, when the layout's width and height are
        // known rather than 0.
        mDrawLayout.post(new Runnable() {
            @Override
            public void run() {
                // The screen may have started closing between init and this run.
                if (isFinishing()) {
                    return;
                }
                mDrawView.setImagePath(null, ifrImagePath, mJpeg, mDrawLayout.getWidth(),
                        mDrawLayout.getHeight(), ScreenUtils.isScreenOriatationLandscape(mContext));
                mDrawView.setVisibility(View.VISIBLE);
            }
        });
        // The pen buttons and the eraser change only this screen's choice, so the tool chosen
        // here is handed to the view as each stroke starts.
        mDrawView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    applyTool();
                }
                // Returning false leaves the event to DrawView's own touch handling, so the stroke
                // is still drawn.
                return false;
            }
        });
        showTool();
    }

    private void applyTool() {
        if (isErase) {
            mDrawView.setErase(true);
        } else {
            // The chosen pen's colour resource is resolved afresh for each stroke.
            mDrawView.setColor(getResources().getColor(PEN_COLORS[mPenIndex]));
        }
    }

    private void showTool() {
        for (int i = 0; i < PEN_IDS.length; i++) {
            // The chosen pen is fully opaque and the others at 40%; in eraser mode every pen is
            // dimmed.
            findViewById(PEN_IDS[i]).setAlpha(!isErase && i == mPenIndex ? 1f : 0.4f);
        }
        mEraserView.setSelected(isErase);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.note_back) {
            finish();
        } else if (id == R.id.note_eraser) {
            // A second tap leaves eraser mode and returns to the pen still held in mPenIndex.
            isErase = !isErase;
            showTool();
        } else if (id == R.id.note_undo) {
            mDrawView.undo();
        } else if (id == R.id.note_redo) {
            mDrawView.redo();
        } else if (id == R.id.note_save) {
            // save() writes the strokes and closes the file
            mDrawView.save();
            showToast(R.string.notes_saved);
            finish();
        } else {
            for (int i = 0; i < PEN_IDS.length; i++) {
                if (PEN_IDS[i] == id) {
                    mPenIndex = i;
                    // Picking a pen always leaves eraser mode.
                    isErase = false;
                    showTool();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the file on back as well as after a save.
        if (mJpeg != null) {
            mJpeg.closeFile();
        }
        super.onDestroy();
    }
}
