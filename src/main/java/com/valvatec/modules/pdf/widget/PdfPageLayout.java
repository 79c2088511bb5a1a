/*
 * Shows one report page on screen and renders it to a bitmap for printing. setData builds one
 * child view per template element and tags it with that element. onMeasure derives a
 * pixels-per-point scale from the space given and sizes every child and its text from it, and
 * onLayout places each child at its scaled position. createPageBitmap measures the same views
 * again at the bitmap's size and strips hints, cursor and edit frames. It then draws them and
 * restores them for editing. The element tags and mScale are the state that every pass reads.
 */
package com.valvatec.modules.pdf.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.modules.pdf.entity.PdfElement;
import com.valvatec.modules.pdf.entity.PdfModel;
import com.valvatec.modules.pdf.enumeration.PaperType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * One report page laid out from its template: each element's box is scaled from points to the
 * page's size, which keeps the paper's proportions within the space given. Header, footer and note
 * are editable; what they hold is what {@link #createPageBitmap} prints.
 */
public class PdfPageLayout extends ViewGroup {

    /**
     * Set by setData and read again by hintOf each time printing is toggled.
     */
    private PdfModel mModel;
    /**
     * Read by every TableView when it draws.
     */
    private int mGridBgColor = Color.WHITE;
    /** Pixels per point. */
    private float mScale;

    public PdfPageLayout(Context context) {
        super(context);
    }

    public PdfPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fill colour of the table cells. */
    public void setPdfTableGridBgColor(int color) {
        mGridBgColor = color;
        // Only tables use this colour, so only they are redrawn.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TableView) {
                getChildAt(i).invalidate();
            }
        }
    }

    /**
     * Replaces all children with new ones built from model, which must be non-null. Each child's
     * tag is its element, which measuring, layout and printing read back.
     */
    public void setData(PdfModel model) {
        mModel = model;
        removeAllViews();
        setBackgroundColor(Color.WHITE);
        // Elements of unknown or null type, and an analyser table with no rows, yield no child and
        // are skipped.
        List<PdfElement> elements = model.getPdfElementList();
        if (elements != null) {
            for (PdfElement element : elements) {
                View child = createChild(element);
                if (child != null) {
                    child.setTag(element);
                    addView(child);
                }
            }
        }
        requestLayout();
    }

    /**
     * Returns null for elements that get no view.
     */
    private View createChild(PdfElement element) {
        if (element.type == null) {
            return null;
        }
        switch (element.type) {
            case PdfElement.HEADER:
                return createEditText(element, mModel.getHeader(), false);
            case PdfElement.FOOTER:
                return createEditText(element, mModel.getFooter(), false);
            case PdfElement.NOTE:
                return createEditText(element, mModel.getNote(), true);
            case PdfElement.PAGE_NUMBER:
                TextView pageNumber = new TextView(getContext());
                pageNumber.setTextColor(Color.BLACK);
                // The page number is plain text, not editable, and always centred vertically.
                pageNumber.setGravity(horizontalGravity(element) | Gravity.CENTER_VERTICAL);
                pageNumber.setText(mModel.getPageNumber());
                return pageNumber;
            case PdfElement.LOGO:
                return createImageView(mModel.getLogoImgPath());
            case PdfElement.IR_IMAGE:
                return createImageView(mModel.getIriImgPath());
            case PdfElement.BASE_INFO_TABLE:
                return new TableView(getContext(), mModel.getBaseImgInfoTableRow(),
                        mModel.getBaseImgInfoTableCol(), mModel.getBaseImgInfoTableDataArray());
            case PdfElement.ANALYSER_TABLE:
                // With no rows, the table is left out entirely rather than drawn as an empty box.
                if (mModel.getAnalyserInfoTableRow() <= 0) {
                    return null;
                }
                return new TableView(getContext(), mModel.getAnalyserInfoTableRow(),
                        mModel.getAnalyserInfoTableCol(), mModel.getAnalyserInfoTableDataArray());
            case PdfElement.LINE:
                // A filled black box whose thickness is the element's scaled height.
                View line = new View(getContext());
                line.setBackgroundColor(Color.BLACK);
                return line;
            default:
                return null;
        }
    }

    /**
     * Header and footer are single-line and vertically centred; the note is multi-line and starts
     * at the top.
     */
    private EditText createEditText(PdfElement element, String text, boolean multiLine) {
        EditText editText = new EditText(getContext());
        editText.setBackgroundResource(R.drawable.pdf_edit_bg);
        editText.setPadding(2, 0, 2, 0);
        editText.setTextColor(Color.BLACK);
        editText.setHintTextColor(Color.GRAY);
        editText.setText(text);
        editText.setHint(hintOf(element));
        if (multiLine) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setGravity(horizontalGravity(element) | Gravity.TOP);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setGravity(horizontalGravity(element) | Gravity.CENTER_VERTICAL);
        }
        // wrapped, not scrolled sideways: a page drawn off screen has no scroll set
        editText.setHorizontallyScrolling(false);
        return editText;
    }

    /**
     * Only called for the three editable types, so the default branch serves the note.
     */
    private String hintOf(PdfElement element) {
        switch (element.type) {
            case PdfElement.HEADER:
                return mModel.getHeaderHint();
            case PdfElement.FOOTER:
                return mModel.getFooterHint();
            default:
                return mModel.getNoteHint();
        }
    }

    private static int horizontalGravity(PdfElement element) {
        // Any value other than "center" or "right", including null, aligns left.
        if ("center".equals(element.align)) {
            return Gravity.CENTER_HORIZONTAL;
        }
        return "right".equals(element.align) ? Gravity.RIGHT : Gravity.LEFT;
    }

    /** An ImageView showing the picture at path (empty when there is none). */
    private ImageView createImageView(String path) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (path != null && new File(path).isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, without decoding pixels.
            options.inJustDecodeBounds = true;
            decode(path, options);
            int sample = 1;
            // Doubles the sample size until the longer side is at most 1600 px; 4000x3000 gives
            // 4000, then 2000, then 1000 at sample 4.
            while (Math.max(options.outWidth, options.outHeight) / sample > 1600) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            imageView.setImageBitmap(decode(path, options));
        }
        return imageView;
    }

    /**
     * Returns null on a read error, and setImageBitmap(null) leaves the ImageView empty.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private PaperType paperType() {
        // Before setData, or with no paper type set, A4 is used.
        return mModel == null || mModel.getPaperType() == null ? PaperType.A4 : mModel.getPaperType();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PaperType paper = paperType();
        // An unspecified dimension sets no limit, so the other dimension alone decides the scale.
        float scaleX = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Float.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) / (float) paper.getWidth();
        float scaleY = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Float.MAX_VALUE
                : MeasureSpec.getSize(heightMeasureSpec) / (float) paper.getHeight();
        // The smaller ratio keeps the whole page inside both limits. An exact width of 1080 with
        // no height limit gives 1080 / 595 ≈ 1.815 and a height of about 842 × 1.815 ≈ 1528.
        mScale = Math.min(scaleX, scaleY);
        if (mScale == Float.MAX_VALUE) {
            // With no limit on either side, one point is drawn as one density-independent pixel.
            mScale = getResources().getDisplayMetrics().density;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            PdfElement element = (PdfElement) child.getTag();
            float textPx = element.textSize * mScale;
            // The text size is set only when it has changed, since setting it requests another
            // layout pass.
            if (child instanceof TextView && ((TextView) child).getTextSize() != textPx) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textPx);
            } else if (child instanceof TableView) {
                ((TableView) child).setTextPx(textPx);
            }
            // Every child gets exactly its scaled box, at least 1 px each way.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(1, Math.round(element.width * mScale)), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(1, Math.round(element.height * mScale)), MeasureSpec.EXACTLY));
        }
        // The page reports its paper size at this scale, which may be less than the space offered.
        setMeasuredDimension(Math.round(paper.getWidth() * mScale), Math.round(paper.getHeight() * mScale));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            PdfElement element = (PdfElement) child.getTag();
            // The element's scaled top left. The bounds passed to onLayout are ignored because
            // child positions are relative to this view.
            int left = Math.round(element.x * mScale);
            int top = Math.round(element.y * mScale);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * Draws the page as printed into a new bitmap of the given size: the edited texts without
     * hints, cursor or edit frames. The page is laid out on screen again afterwards.
     */
    public Bitmap createPageBitmap(int width, int height) {
        // Dropping focus keeps a focused field from drawing in its focused state.
        clearFocus();
        setPrinting(true);
        // Measuring at the bitmap size recomputes mScale for it. If the bitmap's proportions
        // differ from the paper's, the page covers only the top-left part and the rest stays
        // white.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills with white first, which also covers any area the page does not reach.
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        setPrinting(false);
        // The next layout pass restores the on-screen scale from the parent's limits.
        requestLayout();
        return bitmap;
    }

    /**
     * Hints, cursor and edit frames are shown only while not printing.
     */
    private void setPrinting(boolean printing) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                EditText editText = (EditText) child;
                editText.setHint(printing ? null : hintOf((PdfElement) child.getTag()));
                editText.setCursorVisible(!printing);
                if (printing) {
                    editText.setBackground(null);
                } else {
                    editText.setBackgroundResource(R.drawable.pdf_edit_bg);
                }
                // Setting a background can replace the padding with the drawable's own, so the
                // same padding is set again each time.
                editText.setPadding(2, 0, 2, 0);
            }
        }
    }

    /** A grid of rows x cols cells, the first row in bold; rows shrink to fit the box. */
    private class TableView extends View {
        private final int rows;
        private final int cols;
        /**
         * Row-major, rows x cols; it may be shorter, and missing cells are drawn empty.
         */
        private final String[] cells;
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final Paint paint = new Paint();

        TableView(Context context, int rows, int cols, String[] cells) {
            super(context);
            this.rows = rows;
            this.cols = cols;
            this.cells = cells;
            textPaint.setColor(Color.BLACK);
            // Text is drawn centred on the given x, which is the middle of each column.
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        /**
         * Called on every measure pass, but redraws only when the size has changed.
         */
        void setTextPx(float px) {
            if (textPaint.getTextSize() != px) {
                textPaint.setTextSize(px);
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn for a grid with no rows, no columns or no data.
            if (rows <= 0 || cols <= 0 || cells == null) {
                return;
            }
            // Rows are at most twice the text size high. 4 rows in 200 px with 20 px text give 40
            // px rows and a 160 px table, leaving 40 px blank below.
            float rowHeight = Math.min(getHeight() / (float) rows, textPaint.getTextSize() * 2);
            float colWidth = getWidth() / (float) cols;
            float tableHeight = rowHeight * rows;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mGridBgColor);
            canvas.drawRect(0, 0, getWidth(), tableHeight, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            // Lines are half a point thick, and at least 1 px.
            paint.setStrokeWidth(Math.max(1, mScale / 2));
            for (int r = 0; r <= rows; r++) {
                // The last line is clamped 1 px inside so it stays visible when the table fills
                // the view's height.
                float y = Math.min(r * rowHeight, tableHeight - 1);
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
            for (int c = 0; c <= cols; c++) {
                // Likewise keeps the rightmost line inside the view's width.
                float x = Math.min(c * colWidth, getWidth() - 1);
                canvas.drawLine(x, 0, x, tableHeight, paint);
            }
            // Centres the text vertically in its row; ascent is negative, so the text's full
            // height is split evenly above and below.
            float baseline = (rowHeight - textPaint.ascent() - textPaint.descent()) / 2;
            for (int r = 0; r < rows; r++) {
                textPaint.setTypeface(r == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                for (int c = 0; c < cols; c++) {
                    int index = r * cols + c;
                    String text = index < cells.length && cells[index] != null ? cells[index] : "";
                    // Text wider than the column minus a 4 px margin is cut and ends in an
                    // ellipsis.
                    CharSequence shown = TextUtils.ellipsize(text, textPaint, colWidth - 4, TextUtils.TruncateAt.END);
                    canvas.drawText(shown, 0, shown.length(), c * colWidth + colWidth / 2, r * rowHeight + baseline, textPaint);
                }
            }
        }
    }
}
